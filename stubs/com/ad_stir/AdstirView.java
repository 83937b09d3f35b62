/*
 * Stand-in for the AdStir ad SDK's banner view: an empty view that logs the media and spot it is
 * handed. It shows no ads and reaches no ad server.
 */
package com.ad_stir;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdstirView extends View {
	private static final String TAG = "AdstirView";

	public AdstirView(Activity activity, String mediaId, int spot) {
		super(activity);
		Log.i(TAG, "banner for media " + mediaId + ", spot " + spot);
	}
}
