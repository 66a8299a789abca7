/*
 * Checks the application's crash handling. onCreate installs a default uncaught-exception handler
 * that writes a log under files/crash and then passes the exception on to the handler it found. A
 * fake handler put in place first records what gets passed on, and the handler from before the
 * test is restored afterwards.
 */
package com.evrorex.anzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evrorex.anzhen.application.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** An uncaught exception is recorded, then handed on to the handler there was before. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	/**
	 * Captured when the test instance is built, before any handler is replaced.
	 */
	private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(original);
	}

	@Test
	public void recordsTheCrashThenHandsItOn() throws Exception {
		Throwable[] handedOn = new Throwable[1];
		// Must be installed before onCreate, so the app's handler finds it as the one to pass
		// exceptions on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
		MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
		application.onCreate();

		RuntimeException crash = new IllegalStateException("boom in test");
		// Calls the installed handler directly instead of crashing a thread.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

		assertSame(crash, handedOn[0]);
		File[] logs = new File(application.getFilesDir(), "crash").listFiles();
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("IllegalStateException: boom in test"));
	}
}
