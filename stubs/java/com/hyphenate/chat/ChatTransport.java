package com.hyphenate.chat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Settings;

/**
 * Stand-in for the Hyphenate chat SDK (not its code): the client's link to the stand-in chat
 * server (standin.server.ChatService) at the setting chat.server. Calls answer JSON with "error"
 * 0 on success, else a Hyphenate error code and "message".
 */
final class ChatTransport {
	/** Hyphenate's error code of a failed network call. */
	static final int NETWORK_ERROR = 2;
	/** Login, sends and joins, one at a time in order. */
	static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(ChatTransport::daemon);
	/** Downloads and the receiving loop. */
	static final ExecutorService POOL = Executors.newCachedThreadPool(ChatTransport::daemon);

	private ChatTransport() {
	}

	private static Thread daemon(Runnable runnable) {
		Thread thread = new Thread(runnable, "chat-standin");
		thread.setDaemon(true);
		return thread;
	}

	static JSONObject call(String path, String token, JSONObject body) throws IOException {
		return send(Settings.get("chat.server", "") + path, token, "application/json",
				body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Uploads a file; the reply names its "url" and "secret". */
	static JSONObject upload(File file, String token) throws IOException {
		return send(Settings.get("chat.server", "") + "/chat/files", token, "application/octet-stream",
				Files.readAllBytes(file.toPath()));
	}

	private static JSONObject send(String url, String token, String type, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		if (token != null) {
			connection.setRequestProperty("Token", token);
		}
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", type);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
		}
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException("not a JSON reply from " + url, e);
		} finally {
			connection.disconnect();
		}
	}

	/** Fetches url with the headers into file. */
	static void download(String url, Map<String, String> headers, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if (header.getValue() != null) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		file.getParentFile().mkdirs();
		try (InputStream in = connection.getInputStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			connection.disconnect();
		}
	}
}
