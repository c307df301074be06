/*
 * Walks through checkout, from the cart through the order form and address pick to submitting the
 * order, then paying. Freight rules are cached first because the order form prices postage from
 * them. Postage changes with the address: 10 before one is picked and 30 for the Tibet address. So
 * the 176 goods total gives 186 and then 206. Payment checks the charge handed to the payment
 * activity and the dialog showing its result.
 */
package com.example.idol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.example.idol.db.DBManager;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CheckoutTest extends AppTest {

	@Test
	public void checkoutPicksTheAddressComputesPostageAndSubmitsTheOrder() throws Exception {
		cacheFreight();
		String userId = signIn();
		address(userId, "540102", "北京中路1号", "西藏自治区", "拉萨市", "城关区");
		Map<String, Long> cart = new LinkedHashMap<String, Long>();
		// One cart line: product 101, quantity 2, priced 176 in total.
		cart.put("101", 2L);
		HomeActivity home = HomeTest.home(userId, cart);
		ListView list = home.findViewById(R.id.list_fragment_gouwuche);
		// Ticks the row so it is included in the order.
		list.getChildAt(0).findViewById(R.id.image_item_gouwuche_weixuan).performClick();
		tap(home, R.id.text_fragment_daihuijia);
		DingDanActivity dingdan = next(home, DingDanActivity.class);
		assertEquals("邮费10元", text(dingdan, R.id.text_dingdan_youfei));
		assertEquals("¥186", text(dingdan, R.id.text_dingdan_zongjia));
		tap(dingdan, R.id.btn_dingdan_ok);
		assertEquals("请填写备注！", ShadowToast.getTextOfLatestToast());
		type(dingdan, R.id.edit_dingdan_beizhu, "请尽快发货");
		tap(dingdan, R.id.btn_dingdan_ok);
		assertEquals("请填写收货地址！", ShadowToast.getTextOfLatestToast());

		tap(dingdan, R.id.layout_dingdan_main);
		Intent pick = shadowOf(dingdan).peekNextStartedActivity();
		assertEquals("dingdan", pick.getStringExtra("what"));
		AddressActivity address = next(dingdan, AddressActivity.class);
		ListView addresses = address.findViewById(R.id.list_address);
		// The single seeded address must be bound before it can be tapped.
		waitUntil(() -> addresses.getChildCount() == 1);
		addresses.performItemClick(addresses.getChildAt(0), 0, 0);
		// In the "dingdan" mode picking an address returns RESULT_OK instead of opening the detail
		// screen, and the pick is written to user_addresss.
		assertTrue(address.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
		Cursor chosen = new DBManager(RuntimeEnvironment.getApplication()).queryTable("user_addresss");
		chosen.moveToNext();
		assertEquals("540102", chosen.getString(chosen.getColumnIndex("areacode")));
		// Robolectric does not deliver the result by itself, so the test hands it to the order
		// screen.
		shadowOf(dingdan).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals("西藏自治区拉萨市城关区北京中路1号", text(dingdan, R.id.text_dingdan_address_address));
		assertEquals("邮费30元", text(dingdan, R.id.text_dingdan_youfei));

		// Moving the user under another key makes the backend refuse the order. Nothing opens, and
		// the user is then put back.
		server.users.put("gone", server.users.remove(userId));// the backend refuses the order
		tap(dingdan, R.id.btn_dingdan_ok);
		waitForToast("用户不存在");
		assertNull(shadowOf(dingdan).getNextStartedActivity());
		server.users.put(userId, server.users.remove("gone"));
		tap(dingdan, R.id.btn_dingdan_ok);
		ZhiFuActivity zhifu = next(dingdan, ZhiFuActivity.class);
		assertEquals("合计：206", text(zhifu, R.id.text_zhifu_zongji));
		Map<String, Object> order = server.orders.get(server.orders.size() - 1);
		assertEquals(userId, order.get("userId"));
		assertEquals(206.0, ((Number) order.get("orderAmount")).doubleValue(), 0);
		assertEquals(176L, ((Map<?, ?>) ((List<?>) order.get("products")).get(0)).get("amount"));
		// A successful order empties the user's cart on the backend.
		assertTrue(server.carts.get(userId).isEmpty());
	}

	@Test
	public void payHandsTheChargeToThePaymentServiceAndShowsItsAnswer() throws Exception {
		String userId = signIn();
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("orderNo", "20261213000099");
		order.put("userId", userId);
		order.put("orderAmount", 206.0);
		server.orders.add(order);
		ZhiFuActivity zhifu = start(ZhiFuActivity.class, new Intent(RuntimeEnvironment.getApplication(), ZhiFuActivity.class)
				.putExtra("data", "{\"rspCode\":\"0000\",\"data\":{\"orderNo\":\"20261213000099\"}}").putExtra("zongji", "206"));
		// Tapping the unselected image swaps the two selection drawables.
		tap(zhifu, R.id.image_zhifu_weixuan);
		assertEquals(R.drawable.yixuan, imageOf(zhifu, R.id.image_zhifu_weixuan));
		assertEquals(R.drawable.weixuan, imageOf(zhifu, R.id.image_zhifu_yixuan));
		tap(zhifu, R.id.btn_zhifu_querenzhifu);
		waitUntil(() -> shadowOf(zhifu).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(zhifu).getNextStartedActivityForResult().intent;
		// The intent names an activity alias whose target is the payment service's activity.
		assertEquals("com.example.idol.wxapi.WXPayEntryActivity", pay.getComponent().getClassName());
		assertEquals(PaymentActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(pay, 0).activityInfo.targetActivity);
		String charge = pay.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
		// The amount is sent in cents: 206 × 100 = 20600.
		assertTrue(charge, charge.contains("\"order_no\":\"20261213000099\"") && charge.contains("\"channel\":\"alipay\"")
				&& charge.contains("\"amount\":20600"));

		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
		// The payment activity's own result code and intent are fed back to the pay screen, which
		// shows them in a dialog.
		shadowOf(zhifu).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("fail\nno payment service", shadowOf(dialog).getMessage().toString());
	}
}
