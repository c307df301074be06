/*
 * Covers browsing and buying. It tests searching for an artist, the company grid and the freight
 * rules it caches, and the pinyin-sorted artist list with its side bar and filter. It also tests
 * paged product grids, the product detail with its picture viewer and postage line, and
 * favouriting or adding to the cart, which needs a signed-in user. Activities are started with a
 * single string extra through intent, and tests wait on the server's answers before asserting.
 */
package com.example.idol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.example.gridview.GridviewAdapter;
import com.example.idol.fragment.ShowBigPictrue;
import com.example.idol.sanfang.ClearEditText;
import com.example.idol.sanfang.SideBar;
import com.example.idol.sanfang.SortModel;
import com.example.idol.utils.URLUtils;
import com.mrwujay.cascade.model.Freight;

import org.afinal.simplecache.ACache;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ShopTest extends AppTest {

	/**
	 * Builds an explicit intent for cls carrying one string extra.
	 */
	private static Intent intent(Class<?> cls, String key, String value) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
	}

	@Test
	public void searchFromMainOpensTheArtistsShop() throws Exception {
		MainActivity main = start(MainActivity.class);
		// A search of only spaces counts as empty and shows a toast instead of searching.
		type(main, R.id.mained, "  ");
		tap(main, R.id.main_go);
		assertEquals("搜索不能为空，请重新输入...", ShadowToast.getTextOfLatestToast());
		type(main, R.id.mained, "林星辰");
		tap(main, R.id.main_go);
		Shop01Activity shop = next(main, Shop01Activity.class);
		assertEquals("林星辰", text(shop, R.id.text_shop1_title));
		// The shop receives the artist's picture as a full URL: the image host followed by the
		// artist's path.
		assertEquals(URLUtils.imageUrl + "/artist/linxingchen.png", shop.getIntent().getStringExtra("Picture"));
	}

	@Test
	public void searchForAnUnknownArtistShowsTheServersMessage() throws Exception {
		SouSuoActivity sousuo = start(SouSuoActivity.class);
		type(sousuo, R.id.mained_sousuo, "无名氏");
		tap(sousuo, R.id.sousuo_go);
		waitForToast("没有找到该艺人");
		// An unknown artist shows the server's message and starts no activity.
		assertEquals(null, shadowOf(sousuo).getNextStartedActivity());
	}

	@Test
	public void companiesShowAndTheFreightRulesAreCached() throws Exception {
		FenLeiActivity fenlei = start(FenLeiActivity.class);
		GridView grid = fenlei.findViewById(R.id.grid_fenlei);
		// Waits for the grid and for both freight rules to land in ACache, so the cache checks
		// below have data.
		waitUntil(() -> grid.getAdapter() != null && ACache.get(fenlei).getAsObject("HavyFreight") != null
				&& ACache.get(fenlei).getAsObject("DefaultFreight") != null);
		assertEquals(3, grid.getAdapter().getCount());
		Freight havy = (Freight) ACache.get(fenlei).getAsObject("HavyFreight");
		assertEquals(15, havy.getStartAmount());
		assertEquals("540000,650000,630000", havy.getRegions().get(0).get("regions"));
		// Grid position 1 opens the company whose id is 2.
		grid.performItemClick(null, 1, 1);
		assertEquals("2", shadowOf(fenlei).getNextStartedActivity().getStringExtra("id"));
		// Before sign-in the mine icon leads to MainActivity; after it, the icon leads to
		// HomeActivity.
		tap(fenlei, R.id.image_fenlei_wode);
		assertEquals(MainActivity.class.getName(), shadowOf(fenlei).getNextStartedActivity().getComponent().getClassName());
		signIn();
		tap(fenlei, R.id.image_fenlei_wode);
		assertEquals(HomeActivity.class.getName(), shadowOf(fenlei).getNextStartedActivity().getComponent().getClassName());
		// The first back press leaves the screen open, and only the second finishes it.
		fenlei.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(fenlei.isFinishing());
		fenlei.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(fenlei.isFinishing());
	}

	@Test
	public void artistsAreSortedByPinyinWithSideBarAndFilter() throws Exception {
		ZhuYeActivity zhuye;
		synchronized (server) {// the artists' answer waits while the side bar and the filter are used
			zhuye = start(ZhuYeActivity.class, intent(ZhuYeActivity.class, "id", "1"));
			((SideBar) zhuye.findViewById(R.id.sidrbar)).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
			// The filter typed while the answer is held still applies once the list arrives,
			// leaving 2 of the 6 artists.
			type(zhuye, R.id.filter_edit, "zh");
		}
		ListView list = zhuye.findViewById(R.id.country_lvcountry);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		type(zhuye, R.id.filter_edit, "");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((SortModel) list.getAdapter().getItem(i)).getName());
		}
		// Names sort by the pinyin of their first character, An, Lin, R, Zhang, Zhou, with the
		// name starting with a digit last.
		assertEquals(List.of("安晓雨", "林星辰", "Rainbow", "张若雪", "周子墨", "7号乐队"), names);

		// Each side bar slot is height / letters.length tall, and the touch lands in the middle of
		// slot 17. The list then jumps to position 2, the first name under that letter.
		SideBar sideBar = zhuye.findViewById(R.id.sidrbar);
		float y = sideBar.getHeight() * 17.5f / SideBar.letters.length;// "R"
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("R", text(zhuye, R.id.dialog));
		assertEquals(2, list.getSelectedItemPosition());

		// zh matches both Zhang and Zhou by pinyin, while 周 matches only the name containing that
		// character.
		type(zhuye, R.id.filter_edit, "zh");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("张若雪", ((SortModel) list.getAdapter().getItem(0)).getName());
		type(zhuye, R.id.filter_edit, "周");
		assertEquals(1, list.getAdapter().getCount());
		ClearEditText filter = zhuye.findViewById(R.id.filter_edit);
		settle();
		float x = filter.getWidth() - filter.getPaddingRight() - 5;// the clear mark
		// An up event over the clear mark empties the field, and the list returns to all six
		// artists.
		filter.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, filter.getHeight() / 2f, 0));
		assertEquals("", filter.getText().toString());
		assertEquals(6, list.getAdapter().getCount());
		type(zhuye, R.id.filter_edit, "周");
		// Clicking the one filtered row opens that artist's shop, with the name passed as
		// artistName.
		list.performItemClick(null, 0, 0);
		Shop01Activity shop = next(zhuye, Shop01Activity.class);
		assertEquals("周子墨", shop.getIntent().getStringExtra("artistName"));
	}

	@Test
	public void theShopPagesProductsAndOpensOnlyOnlineOnes() throws Exception {
		Shop01Activity shop = start(Shop01Activity.class, intent(Shop01Activity.class, "artistName", "林星辰"));
		GridView grid = shop.findViewById(R.id.grid_shop1);
		GridviewAdapter adapter = (GridviewAdapter) grid.getAdapter();
		waitUntil(() -> adapter.getCount() == 7);// six products and the footer
		// Scrolling to the footer shows it with status 1.
		grid.setSelection(6);
		waitUntil(() -> adapter.getFooterView() != null);
		assertEquals(1, adapter.getFooterView().getStatus());
		// With the network off, the footer click fails with the error toast and keeps status 1, so
		// the same page can be asked for again.
		network(false);
		adapter.getFooterView().performClick();
		waitForToast("出错啦！");
		assertEquals(1, adapter.getFooterView().getStatus());
		network(true);
		adapter.getFooterView().performClick();// the failed page again
		waitUntil(() -> adapter.getCount() == 9);// two more and the footer
		grid.setSelection(8);
		waitUntil(() -> adapter.getFooterView().getStatus() == 1);
		// After the last page, the footer click ends at status 4.
		adapter.getFooterView().performClick();
		waitUntil(() -> adapter.getFooterView().getStatus() == 4);

		grid.performItemClick(null, 3, 3);// SALEOUT
		assertEquals("该商品已售完", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 5, 5);// OFFLINE
		assertEquals("该商品已下线", ShadowToast.getTextOfLatestToast());
		// Only an item in neither state opens the detail, here with id 101 for position 0.
		grid.performItemClick(null, 0, 0);
		assertEquals("101", shadowOf(shop).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void detailShowsPicturesInOrderAndTheBigPictureReturnsTheLastSeen() throws Exception {
		Shop02Activity detail = start(Shop02Activity.class, intent(Shop02Activity.class, "id", "101"));
		assertNull(ACache.get(detail).getAsObject("DefaultFreight"));// a visitor who has not browsed the companies
		ViewPager pager = detail.findViewById(R.id.viewpage_shop02);
		waitUntil(() -> pager.getAdapter() != null && !text(detail, R.id.text_shop2_01_mingxi_content).isEmpty());
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("林星辰 首张专辑", text(detail, R.id.text_shop2_01_title));
		assertEquals("价格：88", text(detail, R.id.text_shop2_01_jiage));
		// Without a cached default rule, the postage line stays empty.
		assertEquals("", text(detail, R.id.text_shop2_01_youfei));
		// Moving to page 1 swaps the drawables of the first two indicator dots.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.dian_0, imageOf(detail, R.id.image_dian_2_01));
		assertEquals(R.drawable.dian_1, imageOf(detail, R.id.image_dian_1_01));

		((android.view.View) pager.getChildAt(1).findViewById(R.id.image_shop02_viewpage)).performClick();
		// Tapping the picture of page 1 opens the viewer with that position and all three picture
		// URLs in order.
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(1, big.getIntExtra("position", -1));
		assertEquals(List.of(URLUtils.imageUrl + "/product/101-a.png", URLUtils.imageUrl + "/product/101-b.png",
				URLUtils.imageUrl + "/product/101-c.png"), big.getStringArrayListExtra("imglist"));
		ShowBigPictrue viewer = start(ShowBigPictrue.class, big);
		ViewPager bigPager = viewer.findViewById(R.id.viewPager_show_bigPic);
		assertEquals(1, bigPager.getCurrentItem());
		bigPager.setCurrentItem(2);
		// Leaving the viewer on page 2 returns RESULT_OK. Feeding that result to the detail moves
		// its pager to page 2.
		viewer.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
		shadowOf(detail).receiveResult(big, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void aProductsOwnFreightReplacesTheDefaultPostage() throws Exception {
		cacheFreight();
		Shop02Activity plain = start(Shop02Activity.class, intent(Shop02Activity.class, "id", "101"));
		// Product 101 shows the cached default rule, 10 with a colon. Product 102 has a freight of
		// its own, shown as 15 and cached under youfei with an extra amount of 8. Product 105
		// shows free postage.
		waitUntil(() -> text(plain, R.id.text_shop2_01_youfei).equals("邮费：10元"));
		Shop02Activity heavy = start(Shop02Activity.class, intent(Shop02Activity.class, "id", "102"));
		waitUntil(() -> text(heavy, R.id.text_shop2_01_youfei).equals("邮费15元"));
		assertEquals(8, ((Freight) ACache.get(heavy).getAsObject("youfei")).getExAmount());
		Shop02Activity free = start(Shop02Activity.class, intent(Shop02Activity.class, "id", "105"));
		waitUntil(() -> text(free, R.id.text_shop2_01_youfei).equals("免邮费"));
	}

	@Test
	public void favouriteAndAddToCartNeedAUser() throws Exception {
		Shop02Activity detail = start(Shop02Activity.class, intent(Shop02Activity.class, "id", "103"));
		waitUntil(() -> !text(detail, R.id.text_shop2_01_jiage).isEmpty());
		// Without a user, the favourite icon opens MainActivity instead of storing anything.
		tap(detail, R.id.image_shop2_01_shoucang);
		assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		String userId = signIn();
		tap(detail, R.id.image_shop2_01_shoucang);
		waitUntil(() -> imageOf(detail, R.id.image_shop2_01_shoucang) == R.drawable.yishoucang);
		// The favourite is stored with the product's price, 199.
		assertEquals("199", server.stores.get(userId).get("103"));
		tap(detail, R.id.image_shop2_01_shoucang);
		// A second favourite is refused with a toast. Adding to the cart relabels the button and
		// stores one piece.
		waitForToast("已收藏过该商品");
		tap(detail, R.id.btn_shop2_01_jiarugouwuche);
		waitUntil(() -> text(detail, R.id.btn_shop2_01_jiarugouwuche).equals("已加入购物车"));
		assertEquals(Long.valueOf(1), server.carts.get(userId).get("103"));
	}
}
