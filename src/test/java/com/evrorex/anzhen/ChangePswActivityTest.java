/*
 * Drives the change-password screen through submit(), which opens a fresh screen, fills the three
 * fields and presses commit. The tests cover a change the server accepts, confirmed by later
 * logins, each local rule's toast, and an old password the server turns down.
 */
package com.evrorex.anzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrorex.anzhen.application.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the password, its checks and the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class ChangePswActivityTest {

	@Before
	public void setUp() {
		TestSupport.logout();
	}

	private static ChangePswActivity submit(String old, String psw, String confirm) {
		// A new screen per call keeps one case's input out of the next.
		ChangePswActivity screen = TestSupport.start(ChangePswActivity.class);
		TestSupport.type(screen, R.id.et_change_psw_orignal, old);
		TestSupport.type(screen, R.id.et_change_psw_psw, psw);
		TestSupport.type(screen, R.id.et_change_psw_confirm_psw, confirm);
		TestSupport.click(screen, R.id.btn_change_psw_commit);
		return screen;
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		String email = TestSupport.register("赵六", "oldpsw1");
		TestSupport.login(email, "oldpsw1");
		submit("oldpsw1", "newpsw2", "newpsw2");
		TestSupport.waitForToast("修改密码成功");
		TestSupport.logout();

		LoginActivity login = TestSupport.start(LoginActivity.class);
		TestSupport.type(login, R.id.et_login_email, email);
		TestSupport.type(login, R.id.et_login_psw, "oldpsw1");
		TestSupport.click(login, R.id.ib_login_login);
		TestSupport.waitForToast("密码错误");
		// The old password now fails and leaves the app logged out.
		assertFalse(MainApplication.ISLOGIN);

		// login returns the intent it ended on, and reaching the user centre means the new
		// password works.
		assertEquals(UserCenter.class.getName(),
				TestSupport.login(email, "newpsw2").getComponent().getClassName());
	}

	@Test
	public void eachRuleShowsItsToastBeforeAnythingIsSent() {
		// A lone space counts as an empty confirm, and four-character passwords fail the length
		// rules; each row leaves exactly one rule broken.
		String[][] cases = {
				{ "", "newpsw2", "newpsw2", "密码不能为空" },
				{ "oldpsw1", "", "newpsw2", "新密码不能为空" },
				{ "oldpsw1", "newpsw2", " ", "确认密码不能为空" },
				{ "old1", "newpsw2", "newpsw2", "原密码长度不正确" },
				{ "oldpsw1", "new2", "new2", "新密码长度不正确" },
				{ "oldpsw1", "newpsw2", "newpsw3", "两次新密码输入不一致" } };
		for (String[] c : cases) {
			// Reset so the latest toast can only come from this submit.
			ShadowToast.reset();
			submit(c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void wrongOldPasswordIsRefusedByTheServer() throws Exception {
		String email = TestSupport.register("钱七", "oldpsw1");
		TestSupport.login(email, "oldpsw1");
		submit("notmine1", "newpsw2", "newpsw2");
		TestSupport.waitForToast("修改密码失败");
		TestSupport.logout();
		// Logging in with the old password again shows the refused change left it in place.
		TestSupport.login(email, "oldpsw1");
	}
}
