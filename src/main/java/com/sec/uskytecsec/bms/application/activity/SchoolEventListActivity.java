/*
 * Shows the campus event list as a web page and opens tapped events in the detail screen.
 * setupWebView builds the list URL from the server address, the user id and a timestamp on its
 * first call and reuses it afterwards. onUrlOverride sends any URL containing "activityId" to the
 * detail screen and loads others in place, and the title bar offers back and a create button.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

public class SchoolEventListActivity extends WebViewActivity {

	private String loadedUrl;
	private String listUrl;
	private String userId;

	/** title工具条 */
	private CommonTitle titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_find_action);

		initListViews();
	}

	/**
	 * 设置加载页面
	 * 
	 * @return boolean
	 */
	@Override
	public boolean setupWebView() {
		boolean ret = false;
		try {
			// The URL is built only once. The random parameter keeps the first timestamp, so later
			// reloads request the same URL.
			if (TextUtils.isEmpty(listUrl)) {
				listUrl = ApiUrls.getServerUrl() + "/h5/activity_eventList.do?userId=" + userId + "&appType=android&version=1030&random=" + System.currentTimeMillis();
				loadedUrl = listUrl;
			}
			webView.loadUrl(listUrl);
			
			ret = true;
		} catch (Exception e) {
			ErrorReporter.getInstance().report(e);
		}
		return ret;
	}

	@Override
	protected boolean onUrlOverride(WebView view, String url) {
		boolean ret = false;
		try {
			// 活动详情链接打开详情页，其余在当前页面加载
			if (url.contains("activityId")) {
				// The full URL is passed on, and the detail screen extracts the id from its
				// activityId parameter itself.
				PageNavigator.openEventDetail(SchoolEventListActivity.this,url);
			} else {
				view.loadUrl(url);
			}
			ret = true;
		} catch (Exception e) {
			ErrorReporter.getInstance().report(e);
		}

		return ret;
	}

	/**
	 * 初始化标题栏
	 * 
	 * @return boolean
	 */
	private boolean initListViews() {
		boolean ret = false;
		try {
			userId = UserManager.getInstance().getUserId();
			initViews();

			titleBar = (CommonTitle) findViewById(R.id.ct_fragment_talking);
			// Passes this activity as the back listener, and onClick finishes it for
			// title_leftLayout.
			titleBar.setTitleAndLeft("校园活动", "返回", R.drawable.pubtitle_b_back,this);
            // 添加活动
            titleBar.setRightText("创建");
            titleBar.setRightTextColor(Color.parseColor("#3dcd7a"));
            titleBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageNavigator.openCreateEvent(SchoolEventListActivity.this);

                }
            });
			ret = true;
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_leftLayout: {
		   finish();
			break;
		}
        // Opens event creation, the same target as the right-button listener set in initListViews.
        case R.id.title_rightLayout: {
            PageNavigator.openCreateEvent(context);
            break;
        }
		default:
			break;
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		super.handleMessage(msg);
		try {
			switch (msg.what) {
				// This message reloads the list page through setupWebView.
				case 18874369:
					setupWebView();
					break;
				default:

					break;
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().report(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
