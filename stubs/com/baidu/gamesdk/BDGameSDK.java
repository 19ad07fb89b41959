package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * Stand-in for the vendor's game SDK (sign-in, billing, ads), which can't be had here: it answers
 * at once. init accepts an app id above 0 with a key; login makes a new uid and token; pay answers
 * unpaid (-31) unless a test sets nextPayResult. The public fields and fire calls are for tests.
 */
public class BDGameSDK {
	public static Application application;
	public static BDGameSDKSetting setting;
	public static String[] oldDKSetting;
	public static int nextLoginResult = 0;
	public static int nextPayResult = -31;
	public static PayOrderInfo lastOrder;
	public static boolean floatViewShowing;
	private static String uid;
	private static String accessToken;
	private static IResponse<Void> switchAccountListener;
	private static IResponse<Void> sessionInvalidListener;

	public static void initApplication(Application app) {
		application = app;
	}

	public static void init(Activity activity, BDGameSDKSetting s, IResponse<Void> responser) {
		setting = s;
		boolean ok = s.appId > 0 && s.appKey != null && !s.appKey.isEmpty();
		responser.onResponse(ok ? 0 : -10, ok ? "init" : "no app id or key", null);
	}

	public static void oldDKSdkSetting(String appId, String appKey) {
		oldDKSetting = new String[] { appId, appKey };
	}

	private static int signIn(int code) {
		if (code == 0) {
			uid = String.valueOf(System.nanoTime());
			accessToken = UUID.randomUUID().toString();
		}
		return code;
	}

	public static void login(IResponse<Void> responser) {
		int code = signIn(nextLoginResult);
		nextLoginResult = 0;
		responser.onResponse(code, "login", null);
	}

	public static String getLoginUid() {
		return uid;
	}

	public static String getLoginAccessToken() {
		return accessToken;
	}

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> responser) {
		lastOrder = order;
		int code = nextPayResult;
		nextPayResult = -31;
		responser.onResponse(code, "pay", order);
	}

	public static void gameExit(Activity activity, OnGameExitListener listener) {
		listener.onGameExit();
	}

	public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
		switchAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	/** As if the user changed account in the float window; code 0 signs the new account in. */
	public static void fireSwitchAccount(int code) {
		switchAccountListener.onResponse(signIn(code), "switch account", null);
	}

	public static void fireSessionInvalid(int code) {
		sessionInvalidListener.onResponse(code, "session invalid", null);
	}

	public static void showFloatView(Activity activity) {
		floatViewShowing = true;
	}

	public static void closeFloatView(Activity activity) {
		floatViewShowing = false;
	}

	public static void getAnnouncementInfo(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
