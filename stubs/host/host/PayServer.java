// Stand-in for the pay service (test.pay-service.example and www.pay-service.example on port 80;
// the hosts file points both here), a billing service, so it answers unpaid: /mch/api/index
// refuses every signature check unless a test's own call sets acceptSignature, and
// /downloads/apk/txipay.apk serves a small placeholder file, without its length when chunked is set,
// held back while holdApk is set.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

public class PayServer {
	/** Only a test's own call sets this. */
	public static volatile boolean acceptSignature = false;
	public static volatile boolean chunked = false;
	public static volatile boolean holdApk = false;
	/** Each request, as "path?query body", in order. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		acceptSignature = false;
		chunked = false;
		holdApk = false;
		requests.clear();
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", PayServer::handle);
			server.start();
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		requests.add(path + (query == null ? "" : "?" + query) + " "
				+ new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
		byte[] answer = null;
		if (path.equals("/mch/api/index")) {
			answer = (acceptSignature ? "{\"code\":\"1\",\"msg\":\"ok\"}"
					: "{\"code\":\"0\",\"msg\":\"签名验证失败\"}").getBytes("UTF-8");
		} else if (path.equals("/downloads/apk/txipay.apk")) {
			while (holdApk) {
				LockSupport.parkNanos(10000000);
			}
			answer = Files.readAllBytes(new File(AdServer.DATA, "pay/txipay.apk").toPath());
			if (chunked) {
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(answer);
				exchange.close();
				return;
			}
		}
		AdServer.respond(exchange, answer);
	}
}
