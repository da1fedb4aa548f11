/*
 * Sends a new remark for a friend and, on a result of 0, writes it into the shared friend data
 * before reporting to the optional listener. The ID and remark are kept in fields between the
 * request and its callback, so a second call on the same instance before the reply replaces them.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionListener;

import java.util.HashMap;

public class ActionModifyRemark implements MCallBack {
	private OnActionListener listener;

	private int friendid;
	private String remark;
	
	public ActionModifyRemark(OnActionListener listener) {
		this.listener = listener;
	}

	public void modifyRemark(int friendid, String remark) {
		this.friendid = friendid;
		this.remark = remark;

		HashMap<String, Object> postData = new HashMap<String, Object>();
		postData.put("FriendId", friendid);
		postData.put("Remark", remark);

		Requests.excuteRemark(postData, this);
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		boolean issucceed = false;
		if (result == 0) {
			issucceed = true;
		}

		if (issucceed) {
			GlobalDataOperator.updateFriendRemark(friendid, remark);
		}
		if (listener != null) {
			listener.onActionCompleted(issucceed, msg);
		}
	}
}
