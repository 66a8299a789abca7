/*
 * Tests the result screen at the end of the assessment steps. report fills a HealthyTestEntity,
 * starts StepSevenActivity with it as the "Entity" extra, and waits until the danger text is
 * filled. The first test saves while logged out and expects a redirect to LoginActivity tagged
 * from StepSevenActivity; after logging in there, the login screen must only finish. The second
 * save then succeeds, and the saved history is fetched from the server and checked. The second
 * test fakes a login for an account the server does not know.
 */
package com.evrorex.anzhen;

import static com.evrorex.anzhen.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.HealthyTestEntity;
import com.evrorex.anzhen.domain.UserEntity;
import com.evrorex.anzhen.http.GetHistoryReportTrans;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The report for the values entered, and saving it for the current user. */
@RunWith(RobolectricTestRunner.class)
public class StepSevenActivityTest {

	@Before
	public void setUp() {
		TestSupport.logout();
	}

	@Test
	public void saveLogsInFirstThenStoresTheReportForTheCurrentUser() throws Exception {
		String email = TestSupport.register("Zhang San", "pw123456");
		// Arguments in order: age, sex, height, weight, systolic, diastolic, cholesterol, smoker
		// "1", diabetes "0".
		StepSevenActivity seven = report("50", "男", "170", "80", "150", "95", "6.4", "1", "0");
		TestSupport.click(seven, R.id.ib_result_save);
		Intent toLogin = shadowOf(seven).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals("StepSevenActivity", toLogin.getStringExtra("from"));

		LoginActivity login = TestSupport.start(LoginActivity.class, toLogin);
		TestSupport.type(login, R.id.et_login_email, email);
		TestSupport.type(login, R.id.et_login_psw, "pw123456");
		TestSupport.click(login, R.id.ib_login_login);
		TestSupport.waitForToast(login.getString(R.string.login_success));
		// A login opened from this screen finishes instead of opening another screen, so the user
		// lands back on the report.
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		// This is the same report instance; the login in between set MainApplication's static
		// fields, so this save goes ahead.
		TestSupport.click(seven, R.id.ib_result_save);
		TestSupport.waitForToast("保存成功");
		GetHistoryReportTrans history = new GetHistoryReportTrans(MainApplication.ACCOUNT_ID,
				MainApplication.CURRENT_USER.uId, "1");
		// doPostSync runs the request on the test thread, so the result is ready without waiting.
		history.doPostSync();
		JSONArray saved = new JSONObject(history.getResult()).getJSONArray("result");
		// The account is new, so this save must be its only report.
		assertEquals(1, saved.length());
		assertEquals("7.3", saved.getJSONObject(0).getJSONObject("danger").getString("value"));
		assertEquals("150", saved.getJSONObject(0).getString("high"));
	}

	@Test
	public void saveForAnUnknownAccountFails() {
		UserEntity gone = new UserEntity();
		gone.name = "Gone";
		// Setting the static fields directly marks the app logged in without any server check,
		// leaving the save to fail on the server.
		MainApplication.ISLOGIN = true;
		MainApplication.ACCOUNT_ID = "no-such-account";
		MainApplication.CURRENT_USER = gone;
		StepSevenActivity seven = report("50", "男", "170", "60", "110", "70", "4.6", "0", "0");
		TestSupport.click(seven, R.id.ib_result_save);
		TestSupport.waitForToast("保存失败");
	}

	/** Opens the report screen for these entries, as step six does, and waits for the report. */
	private static StepSevenActivity report(String age, String sex, String height, String weight, String high,
			String low, String chol, String smoke, String dm) {
		HealthyTestEntity e = new HealthyTestEntity();
		e.age = age;
		e.sex = sex;
		e.height = height;
		e.weight = weight;
		e.bloodHigh = high;
		e.bloodLow = low;
		e.dan = chol;
		e.isSmoking = smoke;
		e.isSuger = dm;
		StepSevenActivity seven = TestSupport.start(StepSevenActivity.class, new Intent().putExtra("Entity", e));
		// The report text is filled after the activity starts, so this waits for it to appear.
		TestSupport.waitFor(() -> text(seven, R.id.tv_result_danger).length() > 0);
		return seven;
	}
}
