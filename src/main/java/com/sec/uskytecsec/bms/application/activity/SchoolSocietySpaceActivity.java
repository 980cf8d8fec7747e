/*
 * Shows a club's space feed in the inherited WebView from the comUrl extra and reloads it every
 * time the page resumes. The groupId query value is cut out of that URL and used only by the
 * optional publish action. Links to loadGroupWapCont.do open as native content pages through
 * PageNavigator, and all other links load in the same view.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

/**
 * 校内社团空间（用户动态消息）
 */
public class SchoolSocietySpaceActivity extends WebViewActivity {
	private CommonTitle titleBar;
	private String comUrl;
	private String currentUserId;
	String groupId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolsociety);
		initSpaceViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs in onResume, returning from a publish or content page refreshes the
		// feed.
		setupWebView();
	}
	@Override
	public boolean setupWebView() {
		boolean tag = false;
		try {
			webView.loadUrl(comUrl);
			tag = true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.getInstance().logException(e);
		}
		return tag;
	}

	@Override
	protected boolean onUrlOverride(WebView view, String url) {
		boolean tag = false;
		try {
			if (url.contains("loadGroupWapCont.do")) {
				PageNavigator.openGroupContent(context, url);
			} else {
				view.loadUrl(url);
			}
			// True is returned both when a link is routed natively and when it is loaded here;
			// false only after an exception.
			tag = true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.getInstance().logException(e);
		}
		return tag;
	}
	private boolean initSpaceViews() {
		boolean tag = false;
		try {
			currentUserId = UserManager.getInstance().getUserId();
			comUrl = getIntent().getStringExtra("comUrl");

			// For .../space?groupId=7&x=1 the id is "7"; with no ampersand it is the whole rest. A
			// null comUrl throws here, which skips the view setup below and returns false.
			if(comUrl.contains("groupId")){
				String[] groupIds = comUrl.split("groupId=");
				String id = groupIds[1];
				int end = id.indexOf("&");
				groupId = end >= 0 ? id.substring(0, end) : id;
			}
			initViews();
			titleBar = (CommonTitle) findViewById(R.id.title_school_society);
			titleBar.setTitleAndLeft("空间", "返回", R.drawable.pubtitle_b_back, this);
			// The publish action appears only when a stored userStatus exists and is not "4".
			String status = PrefUtils.getString("userStatus", "");
			if(!TextUtils.isEmpty(status) && !"4".equalsIgnoreCase(status)){
				titleBar.setRightText("发布");
				titleBar.setRightClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PageNavigator.openPublishPage(context, groupId);
					}
				});
			}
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
