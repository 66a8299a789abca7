/*
 * Opens HistoryDetailsActivity on an assessment saved for a new account, opening it through the
 * history list's check button as the app does. The same saved answers drive every value the first
 * test checks. The share test picks rows of the title bar's share popup. It completes each sign-in
 * by running the activity the share started, then shares again to post. setUp clears the Sina
 * client's token so each share starts unsigned.
 */
package com.evrorex.anzhen;

import static com.evrorex.anzhen.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.http.SaveTestResultTrans;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.weibo.sina.AuthorizeActivity;
import com.weibo.sina.Weibo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The details of a saved assessment, and sharing them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDetailsActivityTest {

	@Before
	public void setUp() {
		TestSupport.logout();
		// the Sina client is one per process; no earlier sign-in carries over
		Weibo.getInstance().setAccessToken(null);
	}

	@Test
	public void showsTheSavedAssessment() throws Exception {
		HistoryDetailsActivity details = openSavedDetails();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(details, R.id.tv_result_date));
		// Values follow from the answers saved in openSavedDetails: a 60-year-old male smoker, 170
		// cm, 65 kg, 150/95, cholesterol 4.5.
		assertEquals("7.3(中危)", text(details, R.id.tv_result_danger));
		assertEquals("1.1(低危)", text(details, R.id.tv_result_normal));
		assertEquals("90 岁", text(details, R.id.tv_result_heart));
		// BMI is 65 / 1.70² = 22.49…, shown rounded to one decimal as 22.5.
		assertEquals("22.5(正常)", text(details, R.id.tv_result_bmi));
		assertEquals("收缩压(150mmHg), 舒张压(95mmHg) 高血压", text(details, R.id.tv_result_pressure));
		assertEquals("4.5(正常)", text(details, R.id.tv_result_chol));
		assertEquals("1. 血压150/95mmHg，高血压，建议限盐并定期测量血压\r\n2. 吸烟，建议戒烟\r\n", text(details, R.id.tv_result_warn));
		assertTrue(text(details, R.id.tv_result_declare).startsWith("本评估采用国人缺血性心血管病10年发病危险度评估方法"));
	}

	@Test
	public void sharesToWeChatSinaAndTencentWeibo() throws Exception {
		HistoryDetailsActivity details = openSavedDetails();
		share(details, R.id.layout_share_weichat);
		// No WeChat app is installed under Robolectric, so sharing there only toasts.
		assertEquals("您没有安装微信,请您安装微信后分享", ShadowToast.getTextOfLatestToast());

		// Sina: the first share signs in, the next one posts
		share(details, R.id.layout_share_sina);
		Intent sina = shadowOf(details).getNextStartedActivity();
		assertEquals(AuthorizeActivity.class.getName(), sina.getComponent().getClassName());
		// The "msg1" extra carries the text to post, which opens with the report's date.
		assertTrue(sina.getStringExtra("msg1").startsWith("安贞医院健康评估结果：  评估日期："
				+ text(details, R.id.tv_result_date) + "；  "));
		// Running the authorize screen completes the Sina sign-in, so the second share posts
		// instead of asking again.
		Robolectric.buildActivity(AuthorizeActivity.class, sina).setup();
		share(details, R.id.layout_share_sina);
		TestSupport.waitForToast("发送成功");

		// Tencent Weibo: no client here, so the web sign-in opens; then sharing posts
		share(details, R.id.layout_share_tencent);
		assertEquals("没有安装微博客户端", ShadowToast.getTextOfLatestToast());
		Intent tencent = shadowOf(details).getNextStartedActivity();
		assertEquals(Authorize.class.getName(), tencent.getComponent().getClassName());
		Robolectric.buildActivity(Authorize.class, tencent).setup();
		share(details, R.id.layout_share_tencent);
		TestSupport.waitForToast("分享成功");
		// A successful Tencent share finishes the details screen.
		assertTrue(details.isFinishing());
	}

	/** Saves an assessment for a new account and opens it from the history list, as the app does. */
	private static HistoryDetailsActivity openSavedDetails() throws Exception {
		TestSupport.login(TestSupport.register("详情", "123456"), "123456");
		SaveTestResultTrans trans = new SaveTestResultTrans();
		trans.init(MainApplication.ACCOUNT_ID, MainApplication.CURRENT_USER.uId, MainApplication.CURRENT_USER.name,
				"60", "男", "170", "65", "150", "95", "", "4.5", "1", "0", "", "", "", "", "", "", "", "", "");
		trans.doPostSync();
		assertEquals(1, new JSONObject(trans.getResult()).getInt("code"));
		HistoryAssessActivity history = TestSupport.start(HistoryAssessActivity.class);
		ListView list = history.findViewById(R.id.lv_history_assess);
		// Three adapter rows are the one saved assessment plus head and tail, so position 1 is its
		// row.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_assess_item_check).performClick();
		return TestSupport.start(HistoryDetailsActivity.class, shadowOf(history).getNextStartedActivity());
	}


	/** Presses 分享 and picks a row of the share popup. */
	private static void share(HistoryDetailsActivity details, int row) {
		TestSupport.click(details, R.id.btn_title_bar_skip);
		// The share rows live in the latest popup window, the one the title bar button just
		// opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(row).performClick();
	}
}
