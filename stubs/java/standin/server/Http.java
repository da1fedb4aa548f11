package standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in server's HTTP helpers (not the product's code): request bodies and queries in, JSON and
 * files out. The SDK's POSTs carry a bogus "Content-Encoding: UTF-8" header, which is ignored.
 */
public final class Http {
	private Http() {
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			return in.readAllBytes();
		}
	}

	/** The request's JSON body, or an empty object when there is none. */
	public static JSONObject json(HttpExchange exchange) throws IOException {
		String text = new String(body(exchange), StandardCharsets.UTF_8).trim();
		try {
			return text.isEmpty() ? new JSONObject() : new JSONObject(text);
		} catch (JSONException e) {
			throw new IOException("not a JSON body: " + text, e);
		}
	}

	/** The query's parameters, decoded. */
	public static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new LinkedHashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** The SDK's reply envelope {"StatusCode", "Message", "Data"}. */
	public static JSONObject envelope(int statusCode, String message, Object data) {
		try {
			return new JSONObject().put("StatusCode", statusCode).put("Message", message)
					.put("Data", data == null ? JSONObject.NULL : data);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void send(HttpExchange exchange, JSONObject json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}
}
