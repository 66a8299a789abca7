/*
 * Drives the record details screen end to end against the test server. open seeds a fresh
 * account's blood-pressure record and enters the details from HealthRecordActivity. From there the
 * tests page the list, add a value through AddRecordValueActivity's result, delete by selection
 * and by a row's own button, and step the day, week, month and year charts. Others swap server
 * methods for proxies that fail. Helpers read the screen back as strings and reach private fields
 * through ReflectionHelpers. Replies arrive off the main thread, so checks poll and idle the main
 * looper instead of asserting at once.
 */
package com.evrorex.anzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.RecordEntity;
import com.evrorex.anzhen.http.AddRecordCategoryTrans;
import com.evrorex.anzhen.http.AddRecordValueTrans;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** A record's values listed with load-more, a value added, selected and single rows deleted, and its charts. */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailsActivityTest {

	@Before
	public void setUp() {
		TestSupport.logout();
	}

	@Test
	public void listsLoadsMoreAndAddsAValue() throws Exception {
		// Eleven values dated 1 to 11 January, one more than a page; for example i = 11 gives
		// {"121", "81", "2020-01-11 08:00"}. The list shows the ten newest first, and load-more
		// brings exactly one more.
		String[][] values = new String[11][];
		for (int i = 1; i <= 11; i++) {
			values[i - 1] = new String[] { "" + (110 + i), "" + (70 + i), String.format("2020-01-%02d 08:00", i) };
		}
		RecordDetailsActivity details = open(values);
		TestSupport.waitFor(() -> texts(details).size() == 10);
		// A row shows value/value2 and the date only, without the time.
		assertEquals("121/81 2020-01-11", texts(details).get(0));

		TestSupport.click(details, R.id.listview_tail_more);
		TestSupport.waitFor(() -> texts(details).size() == 11);
		assertEquals("111/71 2020-01-01", texts(details).get(10));
		TestSupport.click(details, R.id.listview_tail_more);
		// A third page is empty, so only a toast appears and the count stays at eleven.
		TestSupport.waitForToast("没有更多数据了");
		assertEquals(11, texts(details).size());

		TestSupport.click(details, R.id.btn_title_bar_skip);
		Intent addIntent = shadowOf(details).getNextStartedActivity();
		AddRecordValueActivity add = TestSupport.start(AddRecordValueActivity.class, addIntent);
		assertEquals("血压:", ((TextView) add.findViewById(R.id.tv_add_record_name)).getText().toString());
		TestSupport.type(add, R.id.et_add_record_value, "125");
		TestSupport.type(add, R.id.et_add_record_value2, "85");
		// The time field opens the date wheel. updateDate's month is zero-based, so 0 is January,
		// and the time part is not set here, hence the regex.
		TestSupport.click(add, R.id.et_add_time);
		Dialog wheel = ShadowDialog.getLatestDialog();
		((DatePicker) wheel.findViewById(R.id.timePicker1)).updateDate(2020, 0, 12);
		wheel.findViewById(R.id.btn_datetime_sure).performClick();
		String time = ((TextView) add.findViewById(R.id.et_add_time)).getText().toString();
		assertTrue(time, time.matches("2020-01-12 \\d\\d:\\d\\d"));
		TestSupport.click(add, R.id.btn_add_record_commit);
		TestSupport.waitForToast("添加成功");
		TestSupport.waitFor(add::isFinishing);
		// 201 is the code the add screen finishes with on success; the details screen reloads when
		// it receives it.
		assertEquals(201, shadowOf(add).getResultCode());

		// The two activities were built separately, so the add screen's result is delivered to the
		// details screen by hand.
		shadowOf(details).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// The reload starts again from the first page: ten rows, with the new value on top.
		TestSupport.waitFor(() -> texts(details).size() == 10 && texts(details).get(0).startsWith("125/85"));
		assertEquals("125/85 2020-01-12", texts(details).get(0));
	}

	@Test
	public void deletesSelectedRowsAndSingleRows() throws Exception {
		// Six values, systolic 111 to 116, all fit on one page.
		String[][] values = new String[6][];
		for (int i = 1; i <= 6; i++) {
			values[i - 1] = new String[] { "" + (110 + i), "" + (70 + i), String.format("2020-01-%02d 08:00", i) };
		}
		RecordDetailsActivity details = open(values);
		TestSupport.waitFor(() -> texts(details).size() == 6);
		TestSupport.click(details, R.id.btn_record_details_delete);
		// Deleting with nothing selected only toasts.
		TestSupport.waitForToast("没有选择的记录");

		// rows are 116 (index 0) down to 111; the list's header is position 0
		ListView list = details.findViewById(R.id.lv_record_details);
		// Positions 1, 2 and 4 select 116, 115 and 113; clicking 1 again deselects 116, so 115 and
		// 113 are deleted, leaving "116 114 112 111".
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(2);
		shadowOf(list).performItemClick(4);
		shadowOf(list).performItemClick(1);
		TestSupport.click(details, R.id.btn_record_details_delete);
		TestSupport.waitForToast("删除成功");
		TestSupport.waitFor(() -> values(details).equals("116 114 112 111"));

		// a selection, then a row's own delete above it: the selected row is still the one deleted
		shadowOf(list).performItemClick(3);
		ShadowToast.reset();
		// The child index is offset by the first visible position, so position 1 (row 116) is
		// found even if the list has scrolled.
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.btn_record_item_delete).performClick();
		TestSupport.waitForToast("删除成功");
		TestSupport.waitFor(() -> values(details).equals("114 112 111"));
		ShadowToast.reset();
		// The bulk delete removes 112, so the selection followed its row when the row above it was
		// deleted.
		TestSupport.click(details, R.id.btn_record_details_delete);
		TestSupport.waitForToast("删除成功");
		TestSupport.waitFor(() -> values(details).equals("114 111"));
		// A new screen opened with the same intent reloads from the server, so both deletions must
		// have reached it.
		RecordDetailsActivity again = TestSupport.start(RecordDetailsActivity.class, details.getIntent());
		TestSupport.waitFor(() -> values(again).equals("114 111"));
	}

	@Test
	public void chartsShowBothPressuresAndStopAtPeriodLimits() throws Exception {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
		// Two readings today and one last June: the day chart holds today's two, and only the year
		// chart reaches last year's.
		Intent intent = open(new String[] { "130", "85", today + " 08:00" }, new String[] { "118", "76", today + " 09:00" },
				new String[] { "125", "80", (year - 1) + "-06-01 08:00" }).getIntent();

		RecordDetailsActivity details = chart(intent, 0);
		assertEquals(year + "年第" + now.get(Calendar.DAY_OF_YEAR) + "天", caption(details));
		XYMultipleSeriesDataset day = shown(details, R.id.layout_record_chart_day);
		// Series 0 is systolic and series 1 diastolic, each titled with the unit and holding
		// today's values in time order.
		assertEquals("收缩压 单位: mmHg 130.0 118.0", series(day.getSeriesAt(0)));
		assertEquals("舒张压 单位: mmHg 85.0 76.0", series(day.getSeriesAt(1)));

		// next stops at the current period; previous goes back to the year's first day, week and month
		int[] steps = { now.get(Calendar.DAY_OF_YEAR) - 1, now.get(Calendar.WEEK_OF_YEAR) - 1, now.get(Calendar.MONTH) };
		for (int type = 0; type < 3; type++) {
			details = chart(intent, type);
			// In the current period next gets no answer, and after the counted presses one more
			// previous gets none either.
			press(details, R.id.btn_chart_next, false);
			for (int i = 0; i < steps[type]; i++) {
				press(details, R.id.btn_chart_pre, true);
			}
			press(details, R.id.btn_chart_pre, false);
		}
		details = chart(intent, 3);
		assertEquals(year + "年", caption(details));
		press(details, R.id.btn_chart_next, false);
		// after the list and the chart again, the chart shown still follows the periods
		TestSupport.click(details, R.id.rb_record_details_list);
		TestSupport.click(details, R.id.rb_record_details_chart);
		press(details, R.id.btn_chart_pre, true);
		// Previous from this year reaches last year, whose chart holds only the June reading.
		assertEquals((year - 1) + "年", caption(details));
		assertEquals("收缩压 单位: mmHg 125.0", series(shown(details, R.id.layout_record_chart_year).getSeriesAt(0)));
		press(details, R.id.btn_chart_next, true);
		assertEquals(year + "年", caption(details));
		press(details, R.id.btn_chart_next, false);
	}

	@Test
	public void serverFailuresEndWithAToastAndNoDialog() throws Exception {
		String[][] values = new String[10][];
		for (int i = 0; i < 10; i++) {
			values[i] = new String[] { "" + (110 + i), "" + (70 + i), String.format("2020-01-%02d 08:00", i + 1) };
		}
		RecordDetailsActivity details = open(values);
		TestSupport.waitFor(() -> texts(details).size() == 10);
		// progress is the screen's private dialog, kept so the test can check it is dismissed
		// after each failure.
		Dialog progress = ReflectionHelpers.getField(details, "progress");
		Map<String, Object> methods = serverMethods();
		// A copy of the live map, so finally restores every method and later tests meet the normal
		// server.
		Map<String, Object> kept = new HashMap<String, Object>(methods);
		try {
			// A list reply of {"code":0} is treated as no more data.
			methods.put("ehr_data_list", api("{\"code\":0}"));
			TestSupport.click(details, R.id.listview_tail_more);
			TestSupport.waitForToast("没有更多数据了");

			// A null reply makes the proxy throw, so the server fails the call.
			methods.put("ehr_data_list", api(null));
			TestSupport.click(details, R.id.btn_title_bar_skip);
			// A 201 result with an empty intent is enough to trigger the reload, without opening
			// the add screen.
			shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), 201, new Intent());
			TestSupport.waitForToast("网络或者服务器异常");
			assertFalse(progress.isShowing());

			methods.put("ehr_data_delete", api(null));
			shadowOf((ListView) details.findViewById(R.id.lv_record_details)).performItemClick(1);
			TestSupport.click(details, R.id.btn_record_details_delete);
			TestSupport.waitForToast("删除失败");
			assertFalse(progress.isShowing());
		} finally {
			methods.putAll(kept);
		}
	}

	@Test
	public void chartTabOpensWithoutNetwork() {
		// With no active network, the chart tab must still open and caption today as having no
		// test records.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		RecordEntity entity = new RecordEntity();
		// Only the fields the screen reads are set; max and min hold comma-separated pairs, one
		// per value.
		entity.ismore = "1";
		entity.max = "140,90";
		entity.min = "90,60";
		RecordDetailsActivity details = TestSupport.start(RecordDetailsActivity.class, new Intent().putExtra("Entity", entity));
		TestSupport.click(details, R.id.rb_record_details_chart);
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "年第" + now.get(Calendar.DAY_OF_YEAR) + "天无测试记录", caption(details));
	}

	/** The methods of the server replacement as it runs, outside Robolectric's sandbox. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> serverMethods() throws Exception {
		// Loaded through the system class loader, so the map is the one the running server reads.
		return (Map<String, Object>) ClassLoader.getSystemClassLoader().loadClass("server.AppServer").getField("METHODS").get(null);
	}

	/** A server method answering this reply, or failing with a server error when it is null. */
	static Object api(String reply) throws Exception {
		Class<?> type = ClassLoader.getSystemClassLoader().loadClass("server.AppServer$Api");
		// Every call on the Api interface gets the same reply, whatever its arguments; the proxy
		// uses the interface's class loader so the server can call it.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			if (reply == null) {
				throw new Exception("down");
			}
			return reply;
		});
	}

	/**
	 * Opens the record's details again, waits for its four chart replies, and shows the chart of
	 * this type (0 day, 1 week, 2 month, 3 year).
	 */
	private static RecordDetailsActivity chart(Intent intent, int type) throws InterruptedException {
		// A new screen each time starts at the current period.
		RecordDetailsActivity details = TestSupport.start(RecordDetailsActivity.class, intent);
		// the loaded list asks for the four charts again: wait for it, then for the charts, and let
		// any earlier chart reply still on its way arrive before the buttons are pressed
		TestSupport.waitFor(() -> !texts(details).isEmpty());
		BooleanSupplier charts = () -> {
			for (String list : new String[] { "mDayList", "mWeekList", "mMonthList", "mYearList" }) {
				if (((List<?>) ReflectionHelpers.getField(details, list)).isEmpty()) {
					return false;
				}
			}
			return true;
		};
		TestSupport.waitFor(charts);
		Thread.sleep(500);
		TestSupport.waitFor(charts);
		TestSupport.click(details, R.id.rb_record_details_chart);
		if (type > 0) {
			TestSupport.click(details, R.id.layout_chart_category);
			// The category popup's content is a ListView whose rows follow the type numbers; type
			// 0 is the default and is not picked.
			ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			shadowOf(types).performItemClick(type);
		}
		return details;
	}

	/** Presses previous or next, and waits for the server's answer, or makes sure none comes. */
	private static void press(Activity details, int button, boolean answered) throws InterruptedException {
		// Either a new toast or a changed caption counts as an answer, so both baselines are taken
		// before the click.
		int toasts = ShadowToast.shownToastCount();
		String caption = caption(details);
		TestSupport.click(details, button);
		// polled every millisecond (not TestSupport.waitFor's 20): the walks make hundreds of presses
		long end = System.currentTimeMillis() + (answered ? 15000 : 300);
		while (System.currentTimeMillis() < end
				&& ShadowToast.shownToastCount() == toasts && caption.equals(caption(details))) {
			Thread.sleep(1);
			ShadowLooper.idleMainLooper();
		}
		// When no answer is expected, the full 300 ms must pass with neither a toast nor a new
		// caption.
		assertEquals(answered, ShadowToast.shownToastCount() > toasts || !caption.equals(caption(details)));
	}

	private static String caption(Activity details) {
		return ((TextView) details.findViewById(R.id.tv_record_chart_current)).getText().toString();
	}

	/** The series of the chart shown in this period's layout. */
	private static XYMultipleSeriesDataset shown(Activity details, int layout) {
		// The chart view is the layout's first child, and its mDataset field holds the series it
		// draws.
		return ReflectionHelpers.getField(((ViewGroup) details.findViewById(layout)).getChildAt(0), "mDataset");
	}

	private static String series(TimeSeries series) {
		// For example, the title "收缩压 单位: mmHg" with Y values 130.0 and 118.0 gives "收缩压 单位: mmHg
		// 130.0 118.0".
		StringBuilder sb = new StringBuilder(series.getTitle());
		for (int i = 0; i < series.getItemCount(); i++) {
			sb.append(' ').append(series.getY(i));
		}
		return sb.toString();
	}

	/**
	 * A fresh account with the blood-pressure record holding these values ({value, value2, time}),
	 * whose details are opened from HealthRecordActivity as a person would.
	 */
	private static RecordDetailsActivity open(String[]... values) throws Exception {
		TestSupport.login(TestSupport.register("记录", "123456"), "123456");
		// Adds a record of category "1" for the new user; HealthRecordActivity must then list
		// exactly this one record.
		new AddRecordCategoryTrans(MainApplication.ACCOUNT_ID, MainApplication.CURRENT_USER.uId, "1").doPostSync();
		HealthRecordActivity records = TestSupport.start(HealthRecordActivity.class);
		TestSupport.waitFor(() -> records.mRecordList.size() == 1);
		RecordEntity entity = records.mRecordList.get(0);
		for (String[] v : values) {
			// Each value is posted with the record's own id, unit and ismore, as the add screen
			// would send them.
			new AddRecordValueTrans(MainApplication.ACCOUNT_ID, entity.id, v[0], v[1], entity.unit, entity.ismore, v[2])
					.doPostSync();
		}
		shadowOf((ListView) records.findViewById(R.id.lv_health_record)).performItemClick(0);
		// The intent the item click started is used, so the details screen receives the entity
		// HealthRecordActivity put in it.
		return TestSupport.start(RecordDetailsActivity.class, TestSupport.waitForStarted(records));
	}

	/** The systolic values of the rows shown, space-separated. */
	private static String values(Activity details) {
		StringBuilder sb = new StringBuilder();
		for (String row : texts(details)) {
			// Keeps the text before '/', so "114/74 2020-01-04" gives "114".
			sb.append(sb.length() > 0 ? " " : "").append(row.substring(0, row.indexOf('/')));
		}
		return sb.toString();
	}

	/** The rows shown, each as "value date". */
	private static List<String> texts(Activity details) {
		ListView list = details.findViewById(R.id.lv_record_details);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView value = row.findViewById(R.id.tv_record_details_item_value);
			// Only rows holding the value view are counted, so views without it, such as the
			// list's header, are left out.
			if (value != null) {
				rows.add(value.getText() + " " + ((TextView) row.findViewById(R.id.tv_record_details_item_date)).getText());
			}
		}
		return rows;
	}
}
