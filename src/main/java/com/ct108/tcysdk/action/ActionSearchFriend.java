/*
 * Searches for users by a key and passes the server result straight to the listener.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionGetListener;

import java.util.HashMap;

public class ActionSearchFriend implements MCallBack {
	protected OnActionGetListener listener;

	public ActionSearchFriend(OnActionGetListener listener) {
		this.listener = listener;
	}

	public void searchFriend(String key) {
		// A key containing "<", ">", "%" or a space is rejected without a request, and the
		// listener hears of the illegal characters at once.
		if (!key.contains("<") && !key.contains(">") && !key.contains("%")
				&& !key.contains(" ")) {
			Requests.searchFriend(key, this);
		} else {
			listener.onActionGetCompleted(false, "搜索包含非法字符", null);
		}
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		boolean issucceed = false;
		if (result == 0) {
			issucceed = true;
		}

		if (listener != null) {
			listener.onActionGetCompleted(issucceed, msg, data);
		}
	}

}
