package brasaria.android.pay;

import android.content.Context;

public class Brasaria_GetResId {
	/** Looks the string up by its resource name at run time. */
	public static String GetString(Context con, String name) {
		return con.getString(con.getResources().getIdentifier(name, "string", con.getPackageName()));
	}
}
