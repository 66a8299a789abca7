package com.evrorex.anzhen;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the server replacement (stubs/server) on 127.0.0.1:80 and :443 once, before the tests run, and trusts its certificate. */
public class ServerStarter extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		server.AppServer.start(80, 443);
		System.setProperty("javax.net.ssl.trustStore", server.AppServer.keyStore);
		System.setProperty("javax.net.ssl.trustStorePassword", server.AppServer.KEY_PASSWORD);
	}
}
