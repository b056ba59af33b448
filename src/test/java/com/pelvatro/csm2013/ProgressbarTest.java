/*
 * Starts the progressbar screen, then checks that its window asked for the indeterminate progress
 * feature and that some ProgressBar under the decor view is both shown and indeterminate.
 */
package com.pelvatro.csm2013;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressbarTest extends AppFixture {

	/** Whether the view holds a shown, indeterminate ProgressBar. */
	private static boolean spinning(View v) {
		if (v instanceof ProgressBar) {
			return v.isShown() && ((ProgressBar) v).isIndeterminate();
		}
		// The instanceof check sits in the loop condition, so a leaf view that is not a
		// ProgressBar runs no iterations and falls through to false.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (spinning(((ViewGroup) v).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void showsTheWindowsProgressIndicator() {
		progressbar screen = launch(progressbar.class, new Intent(app, progressbar.class));
		assertTrue(screen.getWindow().hasFeature(Window.FEATURE_INDETERMINATE_PROGRESS));
		assertTrue(spinning(screen.getWindow().getDecorView()));
	}
}
