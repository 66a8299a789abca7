/*
 * Downloads an Excel report in the background and offers to open it when done. Each start command
 * that carries a URL and a base name raises a shared download counter and starts a thread. The
 * thread has DownloadUtils save the file under MainApplication.FILE_CACHE_PATH with a time-stamped
 * .xls name. The thread's listener callbacks only post messages to mHandler, which updates a
 * progress notification, shows errors as toasts, and on completion asks whether to open the file.
 * The counter falls on an error or on either answer to that prompt, and the service stops itself
 * when it reaches zero.
 */
package com.evrorex.anzhen.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evrorex.anzhen.MainActivity;
import com.evrorex.anzhen.R;
import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.util.DownloadUtils;
import com.evrorex.anzhen.util.DownloadUtils.OnDownloadProcessListener;
import com.evrorex.anzhen.util.FilesUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownLoadRecordService extends Service {

	protected long fileLength;
	private static final int DOWNLOAD_START = 1;
	private static final int DOWNLOAD_PROGRESS = 2;
	private static final int DOWNLOAD_END = 3;
	private static final int DOWNLOAD_ERROR = 4;
	private NotificationManager manager;
	protected CharSequence currentFileName;
	private Date downloadDate;
	private String fileName;
	/** Downloads started and not yet failed or answered at their open prompt; the service stops at none. */
	private int downloads;
	/**
	 * Handler message code for the missing-viewer notice, numbered after the four download codes;
	 * openTheFile sends it as an empty message when the view intent cannot be started.
	 */
	protected static final int NO_READER_WORM = 5;

	/**
	 * The handler binds to the thread that constructs the service, so every notification update,
	 * toast and dialog runs there even though the download thread raises the events.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_START:
				Notification noti = (Notification) msg.obj;
				noti.contentView.setTextViewText(R.id.tvMusicName_noti,
						currentFileName);
				noti.contentView.setTextViewText(R.id.tvFileLength, String.valueOf(fileLength) + "Mb");
				noti.contentView.setTextViewText(R.id.tvLoadedLength, "0kb");
				noti.contentView.setProgressBar(R.id.progressBar1, 100, 0, false);
				// Every download in this service posts under notification id 0, so the single
				// entry shows whichever download reported last, and an end or error from any of
				// them removes it.
				manager.notify(0, noti);
				break;
			case DOWNLOAD_PROGRESS:
				Notification noti2 = (Notification) msg.obj;
				noti2.contentView.setTextViewText(R.id.tvMusicName_noti,
						currentFileName);
				// arg2 is the total in KB, shown in MB cut to two decimals. For example, 2560 shows
				// as "2.5MB" and 1100 as "1.07MB".
				noti2.contentView.setTextViewText(R.id.tvFileLength, String.valueOf(msg.arg2 * 100 / 1024 / 100.0) + "MB");
				// Below 1000 KB the loaded amount is shown in KB. For example, 1500 shows as
				// "1.46MB".
				String progress = (msg.arg1) < 1000 ? (msg.arg1) + "KB" : (msg.arg1 * 100 / 1024 / 100.0 + "MB");
				noti2.contentView.setTextViewText(R.id.tvLoadedLength, progress);
				// The bar's maximum is the total KB in arg2 and its position the loaded KB in
				// arg1, both filled in by the download thread's progress callback.
				noti2.contentView.setProgressBar(R.id.progressBar1, msg.arg2,msg.arg1, false);
				manager.notify(0, noti2);
				break;
			case DOWNLOAD_END:
				// The counter is not lowered here; it falls only when the user answers the open
				// prompt, so the service stays alive while the dialog is up.
				manager.cancel(0);
				openTheFile((String) msg.obj);
				break;
			case DOWNLOAD_ERROR:
				Toast.makeText(DownLoadRecordService.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				manager.cancel(0);
				// Pre-decrement, so the service stops only when this was the last download still
				// running or awaiting an answer.
				if (--downloads == 0) {
					stopSelf();
				}
				break;
			case NO_READER_WORM:
				// Built on the application context because a service has no activity to own a
				// dialog; the system alert window type set below lets it show, and its OK button
				// only closes it.
				AlertDialog.Builder dialog = new AlertDialog.Builder(getApplicationContext());
				dialog.setIcon(android.R.drawable.ic_dialog_alert);
				dialog.setMessage("您没有阅读Excel格式文件的工具, 请您自己下载相关软件");
				dialog.setTitle("提示");
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				AlertDialog alertDialog = dialog.create();
				alertDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alertDialog.show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, which a restarted service may receive, starts nothing.
		if (intent != null) {
			String downloadURL = intent.getStringExtra("DownLoadURL");
			fileName = intent.getStringExtra("fileName");
			currentFileName = fileName;
			// Each new start command replaces fileName and downloadDate, so the download thread
			// builds its name from them as it starts, and openTheFile gets the saved path.
			downloadDate = new Date();
			System.out.println("下载地址 = " + downloadURL + "名称 = " + fileName);
			// 检查SD卡是否存在
			boolean checkSDcard = FilesUtils.checkSDcard();
			// With no usable SD card a toast is shown, and the service stops only if no earlier
			// download is still counted, so a running one is not cut off.
			if (checkSDcard) {
				sendNotify(downloadURL, startId);
			} else {
				Toast.makeText(this, "SD卡状态异常", Toast.LENGTH_SHORT).show();
				if (downloads == 0) {
					stopSelf();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * NotificationManager
	 * 作用是将我们的Notification拿去通知系统
	 * 把它放在通知栏中用来通知用户
	 * @param url
	 * @param startId
	 */
	private void sendNotify(String url, int startId) {
		// Counted before the thread starts, so every later error or prompt answer has a matching
		// increment to undo.
		downloads++;
		manager = (NotificationManager) getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification(
				android.R.drawable.stat_sys_download, "通知",
				System.currentTimeMillis());
		// FLAG_NO_CLEAR keeps the user from swiping the entry away, so only the cancel(0) calls in
		// the handler remove it.
		noti.flags = Notification.FLAG_NO_CLEAR;
		noti.contentView = new RemoteViews(getApplication().getPackageName(),
				R.layout.notiitem);
		// Tapping the notification opens MainActivity; request code 0 with FLAG_UPDATE_CURRENT
		// reuses one pending intent for all downloads.
		noti.contentIntent = PendingIntent.getActivity(this, 0, new Intent(
				this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		DownLoadThread downLoadThread = new DownLoadThread(url);
		downLoadThread.setNotify(noti);
		downLoadThread.start();
	}

	/**
	 * One thread per download; it keeps the notification it updates and fixes its target file name
	 * when constructed.
	 */
	class DownLoadThread extends Thread {
		private String url;
		private Notification noti;
		int loadedKb = 0;
		// Name is fileName followed by a 14-digit yyyyMMddHHmmss stamp and ".xls", taken as the
		// thread is made, before another start command replaces fileName and downloadDate. The end
		// message hands the saved path to openTheFile.
		private String localName = fileName
				+ new SimpleDateFormat("yyyyMMddHHmmss")
						.format(downloadDate) + ".xls";

		public DownLoadThread(String url) {
			this.url = url;
		}

		public void setNotify(Notification noti) {
			this.noti = noti;

		}

		@Override
		public void run() {
			super.run();
			DownloadUtils download = DownloadUtils.getInstance();
			download.setOnDownloadProcessListener(new OnDownloadProcessListener() {

				@Override
				public void onDownloadProcess(long totalSize, long downloadedSize) {
					synchronized (new Object()) {
						// Total KB rounds up so a partial last kilobyte counts: 1500 bytes gives 1
						// + 1 = 2, while 2048 gives exactly 2. The loaded KB below rounds down, so
						// 1500 bytes loaded gives 1.
						int total = (int) (totalSize / 1024)
								+ (totalSize % 1024 == 0 ? 0 : 1);
						loadedKb = (int) (downloadedSize / 1024);
						System.out.println("loadedKb " + loadedKb);
						Message msg = mHandler.obtainMessage(DOWNLOAD_PROGRESS);
						msg.obj = noti;
						msg.arg1 = loadedKb;
						msg.arg2 = total;
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onDownloadDone(long responseCode, long hasRead,
						String filePath) {
					Message msg = mHandler.obtainMessage(DOWNLOAD_END);
					msg.obj = filePath;
					mHandler.sendMessage(msg);
				}

				@Override
				public void initDownload() {
					Message msg = mHandler.obtainMessage(DOWNLOAD_START);
					msg.obj = noti;
					mHandler.sendMessage(msg);
				}

				@Override
				public void downloadError(String ErrorMessage) {
					Message msg = mHandler.obtainMessage(DOWNLOAD_ERROR);
					msg.obj = ErrorMessage;
					mHandler.sendMessage(msg);
				}
			});
			// A name that resolves outside the cache directory, such as a fileName holding "../"
			// segments, goes through the same error message, so the toast appears and the counter
			// still falls; no download begins.
			if (!isInDownloadDir(MainApplication.FILE_CACHE_PATH, localName)) {
				Message msg = mHandler.obtainMessage(DOWNLOAD_ERROR);
				msg.obj = "文件名称无效";
				mHandler.sendMessage(msg);
				return;
			}
			download.downloadFile(
							url,
							MainApplication.FILE_CACHE_PATH,
							localName);
		}
	}

	/**
	 * Both paths are made canonical, which resolves "." and ".." segments and symbolic links, and
	 * the target must lie strictly beneath the base. The added separator stops a sibling such as
	 * "cache2" from matching "cache", and the base itself also fails. An IOException while
	 * resolving counts as outside.
	 */
	private boolean isInDownloadDir(String dir, String name) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 打开指定文件
	 */
	protected void openTheFile(final String path) {
		// The service is the dialog's context; the window type set before show() lets it appear
		// without an activity, which needs the system alert window permission.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setMessage("报告已经下载完成, 是否打开?");
		dialog.setTitle("提示");
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// 打开文件
							//使用Uri与Intent来实现预览文件的功能
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							// NEW_TASK is required because the activity is started from a service,
							// not from an activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Uri uri = Uri.fromFile(new File(path));//根据参数生成Uri
							intent.setDataAndType(uri, "application/vnd.ms-excel");
							startActivity(intent);
						} catch (Exception e) {
							// startActivity throws when no installed app handles the Excel MIME
							// type, and the notice is then shown through the handler. The service
							// stops after its last download in either case.
							mHandler.sendEmptyMessage(NO_READER_WORM);
						}
						if (--downloads == 0) {
							stopSelf();
						}
					}
				});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining also ends the service after its last download.
				if (--downloads == 0) {
					stopSelf();// 当不再需要后台Service的时候便可以停止该Service
				}
			}
		});
		AlertDialog alertDialog = dialog.create();
		alertDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.show();
	}
}
