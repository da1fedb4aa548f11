/*
 * Abstract HTTP request: request sends to a URL with parameters of any type and reports a parsed
 * JSON response or an error string through listeners.
 */
package com.ct108.tcysdk.http.base;

import org.json.JSONObject;

/**
 * 网络请求，method：Get 0，Post 1
 */
public abstract class IHttpRequest {
	public interface Response {
		void OnListener(JSONObject response);
	}

	public interface ErrorResponse {
		void OnListener(String result);
	}

	/**
	 * method takes 0 for Get and 1 for Post; params is generic, so its accepted form depends on
	 * the subclass.
	 */
	public abstract <T> void request(int method, String url, T params, Response onResponse, ErrorResponse onErrorResponse)
			throws Exception;
}
