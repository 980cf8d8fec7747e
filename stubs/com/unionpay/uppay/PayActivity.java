/*
 * Stand-in for UnionPay's pay control screen (not on Maven Central). Billing stand-in: there is no
 * UnionPay here to pay in, so it answers the screen that started it with the failure
 * ("pay_result" "fail") and closes; nothing makes it answer otherwise.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
		finish();
	}
}
