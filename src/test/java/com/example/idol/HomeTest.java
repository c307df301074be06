/*
 * Drives the signed-in home screen under Robolectric against the test server's carts, orders and
 * favourites. It checks the tab colours, the cart totals, counts, deletes and checkout, the order
 * rows and the favourites list. Each test seeds the server's data before starting HomeActivity,
 * then waits with waitUntil for the lists to fill before asserting. swipeLeft and home are shared
 * helpers, and RulesTest reuses home for its cart count checks.
 */
package com.example.idol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.idol.fragment.Dingdan_Fragment;
import com.example.idol.fragment.Shoucang_Fragment;
import com.example.idol.slideview.SlideView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeTest extends AppTest {

	/**
	 * Opens a row's slide menu by dragging across the vertical middle of the given row from x 250
	 * through 200 to 120. That is a 130-pixel move to the left spread over 30 ms. The row index
	 * counts visible children, not adapter positions.
	 */
	static void swipeLeft(ListView list, int row) {
		View child = list.getChildAt(row);
		float y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 120, y, 0));
	}

	/**
	 * Stores the cart under the user's id before HomeActivity starts, so the cart list finds it
	 * when it loads. Returns once the list has an adapter and at least one row. Calling it again
	 * for the same user starts a second HomeActivity, and views taken from the first one still
	 * point at the first.
	 */
	static HomeActivity home(String userId, Map<String, Long> cart) throws Exception {
		server.carts.put(userId, cart);
		HomeActivity home = start(HomeActivity.class);
		ListView list = home.findViewById(R.id.list_fragment_gouwuche);
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);// the rows that fit on the screen
		return home;
	}

	@Test
	public void homeShowsTheUserAndOpensTabsSettingsAndMessages() throws Exception {
		String userId = signIn();
		HomeActivity home = start(HomeActivity.class);
		// The nickname is expected to be the fixed prefix followed by the signed-in user's id.
		assertEquals("测试" + userId, text(home, R.id.text_home_nicheng));
		tap(home, R.id.text_home_dingdan);
		// Runs the pending main-thread work so the tab's fragment transaction is committed before
		// the fragment is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.layout_shop1_fragment) instanceof Dingdan_Fragment);
		// The chosen tab turns white, while the cart tab falls back to the normal text colour.
		assertEquals(home.getResources().getColor(R.color.main_color_white),
				((TextView) home.findViewById(R.id.text_home_dingdan)).getCurrentTextColor());
		assertEquals(home.getResources().getColor(R.color.textcolor),
				((TextView) home.findViewById(R.id.text_home_gouwuche)).getCurrentTextColor());
		tap(home, R.id.image_home_shezhi);
		// getNextStartedActivity takes the intent off the shadow's queue, so the following check
		// sees only the messages screen.
		assertEquals(SheZhiActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tap(home, R.id.image_home_tongzhi);
		assertEquals(XiaoXiActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cartTicksCountsDeletesAndChecksOut() throws Exception {
		String userId = signIn();
		// The totals below imply prices: 176 / 2 gives 88 for product 101, and product 103 costs
		// 199. The five single items make up the rest of ¥753.0, that is 753 − 2×88 − 199 = 378.
		Map<String, Long> cart = new LinkedHashMap<String, Long>();
		cart.put("101", 2L);
		cart.put("103", 1L);
		for (String more : new String[] { "107", "108", "201", "301", "401" }) {// more than fit on the screen
			cart.put(more, 1L);
		}
		HomeActivity home = home(userId, cart);
		ListView list = home.findViewById(R.id.list_fragment_gouwuche);
		// Ticking all rows counts every piece, 2 + 1 + 5 = 8, so the button shows 8 while the
		// checkout list has one entry per row, 7.
		tap(home, R.id.image_fragment_quanxuan);
		settle();
		assertEquals("¥753.0", text(list.getRootView(), R.id.text_fragment_heji));
		assertEquals("带爱豆回家(8)", text(list.getRootView(), R.id.text_fragment_daihuijia));
		tap(home, R.id.text_fragment_daihuijia);
		assertEquals(7, ((List<?>) shadowOf(home).getNextStartedActivity().getSerializableExtra("items")).size());
		// Row 1 is product 103, the second key of the LinkedHashMap, as the server check after the
		// delete confirms.
		swipeLeft(list, 1);
		assertEquals(SlideView.SLIDE_STATUS_ON, ((SlideView) list.getChildAt(1)).getStatus());
		// Deleting a ticked row is refused with a toast asking to untick it first, and the row
		// stays.
		assertTrue(list.getChildAt(1).findViewById(R.id.holder).performClick());
		waitForToast("请先取消勾选");
		tap(home, R.id.image_fragment_quanxuan);
		settle();
		assertEquals("¥0.0", text(list.getRootView(), R.id.text_fragment_heji));
		// With nothing ticked the same delete goes through: the adapter drops to six rows and the
		// server cart loses 103.
		list.getChildAt(1).findViewById(R.id.holder).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 6);
		assertFalse(server.carts.get(userId).containsKey("103"));

		View row = list.getChildAt(0);
		// Ticking only row 0 (101 ×2) gives 2 × 88 = 176. One more piece shows 3 × 88 = 264 at
		// once, while the server count reaches 3 only later.
		row.findViewById(R.id.image_item_gouwuche_weixuan).performClick();
		settle();
		assertEquals("¥176.0", text(list.getRootView(), R.id.text_fragment_heji));
		row.findViewById(R.id.layout_item_gouwuche_jia).performClick();
		assertEquals("¥264.0", text(list.getRootView(), R.id.text_fragment_heji));
		waitUntil(() -> server.carts.get(userId).get("101") == 3L);
		// Checkout passes the ticked piece count and total as strings, and only the ticked rows as
		// items.
		tap(home, R.id.text_fragment_daihuijia);
		Intent checkout = shadowOf(home).getNextStartedActivity();
		assertEquals(DingDanActivity.class.getName(), checkout.getComponent().getClassName());
		assertEquals("3", checkout.getStringExtra("num"));
		assertEquals("264.0", checkout.getStringExtra("zongjia"));
		List<?> items = (List<?>) checkout.getSerializableExtra("items");
		assertEquals(1, items.size());
		assertEquals("101", ((Map<?, ?>) items.get(0)).get("productId"));

		// list still refers to the first activity's cart list. Ticking its row 1 adds that row to
		// the kept ¥264.0, so ¥299.0 means the row's line total is 35.
		home(userId, server.carts.get(userId));// the cart opened a second time keeps the first one's total
		list.getChildAt(1).findViewById(R.id.image_item_gouwuche_weixuan).performClick();
		settle();
		assertEquals("¥299.0", text(list.getRootView(), R.id.text_fragment_heji));
	}

	@Test
	public void ordersListEachProductWithDateAndNumbers() throws Exception {
		String userId = signIn();
		// The order's products list carries the name, picture path, count and amount that the row
		// shows.
		Map<String, Object> product = new LinkedHashMap<String, Object>();
		product.put("productName", "林星辰 应援灯");
		product.put("productPicture", "/product/103-a.png");
		product.put("num", 2);
		product.put("amount", 398);
		product.put("orderNo", "20261213000042");
		List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
		products.add(product);
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("orderNo", "20261213000042");
		order.put("userId", userId);
		order.put("orderTime", 1796000000000L);
		order.put("courierNo", "SF1001");
		order.put("products", products);
		server.orders.add(order);
		HomeActivity home = start(HomeActivity.class);
		tap(home, R.id.text_home_dingdan);
		waitUntil(() -> home.findViewById(R.id.list_fragment_dingdan) != null
				&& ((ListView) home.findViewById(R.id.list_fragment_dingdan)).getChildCount() == 1);
		View row = ((ListView) home.findViewById(R.id.list_fragment_dingdan)).getChildAt(0);
		assertEquals("林星辰 应援灯", text(row, R.id.text_item_dingdan_title));
		assertEquals("¥398", text(row, R.id.text_item_dingdan_jiage));
		assertEquals("x2", text(row, R.id.text_item_dingdan_num));
		assertEquals("订单编号：20261213000042", text(row, R.id.text_item_dingdan_bianhao));
		assertEquals("运单编号：SF1001", text(row, R.id.text_item_dingdan_yundanbianhao));
		// The expected date is built with the same pattern on the JVM's default time zone rather
		// than written out as a fixed string.
		assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date(1796000000000L)),
				text(row, R.id.text_item_dingdan_time));
	}

	@Test
	public void favouritesOpenTheProductAndSwipeToDelete() throws Exception {
		String userId = signIn();
		// Favourites map a product id to its price text; row 1 is 201 at ¥38.
		Map<String, String> store = new LinkedHashMap<String, String>();
		store.put("101", "88");
		store.put("201", "38");
		server.stores.put(userId, store);
		HomeActivity home = start(HomeActivity.class);
		tap(home, R.id.text_home_shoucang);
		waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.layout_shop1_fragment) instanceof Shoucang_Fragment
				&& ((ListView) home.findViewById(R.id.shoucang_listview)).getChildCount() == 2);
		ListView list = home.findViewById(R.id.shoucang_listview);
		assertEquals("¥38", text(list.getChildAt(1), R.id.text_item_shoucang_jiage));
		// Tapping a favourite opens the product, passing its id as the id extra.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("201", shadowOf(home).getNextStartedActivity().getStringExtra("id"));
		swipeLeft(list, 0);
		assertEquals(SlideView.SLIDE_STATUS_ON, ((SlideView) list.getChildAt(0)).getStatus());
		// The second tap comes before the first delete is answered, so the server sees two delete
		// requests. The pause and settle let both answers arrive, after which only one row, 201,
		// may remain on screen and on the server.
		list.getChildAt(0).findViewById(R.id.holder).performClick();
		list.getChildAt(0).findViewById(R.id.holder).performClick();// tapped twice before the answer
		waitUntil(() -> server.requests.stream().filter(r -> r.contains("deleteProductInStore")).count() == 2);
		Thread.sleep(200);
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("¥38", text(list.getChildAt(0), R.id.text_item_shoucang_jiage));
		assertEquals(List.of("201"), new ArrayList<String>(server.stores.get(userId).keySet()));
	}
}
