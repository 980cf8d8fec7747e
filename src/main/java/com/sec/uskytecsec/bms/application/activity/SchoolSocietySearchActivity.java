/*
 * Runs a club search page: the user types a name, taps search, and the inherited WebView loads the
 * server's club-index page for that name and the current user. The text watcher keeps groupName in
 * step with the input, and setupWebView reads it, so a search always uses the latest typed text.
 * Tapping a result link that carries a groupId first sends requestGroupDetail, and only its
 * success callback opens the group page with the clicked URL; other links load in place. Back, by
 * key or by the back button, steps through WebView history before closing the page.
 */
package com.sec.uskytecsec.bms.application.activity;

import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.http.InitRequest_BMS;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.common.RequestParamsFactory;
import com.sec.uskytecsec.bms.application.publogic.constant.UrlConfig;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.jalsalor.http.HBackListener;
import com.jalsalor.http.params.RequestParams;

import java.net.URLEncoder;
import java.util.LinkedList;

/**
 * 校内社团查找
 */
public class SchoolSocietySearchActivity extends WebViewActivity {

	ImageButton clearButton;//清空内容按钮
	EditText searchInput;//输入内容
	LinkedList groupList;
	/**
	 * Hidden until the first search starts a load, then shown in place of emptyLayout.
	 */
	SwipeRefreshLayout swipeRefreshLayout2;
	private LinearLayout backLayout;//返回按钮
	private Button searchButton;//搜索按钮
	private String requestUrl;// 请求路径
	private String userId;
	private LinearLayout emptyLayout;
	private ProgressBar progressBar2;
	private RelativeLayout loadingLayout2;
	private InputMethodManager inputMethodManager = null;
	/**
	 * Latest text of searchInput, written by the text watcher; it stays null until the user edits
	 * the field.
	 */
	String groupName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_society);
		initSearchViews();
	}
	
	@Override
	public boolean setupWebView() {
		// Returns true only when a URL was built and handed to the WebView; an empty name, or an
		// exception while building the URL, returns false.
		boolean tag = false;
		try {
			//搜索内容为空时不发起请求
			if(TextUtils.isEmpty(groupName))
			{
				return tag;
			}
			//特殊字符转换
			groupName = groupName.replace("+","(");
			requestUrl = UrlConfig.getServerUrl() + "/h5/unclub_index.do"
					+ "?userId=" + userId + "&appType="+"android"+"&groupName=" + URLEncoder.encode(groupName, "UTF-8");
			webView.loadUrl(requestUrl);
			// the results take the place of the empty view
			swipeRefreshLayout2.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			tag = true;
		} catch (Exception e) {
			LogUtil.getInstance().error("搜索社团失败");
		}
		return tag;
	}

	@Override
	protected boolean onUrlOverride(WebView view, String url) {
		boolean tag = true;
		try {
			// The id is the text after the first "groupId=" up to the next ampersand: for
			// ...?groupId=42&userId=7 it is "42", and with no ampersand it is the rest of the URL.
			// A URL holding "groupId" without "=" has no second split part, throws, and makes this
			// return false.
			if (url.contains("groupId")) {
				String[] groupIds = url.split("groupId=");
				String id = groupIds[1];
				int end = id.indexOf("&");
				loadSocietyDetail(end < 0 ? id : id.substring(0, end), url);
			}else{
				view.loadUrl(url);	
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.getInstance().error("展示社团详情失败");
			tag = false;
		}
		return tag;
	}

	/**
	 * Checks the group through requestGroupDetail before leaving the page; the response body is
	 * not read, and success alone triggers openGroupPage with the original link. Both groupId and
	 * userId must be non-empty, or no request is sent.
	 */
	private void loadSocietyDetail(String groupId, final String url) {
		try {
			RequestParamsFactory factory = RequestParamsFactory.getInstance();
			RequestParams params = factory.createParams();
			if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userId)) {
				params.put("groupId",groupId);
				params.put("userId",userId);
				params.put("groupType","association");
				params.put("appType","android");
				InitRequest_BMS.getInstance().requestGroupDetail(params, new HBackListener(SchoolSocietySearchActivity.this) {
					@Override
					public void succ(String json) {
						try {
							PageNavigator.openGroupPage(context, url);
						} catch (Exception e) {
							LogUtil.getInstance().logException(e);
						}
					}
				});
			} else {
				LogUtil.getInstance().error("请求参数为空");
			}
		} catch (Exception e) {
			LogUtil.getInstance().logException(e);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches return true, so the back key is consumed and the superclass never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 
	 * 初始化基础控件
	 * 
	 */
	private void initSearchViews() {
		// context is set before initViews, which runs before the lookups below; the page starts
		// with the empty view shown and the loading views hidden.
		context = this;
		initViews();
		loadingLayout2 = (RelativeLayout) findViewById(R.id.rl_loading_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_def_outside);
		swipeRefreshLayout2 = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefreshLayout2.setVisibility(View.INVISIBLE);
		emptyLayout.setVisibility(View.VISIBLE);
		loadingLayout2.setVisibility(View.GONE);
		progressBar2 = (ProgressBar) findViewById(R.id.pb);
		progressBar2.setVisibility(View.GONE);
		// userId is read once here and reused for every search URL and detail request.
		userId = AppConfig.getUserId();
		clearButton = (ImageButton) findViewById(R.id.ibtn_outside_clear);
		backLayout = (LinearLayout) findViewById(R.id.ib_back_outside);
		backLayout.setOnClickListener(this);
		searchButton = (Button) findViewById(R.id.btn_search_outside);
		searchButton.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.et_outside_search_content);
		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == true){
					clearButton.setVisibility(View.VISIBLE);
				}else{
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, including the setText("") from the clear button, which
				// empties groupName and hides the clear button.
				groupName = searchInput.getText().toString();
				if (!TextUtils.isEmpty(searchInput.getText().toString())) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_back_outside:
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();
			break;
		case R.id.ibtn_outside_clear:
			searchInput.setText("");
			break;
		case R.id.btn_search_outside:
			// The keyboard is hidden whether or not setupWebView actually started a load.
			setupWebView();
			hideKeyboard();
			break;
		}
	}
	private void hideKeyboard() {
		inputMethodManager = (InputMethodManager) SchoolSocietySearchActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				searchInput.getWindowToken(), 0);
	}
}
