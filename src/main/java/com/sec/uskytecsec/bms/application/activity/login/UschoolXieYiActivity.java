/*
 * Shows the service agreement from a bundled HTML asset in a WebView under a title bar. onCreate
 * takes the title from the "title" extra, falling back to the app name plus 许可协议. It then
 * configures the WebView, picks the asset by brand and shows the loading dialog. WebProgressClient
 * hides that dialog when progress reaches 100, and the title's back area finishes the activity
 * through onClick.
 */
package com.sec.uskytecsec.bms.application.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

/**
 * 
 * 服务协议
 */
public class UschoolXieYiActivity extends BaseActivity implements View.OnClickListener{
	
	private String pageTitle;

	private WebView webView;
	private CommonTitle titleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uschool_xie_yi);

		pageTitle = getIntent().getStringExtra("title");

		initTitle();
		initWebView();

	}

	private void initWebView() {

		webView = (WebView) findViewById(R.id.wv_help);
		webView.requestFocusFromTouch();
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置屏幕自适应
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDisplayZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		// The wide viewport and overview mode fit the page width to the screen; pinch zoom remains
		// available while the on-screen zoom buttons are hidden.
		settings.setLoadWithOverviewMode(true);

		// 根据屏幕分辨率初始化网页大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Maps the density to a default zoom: 120 → CLOSE, 160 → MEDIUM, and 213, 240 and 320 →
		// FAR. Any other value, such as 480, falls to MEDIUM.
		int mDensity = dm.densityDpi;
		if (mDensity == 240) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 320) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 213) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}

		// The brand check only picks which bundled page is shown; both load from the app's assets,
		// not the network.
		if (ErrorReporter.getInstance().isDefaultBrand(this)) {
			webView.loadUrl("file:///android_asset/help.html");
		} else {
			webView.loadUrl("file:///android_asset/helpzxt.html");
		}
		// The dialog stays up until progress reaches 100; a page that never completes leaves it
		// showing.
		loadingDialog.setMessage("正在加载");
		loadingDialog.show();

		webView.setWebChromeClient(new WebProgressClient(this));
	}

	private void initTitle() {
		if (TextUtils.isEmpty(pageTitle)) {
			pageTitle = AppConfig.APP_NAME + "许可协议";
		}
		titleBar = (CommonTitle) findViewById(R.id.ct_usky_xy);
		// This activity is the back listener; onClick below finishes when the id is
		// title_leftLayout.
		titleBar.setTitleWithBack(pageTitle, "", R.drawable.pubtitle_b_back,
				this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftLayout:
			finish();
			break;
		default:
			break;
		}
	}

	/** The page is loaded: the loading dialog goes. */
	static class WebProgressClient extends android.webkit.WebChromeClient {
		private final UschoolXieYiActivity activity;

		WebProgressClient(UschoolXieYiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress >= 100) {
				activity.hideLoading();
			}
		}
	}
}
