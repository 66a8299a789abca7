/*
 * Tests the note screen with a newly registered, logged-in account. Saving an empty note only
 * toasts, while a filled note is trimmed and stored both on the server and in MyNoteDao. On
 * opening, the screen shows a local note ahead of the server's. Server state is seeded with
 * AddNoteTrans and read with GetNoteTrans directly, outside the screen.
 */
package com.evrorex.anzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.dao.MyNoteDao;
import com.evrorex.anzhen.http.AddNoteTrans;
import com.evrorex.anzhen.http.GetNoteTrans;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The note: the local copy first, else the server's; saving stores it on the server, then locally. */
@RunWith(RobolectricTestRunner.class)
public class MyNoteActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.logout();
		// register's result is the account's email, passed straight to login with the same
		// password.
		TestSupport.login(TestSupport.register("记事人", "secret1"), "secret1");
	}

	private static String note(MyNoteActivity screen) {
		return ((TextView) screen.findViewById(R.id.et_note)).getText().toString();
	}

	@Test
	public void savesTheNoteOnTheServerThenLocally() throws Exception {
		MyNoteActivity screen = TestSupport.start(MyNoteActivity.class);
		TestSupport.click(screen, R.id.btn_title_bar_skip);
		TestSupport.waitForToast("请填写记事内容");
		// The refused save must leave nothing stored locally for this account.
		assertNull(new MyNoteDao(screen).getNote(MainApplication.ACCOUNT_ID));

		// The surrounding spaces show that the text is trimmed before it is stored in both places.
		TestSupport.type(screen, R.id.et_note, "  每天量血压  ");
		TestSupport.click(screen, R.id.btn_title_bar_skip);
		TestSupport.waitForToast("保存成功");
		assertEquals("每天量血压", new MyNoteDao(screen).getNote(MainApplication.ACCOUNT_ID));
		GetNoteTrans server = new GetNoteTrans(MainApplication.ACCOUNT_ID);
		server.doPostSync();
		assertEquals("每天量血压", new JSONObject(server.getResult()).getString("result"));
	}

	@Test
	public void showsTheLocalNoteFirstElseTheServers() throws Exception {
		new AddNoteTrans(MainApplication.ACCOUNT_ID, "服务器上的记事").doPostSync();
		MyNoteActivity screen = TestSupport.start(MyNoteActivity.class);
		TestSupport.waitFor(() -> "服务器上的记事".equals(note(screen)));

		new MyNoteDao(screen).saveNote(MainApplication.ACCOUNT_ID, "本机的记事");
		MyNoteActivity again = TestSupport.start(MyNoteActivity.class);
		// A late server reply could still overwrite the local note, so the test waits and drains
		// the main looper before asserting that the local text is the one shown.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals("本机的记事", note(again));
	}
}
