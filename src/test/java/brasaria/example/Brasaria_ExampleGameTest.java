/*
 * Runs a whole game session under Robolectric with an activity that is also the listener. It calls
 * Init in onCreate, and each callback starts the next step: InitSuccess leads to Login,
 * LoginSuccess to Pay, either payment result to Exit, and ExitGame to finish. The test only starts
 * the login-check server, points the meta-data at it and pumps the main looper until the activity
 * is finishing.
 */
package brasaria.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.server.LoginCheckServer;

/** The example: a game that inits, logs in, pays and exits, printing each callback it gets. */
@RunWith(RobolectricTestRunner.class)
public class Brasaria_ExampleGameTest {
	/**
	 * Static nested, so Robolectric can create it as an activity without an outer test instance.
	 */
	public static class Brasaria_ExampleGame extends Activity implements Brasaria_CallBackListener {
		final List<String> callbacks = new ArrayList<>();

		private void print(String callback) {
			callbacks.add(callback);
			System.out.println("example game <- " + callback);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Brasaria_Entry_Model.getInstance().Init(this, this);
		}

		public void Brasaria_InitSuccess() {
			print("InitSuccess");
			Brasaria_Entry_Model.getInstance().Login();
		}

		public void Brasaria_InitFail(int code) {
			print("InitFail " + code);
		}

		public void Brasaria_LoginSuccess(String userId, String token) {
			print("LoginSuccess userId=" + userId + " token=" + token);
			try {
				// CombinePrice is in cents, so 600 asks for 6.00; PropId must be non-empty or Pay
				// clears the charge.
				Brasaria_Entry_Model.getInstance().Pay(new JSONObject("{OrderId:'order1',PropId:'gem',PropName:'Gem',PropCount:'5',CombinePrice:'600'}"));
			} catch (JSONException e) {
				print("bad charge " + e);
			}
		}

		public void Brasaria_LoginFail(int code) {
			print("LoginFail " + code);
		}

		public void Brasaria_PaymentOrderSuccess() {
			print("PaymentOrderSuccess");
			Brasaria_Entry_Model.getInstance().Exit();
		}

		public void Brasaria_PaymentFail(int code) {
			print("PaymentFail " + code);
			Brasaria_Entry_Model.getInstance().Exit();
		}

		public void Brasaria_ExitGame() {
			print("ExitGame");
			finish();
		}

		public void Brasaria_LogoutSuccess() {
			print("LogoutSuccess");
		}

		public void Brasaria_SwitchingAccount(boolean success, String userId, String token) {
			print("SwitchingAccount " + success + " " + userId);
		}
	}

	@Test
	public void exampleGamePlaysThrough() throws Exception {
		HttpServer server = LoginCheckServer.start(0);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData
				.putString("brasaria_logincheck_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/logincheck");
		Brasaria_ExampleGame game = Robolectric.buildActivity(Brasaria_ExampleGame.class).setup().get();
		// Waits up to about 5 seconds; the login check answers on a worker thread, and its
		// callback runs only when the main looper is idled.
		for (int i = 0; i < 500 && !game.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop(0);
		// Index 2 follows InitSuccess and LoginSuccess. BDGameSDK answers -31 by default, which is
		// reported as PaymentFail 102, and that failure still leads to Exit.
		assertEquals("PaymentFail 102", game.callbacks.get(2));
		assertEquals("ExitGame", game.callbacks.get(3));
	}
}
