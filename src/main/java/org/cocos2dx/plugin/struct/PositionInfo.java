package org.cocos2dx.plugin.struct;

/**
 * The device position that TcyFriendSDK.getPositionInfo fills for the game; the game reads the
 * fields by these names.
 */
public class PositionInfo {
	public double latitude;
	public double longitude;
	public String provinceName;
	public String cityName;
	public String townShip;
	public String districtName;
	public String streetName;
	public String buidingName;
}
