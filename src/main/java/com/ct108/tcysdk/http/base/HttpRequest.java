/*
 * Runs one HTTP request on an AsyncTask with the Apache HttpClient, then returns the parsed JSON
 * or an error message on the UI thread. CustomHttpRequest.request packs method, URL and parameters
 * into an HttpArgs and starts an AsyncHttpRequest. doInBackground turns the HttpArgs into an
 * HttpGet or HttpPost, sets the Authorization header and attaches the process-wide cookie store
 * held by CookieHelper. It executes the request, saves the client's cookies back and parses the
 * body into an HttpResult. onPostExecute turns that result into a HttpRequestCompleted call, which
 * CustomHttpRequest routes to the Response or ErrorResponse listener.
 */
package com.ct108.tcysdk.http.base;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.model.UserModel;
import com.ct108.tcysdk.model.UserModelImpl;
import com.ct108.tcysdk.tools.LogTcy;
import com.beldaro.tools.CachedThreadPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
	
	/**
	 * A new UserModelImpl is made on each call, so each request carries the authorization value
	 * current at that moment. The value is also written to the debug log.
	 */
	@SuppressLint("NewApi")
    private static void setHeader(HttpRequestBase httpRequest){
        UserModel userModel = new UserModelImpl();
        String Auth = userModel.getAuthorization();
        LogTcy.LogD("Auth = " + Auth);
        httpRequest.setHeader("Authorization", Auth);
	}
	
	/**
	 * cookie工具类
	 */
	public static class CookieHelper {
		
		/**
		 * Fixed once when the class initialises, from Tcysdk's debug flag, so a later change to
		 * that flag does not change cookies made afterwards.
		 */
		private final static String cookieDomain=Tcysdk.getInstance().getDebug()?".debug-service.example":".service.example"; 

		/**
		 * Shared by every request in the process. It stays null until setCookie or SetCookieStore
		 * assigns it, and all access goes through the synchronized static methods.
		 */
		private static CookieStore cookieStore;
		
		public synchronized static CookieStore GetCookieStore() {
			return cookieStore;
		}

		public synchronized static void SetCookieStore(CookieStore _cookieStore) {
			// A null store is ignored, so the current one is kept.
			if (_cookieStore != null) {
				cookieStore = _cookieStore;
			}
		}
		
		static CookieManager localCm = null;

		
		@SuppressLint("NewApi")
		public synchronized static void setCookie(String name, String value){
			// A fresh store replaces a null or empty one. Replacing an empty store drops nothing.
			if (isEmptyCookie()) {
				cookieStore = new BasicCookieStore();
				localCm = new CookieManager(); 
				localCm.setCookiePolicy(CookiePolicy.ACCEPT_ALL); 
			}
			BasicClientCookie cookie = new BasicClientCookie(name, value);
			
			// cookie有效期为一天
			Calendar c = Calendar.getInstance(); 
			c.setTime(new Date()); 
			// Calendar is lenient, so adding one day rolls over the month end. For example, the
			// 31st of January gives the 1st of February.
			c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1); 
			cookie.setExpiryDate(c.getTime());
            cookie.setDomain(cookieDomain);
            // With the domain and path "/", the cookie matches every path on hosts in that domain.
            cookie.setPath("/");
			cookieStore.addCookie(cookie);
		}

		public synchronized static String getCookie(String name){
			String value = null;
			if (cookieStore != null){
				List<Cookie> cookies = cookieStore.getCookies();
				if (cookies != null && !cookies.isEmpty()){
					for (Cookie cookie : cookies){
						// The name is compared case-insensitively and the first match wins. The
						// method returns null when there is no store or no match.
						if (cookie.getName().equalsIgnoreCase(name))
						{
							value = cookie.getValue();
							break;
						}
					}
				}
			}
			return value; 
		}


		public synchronized static boolean isEmptyCookie() {
			// doInBackground uses this to decide whether to attach the shared store to a new
			// client.
			return cookieStore == null || cookieStore.getCookies().size() == 0;
		}
		
		public synchronized static void clearCookie() {
			if (cookieStore != null){
				cookieStore.clear();
			}
		}
	}

	/**
	 * 网络请求完成的回调
	 *
	 */
	public interface HttpRequestCompleted {
		/**
		 * 请求完成的回调，该方法可能在主线程中执行
		 * 
		 * @param succeed
		 *            是否成功
		 * @param msg
		 *            如果成功，返回空字符串，否则返回错误信息
		 * @param data
		 *            成功时返回的结果
		 */
		void OnCompleted(boolean succeed, String msg, JSONObject data);
	}
	
	/**
	 * 请求协议参数结构
	 *
	 */
	public static class HttpArgs {
		/**
		 * getHttpClient treats any value other than 0 as POST.
		 */
		private int method;// 请求方式，Get:0, Post:1，默认0
		private String url;
		/**
		 * 参数，可以是json字符串或者JSONObject，或者键值对(Map)
		 */
		private Object param;

		/**
		 * 获取请求方式，Get:0, Post:1
		 * 
		 * @return
		 */
		public int getMethod() {
			return method;
		}

		/**
		 * 设置请求方式，Get:0, Post:1
		 * 
		 * @param method
		 */
		public void setMethod(int method) {
			this.method = method;
		}

		/**
		 * 获取请求地址
		 * 
		 * @return
		 */
		public String getUrl() {
			return url;
		}

		/**
		 * 设置请求地址
		 * 
		 * @param url
		 */
		public void setUrl(String url) {
			this.url = url;
		}
		
		/**
		 * 获取参数字符串，Map参数会转为URL编码的键值对
		 * @return
		 */
		public String getParam() {			
			// A null param, or one of another type, gives null. A Map gives "k=v&" pairs with a
			// trailing "&", values UTF-8 URL-encoded and keys left as they are. For example,
			// {"a":"x y"} gives "a=x+y&".
			String strParams = null;
			if (param instanceof String){
				strParams = (String)param;
			}
			else if (param instanceof JSONObject){
				strParams = param.toString();
			}
			else if (param instanceof Map<?,?>){
				// The cast is unchecked. A value that is not a String throws ClassCastException
				// when it is read, and doInBackground reports that as an unknown error.
				Map<String, String> mapParams = (Map<String, String>)param;

				Iterator<Map.Entry<String, String>> iter = mapParams.entrySet().iterator();
				strParams = "";
				while (iter.hasNext()){
					Map.Entry<String, String> entry = iter.next();
					try {
						strParams += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "utf-8") + "&";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			
			return strParams;
		}

		/**
		 * Uses "&" when the URL already has a query and "?" otherwise. For example, "u?x=1" with
		 * "b=2&" gives "u?x=1&b=2&". A null or empty query returns the URL unchanged.
		 */
		@SuppressLint("NewApi")
        private String parseQueryString(String queryString){
			if (queryString != null && !queryString.isEmpty()){
				if (this.url.contains("?")){
					return this.url + "&" + queryString;
				}
				else{
					return this.url + "?" + queryString;
				}
			}
			
			return this.url;
		}
		
		/**
		 * 设置参数，参数可以是json字符串或者JSONObject，或者键值对(Map)
		 * 
		 * @param param
		 */
		public void setParam(Object param) {
			this.param = param;
		}
		
		public HttpRequestBase getHttpClient(){
			HttpRequestBase client = null;
			// GET carries the parameters in the query string, while POST carries them in the body.
			if (this.method == 0){ //Get
				client = new HttpGet(parseQueryString(getParam()));
			}
			else{ //Post
				client = new HttpPost(this.url);
				if (param != null){
					if (param instanceof Map<?,?>){
						// Map parameters are written as a URL-encoded form body.
						Map<String, String> mapParams = (Map<String, String>)param;
						List<NameValuePair> formParams = new ArrayList<NameValuePair>();
						
						Iterator<Map.Entry<String, String>> iter = mapParams.entrySet().iterator();
						while (iter.hasNext()){
							Map.Entry<String, String> entry = iter.next();
							formParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
						}
						try {
							((HttpPost)client).setEntity(new UrlEncodedFormEntity(formParams, "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					else{
						// A String or JSONObject param is sent as the JSON body built by
						// parseParams.
						StringEntity entity = parseParams();
						if (entity != null){
							((HttpPost)client).setEntity(entity); 
						}
					}
				}
			}
			
			return client;
		}
		
		/**
		 * The body is marked as application/json with UTF-8 encoding. It is null only if the UTF-8
		 * encoding is unsupported.
		 */
		private StringEntity parseParams(){			
			StringEntity entity = null;
			try {
				entity = new StringEntity(getParam(), "utf-8");
				entity.setContentEncoding("UTF-8");
				entity.setContentType("application/json");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			return entity;
		}
	}
	
	/**
	 * 请求结果结构体
	 *
	 */
	public static class HttpResult {
		/**
		 * It defaults to false, so an early return or a caught exception in doInBackground always
		 * reads as a failure carrying only msg.
		 */
		private boolean succeed;
		private String msg;
		private Object result;

		/**
		 * 获取出错信息
		 * 
		 * @return
		 */
		public String getMsg() {
			return msg;
		}

		/**
		 * 设置出错信息
		 * 
		 * @param msg
		 */
		public void setMsg(String msg) {
			this.msg = msg;
		}

		/**
		 * 获取结果，类型为JSONObject
		 * 
		 * @return
		 */
		public Object getResult() {
			return result;
		}

		/**
		 * 设置结果，类型为JSONObject
		 * 
		 * @param result
		 */
		public void setResult(Object result) {
			this.result = result;
		}

		/**
		 * 是否成功
		 * 
		 * @return
		 */
		public boolean isSucceed() {
			return succeed;
		}

		/**
		 * 设置是否成功
		 * 
		 * @param succeed
		 */
		public void setSucceed(boolean succeed) {
			this.succeed = succeed;
		}
	}
	
	/**
	 * Its listener runs in onPostExecute or onCancelled, so on the UI thread. The listener may be
	 * null, in which case the outcome is dropped.
	 */
	public static class AsyncHttpRequest extends AsyncTask<HttpArgs, Void, HttpResult> {
		private HttpRequestCompleted completed;
		public AsyncHttpRequest(HttpRequestCompleted completed) {
			this.completed = completed;
		}
		
		private void onCompleted(boolean succeed, String msg, JSONObject data){
			if(completed != null){
				completed.OnCompleted(succeed, msg, data);
			}
		}
		@Override
		protected void onCancelled() {
			onCompleted(false, "请求被取消", null);
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(HttpResult data) {
			// A null result is reported as a generic failure.
			if (data == null) {
				onCompleted(false, "操作失败", null);
			}
			else{
				try{
					if(data.isSucceed()){
						// The cast of the result to JSONObject may throw. The catch below reports
						// that with the exception text, or with a generic retry message when the
						// text is empty.
						onCompleted(true, "", (JSONObject)data.getResult());
					}
					else{
						onCompleted(false, data.getMsg(), null);
					}
				}
				catch(ClassCastException e){
					String msg = e.getMessage();
					if((msg  == null || TextUtils.isEmpty(msg))){
						msg = "请求发送异常，请重试";
					}
					onCompleted(false, msg, null);
				}
			}
		}

		/**
		 * 将输入流转为字符串
		 * 
		 * @param is
		 * @return
		 */
		private String streamToString(InputStream is) {
			// readLine drops line breaks, so lines are joined with no separator. Bytes are decoded
			// with the platform default charset. An IOException during reading returns the text
			// read so far, which is then handed to the JSON parser.
			String line = null;
			StringBuilder builder = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			try {
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return builder.toString();
		}

		@Override
		protected HttpResult doInBackground(HttpArgs... params) {
			HttpResult httpResult = new HttpResult();
			// A missing HttpArgs ends with succeed still false and an invalid-parameter message.
			if (params == null || params.length == 0) {
				httpResult.setMsg("请求参数无效");
				return httpResult;
			}
			
			// A new client is made for each request. It gets the shared cookie store only when
			// that store holds cookies, and otherwise keeps its own empty store.
			DefaultHttpClient client = new DefaultHttpClient();
			if (!CookieHelper.isEmptyCookie()){
				client.setCookieStore(CookieHelper.GetCookieStore());
			}			
			HttpArgs args =params[0];
			try {
				// Building the request is inside the try, so a bad address or parameter is
				// reported as a failure.
				HttpRequestBase argsClient = args.getHttpClient();
				HttpRequest.setHeader(argsClient);
				// 设置超时时间为10秒
				client.getParams().setParameter(
						org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT,
						10 * 1000);
				// 设置读取超时时间为10秒
				client.getParams().setParameter(
						org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT,
						10 * 1000);

				// 收发数据

				HttpResponse response = client.execute(argsClient);
				// A response with no entity throws NullPointerException here, which the general
				// catch reports as an unknown error.
				InputStream is = response.getEntity().getContent();


				// This runs after execute and before the body is read. Cookies set by this
				// response then become the shared store for later requests. A failed execute skips
				// this step.
				CookieHelper.SetCookieStore(client.getCookieStore());
				
				//读取输入流到字符串
				String string = streamToString(is);
				//将字符串转换成json对象
				httpResult.setResult(new JSONObject(string));
				// Success is set only after the body has parsed as a JSON object.
				httpResult.setSucceed(true);

			} catch (ClientProtocolException e) {
				httpResult.setMsg("网络请求异常");
				e.printStackTrace();
			} catch (IOException e) {
				httpResult.setMsg("网络请求异常");
				e.printStackTrace();
			} catch (JSONException e) {
				httpResult.setMsg("请求结果解析异常");
				e.printStackTrace();
			} catch (Exception e) {
				httpResult.setMsg("未知错误");
				e.printStackTrace();
			} finally {
				// Shutting down the connection manager in finally releases the connection on every
				// path. This is possible because each client serves a single request.
				LogTcy.LogD("not closed");
				// 关闭连接
				client.getConnectionManager().shutdown();
			}
			return httpResult;
		}
	}
	
	public static class CustomHttpRequest extends IHttpRequest{
		/**
		 * The HttpRequestCompleted adapter sends success to onResponse with the data and failure
		 * to onErrorResponse with the message. Either listener may be null.
		 */
		@Override
		public <T> void request(int method, String url, T params, final Response onResponse, final ErrorResponse onErrorResponse)
				throws Exception {
			final HttpArgs arg = new HttpArgs();
			arg.setMethod(method);
			arg.setUrl(url);
			arg.setParam(params);			
			AsyncHttpRequest req = new AsyncHttpRequest(
				new HttpRequestCompleted() {
					@Override
					public void OnCompleted(boolean succeed, String msg,
											JSONObject data) {
						if (succeed){
							if (onResponse != null){
								onResponse.OnListener(data);
							}
						}
						else{
							if (onErrorResponse != null){
								onErrorResponse.OnListener(msg);
							}
						}
					}						
				}
			);
			// From Honeycomb on, requests run on CachedThreadPool so several can run at once.
			// Earlier versions use the default execute.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				req.executeOnExecutor(CachedThreadPool.getInstance(), arg);
			else
				req.execute(arg);
		}
	}
}
