/*
 * Billing stand-in for the Ping++ payment SDK: it never pays. It answers every charge with
 * RESULT_OK, pay_result "fail" and an error_msg.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Never reads the intent's charge.
		Intent data = new Intent();
		data.putExtra("pay_result", "fail");
		data.putExtra("error_msg", "no payment service");
		setResult(RESULT_OK, data);
		finish();
	}
}
