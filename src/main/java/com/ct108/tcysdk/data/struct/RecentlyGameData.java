/*
 * Recently played game record for one user, with win, loss and draw counts, matching the
 * recentlyinfo table columns.
 */
package com.ct108.tcysdk.data.struct;

import com.ct108.tcysdk.http.RequestUrl;

/**
 * 最近玩过的游戏
 */
public class RecentlyGameData {
	// 银两类游戏
	public static final int GAMETYPE_SILVER = 1;

	public int GID;
	public String Gcode;
	public String GName;
	public int Win;
	public int Loss;
	public int Standoff;
	public String Lname;
	public int Score;
	public int Deposit;
	public int GType;
	public String TreasureLevel;
	public int userid;
	public long timespan;

	/**
	 * Built from the game code. For example, Gcode "abc" gives GAMEPLAYED_URL + "images/abc.png",
	 * and a null Gcode gives "images/null.png".
	 */
	public String getIconUrl() {
		return RequestUrl.GAMEPLAYED_URL + "images/" + Gcode + ".png";
	}
}
