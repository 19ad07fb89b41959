/*
 * Holds fixed channel values: a package name and class name for the channel, plus version strings,
 * exposed through instance getters and public constants.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Info {
	private static final String PackageName = "brasaria.android.channels.BDGame";
	private static final String ClassName = "Brasaria_BDGame_Charging";
	

	public String getPackageName() {
		return PackageName;
	}

	public String getClassName() {
		return ClassName;
	}

	/** 壳子版本号 */
	public static final String CHANNELS_VER = "10036.019";

	public static final String Other_VER = "V4.1.1";



	public String getChannelsVer(){
		return CHANNELS_VER;
	}

}
