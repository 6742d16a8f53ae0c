// Stand-in for the cross-promotion (CPS) server that com.seltarex.cps.internal.request.CpsRequestFactory posts
// to. Answers from a JSON data file (an array of flat app objects): POST /apps (all), /appoftheday (one per day),
// /dialogapp (the next one each call); 400 without cpsAppId, 404 for other paths, 503 when the data cannot be read.
// Start: java stubs/server/CpsServer.java [port=8089] [dataFile=stubs/cps-apps.json]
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpsServer implements HttpHandler {

	private static final Pattern APP = Pattern.compile("\\{[^{}]*\\}");

	private final HttpServer server;

	private final String dataFile;

	private int dialogCount;

	public CpsServer(int port, String dataFile) throws IOException {
		this.dataFile = dataFile;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		new CpsServer(port, args.length > 1 ? args[1] : "stubs/cps-apps.json").start();
		System.out.println("CpsServer on http://localhost:" + port + "/");
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String endPoint = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> fields = parseForm(exchange.getRequestBody());
		System.out.println("CpsServer " + endPoint + " " + fields);
		List<String> apps = loadApps();
		int status = 200;
		String body;
		if (!"POST".equals(exchange.getRequestMethod()) || !endPoint.matches("apps|appoftheday|dialogapp")) {
			status = 404;
			body = "unknown endpoint: " + endPoint;
		} else if (fields.get("cpsAppId") == null || fields.get("cpsAppId").isEmpty()) {
			status = 400;
			body = "cpsAppId missing";
		} else if (apps.isEmpty()) {
			status = 503;
			body = "no app data";
		} else if (endPoint.equals("apps")) {
			body = "[" + String.join(",", apps) + "]";
		} else if (endPoint.equals("appoftheday")) {
			body = apps.get(LocalDate.now().getDayOfYear() % apps.size());
		} else {
			body = apps.get(dialogCount++ % apps.size());
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private List<String> loadApps() {
		List<String> apps = new ArrayList<String>();
		try {
			Matcher matcher = APP.matcher(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
			while (matcher.find()) {
				apps.add(matcher.group());
			}
		} catch (IOException e) {
			System.out.println("CpsServer cannot read " + dataFile + ": " + e);
		}
		return apps;
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}
}
