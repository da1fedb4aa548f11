/*
 * Fetches the friend list through Requests and updates GlobalData and the listeners only on result
 * 0; any other result changes nothing and notifies no one.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 从服务器获取全部好友，替换本地的好友列表和数据库，然后回调11。好友列表不含在线状态，
 * 随后获取好友状态
 */
public class ActionGetFriendsList implements MCallBack {

	public void getAllFriends() {
		Requests.getAllFriends(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		// On failure isgotfriendlist stays false, so the GlobalData timer retries within a minute.
		if (result == 0) {
			ArrayList<FriendData> list = (ArrayList<FriendData>) data.get("list");
			// A missing list is treated as empty, so the local friends are cleared rather than
			// kept.
			GlobalDataOperator.restoreFriendsList(list != null ? list : new ArrayList<FriendData>());
			// Set before the callback, so listeners already see the list as fetched.
			GlobalData.getInstance().isgotfriendlist = true;
			TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.GET_FRIENDLIST_SUCCEED, null, null);
			GlobalData.getInstance().action.getStateList();
		}
	}
}
