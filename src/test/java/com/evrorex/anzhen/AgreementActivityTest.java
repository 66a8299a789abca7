/*
 * Drives the register screen's agreement link under Robolectric. Each tap opens AgreementActivity
 * from the intent the register screen started, and the test waits for the fetched clause to
 * appear. It then feeds the agreement's result back, so the register checkbox shows OK or cancel.
 * The register activity and its checkbox stay alive across both rounds, so the second round starts
 * with the box ticked.
 */
package com.evrorex.anzhen;

import static com.evrorex.anzhen.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The agreement opened from the register screen: its text, refresh, and OK / cancel on the box. */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {
	/**
	 * A line the fetched agreement text must contain; the waits poll until it shows up.
	 */
	private static final String CLAUSE = "一、注册时请填写真实、有效的电子邮箱";

	@Before
	public void setUp() {
		TestSupport.logout();
	}

	@Test
	public void showsTheFetchedTextAndOkTicksTheBoxCancelClearsIt() {
		RegistActivity regist = TestSupport.start(RegistActivity.class);
		CheckBox agree = (CheckBox) regist.findViewById(R.id.cb_regist_agreement);

		TestSupport.click(regist, R.id.layout_regist_agreement);
		Intent open = shadowOf(regist).getNextStartedActivity();
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, open).setup().get();
		assertEquals("用户协议", text(agreement, R.id.tv_title_bar_name));
		TestSupport.waitFor(() -> text(agreement, R.id.tv_agreement_content).contains(CLAUSE));
		// The fetched text is markup; the view must show it rendered, with no literal paragraph
		// tags left in.
		assertFalse(text(agreement, R.id.tv_agreement_content).contains("<p>"));
		((TextView) agreement.findViewById(R.id.tv_agreement_content)).setText("");
		// The text was blanked just above, so seeing the clause again proves the title-bar skip
		// button fetched it anew rather than the old text staying.
		TestSupport.click(agreement, R.id.btn_title_bar_skip);
		TestSupport.waitFor(() -> text(agreement, R.id.tv_agreement_content).contains(CLAUSE));
		TestSupport.click(agreement, R.id.btn_agreement_ok);
		giveResult(regist, open, agreement);
		assertTrue(agree.isChecked());

		TestSupport.click(regist, R.id.layout_regist_agreement);
		Intent again = shadowOf(regist).getNextStartedActivity();
		AgreementActivity second = Robolectric.buildActivity(AgreementActivity.class, again).setup().get();
		TestSupport.waitFor(() -> text(second, R.id.tv_agreement_content).contains(CLAUSE));
		TestSupport.click(second, R.id.btn_agreement_cancel);
		giveResult(regist, again, second);
		assertFalse(agree.isChecked());
	}

	/**
	 * Robolectric does not pass results between activities built separately. This checks that the
	 * agreement screen closed itself, then replays its result code and intent into the caller.
	 */
	private static void giveResult(Activity caller, Intent opened, Activity agreement) {
		assertTrue(agreement.isFinishing());
		shadowOf(caller).receiveResult(opened, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
	}
}
