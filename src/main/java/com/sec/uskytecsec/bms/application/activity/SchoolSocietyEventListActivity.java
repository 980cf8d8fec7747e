/*
 * Shows a club's event list in a WebView and loads the baseUrl from the intent each time the page
 * resumes. Links containing "activityId" open the event detail screen, and any other link loads in
 * the same WebView. When the intent's userStatus is not "4", the title bar gets a "创建" action
 * whose listener opens the new-event web page for this club's groupId.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

/**
 * 活动列表
 */
public class SchoolSocietyEventListActivity extends WebViewActivity {
	/**
	 * Package-private so that CreateActivityClickListener can read it through the activity.
	 */
	String groupId;
	private String userId;
	private String userStatus;
	private String baseUrl;
	private String auditsStatus;
	private CommonTitle titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_talking);
		initEventListPage();
	}

	@Override
	public boolean setupWebView() {
		try {
			// load the event list page.
			webView.loadUrl(baseUrl);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportException(e);
		} finally {
		}
		return false;
	}

	/**
	 * Url跳转地址重写，根据不同的地址跳转到不同的页面
	 * */
	@Override
	protected boolean onUrlOverride(WebView webview, String url) {
		try {
			// A null url throws here, the error is printed and the method returns false.
			if (url
					.contains("activityId")) {
				/**
				 * 跳转到活动详情,参数为activityId
				 * */
				PageNavigator.openEventDetail(this, url);
			} else {
				webview.loadUrl(url);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so baseUrl loads on first start and again on
		// every return to this page.
		webView.loadUrl(baseUrl);
	}

	private boolean initEventListPage() {
		try {
			userId = userManager.getUserId();
			baseUrl = getIntent().getStringExtra("baseUrl");
			auditsStatus = getIntent().getStringExtra("auditsStatus");
			userStatus = getIntent().getStringExtra("userStatus");
			groupId = getIntent().getStringExtra("groupId");
			initViews();
			// get title bar
			titleBar = (CommonTitle) findViewById(R.id.ct_fragment_talking);
			titleBar.setup("社团活动", "返回", R.drawable.pubtitle_b_back,
					this);

			// A missing userStatus extra is null, which is not "4", so the create action is shown
			// in that case too.
			if (!"4".equalsIgnoreCase(userStatus)) {
				titleBar.setRightText("创建");
				titleBar.setTitleBarColor(Color.parseColor("#3dcd7a"));
				// 跳转到社团活动业务
				titleBar.setRightClickListener(new CreateActivityClickListener(this));
			}
			return true;
		} catch (Exception e) {
			ErrorReporter.getInstance().logError(ErrorReporter.getInstance().toMessage(e));
		} finally {

		}
		return false;
	}

	/**
	 * click
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// click the left part of the title bar.
		case R.id.title_leftLayout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * The title's "创建": the club's page for a new event, with the club's id.
	 */
	static class CreateActivityClickListener implements View.OnClickListener {
		/**
		 * Must be a SchoolSocietyEventListActivity, because onClick casts it to read groupId.
		 */
		private final Context context;

		CreateActivityClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// The club id is appended at the end of a relative page path, which
			// PageNavigator.toWebPage then opens.
			PageNavigator.toWebPage(context, "/index.html?PageNav=133&plot=capplyactivity&flag=1&params="
					+ ((SchoolSocietyEventListActivity) context).groupId);
		}
	}
}
