/*
 * Requests the online state of friends and broadcasts GET_FRIENDSTATE_SUCCEED when the server
 * reports success. If the shared friend list is null or empty, the request carries no IDs;
 * otherwise it sends them joined by commas. GlobalData's timer reuses one instance with a null
 * listener.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionListener;

import java.util.HashMap;

public class ActionGetStateList implements MCallBack {
	OnActionListener listener;

	public ActionGetStateList(OnActionListener listener) {
		this.listener = listener;
	}

	public void getStateList() {
		if (GlobalData.getInstance().getFriendList() == null
				|| (GlobalData.getInstance().getFriendList() != null && GlobalData
						.getInstance().getFriendList().size() == 0)) {
			Requests.getStateList(this);
		} else {
			Requests.getStateList(getFriendListId(), this);
		}
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		boolean issucceed = false;
		if (result == 0) {
			issucceed = true;
		}

		if (issucceed) {
			TcysdkListenerWrapper.getInstance().onCallback(
					TcysdkListener.GET_FRIENDSTATE_SUCCEED, null, null);
		}
		if (listener != null) {
			listener.onActionCompleted(issucceed, msg);
		}
	}

	private HashMap<String, String> getFriendListId() {
		HashMap<String, String> map = new HashMap<String, String>();

		StringBuffer sb = new StringBuffer();
		for (FriendData fd : GlobalData.getInstance().getFriendList()) {
			sb.append(fd.FriendId).append(",");
		}
		// Drops the trailing comma, so IDs 12 and 34 give "12,34". An empty list would make the
		// end index -1, which getStateList avoids by taking the other branch.
		map.put("friendsId", sb.toString().substring(0, sb.length() - 1));

		return map;
	}
}
