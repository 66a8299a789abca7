/*
 * Checks HealthRecordActivity's list of a person's record kinds and the RecordCategoryListActivity
 * it opens to add more. A test logs in, waits for the list, opens the category screen from the
 * title bar button, toggles rows with item clicks and commits. It then hands the category screen's
 * result back with receiveResult, because Robolectric does not deliver it, and the records screen
 * reloads. rows() reads the laid-out child views of either list, and box() reads a category row's
 * checkbox.
 */
package com.evrorex.anzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.RecordEntity;
import com.evrorex.anzhen.http.AddRecordCategoryTrans;
import com.evrorex.anzhen.http.AddUserTrans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The person's record kinds listed, kinds added from the server's catalogue, the list reloaded. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordActivityTest {

	@Before
	public void setUp() {
		// Each test sets up its own account, so it starts logged out.
		TestSupport.logout();
	}

	@Test
	public void listsKindsAndAddsChosenOnes() throws Exception {
		// a person added under an account, logged in with their own email
		TestSupport.login(TestSupport.register("户主", "123456"), "123456");
		String email = TestSupport.newEmail();
		// Adds a second person under the account; logging in as that person afterwards makes the
		// screen show them rather than the account holder.
		new AddUserTrans(MainApplication.ACCOUNT_ID, email, "档案", "1", "1980-01-01", "123456").doPostSync();
		TestSupport.logout();
		TestSupport.login(email, "123456");
		HealthRecordActivity records = TestSupport.start(HealthRecordActivity.class);
		// The newly added person has no kinds yet, so the list is empty and toasts.
		TestSupport.waitForToast("没有记录");
		assertEquals("档案", text(records.findViewById(R.id.tv_health_user_name)));
		assertEquals("切换用户", text(records.findViewById(R.id.btn_health_change)));

		TestSupport.click(records, R.id.btn_title_bar_skip);
		Intent choose = shadowOf(records).getNextStartedActivity();
		RecordCategoryListActivity category = TestSupport.start(RecordCategoryListActivity.class, choose);
		ListView kinds = category.findViewById(R.id.lv_record_category);
		TestSupport.waitFor(() -> rows(kinds).equals("血压 心率 血糖 体重 总胆固醇"));
		// Clicks toggle a row: 0, 1, 2, then 1 again, which leaves rows 0 and 2 chosen, the two
		// kinds the reloaded list must show.
		shadowOf(kinds).performItemClick(0);
		shadowOf(kinds).performItemClick(1);
		shadowOf(kinds).performItemClick(2);
		shadowOf(kinds).performItemClick(1);
		TestSupport.click(category, R.id.btn_title_bar_skip);
		TestSupport.waitForToast("添加成功");
		assertTrue(category.isFinishing());

		// Robolectric does not pass a finished activity's result back by itself, so the category
		// screen's result is delivered by hand.
		shadowOf(records).receiveResult(choose, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
		ListView list = records.findViewById(R.id.lv_health_record);
		TestSupport.waitFor(() -> rows(list).equals("血压 血糖"));

		shadowOf(list).performItemClick(0);
		// Opening the first row starts the detail screen with that kind's RecordEntity as the
		// "Entity" extra.
		RecordEntity bloodPressure = (RecordEntity) shadowOf(records).getNextStartedActivity().getSerializableExtra("Entity");
		assertEquals("1 mmHg 140,90 90,60", bloodPressure.ismore + " " + bloodPressure.unit + " " + bloodPressure.max
				+ " " + bloodPressure.min);
		TestSupport.click(records, R.id.btn_health_change);
		assertEquals(ChangeUserActivity.class.getName(),
				shadowOf(records).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void kindsHeldCannotBeChosenAgainAndOneMustBeChosen() throws Exception {
		TestSupport.login(TestSupport.register("档案", "123456"), "123456");
		// Gives the person kinds "1,3" on the server before the screen opens; these show as rows 0
		// and 2 of the catalogue below.
		new AddRecordCategoryTrans(MainApplication.ACCOUNT_ID, MainApplication.CURRENT_USER.uId, "1,3").doPostSync();
		HealthRecordActivity records = TestSupport.start(HealthRecordActivity.class);
		TestSupport.waitFor(() -> rows(records.findViewById(R.id.lv_health_record)).equals("血压 血糖"));

		TestSupport.click(records, R.id.btn_title_bar_skip);
		RecordCategoryListActivity category = TestSupport.start(RecordCategoryListActivity.class,
				shadowOf(records).getNextStartedActivity());
		ListView kinds = category.findViewById(R.id.lv_record_category);
		TestSupport.waitFor(() -> rows(kinds).equals("血压 心率 血糖 体重 总胆固醇"));
		// Kinds already held hide their checkbox, so only row 1 stays choosable.
		TestSupport.waitFor(() -> box(kinds, 0).getVisibility() == View.GONE);
		assertEquals(View.GONE, box(kinds, 2).getVisibility());
		assertEquals(View.VISIBLE, box(kinds, 1).getVisibility());
		// Clicking the held rows chooses nothing, so committing toasts and the screen stays open.
		shadowOf(kinds).performItemClick(0);
		shadowOf(kinds).performItemClick(2);
		TestSupport.click(category, R.id.btn_title_bar_skip);
		TestSupport.waitForToast("您没有选择内容");
		assertFalse(category.isFinishing());
	}

	/** The rows' names, space-separated. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// getChildCount counts only the rows laid out, so this reads the visible rows, not every
		// adapter item.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.tv_health_item_name);
			// The records list and the category list use different item layouts, so a missing
			// records-layout name means a category row.
			if (name == null) {
				name = list.getChildAt(i).findViewById(R.id.tv_record_cate_item_name);
			}
			// Puts a space before every name but the first.
			sb.append(sb.length() > 0 ? " " : "").append(name.getText());
		}
		return sb.toString();
	}

	private static CheckBox box(ListView list, int row) {
		// Checkbox of a category row; only the category item layout has one.
		return list.getChildAt(row).findViewById(R.id.cb_record_item_select);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
