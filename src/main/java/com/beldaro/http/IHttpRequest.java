package com.beldaro.http;

import org.json.JSONObject;

/**
 * An HTTP transport: sends a signed request (method 0 GET, 1 POST with a JSON body) and hands the
 * JSON reply to onResponse, or the failure's message to onErrorResponse.
 */
public abstract class IHttpRequest {

	/**
	 * Extends the friend SDK's callback types so these pass straight to its transport.
	 */
	public interface Response extends com.ct108.tcysdk.http.base.IHttpRequest.Response {
	}

	public interface ErrorResponse extends com.ct108.tcysdk.http.base.IHttpRequest.ErrorResponse {
	}

	public abstract void request(String sign, int method, String url, JSONObject data, Response onResponse,
			ErrorResponse onErrorResponse) throws Exception;
}
