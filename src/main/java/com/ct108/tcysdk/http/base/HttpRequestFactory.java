/*
 * Factory that always returns a new HttpRequest.CustomHttpRequest as the IHttpRequest.
 */
package com.ct108.tcysdk.http.base;

public class HttpRequestFactory {
	public static IHttpRequest Create() {
		return new HttpRequest.CustomHttpRequest();
	}
}
