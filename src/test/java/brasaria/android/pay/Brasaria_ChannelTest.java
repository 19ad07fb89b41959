/*
 * Robolectric tests that drive Brasaria_Entry_Model as a game would and check what reaches the
 * listener and BDGameSDK. The listener is a dynamic proxy that records each callback in calls.
 * BDGameSDK answers synchronously and exposes public fields for the assertions. A local
 * login-check server runs for the whole class, and its port is written into the app meta-data
 * before each test. last() pumps the main looper until the asynchronous login-check answer lands.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.channels.BDGame.Brasaria_BDGame_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Application;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.server.LoginCheckServer;

/** What the channel does, driven through Brasaria_Entry_Model as the game drives it. */
@RunWith(RobolectricTestRunner.class)
public class Brasaria_ChannelTest {
	/**
	 * Port 0 lets the system pick a free port, which setUp reads back.
	 */
	private static HttpServer server;
	private final List<String> calls = new ArrayList<>();
	private final Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
	private Activity activity;
	private Bundle metaData;

	@BeforeClass
	public static void startServer() throws Exception {
		server = LoginCheckServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void setUp() throws Exception {
		// Clears the channel's static isInit flag by reflection, so each test's init reaches
		// BDGameSDK.init again instead of reusing an earlier test's success.
		Field isInit = Brasaria_BDGame_Charging.class.getDeclaredField("isInit");
		isInit.setAccessible(true);
		isInit.setBoolean(null, false);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Writes into the package's live meta-data, which the channel and the login check read at
		// call time, so a test can change keys before each call.
		metaData = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		metaData.putString("brasaria_logincheck_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/logincheck");
	}

	private void init() {
		// The proxy handler records, for example, Brasaria_LoginFail(11) as "LoginFail[11]" and a
		// call with no arguments as its bare name.
		model.Init(activity, (Brasaria_CallBackListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Brasaria_CallBackListener.class }, (proxy, method, args) -> {
			calls.add(method.getName().replace("Brasaria_", "") + (args == null ? "" : Arrays.toString(args)));
			return null;
		}));
	}

	/** Waits for the result after InitSuccess (the login check answers on the UI thread) and takes it. */
	private String last() throws InterruptedException {
		// Polls every 10 ms for up to about 5 seconds, idling the main looper so runOnUiThread
		// tasks run, until a second callback follows InitSuccess. It then removes the newest one,
		// so calls again holds just InitSuccess for the next wait.
		for (int i = 0; i < 500 && calls.size() < 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return calls.remove(calls.size() - 1);
	}

	private void deadServer() {
		// Nothing listens on port 1, so the connection fails and check reports a refusal.
		metaData.putString("brasaria_logincheck_url", "http://127.0.0.1:1/logincheck");
	}

	@Test
	public void applicationStartInstallsCrashHandlerThatHandsOn() {
		// The test application is the channel's Application subclass; its startup installed the
		// crash handler and passed itself to BDGameSDK.initApplication.
		assertTrue(RuntimeEnvironment.getApplication() instanceof Brasaria_Channels_Application);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof Brasaria_CrashHandler);
		assertEquals(RuntimeEnvironment.getApplication(), BDGameSDK.application);
		List<Configuration> changes = new ArrayList<>();
		RuntimeEnvironment.getApplication().registerComponentCallbacks(new ComponentCallbacks() {
			public void onConfigurationChanged(Configuration newConfig) {
				changes.add(newConfig);
			}

			public void onLowMemory() {
			}
		});
		Configuration rotated = new Configuration();
		RuntimeEnvironment.getApplication().onConfigurationChanged(rotated);
		assertEquals(Arrays.asList(rotated), changes);
		List<Throwable> handedOn = new ArrayList<>();
		// Sets a different default first, so init chains to this recorder and the crash can be
		// seen arriving there.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		Brasaria_CrashHandler.getInstance().init(activity);
		RuntimeException crash = new RuntimeException("crash");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertEquals(Arrays.asList(crash), handedOn);
	}

