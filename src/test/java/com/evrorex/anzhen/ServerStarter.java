package com.evrorex.anzhen;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the server replacement (stubs/server) on 127.0.0.1:80 once, before the tests run. */
public class ServerStarter extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		server.AppServer.start(80);
	}
}
