/*
 * Shows the current user's score page in the WebView of the base class. initViews7 reads the user
 * id and sets the title, whose left button finishes the page. setupWebView appends that id and
 * appType=android to the H5 base URL and loads the result.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

/**
 * 成绩查询类
 * 
 */
public class QueryResultsActivity extends WebViewActivity {

	private CommonTitle titleBar;
	private String url6;
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_results);
		initViews7();
	}

	@Override
	public boolean setupWebView() {
		boolean returnFlag = false;
		try {
			try {
				// 打开首页
				url6 = ApiUrls.getH5BaseUrl() + "/h5/score_index.do?"
						+ "userId=" + userId + "&appType=android";
				webView.loadUrl(url6);
				returnFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().report(e);
			}
		} catch (Throwable e) {
		}
		return returnFlag;
	}

	/**
	 * URL加载跳转;
	 */
	@Override
	protected boolean onUrlOverride(WebView view, String url) {
		boolean returnFlag = false;
		try {
			try {
				// Every link opens inside the same WebView, and the result is true once loadUrl
				// returns without throwing.
				view.loadUrl(url);
				returnFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		return returnFlag;
	}

	/**
	 * 初始化界面;
	 */
	private boolean initViews7() {
		boolean returnFlag = false;
		try {
			userId = UserManager.getInstance().getUserId();
			super.initViews();
			// Any exception here is dropped without a log, and the result is false.
			titleBar = (CommonTitle) findViewById(R.id.title_query_results);
			titleBar.setTitleAndLeft("校园一卡通", "校园", R.drawable.pubtitle_b_back, this);
			returnFlag = true;
		} catch (Exception e) {
		}
		return returnFlag;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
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
}
