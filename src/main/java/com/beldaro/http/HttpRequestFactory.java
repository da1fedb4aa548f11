package com.beldaro.http;

import com.ct108.tcysdk.http.base.HttpRequest;

import java.net.URLEncoder;

import org.json.JSONObject;

public class HttpRequestFactory {

	/** The query parameter that carries the sign. */
	public static final String SIGN_PARAM = "sign";

	/**
	 * The friend SDK's transport (com.ct108.tcysdk.http.base.HttpRequest), with the sign added to
	 * the address; the reply comes on the main thread.
	 */
	public static IHttpRequest Create() {
		return new IHttpRequest() {
			@Override
			public void request(String sign, int method, String url, JSONObject data, Response onResponse,
					ErrorResponse onErrorResponse) throws Exception {
				// Appends with "&" when the address already has a query, else "?", e.g. "a?x=1"
				// becomes "a?x=1&sign=..."; the sign is URL-encoded because Base64 may contain
				// "+", "/" and "=".
				String signed = url + (url.contains("?") ? "&" : "?") + SIGN_PARAM + "=" + URLEncoder.encode(sign, "UTF-8");
				new HttpRequest.CustomHttpRequest().request(method, signed, data, onResponse, onErrorResponse);
			}
		};
	}
}
