package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Stand-in for the charging and channel-access server (a billing and sign-in service, not
 * rebuilt), on 127.0.0.1:8080. It issues orders, takes the upload of paid orders, answers the
 * order-status query (unpaid unless a test called markPaid) and exchanges 360 login codes.
 */
public class ChannelServer {

	private static HttpServer sServer;
	private static int sOrders;
	private static boolean sRefuseLogon;
	private static final Set<String> sIssued = ConcurrentHashMap.newKeySet();
	private static final Set<String> sPaid = ConcurrentHashMap.newKeySet();

	public static synchronized void start() throws IOException {
		if (sServer != null) {
			return;
		}
		sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		sServer.createContext("/charging/order", ChannelServer::order);
		sServer.createContext("/charging/success", ChannelServer::success);
		sServer.createContext("/charging/query", ChannelServer::query);
		sServer.createContext("/channelaccess/qihu360Logon", ChannelServer::logon);
		sServer.start();
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
	}

	/** Test control: the order is paid. */
	public static void markPaid(String ssid) {
		sPaid.add(ssid);
	}

	/** Test control: login codes are refused. */
	public static void refuseLogon(boolean refuse) {
		sRefuseLogon = refuse;
	}

	/** How many orders were asked for. */
	public static synchronized int orders() {
		return sOrders;
	}

	private static void order(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String ssid;
		synchronized (ChannelServer.class) {
			ssid = q.get("pd") + "-" + System.currentTimeMillis() + "-" + (++sOrders);
		}
		sIssued.add(ssid);
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		try {
			JSONObject item = new JSONObject().put("product_id", q.get("pb"))
					.put("product_name", "item " + q.get("pb")).put("price", "6.00")
					.put("notify_url", base + "/charging/notify").put("app_name", "game " + q.get("pd"))
					.put("role_name", q.get("rn")).put("role_id", q.get("rd"))
					.put("qihoo_user_id", q.get("gu"));
			answer(ex, 200, new JSONObject().put("ssid", ssid).put("synquery", base + "/charging/query")
					.put("u", q.get("gu")).put("item360", item).toString());
		} catch (Exception e) {
			answer(ex, 500, e.toString());
		}
	}

	/** Accepts the uploaded orders that it issued and answers their ssids, comma separated. */
	private static void success(HttpExchange ex) throws IOException {
		String xml = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		StringBuilder accepted = new StringBuilder();
		Matcher m = Pattern.compile("<ssid>([^<]*)</ssid>").matcher(xml);
		while (m.find()) {
			if (sIssued.contains(m.group(1))) {
				accepted.append(accepted.length() == 0 ? "" : ",").append(m.group(1));
			}
		}
		answer(ex, 200, accepted.toString());
	}

	private static void query(HttpExchange ex) throws IOException {
		String ssid = query(ex.getRequestURI().getRawQuery()).get("ssid");
		answer(ex, 200, sPaid.contains(ssid) ? "success" : sIssued.contains(ssid) ? "fail" : "unknown");
	}

	private static void logon(HttpExchange ex) throws IOException {
		String code = query(ex.getRequestURI().getRawQuery()).get("code");
		boolean ok = !sRefuseLogon && code != null && !code.isEmpty();
		answer(ex, 200, "{\"hret\":\"" + (ok ? "0" : "1") + "\",\"id\":" + JSONObject.quote(ok ? "uid-" + code : "-1")
				+ ",\"token\":" + JSONObject.quote(ok ? "token-" + code : "-1") + "}");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static void answer(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
