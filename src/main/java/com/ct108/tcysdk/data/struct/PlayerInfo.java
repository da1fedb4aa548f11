/*
 * Room-invitation record that converts to and from JSON under the same eight keys, so
 * playerInfoToJsonObject and stringToPlayerInfo read and write one shape.
 */
package com.ct108.tcysdk.data.struct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏邀请的房间信息，字段名由游戏通过JNI读取，不能修改
 */
public class PlayerInfo {
	public int errorcode;
	public String msg;
	public int roomid;
	public int tableno;
	public int userid;
	public String hostname;
	public String extrainfo;
	public int roomtype;

	/**
	 * A put error is only printed, and the object built so far is still returned. A null msg,
	 * hostname or extrainfo leaves that key out, because put with a null value removes the
	 * mapping.
	 */
	public JSONObject playerInfoToJsonObject() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("errorcode", errorcode).put("msg", msg).put("roomid", roomid).put("tableno", tableno)
					.put("userid", userid).put("hostname", hostname).put("extrainfo", extrainfo)
					.put("roomtype", roomtype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * The opt getters turn missing keys into 0 or an empty string instead of failing; only text
	 * that does not parse as a JSON object throws JSONException.
	 */
	public static PlayerInfo stringToPlayerInfo(String string) throws JSONException {
		JSONObject jo = new JSONObject(string);
		PlayerInfo info = new PlayerInfo();
		info.errorcode = jo.optInt("errorcode");
		info.msg = jo.optString("msg");
		info.roomid = jo.optInt("roomid");
		info.tableno = jo.optInt("tableno");
		info.userid = jo.optInt("userid");
		info.hostname = jo.optString("hostname");
		info.extrainfo = jo.optString("extrainfo");
		info.roomtype = jo.optInt("roomtype");
		return info;
	}

	/**
	 * 邀请消息在会话列表中显示的文字
	 */
	public String getStringFromPlayerInfo() {
		return "[邀请]" + msg;
	}
}
