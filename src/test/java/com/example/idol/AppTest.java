package com.example.idol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.idol.db.DBManager;
import com.example.idol.utils.URLUtils;

import org.afinal.simplecache.ACache;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.IdolServer;

/** Runs the app's screens under Robolectric against the backend replacement, started once in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final IdolServer server;
	/**
	 * This counter is shared by ids and phone numbers, so records from different tests never
	 * collide within one run.
	 */
	private static int users;

	static {
		try {
			// Port 0 lets the system pick a free port. The server starts once per JVM, and every
			// test class shares its state.
			server = IdolServer.start(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// The property is set in the static block, so it exists before any test runs.
		System.setProperty("idol.server", "http://127.0.0.1:" + server.getPort());
	}

	/** Lets the main looper run until the condition holds, as Volley's answers arrive from its threads. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Advances looper time by 20 ms, then sleeps 5 ms of real time so Volley's threads can
			// post their answers.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
		// Runs whatever the last answer posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets a frame pass, so lists bind what their adapters changed. */
	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
		// peek leaves the intent in place; get then removes it, so a later call sees the next one.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The screen is built from the sent intent, so its extras arrive as the app passed them.
		return start(cls, intent);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Fails when the view has no click listener.
		org.junit.Assert.assertTrue(view.performClick());
	}

	/** Points the app at a closed port, as when the network is down, or back at the backend. */
	protected static void network(boolean up) throws Exception {
		java.lang.reflect.Field domainName = URLUtils.class.getDeclaredField("domainName");
		domainName.setAccessible(true);
		// domainName is a private static field, so it is set by reflection. Port 1 on loopback
		// refuses connections, so requests fail as when offline.
		domainName.set(null, up ? "http://127.0.0.1:" + server.getPort() : "http://127.0.0.1:1");
	}

	@After
	public void networkUp() throws Exception {
		// Restores the backend after every test, so one that took the network down cannot affect
		// the next.
		network(true);
	}

	/** Passwords travel in a request's body, so no address the backend has served holds one. */
	protected static void assertNoPasswordInAddresses() {
		for (String request : server.requests) {
			// The request is the failure message, so a failure names the address that held a
			// password.
			org.junit.Assert.assertFalse(request, request.contains("password=") || request.contains("pwd="));
		}
	}

	/** The freight rules FenLeiActivity caches, as after browsing the companies. */
	protected static void cacheFreight() throws Exception {
		FenLeiActivity fenlei = start(FenLeiActivity.class);
		// Both keys must be cached; either one alone is not enough.
		waitUntil(() -> ACache.get(fenlei).getAsObject("DefaultFreight") != null
				&& ACache.get(fenlei).getAsObject("HavyFreight") != null);
	}

	protected static int imageOf(Activity activity, int id) {
		// Returns the resource id the ImageView's drawable was made from.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** One of the user's addresses on the backend, its region recorded in user_address as AddAddressActivity does. */
	protected static Map<String, Object> address(String userId, String areaCode, String street, String... region) {
		// region must hold province, city and district, in that order. Ids a1, a2 and so on come
		// from the shared counter.
		Map<String, Object> address = new HashMap<String, Object>();
		address.put("id", "a" + (++users));
		address.put("userId", userId);
		address.put("areaCode", areaCode);
		address.put("name", "李雷");
		address.put("address", street);
		address.put("mobile", "13900000000");
		address.put("zipCode", "850000");
		server.addresses.add(address);
		ContentValues values = new ContentValues();
		values.put("provicename", region[0]);
		values.put("cityname", region[1]);
		values.put("districtname", region[2]);
		values.put("code", areaCode);
		new DBManager(RuntimeEnvironment.getApplication()).insertTable(values, "user_address");
		return address;
	}

	/** A user registered with the backend; returns the id. */
	protected static String serverUser(String mobile, String password) throws Exception {
		String id = "t" + (++users);
		Map<String, Object> user = new HashMap<String, Object>();
		for (String field : new String[] { "bornDate", "createTime", "email", "emailStatus", "lastModifyTime", "realname", "gender" }) {
			// These fields are present, each as an empty string.
			user.put(field, "");
		}
		user.put("id", id);
		user.put("mobile", mobile);
		user.put("password", IdolServer.md5(password));
		user.put("username", "测试" + id);
		server.users.put(id, user);
		return id;
	}

	/** A user known to the backend and stored in user_infoo, as after logging in. */
	protected static String signIn() throws Exception {
		// The mobile is 139 followed by the id's number. With users at 4, serverUser makes t5, and
		// both mobile lines yield 1395.
		String id = serverUser("139" + (users + 1), "secret");
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("username", "测试" + id);
		values.put("mobile", "139" + users);
		values.put("email", "t@example.com");
		new DBManager(RuntimeEnvironment.getApplication()).insertTable(values, "user_infoo");
		return id;
	}
}
