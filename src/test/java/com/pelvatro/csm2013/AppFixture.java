package com.pelvatro.csm2013;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pelvatro.standin.StandInServer;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the stand-in servers, PelvaTro.db filled the way the update button fills it,
 * and waiting on the work the app does off the main thread.
 */
public abstract class AppFixture {
	/** Every module ForceDownloadExhibitorTask refreshes, in its order. */
	static final String[] MODULES = { "exhibitors", "sub_cats", "xr_cats", "contacts", "floorplan",
			"sessions", "sponsors", "xrsponsrs", "speakers", "xrspekers2", "information" };

	protected StandInServer server;
	protected Application app;
	/**
	 * Captured at construction, so stopServer can restore it after connectingThreads has replaced
	 * it.
	 */
	private final ProxySelector proxies = ProxySelector.getDefault();

	@Before
	public void startServer() throws IOException {
		app = RuntimeEnvironment.getApplication();
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		// Restored so that later tests do not record through this test's selector.
		ProxySelector.setDefault(proxies);
		server.stop();
	}

	/** Records the thread of each connection the app opens to host (null: any host) until the test ends. */
	protected List<Thread> connectingThreads(final String host) {
		// Background threads add to this list while the test reads it.
		final List<Thread> threads = new CopyOnWriteArrayList<Thread>();
		ProxySelector.setDefault(new ProxySelector() {
			// select runs on the thread opening the connection, so that thread is the one
			// recorded.
			public List<Proxy> select(URI uri) {
				if (host == null || host.equals(uri.getHost())) {
					threads.add(Thread.currentThread());
				}
				// Delegates, so connections go out exactly as without the hook.
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		return threads;
	}

	/** Builds PelvaTro.db as the first launch does, then loads every module as an update does. */
	protected void loadConferenceData() throws IOException {
		DataBaseHelper helper = new DataBaseHelper(app);
		// createDataBase does nothing when the file already exists.
		helper.createDataBase();
		helper.close();
		UpdateDB update = new UpdateDB(app);
		for (String module : MODULES) {
			// Every module gets the same stamp.
			update.startUpdating(module, "2013-01-15 09:00:00");
		}
	}

	/** Runs the main looper until the condition holds, while background threads do their part. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 20000 ms, that is 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs work posted from background threads before checking the condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// A 20 ms pause gives the background threads time to progress.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Starts the activity that the given one started last, with the intent it used. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails when nothing was started or a different activity was.
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			fail("expected " + expected.getSimpleName() + " to be started, got " + next);
		}
		return launch(expected, next);
	}
}
