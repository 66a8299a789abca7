/*
 * Tests the screens that manage persons under one account; setUp starts each test from a newly
 * registered, logged-in account. Persons are either put on the server directly through
 * AddUserTrans or added through AddUserActivity. ChangeUserActivity's list is then read row by
 * row, skipping its header and load-more footer. Screens started from ChangeUserActivity return
 * their results through receiveResult, and reopening the list checks what the server kept.
 * MainApplication's CURRENT_USER and DEFAULT_USER show which person is chosen.
 */
package com.evrorex.anzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.UserEntity;
import com.evrorex.anzhen.http.AddUserTrans;
import com.evrorex.anzhen.http.DeleteUserTrans;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The persons kept under an account: list, load-more, add, alter, pick and delete. */
@RunWith(RobolectricTestRunner.class)
public class ChangeUserActivityTest {

	/**
	 * The account's own email, used again later to provoke a refused add.
	 */
	private String email;

	@Before
	public void setUp() throws Exception {
		TestSupport.logout();
		email = TestSupport.register("主人", "secret1");
		TestSupport.login(email, "secret1");
	}

	/** Adds a person under the logged-in account through the app's AddUserTrans; gives its userid. */
	private static String addOnServer(String name) throws Exception {
		AddUserTrans trans = new AddUserTrans(MainApplication.ACCOUNT_ID, TestSupport.newEmail(), name, "1",
				"1980-05-06", "secret1");
		trans.doPostSync();
		// The reply is a JSON array whose first object holds result, itself a JSON string that
		// carries userid.
		JSONObject reply = new JSONArray(trans.getResult()).getJSONObject(0);
		return new JSONObject(reply.getString("result")).getString("userid");
	}

	private static ListView list(ChangeUserActivity screen) {
		return screen.findViewById(R.id.lv_change_user_users);
	}

	private static boolean mainTicked(ChangeUserActivity screen) {
		return ((CheckBox) screen.findViewById(R.id.cb_users_sure)).isChecked();
	}

	private static ChangeUserActivity open(int persons) {
		ChangeUserActivity screen = TestSupport.start(ChangeUserActivity.class);
		// With no persons the screen shows a toast instead of rows, so that case waits for the
		// toast.
		if (persons == 0) {
			TestSupport.waitForToast("暂无数据");
		} else {
			TestSupport.waitFor(() -> names(screen).size() == persons);
		}
		return screen;
	}

