// Stand-in for the servers of the UTracking SDK (jp.co.fentetia.sdk): the tracking server (tracking.example:
// /sb/app/notice, /sb/app/init, /sb/app/log) and the affiliate server (affiliate.example: /te/action), as one plain
// HTTP server on 127.0.0.1. The SDK reaches it through the system property utracking.server.
package com.nordemex.plex.host.sdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The UTracking servers: answers the notice, sends the browser visit back to the app by its deep link, takes log
 * events and conversions, and keeps a line for each request in {@link #requests}.
 */
public class TrackingServer {
	/** The deep link the browser visit returns to. */
	public static final String deepLink = "plex://deeplink.example/";

	/** One line per request, e.g. "notice ad=startup&apptoken=T&uid=U&tid=". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** uids that have come through the browser visit. */
	private final Set<String> visited = Collections.synchronizedSet(new HashSet<String>());
	private HttpServer server;
	private int sessions;

	/**
	 * Runs the stand-in on the port given (e.g. 8081) until the process ends.
	 */
	public static void main(String[] args) throws IOException {
		System.out.println(new TrackingServer().start(Integer.parseInt(args[0])));
	}

	/**
	 * Starts it on 127.0.0.1 (port 0: any free port) and returns its address, e.g. "http://127.0.0.1:8081".
	 */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/sb/app/notice", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> data = data(exchange);
				requests.add("notice " + data.get("raw"));
				int opened = visited.contains(data.get("uid")) ? 1 : 0;
				reply(exchange, 200, "{\"result\":\"0\",\"opened\":" + opened + ",\"month\":\""
						+ new SimpleDateFormat("yyyyMM").format(new Date()) + "\"}");
			}
		});
		server.createContext("/sb/app/init", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> data = data(exchange);
				requests.add("init " + data.get("raw"));
				visited.add(data.get("uid"));
				int n;
				synchronized (TrackingServer.this) {
					n = ++sessions;
				}
				exchange.getResponseHeaders().set("Location",
						deepLink + "?service=1&result=0&sessionid=session" + n + "&mopoa=mopoa" + n);
				reply(exchange, 302, "");
			}
		});
		server.createContext("/sb/app/log", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
				for (JsonElement e : body.getAsJsonArray()) {
					JsonObject event = e.getAsJsonObject();
					requests.add("log event=" + event.get("event").getAsString() + " uid=" + event.get("uid").getAsString()
							+ " sessionid=" + event.get("sessionid").getAsString());
				}
				reply(exchange, 200, "{\"result\":\"0\"}");
			}
		});
		server.createContext("/te/action", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.add("action " + exchange.getRequestURI().getRawQuery());
				reply(exchange, 200, "{\"result\":\"0\"}");
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The query parameter "data" (Base64 of "ad=...&apptoken=...&uid=..."): its fields, and "raw" the whole text.
	 */
	private static Map<String, String> data(HttpExchange exchange) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		String data = URLDecoder.decode(query.substring(query.indexOf("data=") + 5), "UTF-8");
		String raw = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
		map.put("raw", raw);
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
