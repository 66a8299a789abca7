/*
 * Exercises the app's HTTP transactions against live servers. Synchronous calls fill in the result
 * directly, while the listener variants must report begin and then complete or error on the main
 * thread. listen() attaches a recorder and returns its list, which the asynchronous checks poll
 * until two calls have arrived. A closed local port supplies the connection failure, and a
 * throwaway local HttpServer supplies the SOAP replies.
 */
package com.evrorex.anzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.evrorex.anzhen.http.BaseTrans;
import com.evrorex.anzhen.http.CheckUpdateTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The HTTP layer: POST, GET and SOAP calls, each synchronous and with its listener. */
@RunWith(RobolectricTestRunner.class)
public class BaseTransTest {
	/**
	 * Local host by default; the server.address property moves the local sockets elsewhere.
	 */
	private static final String ADDRESS = System.getProperty("server.address", "127.0.0.1");

	/** Records the listener's calls, each of which must come on the main thread. */
	private static List<String> listen(InternetTrans<String> trans) {
		List<String> calls = new ArrayList<String>();
		trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {
			public void onBeginConnect(InternetTrans<String> t) {
				record("begin");
			}

			public void onComplete(InternetTrans<String> t) {
				record("complete");
			}

			public void onError(InternetTrans<String> t, Exception e) {
				record("error:" + e.getMessage());
			}

			private void record(String call) {
				// Fails the test if any listener call comes off the main looper.
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				calls.add(call);
			}
		});
		return calls;
	}

	@Test
	public void postsReachTheServerSynchronouslyOrThroughTheListener() {
		// Version 1.0 is older, so the reply names the newer package; 1.1 gets a bare code 1.
		CheckUpdateTrans older = new CheckUpdateTrans("1.0");
		List<String> calls = listen(older);
		older.doPost();
		TestSupport.waitFor(() -> calls.size() == 2);
		assertEquals("[begin, complete]", calls.toString());
		assertTrue(older.isSuccess() && older.getResult().contains("app-1.1.apk"));

		CheckUpdateTrans current = new CheckUpdateTrans("1.1");
		List<String> none = listen(current);
		// The synchronous call sets the result but fires no listener calls, so its list stays
		// empty.
		current.doPostSync();
		assertEquals("{\"code\":\"1\"}", current.getResult());
		assertTrue(current.isSuccess() && none.isEmpty());
	}

	@Test
	public void failedCallsReachOnError() throws Exception {
		BaseTrans<String> unknown = new BaseTrans<String>();
		// An unknown method name makes the server answer Not Found, which reaches onError as the
		// exception message.
		unknown.config("https://api.service.example/appapi/index.php", "no_such_method");
		List<String> calls = listen(unknown);
		unknown.doPost();
		TestSupport.waitFor(() -> calls.size() == 2);
		assertEquals("[begin, error:Not Found]", calls.toString());
		assertFalse(unknown.isSuccess());

		int closedPort;
		// Binding port 0 picks a free port, and closing the socket at once leaves a port with no
		// listener. The POST therefore fails to connect and yields the network error message.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(ADDRESS))) {
			closedPort = socket.getLocalPort();
		}
		unknown.setUrl("http://" + ADDRESS + ":" + closedPort + "/appapi/index.php");
		unknown.doPostSync();
		assertFalse(unknown.isSuccess());
		assertEquals("无法访问网络,请检查网络设置", unknown.getErrorMessage().getMessage());
	}

	@Test
	public void getsReachTheServerWithTheirParametersInTheAddress() {
		BaseTrans<String> check = new BaseTrans<String>();
		check.config("http://app-server.example/appapi/app_check.php");
		check.doGetSync();
		// A GET with no parameters must return exactly what the app-check endpoint produces.
		assertEquals(server.AppServer.appCheck(), check.getResult());

		CheckUpdateTrans version = new CheckUpdateTrans("1.1");
		// The added parameter has to travel in the query string for the GET to be answered like
		// the POST.
		version.publicParams.put("m", "version");
		List<String> calls = listen(version);
		version.doGet();
		TestSupport.waitFor(() -> calls.size() == 2);
		assertEquals("[begin, complete]", calls.toString());
		assertEquals("{\"code\":\"1\"}", version.getResult());
	}

	@Test
	public void webServiceCallsSendAnEnvelopeAndReadTheReply() throws Exception {
		HttpServer soap = HttpServer.create(new InetSocketAddress(ADDRESS, 0), 0);
		soap.createContext("/", ex -> {
			String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Pulls the v value from inside the version element of the request envelope, so the
			// reply proves which parameter was sent.
			Matcher v = Pattern.compile("<version[^>]*>.*<v>([^<]*)</v>").matcher(request);
			v.find();
			byte[] reply = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><versionResponse>"
					+ "<return>latest for " + v.group(1) + "</return></versionResponse></s:Body></s:Envelope>")
					.getBytes(StandardCharsets.UTF_8);
			// The declared length matches the body, so the client reads the whole reply and stops.
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		soap.start();
		try {
			// Port 0 let the system choose; the actual port is read back here.
			String url = "http://" + ADDRESS + ":" + soap.getAddress().getPort() + "/service";
			CheckUpdateTrans sync = new CheckUpdateTrans("1.0");
			sync.setUrl(url);
			sync.doWebServiceSync();
			assertTrue(sync.isSuccess());
			assertEquals("latest for 1.0", sync.getResult());

			CheckUpdateTrans async = new CheckUpdateTrans("2.5");
			async.setUrl(url);
			List<String> calls = listen(async);
			async.doWebService();
			TestSupport.waitFor(() -> calls.size() == 2);
			assertEquals("[begin, complete]", calls.toString());
			assertEquals("latest for 2.5", async.getResult());
		} finally {
			// Stopped in finally with no delay, so a failed assertion never leaves the server
			// running.
			soap.stop(0);
		}
	}
}
