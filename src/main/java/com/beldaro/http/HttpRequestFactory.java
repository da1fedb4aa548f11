package com.beldaro.http;

public class HttpRequestFactory {

	/** The request header that carries the sign. */
	public static final String SIGN_HEADER = "Sign";

	public static IHttpRequest Create() {
		return new SignedHttpRequest();
	}
}
