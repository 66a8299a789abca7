/*
 * Tests registration. From LoginActivity the register button starts RegistActivity for a result.
 * Popups choose the user type and link, the date wheel sets the birthday, and a successful commit
 * returns a result that fills the login email and clears the password. Logging in afterwards shows
 * that the type, link, birthday and sex reached the server. Another test walks the client checks
 * in order, each one toasting before anything is sent, and a third shows that the server's refusal
 * of an already registered email leaves the screen open.
 */
package com.evrorex.anzhen;

import static com.evrorex.anzhen.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.ListView;

import com.evrorex.anzhen.application.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Registering from the login screen, its checks, and the server's refusal of a taken email. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

	@Before
	public void setUp() {
		TestSupport.logout();
	}

	@Test
	public void registersFromLoginAndReturnsWithTheEmailFilled() {
		LoginActivity login = TestSupport.start(LoginActivity.class);
		TestSupport.click(login, R.id.ib_login_regist);
		// Taken as a for-result start, so the request intent is kept and the result can be
		// delivered back to login later.
		ShadowActivity.IntentForResult toRegist = shadowOf(login).getNextStartedActivityForResult();
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, toRegist.intent).setup().get();
		assertEquals("注册", text(regist, R.id.tv_title_bar_name));

		TestSupport.click(regist, R.id.layout_regist_type);
		pickFromPopup(1);
		assertEquals("家庭用户", text(regist, R.id.tv_regist_user_type));
		TestSupport.click(regist, R.id.layout_regist_link);
		pickFromPopup(1);
		assertEquals("中国心血管病防治信息网", text(regist, R.id.tv_regist_url_name));
		TestSupport.click(regist, R.id.btn_regist_birthday);
		Dialog wheel = ShadowDialog.getLatestDialog();
		((DatePicker) wheel.findViewById(R.id.timePicker1)).updateDate(1980, 4, 6);
		wheel.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("1980-05-06", text(regist, R.id.btn_regist_birthday));
		String email = TestSupport.newEmail();
		TestSupport.type(regist, R.id.et_regist_email, email);
		TestSupport.type(regist, R.id.et_regist_name, "赵六");
		// The female button is stored as sex "0", which is checked after login below.
		TestSupport.click(regist, R.id.rb_regist_female);
		TestSupport.type(regist, R.id.et_regist_psw, "secret1");
		TestSupport.type(regist, R.id.et_regist_confirm_psw, "secret1");
		TestSupport.click(regist, R.id.cb_regist_agreement);
		TestSupport.click(regist, R.id.btn_regist_commit);

		TestSupport.waitForToast("注册成功");
		TestSupport.waitFor(regist::isFinishing);
		// A password typed before the result arrives shows that the result clears the field.
		TestSupport.type(login, R.id.et_login_psw, "typed before");
		// The two activities were built separately, so the result is handed back by hand.
		shadowOf(login).receiveResult(toRegist.intent, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
		assertEquals(email, text(login, R.id.et_login_email));
		assertEquals("", text(login, R.id.et_login_psw));

		// What was chosen reached the server with the account.
		TestSupport.login(email, "secret1");
		// Row 1 of the type popup arrives as account type "2", and row 1 of the link popup as link
		// page 1 on the test server's host.
		assertEquals("2", MainApplication.ACCOUNT_TYPE);
		assertEquals(AppServer.HOST + "/links/1.html", MainApplication.CURRENT_USER.linkurl);
		assertEquals("1980-05-06", MainApplication.CURRENT_USER.birthday);
		assertEquals("0", MainApplication.CURRENT_USER.sex);
	}

	@Test
	public void everyCheckToastsBeforeAnythingIsSent() {
		RegistActivity regist = TestSupport.start(RegistActivity.class);
		// Fields are filled one at a time, in the order the checks run, and each commit's latest
		// toast names the first check still failing.
		commitExpecting(regist, "邮箱不能为空");
		TestSupport.type(regist, R.id.et_regist_email, "someone.test.com");
		commitExpecting(regist, "邮箱格式不正确");
		// A longer well-formed address passes the format check, so the name check comes next.
		TestSupport.type(regist, R.id.et_regist_email, "first.last@mail.example.info");
		commitExpecting(regist, "姓名不能为空");
		TestSupport.type(regist, R.id.et_regist_email, TestSupport.newEmail());
		commitExpecting(regist, "姓名不能为空");
		TestSupport.type(regist, R.id.et_regist_name, "赵六");
		commitExpecting(regist, "请选择出生日期");
		TestSupport.click(regist, R.id.btn_regist_birthday);
		// Confirming the wheel without moving it still counts as choosing a birthday.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
		commitExpecting(regist, "密码不能为空");
		// Five characters is too short, while the 20 below passes the length check.
		TestSupport.type(regist, R.id.et_regist_psw, "12345");
		commitExpecting(regist, "密码长度不正确");
		TestSupport.type(regist, R.id.et_regist_psw, "12345678901234567890");
		commitExpecting(regist, "请输入确认密码");
		// A confirmation one character shorter than the password is refused as a mismatch.
		TestSupport.type(regist, R.id.et_regist_confirm_psw, "1234567890123456789");
		commitExpecting(regist, "两次输入的密码不一致");
		TestSupport.type(regist, R.id.et_regist_confirm_psw, "12345678901234567890");
		commitExpecting(regist, "请阅读并同意用户协议");
		// Every commit stopped at a client check, so the screen is still open.
		assertFalse(regist.isFinishing());
	}

	@Test
	public void theServerRefusesATakenEmail() throws Exception {
		// register creates the account directly and returns its email, which the screen below then
		// tries to reuse.
		String taken = TestSupport.register("钱七", "secret1");
		RegistActivity regist = TestSupport.start(RegistActivity.class);
		TestSupport.type(regist, R.id.et_regist_email, taken);
		TestSupport.type(regist, R.id.et_regist_name, "孙九");
		TestSupport.click(regist, R.id.btn_regist_birthday);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
		TestSupport.type(regist, R.id.et_regist_psw, "secret2");
		TestSupport.type(regist, R.id.et_regist_confirm_psw, "secret2");
		TestSupport.click(regist, R.id.cb_regist_agreement);
		TestSupport.click(regist, R.id.btn_regist_commit);
		// Every client check passes here, so this toast comes from the server's answer, and the
		// screen stays open for another try.
		TestSupport.waitForToast("该邮箱已被注册");
		assertFalse(regist.isFinishing());
	}

	private static void commitExpecting(RegistActivity regist, String toast) {
		TestSupport.click(regist, R.id.btn_regist_commit);
		// The toast is read straight after the click, so each check must toast on the click
		// itself, without any background work.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Clicks a row of the popup list the screen showed last. */
	private static void pickFromPopup(int position) {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The adapter builds the row view that performItemClick needs, and the position also
		// serves as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
