package com.uc108.mobile.lbs;

/**
 * 位置信息: a fix as the friend SDK reads it (names as in http.ProtocalKey).
 */
public class PositionData {
    public double Latitude;

    public double Longitude;

    public String ProvinceName;

    public String CityName;

    /**
     * Not set by LBS.toPositionData.
     */
    public String Township;

    public String DistrictName;

    public String Street;

    public String Building;
}
