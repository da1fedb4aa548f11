package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.Settings;

/**
 * Stand-in for the AMap location SDK (not the product's code; README, "Stand-ins"): the device's
 * location service. From startLocation until stopLocation it reports to its listener, on the main
 * thread, at once and then every interval of its option (or once, with once-location), the position
 * that stubs/settings.properties gives (location.latitude, location.longitude and the address
 * parts); when no latitude or longitude is set, the error location.error.code with its text
 * location.error.info.
 */
public class AMapLocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private volatile boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			if (option.onceLocation) {
				started = false;
			} else {
				handler.postDelayed(this, option.interval);
			}
			if (listener != null) {
				listener.onLocationChanged(fix());
			}
		}
	};

	/**
	 * The context is ignored here, unlike the AMap SDK, whose client uses it to reach the device's
	 * location services.
	 */
	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public synchronized void startLocation() {
		if (!started) {
			started = true;
			handler.post(locate);
		}
	}

	public synchronized void stopLocation() {
		started = false;
		handler.removeCallbacks(locate);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	public boolean isStarted() {
		return started;
	}

	private static AMapLocation fix() {
		AMapLocation location = new AMapLocation();
		String latitude = Settings.get("location.latitude", "");
		String longitude = Settings.get("location.longitude", "");
		if (latitude.isEmpty() || longitude.isEmpty()) {
			location.errorCode = Settings.getInt("location.error.code", 12);
			location.errorInfo = Settings.get("location.error.info", "no position");
			return location;
		}
		location.latitude = Double.parseDouble(latitude);
		location.longitude = Double.parseDouble(longitude);
		location.country = Settings.get("location.country", "");
		location.province = Settings.get("location.province", "");
		location.city = Settings.get("location.city", "");
		location.district = Settings.get("location.district", "");
		location.street = Settings.get("location.street", "");
		location.address = location.province + location.city + location.district
				+ Settings.get("location.township", "") + location.street + Settings.get("location.building", "");
		return location;
	}
}
