/*
 * Shows a web game page for the signed-in user inside a WebView, with a progress bar and an
 * offline picture. onCreate builds the views and starts the load through loadGameUrl. Links
 * clicked in the page are caught by GameWebViewClient and loaded into the same WebView through
 * openUrl, and GameChromeClient drives the progress bar. onDestroy tears the WebView down and
 * clears the field.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

public class GameActivity extends BaseActivity {

	private ImageView errorImage;
	public WebView webView = null;
	public ProgressBar progressBar;
	private String url;
	int index = 0;

	private CommonTitle title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		initViews();

	}

	@Override
	protected void onDestroy() {
		// The WebView is stopped and then detached from its parent before destroy, because the
		// platform expects a WebView to be out of the view hierarchy when it is destroyed. The
		// field is then nulled, so this check skips a second teardown.
		if (webView != null) {
			webView.stopLoading();
			if (webView.getParent() instanceof ViewGroup) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		super.onDestroy();

	}

	private boolean initViews() {
		boolean result = false;
		try {
			errorImage = (ImageView) findViewById(R.id.error_img);
			webView = (WebView) findViewById(R.id.webview_game);
			progressBar = (ProgressBar) findViewById(R.id.pb);

			// Must come after the three lookups, because loadGameUrl reads errorImage and webView.
			// Any exception in this block, such as a missing view, is only printed, and the screen
			// stays as far as it got.
			loadGameUrl();

			// 设置可以跟网页交互
			webView.setWebChromeClient(new GameChromeClient(this));
			// 设置与Js交互的权限
			webView.getSettings().setJavaScriptEnabled(true);
			// 当需要从一个网页跳到另一个网页时，目标网页任然在当前WebView中显示，而不是打开系统浏览器
			webView.setWebViewClient(new GameWebViewClient());
			title = (CommonTitle) findViewById(R.id.title_game);
			title.setTitleAndLeft("游戏", "返回", R.drawable.pubtitle_b_back, new GameTitleBackListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public void loadGameUrl() {

		// The user id is appended as the only query parameter, so the game page receives it as
		// userId.
		url = ApiUrls.getGameUrl() + "?userId=" + UserManager.getInstance().getUserId();

		// Without a network, nothing is loaded: the WebView is hidden and the error picture is
		// shown. With a network, the two views swap and the URL loads.
		if (!ErrorReporter.getInstance().isNetworkConnected(context)) {
			errorImage.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {

			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
			errorImage.setVisibility(View.GONE);
		}
	}

	/***********
	 * 内部类，自定义WebViewClient子类
	 *****************/
	private class GameWebViewClient extends WebViewClient {
		@Override
		/**
		 * 点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			openUrl(view, url);// 调用loadUrl方法为WebView加入链接
			return true;
		}
	}

	/**
	 * 在当前WebView中打开另外一个网页：
	 * 
	 * @param view
	 * @param url
	 */
	protected void openUrl(WebView view, String url) {
		webView.loadUrl(url);
	}

	// the page's load progress in the progress bar, which goes when the page is done
	private static class GameChromeClient extends android.webkit.WebChromeClient {
		private final GameActivity activity;

		GameChromeClient(GameActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			activity.progressBar.setProgress(newProgress);
			// Progress runs from 0 to 100. At 100 the bar hides, and any lower value shows it
			// again, so a new navigation brings it back.
			activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
		}
	}

	// the title's back closes the games
	private static class GameTitleBackListener implements View.OnClickListener {
		private final GameActivity activity;

		GameTitleBackListener(GameActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
