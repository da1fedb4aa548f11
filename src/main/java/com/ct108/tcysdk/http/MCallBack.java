/*
 * Callback for a finished request: a result code, a message and the parsed data map.
 */
package com.ct108.tcysdk.http;

import java.util.HashMap;

/**
 * 请求结果回调：result为0时成功，data为解析后的数据
 */
public interface MCallBack {
	void onCompleted(int result, String msg, HashMap<String, Object> data);
}
