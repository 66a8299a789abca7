/*
 * Exercises the "more" screen against the test server. Its about row opens a page whose version
 * and server-loaded content are shown with markup removed, and its suggestion row opens feedback
 * that submits. Its update row either offers a newer build, whose positive button starts an
 * ACTION_VIEW download, or only toasts once the installed version name is raised to match. A
 * table-driven test then walks the feedback form's checks, one rule per row.
 */
package com.evrorex.anzhen;

import static com.evrorex.anzhen.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The "more" screen: about, feedback and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@Before
	public void setUp() {
		TestSupport.logout();
	}


	@Test
	public void leadsToAboutAndFeedbackAndOffersTheNewerVersion() {
		MoreActivity more = TestSupport.start(MoreActivity.class);
		TestSupport.click(more, R.id.layout_more_about);
		// The started intent is replayed into a real activity, so the screen checked is the one
		// the click built.
		AboutActivity about = TestSupport.start(AboutActivity.class, shadowOf(more).getNextStartedActivity());
		assertEquals("当前版本: v1.0", text(about, R.id.tv_about_version));
		// The content comes from the server, so it is polled for; the next assert shows the HTML
		// was rendered rather than shown as raw tags.
		TestSupport.waitFor(() -> text(about, R.id.tv_about_content).startsWith("本应用是一款心血管健康自测与健康档案应用。"));
		assertTrue(!text(about, R.id.tv_about_content).contains("<p>"));

		TestSupport.click(more, R.id.layout_more_suggest);
		FeelBackActivit feedback = TestSupport.start(FeelBackActivit.class, shadowOf(more).getNextStartedActivity());
		TestSupport.type(feedback, R.id.et_feel_back, "希望增加血糖曲线");
		// newEmail supplies a well-formed address, so the optional email check passes and the
		// submit goes through.
		TestSupport.type(feedback, R.id.et_feel_email, TestSupport.newEmail());
		TestSupport.click(feedback, R.id.btn_feel_commit);
		TestSupport.waitForToast("提交成功");

		TestSupport.click(more, R.id.layout_more_update);
		// The update check answers asynchronously, so the dialog's message is polled rather than
		// read once.
		TestSupport.waitFor(() -> "检测到新版本, 是否更新?".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so the download activity has been started before it is
		// read.
		ShadowLooper.idleMainLooper();
		Intent download = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://res.app-vendor.example/files/app-1.1.apk", download.getDataString());
	}

	@Test
	public void theCurrentVersionIsToldSo() {
		// Setting the installed versionName to the offered version makes the check report no
		// update, and no offer dialog may be showing.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.evrorex.anzhen").versionName = "1.1";
		MoreActivity more = TestSupport.start(MoreActivity.class);
		TestSupport.click(more, R.id.layout_more_update);
		TestSupport.waitForToast("已经是最新版本");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void feedbackChecksEachFieldInTurn() {
		FeelBackActivit feedback = TestSupport.start(FeelBackActivit.class);
		// Each row refills all four fields, so nothing from the previous row remains. The first
		// failing field decides the toast: a blank suggestion, a malformed email, a 5-digit QQ, a
		// 7-digit or a 13-digit phone are refused, while an empty email and a 6-digit QQ pass.
		String[][] cases = { // suggestion, email, QQ, phone, toast
				{ " ", "", "", "", "请输入您的意见与建议" },
				{ "建议", "bad@mail", "", "", "邮箱格式不正确" },
				{ "建议", "first.last@mail.example.info", "12345", "", "QQ号格式不正确" },
				{ "建议", "", "12345", "", "QQ号格式不正确" },
				{ "建议", "", "123456", "1234567", "电话号码格式不正确" },
				{ "建议", "", "", "1234567890123", "电话号码格式不正确" } };
		int[] fields = { R.id.et_feel_back, R.id.et_feel_email, R.id.et_feel_qq, R.id.et_feel_tel };
		for (String[] c : cases) {
			for (int i = 0; i < fields.length; i++) {
				TestSupport.type(feedback, fields[i], c[i]);
			}
			// Cleared so that a toast from the previous row cannot satisfy this row's assert.
			ShadowToast.reset();
			TestSupport.click(feedback, R.id.btn_feel_commit);
			ShadowLooper.idleMainLooper();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
	}
}