	/** The names the list rows show (the list has a header row and a "more" footer). */
	private static List<String> names(ChangeUserActivity screen) {
		ListView list = list(screen);
		List<String> names = new ArrayList<String>();
		// Row 0 is the header and the last row is the footer, so only rows 1 to count - 2 are
		// persons.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.tv_users_item_name)).getText().toString());
		}
		return names;
	}

	private static void pick(ChangeUserActivity screen, int index) {
		ListView list = list(screen);
		// Position and id both shift by one for the header row.
		list.performItemClick(list.getAdapter().getView(index + 1, null, list), index + 1, index + 1);
	}

	private static void loadMore(ChangeUserActivity screen) {
		ListAdapter adapter = list(screen).getAdapter();
		// The footer is the last row; its more control asks for the next page.
		adapter.getView(adapter.getCount() - 1, null, list(screen)).findViewById(R.id.listview_tail_more).performClick();
	}

	private static void pickBirthday(BaseActivity screen) {
		TestSupport.click(screen, R.id.btn_add_user_birthday);
		// Accepts whatever date the picker opens on.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
	}

	/** Fills AddUserActivity and presses OK. */
	private static void addOnScreen(AddUserActivity add, String email, String name) {
		TestSupport.type(add, R.id.et_add_user_email, email);
		TestSupport.type(add, R.id.et_add_user_name, name);
		pickBirthday(add);
		TestSupport.type(add, R.id.et_add_user_psw, "secret2");
		TestSupport.type(add, R.id.et_add_user_sure_psw, "secret2");
		TestSupport.click(add, R.id.btn_add_user_ok);
	}

	@Test
	public void addsAndAltersPersonsUnderTheAccountTheServerRefusingATakenEmail() {
		ChangeUserActivity screen = open(0);
		assertEquals("主人", ((TextView) screen.findViewById(R.id.tv_users_name)).getText().toString());

		TestSupport.click(screen, R.id.btn_change_user_add);
		Intent addIntent = shadowOf(screen).getNextStartedActivity();
		AddUserActivity add = TestSupport.start(AddUserActivity.class, addIntent);
		// The account's own email is already taken, so the first attempt fails; a new email then
		// succeeds and closes the screen with 202.
		addOnScreen(add, email, "小明");
		TestSupport.waitForToast("添加失败");
		TestSupport.type(add, R.id.et_add_user_email, TestSupport.newEmail());
		TestSupport.click(add, R.id.btn_add_user_ok);
		TestSupport.waitFor(add::isFinishing);
		assertEquals(202, shadowOf(add).getResultCode());
		// Replaying the result adds the person to the list without a reload.
		shadowOf(screen).receiveResult(addIntent, 202, shadowOf(add).getResultIntent());
		assertEquals(Arrays.asList("小明"), names(screen));

		pick(screen, 0);
		TestSupport.click(screen, R.id.btn_alter_user);
		Intent alterIntent = shadowOf(screen).getNextStartedActivity();
		AlterUserActivity alter = TestSupport.start(AlterUserActivity.class, alterIntent);
		assertEquals("小明", ((TextView) alter.findViewById(R.id.et_add_user_name)).getText().toString());
		TestSupport.type(alter, R.id.et_add_user_name, "小红");
		TestSupport.click(alter, R.id.btn_add_user_ok);
		TestSupport.waitForToast("修改成功");
		// The alter screen answers 212. Replaying it renames the row in place, and reopening the
		// list shows the server has the new name.
		assertEquals(212, shadowOf(alter).getResultCode());
		shadowOf(screen).receiveResult(alterIntent, 212, shadowOf(alter).getResultIntent());
		assertEquals(Arrays.asList("小红"), names(screen));
		assertEquals(Arrays.asList("小红"), names(open(1)));
	}

	@Test
	public void pickedPersonBecomesCurrentAndCanBeDeletedButNotTheMainOne() throws Exception {
		addOnServer("甲");
		String second = addOnServer("乙");
		ChangeUserActivity screen = open(2);
		pick(screen, 0);
		// Backing out without pressing sure leaves the main person chosen.
		TestSupport.click(screen, R.id.btn_title_bar_back); // left without confirming: the main one stays
		screen = open(2);
		assertTrue(mainTicked(screen));
		TestSupport.click(screen, R.id.btn_alter_user);
		assertEquals("主用户不能修改，请先选择列表中的用户", ShadowToast.getTextOfLatestToast());
		TestSupport.click(screen, R.id.btn_change_user_delete);
		assertEquals("主用户不能删除，请先选择列表中的用户", ShadowToast.getTextOfLatestToast());
		pick(screen, 1);
		TestSupport.click(screen, R.id.btn_change_user_sure);
		// Sure makes the picked person current and opens the user centre showing that name.
		assertEquals(second, MainApplication.CURRENT_USER.uId);
		Intent back = shadowOf(screen).getNextStartedActivity();
		UserCenter center = TestSupport.start(UserCenter.class, back);
		assertEquals(View.VISIBLE, center.findViewById(R.id.rl_active_user_name).getVisibility());
		assertEquals("乙", ((TextView) center.findViewById(R.id.tv_current_user_name)).getText().toString());

		screen = open(2);
		// With a chosen person the main box is unticked on reopening. Delete then removes that
		// person, and since it was current, the app falls back to the very DEFAULT_USER object and
		// ticks the main box again.
		assertFalse(mainTicked(screen));
		TestSupport.click(screen, R.id.btn_change_user_delete);
		TestSupport.waitForToast("删除成功");
		assertEquals(Arrays.asList("甲"), names(screen));
		assertSame(MainApplication.DEFAULT_USER, MainApplication.CURRENT_USER);
		assertTrue(mainTicked(screen));
		assertEquals(Arrays.asList("甲"), names(open(1)));
	}

	@Test
	public void afterDeletingTheCurrentPersonAPageMoreKeepsTheMainOneChosen() throws Exception {
		for (int i = 1; i <= 11; i++) {
			addOnServer("用户" + i);
		}
		// Eleven persons make one full page of ten, and the first row is made current.
		ChangeUserActivity first = open(10);
		pick(first, 0);
		TestSupport.click(first, R.id.btn_change_user_sure);
		ChangeUserActivity screen = open(10);
		loadMore(screen);
		TestSupport.waitFor(() -> names(screen).size() == 11);
		// Deletes the current person; a new person plus another page brings the list back to 11.
		// The main person must still be chosen, and sure keeps DEFAULT_USER current.
		TestSupport.click(screen, R.id.btn_change_user_delete);
		TestSupport.waitForToast("删除成功");
		addOnServer("用户12");
		loadMore(screen);
		TestSupport.waitFor(() -> names(screen).size() == 11);
		assertTrue(mainTicked(screen));
		TestSupport.click(screen, R.id.btn_change_user_sure);
		assertSame(MainApplication.DEFAULT_USER, MainApplication.CURRENT_USER);
	}

	@Test
	public void addPersonChecksEachFieldInTurn() {
		AddUserActivity add = TestSupport.start(AddUserActivity.class);
		// toasts[i] is expected on the i-th press, after which fixes[i] clears that rule and
		// exposes the next one; the last toast has no fix.
		String[] toasts = { "邮箱不能为空", "邮箱格式不正确", "姓名不能为空", "请选择出生日期", "密码不能为空", "密码长度不正确",
				"请输入确认密码", "两次输入的密码不一致" };
		Runnable[] fixes = { () -> TestSupport.type(add, R.id.et_add_user_email, "not-an-email"),
				() -> TestSupport.type(add, R.id.et_add_user_email, TestSupport.newEmail()),
				() -> TestSupport.type(add, R.id.et_add_user_name, "小明"), () -> pickBirthday(add),
				() -> TestSupport.type(add, R.id.et_add_user_psw, "12345"),
				() -> TestSupport.type(add, R.id.et_add_user_psw, "123456"),
				() -> TestSupport.type(add, R.id.et_add_user_sure_psw, "654321"), null };
		for (int i = 0; i < toasts.length; i++) {
			TestSupport.click(add, R.id.btn_add_user_ok);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (fixes[i] != null) {
				fixes[i].run();
			}
		}
		// A dotted local part and a multi-level domain pass the format check, so the press again
		// reaches the password mismatch.
		TestSupport.type(add, R.id.et_add_user_email, "first.last@mail.example.info");
		TestSupport.click(add, R.id.btn_add_user_ok);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void alterPersonNeedsAName() {
		UserEntity person = new UserEntity();
		person.sex = "1";
		// A person with only sex set; the name is then filled with spaces, which count as empty.
		AlterUserActivity alter = TestSupport.start(AlterUserActivity.class, new Intent().putExtra("entity", person));
		TestSupport.type(alter, R.id.et_add_user_name, "   ");
		TestSupport.click(alter, R.id.btn_add_user_ok);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedAlterAndDeleteReachTheScreens() throws Exception {
		String gone = addOnServer("甲");
		ChangeUserActivity screen = open(1);
		pick(screen, 0);
		// Deleted on the server behind the open screen, so both the alter and the delete are
		// refused while the row stays.
		new DeleteUserTrans(MainApplication.ACCOUNT_ID, gone).doPostSync();
		TestSupport.click(screen, R.id.btn_alter_user);
		AlterUserActivity alter = TestSupport.start(AlterUserActivity.class, shadowOf(screen).getNextStartedActivity());
		TestSupport.click(alter, R.id.btn_add_user_ok);
		TestSupport.waitForToast("添加失败");
		TestSupport.click(screen, R.id.btn_change_user_delete);
		TestSupport.waitForToast("删除失败");
		assertEquals(Arrays.asList("甲"), names(screen));
	}

	@Test
	public void loadMoreAppendsOnlyWholePages() throws Exception {
		for (int i = 1; i <= 12; i++) {
			addOnServer("用户" + i);
		}
		ChangeUserActivity screen = open(10);
		// Pages hold ten rows, so the list ends at 用户10 until more is loaded, which appends the
		// last two in order.
		assertEquals("用户10", names(screen).get(9));
		loadMore(screen);
		TestSupport.waitFor(() -> names(screen).size() == 12);
		assertEquals(Arrays.asList("用户11", "用户12"), names(screen).subList(10, 12));

		ShadowToast.reset();
		// A further load finds nothing, shows the no-data toast and keeps the twelve rows.
		loadMore(screen);
		TestSupport.waitForToast("暂无数据");
		assertEquals(12, names(screen).size());
	}
}
