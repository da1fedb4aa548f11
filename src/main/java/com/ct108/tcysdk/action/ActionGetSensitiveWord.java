/*
 * Asks the server for the sensitive-word data through Requests, with this object as the callback;
 * only a result of 0 makes it initialize the SensitiveWord singleton with the SDK context.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.tools.SensitiveWord;

import java.util.HashMap;

/**
 * 查询敏感词库版本（JsonParseUtils保存词库地址），然后载入词库
 */
public class ActionGetSensitiveWord implements MCallBack {

	public void getSensitiveWord() {
		Requests.getSensitiveWord(this);
	}

	@Override
	public void onCompleted(int result, String msg, HashMap<String, Object> data) {
		if (result == 0) {
			SensitiveWord.getInstance().InitializationWork(Tcysdk.getInstance().getContext());
		}
	}
}
