/*
 * Tests the address screens: the list, adding through the region picker, viewing, editing and
 * deleting. Addresses are seeded on the backend and their regions in the local user_address table.
 * The single chosen address lives in user_addresss. Each test then compares the screens, the
 * backend's maps and the local tables.
 */
package com.example.idol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.example.idol.common.AddressDialog;
import com.example.idol.db.DBManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AddressTest extends AppTest {

	private static DBManager db() {
		return new DBManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * Waits until the backend's answer has set the list's adapter, then lets a frame pass so the
	 * rows exist.
	 */
	private static AddressActivity addressList(String what) throws Exception {
		AddressActivity list = start(AddressActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("what", what));
		waitUntil(() -> ((ListView) list.findViewById(R.id.list_address)).getAdapter() != null);
		settle();
		return list;
	}

	/** Picks province, city and district in the open AddressDialog and confirms. */
	private static void pickRegion(int province, int city, int district) {
		// Clicks province, then city, then district, because each index is counted within the list
		// the previous pick fills. For example, (4, 0, 1) yields the region with code 650103.
		AddressDialog dialog = (AddressDialog) ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.id_province)).performItemClick(null, province, province);
		((ListView) dialog.findViewById(R.id.id_city)).performItemClick(null, city, city);
		((ListView) dialog.findViewById(R.id.id_district)).performItemClick(null, district, district);
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertTrue(!dialog.isShowing());
	}

	/**
	 * Joins the first three columns of the user_address row for that code, which the asserts read
	 * as province, city and district.
	 */
	private static String region(String code) {
		Cursor cursor = db().queryTableById("user_address", "code=?", new String[] { code });
		assertTrue(cursor.moveToNext());
		return cursor.getString(0) + cursor.getString(1) + cursor.getString(2);
	}

	@Test
	public void addressesListWithRegionAndTheChosenOneMarked() throws Exception {
		String userId = signIn();
		Map<String, Object> tibet = address(userId, "540102", "北京中路1号", "西藏自治区", "拉萨市", "城关区");
		address(userId, "110105", "建国路2号", "北京市", "北京市", "朝阳区");
		ContentValues chosen = new ContentValues();
		chosen.put("address", "北京市北京市朝阳区建国路2号");
		chosen.put("name", "李雷");
		chosen.put("mobile", "13900000000");
		chosen.put("areacode", "110105");
		// A row in user_addresss with areacode 110105 marks the second address as the chosen one.
		// Only that row shows the marker.
		db().insertTable(chosen, "user_addresss");
		AddressActivity addresses = addressList("shezhi");
		ListView list = addresses.findViewById(R.id.list_address);
		assertEquals(2, list.getChildCount());
		assertEquals("西藏自治区拉萨市城关区北京中路1号", text(list.getChildAt(0), R.id.text_item_address_address));
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.image_item_address_xuanze).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.image_item_address_xuanze).getVisibility());

		// In the "shezhi" mode a tap opens the detail screen with the id, region, street and area
		// code as extras.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(addresses).getNextStartedActivity();
		assertEquals(DeleteAddressActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(tibet.get("id"), open.getStringExtra("id"));
		assertEquals("西藏自治区拉萨市城关区", open.getStringExtra("address"));
		assertEquals("北京中路1号", open.getStringExtra("xxaddress"));
		assertEquals("540102", open.getStringExtra("areaCode"));
		tap(addresses, R.id.btn_address_add);
		assertEquals(AddAddressActivity.class.getName(), shadowOf(addresses).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addAnAddressWithTheRegionPicker() throws Exception {
		String userId = signIn();
		AddAddressActivity add = start(AddAddressActivity.class);
		tap(add, R.id.btn_addaddress_baocun);
		assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_addaddress_name, "韩梅梅");
		type(add, R.id.edit_addaddress_xxaddress, "友好路8号");
		type(add, R.id.edit_addaddress_mobile, "13911112222");
		type(add, R.id.edit_addaddress_zipCode, "830000");
		tap(add, R.id.btn_addaddress_baocun);
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		tap(add, R.id.edit_addaddress_addaddress);
		pickRegion(4, 0, 1);
		assertEquals("新疆维吾尔自治区,乌鲁木齐市,沙依巴克区", text(add, R.id.edit_addaddress_addaddress));
		tap(add, R.id.btn_addaddress_baocun);
		next(add, AddressActivity.class);
		// The backend appends new addresses, so the last entry is the one just saved.
		Map<String, Object> saved = server.addresses.get(server.addresses.size() - 1);
		assertEquals(userId, saved.get("userId"));
		assertEquals("650103", saved.get("areaCode"));
		assertEquals("友好路8号", saved.get("address"));
		// Saving also records the picked region locally under its code.
		assertEquals("新疆维吾尔自治区乌鲁木齐市沙依巴克区", region("650103"));
	}

	@Test
	public void viewEditAndDeleteAnAddress() throws Exception {
		String userId = signIn();
		Map<String, Object> address = address(userId, "540102", "北京中路1号", "西藏自治区", "拉萨市", "城关区");
		AddressActivity addresses = addressList(null);
		((ListView) addresses.findViewById(R.id.list_address)).performItemClick(null, 0, 0);
		Intent view = shadowOf(addresses).getNextStartedActivity();
		// The captured intent is kept so that the detail screen can be reopened after the edit.
		DeleteAddressActivity delete = start(DeleteAddressActivity.class, view);
		assertEquals("北京中路1号", text(delete, R.id.edit_xiugaiAddress_xxaddress));
		tap(delete, R.id.text_xiugaiAddress_xiugai);
		XiuGaiAddressActivity edit = next(delete, XiuGaiAddressActivity.class);
		assertEquals("李雷", text(edit, R.id.edit_deleteAddress_name));
		type(edit, R.id.edit_deleteAddress_name, "韩梅梅");
		tap(edit, R.id.edit_deleteAddress_addaddress);
		pickRegion(1, 0, 1);
		tap(edit, R.id.btn_deleteAddress_delete);
		next(edit, AddressActivity.class);
		// The backend edits the seeded map in place, so the edit shows in the map the test holds.
		assertEquals("韩梅梅", address.get("name"));
		assertEquals("310104", address.get("areaCode"));
		assertEquals("上海市上海市徐汇区", region("310104"));

		delete = start(DeleteAddressActivity.class, view);
		tap(delete, R.id.btn_xiugaiAddress_delete);
		next(delete, AddressActivity.class);
		assertTrue(!server.addresses.contains(address));
		// Deleting leaves no row in user_addresss.
		assertEquals(0, db().queryTable("user_addresss").getCount());
	}
}
