/*
 * Callbacks the game implements; Brasaria_Statics raises the payment and login ones, and delivers
 * login-check outcomes on the UI thread after closing the loading dialog.
 */
package brasaria.android.callback;

/** The game's listener for every result the channel reports. */
public interface Brasaria_CallBackListener {
	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_LoginSuccess(String userId, String token);

	void Brasaria_LoginFail(int code);

	void Brasaria_PaymentOrderSuccess();

	void Brasaria_PaymentFail(int code);

	void Brasaria_ExitGame();

	void Brasaria_LogoutSuccess();

	void Brasaria_SwitchingAccount(boolean success, String userId, String token);
}
