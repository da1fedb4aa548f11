package standin.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

import standin.Settings;

/**
 * Stand-in server (not the product's code): one small program on this machine's loopback address,
 * at the port of stubs/settings.properties (1505, the code's debug port), that answers the services
 * the SDK calls, in memory, seeded from stubs/users.json. The code's debug host names reach it
 * through the JVM setting -Djdk.net.hosts.file=stubs/hosts. Tests start it in-process.
 */
public final class StandInServer {
	private static HttpServer server;
	private static ServerData data;
	private static ChatService chat;

	private StandInServer() {
	}

	/** Starts the server in this process once; later calls give the running one's data. */
	public static synchronized ServerData start() throws IOException {
		if (server == null) {
			data = new ServerData();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
			server.setExecutor(Executors.newCachedThreadPool());
			new PortraitService(data).register(server);
			new ImageService().register(server);
			(chat = new ChatService(data)).register(server);
			new FriendService(data).register(server);
			server.start();
		}
		return data;
	}

	/** Stops the server (for a test of an unreachable server); the next start() starts it again. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The chat service of the running server (ChatService.sendText, sendCmd). */
	public static ChatService chat() {
		return chat;
	}

	/** Whether something already listens on the server's port (another process, say). */
	public static boolean isListening() {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port())) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static int port() {
		return Settings.getInt("server.port", 1505);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in server listening on port " + port());
	}
}
