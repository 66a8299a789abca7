/*
 * Exercises LoginActivity: email and password login with the remembered-account option, the
 * screen's own checks, the server's refusals, and QQ and Sina logins. An unknown QQ or Sina
 * identity goes on to RegistActivity with a "type" extra to complete the account; complete() fills
 * that form and commits it. Once bound, the same identity logs straight in. Where Robolectric does
 * not run the next step itself, a test starts the started activity or passes its result back.
 * MainApplication's ISLOGIN, ACCOUNT_ID and CURRENT_USER are read to confirm who is logged in.
 */
package com.evrorex.anzhen;

import static com.evrorex.anzhen.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.evrorex.anzhen.application.MainApplication;
import com.weibo.sina.AuthorizeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Logging in with email and password and with QQ or Sina, with the login rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		TestSupport.logout();
	}

	@Test
	public void logsInToUserCenterAndRefillsTheRememberedAccount() throws Exception {
		String email = TestSupport.register("张三", "secret1");
		LoginActivity login = TestSupport.start(LoginActivity.class);
		TestSupport.type(login, R.id.et_login_email, email);
		TestSupport.type(login, R.id.et_login_psw, "secret1");
		// Ticking remember is what makes the fresh login screen below refill email and password.
		TestSupport.click(login, R.id.layout_login_remember);
		TestSupport.click(login, R.id.ib_login_login);

		Intent started = TestSupport.waitForStarted(login);
		assertEquals(UserCenter.class.getName(), started.getComponent().getClassName());
		assertTrue(MainApplication.ISLOGIN);
		// A successful login finishes the login screen after starting UserCenter.
		assertTrue(login.isFinishing());
		UserCenter center = Robolectric.buildActivity(UserCenter.class, started).setup().get();
		assertEquals("张三", text(center, R.id.tv_center_user_name));

		LoginActivity again = TestSupport.start(LoginActivity.class);
		assertEquals(email, text(again, R.id.et_login_email));
		assertEquals("secret1", text(again, R.id.et_login_psw));
		assertTrue(((RadioButton) again.findViewById(R.id.cb_login_remember)).isChecked());
	}

	@Test
	public void checksEmailAndPasswordBeforeSending() {
		LoginActivity login = TestSupport.start(LoginActivity.class);
		// The checks run in order, empty email, then empty password, then email format, and each
		// failure toasts without sending.
		TestSupport.click(login, R.id.ib_login_login);
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		TestSupport.type(login, R.id.et_login_email, "someone@test.com");
		TestSupport.click(login, R.id.ib_login_login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		TestSupport.type(login, R.id.et_login_email, "someone.test.com");
		TestSupport.type(login, R.id.et_login_psw, "secret1");
		TestSupport.click(login, R.id.ib_login_login);
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		// None of the failed checks logged in or started a screen.
		assertFalse(MainApplication.ISLOGIN);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void serverRefusalsToastOnTheScreen() throws Exception {
		String email = TestSupport.register("张三", "secret1");
		LoginActivity login = TestSupport.start(LoginActivity.class);
		// A fresh address no account uses, so the server refuses it as unregistered.
		TestSupport.type(login, R.id.et_login_email, TestSupport.newEmail());
		TestSupport.type(login, R.id.et_login_psw, "secret1");
		TestSupport.click(login, R.id.ib_login_login);
		TestSupport.waitForToast("该邮箱尚未注册");
		TestSupport.type(login, R.id.et_login_email, email);
		TestSupport.type(login, R.id.et_login_psw, "wrong1");
		TestSupport.click(login, R.id.ib_login_login);
		TestSupport.waitForToast("密码错误");
		// The screen checks the format as the server does, so the server's -3 only comes back to
		// the call the login button makes once its own checks have passed.
		ReflectionHelpers.callInstanceMethod(login, "doLogin",
				ClassParameter.from(String.class, "bad@address"), ClassParameter.from(String.class, "secret1"));
		TestSupport.waitForToast("邮箱格式不正确");
		assertFalse(MainApplication.ISLOGIN);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void qqIdUnknownCompletesTheAccountThenTheBoundIdOpensUserCenter() {
		LoginActivity login = TestSupport.start(LoginActivity.class);
		TestSupport.click(login, R.id.tv_login_by_qq);
		Intent improve = TestSupport.waitForStarted(login);
		assertEquals(RegistActivity.class.getName(), improve.getComponent().getClassName());
		// The unknown QQ identity opens registration in completion mode, tagged "qq".
		assertEquals("qq", improve.getStringExtra("type"));
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, improve).setup().get();
		assertEquals("完善信息", text(regist, R.id.tv_title_bar_name));
		complete(regist, "李四");
		Intent center = TestSupport.waitForStarted(regist);
		assertEquals(UserCenter.class.getName(), center.getComponent().getClassName());
		assertTrue(MainApplication.ISLOGIN);
		assertEquals("李四", text(TestSupport.start(UserCenter.class, center), R.id.tv_center_user_name));
		String accountId = MainApplication.ACCOUNT_ID;
		assertFalse(accountId.isEmpty());
		// The account made through QQ has its current user's id equal to the account id, with pId
		// 0.
		assertEquals(accountId + " 0", MainApplication.CURRENT_USER.uId + " " + MainApplication.CURRENT_USER.pId);

		TestSupport.logout();
		LoginActivity again = TestSupport.start(LoginActivity.class);
		// The identity is now bound, so QQ goes straight to UserCenter for the same account.
		TestSupport.click(again, R.id.tv_login_by_qq);
		center = TestSupport.waitForStarted(again);
		assertEquals(UserCenter.class.getName(), center.getComponent().getClassName());
		assertEquals(accountId, MainApplication.ACCOUNT_ID);
		assertEquals(accountId + " 0", MainApplication.CURRENT_USER.uId + " " + MainApplication.CURRENT_USER.pId);
		assertEquals("李四", text(TestSupport.start(UserCenter.class, center), R.id.tv_center_user_name));
	}

	@Test
	public void sinaAuthorizesThenSignsInForTheScreenThatAskedForIt() {
		// The "from" extra names the screen that asked for the login; with it set, success goes
		// back instead of opening UserCenter.
		Intent fromResult = new Intent().putExtra("from", "StepSevenActivity");
		LoginActivity login = TestSupport.start(LoginActivity.class, fromResult);
		TestSupport.click(login, R.id.tv_login_by_sina);
		Intent authorize = shadowOf(login).getNextStartedActivity();
		assertEquals(AuthorizeActivity.class.getName(), authorize.getComponent().getClassName());
		Activity sina = Robolectric.buildActivity(AuthorizeActivity.class, authorize).setup().get();
		// Robolectric does not return the authorize screen's result by itself, so it is handed to
		// the login screen here.
		shadowOf(login).receiveResult(authorize, shadowOf(sina).getResultCode(), shadowOf(sina).getResultIntent());

		Intent improve = TestSupport.waitForStarted(login);
		assertEquals("sina", improve.getStringExtra("type"));
		// The asking screen's name is passed on to registration.
		assertEquals("StepSevenActivity", improve.getStringExtra("from"));
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, improve).setup().get();
		complete(regist, "周八");
		TestSupport.waitForToast("登录成功");
		// Registration finishes without starting UserCenter because the login came from another
		// screen.
		assertTrue(regist.isFinishing());
		assertNull(shadowOf(regist).getNextStartedActivity());
		String accountId = MainApplication.ACCOUNT_ID;

		// Now bound, and authorized already: Sina signs in at once and goes back.
		TestSupport.logout();
		LoginActivity again = TestSupport.start(LoginActivity.class, fromResult);
		TestSupport.click(again, R.id.tv_login_by_sina);
		// Two toasts in all: the registration's success earlier and this login's success.
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(accountId, MainApplication.ACCOUNT_ID);
		// The current user is the one made through Sina above, so the same bound identity signed
		// in.
		assertEquals("周八", MainApplication.CURRENT_USER.name);
	}

	/** Fills RegistActivity's form (birthday through its wheel) and commits it. */
	private static void complete(RegistActivity regist, String name) {
		TestSupport.type(regist, R.id.et_regist_email, TestSupport.newEmail());
		TestSupport.type(regist, R.id.et_regist_name, name);
		TestSupport.click(regist, R.id.btn_regist_birthday);
		// Accepts the birthday wheel's preset date as it opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
		TestSupport.type(regist, R.id.et_regist_psw, "secret1");
		TestSupport.type(regist, R.id.et_regist_confirm_psw, "secret1");
		TestSupport.click(regist, R.id.cb_regist_agreement);
		TestSupport.click(regist, R.id.btn_regist_commit);
	}
}
