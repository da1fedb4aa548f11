/*
 * Completion callback for requests that return data: a success flag, a message and a data map.
 */
package com.ct108.tcysdk.listener;

import java.util.HashMap;

/**
 * 带返回数据的请求完成回调
 */
public interface OnActionGetListener {
	void onActionGetCompleted(boolean isSuccess, String msg, HashMap<String, Object> data);
}
