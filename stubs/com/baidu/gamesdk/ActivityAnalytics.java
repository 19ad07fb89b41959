package com.baidu.gamesdk;

import android.app.Activity;

/** Stand-in for the vendor SDK's analytics: records nothing. */
public class ActivityAnalytics {
	public ActivityAnalytics(Activity activity) {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
