/*
 * Static hub shared by the model and the channel. It holds the game's listener and the login
 * parameters, formats the optional-interface answer and turns channel outcomes into listener
 * calls. Login and account-switch results go through check, which posts to the server named in the
 * app's meta-data on a worker thread and reports back on the UI thread.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/** Shared state of the channel and the results it reports to the game's listener. */
public class Brasaria_Statics {
	public static Brasaria_CallBackListener mCallBackListener;
	public static HashMap<String, String> mHashMap_Login;
	/** Meta-data with the address of the game's login-check server. */
	private static final String LOGIN_CHECK_URL = "brasaria_logincheck_url";

	/**
	 * Treats null, "" and the literal text "null" alike as absent.
	 */
	public static boolean IsNull(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}

	/** Tells the game which optional interfaces the channel offers. */
	public static String GetEnableInterface(boolean userCenter, boolean switchAccount, boolean logout) {
		// Builds the JSON by hand; for example, (true, false, true) gives
		// {"UserCenter":true,"SwitchAccount":false,"Logout":true}.
		return "{\"UserCenter\":" + userCenter + ",\"SwitchAccount\":" + switchAccount + ",\"Logout\":" + logout + "}";
	}

	public static void PaymentOrderSuccess() {
		mCallBackListener.Brasaria_PaymentOrderSuccess();
	}

	public static void PaymentFail(int code) {
		mCallBackListener.Brasaria_PaymentFail(code);
	}

	public static void LoginFail(int code) {
		// Closes the loading dialog first, so it is gone by the time the game hears of the
		// failure.
		Brasaria_Loading.close_Loading();
		mCallBackListener.Brasaria_LoginFail(code);
	}

	public static void loginCheck(String platformId) {
		check(platformId, false);
	}

	public static void switchloginCheck(String platformId) {
		check(platformId, true);
	}

	/**
	 * Posts the platform id and mHashMap_Login to the login-check server off the UI thread; the
	 * answer is reported on the UI thread, and an unreachable server counts as a refusal.
	 */
	private static void check(final String platformId, final boolean isSwitch) {
		// Both are read now, on the calling thread, so the request uses the activity and
		// parameters current at the call even if they change before the worker runs.
		final Activity activity = Brasaria_Entry_Model.mActivity;
		final HashMap<String, String> params = mHashMap_Login;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays empty when any step throws (missing meta-data or URL, null mHashMap_Login,
				// network error, bad JSON), so optInt falls back to -1 and the check fails.
				JSONObject answer = new JSONObject();
				try {
					String url = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(LOGIN_CHECK_URL);
					// Form body such as platformId=p&Uid=42&accessToken=t; values are URL-encoded,
					// but keys are appended as they are.
					StringBuilder body = new StringBuilder("platformId=" + URLEncoder.encode(platformId, "UTF-8"));
					for (Map.Entry<String, String> entry : params.entrySet()) {
						body.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
					}
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					con.setDoOutput(true);
					con.getOutputStream().write(body.toString().getBytes("UTF-8"));
					InputStream in = con.getInputStream();
					answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
					in.close();
				} catch (Exception e) {
					Logs.i("info", "Brasaria_Statics login check failed e = " + e);
				}
				final boolean ok = answer.optInt("code", -1) == 0;
				final String userId = answer.optString("userId");
				final String token = answer.optString("token");
				// Switches to the UI thread, where the dialog is closed and the listener is
				// called; for example, {"code":0,"userId":"u1","token":"t1"} gives
				// LoginSuccess(u1, t1), and a refused switch gives SwitchingAccount(false, "",
				// "").
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Brasaria_Loading.close_Loading();
						if (isSwitch) {
							mCallBackListener.Brasaria_SwitchingAccount(ok, ok ? userId : "", ok ? token : "");
						} else if (ok) {
							mCallBackListener.Brasaria_LoginSuccess(userId, token);
						} else {
							LoginFail(10);
						}
					}
				});
			}
		}).start();
	}
}
