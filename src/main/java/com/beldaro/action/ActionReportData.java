/*
 * Sends one user-behaviour report (user id, instruction, status code) as JSON through
 * Requests.reportData. It passes the completion result unchanged to the listener given at
 * construction.
 */
package com.beldaro.action;

import com.beldaro.chat.callback.MCallBack;
import com.beldaro.chat.listener.OnReportDataListener;
import com.beldaro.http.Requests;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上报用户行为数据
 */
public class ActionReportData implements MCallBack{
	OnReportDataListener listener;
	public ActionReportData(OnReportDataListener listener){
		this.listener=listener;
	}
	public void reportData(int userId,int StatusCode,String Instruction) {
		HashMap<String, Object> postData = new HashMap<String, Object>();
		postData.put("UserId", userId);
		postData.put("Instruction", Instruction);
		postData.put("StatusCode", StatusCode);
		// The map keys become the JSON field names, and this object receives the completion
		// callback.
		Requests.reportData(new JSONObject(postData),this);
	}
	@Override
	public void onCompleted(int code, String msg, HashMap<String, Object> data) {
		// The listener must be non-null; it is called without a check.
		listener.onReportDataComplete(code, msg, data);
	}

}
