// Stand-in for the ad servers the code names (ApiClient's RPC at ads.gamead.example:8080 and the
// ad config at ads.gamestudio.example:8080; the hosts file points both here): one plain server on
// 127.0.0.1:8080 answering from the data files in stubs/host/data, keyed by the last part of the
// path. submitInstall and submitActiveUser are only recorded.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {
	public static final File DATA = new File("stubs/host/data");
	/** The answers, by the last part of the path; a try or a test may change them. */
	public static final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
	/** Each request, as "name?query body", in order. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer server;

	/** Starts the server once and sets its answers back to the data files. */
	public static synchronized void start() throws IOException {
		answers.clear();
		requests.clear();
		for (File file : DATA.listFiles()) {
			if (file.isFile()) {
				answers.put(file.getName(), Files.readAllBytes(file.toPath()));
			}
		}
		for (File file : new File(DATA, "images").listFiles()) {
			answers.put(file.getName(), Files.readAllBytes(file.toPath()));
		}
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
			server.createContext("/", AdServer::handle);
			server.start();
		}
	}

	public static void answer(String name, String body) {
		answers.put(name, body.getBytes());
	}

	public static List<String> requestsTo(String name) {
		List<String> result = new ArrayList<String>();
		synchronized (requests) {
			for (String request : requests) {
				if (request.startsWith(name + "?") || request.startsWith(name + " ")) {
					result.add(request);
				}
			}
		}
		return result;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String query = exchange.getRequestURI().getQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		requests.add(name + (query == null ? "" : "?" + query) + " " + body);
		byte[] answer = name.startsWith("submit") ? "{}".getBytes() : answers.get(name);
		respond(exchange, answer);
	}

	static void respond(HttpExchange exchange, byte[] answer) throws IOException {
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		}
		exchange.close();
	}
}
