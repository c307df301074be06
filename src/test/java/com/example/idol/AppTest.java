package com.example.idol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.idol.db.DBManager;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.IdolServer;

/** Runs the app's screens under Robolectric against the backend replacement, started once in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final IdolServer server;
	private static int users;

	static {
		try {
			server = IdolServer.start(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("idol.server", "http://127.0.0.1:" + server.getPort());
	}

	/** Lets the main looper run until the condition holds, as Volley's answers arrive from its threads. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The screen an activity opened last, built from the intent it sent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		org.junit.Assert.assertTrue(view.performClick());
	}

	/** A user known to the backend and stored in user_infoo, as after logging in. */
	protected static String signIn() {
		String id = "t" + (++users);
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("id", id);
		user.put("mobile", "139" + id);
		user.put("username", "测试" + id);
		server.users.put(id, user);
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("username", "测试" + id);
		values.put("mobile", "139" + id);
		values.put("email", "t@example.com");
		new DBManager(RuntimeEnvironment.getApplication()).insertTable(values, "user_infoo");
		return id;
	}
}
