/*
 * Shows a club member list by loading the comUrl extra once, in onCreate after the title bar is
 * set up. Links tapped inside the page are not loaded here, because onUrlOverride answers true for
 * every URL without touching the view.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

/**
 * 校内社团成员
 */
public class SchoolSocietyUserActivity extends WebViewActivity {
	private CommonTitle titleBar;
	private String currentUserId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolsociety);
		initUserViews();
		setupWebView();
	}

	@Override
	public boolean setupWebView() {
		boolean tag = false;
		try {
			// The URL is read from the intent at load time and not stored; a failure is logged and
			// makes this return false.
			webView.loadUrl(getIntent().getStringExtra("comUrl"));
			tag = true;
		} catch (Exception e) {
			LogUtil.getInstance().logException(e);
		}
		return tag;
	}

	@Override
	protected boolean onUrlOverride(WebView view, String url) {
		return true;
	}
	private boolean initUserViews() {
		boolean tag = false;
		try {
			currentUserId = UserManager.getInstance().getUserId();
			initViews();
			titleBar = (CommonTitle) findViewById(R.id.title_school_society);
			// The left action uses this activity as its listener, and onClick finishes the page
			// for title_leftLayout.
			titleBar.setTitleAndLeft("成员", "返回", R.drawable.pubtitle_b_back, this);
			tag = true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.getInstance().logException(e);
		}
		return tag;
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
