/*
 * Walks the settings screens: the entries that open addresses, terms, about and the profile, the
 * share sheet's per-platform settings, logging out, and the customer-service chat with its
 * replies. Each test signs in first, so the screens can show the user's nickname.
 */
package com.example.idol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.example.idol.db.DBManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.moments.WechatMoments;

public class SettingsTest extends AppTest {

	/**
	 * Returns the class of the next activity started from the given one. Robolectric removes that
	 * intent from the queue, so each call sees the following start.
	 */
	private static String opened(android.app.Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsOpenAddressesTermsAboutAndProfile() throws Exception {
		String userId = signIn();
		SheZhiActivity shezhi = start(SheZhiActivity.class);
		assertEquals("测试" + userId, text(shezhi, R.id.text_shezhi_nicheng));
		tap(shezhi, R.id.layout_shezhi_2_0);
		// The address entry tells the opened screen, through the what extra, that it came from
		// settings.
		assertEquals("shezhi", shadowOf(shezhi).getNextStartedActivity().getStringExtra("what"));
		tap(shezhi, R.id.layout_shezhi_3);
		XieYiActivity xieyi = next(shezhi, XieYiActivity.class);
		assertEquals(xieyi.getString(R.string.xieyishuoming), text(xieyi, R.id.text_xieyi));
		tap(shezhi, R.id.layout_shezhi_5);
		GuanYuActivity guanyu = next(shezhi, GuanYuActivity.class);
		assertEquals("版本：1.0", text(guanyu, R.id.text_guanyu_banben));
		// Opening the profile also finishes the settings screen.
		tap(shezhi, R.id.layout_shezhi_1);
		assertEquals(GeRenShezhiActivity.class.getName(), opened(shezhi));
		assertTrue(shezhi.isFinishing());
	}

	@Test
	public void shareGoesToEachPlatformButQqWithWechatMomentsCustomised() throws Exception {
		signIn();
		SheZhiActivity shezhi = start(SheZhiActivity.class);
		tap(shezhi, R.id.layout_shezhi_4);
		// After the share tap QQ has no entry, while Weibo and WeChat Moments each get their own
		// title. Moments also carries shareType 4.
		assertTrue(!OnekeyShare.shared.containsKey(QQ.NAME));
		Map<String, Object> weibo = OnekeyShare.shared.get(SinaWeibo.NAME).values;
		assertEquals("IdolShop", weibo.get("title"));
		assertEquals("Idol", weibo.get("site"));
		Map<String, Object> moments = OnekeyShare.shared.get(WechatMoments.NAME).values;
		assertEquals("分享吧兄弟", moments.get("title"));
		assertEquals(4, moments.get("shareType"));
	}

	@Test
	public void profileShowsTheUserAndLogOutForgetsIt() throws Exception {
		String userId = signIn();
		SheZhiActivity shezhi = start(SheZhiActivity.class);
		tap(shezhi, R.id.layout_shezhi_1);
		GeRenShezhiActivity geren = next(shezhi, GeRenShezhiActivity.class);
		assertEquals("测试" + userId, text(geren, R.id.text_gerenshezhi_nicheng_shezhi));
		assertEquals("t@example.com", text(geren, R.id.text_gerenshezhi_youxiang_go));
		// Logging out returns to MainActivity and empties the stored user table.
		tap(geren, R.id.btn_gerenshezhi_tuichu);
		next(geren, MainActivity.class);
		assertEquals(0, new DBManager(RuntimeEnvironment.getApplication()).queryTable("user_infoo").getCount());
	}

	@Test
	public void messagesToTheServiceAndItsRepliesList() throws Exception {
		String userId = signIn();
		XiaoXiActivity xiaoxi = start(XiaoXiActivity.class);
		tap(xiaoxi, R.id.layout_xiaoxi);
		XiaoXiLieBiaoActivity2 chat = next(xiaoxi, XiaoXiLieBiaoActivity2.class);
		// Sending with an empty box shows a toast. A real message then appears as the single row
		// and clears the box, and the server records it under the user's id.
		tap(chat, R.id.team_singlechat_id_send);
		waitForToast("消息不能为空");
		type(chat, R.id.edit_xiaoxi, "什么时候发货？");
		tap(chat, R.id.team_singlechat_id_send);
		ListView list = chat.findViewById(R.id.list_xiaoxi);
		waitUntil(() -> list.getChildCount() == 1);
		assertEquals("什么时候发货？", text(list.getChildAt(0), R.id.text_xiaoxiliebiao_yonghu));
		assertEquals("", text(chat, R.id.edit_xiaoxi));
		Map<String, Object> message = server.messages.get(server.messages.size() - 1);
		assertEquals(userId, message.get("userId"));
		// A reply written into the server's copy of the message appears once the chat screen is
		// opened again, as a second row below the user's message.
		message.put("reply", "明天发货");
		XiaoXiLieBiaoActivity2 again = start(XiaoXiLieBiaoActivity2.class);
		ListView replies = again.findViewById(R.id.list_xiaoxi);
		waitUntil(() -> replies.getChildCount() == 2);
		assertEquals("明天发货", text(replies.getChildAt(1), R.id.text_xiaoxiliebiao_xiaoxi_1));
	}
}
