/*
 * Robolectric test of the record value add screen. Each test registers and logs in a fresh
 * account, adds one record kind through AddRecordCategoryTrans, waits for HealthRecordActivity to
 * load it, and opens the add screen with that entity. commit types both fields, clicks commit and
 * waits for the expected toast, so each case checks one validation message in order. pickToday
 * confirms the date wheel before the final, successful add.
 */
package com.evrorex.anzhen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.RecordEntity;
import com.evrorex.anzhen.http.AddRecordCategoryTrans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The record value add screen: empty, format and range checks for two values (blood pressure) and for one. */
@RunWith(RobolectricTestRunner.class)
public class AddRecordValueActivityTest {

	@Before
	public void setUp() {
		// Every test starts logged out, so the login inside open is the only session.
		TestSupport.logout();
	}

	@Test
	public void checksBothBloodPressureValues() throws Exception {
		// Kind "1" is expected to show the second field, with systolic and diastolic hints.
		AddRecordValueActivity add = open("1");
		assertEquals(View.VISIBLE, add.findViewById(R.id.layout_add_record_value2).getVisibility());
		assertEquals("收缩压", ((TextView) add.findViewById(R.id.et_add_record_value)).getHint().toString());
		assertEquals("舒张压", ((TextView) add.findViewById(R.id.et_add_record_value2)).getHint().toString());
		String range = "收缩压压的值的范围应为: 90~140mmHg\r\n舒张压的值的范围应为: 60~90mmHg";
		commit(add, "120", "", "记录不能为空");
		commit(add, "120", "8o", "添加记录格式不正确");
		// 141 is one above the systolic upper bound of 140, and 59 below is one below the
		// diastolic lower bound of 60; both give the combined range message.
		commit(add, "141", "80", range);
		commit(add, "120", "59", range);
		// 140 and 60 are the inclusive bounds and pass, so the next check, the missing time, is
		// reached.
		commit(add, "140", "60", "请选择时间");
		pickToday(add);
		commit(add, "140", "60", "添加成功");
		// 201 is the result code the screen sets after a successful add.
		assertEquals(201, shadowOf(add).getResultCode());
	}

	@Test
	public void checksASingleValue() throws Exception {
		AddRecordValueActivity add = open("2");
		assertEquals(View.GONE, add.findViewById(R.id.layout_add_record_value2).getVisibility());
		commit(add, "", "", "记录不能为空");
		commit(add, "7x", "", "添加记录格式不正确");
		// 59.9 parses as a number, so it passes the format check and fails only on the lower bound
		// of 60.
		commit(add, "59.9", "", "心率的值的范围应为: 60~100次/分");
		pickToday(add);
		// 100 is the heart rate upper bound and is accepted.
		commit(add, "100", "", "添加成功");
		assertEquals(201, shadowOf(add).getResultCode());
	}

	/** A fresh account holding the record kind catid; its add screen opened with the entity the record list gave. */
	private static AddRecordValueActivity open(String catid) throws Exception {
		TestSupport.login(TestSupport.register("添加", "123456"), "123456");
		new AddRecordCategoryTrans(MainApplication.ACCOUNT_ID, MainApplication.CURRENT_USER.uId, catid).doPostSync();
		HealthRecordActivity records = TestSupport.start(HealthRecordActivity.class);
		// The record list loads asynchronously, so the test waits until exactly the one added kind
		// is present.
		TestSupport.waitFor(() -> records.mRecordList.size() == 1);
		RecordEntity entity = records.mRecordList.get(0);
		return TestSupport.start(AddRecordValueActivity.class, new Intent().putExtra("Entity", entity));
	}

	private static void commit(AddRecordValueActivity add, String value, String value2, String toast) {
		// Reset first, so waitForToast matches only the toast from this commit.
		ShadowToast.reset();
		TestSupport.type(add, R.id.et_add_record_value, value);
		TestSupport.type(add, R.id.et_add_record_value2, value2);
		TestSupport.click(add, R.id.btn_add_record_commit);
		TestSupport.waitForToast(toast);
	}

	/** The time wheel, confirmed on the day it shows (today). */
	private static void pickToday(AddRecordValueActivity add) {
		TestSupport.click(add, R.id.et_add_time);
		// The latest dialog is the one that the time field click just opened.
		Dialog wheel = ShadowDialog.getLatestDialog();
		wheel.findViewById(R.id.btn_datetime_sure).performClick();
	}
}
