package com.baidu.gamesdk;

import android.app.Activity;

/** Stand-in for the vendor SDK's pause-page ads: shows no ad. */
public class ActivityAdPage {
	public interface Listener {
		void onClose();
	}

	public ActivityAdPage(Activity activity, Listener listener) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