	@Test
	public void initReadsManifest() {
		init();
		assertEquals(Arrays.asList("InitSuccess"), calls);
		assertEquals(10000, BDGameSDK.setting.appId);
		assertEquals("brasaria_app_key", BDGameSDK.setting.appKey);
		assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, BDGameSDK.setting.orientation);
	}

	@Test
	public void initSettingsChangeRatePlatformOrientationAndOldDK() throws Exception {
		// Overrides several meta-data keys at once; the asserts then check the login id prefix,
		// the login-parameter key, the pay ratio, the orientation and the old DK settings these
		// produce.
		metaData.remove("QHOPENSDK_RATE");
		metaData.putInt("BDPlatformType", 2);
		metaData.putString("brasaria_screenOrientation", "portrait");
		metaData.putInt("DKAppId", 7);
		metaData.putString("DKApp_Key", "dk");
		BDGameSDK.oldDKSetting = null;
		init();
		model.Login();
		assertTrue(last().startsWith("LoginSuccess[0154_" + BDGameSDK.getLoginUid()));
		// With these settings the uid is stored under userId rather than the Uid key seen in
		// loginChecksTheAccountWithTheServer.
		assertEquals(BDGameSDK.getLoginUid(), Brasaria_Statics.mHashMap_Login.get("userId"));
		model.Pay(new JSONObject("{OrderId:'o1',PropId:'p1',PropName:'Gem',PropCount:'1',CombinePrice:'600'}"));
		assertEquals(10, BDGameSDK.lastOrder.ratio);
		assertEquals(BDGameSDKSetting.Orientation.PORTRAIT, BDGameSDK.setting.orientation);
		assertEquals(Arrays.asList("7", "dk"), Arrays.asList(BDGameSDK.oldDKSetting));
	}

	@Test
	public void initFailsWithoutAppId() {
		metaData.remove("AppId");
		init();
		assertEquals(Arrays.asList("InitFail[0]"), calls);
	}

	@Test
	public void channelsDispatcherInitsOnceForChannelsinitOnly() {
		List<String> results = new ArrayList<>();
		HashMap<String, Object> values = new HashMap<>();
		values.put("function_name", "other");
		// Any function_name other than channelsinit is refused and adds nothing to results.
		assertFalse(model.ChannelsDispatcher(activity, values, results::add));
		values.put("function_name", "channelsinit");
		metaData.remove("AppId");
		// This dispatcher init fails for lack of AppId, so the later init still runs and reports
		// InitFail[0].
		assertTrue(model.ChannelsDispatcher(activity, values, results::add));
		init();
		assertEquals(Arrays.asList("InitFail[0]"), calls);
		calls.clear();
		metaData.putInt("AppId", 10000);
		model.ChannelsDispatcher(activity, values, results::add);
		assertEquals(Arrays.asList("INIT_FAIL", "INIT_SUCCESS"), results);
		// After the dispatcher init succeeds, clearing setting shows that the next init reports
		// InitSuccess without calling BDGameSDK.init again.
		BDGameSDK.setting = null;
		init();
		assertEquals(Arrays.asList("InitSuccess"), calls);
		assertNull(BDGameSDK.setting);
	}

	@Test
	public void loginChecksTheAccountWithTheServer() throws Exception {
		init();
		model.Login();
		// The loading dialog is up while the check is in flight and closed once its answer
		// arrives.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		String uid = BDGameSDK.getLoginUid();
		// The server answers userId as platformId_uid, so the part before the underscore is the
		// platform id the channel sent.
		assertTrue(last().startsWith("LoginSuccess[0276_" + uid + ", "));
		assertEquals(uid, Brasaria_Statics.mHashMap_Login.get("Uid"));
		assertEquals(BDGameSDK.getLoginAccessToken(), Brasaria_Statics.mHashMap_Login.get("accessToken"));
		assertTrue(BDGameSDK.floatViewShowing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// nextLoginResult sets the code of the next BDGameSDK.login answer and then resets to 0;
		// each failing code must still close the dialog.
		BDGameSDK.nextLoginResult = -20;
		model.Login();
		assertEquals("LoginFail[11]", last());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		BDGameSDK.nextLoginResult = -1;
		model.Login();
		assertEquals("LoginFail[10]", last());
		deadServer();
		model.Login();
		assertEquals("LoginFail[10]", last());
	}

	/**
	 * Sets the SDK's answer for one pay call, which resets to -31 afterwards, then pays and
	 * returns the resulting callback.
	 */
	private String pay(int result, String json) throws Exception {
		BDGameSDK.nextPayResult = result;
		model.Pay(new JSONObject(json));
		return last();
	}

	@Test
	public void payHandsTheChargeToTheSdkAndReportsItsAnswer() throws Exception {
		init();
		// CombinePrice 600.9 reaches the SDK as 600 cents, and a PropCount other than 1 is put in
		// front of the name, so 5 and Gem give 5Gem.
		String charge = "{OrderId:'o1',PropId:'p1',PropName:'Gem',PropCount:'5',CombinePrice:'600.9'}";
		assertEquals("PaymentFail[102]", pay(-31, charge));
		assertEquals("o1", BDGameSDK.lastOrder.cooperatorOrderSerial);
		assertEquals("o1", BDGameSDK.lastOrder.extInfo);
		assertEquals("5Gem", BDGameSDK.lastOrder.productName);
		assertEquals(600, BDGameSDK.lastOrder.totalPriceCent);
		assertEquals(10, BDGameSDK.lastOrder.ratio);
		assertEquals(BDGameSDK.getLoginUid(), BDGameSDK.lastOrder.cpUid);
		assertEquals("PaymentOrderSuccess", pay(0, charge.replace("'5'", "'1'")));
		assertEquals("Gem", BDGameSDK.lastOrder.productName);
		// -32 also counts as success. The last charge fails with 100 even though the SDK would
		// answer 0, because it has no PropId.
		assertEquals("PaymentOrderSuccess", pay(-32, charge));
		assertEquals("PaymentFail[103]", pay(-30, charge));
		assertEquals("PaymentFail[100]", pay(0, "{OrderId:'o2'}"));
	}

	@Test
	public void exitReportsExitGame() {
		init();
		model.Exit();
		assertEquals(Arrays.asList("InitSuccess", "ExitGame"), calls);
	}

	@Test
	public void switchAccountFromFloatWindow() throws Exception {
		init();
		// fireSwitchAccount with code 0 signs in a new account, so the switch goes through the
		// server check; with a dead server it is reported as a failed switch.
		BDGameSDK.fireSwitchAccount(0);
		assertTrue(last().startsWith("SwitchingAccount[true, 0276_" + BDGameSDK.getLoginUid() + ", "));
		BDGameSDK.fireSwitchAccount(-20);
		assertEquals("SwitchingAccount[false, , ]", last());
		BDGameSDK.fireSwitchAccount(-21);
		assertEquals("LogoutSuccess", last());
		BDGameSDK.fireSwitchAccount(-1);
		assertEquals("SwitchingAccount[false, , ]", last());
		deadServer();
		BDGameSDK.fireSwitchAccount(0);
		assertEquals("SwitchingAccount[false, , ]", last());
	}

	@Test
	public void sessionInvalidLogsOutOnZeroOnly() {
		init();
		BDGameSDK.fireSessionInvalid(1);
		BDGameSDK.fireSessionInvalid(0);
		assertEquals(Arrays.asList("InitSuccess", "LogoutSuccess"), calls);
	}

	@Test
	public void lifecycleAndOptionalInterfacesReachTheChannel() throws Exception {
		init();
		model.Login();
		last();
		model.onStart();
		model.onResume();
		model.onPause();
		model.onStop();
		model.onRestart();
		model.onConfigurationChanged(new Configuration());
		// After login the float view is showing; Action_Pause returns true and leaves it up, while
		// onDestroy closes it.
		assertTrue(model.Action_Pause());
		assertTrue(BDGameSDK.floatViewShowing);
		model.onDestroy();
		assertFalse(BDGameSDK.floatViewShowing);
		// This channel offers none of the optional interfaces, so the three calls below raise no
		// callback.
		assertEquals("{\"UserCenter\":false,\"SwitchAccount\":false,\"Logout\":false}", model.GetEnableInterface());
		model.Goto_UserCenter();
		model.SwitchAccount();
		model.logout();
		assertEquals(Arrays.asList("InitSuccess"), calls);
	}

	@Test
	public void isAppOnForegroundFollowsTheProcessImportance() {
		init();
		// isAppOnForeground reads the running processes from ActivityManager; the shadow's list
		// lets the test flip the importance of this package's process.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
		assertTrue(new Brasaria_BDGame_Charging().isAppOnForeground());
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		assertFalse(new Brasaria_BDGame_Charging().isAppOnForeground());
	}

	@Test
	public void channelInfoNamesThisChannelBuild() {
		Brasaria_Channels_Info info = new Brasaria_Channels_Info();
		// Brasaria_Channels_Info must name exactly this channel class, since Brasaria_Entry_Model
		// loads the channel by that name.
		assertEquals(Brasaria_BDGame_Charging.class.getName(), info.getPackageName() + "." + info.getClassName());
		assertEquals("10036.019", info.getChannelsVer());
	}
}
