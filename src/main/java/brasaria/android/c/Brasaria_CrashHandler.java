/*
 * Keeps one shared instance, which only init installs as the default handler. init stores the
 * context first because each logged crash reads its package name. After logging, the crash still
 * goes to the handler that was the default before, if there was one.
 */
package brasaria.android.c;

import android.content.Context;
import android.util.Log;

import brasaria.tools.android.logs.Logs;

/**
 * Becomes the default uncaught-exception handler: logs the crash, then hands it on to the handler
 * it replaced.
 */
public class Brasaria_CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final Brasaria_CrashHandler mInstance = new Brasaria_CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static Brasaria_CrashHandler getInstance() {
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		// Skipping when already installed stops a second init from saving this handler as its own
		// successor, which would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logs.i("info", "Brasaria_CrashHandler " + mContext.getPackageName() + " thread = " + thread.getName() + "\n" + Log.getStackTraceString(ex));
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
