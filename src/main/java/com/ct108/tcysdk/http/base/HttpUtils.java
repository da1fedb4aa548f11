/*
 * Runs JSON HTTP requests on SingleThreadExecutor's shared instance instead of the caller's
 * thread, and reports every outcome through one callback shape. Success gives code 0 with the
 * response and a null message. An error listener or a thrown exception gives code -3 with a fixed
 * message and a null body. postJsonResult sends the given JSON with request type 1, and getResult
 * sends no body with type 0. Both log the URL before the request.
 */
package com.ct108.tcysdk.http.base;

import com.ct108.tcysdk.tools.LogTcy;
import com.beldaro.tools.SingleThreadExecutor;

import org.json.JSONObject;

/**
 * 也可以直接用这个进行平台提供的Http请求
 * 
 */
public class HttpUtils {
	/**
	 * 使用post进行请求服务器并获取json对象,不必再考虑status
	 * 
	 * @param urlAddress
	 *            请求的服务器地址
	 * @param data
	 *            上传的json数据
	 * @param callback
	 *            返回json对象
	 */
	public static void postJsonResult(final String urlAddress, final JSONObject data, final JsonCallBack callback) {
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				LogTcy.LogD(urlAddress);
				// data may be null; it is logged only when present and is passed to the request
				// unchanged either way.
				if (data != null) {
					LogTcy.LogD(data.toString());
				}
				IHttpRequest httpRequest = HttpRequestFactory.Create();
				try {
					// Type 1 is the POST form here, as getResult passes 0 for GET.
					httpRequest.request(1, urlAddress, data, new IHttpRequest.Response() {

						@Override
						public void OnListener(JSONObject response) {
							callback.onFinish(0, null, response);
						}
					}, new IHttpRequest.ErrorResponse() {

						@Override
						public void OnListener(String result) {
							callback.onFinish(-3, "网络服务异常", null);
						}

					});
				} catch (Exception e) {
					// A failure thrown while issuing the request is reported exactly like an error
					// response, so callers handle a single failure shape.
					callback.onFinish(-3, "网络服务异常", null);
				}
			}
		});
	}

	/**
	 * 使用get方式请求服务器并获取json对象,不必再考虑status
	 * 
	 * @param urlAddress
	 *            请求的服务器地址
	 * @param callback
	 *            返回json对象
	 */
	public static void getResult(final String urlAddress, final JsonCallBack callback) {
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				LogTcy.LogD(urlAddress);
				IHttpRequest httpRequest = HttpRequestFactory.Create();
				try {
					// A GET carries no body, so null is passed as the data.
					httpRequest.request(0, urlAddress, null, new IHttpRequest.Response() {

						@Override
						public void OnListener(JSONObject response) {
							callback.onFinish(0, null, response);
						}
					}, new IHttpRequest.ErrorResponse() {

						@Override
						public void OnListener(String result) {
							callback.onFinish(-3, "网络请求出错", null);
						}

					});
				} catch (Exception e) {
					callback.onFinish(-3, "网络请求出错", null);
				}
			}
		});
	}
}
