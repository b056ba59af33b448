package com.pelvatro.csm2013;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressbarTest extends AppFixture {

	@Test
	public void showsTheWindowsProgressIndicator() {
		progressbar screen = launch(progressbar.class, new Intent(app, progressbar.class));
		assertTrue(screen.getWindow().hasFeature(Window.FEATURE_INDETERMINATE_PROGRESS));
	}
}
