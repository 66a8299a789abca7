/*
 * Stand-in for the app's backend, which can't be had: a small working replacement that answers
 * the app's form POSTs to /appapi/index.php and /appapi/test.php (the method in "m"), the GET of
 * /appapi/app_check.php and the files it writes under /files/. It keeps its data in memory while
 * it runs and computes every answer from what it was sent. The host names the app uses are pointed
 * at this machine with -Djdk.net.hosts.file=stubs/hosts.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {

	/** One method of the API: takes the form parameters, answers the reply body. */
	public interface Api {
		String call(Map<String, String> params) throws Exception;
	}

	/** An account, or a person added under one (pid is then the owner's userid, else "0"). */
	public static class Account {
		public String userid, pid = "0", email = "", password = "", name = "", sex = "", birthday = "",
				type = "", linkurl = "", connectid = "", from = "";
	}

	public static final String HOST = "http://res.app-vendor.example";
	public static final Map<String, Api> METHODS = new HashMap<String, Api>();
	/** Files served under /files/, by name. */
	public static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
	/** Accounts and added persons by userid, in the order they were made. */
	public static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();
	/** The flag GET /appapi/app_check.php answers: the JVM-wide setting server.appcheck, "0" unless set. */
	public static String appCheck() {
		return System.getProperty("server.appcheck", "0");
	}
	private static int nextId = 1000;
	private static HttpServer httpServer;

	static {
		AccountApi.register(METHODS);
		ReportApi.register(METHODS);
		RecordApi.register(METHODS);
	}

	public static synchronized String newId() {
		return String.valueOf(++nextId);
	}

	public static Account account(String userid) {
		synchronized (ACCOUNTS) {
			return userid == null ? null : ACCOUNTS.get(userid);
		}
	}

	/** Starts the server on port of the address server.address (127.0.0.1 unless set), once. */
	public static synchronized void start(int port) throws IOException {
		if (httpServer != null) {
			return;
		}
		httpServer = HttpServer.create(new InetSocketAddress(System.getProperty("server.address", "127.0.0.1"), port), 50);
		httpServer.createContext("/", AppServer::handle);
		httpServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		httpServer.start();
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("server replacement listening on port " + (args.length > 0 ? args[0] : "80"));
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "text/html; charset=utf-8";
		int status = 200;
		try {
			if (path.startsWith("/files/") && FILES.containsKey(path.substring(7))) {
				body = FILES.get(path.substring(7));
				type = path.endsWith(".pdf") ? "application/pdf" : "application/vnd.ms-excel";
			} else if (path.equals("/appapi/app_check.php")) {
				body = appCheck().getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/appapi/index.php") || path.equals("/appapi/test.php")) {
				Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
				params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
				Api api = METHODS.get(params.get("m"));
				if (api == null) {
					status = 404;
					body = "unknown method".getBytes(StandardCharsets.UTF_8);
				} else {
					body = api.call(params).getBytes(StandardCharsets.UTF_8);
				}
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** JSON 字符串 */
	public static String q(String s) {
		if (s == null) {
			return "\"\"";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<String, String>();
		if (form == null || form.isEmpty()) {
			return map;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
