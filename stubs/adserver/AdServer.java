/*
 * Stand-in for the ad server that com.l.adlib_android calls, which can't be had here: it
 * serves the ads of the given ids on 127.0.0.1, reached as the JVM's HTTP proxy, answers by
 * path alone and records each request as "METHOD path?query body".
 * Run alone: java -cp target/classes adserver.AdServer PORT [AD_ID ...]
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer implements HttpHandler {

	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final int[] adIds;
	private final HttpServer server;

	public AdServer(int port, int... adIds) throws IOException {
		this.adIds = adIds;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
		requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body);
		String here = "http://" + ex.getRequestHeaders().getFirst("Host");

		String answer = "ok";
		if (path.endsWith("/GetAd2") && adIds.length == 0) {
			answer = "{\"adId\":-2,\"defaultPage\":\"<html><body>lsense</body></html>\"}";
		} else if (path.endsWith("/GetAd2")) {
			// 位置从1数起,最后一个之后再从头开始
			int i = Integer.parseInt(param(body, "lastPosition")) % adIds.length;
			String bodyUrl = URLEncoder.encode(here + "/AdBody?adId=" + adIds[i], "UTF-8");
			answer = "{\"adId\":" + adIds[i] + ",\"adKey\":" + adIds[i] + ",\"adType\":\"cpm\",\"position\":"
					+ (i + 1) + ",\"bodyUrl\":\"" + bodyUrl + "\"}";
		} else if (path.equals("/AdBody")) {
			answer = "[{\"clickUrl\":\"" + here + "/Click?ad=" + param(query, "adId") + "\"}]";
		}
		byte[] bytes = answer.getBytes("UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static String param(String params, String name) {
		for (String pair : params.split("&"))
			if (pair.startsWith(name + "="))
				return pair.substring(name.length() + 1);
		return "0";
	}

	public static void main(String[] args) throws IOException {
		int[] adIds = new int[args.length - 1];
		for (int i = 1; i < args.length; i++)
			adIds[i - 1] = Integer.parseInt(args[i]);
		new AdServer(Integer.parseInt(args[0]), adIds);
	}
}
