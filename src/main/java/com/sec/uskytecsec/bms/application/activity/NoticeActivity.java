/*
 * Shows the school notice page in the web view of WebViewActivity and, for users allowed to send
 * notices, a send button in the title. The send permission is a stored PubWarrant row with alias
 * sendAppNotice for the current user. setupWebView loads the notice URL for the current user.
 * onUrlOverride opens a notice detail screen for links that carry noticeId and loads other links
 * in place. The resumed flag lets only one detail screen open each time this screen comes back to
 * the front.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.bean.PubWarrant;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

import java.util.List;

public class NoticeActivity extends WebViewActivity {

	private String noticeUrl;
	private CommonTitle title;
	Context context10;
	private boolean resumed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_notice);
		initViews5();
	}

	@SuppressWarnings("unchecked")
	private void initViews5() {
		boolean flag = false;
		try {
			final List<PubWarrant> list;
			context10 = this;
			initViews();// 方法在父类WebViewActivity中
			title = (CommonTitle) findViewById(R.id.pubTitle);
			title.setTitleAndLeft("校园通知", "校园", R.drawable.pubtitle_b_back,
					new NoticeBackListener(this));
			// Any matching row, one or more, turns the send button on; no rows, or a null list,
			// leave the title without it.
			list = GaldatiaApplication.getAppConfig().findAllByWhere(
					PubWarrant.class,
					"ALIAS='sendAppNotice' AND USERID='"
							+ UserManager.getInstance().getCurrentUser().getUSERID() + "'");
			if (list != null && list.size() > 0) {
				// 当用户有发表APP校园通知的权限时，对应导航栏右侧有发表通知按钮，
				// 为此监听该按钮的触发事件。
				flag = true;
			}
			if (flag) {
				title.setRightImage(R.drawable.send_notice);
				title.getRightButton().setText("发通知");
				title.setRightClickListener(new SendNoticeClickListener(this));

			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
			return;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on each return to this screen, so the next notice link can open its detail
		// screen.
		resumed = true;
	}

	@Override
	public boolean setupWebView() {
		boolean flag = false;
		try {
			PubUsers u = UserManager.getInstance().getCurrentUser();
			if (u != null) {
				String userid = u.getUSERID();
				// With no current user or an empty id nothing is loaded and false is returned.
				if (userid != null && !userid.equalsIgnoreCase("")) {
					noticeUrl = ApiUrls.getInstance().getSchoolNoticeUrl() + "?userId="
							+ UserManager.getInstance().getCurrentUserId() + "&appType=android&random="
							+ System.currentTimeMillis();
					webView.loadUrl(noticeUrl);
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
			return flag;
		}
	}

	@Override
	protected boolean onUrlOverride(WebView view, String url) {
		boolean flag = false;
		try {
			if (url.contains("noticeId")) {
				// Links caught before onResume has run again are dropped, and false is returned.
				if (!resumed) {
					return flag;
				}
				// Everything after the first "noticeId=" is taken as the id: for "...?noticeId=42"
				// the id is "42".
				String noticeId = url.split("noticeId=")[1];
				// Cleared before the detail screen opens, so a second tap before returning here
				// opens nothing.
				resumed = false;
				PageNavigator.openNoticeDetail(context10, url, noticeId);
			} else {
				// Other links load in this same web view and count as handled.
				view.loadUrl(url);
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {
			return flag;
		}
	}

	// the title's back closes the notices
	private static class NoticeBackListener implements android.view.View.OnClickListener {
		private final NoticeActivity activity;

		NoticeBackListener(NoticeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.finish();
		}
	}

	// the title's send button opens the notice composer
	private static class SendNoticeClickListener implements android.view.View.OnClickListener {
		private final NoticeActivity activity;

		SendNoticeClickListener(NoticeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			PageNavigator.openSendNotice(activity);
		}
	}
}
