/*
 * Receives an HTTP reply's result code, message and JSON body.
 */
package com.beldaro.http;

import org.json.JSONObject;

public interface JsonCallBack {
	void onFinish(int code, String msg, JSONObject data);
}
