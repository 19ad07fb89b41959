package com.baidu.platformsdk;

/** Stand-in for the vendor SDK's order: it only keeps what the channel sets. */
public class PayOrderInfo {
	public String cooperatorOrderSerial;
	public String productName;
	public long totalPriceCent;
	public int ratio;
	public String extInfo;
	public String cpUid;

	public void setCooperatorOrderSerial(String serial) {
		cooperatorOrderSerial = serial;
	}

	public void setProductName(String name) {
		productName = name;
	}

	public void setTotalPriceCent(long cents) {
		totalPriceCent = cents;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setExtInfo(String info) {
		extInfo = info;
	}

	public void setCpUid(String uid) {
		cpUid = uid;
	}
}
