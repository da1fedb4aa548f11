package com.beldaro.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The transport on Apache HttpClient, on the caller's thread: the sign goes in the
 * HttpRequestFactory.SIGN_HEADER header, a POST's data as its JSON body.
 */
class SignedHttpRequest extends IHttpRequest {

	@Override
	public void request(String sign, int method, String url, JSONObject data, Response onResponse,
			ErrorResponse onErrorResponse) throws Exception {
		HttpRequestBase request;
		if (method == 0) {
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			if (data != null) {
				post.setEntity(new StringEntity(data.toString(), ContentType.APPLICATION_JSON));
			}
			request = post;
		}
		request.setHeader(HttpRequestFactory.SIGN_HEADER, sign);
		DefaultHttpClient client = new DefaultHttpClient();
		JSONObject reply;
		try {
			HttpResponse response = client.execute(request);
			reply = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			onErrorResponse.OnListener(e.toString());
			return;
		} finally {
			client.getConnectionManager().shutdown();
		}
		onResponse.OnListener(reply);
	}
}
