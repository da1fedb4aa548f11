/*
 * Turns the server's JSON replies into callback results. Each public method takes the transport
 * result code, the message and the parsed reply. It checks that the transport succeeded and that
 * the reply's own status field reports success. It then fills a HashMap keyed by ProtocalKey names
 * and passes it to MCallBack.onCompleted. A success passes the transport code and message through;
 * a reply whose status reports failure gives -1 with the server's Message; a failed transport
 * gives -1 with a fixed network-failure text; any JSONException or NullPointerException while
 * reading gives -3. Record conversion is left to JSONObjectToDataStruct, while getStateList writes
 * to GlobalDataOperator and getSensitiveWord writes to SharedPreferences instead of returning
 * data.
 */
package com.ct108.tcysdk.http;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.data.struct.RecentlyGameData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.tools.JSONObjectToDataStruct;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {

	/**
	 * Reads a single portrait reply: on success the map holds StatusCode 0, the raw
	 * PendingAuditShow value and, only when UserPortraitInfo is not JSON null, a PortraitData
	 * built from it, so callers must null-check that entry.
	 */
	public static void getPortraitInfo(MCallBack mCallBack, int result,
			String msg, JSONObject data) {
		try {
			if (data != null) {
				LogTcy.LogD(data.toString());
			}
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			// result is tested first, so a failed transport never touches data, while result 0
			// with a null data makes getInt throw NullPointerException and yields -3; for example
			// result=0 with StatusCode=0 takes the success branch, result=0 with StatusCode=7 the
			// server-error branch, and result=-2 the network-failure branch whatever data holds.
			if (result == 0 && data.getInt(ProtocalKey.StatusCode) == 0) {
				mapData.put(ProtocalKey.StatusCode, 0);
				// getJSONObject throws JSONException when Data is missing or not an object, which
				// ends as a -3 callback.
				JSONObject resultdata = data.getJSONObject(ProtocalKey.Data);
				mapData.put(ProtocalKey.PendingAuditShow,
						resultdata.get(ProtocalKey.PendingAuditShow));
				// A JSON null comes back from get as JSONObject.NULL, whose toString is "null", so
				// the string comparison is what skips a null field; a missing key makes get throw
				// JSONException instead.
				if (resultdata.get(ProtocalKey.UserPortraitInfo) != null
						&& !resultdata.get(ProtocalKey.UserPortraitInfo)
								.toString().equals("null")) {
					JSONObject portraitdata = resultdata
							.getJSONObject(ProtocalKey.UserPortraitInfo);
					PortraitData pd = JSONObjectToDataStruct
							.toPortraitData(portraitdata);
					mapData.put(ProtocalKey.UserPortraitInfo, pd);
				}
				mCallBack.onCompleted(result, msg, mapData);
			} else if (result == 0
					&& data.getInt(ProtocalKey.StatusCode) != 0) {
				// Only the server's Message reaches the caller on this path; the map is dropped
				// and null is passed.
				setAccessTokenOver(data.getInt(ProtocalKey.StatusCode));
				mCallBack.onCompleted(-1, data.getString(ProtocalKey.Message),
						null);
			} else {
				// Reached whenever result is non-zero, including when data is null.
				mCallBack.onCompleted(-1, "网络请求失败", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析为空", null);
		}
	}
   
	/**
	 * Batch form of getPortraitInfo: UserPortraitInfos is an array whose entries are converted one
	 * by one and indexed by their userid.
	 */
	public static void getPortraitInfoByUserID(MCallBack mCallBack, int result,
			String msg, JSONObject data) {
		try {
			if (data != null) {
				LogTcy.LogD(data.toString());
			}
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (result == 0 && data.getInt(ProtocalKey.StatusCode) == 0) {
				mapData.put(ProtocalKey.StatusCode, 0);
				JSONObject resultdata = data.getJSONObject(ProtocalKey.Data);
				mapData.put(ProtocalKey.PendingAuditShow,
						resultdata.get(ProtocalKey.PendingAuditShow));
				if (resultdata.get(ProtocalKey.UserPortraitInfos) != null
						&& !resultdata.get(ProtocalKey.UserPortraitInfos)
								.toString().equals("null")) {					
					JSONArray portraitdata = resultdata
							.getJSONArray(ProtocalKey.UserPortraitInfos);
				    SparseArray<PortraitData> sa = new SparseArray<PortraitData>();
				    for(int i=0;i<portraitdata.length();i++){
				    	JSONObject jo = portraitdata.getJSONObject(i);
				    	PortraitData pd = JSONObjectToDataStruct.toPortraitData(jo);				    	
				    	// SparseArray.put replaces an existing key, so when two entries share a
				    	// userid only the later one is kept; an empty array still stores an empty
				    	// SparseArray.
				    	sa.put(pd.userid, pd);
				    }				    	
					mapData.put(ProtocalKey.UserPortraitInfos, sa);
				}
				mCallBack.onCompleted(result, msg, mapData);
			} else if (result == 0
					&& data.getInt(ProtocalKey.StatusCode) != 0) {
				setAccessTokenOver(data.getInt(ProtocalKey.StatusCode));
				mCallBack.onCompleted(-1, data.getString(ProtocalKey.Message),
						null);
			} else {
				mCallBack.onCompleted(-1, "网络请求失败", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析为空", null);
		}
	}
	
	/**
	 * Used for replies that carry no payload: success returns a map holding only StatusCode 0.
	 */
	public static void getResult(MCallBack mCallBack, int result, String msg,
			JSONObject data) {
		try {
			if (data != null) {
				LogTcy.LogD(data.toString());
			}
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (result == 0 && data.getInt(ProtocalKey.StatusCode) == 0) {
				mapData.put(ProtocalKey.StatusCode, 0);
				mCallBack.onCompleted(result, msg, mapData);
			} else if (result == 0
					&& data.getInt(ProtocalKey.StatusCode) != 0) {
				setAccessTokenOver(data.getInt(ProtocalKey.StatusCode));
				mCallBack.onCompleted(-1, data.getString(ProtocalKey.Message),
						null);
			} else {
				mCallBack.onCompleted(-1, "网络请求失败", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析为空", null);
		}
	}

	/**
	 * On success, Data, when not JSON null, is a single object converted to FriendData and stored
	 * under the FriendData key.
	 */
	public static void getExcuteInviteResult(MCallBack mCallBack, int result,
			String msg, JSONObject data) {
		try {
			if (data != null) {
				LogTcy.LogD(data.toString());
			}
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (result == 0 && data.getInt(ProtocalKey.StatusCode) == 0) {
				mapData.put(ProtocalKey.StatusCode, 0);
				if (data.get(ProtocalKey.Data) != null
						&& !data.get(ProtocalKey.Data).toString()
								.equals("null")) {
					FriendData fd = JSONObjectToDataStruct
							.toFriendData(data.getJSONObject(ProtocalKey.Data));
					mapData.put(ProtocalKey.FriendData, fd);
				}
				mCallBack.onCompleted(result, msg, mapData);
			} else if (result == 0
					&& data.getInt(ProtocalKey.StatusCode) != 0) {
				setAccessTokenOver(data.getInt(ProtocalKey.StatusCode));
				// Unlike the other methods, a server-side failure here still passes a map holding
				// the numeric StatusCode, so the caller can branch on the exact code rather than
				// only on the message.
				mapData.put(ProtocalKey.StatusCode,
						data.getInt(ProtocalKey.StatusCode));
				mCallBack.onCompleted(-1, data.getString(ProtocalKey.Message),
						mapData);
			} else {
				mCallBack.onCompleted(-1, "网络请求失败", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析为空", null);
		}
	}

	/**
	 * Invite list reply: Data holds timespan, passed through as the raw JSON value, and list, an
	 * array of invite records.
	 */
	public static void getInviteList(MCallBack mCallBack, int result,
			String msg, JSONObject data) {
		try {
			if (data != null) {
				LogTcy.LogD(data.toString());
			}
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (result == 0 && data.getInt(ProtocalKey.StatusCode) == 0) {
				mapData.put(ProtocalKey.StatusCode, 0);
				JSONObject resultdata = data.getJSONObject(ProtocalKey.Data);
				mapData.put(ProtocalKey.timespan,
						resultdata.get(ProtocalKey.timespan));
				// A JSON null list leaves the list key out of the map, an empty array gives an
				// empty ArrayList, and a missing list key throws JSONException and becomes -3.
				if (!resultdata.get(ProtocalKey.list).toString().equals("null")) {
					ArrayList<InviteFriendData> list = new ArrayList<InviteFriendData>();
					JSONArray array = resultdata
							.getJSONArray(ProtocalKey.list);
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						InviteFriendData ifdata = JSONObjectToDataStruct
								.toInviteFriendData(jo);
						// Records for which the converter returns null are dropped, so the list
						// can be shorter than the array.
						if(ifdata!=null)
						list.add(ifdata);
					}
					mapData.put(ProtocalKey.list, list);
				}
				mCallBack.onCompleted(result, msg, mapData);
			} else if (result == 0
					&& data.getInt(ProtocalKey.StatusCode) != 0) {
				setAccessTokenOver(data.getInt(ProtocalKey.StatusCode));
				mCallBack.onCompleted(-1, data.getString(ProtocalKey.Message),
						null);
			} else {
				mCallBack.onCompleted(-1, "网络请求失败", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析为空", null);
		}
	}

	/**
	 * 非增量获取好友列表(不含好友状态)
	 * 
	 * @param mCallBack
	 * @param result
	 * @param msg
	 * @param data
	 */
	public static void getFriendslist(MCallBack mCallBack, int result,
			String msg, JSONObject data) {
		try {
			if (data != null) {
				LogTcy.LogD(data.toString());
			}
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (result == 0 && data.getInt(ProtocalKey.StatusCode) == 0) {
				mapData.put(ProtocalKey.StatusCode, 0);
				// Same layout as the invite list: Data.timespan is passed through as is and
				// Data.list becomes an ArrayList of FriendData.
				JSONObject resultdata = data.getJSONObject(ProtocalKey.Data);
				mapData.put(ProtocalKey.timespan,
						resultdata.get(ProtocalKey.timespan));
				if (!resultdata.get(ProtocalKey.list).toString().equals("null")) {
					ArrayList<FriendData> list = new ArrayList<FriendData>();
					JSONArray array = resultdata
							.getJSONArray(ProtocalKey.list);
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						FriendData fdata = JSONObjectToDataStruct
								.toFriendData(jo);
						// There is no null check here, unlike getInviteList, so whatever
						// toFriendData returns is added.
						list.add(fdata);
					}
					mapData.put(ProtocalKey.list, list);
				}
				mCallBack.onCompleted(result, msg, mapData);
			} else if (result == 0
					&& data.getInt(ProtocalKey.StatusCode) != 0) {
				setAccessTokenOver(data.getInt(ProtocalKey.StatusCode));
				mCallBack.onCompleted(-1, data.getString(ProtocalKey.Message),
						null);
			} else {
				mCallBack.onCompleted(-1, "网络请求失败", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析为空", null);
		}
	}

	public static void getFriendsCount(MCallBack mCallBack, int result,
			String msg, JSONObject data) {
		try {
			if (data != null) {
				LogTcy.LogD(data.toString());
			}
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (result == 0 && data.getInt(ProtocalKey.StatusCode) == 0) {
				mapData.put(ProtocalKey.StatusCode, 0);
				// Data is the count itself, an integer rather than an object, stored under the
				// Count key; a non-numeric Data throws JSONException and yields -3.
				mapData.put(ProtocalKey.Count,
						data.getInt(ProtocalKey.Data));
				mCallBack.onCompleted(result, msg, mapData);
			} else if (result == 0
					&& data.getInt(ProtocalKey.StatusCode) != 0) {
				setAccessTokenOver(data.getInt(ProtocalKey.StatusCode));
				mCallBack.onCompleted(-1, data.getString(ProtocalKey.Message),
						null);
			} else {
				mCallBack.onCompleted(-1, "网络请求失败", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析为空", null);
		}
	}

	/**
	 * 查找用户
	 * 
	 * @param mCallBack
	 * @param result
	 * @param msg
	 * @param data
	 */
	public static void getSearchUserInfo(MCallBack mCallBack, int result,
			String msg, JSONObject data) {
		try {
			if (data != null) {
				LogTcy.LogD(data.toString());
			}
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (result == 0 && data.getInt(ProtocalKey.StatusCode) == 0) {
				mapData.put(ProtocalKey.StatusCode, 0);
				// Here Data is the array itself; a JSON null Data leaves UserDataBySearch out of
				// the map.
				if (!data.get(ProtocalKey.Data).toString().equals("null")) {
					ArrayList<SearchUserData> list = new ArrayList<SearchUserData>();
					JSONArray array = data.getJSONArray(ProtocalKey.Data);
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						SearchUserData pd = JSONObjectToDataStruct
								.toUserDataBySearch(jo);
						list.add(pd);
					}
					mapData.put(ProtocalKey.UserDataBySearch, list);
				}
				mCallBack.onCompleted(result, msg, mapData);
			} else if (result == 0
					&& data.getInt(ProtocalKey.StatusCode) != 0) {
				setAccessTokenOver(data.getInt(ProtocalKey.StatusCode));
				mCallBack.onCompleted(-1, data.getString(ProtocalKey.Message),
						null);
			} else {
				mCallBack.onCompleted(-1, "网络请求失败", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析为空", null);
		}
	}

	/**
	 * 获取最近玩过的游戏
	 * 
	 * @param mCallBack
	 * @param result
	 * @param msg
	 * @param data
	 */
	public static void getRecentlyGameInfo(int userid,MCallBack mCallBack, int result,
			String msg, JSONObject data) {
		try {
			if (data != null) {
				LogTcy.LogD(data.toString());
			}
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			// This service reports success with Status equal to 1 rather than StatusCode 0, so a
			// reply without Status throws JSONException and gives -3; its failure branch does not
			// call setAccessTokenOver.
			if (result == 0 && data.getInt(ProtocalKey.Status) == 1) {
				mapData.put(ProtocalKey.Status, 1);
				if (data.get(ProtocalKey.Data) != null
						&& !data.get(ProtocalKey.Data).toString()
								.equals("null")) {
					ArrayList<RecentlyGameData> list = new ArrayList<RecentlyGameData>();
					JSONArray array = data.getJSONArray(ProtocalKey.Data);
					// The time is read once before the loop, so every record from one reply
					// carries the same timespan in milliseconds since the epoch.
					long timespan = new Date().getTime();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						RecentlyGameData rgd = JSONObjectToDataStruct
								.toRecentlyGameData(jo);
						// The records are stamped with the userid supplied by the caller, not with
						// a value from the reply.
						rgd.userid = userid;
						rgd.timespan = timespan;
						list.add(rgd);
					}
					mapData.put(ProtocalKey.RecentlyGameInfo, list);
				}
				mCallBack.onCompleted(result, msg, mapData);
			} else if (result == 0 && data.getInt(ProtocalKey.Status) != 1) {
				mCallBack.onCompleted(-1, data.getString(ProtocalKey.Message),
						null);
			} else {
				mCallBack.onCompleted(-1, "网络请求失败", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析为空", null);
		}
	}

	/**
	 * 获取好友状态信息
	 * 
	 * @param mCallBack
	 * @param result
	 * @param msg
	 * @param data
	 */
	public static void getStateList(MCallBack mCallBack, int result,
			String msg, JSONObject data) {
		try {
			if (data != null) {
				LogTcy.LogD(data.toString());
			}
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (result == 0 && data.getInt(ProtocalKey.StatusCode) == 0) {
				mapData.put(ProtocalKey.StatusCode, 0);
				if (data.get(ProtocalKey.Data) != null
						&& !data.get(ProtocalKey.Data).toString()
								.equals("null")) {
					// Each entry updates the shared friend state in GlobalDataOperator at once and
					// nothing is added to the map; if the third entry fails to parse, the first
					// two are already applied before the -3 callback.
					JSONArray array = data.getJSONArray(ProtocalKey.Data);
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						// UserId and State are read with getInt, which throws JSONException when
						// either is missing or non-numeric, ending the loop.
						int userid = jo.getInt(ProtocalKey.UserId);
						int state = jo.getInt(ProtocalKey.State);
						String onappname = Tools.getStringFromJason(jo, ProtocalKey.OnAppName);
						String gameCode = Tools.getStringFromJason(jo, ProtocalKey.GAMECODE);
						GlobalDataOperator.updateFriendState(userid, state,
								onappname,gameCode);
					}
				}
				mCallBack.onCompleted(result, msg, mapData);
			} else if (result == 0
					&& data.getInt(ProtocalKey.StatusCode) != 0) {
				setAccessTokenOver(data.getInt(ProtocalKey.StatusCode));
				mCallBack.onCompleted(-1, data.getString(ProtocalKey.Message),
						null);
			} else {
				mCallBack.onCompleted(-1, "网络请求失败", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析为空", null);
		}
	}

	/**
	 * 查询敏感词库版本，结果保存到本地
	 * 
	 * @param mCallBack
	 * @param result
	 * @param msg
	 * @param data
	 */
	public static void getSensitiveWord(MCallBack mCallBack, int result,
			String msg, JSONObject data) {
		try {
			if (data != null) {
				LogTcy.LogD(data.toString());
			}
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			if (result == 0 && data.getInt(ProtocalKey.StatusCode) == 0) {
				mapData.put(ProtocalKey.StatusCode, 0);
				// optJSONObject returns null rather than throwing when Data is missing or not an
				// object; the optString call below then throws NullPointerException, reported as
				// -3 before anything is committed.
				JSONObject ob = data.optJSONObject(ProtocalKey.Data);
				SharedPreferences mySharedPreferences = Tcysdk.getInstance().getContext()
						.getSharedPreferences("Sensitiveword", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				// An empty or absent versionnum sets isDownload to false and leaves any stored
				// versionnum untouched; otherwise the new version is saved with isDownload true.
				if(ob.optString("versionnum", "").equals("")){
					editor.putBoolean("isDownload", false);
				}else{
					editor.putBoolean("isDownload", true);
					editor.putString("versionnum", ob.optString("versionnum", ""));
				}
				// url is written in both cases, as an empty string when the reply has none.
				editor.putString("url", ob.optString("url", ""));
				// commit writes synchronously on the calling thread, so the preferences are stored
				// before the callback runs.
				editor.commit();
				mCallBack.onCompleted(result, msg, mapData);
			} else if (result == 0
					&& data.getInt(ProtocalKey.StatusCode) != 0) {
				setAccessTokenOver(data.getInt(ProtocalKey.StatusCode));
				mCallBack.onCompleted(-1, data.getString(ProtocalKey.Message),
						null);
			} else {
				mCallBack.onCompleted(-1, "网络请求失败", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析失败", null);
		} catch (NullPointerException e) {
			e.printStackTrace();
			mCallBack.onCompleted(-3, "数据解析为空", null);
		}
	}

	private static void setAccessTokenOver(int code) {
	}
}
