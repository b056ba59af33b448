/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the work of
 * RalnevanSDK.unTag. Written from that caller.
 */
package com.ralnevan.sdk.api;

import android.content.Context;

/**
 * Removes the tag from this install's xid at the push service. A failed call is not retried.
 */
class UnTagTask extends TagTask {

	UnTagTask(String tag, Context context) {
		super(tag, context, "untag");
	}
}
