/*
 * Checks HistoryAssessActivity's saved-assessment list and its trend charts against assessments
 * stored straight through SaveTestResultTrans. The list's adapter holds a head row and a "more"
 * tail around the data rows, so rows() subtracts two, row() adds one and more() clicks the last
 * item. Chart tests read the activity's private period lists by reflection to know when data has
 * come in. They pick the week, month or year view from a popup and step with previous and next,
 * telling from toasts and the period label whether a period was requested. assertNothingAsked
 * idles the looper for about half a second to show a press triggered nothing.
 */
package com.evrorex.anzhen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.AssessResultEntity;
import com.evrorex.anzhen.http.SaveTestResultTrans;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The saved assessments, their paging, and the trend charts' periods. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAssessActivityTest {
	/**
	 * Toast shown when "more" finds no further rows.
	 */
	private static final String NO_MORE = "没有更多数据了";

	@Before
	public void setUp() {
		TestSupport.logout();
	}

	@Test
	public void listsSavedAssessmentsNewestFirstLoadsMoreAndOpensDetails() throws Exception {
		UserCenter center = TestSupport.start(UserCenter.class, TestSupport.login(TestSupport.register("历史", "123456"), "123456"));
		// Eleven low-risk assessments, then one high-risk one, twelve in all: the first page holds
		// the newest ten, so row 0 is the high-risk 7.3 % and row 9 a low-risk 0.3 %.
		for (int i = 0; i < 11; i++) {
			save("40", "110", "70", "0");
		}
		save("60", "150", "95", "1");
		TestSupport.click(center, R.id.layout_center_history);
		Intent started = shadowOf(center).getNextStartedActivity();
		assertEquals(HistoryAssessActivity.class.getName(), started.getComponent().getClassName());
		HistoryAssessActivity history = TestSupport.start(HistoryAssessActivity.class, started);
		ListView list = history.findViewById(R.id.lv_history_assess);
		TestSupport.waitFor(() -> rows(list) == 10);
		View newest = row(list, 0);
		assertEquals("10年内发生心脑血管病的概率：7.3 %", text(newest, R.id.tv_assess_item_result));
		assertEquals("评估时间: " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(newest, R.id.tv_assess_item_date));
		assertEquals("10年内发生心脑血管病的概率：0.3 %", text(row(list, 9), R.id.tv_assess_item_result));

		// The second page holds the remaining two oldest assessments, making 12.
		more(list);
		TestSupport.waitFor(() -> rows(list) == 12);

		// The row view taken before loading more still belongs to the newest assessment, so its
		// check button opens that one's details.
		newest.findViewById(R.id.btn_assess_item_check).performClick();
		Intent details = shadowOf(history).getNextStartedActivity();
		assertEquals(HistoryDetailsActivity.class.getName(), details.getComponent().getClassName());
		AssessResultEntity entity = (AssessResultEntity) details.getSerializableExtra("Entity");
		// The newest assessment was saved with 150/95, which proves the details got the newest
		// row.
		assertEquals("150", entity.bloodHigh);
		assertEquals("95", entity.bloodLow);
	}

	/** Pages hold 10; more rows are added only to whole pages, and an empty list or page toasts. */
	@Test
	public void loadMoreAddsOnlyToWholePages() throws Exception {
		TestSupport.login(TestSupport.register("分页", "123456"), "123456");
		HistoryAssessActivity history = TestSupport.start(HistoryAssessActivity.class);
		// the empty list and the four empty chart periods (day, week, month, year) each toast once
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 5);
		ListView list = history.findViewById(R.id.lv_history_assess);
		assertEquals(0, rows(list));

		// Ten saves fill exactly one page; the first "more" fetches them, and the second asks for
		// page 2, which is empty and toasts the sixth time.
		for (int i = 0; i < 10; i++) {
			save("40", "110", "70", "0");
		}
		more(list);
		TestSupport.waitFor(() -> rows(list) == 10);
		more(list);
		waitForToasts(6, NO_MORE);
		assertEquals(10, rows(list));

		// An eleventh save: ten rows is a whole page, so "more" fetches page 2 and finds the one
		// new row.
		save("40", "110", "70", "0");
		more(list);
		TestSupport.waitFor(() -> rows(list) == 11);
		// Eleven rows is not a whole page, so "more" only toasts and the twelfth saved assessment
		// is not fetched.
		save("40", "110", "70", "0");
		more(list);
		waitForToasts(7, NO_MORE);
		assertEquals(11, rows(list));
	}

	/** Previous steps back a period; next stops at the current one; months stop at January. */
	@Test
	public void chartPeriodsStepBackAndStopAtTheCurrentAndFirst() throws Exception {
		TestSupport.login(TestSupport.register("趋势", "123456"), "123456");
		save("40", "110", "70", "0");
		HistoryAssessActivity history = TestSupport.start(HistoryAssessActivity.class);
		// The chart views are checked only once the week, month and year data have all arrived,
		// read from the activity's fields.
		TestSupport.waitFor(() -> loaded(history, "mWeekList") && loaded(history, "mMonthList") && loaded(history, "mYearList"));
		TextView label = history.findViewById(R.id.tv_record_chart_current);
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		TestSupport.click(history, R.id.rb_record_details_chart);
		assertEquals(year + "年第" + now.get(Calendar.WEEK_OF_YEAR) + "周", label.getText().toString());
		// The week shown is already the current one, so next must do nothing.
		assertNothingAsked(history, R.id.btn_chart_next, label);
		// the list and the chart again keep one chart a period, the one previous/next update
		TestSupport.click(history, R.id.rb_record_details_list);
		TestSupport.click(history, R.id.rb_record_details_chart);
		assertEquals(1, ((ViewGroup) history.findViewById(R.id.layout_record_chart_year)).getChildCount());

		// Position 2 of the type popup is the year view, position 1 the month view.
		showType(history, 2);
		assertEquals(year + "年测试记录", label.getText().toString());
		int toasts = ShadowToast.shownToastCount();
		// The previous year holds no assessment, so its reply shows a toast.
		TestSupport.click(history, R.id.btn_chart_pre);
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
		// The label is cleared so the wait below sees next write the current year's label again.
		label.setText("");
		TestSupport.click(history, R.id.btn_chart_next);
		TestSupport.waitFor(() -> label.getText().toString().equals(year + "年测试记录"));
		assertNothingAsked(history, R.id.btn_chart_next, label);

		showType(history, 1);
		assertEquals(year + "年" + month + "月", label.getText().toString());
		// Each earlier month of this year is empty and toasts once; with January current the loop
		// does not run at all, and previous must then do nothing.
		for (int m = month - 1; m >= 1; m--) {
			int before = ShadowToast.shownToastCount();
			TestSupport.click(history, R.id.btn_chart_pre);
			TestSupport.waitFor(() -> ShadowToast.shownToastCount() == before + 1);
		}
		assertNothingAsked(history, R.id.btn_chart_pre, label);
	}

	/** Previous and next before any chart reply has come in; a chart where a comma marks decimals. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void chartButtonsBeforeTheRepliesAndChartsWithADecimalComma() throws Exception {
		TestSupport.login(TestSupport.register("逗号", "123456"), "123456");
		save("40", "110", "70", "0");
		// The activity is only created, so previous and next are pressed before any chart reply
		// has arrived.
		HistoryAssessActivity history = Robolectric.buildActivity(HistoryAssessActivity.class).create().get();
		TestSupport.click(history, R.id.btn_chart_pre);
		TestSupport.click(history, R.id.btn_chart_next);
		TestSupport.waitFor(() -> loaded(history, "mWeekList"));
		TestSupport.click(history, R.id.rb_record_details_chart);
		// Once the week data is in, the week layout holds exactly one chart.
		assertEquals(1, ((ViewGroup) history.findViewById(R.id.layout_record_chart_week)).getChildCount());
	}

	/** Saves an assessment for the logged-in person through the app's own SaveTestResultTrans. */
	private static void save(String age, String high, String low, String smoke) throws Exception {
		// Stores an assessment for a 170 cm, 65 kg man with the given age, blood pressure and
		// smoking answer; the server must answer code 1.
		SaveTestResultTrans trans = new SaveTestResultTrans();
		trans.init(MainApplication.ACCOUNT_ID, MainApplication.CURRENT_USER.uId, MainApplication.CURRENT_USER.name,
				age, "男", "170", "65", high, low, "", "4.5", smoke, "0", "", "", "", "", "", "", "", "", "");
		trans.doPostSync();
		assertEquals(1, new JSONObject(trans.getResult()).getInt("code"));
	}

	/** Rows shown, without the list's head and "more" tail. */
	private static int rows(ListView list) {
		// A list with no data still has its head and tail rows, so an empty list gives 0.
		return list.getAdapter().getCount() - 2;
	}

	private static View row(ListView list, int index) {
		// Adapter position 0 is the head row, so data row `index` sits at `index + 1`.
		return list.getAdapter().getView(index + 1, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void more(ListView list) {
		// The last adapter position is the "more" tail row.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.listview_tail_more).performClick();
	}

	/** Waits until `count` toasts have shown in all, the last with this text. */
	private static void waitForToasts(int count, String text) {
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() == count);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Whether the chart data of a period kind has arrived (the activity keeps it in this list). */
	private static boolean loaded(HistoryAssessActivity activity, String list) {
		try {
			// The field is private, so it is read by reflection; a renamed field fails the test
			// with AssertionError instead of passing.
			Field field = HistoryAssessActivity.class.getDeclaredField(list);
			field.setAccessible(true);
			return !((List<?>) field.get(activity)).isEmpty();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Picks 周/月/年显示 from the chart's type popup. */
	private static void showType(HistoryAssessActivity activity, int position) {
		TestSupport.click(activity, R.id.layout_chart_category);
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Passes the row's own view and its position as both position and id, as a real tap on
		// that popup row would.
		types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
	}

	/** Clicks the button and checks no period is asked for: no reply toasts or relabels within half a second. */
	private static void assertNothingAsked(HistoryAssessActivity activity, int button, TextView label) throws InterruptedException {
		int toasts = ShadowToast.shownToastCount();
		String text = label.getText().toString();
		TestSupport.click(activity, button);
		// Twenty-five rounds of idling plus 20 ms of sleep give about half a second for any posted
		// reply to land.
		for (int i = 0; i < 25; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(text, label.getText().toString());
	}
}
