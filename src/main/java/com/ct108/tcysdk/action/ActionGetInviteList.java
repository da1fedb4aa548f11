/*
 * Fetches the invite list for the logged-in user and merges it into the shared invite data. A
 * per-user timestamp in shared preferences decides between a full request and a time-based one. On
 * success onCompleted stores the new timestamp, adds new entries, marks pending ones unread and
 * shows the red circle. It also sets isgotinvitelist, which stops GlobalData's timer from asking
 * again.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.TcySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionGetInviteList implements MCallBack {

	private final static String INVITELIST_TIMESPAN = "_invitelist_timespan";

	public void getInviteList() {
		// The key is the user ID followed by the suffix, so user 1001 reads
		// "1001_invitelist_timespan" and each account keeps its own timestamp. A stored value of 0
		// selects the request without a timestamp.
		long timespan = TcySharedPreferences.getLongValue(GlobalData
				.getInstance().getUserBasicInfo().getUserID()
				+ INVITELIST_TIMESPAN);
		if (timespan == 0) {
			Requests.getInviteList(this);
		} else {
			Requests.getInviteListByTime(timespan, this);
		}
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		if (result == 0) {
			LogTcy.LogD("getInviteList succeed");
			GlobalData.getInstance().isgotinvitelist = true;

			// 保存时间戳
			long timespan = Long.valueOf(data.get("timespan").toString());
			TcySharedPreferences.setLongValue(GlobalData.getInstance()
					.getUserBasicInfo().getUserID() + INVITELIST_TIMESPAN,
					timespan);

			// 保存邀请列表
			ArrayList<InviteFriendData> list = (ArrayList<InviteFriendData>) data
					.get("list");
			if (list != null) {
				for (int i = list.size() - 1; i >= 0; i--) {
					list.get(i).isRead = 1;
					// An entry with State "0" whose FriendId is not yet in the invite list goes to
					// the unread list and is marked unread. Every other entry keeps the read mark
					// set just above.
					if (!GlobalDataOperator
							.isInInviteList(list.get(i).FriendId)
							&& list.get(i).State
									.equals("0"))
					{
						// 添加未读邀请列表
						GlobalDataOperator.addUnreadInviteFriendData(list.get(i));
						list.get(i).isRead = 0;
						FloatingWindow.showRedCircle();
					}
					// An entry whose FriendId and TimeSpan are already stored is skipped, so
					// repeated fetches add no duplicates.
					if (GlobalDataOperator.isInviteListData(
							list.get(i).FriendId, list.get(i).TimeSpan) == true) {
						LogTcy.LogW(list.get(i).FriendId + "申请信息已经存在");
					} else {
						if (list.get(i).State
								.equals("0")) {
							list.get(i).isRead = 0;
						}
						GlobalDataOperator.addInviteData(list.get(i));
					}
				}
			}
			GlobalDataOperator.initUnreadInviteList();
			if (GlobalData.getInstance().unReadInviteList.size() > 0) {
				FloatingWindow.showRedCircle();
			}
			TcysdkListenerWrapper.getInstance().onCallback(
					TcysdkListener.GET_INVITELIST_SUCCEED, null, null);
		}
	}

}
