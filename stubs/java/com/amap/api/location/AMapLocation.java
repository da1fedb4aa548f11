package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (not the product's code; README, "Stand-ins"): one fix, or an
 * error code (above 0) with its text and no coordinates.
 */
public class AMapLocation {
	/**
	 * Unlike AMap's class, this stub does not extend android.location.Location.
	 */
	double latitude;
	double longitude;
	String address = "";
	String country = "";
	String province = "";
	String city = "";
	String district = "";
	String street = "";
	int errorCode;
	String errorInfo = "";

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
}
