package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (not the product's code; README, "Stand-ins"): the options of
 * AMapLocationClient. Of them the stand-in acts on the interval and once-location; the others
 * describe how a device would locate and change nothing here.
 */
public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	boolean onceLocation;
	long interval = 2000;

	public void setLocationMode(AMapLocationMode locationMode) {
	}

	public void setNeedAddress(boolean needAddress) {
	}

	public void setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
	}

	public void setWifiActiveScan(boolean wifiActiveScan) {
	}

	public void setMockEnable(boolean mockEnable) {
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}
}
