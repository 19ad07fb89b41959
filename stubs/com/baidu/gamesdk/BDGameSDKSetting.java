package com.baidu.gamesdk;

/** Stand-in for the vendor SDK's init settings: it only keeps them. */
public class BDGameSDKSetting {
	public enum Orientation {
		LANDSCAPE, PORTRAIT
	}

	public int appId;
	public String appKey;
	public Orientation orientation;

	public void setAppID(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}
}
