/*
 * Drives the sign-up, login, QQ login, password reset and password change screens against the
 * in-process backend. Checks made on the device give a toast at once and are asserted directly.
 * Answers from the backend arrive later, so they are awaited with waitForToast or next. Each test
 * ends by checking the backend's records: the MD5 password, consumed codes, the stored user, and
 * no password in any request address.
 */
package com.example.idol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import com.example.idol.db.DBManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import server.IdolServer;

public class AccountTest extends AppTest {

	/**
	 * Opens user_infoo and moves to its first row, where the logged-in user is stored.
	 */
	private static Cursor storedUser() {
		Cursor cursor = new DBManager(RuntimeEnvironment.getApplication()).queryTable("user_infoo");
		cursor.moveToNext();
		return cursor;
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		ZhuCeActivity zhuce = start(ZhuCeActivity.class);
		type(zhuce, R.id.edit_zhuce_num, "13700000001");
		tap(zhuce, R.id.btn_zhuce_huoquyanzheng);
		waitForToast("验证码已发送");
		// The backend keeps each SMS code under "mobile/purpose", so the test types the code it
		// actually sent.
		type(zhuce, R.id.edit_zhuce_yanzhengma, server.codes.get("13700000001/register"));
		type(zhuce, R.id.edit_zhuce_nicheng, "小雨");
		type(zhuce, R.id.edit_zhuce_mima, "pass1");
		// A mismatched confirmation is caught before any request is sent.
		type(zhuce, R.id.edit_zhuce_querenmima, "pass2");
		tap(zhuce, R.id.btn_zhuce_wancheng);
		assertEquals("两次填写的密码不一致", ShadowToast.getTextOfLatestToast());
		type(zhuce, R.id.edit_zhuce_querenmima, "pass1");
		tap(zhuce, R.id.btn_zhuce_wancheng);
		next(zhuce, DengLuActivity.class);
		// The backend stores only the MD5 of the new password.
		assertEquals(IdolServer.md5("pass1"), server.users.values().stream()
				.filter(u -> u.get("mobile").equals("13700000001")).findFirst().get().get("password"));
		assertNoPasswordInAddresses();
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		ZhuCeActivity zhuce = start(ZhuCeActivity.class);
		type(zhuce, R.id.edit_zhuce_num, "13700000002");
		type(zhuce, R.id.edit_zhuce_yanzhengma, "000000");
		type(zhuce, R.id.edit_zhuce_mima, "pass1");
		type(zhuce, R.id.edit_zhuce_querenmima, "pass1");
		tap(zhuce, R.id.btn_zhuce_wancheng);
		waitForToast("验证码错误");
	}

	@Test
	public void logInStoresTheUserAndOpensTheCompanies() throws Exception {
		String id = serverUser("13700000003", "pass3");
		DengLuActivity denglu = start(DengLuActivity.class);
		tap(denglu, R.id.denglu_ok);
		assertEquals("请完善登陆信息！", ShadowToast.getTextOfLatestToast());
		type(denglu, R.id.denglu_num, "13700000003");
		type(denglu, R.id.denglu_mima, "wrong");
		tap(denglu, R.id.denglu_ok);
		waitForToast("密码错误");
		type(denglu, R.id.denglu_mima, "pass3");
		tap(denglu, R.id.denglu_ok);
		next(denglu, FenLeiActivity.class);
		Cursor user = storedUser();
		assertEquals(id, user.getString(user.getColumnIndex("id")));
		assertEquals("13700000003", user.getString(user.getColumnIndex("mobile")));
		assertNoPasswordInAddresses();
	}

	@Test
	public void logInWithQq() throws Exception {
		DengLuActivity denglu = start(DengLuActivity.class);
		tap(denglu, R.id.denglu_QQ);// no QQ account signed in yet
		waitForToast("授权操作失败");
		// Invokes the cancel callback directly, as the sharing library would, and no screen opens
		// after it.
		denglu.onCancel(ShareSDK.getPlatform(QQ.NAME), Platform.ACTION_USER_INFOR);
		waitForToast("授权操作已取消");
		assertNull(shadowOf(denglu).getNextStartedActivity());
		// Storing a QQ account in the platform's database makes the second tap succeed. Its
		// nickname becomes the stored username.
		PlatformDb account = ShareSDK.getPlatform(QQ.NAME).getDb();
		account.put("userID", "qq-openkey-1");
		account.put("nickname", "星星");
		account.put("gender", "f");
		tap(denglu, R.id.denglu_QQ);
		next(denglu, FenLeiActivity.class);
		assertEquals("星星", storedUser().getString(storedUser().getColumnIndex("username")));
	}

	@Test
	public void resetAForgottenPasswordWithAnSmsCode() throws Exception {
		String id = serverUser("13700000004", "old");
		ZhaoHuiMimaActivity zhaohui = start(ZhaoHuiMimaActivity.class);
		type(zhaohui, R.id.edit_zhaohui_num, "13700000004");
		tap(zhaohui, R.id.btn_zhaohui_huoquyanzheng);
		waitForToast("验证码已发送");
		type(zhaohui, R.id.edit_zhaohui_yanzhengma, server.codes.get("13700000004/forgetpwd"));
		type(zhaohui, R.id.edit_zhaohui_xinmima, "new");
		type(zhaohui, R.id.edit_zhaohui_querenxinmima, "neu");
		tap(zhaohui, R.id.btn_zhaohui_wancheng);
		assertEquals("两次填写的密码不一致", ShadowToast.getTextOfLatestToast());
		type(zhaohui, R.id.edit_zhaohui_querenxinmima, "new");
		tap(zhaohui, R.id.btn_zhaohui_wancheng);
		next(zhaohui, DengLuActivity.class);
		assertEquals(IdolServer.md5("new"), server.users.get(id).get("password"));
		// The reset consumes its SMS code, so the code cannot be reused.
		assertNull(server.codes.get("13700000004/forgetpwd"));
		assertNoPasswordInAddresses();
	}

	@Test
	public void changeThePasswordWithTheOldOne() throws Exception {
		String id = serverUser("13700000005", "old");
		XiugaiMimaActivity xiugai = start(XiugaiMimaActivity.class);
		type(xiugai, R.id.edit_xiugai_mobile, "13700000005");
		type(xiugai, R.id.edit_xiugai_oldnum, "wrong");
		type(xiugai, R.id.edit_xiugai_xinmima, "new");
		type(xiugai, R.id.edit_xiugai_querenxinmima, "neu");
		tap(xiugai, R.id.btn_xiugai_wancheng);
		assertEquals("两次输入的密码不一样", ShadowToast.getTextOfLatestToast());
		type(xiugai, R.id.edit_xiugai_querenxinmima, "new");
		tap(xiugai, R.id.btn_xiugai_wancheng);
		// After the local checks pass, the wrong old password is refused by the backend.
		waitForToast("手机号或原密码错误");
		type(xiugai, R.id.edit_xiugai_oldnum, "old");
		tap(xiugai, R.id.btn_xiugai_wancheng);
		next(xiugai, DengLuActivity.class);
		assertEquals(IdolServer.md5("new"), server.users.get(id).get("password"));
		assertNoPasswordInAddresses();
	}
}
