/*
 * Connects the Baidu game SDK to the shared Brasaria_Base_Charging contract. It initializes the
 * SDK from the app's manifest metadata, runs login, account switching, payment and exit, and turns
 * each SDK result code into calls on Brasaria_Statics or its callback listener. Initialization
 * starts either from Init, which reports through mCallBackListener, or from ChannelsDispatcher
 * with "channelsinit", which reports through the stored dispatcher callback and sets isInit. Both
 * paths go through initBDGame, which also sets the statics userPlatformId and rate; the login,
 * switch and pay callbacks read those values later. The ad page and analytics objects exist only
 * after Init, so until then the lifecycle methods skip them.
 */
package brasaria.android.channels.BDGame;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_BDGame_Charging extends Brasaria_Base_Charging {
	private static String Log_Tag = "BDGame ==》》";
	/**
	 * Starts as "0276", and initBDGame may overwrite it from BDPlatformType metadata. It is
	 * static, so every instance shares the value, and it picks the login check id and the map key
	 * used for the uid.
	 */
	private static String userPlatformId = "0276";
	private ActivityAdPage mActivityAdPage;
	private ActivityAnalytics mActivityAnalytics;
	/**
	 * These fields hold metadata key names, not values; initBDGame looks them up in the
	 * application's meta-data bundle.
	 */
	private static String DKApp_ID = "DKAppId";
	private static String DKAPP_KEY = "DKApp_Key";
	private static boolean isInit = false;
	/**
	 * Ratio as text, read from metadata under APP_RATE, with "10" when IsNull reports it empty;
	 * Pay parses it with Integer.parseInt.
	 */
	private static String rate;
	private String App_ID = "AppId";
	private String APP_KEY = "App_Key";
	private String APP_RATE = "QHOPENSDK_RATE";
	/**
	 * Saved only by ChannelsDispatcher and used only by BDinitCallBack_logo, so that callback
	 * depends on a prior "channelsinit" dispatch.
	 */
	private Brasaria_DispatcherCallBack mDispatcherCallBack;
	
	@Override
	public void Init() {
		Logs.i("info", Log_Tag + " Init  isInit = "+isInit);
		// isInit is set only when the "channelsinit" dispatch's init succeeds, so a later Init
		// reports success without calling init again.
		if(!isInit){
			initBDGame(Brasaria_Entry_Model.mActivity, BDinitCallBack);	
		}else{
			Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
		}	
		// The metadata is read again here so rate is filled even when initBDGame was skipped
		// because isInit was already true.
		ApplicationInfo Info = null;
		try {
			Info = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(
					Brasaria_Entry_Model.mActivity.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		rate = String.valueOf(Info.metaData.get(APP_RATE));
		if (Brasaria_Statics.IsNull(rate)) {
			rate = "10";
		}		
		// Listeners, ad page and analytics are set up as soon as initBDGame returns, without
		// waiting for its init result callback.
		BDGameSDK.setSuspendWindowChangeAccountListener(Brasaria_Entry_Model.mActivity, mSwitchAccountCallBack);
		BDGameSDK.setSessionInvalidListener(SessionInvalid);
		mActivityAdPage = new ActivityAdPage(Brasaria_Entry_Model.mActivity, new ActivityAdPage.Listener() {
					@Override
					public void onClose() {
						 Logs.i("info", Log_Tag+"暂停页面关闭");
					}
		});	
		mActivityAnalytics = new ActivityAnalytics(Brasaria_Entry_Model.mActivity);
		BDGameSDK.getAnnouncementInfo(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public String GetEnableInterface() {
		return  Brasaria_Statics.GetEnableInterface(false, false, false);
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) {

		// The data is not read; every call reports success.
		return true;
	}

	@Override
	public boolean Pay() {
		// Without charge info the SDK is not called and the failure goes out as code 100, yet the
		// method still returns true.
		if(Brasaria_Entry_Model.getInstance().mChargeInfo == null){
			Logs.i("info", Log_Tag + "PAY 道具ID 错误");
			Brasaria_Statics.PaymentFail(100);
		}else{
			// The combine price is parsed as a float and truncated toward zero, so "6.99" becomes
			// 6 and "600" stays 600.
			long price = (long) Float.parseFloat(Brasaria_Entry_Model.getInstance().mChargeInfo.getCombinePrice());
			String Count = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount();
			PayOrderInfo payOrderInfo = new PayOrderInfo();
			payOrderInfo.setCooperatorOrderSerial(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
			// A count of "1" uses the bare prop name; for count "10" and name "Gems" the name
			// becomes "10Gems".
			if("1".equals(Count)){
				payOrderInfo.setProductName(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName());
			}else{
				payOrderInfo.setProductName(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount() + Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName());
			}
			payOrderInfo.setTotalPriceCent(price);
			// rate must hold an integer string at this point, such as the default "10".
			payOrderInfo.setRatio(Integer.parseInt(rate));
	        payOrderInfo.setExtInfo(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
	        // The cp uid comes from the current SDK login, so this assumes a login has already
	        // succeeded.
	        payOrderInfo.setCpUid(BDGameSDK.getLoginUid());
	        BDGameSDK.pay(payOrderInfo,null,mPayCallBack);
		}
		return true;
	}
	
	// Baidu SDK pay result codes
	private IResponse<PayOrderInfo> mPayCallBack = new IResponse<PayOrderInfo>() {
		public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
			 Logs.i("info"," IDKSDKCallBack_pay  " + "resultCode = " + resultCode
				        + " resultDesc = " + resultDesc);
			// Codes 0 and -32 both report order success, -31 and -30 map to failure codes 102 and
			// 103, and any other code sends no callback at all.
			switch (resultCode) {
			case 0:
				Brasaria_Statics.PaymentOrderSuccess();
				break;
			case -31:
				Brasaria_Statics.PaymentFail(102);
				break;
            case -30:
				Brasaria_Statics.PaymentFail(103);
				break;
            case -32:
				Brasaria_Statics.PaymentOrderSuccess();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public boolean Login() {
		// The loading view is shown before the SDK login screen opens, while the login check runs.
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_net_logincheck_loading"), false);		 
		BDGameSDK.login(mLoginCallBack);
		return true;
	}
	private IResponse<Void> mLoginCallBack = new IResponse<Void>() {
		public void onResponse(int resultCode, String resultDesc, Void extraData) {
			 switch (resultCode) {
			 case 0:
				 // On success the float view is shown, then the access token and uid go into a
				 // fresh login map before the server-side check for userPlatformId.
				 ShowFloatFrame();
				String _userAccessToken=BDGameSDK.getLoginAccessToken();
				Logs.i("info", Log_Tag+"DK_LOGIN_SUCCESS DkErrorCode.DK_LOGIN_SUCCESS");
				Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
				Brasaria_Statics.mHashMap_Login.put("accessToken",_userAccessToken);	
				// Platform "0276" stores the uid under "Uid"; "0154", "0175" or any other id
				// stores it under "userId".
				if(userPlatformId.equals("0276")){
					Brasaria_Statics.mHashMap_Login.put("Uid", BDGameSDK.getLoginUid());
				}else{
					Brasaria_Statics.mHashMap_Login.put("userId", BDGameSDK.getLoginUid());
				}				
				Brasaria_Statics.loginCheck(userPlatformId);
				break;
			 // Code -20 reports login failure 11; every other nonzero code reports 10.
			 case -20:
				 Brasaria_Statics.LoginFail(11);				
				break;
			default:
				Brasaria_Statics.LoginFail(10);
				break;
			}
		}
	};
	
	@Override
	public boolean Exit() {
		// The game is told to exit only when the SDK's exit listener fires.
		BDGameSDK.gameExit(Brasaria_Entry_Model.mActivity, new OnGameExitListener() {
					@Override
					public void onGameExit() {
						Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
					}
		});
		return true;
	}

	@Override
	public boolean Action_Pause() {
		return true;
	}

	@Override
	public void Destroyed() {
		Logs.i("info", Log_Tag+" Destroyed");
		// mActivityAdPage is null until Init runs, so Destroyed before Init only closes the float
		// view.
		if (mActivityAdPage != null) {
			mActivityAdPage.onDestroy();
		}
		CloseFloatFrame();
	}

	@Override
	public void Goto_UserCenter() {
		Logs.i("info", Log_Tag+" Goto_UserCenter");
	}

	@Override
	public void SwitchAccount() {
		Logs.i("info", Log_Tag+" SwitchAccount");
		
	}

	@Override
	public void logout() {
	}
    private IResponse<Void> SessionInvalid = new IResponse<Void>() {
		public void onResponse(int resultCode, String resultDesc, Void extraData) {
		    // Only code 0 is treated as a logout; other codes are ignored.
		    switch (resultCode) {
			case 0:
				Brasaria_Statics.mCallBackListener.Brasaria_LogoutSuccess();
				break;
			default:
				break;
			}

		}

	};
	private IResponse<Void> mSwitchAccountCallBack = new IResponse<Void>() {
		public void onResponse(int resultCode, String resultDesc, Void extraData) {
			 switch (resultCode) {
			 // Same steps as a successful login, but it ends in switchloginCheck instead of
			 // loginCheck.
			 case 0: {
				 	ShowFloatFrame();				
					Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_net_logincheck_loading"), false);
					Logs.i("info", Log_Tag+"DK_LOGIN_SUCCESS DkErrorCode.DK_LOGIN_SUCCESS");
					String _userAccessToken = BDGameSDK.getLoginAccessToken();
					Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_net_logincheck_loading"), false);					
					Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
					Brasaria_Statics.mHashMap_Login.put("accessToken",_userAccessToken);
					if(userPlatformId.equals("0276")){
						Brasaria_Statics.mHashMap_Login.put("Uid", BDGameSDK.getLoginUid());
					}else{
						Brasaria_Statics.mHashMap_Login.put("userId", BDGameSDK.getLoginUid());
					}										
					Brasaria_Statics.switchloginCheck(userPlatformId);
			 }
				break;
			 // Code -20 and unlisted codes both report a failed switch with empty strings, while
			 // -21 is reported as a logout.
			 case -20:
				 Logs.i("info", Log_Tag+"SwitchAccount ResultCode.LOGIN_CANCEL");
				 Brasaria_Statics.mCallBackListener.Brasaria_SwitchingAccount(false, "","");
				 break;
	         case -21:
	        	 Logs.i("info", Log_Tag+"SwitchAccount LOGIN_FAIL");
	        	 Brasaria_Statics.mCallBackListener.Brasaria_LogoutSuccess();
				break; 
			 default:
				 Logs.i("info", Log_Tag+"SwitchAccount default.default");
				 Brasaria_Statics.mCallBackListener.Brasaria_SwitchingAccount(false, "","");
					 break;
			}
		}
	};
	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
		 if (mActivityAdPage != null) {
			 mActivityAdPage.onResume();
		 }
		 if (mActivityAnalytics != null) {
			 mActivityAnalytics.onResume();
		 }
		BDGameSDK.onResume(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onPause() {
		  if (mActivityAdPage != null) {
			  mActivityAdPage.onPause();
	      }
           if (mActivityAnalytics != null) {
     		  mActivityAnalytics.onPause();
     	   }
		BDGameSDK.onPause(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onStop() {
		 if (mActivityAdPage != null) {
	        mActivityAdPage.onStop();
	     }
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) Brasaria_Entry_Model.mActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = Brasaria_Entry_Model.mActivity.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// With no process list available the app counts as not in the foreground.
		if (appProcesses == null)
			return false;
		// True only for a process whose name equals the package name and whose importance is
		// IMPORTANCE_FOREGROUND.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void ShowFloatFrame() {
		BDGameSDK.showFloatView(Brasaria_Entry_Model.mActivity);
	}
	
	@Override
	public void CloseFloatFrame() {
		BDGameSDK.closeFloatView(Brasaria_Entry_Model.mActivity);
	}
	private IResponse<Void> BDinitCallBack = new IResponse<Void>() {
		public void onResponse(int resultCode, String resultDesc, Void extraData) {
		   switch(resultCode){
		   // Unlike BDinitCallBack_logo this leaves isInit false, so a later Init call runs
		   // initBDGame again.
		   case 0:
			   BDGameSDK.getAnnouncementInfo(Brasaria_Entry_Model.mActivity);
			   Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
			   break;
		   default:
			   Brasaria_Statics.mCallBackListener.Brasaria_InitFail(0);
			   break;
		   }
		}
	 };
	// init callback used when init is triggered through ChannelsDispatcher
	private IResponse<Void> BDinitCallBack_logo = new IResponse<Void>() {
		public void onResponse(int resultCode, String resultDesc, Void extraData) {
		   switch(resultCode){
		   case 0:
			   isInit=true;
			   BDGameSDK.getAnnouncementInfo(Brasaria_Entry_Model.mActivity);
			   mDispatcherCallBack.onFinished("INIT_SUCCESS");
			   break;
		   default: 
			   mDispatcherCallBack.onFinished("INIT_FAIL");
			   break;
		   }
		}
	 };
	 /**
	  * Reads app id, key, ratio, platform type and orientation from metadata, then queues
	  * BDGameSDK.init, which reports to the given responder.
	  */
	 private void initBDGame(final Activity activity,final IResponse<Void> responser){
		 	ApplicationInfo Info = null;
			try {
				 Info = activity.getPackageManager().getApplicationInfo(
						activity.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}			
			// Bundle.getInt returns 0 for a missing key, so a missing BDPlatformType also gives
			// "0276" below.
			final int App_id = Info.metaData.getInt(App_ID);
			String App_key = Info.metaData.getString(APP_KEY);
			rate = String.valueOf(Info.metaData.get(APP_RATE));
			 Logs.i("info", "Init App_id = "+App_id);
	        if (Brasaria_Statics.IsNull(rate)) {
				rate = "10";
			}
			 int DKApp_id = Info.metaData.getInt(DKApp_ID);
			 String DKApp_key = Info.metaData.getString(DKAPP_KEY);	
			 int BDPlatformType = Info.metaData.getInt("BDPlatformType");
			 Logs.i("info", Log_Tag + "  BDPlatformType  = " +BDPlatformType);
			 // Types 0, 1 and 2 map to "0276", "0175" and "0154"; any other value keeps the
			 // previous userPlatformId.
			 if(BDPlatformType==0){
				 userPlatformId = "0276";
			 }else if(BDPlatformType==2){
				 userPlatformId = "0154"; 
			 }else if(BDPlatformType==1){
				 userPlatformId ="0175"; 
			 }
			// The older DK setting is applied only when both a positive DK id and a non-empty DK
			// key are present.
			if (DKApp_id > 0 && !Brasaria_Statics.IsNull(DKApp_key)) {
				BDGameSDK.oldDKSdkSetting(String.valueOf(DKApp_id), DKApp_key);
			}
			String screen = Info.metaData.getString("brasaria_screenOrientation");
			final BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
			mBDGameSDKSetting.setAppID(App_id);
			mBDGameSDKSetting.setAppKey(App_key);
			
			// A missing orientation or "landscape" gives landscape; any other string gives
			// portrait.
			if(screen==null){
				mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);	
			}else{
				mBDGameSDKSetting.setOrientation(screen.equals("landscape")?BDGameSDKSetting.Orientation.LANDSCAPE:BDGameSDKSetting.Orientation.PORTRAIT);
			}
			Logs.i("info", Log_Tag + "  BDGameSDK.init  start ");
			// init runs on the UI thread; when called from another thread it is queued, so the
			// "end" log can print before init has started.
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					BDGameSDK.init(activity, mBDGameSDKSetting, responser);
				}				
			});
			Logs.i("info", Log_Tag + "  BDGameSDK.init  end ");
	 }
	@Override
	public boolean ChannelsDispatcher(Activity mActivity,
			HashMap<String, Object> mHashValue,
			Brasaria_DispatcherCallBack mDispatcherCallBack) {
		boolean result = false;
		Object obj = mHashValue.get("function_name");
		Logs.i("info", Log_Tag + "ChannelsDispatcher function = "+obj+"  activity = "+ mActivity);
		// Only "channelsinit" is handled; any other or missing function_name returns false and
		// does nothing.
		if(obj!=null&&obj.toString().equals("channelsinit")){
			this.mDispatcherCallBack = mDispatcherCallBack;
			initBDGame(mActivity, BDinitCallBack_logo);
			result = true;
		}
		return result;
	}
}
