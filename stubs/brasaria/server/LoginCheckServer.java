package brasaria.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game's login-check server, which can't be had here. A check passes when
 * accessToken and the uid (Uid or userId) are non-empty: it answers code 0, a user id made from
 * the platform id and the uid, and a new token; otherwise code 1.
 * Start: java -cp target/classes brasaria.server.LoginCheckServer [port, 8080]
 */
public class LoginCheckServer {
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			String uid = form.containsKey("Uid") ? form.get("Uid") : form.get("userId");
			boolean ok = uid != null && !uid.isEmpty() && form.get("accessToken") != null && !form.get("accessToken").isEmpty();
			String answer = ok ? "{\"code\":0,\"userId\":\"" + form.get("platformId") + "_" + uid + "\",\"token\":\"" + UUID.randomUUID() + "\"}" : "{\"code\":1}";
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("login-check server on http://127.0.0.1:" + port + "/logincheck");
	}
}
