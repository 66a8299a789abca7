/*
 * Checks the launcher screen under Robolectric: the package's launch intent resolves to
 * MainActivity inside MainApplication, the title-bar skip button leads to LoginActivity, and the
 * begin-test button leads to StepFirstActivity. A second back press soon after the first finishes
 * every tracked activity and clears the login flag.
 */
package com.evrorex.anzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evrorex.anzhen.application.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher's first page, its two ways on, and the double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		// Each test starts logged out, since the back test below sets MainApplication.ISLOGIN, a
		// static field that would otherwise carry over to later tests.
		TestSupport.logout();
	}

	@Test
	public void launchesFromTheManifestAndLeadsOn() {
		// Resolving the intent through the package manager shows that the manifest marks
		// MainActivity as the launcher, which building the activity by class alone would not.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evrorex.anzhen");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		// setup() runs create, start and resume, so the title bar is inflated and filled before it
		// is read.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals("健康评估", ((TextView) activity.findViewById(R.id.tv_title_bar_name)).getText().toString());

		// Each click records one started intent and getNextStartedActivity pops it, so the two
		// checks see the skip target and the begin-test target in turn.
		TestSupport.click(activity, R.id.btn_title_bar_skip);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		TestSupport.click(activity, R.id.ib_first_begin_test);
		assertEquals(StepFirstActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondBackWithinThreeSecondsClosesEverything() {
		MainActivity activity = TestSupport.start(MainActivity.class);
		LoginActivity login = TestSupport.start(LoginActivity.class);
		// Set by hand so the test can see the second back press reset it.
		MainApplication.ISLOGIN = true;

		// The first press is consumed and only shows the exit hint; the activity keeps running.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次返回退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// The second press comes at once, well inside the window, and also finishes the separately
		// started LoginActivity, so the exit reaches activities beyond this one through
		// HISTORY_ACTIVITY.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertTrue(login.isFinishing());
		assertFalse(MainApplication.ISLOGIN);
		assertTrue(MainApplication.HISTORY_ACTIVITY.isEmpty());
	}
}
