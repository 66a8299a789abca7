package com.evrorex.anzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.http.RegistTrans;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Helpers the tests share: waiting for the app's background calls, and accounts on the server. */
public final class TestSupport {
	private static final AtomicInteger SEQ = new AtomicInteger();

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds (the app's server calls run on threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for a toast with this text. */
	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the activity to start another one, and gives that intent. */
	public static Intent waitForStarted(Activity activity) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent());
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	/** A new unique email address. */
	public static String newEmail() {
		return "user" + System.nanoTime() + SEQ.incrementAndGet() + "@test.com";
	}

	/** Registers an account through the app's own RegistTrans, with the default link "0", and gives its email. */
	public static String register(String name, String password) throws Exception {
		String email = newEmail();
		RegistTrans trans = new RegistTrans("1", email, name, password, password, "1", "1970-01-01", "0");
		trans.doPostSync();
		assertEquals(1, new JSONObject(trans.getResult()).getInt("code"));
		return email;
	}

	/** Logs in through LoginActivity as a person would, and gives the activity it opened. */
	public static Intent login(String email, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_login_email, email);
		type(login, R.id.et_login_psw, password);
		click(login, R.id.ib_login_login);
		waitFor(() -> MainApplication.ISLOGIN);
		return waitForStarted(login);
	}

	/** Clears the app's login state kept in static fields between tests. */
	public static void logout() {
		MainApplication.ISLOGIN = false;
		MainApplication.CURRENT_USER = null;
		MainApplication.DEFAULT_USER = null;
		MainApplication.USER_NAME = "";
		MainApplication.ACCOUNT_ID = "";
		MainApplication.ACCOUNT_TYPE = "";
		MainApplication.CHECKED_INDEX = -1;
		MainApplication.HISTORY_ACTIVITY.clear();
	}
}
