/*
 * Completion callback for requests with no data: a success flag and a message.
 */
package com.ct108.tcysdk.listener;

/**
 * 请求完成回调
 */
public interface OnActionListener {
	void onActionCompleted(boolean isSuccess, String msg);
}
