package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (not the product's code; README, "Stand-ins"): the listener
 * that AMapLocationClient reports each fix to.
 */
public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
