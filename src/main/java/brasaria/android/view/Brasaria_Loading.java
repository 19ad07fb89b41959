package brasaria.android.view;

import android.app.Activity;
import android.app.ProgressDialog;

/** One loading dialog at a time: a new one replaces the one showing. */
public class Brasaria_Loading {
	private static ProgressDialog mDialog;

	public static void show_Loading(Activity activity, String msg, boolean cancelable) {
		close_Loading();
		mDialog = new ProgressDialog(activity);
		mDialog.setMessage(msg);
		mDialog.setCancelable(cancelable);
		mDialog.show();
	}

	public static void close_Loading() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
