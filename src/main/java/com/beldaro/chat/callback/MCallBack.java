/*
 * Carries a request's result code, message and parsed fields back from Requests.
 */
package com.beldaro.chat.callback;

import java.util.HashMap;

public interface MCallBack {
	void onCompleted(int code, String msg, HashMap<String, Object> data);
}
