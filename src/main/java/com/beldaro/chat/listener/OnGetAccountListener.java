package com.beldaro.chat.listener;

import java.util.HashMap;

/**
 * Receives ActionGetAccount's result unchanged.
 */
public interface OnGetAccountListener {
	void onGetAccountComplete(int result, String msg, HashMap<String, Object> map);
}
