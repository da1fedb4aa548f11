/*
 * Replies to a friend invitation and, when the server reports success, updates the shared invite
 * and friend data before notifying listeners. Both excuteAddFriend overloads store the target ID
 * and state in fields, then post the request with this object as the callback. onCompleted reads
 * those fields back, so a second call on the same instance before the reply arrives replaces them.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.listener.OnActionGetListener;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ActionExcuteAddFriend implements MCallBack {
	private OnActionGetListener listener;

	private int receviceid;
	private String state;

	public ActionExcuteAddFriend(OnActionGetListener listener) {
		this.listener = listener;
	}

	public void excuteAddFriend(int receviceid, String state) {
		this.receviceid = receviceid;
		this.state = state;
		// Passing a null remark leaves the "Remark" key out of the posted map.
		this.excuteAddFriend(receviceid, state, null);
	}

	public void excuteAddFriend(int receviceid, String state, String remark) {
		this.receviceid = receviceid;
		this.state = state;
		Map<String, Object> postData = new HashMap<String, Object>();
		postData.put("receviceid", receviceid);
		postData.put("State", state);
		postData.put("isSendChatMessage", true);
		if (remark != null) {
			postData.put("Remark", remark);
		}

		Requests.excuteInvite(postData, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		boolean issucceed = false;
		if (result == 0) {
			issucceed = true;
		}

		if (issucceed) {
			// Only a result of 0 reaches here. The invite entry is keyed by the ID as a string
			// (1234 becomes "1234") and takes the state that was sent.
			GlobalDataOperator.updateInviteData(receviceid + "", state);
			// fd stays null unless the state is "1". In that case the FriendData from the response
			// joins the friend list and is passed on in the success callback.
			FriendData fd = null;
			// 如果是同意则直接成为好友
			if (state.equals("1")) {
				// 加入好友列表
				fd = (FriendData) data.get("FriendData");
				GlobalDataOperator.addFriendData(fd);
			}

			// 添加好友成功的回调
			Hashtable<String, Object> ht = new Hashtable<String, Object>();
			// Hashtable does not accept null values
			if (fd != null) {
				ht.put("FriendData", fd);
			}
			TcysdkListenerWrapper.getInstance().onCallback(
					TcysdkListener.SNS_ADDFRIEND_SUCCEED, "添加好友成功", ht);

		}
		// The listener gets the raw server data whether or not the call succeeded, while the
		// global callback above fires only on success.
		if (listener != null) {
			listener.onActionGetCompleted(issucceed, msg, data);
		}
	}
}
