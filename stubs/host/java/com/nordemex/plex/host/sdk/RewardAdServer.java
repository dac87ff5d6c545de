// Stand-in for the ad server of the reward SDK (net.talveren.reward.sdk, reward.example): one HTTPS server on
// 127.0.0.1 (the SDK's GreeHttpClient speaks HTTPS only) with a self-signed certificate for 127.0.0.1 kept in
// reward-server.p12 (made with keytool -genkeypair -alias reward -keyalg RSA -dname CN=127.0.0.1
// -ext san=ip:127.0.0.1 -storetype PKCS12 -storepass standin). The SDK reaches it through the system property
// greereward.server.
package com.nordemex.plex.host.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The reward ad server: GET /ad answers an ad's HTML, whose close link is the domain's /close. Each request is kept
 * as a line in {@link #requests}.
 */
public class RewardAdServer {
	/** The ad page: a link to the advertised shop and the close link. */
	public static final String adHtml = "<html><body style=\"background:#fff\">"
			+ "<a href=\"https://shop.example/item\"><h1>Sample ad</h1></a>"
			+ "<a href=\"close\">close</a></body></html>";
	private static final char[] password = "standin".toCharArray();

	/** One line per request, e.g. "GET /ad". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private HttpsServer server;
	private KeyStore keyStore;

	/**
	 * Runs the stand-in on the port given (e.g. 8443) until the process ends.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println(new RewardAdServer().start(Integer.parseInt(args[0])));
	}

	/**
	 * Starts it on 127.0.0.1 (port 0: any free port) and returns its address, e.g. "https://127.0.0.1:8443".
	 */
	public String start(int port) throws IOException, GeneralSecurityException {
		keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(RewardAdServer.class.getResourceAsStream("/reward-server.p12"), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				requests.add(exchange.getRequestMethod() + " " + path);
				byte[] body = ("/ad".equals(path) ? adHtml : "not found").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders("/ad".equals(path) ? 200 : 404, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return "https://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Makes this JVM's HTTPS connections trust the stand-in's certificate (what installing it on a device would do).
	 */
	public void trustCertificate() throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
	}

	public void stop() {
		server.stop(0);
	}
}
