/*
 * Tests the start-assess screen logged out and logged in. The first test checks that the activity
 * resolves from an explicit intent and that, logged out, it shows a not-logged-in label and a
 * login button leading to LoginActivity. After a real login, a fresh instance must show the user's
 * name and lead to ChangeUserActivity. The second test keeps one instance alive and pauses and
 * resumes it around a login and a logout, checking that resuming refreshes the labels.
 */
package com.evrorex.anzhen;

import static com.evrorex.anzhen.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start-assess screen, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class StartAssessActivityTest {

	@Before
	public void setUp() {
		TestSupport.logout();
	}

	@Test
	public void showsWhoIsLoggedInAndLeadsOn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartAssessActivity.class);
		// A non-null result means the activity is declared in the manifest.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		StartAssessActivity start = TestSupport.start(StartAssessActivity.class, intent);
		assertEquals("用户未登录", text(start, R.id.tv_start_assess_name1));
		assertEquals("登录", text(start, R.id.btn_start_assess_change));
		assertStarts(start, R.id.btn_start_assess_change, LoginActivity.class);
		assertStarts(start, R.id.ib_start_assess, StepFirstActivity.class);

		TestSupport.login(TestSupport.register("Wang Wu", "pw123456"), "pw123456");
		// A new instance is built because the earlier one was set up while logged out.
		start = TestSupport.start(StartAssessActivity.class, intent);
		assertEquals(start.getString(R.string.user_name), text(start, R.id.tv_start_assess_name1));
		assertEquals("Wang Wu", text(start, R.id.tv_start_assess_name));
		assertStarts(start, R.id.btn_start_assess_change, ChangeUserActivity.class);
	}

	/** Back from a login, and after a logout, the screen shows the state it resumes to. */
	@Test
	public void resumingShowsALoginOrLogout() throws Exception {
		ActivityController<StartAssessActivity> screen = Robolectric.buildActivity(StartAssessActivity.class).setup();
		TestSupport.login(TestSupport.register("Zhao Liu", "pw123456"), "pw123456");
		// The login happened while the screen was already set up; only the resume lets it show the
		// new state.
		StartAssessActivity start = screen.pause().resume().get();
		assertEquals(start.getString(R.string.change_users), text(start, R.id.btn_start_assess_change));
		TestSupport.logout();
		screen.pause().resume();
		// After logout the name text is expected to be empty, not left showing the previous user.
		assertEquals("", text(start, R.id.tv_start_assess_name));
	}

	private static void assertStarts(Activity activity, int button, Class<? extends Activity> type) {
		TestSupport.click(activity, button);
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call checks
		// only what this click started; if nothing started, the null result fails here.
		assertEquals(type.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
