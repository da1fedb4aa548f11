package com.beldaro.chat.listener;

import java.util.HashMap;

/**
 * Result of a data report: code, message and data.
 */
public interface OnReportDataListener {
	void onReportDataComplete(int result, String msg, HashMap<String, Object> map);
}
