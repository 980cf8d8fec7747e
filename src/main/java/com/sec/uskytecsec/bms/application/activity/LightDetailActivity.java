/*
 * Shows the web page whose address arrives in the intent extra "comUrl" and keeps following tapped
 * links inside the same WebView. The hardware back key and the title's back button both step back
 * through the page history first. The title button closes the page when there is no history, while
 * the key passes to the default handling.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

/**
 * 帖子(评论)详情
 */
public class LightDetailActivity extends WebViewActivity  {
	private CommonTitle titleBar;
	private String url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_news);
		setupTitle();
	}
	
	/**
	 *  标题栏初始化
	 *  设置标题功能
	 */
	private void setupTitle() {
		// Read before the views are set up, because setupWebView loads this field.
		url = getIntent().getStringExtra("comUrl");
		initViews();
		titleBar = (CommonTitle) findViewById(R.id.pubTitle);
		titleBar.setTitleAndLeft("光明云媒", "返回", R.drawable.pubtitle_b_back, new LightDetailTitleBackListener(this));
	}

	/**
	 * 选择退回：浏览器网页退回或者关闭页面
	 */
	final void goBackOrFinish(){
		// Shared by the title button, so it matches the key's behaviour of using web history
		// before leaving.
		if(webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
	
	/**
	 * 加载传入的网页地址
	 */
	@Override
	public boolean setupWebView(){
		boolean isDone = false;
		try{
			webView.loadUrl(url);
		}catch(Exception e){
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		}finally{
			return isDone;
		}
	}

	/**
	 * 活动退回 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  
			webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected boolean onUrlOverride(WebView view, String url) {
		boolean isDone = false;
		try{
			// Links replace the current page in this WebView, so the back key can return to
			// earlier pages.
			webView.loadUrl(url);
			isDone = true;
		}catch(Exception e){
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		}finally{
			return  isDone;
		}
	}

	// the title's back steps back in the page's history, or closes it
	private static class LightDetailTitleBackListener implements android.view.View.OnClickListener {
		private final LightDetailActivity activity;

		LightDetailTitleBackListener(LightDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.goBackOrFinish();
		}
	}
}
