/*
 * Drives the app the way a user would from the launcher. launchFromLauncher resolves the package's
 * launch intent, starts that screen, advances the main looper and then starts whatever screen the
 * splash asked for. The first launch's home screen is walked by print and drawn into a PNG by
 * save. The second launch depends on the database the first one left behind, so a ProgressDialog
 * for the update appears; the test waits for it to close and then counts exhibitors through
 * UpdateDBAdapter.
 */
package com.pelvatro.csm2013;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: mvn -q test -Dtest=RunApp
 * Launches the manifest's launcher activity under Robolectric with the stand-in servers running,
 * follows the splash to the home screen, prints what it shows and saves a picture of it in
 * target/home.png. A second launch finds the database and runs the startup update.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppFixture {

	@Test
	public void run() throws Exception {
		Activity home = launchFromLauncher();
		System.out.println("Home screen:");
		print(home.getWindow().getDecorView(), "  ");
		File picture = new File("target/home.png");
		save(home.getWindow().getDecorView(), picture);
		System.out.println("Picture of the home screen: " + picture.getAbsolutePath());

		System.out.println("Second launch, with PelvaTro.db present:");
		launchFromLauncher();
		// The latest dialog is assumed to be the update's, and the cast fails if the second launch
		// showed some other kind of dialog.
		final ProgressDialog update = (ProgressDialog) ShadowDialog.getLatestDialog();
		System.out.println("  dialog \"" + shadowOf(update).getMessage() + "\" showing: " + update.isShowing());
		// The exhibitor count below is only meaningful once the dialog has been dismissed, which
		// marks a finished update.
		waitFor("the startup update", () -> !update.isShowing());
		UpdateDBAdapter db = new UpdateDBAdapter(app).open();
		Cursor exhibitors = db.checkForUpdate("Select Exhibitor From Exhibitors");
		System.out.println("  startup update done: " + exhibitors.getCount() + " exhibitors in PelvaTro.db");
		exhibitors.close();
		db.close();
	}

	private Activity launchFromLauncher() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		// Advancing the main looper by one second runs whatever the splash has queued for that
		// time, such as its start of the next screen. If nothing has been started by then, next is
		// null and the line after next throws.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	private static void print(View view, String indent) {
		// Invisible or gone views are skipped together with their whole subtree, so hidden parts
		// of the layout stay out of the printout.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(indent + "ImageView (icon)");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children get the same indent as their parent, so the printout is a flat list in
				// layout order rather than a tree.
				print(group.getChildAt(i), indent);
			}
		}
	}

	private static void save(View view, File file) throws Exception {
		// The bitmap takes the view's laid-out size, so a view with zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Creates target/ if it does not exist yet; without it the stream below could not be
		// opened.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
