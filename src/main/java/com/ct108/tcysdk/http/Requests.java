/*
 * Each method sends one friend-, portrait-, game- or sensitive-word request and returns its result
 * through the caller's MCallBack. It builds a URL from a RequestUrl base plus a path, and
 * sometimes a query string or a JSON body. It wraps the MCallBack in an anonymous JsonCallBack
 * whose onFinish hands the state code, message and JSON to a matching JsonParseUtils method. It
 * then passes URL, body and callback to HttpUtils.getResult or HttpUtils.postJsonResult. The
 * methods build their JSON bodies with JSONObject.put and report a JSONException to the caller
 * with code -3.
 */
package com.ct108.tcysdk.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.http.base.HttpUtils;
import com.ct108.tcysdk.http.base.JsonCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requests {
	
	/**
	 * 获取用户头像信息
	 */
	public static void getPortraitInfo(final MCallBack mCallBack) {
		// The callback captures mCallBack. Reading the server's state code, message and data is
		// left to JsonParseUtils, so each method here only picks the endpoint, the body and the
		// parser.
		JsonCallBack callBack = new JsonCallBack() {
			
			@Override
			public void onFinish(int statecode, String msg, JSONObject jsonObj) {
				JsonParseUtils.getPortraitInfo(mCallBack, statecode, msg, jsonObj);
			}
			
		};
		
		// The path is added to PORTRAIT_URL with no parameters, and the request goes through
		// getResult without a body.
		HttpUtils.getResult(RequestUrl.PORTRAIT_URL + "portrait/getportrait", callBack);
	}
	
	/**
	 * Uses the same parser as getInviteListByTime, so the full list and the time-filtered list
	 * reach the caller in the same shape.
	 */
	public static void getInviteList(final MCallBack mCallBack){
        JsonCallBack callBack=new JsonCallBack() {
            @Override
            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                JsonParseUtils.getInviteList(mCallBack,statecode,msg,jsonObj);
            }
        };
        	
		HttpUtils.getResult(RequestUrl.FRIEND_URL + "invite/getinvitelist",callBack);
	}
	
	public static void getInviteListByTime(long timespan,final MCallBack mCallBack){
		// The long is written as decimal digits after a trailing slash in the path. For example,
		// 1500 gives a URL ending in "GetInviteListByTime/?timespan=1500".
		String query="?timespan="+timespan;
		String url=RequestUrl.FRIEND_URL + "invite/GetInviteListByTime/"+query;
		JsonCallBack callBack=new JsonCallBack() {
			 @Override
	            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
	                JsonParseUtils.getInviteList(mCallBack,statecode,msg,jsonObj);
	            }
		};
		HttpUtils.getResult(url,callBack);
	}
	
	public static void getAllFriends(final MCallBack mCallBack){
	    JsonCallBack callBack=new JsonCallBack() {
            @Override
            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                JsonParseUtils.getFriendslist(mCallBack,statecode,msg,jsonObj);
            }
        };
        HttpUtils.getResult(RequestUrl.FRIEND_URL + "friend/getallfriends",callBack);
	}
	
	/**
	 * The response is handed to getFriendslist, so the caller receives it parsed as a friend list.
	 */
	public static void getAllFriendsByTime(long timespan,final MCallBack mCallBack){
        String query="?timespan="+timespan;
        String url=RequestUrl.FRIEND_URL + "invite/GetInviteListByTime/"+query;
        JsonCallBack callBack=new JsonCallBack() {
             @Override
                public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                    JsonParseUtils.getFriendslist(mCallBack,statecode,msg,jsonObj);
                }
        };
        HttpUtils.getResult(url,callBack);
    }
	
	public static void getFriendsCount(final MCallBack mCallBack){
		
	    JsonCallBack callBack=new JsonCallBack() {
            @Override
            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                JsonParseUtils.getFriendsCount(mCallBack,statecode,msg,jsonObj);
            }
        };
        HttpUtils.getResult(RequestUrl.FRIEND_URL + "friend/getcount",callBack);
	}
	
	public static void searchFriend(String key,final MCallBack mCallBack){
		// The key is joined into the query as given, with no encoding. For example, "tom" gives a
		// URL ending in "friend/search/?key=tom".
		String query="?key="+key;
		String url=RequestUrl.FRIEND_URL + "friend/search/"+query;
        JsonCallBack callBack=new JsonCallBack() {
            @Override
            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                JsonParseUtils.getSearchUserInfo(mCallBack,statecode,msg,jsonObj);
            }
        };
        	
		HttpUtils.getResult(url,callBack);
	}
    
    /**
     * userid is final because the callback captures it and passes it to the parser along with the
     * response; count is only used in the query. For example, userid 42 and count 5 give
     * "?UserId=42&Count=5".
     */
    public static void getRecentlyGameInfo(final int userid,int count,final MCallBack mCallBack){
    	String query="?UserId="+userid+"&Count="+count;
		String url=RequestUrl.GAMEPLAYED_URL + "userrecentlyongame/getusergame/"+query;
		
        JsonCallBack callBack=new JsonCallBack() {
            @Override
            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                JsonParseUtils.getRecentlyGameInfo(userid,mCallBack,statecode, msg, jsonObj);
            }
        };
        HttpUtils.getResult(url,callBack);
    	
    }
    
    /**
     * Unlike the overload below, which uses getResult with no body, this version posts the given
     * ids as a JSON body to the same endpoint. Both overloads use the same parser.
     */
    public static void getStateList(HashMap<String, String> userIds,final MCallBack mCallBack){
    	String url=RequestUrl.FRIEND_URL + "friend/getstatelist";
        JsonCallBack callBack=new JsonCallBack() {
            @Override
            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                JsonParseUtils.getStateList(mCallBack,statecode,msg,jsonObj);
            }
        };
        
        // Each map entry becomes a string field of the body. For example, {"a":"1"} is posted as
        // {"a":"1"}.
        JSONObject jsonObj = new JSONObject(userIds);
        
		HttpUtils.postJsonResult(url, jsonObj, callBack);
    	
    }
    
    public static void getStateList(final MCallBack mCallBack){
    	String url=RequestUrl.FRIEND_URL + "friend/getstatelist";
        JsonCallBack callBack=new JsonCallBack() {
            @Override
            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                JsonParseUtils.getStateList(mCallBack,statecode,msg,jsonObj);
            }
        };
		HttpUtils.getResult(url, callBack);
    	
    }
    
    /**
     * receviceid, State and isSendChatMessage are copied whether or not the map holds them.
     * Map.get returns null for an absent key, and JSONObject.put with a null value leaves that key
     * out of the body.
     */
    public static void excuteInvite(Map<String, Object> postData,final MCallBack mCallBack){
    	JSONObject jsonObj = new JSONObject();
    	try {
			jsonObj.put("receviceid", postData.get("receviceid"));
			jsonObj.put("State", postData.get("State"));
			jsonObj.put("isSendChatMessage", postData.get("isSendChatMessage"));
			// containsKey rather than a null check: Remark is only copied when the caller put that
			// key in the map.
			if(postData.containsKey("Remark"))
				jsonObj.put("Remark", postData.get("Remark"));
			// The body always ends with the fixed field os set to 6, as in addFriend and
			// deleteFriend.
			jsonObj.put("os", 6);
		} catch (JSONException e) {
			e.printStackTrace();
			// The caller learns of a failed body through onCompleted, with code -3 and a
			// data-parsing message, and no data.
			mCallBack.onCompleted(-3, "数据解析异常", null);
		}
    	
    	JsonCallBack callBack=new JsonCallBack() {
            @Override
            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                JsonParseUtils.getExcuteInviteResult(mCallBack,statecode,msg,jsonObj);
            }
        };
    	String url=RequestUrl.FRIEND_URL + "invite/excute";
		HttpUtils.postJsonResult(url,jsonObj,callBack);
    	
    }
    
    /**
     * 添加好友
     * @param postData 必选key：receviceid; 可选key：inviteinfo、FromAppId、Source、Remark、ThroughData
     */
    public static void addFriend(Map<String, Object> postData,final MCallBack mCallBack){
    	// Only receviceid is copied unconditionally. Each optional key is copied only when
    	// present, so absent keys are never sent, not even as null.
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("receviceid", postData.get("receviceid"));
			if(postData.containsKey("inviteinfo"))
				jsonObject.put("inviteinfo", postData.get("inviteinfo"));
			if(postData.containsKey("FromAppId"))
				jsonObject.put("FromAppId", postData.get("FromAppId"));
			if(postData.containsKey("Source"))
				jsonObject.put("Source", postData.get("Source"));
			if(postData.containsKey("Remark"))
				jsonObject.put("Remark", postData.get("Remark"));
			if(postData.containsKey("ThroughData"))
				jsonObject.put("ThroughData", postData.get("ThroughData"));
			jsonObject.put("os", 6);
    	} catch(JSONException e) {
    		e.printStackTrace();
    		mCallBack.onCompleted(-3, "数据解析异常", null);
    	}

        JsonCallBack callBack=new JsonCallBack() {
            @Override
            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                // The generic JsonParseUtils.getResult parser is shared with deleteFriend,
                // updateState, excuteRemark and deleteInvite.
                JsonParseUtils.getResult(mCallBack,statecode,msg,jsonObj);
            }
        };
        String url=RequestUrl.FRIEND_URL + "invite/add";
		HttpUtils.postJsonResult(url, jsonObject, callBack);
    }
    
    /**
     * A null array throws NullPointerException out of this method, because only JSONException is
     * caught.
     */
    public static void getPortraitInfoByUserID(int[] UserID,final MCallBack mCallBack){
    	JSONObject jsonObject = new JSONObject();
    	try {
    		JSONArray ja = new JSONArray();
    		// Ids keep their array order. For example, {1, 2} is posted as {"UserIDs":[1,2]}, and
    		// an empty array posts an empty list.
    		for(int i = 0; i < UserID.length; i++) {
    			ja.put(UserID[i]);
    		}
			jsonObject.put("UserIDs", ja);
    	} catch(JSONException e) {
    		e.printStackTrace();
    		mCallBack.onCompleted(-3, "数据解析异常", null);
    	}
    	JsonCallBack callBack=new JsonCallBack() {
            @Override
            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                JsonParseUtils.getPortraitInfoByUserID(mCallBack,statecode,msg,jsonObj);
            }
        };
        String url=RequestUrl.PORTRAIT_URL + "portrait/getuserportraits";
        HttpUtils.postJsonResult(url, jsonObject, callBack);
    	
    }
    
    /**
     * 删除好友
     * @param friendid 需要删除的用户ID
     */
    public static void deleteFriend(int friendid,final MCallBack mCallBack){
    	// The body is {"FriendId": friendid, "os": 6}. For example, friendid 7 gives
    	// {"FriendId":7,"os":6}.
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("FriendId", friendid);
			jsonObject.put("os", 6);
    	} catch(JSONException e) {
    		e.printStackTrace();
    		mCallBack.onCompleted(-3, "数据解析异常", null);
    	}
        JsonCallBack callBack=new JsonCallBack() {
            @Override
            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                JsonParseUtils.getResult(mCallBack,statecode,msg,jsonObj);
            }
        };
        String url=RequestUrl.FRIEND_URL + "friend/deletefriend";
		HttpUtils.postJsonResult(url, jsonObject, callBack);
    }
    
    /**
     * 更新在线状态
     */
    public static void updateState(final MCallBack mCallBack){
    	JsonCallBack callBack=new JsonCallBack() {
            @Override
            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                JsonParseUtils.getResult(mCallBack,statecode,msg,jsonObj);
            }
        };
    	String url=RequestUrl.FRIEND_URL + "friend/updatestate";
		// No JSON object is passed. Any body that gets sent is decided inside HttpUtils.
		HttpUtils.postJsonResult(url,null,callBack);
    }
    
    
    
    /**
     * 为好友添加备注
     * @param postData key：FriendId; key：Remark
     */
    public static void excuteRemark(Map<String, Object> postData,final MCallBack mCallBack){
    	// Both keys are copied unconditionally, and no os field is added, unlike addFriend.
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("FriendId", postData.get("FriendId"));
			jsonObject.put("Remark", postData.get("Remark"));
    	} catch(JSONException e) {
    		e.printStackTrace();
    		mCallBack.onCompleted(-3, "数据解析异常", null);
    	}
    	
        JsonCallBack callBack=new JsonCallBack() {
            @Override
            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                JsonParseUtils.getResult(mCallBack,statecode,msg,jsonObj);
            }
        };
        String url=RequestUrl.FRIEND_URL + "friend/excuteremark";
        HttpUtils.postJsonResult(url, jsonObject, callBack);
    }
    
    /**
     * 删除申请信息列表
     * @param sendid 申请信息sendid值
     */
    public static void deleteInvite(String sendid,final MCallBack mCallBack){
    	// sendid is posted as a string under SendId.
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("SendId", sendid);
    	} catch(JSONException e) {
    		e.printStackTrace();
    		mCallBack.onCompleted(-3, "数据解析异常", null);
    	}
        JsonCallBack callBack=new JsonCallBack() {
            @Override
            public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                JsonParseUtils.getResult(mCallBack,statecode,msg,jsonObj);
            }
        };
        String url=RequestUrl.FRIEND_URL + "invite/delete";
        HttpUtils.postJsonResult(url, jsonObject, callBack);
    	
    }
    
    /**
     * 获取敏感词
     */
    public static void getSensitiveWord(final MCallBack mCallBack){
    	// Whether a version is sent depends on the versionnum stored in the private
    	// "Sensitiveword" preferences.
    	JsonCallBack callBack=new JsonCallBack() {
			
			@Override
			public void onFinish(int statecode, String msg, JSONObject jsonObj) {
				JsonParseUtils.getSensitiveWord(mCallBack,statecode,msg,jsonObj);
			}
		};
    	// This needs Tcysdk's context to be available before the call.
    	SharedPreferences preferences = Tcysdk.getInstance().getContext()
				.getSharedPreferences("Sensitiveword", Context.MODE_PRIVATE);
    	String versionnum = preferences.getString("versionnum", "");
		// An empty stored value, or a missing one, which defaults to "", requests without a
		// version. A stored value such as "3" is appended as "?versionnum=3".
		if (versionnum.equals("")) {
			HttpUtils.getResult(RequestUrl.SENSITIVEWORD_URL,callBack);
		} else {
			HttpUtils.getResult(RequestUrl.SENSITIVEWORD_URL+ "?versionnum=" + versionnum,callBack);
		}
	}
}
