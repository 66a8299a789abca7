/*
 * Drives the two report downloads end to end: a history row's PDF through DownLoadResultService
 * and the user center's spreadsheet export through DownLoadRecordService. A test first stores an
 * assessment with save(), then clicks the screen control that starts a service. Robolectric only
 * records that start, so downloadAndOpen builds and runs the service with the recorded intent.
 * waitForPrompt then polls for the completion dialog, and open() answers it and returns the
 * ACTION_VIEW intent. Last, assertStartsWith checks the downloaded file's leading bytes and
 * deletes it. setUp mounts external storage before every test, and only the error test changes
 * that.
 */
package com.evrorex.anzhen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.http.GetHistoryReportTrans;
import com.evrorex.anzhen.http.SaveTestResultTrans;
import com.evrorex.anzhen.service.DownLoadRecordService;
import com.evrorex.anzhen.service.DownLoadResultService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The report downloads: a history row's PDF, the user center's .xls export, and their errors. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {
	/**
	 * A download URL the server answers with 404, as the first toast in downloadErrorsReachTheUser
	 * expects; the same intent is reused for the removed-storage case.
	 */
	private static final String MISSING = "http://res.app-vendor.example/files/missing.pdf";

	@Before
	public void setUp() {
		// Each test registers and logs in its own account, so it starts logged out.
		TestSupport.logout();
		// the services download only with the SD card mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void aHistoryRowsPdfDownloadsAndIsOfferedToOpen() throws Exception {
		TestSupport.login(TestSupport.register("报告", "123456"), "123456");
		save();
		HistoryAssessActivity history = TestSupport.start(HistoryAssessActivity.class);
		ListView list = history.findViewById(R.id.lv_history_assess);
		// Three adapter rows are the one saved assessment plus the list's head and "more" tail, so
		// position 1 is that assessment's row.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_assess_item_download).performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownLoadResultService.class.getName(), start.getComponent().getClassName());
		// The first row's download names its file "0".
		assertEquals("0", start.getStringExtra("fileName"));

		// The click only recorded the start intent, so the same intent is run through the service
		// by hand.
		Intent open = downloadAndOpen(DownLoadResultService.class, start);
		assertEquals("application/pdf", open.getType());
		assertStartsWith("%PDF".getBytes(), open);
	}

	@Test
	public void theUserCentersExportDownloadsTheSpreadsheetAndOffersToOpenIt() throws Exception {
		UserCenter center = TestSupport.start(UserCenter.class, TestSupport.login(TestSupport.register("导出", "123456"), "123456"));
		// With no saved assessment yet, the export only toasts and starts no service; the second
		// click, after save(), starts the download.
		TestSupport.click(center, R.id.layout_center_export);
		TestSupport.waitForToast("没有历史评估记录的数据");
		save();
		TestSupport.click(center, R.id.layout_center_export);
		TestSupport.waitForToast("开始下载报告");
		Intent start = shadowOf(center).getNextStartedService();
		assertEquals(DownLoadRecordService.class.getName(), start.getComponent().getClassName());
		// The file name is the logged-in user's name followed by a fixed suffix.
		assertEquals("导出_历史评估结果", start.getStringExtra("fileName"));

		Intent open = downloadAndOpen(DownLoadRecordService.class, start);
		assertEquals("application/vnd.ms-excel", open.getType());
		// The four leading bytes the exported spreadsheet must begin with.
		assertStartsWith(new byte[] { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0 }, open);

		// two downloads at once: each one's prompt opens its own file
		int shown = ShadowDialog.getShownDialogs().size();
		// One service instance gets two start commands, ids 1 and 2, whose only difference is the
		// file name, so the names tell the two downloads apart.
		Robolectric.buildService(DownLoadRecordService.class, new Intent(start).putExtra("fileName", "甲")).create()
				.startCommand(0, 1).withIntent(new Intent(start).putExtra("fileName", "乙")).startCommand(0, 2);
		// Two more dialogs than before means both downloads have finished and prompted.
		TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() == shown + 2);
		Set<String> opened = new HashSet<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, shown + 2)) {
			File file = new File(open(dialog).getData().getPath());
			// The first character of each opened file's name is the fileName passed in, so the set
			// shows which download each prompt opened.
			opened.add(file.getName().substring(0, 1));
			assertTrue(file.delete());
		}
		// Equal sets mean neither prompt opened the other's file, and neither download was lost.
		assertEquals(new HashSet<String>(Arrays.asList("甲", "乙")), opened);
	}

	/** Download failures reach the user: the server's 404, and no SD card. */
	@Test
	public void downloadErrorsReachTheUser() {
		// The intent carries the same extras the screens put on their start intents: the URL and
		// the file name.
		Intent missing = new Intent().putExtra("DownLoadURL", MISSING).putExtra("fileName", "x");
		Robolectric.buildService(DownLoadResultService.class, missing).create().startCommand(0, 1);
		TestSupport.waitForToast("下载失败(404)");
		// Storage is removed only after the first service has run, so the record service meets the
		// storage check instead of the network.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.buildService(DownLoadRecordService.class, missing).create().startCommand(0, 1);
		TestSupport.waitForToast("SD卡状态异常");
	}

	/** A second download started before the first is answered: each prompt opens its own file, the last stops the service. */
	@Test
	public void twoDownloadsOpenTheirOwnFiles() throws Exception {
		TestSupport.login(TestSupport.register("两份", "123456"), "123456");
		save();
		// Asks for page "1" of the person's history straight from the server; the first result's
		// "file" field is the PDF's URL.
		GetHistoryReportTrans list = new GetHistoryReportTrans(MainApplication.ACCOUNT_ID, MainApplication.CURRENT_USER.uId, "1");
		list.doPostSync();
		String url = new JSONObject(list.getResult()).getJSONArray("result").getJSONObject(0).getString("file");
		Intent a = new Intent().putExtra("DownLoadURL", url).putExtra("fileName", "a");
		// The controller is kept so the second start reaches the same service instance while its
		// first download is still pending.
		ServiceController<DownLoadResultService> service = Robolectric.buildService(DownLoadResultService.class, a).create().startCommand(0, 1);
		Dialog first = waitForPrompt(null);
		service.withIntent(new Intent(a).putExtra("fileName", "b")).startCommand(0, 2);
		// Passing the first dialog keeps waitForPrompt from matching it again, since it stays the
		// latest dialog until the second one shows.
		Dialog second = waitForPrompt(first);
		Intent openA = open(first);
		// The prompt answered first opened the file of the download named "a".
		assertTrue(openA.getData().getLastPathSegment().startsWith("a"));
		assertStartsWith("%PDF".getBytes(), openA);
		// After only the first prompt is answered, start id 2 is still outstanding, so the service
		// must not have stopped itself yet.
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		assertStartsWith("%PDF".getBytes(), open(second));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	/**
	 * Stores one assessment for the logged-in person with fixed answers and blank optional fields;
	 * the server must answer code 1, otherwise the test stops here.
	 */
	private static void save() throws Exception {
		SaveTestResultTrans trans = new SaveTestResultTrans();
		trans.init(MainApplication.ACCOUNT_ID, MainApplication.CURRENT_USER.uId, MainApplication.CURRENT_USER.name,
				"50", "女", "160", "55", "130", "85", "", "5.5", "0", "0", "", "", "", "", "", "", "", "", "");
		trans.doPostSync();
		assertEquals(1, new JSONObject(trans.getResult()).getInt("code"));
	}

	/** Runs the started service, waits for its open prompt, says yes, and gives the viewing intent it starts. */
	private static Intent downloadAndOpen(Class<? extends Service> service, Intent start) {
		// Runs as start id 1 on a fresh service instance.
		Robolectric.buildService(service, start).create().startCommand(0, 1);
		return open(waitForPrompt(null));
	}

	/** Waits for an open prompt other than the given one. */
	private static Dialog waitForPrompt(Dialog other) {
		TestSupport.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A prompt counts only if it is a showing AlertDialog other than `other` and carries
			// the download-finished message, so unrelated dialogs are skipped.
			return dialog instanceof AlertDialog && dialog.isShowing() && dialog != other
					&& "报告已经下载完成, 是否打开?".equals(shadowOf((AlertDialog) dialog).getMessage().toString());
		});
		// Returns the dialog the condition just matched, as long as no other dialog shows between
		// the check and this line.
		return ShadowDialog.getLatestDialog();
	}

	/** Says yes to the open prompt, and gives the viewing intent it starts. */
	private static Intent open(Dialog prompt) {
		((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work the button's handler posts run, so the viewing
		// activity's start is recorded before it is read.
		ShadowLooper.idleMainLooper();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		return open;
	}

	/** Checks the opened file begins with these bytes, then removes it. */
	private static void assertStartsWith(byte[] magic, Intent open) throws Exception {
		File file = new File(open.getData().getPath());
		// The file must sit under the app's cache path, the place both services are expected to
		// save into.
		assertTrue(file.getPath().startsWith(MainApplication.FILE_CACHE_PATH));
		byte[] bytes = Files.readAllBytes(file.toPath());
		// The file is deleted before the comparison, so a failing check still leaves no file
		// behind.
		file.delete();
		// copyOf pads a file shorter than the magic bytes with zeros, so a short file fails the
		// comparison instead of throwing.
		assertArrayEquals(magic, Arrays.copyOf(bytes, magic.length));
	}
}
