/*
 * Uploads an image file as the logged-in user's avatar on a background thread. Back on the UI
 * thread it shows the resulting text and finishes the activity. upload reads the whole file, posts
 * it as image/jpeg with the user's authorization header, and maps the reply's StatusCode to a
 * message.
 */
package com.ct108.sdk.avatarUploader;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ct108.tcysdk.data.struct.UserBasicInfo;
import com.ct108.tcysdk.http.RequestUrl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 头像上传：把裁剪好的图片作为登录用户的新头像发给头像服务，服务收下后头像处于待审核状态
 */
public class AvatarUploader {
	private static final String UPLOAD_PORTRAIT = "portrait/upload";

	//正在上传的图片路径，Activity被回收重建时随状态保存和恢复
	private static String uploadingPath;

	/**
	 * 在后台上传图片，完成后提示结果并结束选择图片的Activity
	 */
	public static void uploadImg(final Activity activity, final String path) {
		// Set before the thread starts, and cleared on the UI thread once the result is shown.
		uploadingPath = path;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = upload(path);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						uploadingPath = null;
						Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				});
			}
		}).start();
	}

	private static String upload(String path) {
		HttpURLConnection connection = null;
		try {
			byte[] image = read(new FileInputStream(path));
			connection = (HttpURLConnection) new URL(RequestUrl.PORTRAIT_URL + UPLOAD_PORTRAIT).openConnection();
			// Each timeout is 10 seconds: one for connecting and one for each read.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "image/jpeg");
			connection.setRequestProperty("Authorization", new UserBasicInfo().getAuthorization());
			OutputStream out = connection.getOutputStream();
			out.write(image);
			out.close();
			// An error status of 400 or above makes getInputStream throw IOException, which ends
			// in the generic failure text.
			JSONObject reply = new JSONObject(new String(read(connection.getInputStream()), "UTF-8"));
			// Only StatusCode 0 counts as accepted. Any other code shows the server's Message, or
			// nothing after the colon when Message is absent.
			if (reply.getInt("StatusCode") == 0) {
				return "头像上传成功，等待审核";
			}
			return "头像上传失败：" + reply.optString("Message");
		} catch (IOException | JSONException e) {
			Log.e("AvatarUploader", "upload", e);
			return "头像上传失败";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reads until the end of the stream; the finally block closes the stream even when a
			// read fails.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static void onSaveInstanceState(Bundle outState) {
		outState.putString("uploadingPath", uploadingPath);
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		uploadingPath = savedInstanceState.getString("uploadingPath");
	}
}
