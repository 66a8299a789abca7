/*
 * Tests UserCenter after a real login. The first test registers with link value "1" by calling
 * RegistTrans directly, logs in, and clicks each row, expecting its screen. It then checks that
 * the visible link row opens an ACTION_VIEW for the server's links/1.html. The second test
 * registers through TestSupport with link "0", expects the link row hidden, and walks the logout
 * dialog: cancel keeps the login, while confirm clears the static login state, starts MainActivity
 * and finishes the center.
 */
package com.evrorex.anzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.http.RegistTrans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

/** The user center's rows, its link row and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Before
	public void setUp() {
		TestSupport.logout();
	}

	@Test
	public void everyRowOpensItsScreenAndTheLinkRowOpensTheLink() throws Exception {
		String email = TestSupport.newEmail();
		// Unlike TestSupport.register, the server's code is not checked here; the last argument
		// "1" is the link value the link row depends on.
		new RegistTrans("1", email, "李四", "secret1", "secret1", "男", "1970-01-01", "1")
				.doPostSync();
		Intent opened = TestSupport.login(email, "secret1");
		assertEquals(UserCenter.class.getName(), opened.getComponent().getClassName());
		// Started with the intent the login produced, so it gets the extras the app passes.
		UserCenter center = TestSupport.start(UserCenter.class, opened);
		assertEquals("李四", ((TextView) center.findViewById(R.id.tv_center_user_name)).getText().toString());

		// rows and screens are paired by index; adding a row needs an entry at the same position
		// in both arrays.
		int[] rows = { R.id.layout_center_change_psw, R.id.layout_center_health, R.id.layout_center_history,
				R.id.layout_center_start_assess, R.id.layout_center_notes, R.id.layout_center_more,
				R.id.btn_center_change };
		Class<?>[] screens = { ChangePswActivity.class, HealthRecordActivity.class, HistoryAssessActivity.class,
				StepFirstActivity.class, MyNoteActivity.class, MoreActivity.class, ChangeUserActivity.class };
		for (int i = 0; i < rows.length; i++) {
			TestSupport.click(center, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		}

		assertEquals(View.VISIBLE, center.findViewById(R.id.layout_user_center_link).getVisibility());
		TestSupport.click(center, R.id.layout_user_center_link);
		Intent link = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The expected link is the server's HOST with /links/ and the registered link value.
		assertEquals(AppServer.HOST + "/links/1.html", link.getDataString());
	}

	@Test
	public void logoutAsksThenReturnsToTheStartScreen() throws Exception {
		String email = TestSupport.register("王五", "secret1");
		UserCenter center = TestSupport.start(UserCenter.class, TestSupport.login(email, "secret1"));
		// TestSupport.register sends link "0", and with that the row is hidden.
		assertEquals(View.GONE, center.findViewById(R.id.layout_user_center_link).getVisibility());

		TestSupport.click(center, R.id.btn_title_bar_skip);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要注销当前帐户吗?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dialog's click handling run before the state is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(MainApplication.ISLOGIN);
		// Cancelling starts nothing and keeps the login.
		assertNull(shadowOf(center).getNextStartedActivity());

		TestSupport.click(center, R.id.btn_title_bar_skip);
		// Confirming must end the session: the asserts below expect MainActivity started, every
		// login field cleared and the center finishing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(MainActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		assertFalse(MainApplication.ISLOGIN);
		assertNull(MainApplication.CURRENT_USER);
		assertNull(MainApplication.DEFAULT_USER);
		assertTrue(center.isFinishing());
	}
}
