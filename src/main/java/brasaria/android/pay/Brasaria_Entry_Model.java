/*
 * A lazily made singleton that keeps the current activity in a static field and forwards the
 * game's calls to one channel object. The channel is found by reflection from the package and
 * class names that Brasaria_Channels_Info gives, on the first Init or ChannelsDispatcher. Every
 * other method uses mCharging directly, so one of those two must run first. Pay records the charge
 * in mChargeInfo before the channel sees it.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.tools.android.logs.Logs;

/**
 * The game's entry: loads the channel that Brasaria_Channels_Info names and forwards every call to
 * it.
 */
public class Brasaria_Entry_Model {
	/**
	 * Static so Brasaria_Statics can take it for login checks; Init and ChannelsDispatcher
	 * overwrite it with the latest activity.
	 */
	public static Activity mActivity;
	private static Brasaria_Entry_Model mInstance;
	public Brasaria_ChargeInfo mChargeInfo;
	private Brasaria_Base_Charging mCharging;

	public static synchronized Brasaria_Entry_Model getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry_Model();
		}
		return mInstance;
	}

	private Brasaria_Base_Charging getCharging() {
		if (mCharging == null) {
			Brasaria_Channels_Info info = new Brasaria_Channels_Info();
			try {
				// A load failure is only logged, which leaves mCharging null, so the next
				// getCharging call tries again.
				mCharging = (Brasaria_Base_Charging) Class.forName(info.getPackageName() + "." + info.getClassName()).newInstance();
			} catch (Exception e) {
				Logs.i("info", "Brasaria_Entry_Model channel not loaded e = " + e);
			}
		}
		return mCharging;
	}

	public void Init(Activity activity, Brasaria_CallBackListener listener) {
		mActivity = activity;
		Brasaria_Statics.mCallBackListener = listener;
		getCharging().Init();
	}

	public boolean ChannelsDispatcher(Activity activity, HashMap<String, Object> mHashValue, Brasaria_DispatcherCallBack mDispatcherCallBack) {
		mActivity = activity;
		return getCharging().ChannelsDispatcher(activity, mHashValue, mDispatcherCallBack);
	}

	public boolean Login() {
		return mCharging.Login();
	}

	/** data holds OrderId, PropId, PropName, PropCount and CombinePrice (in cents). */
	public boolean Pay(JSONObject data) {
		// A missing, empty or "null" PropId clears mChargeInfo instead of keeping the previous
		// charge; for example, {OrderId:'o2'} leaves it null.
		mChargeInfo = Brasaria_Statics.IsNull(data.optString("PropId")) ? null
				: new Brasaria_ChargeInfo(data.optString("OrderId"), data.optString("PropName"), data.optString("PropCount"), data.optString("CombinePrice"));
		// Because && short-circuits, Pay runs only after the channel accepts the parsed charge.
		return mCharging.Analysis_ChargrInfo(data) && mCharging.Pay();
	}

	public boolean Exit() {
		return mCharging.Exit();
	}

	public String GetEnableInterface() {
		return mCharging.GetEnableInterface();
	}

	public void Goto_UserCenter() {
		mCharging.Goto_UserCenter();
	}

	public void SwitchAccount() {
		mCharging.SwitchAccount();
	}

	public void logout() {
		mCharging.logout();
	}

	public boolean Action_Pause() {
		return mCharging.Action_Pause();
	}

	public void onStart() {
		mCharging.onStart();
	}

	public void onResume() {
		mCharging.onResume();
	}

	public void onPause() {
		mCharging.onPause();
	}

	public void onStop() {
		mCharging.onStop();
	}

	public void onRestart() {
		mCharging.onRestart();
	}

	public void onDestroy() {
		mCharging.Destroyed();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		mCharging.onConfigurationChanged(newConfig);
	}
}
