/*
 * Tests the password reset flow against the test server. The first test registers an account,
 * reaches the reset screen through the login screen's forget link, and sends the reset. It then
 * reads the newest password mailed to that address from the server's outbox file and logs in with
 * it, expecting the user center. The other tests cover the app's own empty and format checks, and
 * the two refusals that come back from the server.
 */
package com.evrorex.anzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Resetting the password from the login screen; the mailed password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPswActivityTest {

	@Before
	public void setUp() {
		// Clears the static login state in MainApplication so that no test inherits a login from
		// an earlier one.
		TestSupport.logout();
	}

	@Test
	public void resetsFromLoginAndTheMailedPasswordLogsIn() throws Exception {
		String email = TestSupport.register("王五", "oldpass1");
		LoginActivity login = TestSupport.start(LoginActivity.class);
		TestSupport.click(login, R.id.tv_login_forget_psw);
		// Replaying the intent the forget link started gives ResetPswActivity the same intent it
		// gets in the app.
		Intent open = shadowOf(login).getNextStartedActivity();
		ResetPswActivity reset = Robolectric.buildActivity(ResetPswActivity.class, open).setup().get();
		TestSupport.type(reset, R.id.et_reset_email, email);
		TestSupport.click(reset, R.id.btn_reset_psw_send);
		// The send runs off the main thread, so this idles the main looper until the success toast
		// shows, for up to 15 seconds.
		TestSupport.waitForToast("邮件发送成功, 请注意查收");

		Intent started = TestSupport.login(email, mailedPassword(email));
		assertEquals(UserCenter.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void checksTheEmailBeforeSending() {
		ResetPswActivity reset = TestSupport.start(ResetPswActivity.class);
		TestSupport.click(reset, R.id.btn_reset_psw_send);
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		TestSupport.type(reset, R.id.et_reset_email, "someone.test.com");
		TestSupport.click(reset, R.id.btn_reset_psw_send);
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		// Exactly two toasts: one for each rejected click, and nothing else shown by then.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void serverRefusalsToastOnTheScreen() throws Exception {
		ResetPswActivity reset = TestSupport.start(ResetPswActivity.class);
		// A dotted address passes the app's check and reaches the server.
		TestSupport.type(reset, R.id.et_reset_email, "first.last." + TestSupport.newEmail());
		TestSupport.click(reset, R.id.btn_reset_psw_send);
		TestSupport.waitForToast("邮箱没有注册记录");

		// An outbox the server can't write to: the mail is not sent.
		String outbox = System.getProperty("server.outbox");
		// The old value is saved first so the finally block can restore it, or clear it if it was
		// unset, because later tests and mailedPassword read the same property.
		System.setProperty("server.outbox", System.getProperty("java.io.tmpdir"));
		try {
			TestSupport.type(reset, R.id.et_reset_email, TestSupport.register("王五", "oldpass1"));
			TestSupport.click(reset, R.id.btn_reset_psw_send);
			TestSupport.waitForToast("邮件发送失败");
		} finally {
			if (outbox == null) {
				System.clearProperty("server.outbox");
			} else {
				System.setProperty("server.outbox", outbox);
			}
		}
	}

	/** The new password in the last mail the server wrote to this address (see AccountApi). */
	private static String mailedPassword(String email) throws Exception {
		// If the property is unset, this falls back to anzhen-outbox.txt in java.io.tmpdir.
		String path = System.getProperty("server.outbox",
				new File(System.getProperty("java.io.tmpdir"), "anzhen-outbox.txt").getPath());
		String mails = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		// Pattern.quote keeps the dots of the address literal, and the lazy [\s\S]*? stops at the
		// first 新密码是： after that To line, capturing the word characters that follow.
		Matcher mail = Pattern.compile("To: " + Pattern.quote(email) + "\n[\\s\\S]*?新密码是：(\\w+)").matcher(mails);
		String password = null;
		// Keeps the last match, so when several mails went to this address the newest password
		// wins.
		while (mail.find()) {
			password = mail.group(1);
		}
		assertTrue("no mail to " + email, password != null);
		return password;
	}
}
