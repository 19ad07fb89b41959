/*
 * Contract that every channel implements. Brasaria_Entry_Model creates one by class name through a
 * no-argument constructor, so an implementation needs an accessible one, and then forwards each
 * game call to it. Pay is reached only after Analysis_ChargrInfo returns true for the same charge,
 * so it can use what that step parsed. The model's onDestroy lands on Destroyed.
 */
package brasaria.android.channels;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_DispatcherCallBack;

/** What every channel offers to Brasaria_Entry_Model. */
public abstract class Brasaria_Base_Charging {
	public abstract void Init();

	public abstract String GetEnableInterface();

	public abstract boolean Analysis_ChargrInfo(JSONObject data);

	public abstract boolean Pay();

	public abstract boolean Login();

	public abstract boolean Exit();

	public abstract boolean Action_Pause();

	public abstract void Destroyed();

	public abstract void Goto_UserCenter();

	public abstract void SwitchAccount();

	public abstract void logout();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void ShowFloatFrame();

	public abstract void CloseFloatFrame();

	public abstract boolean ChannelsDispatcher(Activity mActivity, HashMap<String, Object> mHashValue, Brasaria_DispatcherCallBack mDispatcherCallBack);
}
