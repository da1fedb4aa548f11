/*
 * Posts chat-server requests as JSON through HttpUtils and turns the replies into MCallBack calls.
 */
package com.beldaro.http;

import com.beldaro.chat.callback.MCallBack;
import com.beldaro.chat.model.Constant;
import com.beldaro.chat.util.JsonParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat server's requests.
 */
public class Requests {

	/** 获取聊天账号: the reply goes through JsonParseUtils.getAccount. */
	public static void getAccount(int userId, final MCallBack callBack) {
		// The body is a single UserId field holding the given id.
		JSONObject data = new JSONObject();
		try {
			data.put("UserId", userId);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		HttpUtils.postJsonResult(Constant.GET_CHAT_ACCOUNT, data, new JsonCallBack() {
			@Override
			public void onFinish(int code, String msg, JSONObject response) {
				JsonParseUtils.getAccount(callBack, code, msg, response);
			}
		});
	}

	/** 上报数据 */
	public static void reportData(JSONObject data, final MCallBack callBack) {
		HttpUtils.postJsonResult(Constant.REPORTDATA, data, new JsonCallBack() {
			@Override
			public void onFinish(int code, String msg, JSONObject response) {
				// The reply body is dropped: the callback gets only the code and message, with
				// null data.
				callBack.onCompleted(code, msg, null);
			}
		});
	}
}
