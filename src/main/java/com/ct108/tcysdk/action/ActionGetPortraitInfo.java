/*
 * Fetches portrait data from the server and, on result 0, stores PendingAuditShow in GlobalData.
 * The own-portrait request also stores the portrait, marks it fetched and announces
 * GET_MYPORTRAITINFO_SUCCEED. Both requests forward every result, success or not, to the caller's
 * callback when one is given.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;

import java.util.HashMap;

/**
 * 获取我的头像信息（保存后回调13）或指定用户的头像信息；结果再交给调用者的回调（可为null）
 */
public class ActionGetPortraitInfo implements MCallBack {
	/**
	 * Shared by all getPortraitInfo calls: each call replaces it, so a reply goes to whichever
	 * callback was stored last.
	 */
	private MCallBack callback;

	public void getPortraitInfo(MCallBack callback) {
		this.callback = callback;
		Requests.getPortraitInfo(this);
	}

	public void getPortraitInfoByUserID(int[] userIDs, final MCallBack callback) {
		// Uses its own callback and leaves the stored field untouched.
		Requests.getPortraitInfoByUserID(userIDs, new MCallBack() {
			@Override
			public void onCompleted(int result, String msg, HashMap<String, Object> data) {
				if (result == 0) {
					GlobalData.getInstance().PendingAuditShow = (Integer) data.get("PendingAuditShow");
				}
				if (callback != null) {
					callback.onCompleted(result, msg, data);
				}
			}
		});
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		if (result == 0) {
			GlobalData.getInstance().PendingAuditShow = (Integer) data.get("PendingAuditShow");
			GlobalData.getInstance().setMyPortraitData((PortraitData) data.get("UserPortraitInfo"));
			GlobalData.getInstance().isgotpotraitinfo = true;
			TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.GET_MYPORTRAITINFO_SUCCEED, null, null);
		}
		if (callback != null) {
			callback.onCompleted(result, msg, data);
		}
	}
}
