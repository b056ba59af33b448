/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the SDK's
 * location helper. csm2013Activity only constructs it, so it does no location
 * work.
 */
package com.ralnevan.sdk.api;

import android.content.Context;

public class RalnevanLocation {

	public RalnevanLocation(Context context) {
	}
}
