/*
 * Stand-in for the GAMEFEAT offer wall SDK: logs the activity that asks for the wall instead of
 * showing it. It reaches no ad server.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.util.Log;

public class GameFeatAppController {
	private static final String TAG = "GameFeatAppController";

	public static void show(Activity activity) {
		Log.i(TAG, "offer wall for " + activity.getClass().getName());
	}
}
