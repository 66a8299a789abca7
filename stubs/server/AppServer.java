/*
 * Stand-in for the app's backend, which can't be had: a small working replacement that answers
 * the app's form POSTs to /appapi/index.php and /appapi/test.php (the method in "m"), the GET of
 * /appapi/app_check.php and the files it writes under /files/. It keeps its data in memory while
 * it runs and computes every answer from what it was sent. The host names the app uses are pointed
 * at this machine with -Djdk.net.hosts.file=stubs/hosts. The API answers over HTTPS only, with a
 * self-signed certificate for those names that keytool makes at start (keyStore); the app check
 * and the files are served over plain HTTP as well.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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
	/** The PKCS12 key store (password KEY_PASSWORD) whose certificate the HTTPS port serves; clients trust it. */
	public static String keyStore;
	public static final String KEY_PASSWORD = "changeit";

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

	/** Starts the server on port (HTTP) and tlsPort (HTTPS) of the address server.address (127.0.0.1 unless set), once. */
	public static synchronized void start(int port, int tlsPort) throws Exception {
		if (httpServer != null) {
			return;
		}
		String address = System.getProperty("server.address", "127.0.0.1");
		httpServer = HttpServer.create(new InetSocketAddress(address, port), 50);

		keyStore = Files.createTempDirectory("server-replacement").resolve("server.p12").toString();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", keyStore, "-storetype", "PKCS12", "-storepass", KEY_PASSWORD, "-alias", "server",
				"-keyalg", "RSA", "-validity", "3650", "-dname", "CN=server replacement", "-ext",
				"SAN=dns:localhost,dns:clinic-service.example,dns:api.service.example,dns:app-server.example,dns:res.app-vendor.example")
				.inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore)) {
			store.load(in, KEY_PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, KEY_PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(address, tlsPort), 50);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer server : new HttpServer[] { httpServer, httpsServer }) {
			server.createContext("/", AppServer::handle);
			server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			server.start();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		int tlsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
		start(port, tlsPort);
		System.out.println("server replacement listening on port " + port + ", HTTPS on " + tlsPort
				+ " with the certificate in " + keyStore);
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
			} else if ((path.equals("/appapi/index.php") || path.equals("/appapi/test.php")) && ex instanceof HttpsExchange) {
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
