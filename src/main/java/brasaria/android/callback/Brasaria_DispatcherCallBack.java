/*
 * Receives a channel dispatcher's text result, such as INIT_SUCCESS.
 */
package brasaria.android.callback;

public interface Brasaria_DispatcherCallBack {
	void onFinished(String result);
}
