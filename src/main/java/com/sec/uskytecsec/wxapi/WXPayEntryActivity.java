/*
 * Takes the intents it is started with and passes each, together with itself, to api.a. The method
 * a(com.c.a.b.d.b_2) reads the stored order id and the current user id. For resp.a of -2, 0 or -1
 * it opens WelcomeFreshmanActivity and then SchoolInformationActivity, both with the same request
 * value and the same pay result-page path. onResume closes the activity.
 */
package com.sec.uskytecsec.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.c.a.b.g.a_2;
import com.c.a.b.g.b_2;
import com.c.a.b.g.c_2;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.SchoolInformationActivity;
import com.sec.uskytecsec.bms.application.activity.WelcomeFreshmanActivity;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;

public class WXPayEntryActivity extends BaseActivity implements b_2 {


	private a_2 api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = c_2.a(this, "YOUR_WECHAT_APP_ID");

		api.a(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return the newest intent.
		setIntent(intent);
		api.a(intent, this);
	}

	@Override
	public void a(com.c.a.b.d.a_2 req) {

	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		}
	}

	@SuppressLint("LongLogTag")
	@Override
	public void a(com.c.a.b.d.b_2 resp) {

		// orderId comes from preferences and userId from UserManager; both go straight into the
		// query string.
		String orderId = PrefUtils.getString("orderId","");

		String userId = UserManager.getInstance().getUserId();

		// -2 and -1 both build code=1, 0 builds code=0, and any other value navigates nowhere.
		switch (resp.a) {

			case -2:
				ActivityNavigator.getInstance()
						.navigateTo(
								WelcomeFreshmanActivity.class,
								9890,
								"/pay/resultPage.do?code=1&payType=wechatPay&appType=android&userId="
										+ userId + "&orderId=" + orderId);

				ActivityNavigator.getInstance()
						.navigateTo(
								SchoolInformationActivity.class,
								9890,
								"/pay/resultPage.do?code=1&payType=wechatPay&appType=android&userId="
										+ userId + "&orderId=" + orderId);
				break;

			case 0:
				ActivityNavigator.getInstance()
						.navigateTo(
								WelcomeFreshmanActivity.class,
								9890,
								"/pay/resultPage.do?code=0&payType=wechatPay&appType=android&userId="
										+ userId + "&orderId=" + orderId);

				ActivityNavigator.getInstance()
						.navigateTo(
								SchoolInformationActivity.class,
								9890,
								"/pay/resultPage.do?code=0&payType=wechatPay&appType=android&userId="
										+ userId + "&orderId=" + orderId);
				break;

			case -1:
				ActivityNavigator.getInstance()
						.navigateTo(
								WelcomeFreshmanActivity.class,
								9890,
								"/pay/resultPage.do?code=1&payType=wechatPay&appType=android&userId="
										+ userId + "&orderId=" + orderId);

				ActivityNavigator.getInstance()
						.navigateTo(
								SchoolInformationActivity.class,
								9890,
								"/pay/resultPage.do?code=1&payType=wechatPay&appType=android&userId="
										+ userId + "&orderId=" + orderId);
				break;
			default:
				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Finishes on every resume, so the activity closes on its first one.
		finish();

	}

}
