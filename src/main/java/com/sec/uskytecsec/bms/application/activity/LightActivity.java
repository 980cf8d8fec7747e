/*
 * Shows a web page at ApiUrls' light URL with the current user id and appType=android appended, in
 * the WebView supplied by WebViewActivity. onCreate sets the layout and a title whose back button
 * closes the page. Links tapped in the page are not followed here but passed to
 * PageNavigator.openLightDetail, and the back key walks the page history before leaving.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

/**
 * 光明云媒的页面： 加载网页
 */
public class LightActivity extends WebViewActivity {
	private CommonTitle titleBar;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_news);
		setupTitle();
	}

	/**
	 * 标题栏初始化 设置标题功能
	 */
	private void setupTitle() {
		initViews();
		titleBar = (CommonTitle) findViewById(R.id.pubTitle);
		titleBar.setTitleAndLeft("光明云媒", "校园", R.drawable.pubtitle_b_back, new LightTitleBackListener(this));
	}

	/**
	 * 加载网页, 地址带上用户id
	 */
	@Override
	public boolean setupWebView() {
		boolean isDone = false;
		try {
			// For example, user id 42 gives "<light url>?userId=42&appType=android".
			url = ApiUrls.getInstance().getLightUrl() + "?userId=" + UserManager.getInstance().getUserId() + "&appType=android";
			Logger.log("TAG", "地址： " + url);
			webView.loadUrl(url);
			isDone = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		} 
		return isDone;
	}

	/**
	 * 活动退回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key first steps back in the web history and falls through to the default
		// handling only when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected boolean onUrlOverride(WebView view, final String url) {
		boolean isDone = false;
		try {
			// Every tapped link goes to PageNavigator instead of loading here, and true is
			// returned only when that call did not throw.
			PageNavigator.openLightDetail(this, url);
			isDone = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		}
		final boolean flag = isDone;
		return flag;

	}

	// the title's back closes the page
	private static class LightTitleBackListener implements android.view.View.OnClickListener {
		private final LightActivity activity;

		LightTitleBackListener(LightActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			// Closes at once, whatever the web history holds.
			activity.finish();
		}
	}
}
