package com.hyphenate.chat;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Hyphenate chat SDK (not its code): a body with a file, kept at localUrl on this
 * device and at remoteUrl on the server, where the secret fetches it.
 */
public abstract class EMFileMessageBody extends EMMessageBody {

	public enum EMDownloadStatus {
		DOWNLOADING, SUCCESSED, FAILED, PENDING
	}

	private String fileName;
	private String localUrl;
	private String remoteUrl;
	private String secret;

	EMFileMessageBody(File file) {
		if (file != null) {
			fileName = file.getName();
			localUrl = file.getAbsolutePath();
		}
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	@Override
	void write(JSONObject json) throws JSONException {
		json.put("fileName", fileName).put("remoteUrl", remoteUrl).put("secret", secret);
	}

	void readFile(JSONObject json) {
		fileName = json.optString("fileName", null);
		remoteUrl = json.optString("remoteUrl", null);
		secret = json.optString("secret", null);
	}
}
