package standin.server;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.Settings;

/**
 * Stand-in server's image files (not the product's code): GET /images/&lt;name&gt; serves the file
 * &lt;name&gt; of stubs/images (setting images.dir), such as the seed users' portraits. A CDN style
 * suffix "@!&lt;format&gt;" that the image loader adds is dropped: the file is served as it is.
 */
public final class ImageService {
	public void register(HttpServer server) {
		server.createContext("/images/", this::image);
	}

	private void image(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/images/".length());
		int style = name.indexOf("@!");
		if (style >= 0) {
			name = name.substring(0, style);
		}
		File file = new File(Settings.get("images.dir", "stubs/images"), name);
		if (name.isEmpty() || name.contains("/") || name.startsWith(".") || !file.isFile()) {
			Http.send(exchange, 404, "text/plain", "no such image".getBytes());
			return;
		}
		String type = URLConnection.guessContentTypeFromName(name);
		Http.send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
	}
}
