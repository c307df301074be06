/*
 * Robolectric tests of MainActivity's first start. With no stored user, the test waits for the
 * latest dialog to close, then checks the texts of the three buttons and that tapping the register
 * button starts ZhuCeActivity. With a user stored by signIn, the activity finishes right away,
 * shows no dialog and hands over to FenLeiActivity.
 */
package com.example.idol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

	@Test
	public void mainShowsLoginRegisterAndSearchOnceTheUpdateCheckCompletes() throws Exception {
		MainActivity main = start(MainActivity.class);
		Dialog wait = ShadowDialog.getLatestDialog();
		waitUntil(() -> !wait.isShowing());
		assertEquals("登录", ((Button) main.findViewById(R.id.denglu)).getText().toString());
		assertEquals("注册", ((Button) main.findViewById(R.id.zhuce)).getText().toString());
		assertEquals("搜索", ((Button) main.findViewById(R.id.main_go)).getText().toString());
		assertFalse(main.isFinishing());
		tap(main, R.id.zhuce);
		assertEquals(ZhuCeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aStoredUserGoesStraightToTheCompanies() throws Exception {
		signIn();
		// Only create() is run here, so the finishing check sees what onCreate alone did.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals(true, main.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());// not left on the finishing screen until the update check answers
		next(main, FenLeiActivity.class);
	}
}
