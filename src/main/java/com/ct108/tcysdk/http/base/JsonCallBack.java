/*
 * Callback for an HTTP result that carries a state code, a message and the parsed JSON object.
 */
package com.ct108.tcysdk.http.base;

import org.json.JSONObject;

/**
 * 网络请求返回的json，statecode为0时成功
 */
public interface JsonCallBack {
	void onFinish(int statecode, String msg, JSONObject jsonObj);
}
