/*
 * Wraps the process Application by loading a second Application class by name at attach time. It
 * builds that class by reflection, hands it this wrapper through its setApplication method, and
 * then forwards attachBaseContext and the later lifecycle callbacks to it. If the class can't be
 * loaded or built, the delegate stays null and a crash handler is set up instead. MultiDex is
 * installed after the delegate has attached, and the Baidu game SDK is initialised by reflection
 * only if its class is present.
 */
package brasaria.android.channels.Info;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import java.lang.reflect.Method;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Application extends MultiDexApplication {
	/**
	 * Delegate built by reflection; it is null when the named class could not be loaded or
	 * instantiated, and then each lifecycle forward below is skipped.
	 */
	private Application mBaseApplication;
	private static final String Our_Application_Name = "brasaria.android.application.Brasaria_Application";
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Logs.i("msg", "Brasaria_Channels_Application, attachBaseContext");
		// The null check stops a repeated attach from creating a second delegate.
		if (mBaseApplication == null) {
			mBaseApplication = (Application) init_Application(Our_Application_Name, "setApplication", new Class[] { Application.class }, this);
		}
		if (mBaseApplication != null) {
			// The wrapper itself, not base, is passed as the delegate's Context argument.
			Application_invoke(mBaseApplication, Our_Application_Name, "attachBaseContext", new Class[] { Context.class }, this);
		} else {
			Brasaria_attachBaseContext(this, base);
		}

		MultiDex.install(this);
		
		
		try {
			// The class is looked up by name so the build works without the SDK; any failure,
			// including ClassNotFoundException, is swallowed.
			Class<?> sdkClazz = Class.forName("com.baidu.gamesdk.BDGameSDK");
			Method method = sdkClazz.getMethod("initApplication", new Class[] { Application.class });
			// initApplication is called as a static method, so the target is null.
			method.invoke(null, new Object[] { this });
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logs.i("msg", "Brasaria_Channels_Application, onCreate");
		if (mBaseApplication != null) {
			mBaseApplication.onCreate();
		}
		Init(this);
	}

	@Override
	public void onTerminate() {
		if (mBaseApplication != null) {
			mBaseApplication.onTerminate();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mBaseApplication != null) {
			mBaseApplication.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mBaseApplication != null) {
			mBaseApplication.onLowMemory();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (mBaseApplication != null) {
			mBaseApplication.onTrimMemory(level);
		}
	}

	
	/**
	 * Only logs; onCreate calls it after the delegate's onCreate.
	 */
	public static void Init(Context con) {
		Logs.i("msg", "Brasaria_Channels_Application, Init");
		
	}

	public static void Brasaria_attachBaseContext(Application app, Context base) {

		Logs.i("msg", "Brasaria_Channels_Application, Brasaria_attachBaseContext");

		Brasaria_CrashHandler crashHandler = Brasaria_CrashHandler.getInstance();
		crashHandler.init(base);
		
		
		
	}

	
	
	/**
	 * Returns the new instance, or null if the class is missing or has no accessible no-arg
	 * constructor; a failure in the follow-up invoke is logged there and does not null the result.
	 */
	private Object init_Application(String classname, String MethodName, Class<?>[] parameterTypes, Object... args) {
		Object base_Application = null;
		Class<?> ClassObj = null;

		try {
			ClassObj = Class.forName(classname);
			if (ClassObj != null) {
				base_Application = ClassObj.newInstance();
				Application_invoke(base_Application, classname, MethodName, parameterTypes, args);
			}
		} catch (java.lang.InstantiationException e) {
			Logs.i("info", " Brasaria_Channels_Application base InstantiationException e = " + e.getMessage());
		} catch (IllegalAccessException e) {
			Logs.i("info", " Brasaria_Channels_Application base IllegalAccessException e = " + e.getMessage());
		} catch (ClassNotFoundException e) {
			Logs.i("info", " Brasaria_Channels_Application base ClassNotFoundException e = " + e.getMessage());
		} catch (Exception e) {
			Logs.i("info", " Brasaria_Channels_Application base Exception e = " + e.getMessage());
		}

		return base_Application;
	}

	/**
	 * Resolves the class again from its name and calls the public method that matches MethodName
	 * and parameterTypes. Nothing is invoked for a null instance, and each exception is logged
	 * rather than thrown.
	 */
	private void Application_invoke(Object base_Application, String classname, String MethodName, Class<?>[] parameterTypes, Object... args) {
		Class<?> ClassObj = null;
		try {

			ClassObj = Class.forName(classname);
			if (ClassObj != null) {
				Method method = ClassObj.getMethod(MethodName, parameterTypes);
				Logs.i("info", " Brasaria_Channels_Application Application_invoke init_Application = " + base_Application);
				if (base_Application != null) {
					method.invoke(base_Application, args);
				}
			}

		} 
		catch (IllegalAccessException e) {
			Logs.i("info", " Brasaria_Channels_Application Application_invoke IllegalAccessException e = " + e.getMessage());
		}

		catch (ClassNotFoundException e) {
			Logs.i("info", " Brasaria_Channels_Application Application_invoke ClassNotFoundException e = " + e.getMessage());
		} 
		catch (Exception e) {
			Logs.i("info", " Brasaria_Channels_Application Application_invoke Exception e = " + e.getMessage());
		}
	}

}
