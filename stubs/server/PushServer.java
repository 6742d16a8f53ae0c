// Stand-in for the push notification service that com.seltarex.pns.PnsClient posts to: takes the
// register/unregister form posts under /pns/ and keeps the registered tokens in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer implements HttpHandler {
	public static final String BASE = "/pns/";

	public final Map<String, Map<String, String>> tokens = new ConcurrentHashMap<String, Map<String, String>>();

	private final HttpServer server;

	public PushServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(BASE, this);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String endPoint = exchange.getRequestURI().getPath().substring(BASE.length());
		Map<String, String> fields = parseForm(exchange.getRequestBody());
		System.out.println("PushServer " + endPoint + " " + fields);
		String token = fields.get("token");
		int status = 200;
		if (!"POST".equals(exchange.getRequestMethod()) || !endPoint.matches("register|unregister")) {
			status = 404;
		} else if (token == null || token.isEmpty()) {
			status = 400;
		} else if (endPoint.equals("register")) {
			tokens.put(token, fields);
		} else {
			tokens.remove(token);
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			if (!name.isEmpty()) {
				fields.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		new PushServer(port).start();
		System.out.println("PushServer: -Dpns.url=http://localhost:" + port + BASE);
	}
}
