/*
 * Sends signed HTTP requests through an IHttpRequest from HttpRequestFactory and reports each
 * outcome to a JsonCallBack. Every request carries a Base64 sign built from the current user id,
 * app id and access token. Success calls onFinish with 0, no message and the response JSON; an
 * error response or a thrown exception calls it with -3, a message and null. getResult issues its
 * request with mode 0 on the caller's thread, while postJsonResult queues a mode 1 request on
 * SingleThreadExecutor.
 */
package com.beldaro.http;

import com.beldaro.tools.SingleThreadExecutor;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

import it.sauronsoftware.base64.Base64;

import org.json.JSONObject;

public class HttpUtils {

	/**
	 * 获取url的返回数据
	 * 
	 * @param urlAddress
	 * @param callBack
	 */
	public static void getResult(final String urlAddress,
			final JsonCallBack callBack) {
		// Delegates with null data, so only the URL and sign are sent.
		getResult(urlAddress, null, callBack);
	}

	/**
	 * 获取url的返回数据
	 * 
	 * @param urlAddress
	 * @param data
	 * @param callBack
	 */
	public static void getResult(final String urlAddress,
			final JSONObject data, final JsonCallBack callBack) {
		IHttpRequest httpRequest = HttpRequestFactory.Create();
		try {
			// The sign is rebuilt per request, so a changed token is picked up; failures from this
			// call land in the catch with the same -3 result as an error response.
			httpRequest.request(generateSign(),
					0, urlAddress, data,
					new IHttpRequest.Response() {

						@Override
						public void OnListener(JSONObject data) {
							callBack.onFinish(
									0,
									null, data);
						}
					}, new IHttpRequest.ErrorResponse() {

						@Override
						public void OnListener(String arg) {
							callBack.onFinish(
									-3,
									"网络请求出错", null);
						}
					});

		} catch (Exception e) {
			callBack.onFinish(-3,
					"网络请求出错", null);
		}
	}
	
	private static String generateSign(){
		// Gives a string like userId=7&appId=3&userToken=abc before Base64 encoding.
		String signText = "userId="+UserDataCenter.getInstance().getUserID()
				+"&appId="+AppDataCenter.getInstance().getAppID()
				+"&userToken="+UserDataCenter.getInstance().getAccessToken();
		return Base64.encode(signText);
	}

	/**
	 * 发送json给服务器，并获取返回值
	 * 
	 * @param urlAddress
	 * @param data
	 * @param callBack
	 */
	public static void postJsonResult(final String urlAddress,
			final JSONObject data, final JsonCallBack callBack) {
		// A single-thread executor runs queued posts one at a time in submission order, and a -3
		// from the catch is delivered on that worker thread.
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				IHttpRequest httpRequest = HttpRequestFactory.Create();
				try {
					httpRequest.request(generateSign(),
							1, urlAddress,
							data, new IHttpRequest.Response() {

								@Override
								public void OnListener(JSONObject data) {
									callBack.onFinish(
											0,
											null, data);
								}
							}, new IHttpRequest.ErrorResponse() {

								@Override
								public void OnListener(String arg) {
									callBack.onFinish(
											-3,
											"网络服务异常", null);
								}
							});

				} catch (Exception e) {
					callBack.onFinish(
							-3,
							"网络服务异常", null);
				}
			}
		});

	}
}
