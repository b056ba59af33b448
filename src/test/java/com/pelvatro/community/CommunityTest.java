/*
 * Checks that the second grid cell is labeled Twitter and that tapping it fires an ACTION_VIEW
 * intent carrying that channel's page address.
 */
package com.pelvatro.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvatro.csm2013.AppFixture;
import com.pelvatro.csm2013.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends AppFixture {

	@Test
	public void channelOpensItsPageInTheBrowser() {
		Community community = launch(Community.class, new Intent(app, Community.class));
		GridView grid = (GridView) community.findViewById(R.id.menuGrid);
		assertEquals("Twitter", ((TextView) grid.getChildAt(1).findViewById(R.id.grid_text)).getText().toString());
		// Position 1 selects index 1 of Community.Links; the id argument of 0 is not read by the
		// listener.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent page = shadowOf(community).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://twitter.com/pelvatro", page.getDataString());
	}
}
