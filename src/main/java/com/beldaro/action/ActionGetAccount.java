/*
 * Requests the chat account for a user id and passes the server's code, message and parsed data
 * unchanged to the listener given at construction.
 */
package com.beldaro.action;

import com.beldaro.chat.callback.MCallBack;
import com.beldaro.chat.listener.OnGetAccountListener;
import com.beldaro.http.Requests;

import java.util.HashMap;

/**
 * 获取聊天账号
 */
public class ActionGetAccount implements MCallBack {
	OnGetAccountListener listener;

	public ActionGetAccount(OnGetAccountListener listener) {
		this.listener = listener;
	}

	public void getAccount(int userId) {
		Requests.getAccount(userId, this);
	}

	@Override
	public void onCompleted(int code, String msg, HashMap<String, Object> data) {
		listener.onGetAccountComplete(code, msg, data);
	}
}
