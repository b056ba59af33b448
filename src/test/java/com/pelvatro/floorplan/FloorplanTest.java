/*
 * Drives the exhibit hall screen, a Scroll view drawing the floor, by turning floor points into
 * screen pixels the way Scroll.onDraw does and then reading pixel colours or sending taps there.
 * Before each test the loaded data gains one briefcase entry, so one booth starts marked. openHall
 * builds Floorplan from whatever Intent the previous screen started, waits for its loading dialog
 * to close, and takes the Scroll as the content view's first child. Tests read mScale, mX and mY
 * directly to check zoom and pan.
 */
package com.pelvatro.floorplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvatro.csm2013.AppFixture;
import com.pelvatro.csm2013.R;
import com.pelvatro.csm2013.Scroll;
import com.pelvatro.exhibitor.ExhibitorDBAdapater;
import com.pelvatro.exhibitor.ExhibitorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloorplanTest extends AppFixture {
	/**
	 * Kept as a controller rather than the activity so tests can pause and resume the hall, after
	 * which it shows briefcase changes.
	 */
	ActivityController<Floorplan> hall;
	Scroll scroll;

	@Before
	public void load() throws Exception {
		loadConferenceData();
		new ExhibitorDBAdapater(app).open().insertExhibitorIntoBriefcase("1002", "103", "No");
	}

	/** Starts the hall the given screen asked for and waits until it has loaded. */
	void openHall(Activity from) {
		hall = Robolectric.buildActivity(Floorplan.class, shadowOf(from).getNextStartedActivity()).setup();
		waitFor("the exhibit hall", () -> !ShadowDialog.getLatestDialog().isShowing());
		scroll = (Scroll) ((android.view.ViewGroup) hall.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	void openHallFromFloorPlans() {
		FloorOptions options = launch(FloorOptions.class, new Intent(app, FloorOptions.class));
		options.getListView().performItemClick(options.getListView().getChildAt(0), 0, 0);
		openHall(options);
	}

	/** Screen position of a floor point, as Scroll.onDraw places the content. */
	float[] screen(float fx, float fy) {
		float s = scroll.mScale;
		// When the scaled content is wider than the view, it is panned by mX; otherwise it is
		// centred. For example, at scale 0.05 the content is about 509 px wide: a 480 px view uses
		// mX * 0.05, while a 600 px view starts it at (600 - 508.75) / 2, about 46 px.
		float x = 10175 * s > scroll.getWidth() ? scroll.mX * s : (scroll.getWidth() - 10175 * s) / 2;
		float y = 3976 * s > scroll.getHeight() ? scroll.mY * s : (scroll.getHeight() - 3976 * s) / 2;
		return new float[] { x + fx * s, y + fy * s };
	}

	/** Whether the booth centred on the floor point is drawn blue (in the briefcase) rather than red. */
	boolean marked(float fx, float fy) {
		// The whole view is drawn into a fresh bitmap on each call, so the colour reflects the
		// hall's current state.
		Bitmap b = Bitmap.createBitmap(scroll.getWidth(), scroll.getHeight(), Bitmap.Config.ARGB_8888);
		scroll.draw(new Canvas(b));
		float[] p = screen(fx, fy);
		int c = b.getPixel((int) p[0], (int) p[1]);
		// A pixel whose red equals its blue is neither marking colour, so the check fails there
		// instead of guessing.
		assertTrue(Integer.toHexString(c), Color.red(c) != Color.blue(c));
		return Color.blue(c) > Color.red(c);
	}

	void doubleTap(float fx, float fy) {
		float[] p = screen(fx, fy);
		float x = p[0], y = p[1];
		// All four events share one down time and are 60 ms apart, well inside the platform's
		// double-tap timeout, so the second down is taken as a double tap.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], x, y, 0));
		}
	}

	@Test
	public void hallMarksBriefcaseZoomsAndOpensExhibitorOnDoubleTap() {
		openHallFromFloorPlans();
		assertTrue(marked(4180, 1760));
		assertFalse(marked(4060, 1760));

		doubleTap(4180, 1880); // booth 104 has no exhibitor
		// A null next activity means the double tap on an empty booth started no screen.
		assertNull(shadowOf(hall.get()).getNextStartedActivity());
		doubleTap(4060, 1760);
		ExhibitorInfo info = follow(hall.get(), ExhibitorInfo.class);
		assertEquals("Larkspur Rehab Supply", ((TextView) info.findViewById(R.id.exhibitorTitle)).getText().toString());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.exhibitorBooth).getVisibility());

		// added to the briefcase there, the booth is marked on returning to the hall
		info.findViewById(R.id.briefcaseButton).performClick();
		// After pause and resume, the redraw in marked shows the booth just added as marked.
		hall.pause().resume();
		assertTrue(marked(4060, 1760));
		// with every booth taken out of the briefcase, returning marks none of the added ones
		info.findViewById(R.id.briefcaseButton).performClick();
		doubleTap(4180, 1760);
		follow(hall.get(), ExhibitorInfo.class).findViewById(R.id.briefcaseButton).performClick();
		hall.pause().resume();
		assertFalse(marked(4060, 1760));

		// The hall opened from Floor Plans starts at scale 0.05, and one zoom-in step adds 0.1.
		assertEquals(0.05f, scroll.mScale, 0.001f);
		scroll.onZoom(true);
		assertEquals(0.15f, scroll.mScale, 0.001f);
	}

	@Test
	public void hallPausedWhileLoadingDrawsBriefcaseBoothsThenTheHall() {
		List<Runnable> load = new ArrayList<>();
		// With the load held back, the hall stays in its loading state while it is drawn, paused
		// and resumed.
		ShadowPausedAsyncTask.overrideExecutor(load::add);
		hall = Robolectric.buildActivity(Floorplan.class, new Intent(app, Floorplan.class).putExtra("id", "2").putExtra("ExhibInfo", "0")).setup();
		scroll = (Scroll) ((android.view.ViewGroup) hall.get().findViewById(android.R.id.content)).getChildAt(0);
		// A single draw into a 1×1 bitmap makes the hall draw while its load is still pending.
		scroll.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		hall.pause().resume();
		assertTrue(marked(4180, 1760));
		// Running the captured load lets the hall finish loading. The loading dialog then closes
		// and the booth that was never added still shows unmarked.
		load.get(0).run();
		waitFor("the exhibit hall", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(marked(4060, 1760));
	}

	@Test
	public void hallFromExhibitorCentresItsBoothAtFullZoom() {
		ExhibitorInfo info = launch(ExhibitorInfo.class, new Intent(app, ExhibitorInfo.class).putExtra("id", "4"));
		info.findViewById(R.id.exhibitorBooth).performClick();
		openHall(info);
		// Opened for exhibitor id 4 at scale 1, the view centres floor point (4000, 1820), so mX
		// is width/2 - 4000 and mY is height/2 - 1820; a 480 px wide view, for example, gives mX =
		// -3760.
		assertEquals(scroll.getWidth() / 2 - 4000, scroll.mX, 0.5f);
		assertEquals(scroll.getHeight() / 2 - 1820, scroll.mY, 0.5f);
		assertEquals(1f, scroll.mScale, 0f);
		// the hall from Floor Plans still opens fully zoomed out
		openHallFromFloorPlans();
		assertEquals(0.05f, scroll.mScale, 0.001f);
	}

	@Test
	public void panStopsAtTheContentsFarEdges() {
		openHallFromFloorPlans();
		scroll.onZoom(true);
		scroll.onZoom(true);
		// The drag far exceeds the content, so it is clamped where the content's right and bottom
		// edges meet the view's: (mX + 10175) * mScale equals the width, and the same holds for
		// the height.
		scroll.onScroll(null, null, 10 * scroll.getWidth(), 10 * scroll.getHeight()); // a long drag up and left
		assertEquals(scroll.getWidth(), (scroll.mX + 10175) * scroll.mScale, 1);
		assertEquals(scroll.getHeight(), (scroll.mY + 3976) * scroll.mScale, 1);
	}

	@Test
	public void scrollDrawsItsContentOncePerFrame() {
		// A bare Scroll on an empty activity, laid out by hand at 320×470, keeps this check apart
		// from the hall's own drawing.
		Scroll view = new Scroll(Robolectric.buildActivity(Activity.class).setup().get(), 0);
		view.layout(0, 0, 320, 470);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		// Drawing with no listener must not fail, and it happens before the counter exists, so it
		// is not counted.
		view.draw(canvas); // before a listener is set
		int[] draws = { 0 };
		view.setOnDrawListener((c, m) -> draws[0]++, 10175, 3976);
		view.draw(canvas);
		// One draw call must give exactly one listener call, not a second one through another
		// path.
		assertEquals(1, draws[0]);
	}
}
