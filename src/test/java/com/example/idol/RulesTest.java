/*
 * Checks the pricing rules: postage on the order screen for given addresses, freight ids and
 * totals, the one-to-ten cart count limits, the shop page's error toast, and the JSON map and
 * order helpers. checkout builds DingDanActivity the way the cart does, after replacing the stored
 * address. postage reads back the postage and grand total labels as one string.
 */
package com.example.idol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.idol.db.DBManager;
import com.example.idol.utils.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RulesTest extends AppTest {

	/** DingDanActivity as the cart starts it, for items with these freight ids, delivered to areaCode. */
	private static DingDanActivity checkout(String areaCode, int num, String zongjia, int... freightIds) {
		// Clears the address table first, so the order screen sees only the address given here, or
		// none when areaCode is null.
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.clearTable("user_addresss");
		if (areaCode != null) {
			ContentValues values = new ContentValues();
			values.put("areacode", areaCode);
			values.put("address", "地址" + areaCode);
			db.insertTable(values, "user_addresss");
		}
		// Every item costs 10 and has one piece. The num and zongjia extras are set by the caller,
		// not counted from these items, so four pieces can go with two items.
		ArrayList<Object> items = new ArrayList<Object>();
		for (int freightId : freightIds) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("price", "10");
			item.put("imageUrl", "/product/101-a.png");
			item.put("num", 1);
			item.put("title", "商品");
			item.put("freightId", freightId);
			item.put("productId", "101");
			items.add(item);
		}
		return start(DingDanActivity.class, new Intent(RuntimeEnvironment.getApplication(), DingDanActivity.class)
				.putExtra("items", items).putExtra("num", num + "").putExtra("zongjia", zongjia).putExtra("userId", "t0"));
	}

	private static String postage(String areaCode, int num, String zongjia, int... freightIds) {
		DingDanActivity dingdan = checkout(areaCode, num, zongjia, freightIds);
		return text(dingdan, R.id.text_dingdan_youfei) + " "
				+ text(dingdan, R.id.text_dingdan_zongjia);
	}

	@Test
	public void postageFollowsTheDefaultRuleItsStartAndExtraQuantities() throws Exception {
		cacheFreight();
		// The grand total is zongjia plus postage: 20 + 10 = 30 and 40 + 20 = 60. With no address
		// stored, the default rule applies.
		assertEquals("邮费10元 ¥30", postage(null, 2, "20.0", 0));
		assertEquals("邮费20元 ¥60", postage(null, 4, "40.0", 0, 1));// any default item: the default rule
	}

	@Test
	public void postageFollowsTheRegionRuleOfTheAddressesArea() throws Exception {
		cacheFreight();
		// At 650102, three pieces cost 40 postage, so 30 + 40 = 70.
		assertEquals("邮费40元 ¥70", postage("650102", 3, "30.0", 0));
		DingDanActivity dingdan = checkout("650102", 1, "10.0", 0);// the address chosen before shows at once
		assertEquals("地址650102", text(dingdan, R.id.text_dingdan_address_address));
	}

	@Test
	public void heavyOnlyOrdersUseTheHeavyRule() throws Exception {
		cacheFreight();
		// With only freight id 1 items, four pieces at 540102 cost 60 and three at 440106 cost 31.
		// Compare the mixed 0 and 1 order in the default rule test, which took the default rule.
		assertEquals("邮费60元 ¥100", postage("540102", 4, "40.0", 1, 1));
		assertEquals("邮费31元 ¥61", postage("440106", 3, "30.0", 1));
	}

	@Test
	public void postageIsFreeFrom299() throws Exception {
		cacheFreight();
		// A total of 299.0 brings postage to 0, while 298.0 still pays the region's 40, so 298 +
		// 40 = 338.
		assertEquals("邮费0元 ¥299", postage("540102", 3, "299.0", 0));
		assertEquals("邮费40元 ¥338", postage("650102", 3, "298.0", 0));
	}

	@Test
	public void cartCountsStayBetweenOneAndTenAndOnlyTickedRowsCount() throws Exception {
		String userId = signIn();
		Map<String, Long> cart = new LinkedHashMap<String, Long>();
		cart.put("103", 9L);
		HomeActivity home = HomeTest.home(userId, cart);
		View row = ((ListView) home.findViewById(R.id.list_fragment_gouwuche)).getChildAt(0);
		View jia = row.findViewById(R.id.layout_item_gouwuche_jia);
		View jian = row.findViewById(R.id.layout_item_gouwuche_jian);
		// Two plus clicks from 9 stop at 10, and the unticked row keeps the footer total at 0.
		jia.performClick();
		jia.performClick();
		assertEquals("10", text(row, R.id.text_item_gouwuche_shu));
		assertEquals("¥0.0", text(row.getRootView(), R.id.text_fragment_heji));
		row.findViewById(R.id.image_item_gouwuche_weixuan).performClick();
		settle();
		// Once ticked, ten pieces at 199 give 1990.0.
		assertEquals("¥1990.0", text(row.getRootView(), R.id.text_fragment_heji));
		assertEquals("带爱豆回家(10)", text(row.getRootView(), R.id.text_fragment_daihuijia));
		// Ten minus clicks stop at 1, giving 199.0, and the server count follows later.
		for (int i = 0; i < 10; i++) {
			jian.performClick();
		}
		assertEquals("1", text(row, R.id.text_item_gouwuche_shu));
		assertEquals("¥199.0", text(row.getRootView(), R.id.text_fragment_heji));
		assertEquals("带爱豆回家(1)", text(row.getRootView(), R.id.text_fragment_daihuijia));
		waitUntil(() -> server.carts.get(userId).get("103") == 1L);
	}

	@Test
	public void aShopPageThatFailsSaysSo() throws Exception {
		Shop01Activity shop = start(Shop01Activity.class, new Intent(RuntimeEnvironment.getApplication(), Shop01Activity.class)
				.putExtra("artistName", "安晓雨"));
		// Calls the failure callback directly instead of waiting for a network error.
		shop.onCompletedFailed("faild");
		assertEquals("出错啦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void jsonMapsWrapTopLevelArraysAndOrdersCarryAmounts() throws Exception {
		// A top-level array comes back wrapped under the fakelist key, and text that is not JSON
		// gives an empty map.
		List<?> list = (List<?>) JsonUtils.fromJson("[{\"id\":\"1\"},{\"id\":\"2\"}]").get("fakelist");
		assertEquals("2", ((Map<?, ?>) list.get(1)).get("id"));
		assertTrue(JsonUtils.fromJson("not json").isEmpty());

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("price", "88");
		item.put("num", 3);
		item.put("productId", "101");
		items.add(item);
		// The order total is the goods total plus freight, 264 + 30 = 294. Each product's amount
		// is price times count, 88 × 3 = 264, and its num is written as a string.
		JSONObject order = new JSONObject(JsonUtils.getJson("540102", "拉萨", "李雷", "139", "t1", "294.0", "264.0", "PO",
				"00000", "www.000.com", "快", "30", items));
		assertEquals(294.0, order.getDouble("orderAmount"), 0);
		assertEquals(264.0, order.getDouble("totalPrice"), 0);
		assertEquals("30", order.getString("freight"));
		JSONObject product = order.getJSONArray("products").getJSONObject(0);
		assertEquals(264.0, product.getDouble("amount"), 0);
		assertEquals("3", product.getString("num"));
	}
}
