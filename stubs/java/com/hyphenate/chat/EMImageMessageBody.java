package com.hyphenate.chat;

import android.graphics.BitmapFactory;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Hyphenate chat SDK (not its code): an image body, its file, size and thumbnail.
 * The stand-in server makes no thumbnails: the thumbnail is the image itself.
 */
public class EMImageMessageBody extends EMFileMessageBody {
	private String thumbnailUrl;
	private String thumbnailSecret;
	private String thumbnailLocalPath;
	private EMDownloadStatus thumbnailStatus = EMDownloadStatus.PENDING;
	private int width;
	private int height;

	public EMImageMessageBody(File file) {
		this(file, file);
	}

	public EMImageMessageBody(File file, File thumbnail) {
		super(file);
		thumbnailLocalPath = thumbnail.getAbsolutePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		width = Math.max(options.outWidth, 0);
		height = Math.max(options.outHeight, 0);
	}

	EMImageMessageBody(int width, int height) {
		super(null);
		this.width = width;
		this.height = height;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getThumbnailSecret() {
		return thumbnailSecret;
	}

	public void setThumbnailSecret(String thumbnailSecret) {
		this.thumbnailSecret = thumbnailSecret;
	}

	public String thumbnailLocalPath() {
		return thumbnailLocalPath;
	}

	void setThumbnailLocalPath(String thumbnailLocalPath) {
		this.thumbnailLocalPath = thumbnailLocalPath;
	}

	public EMDownloadStatus thumbnailDownloadStatus() {
		return thumbnailStatus;
	}

	void setThumbnailDownloadStatus(EMDownloadStatus status) {
		thumbnailStatus = status;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	void write(JSONObject json) throws JSONException {
		super.write(json);
		json.put("thumbnailUrl", thumbnailUrl).put("thumbnailSecret", thumbnailSecret).put("width", width)
				.put("height", height);
	}
}
