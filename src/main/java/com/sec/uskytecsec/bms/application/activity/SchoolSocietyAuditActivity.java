/*
 * Shows one audit page, whose URL comes in the intent's comUrl, in a WebView under a title with a
 * back button. onCreate sets up the title and views first and loads the page right after.
 * onUrlOverride returns true for every URL without loading it, so links on the page do not
 * navigate here.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

public class SchoolSocietyAuditActivity extends WebViewActivity{
	
	private CommonTitle titleBar;
	private String userId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolsociety);
		initTitleBar();
		setupWebView();
		
	}

	@Override
	public boolean setupWebView() {
		boolean result = false;
		try
		{
			try
			{
				Intent intent = getIntent();
				String url10 = intent.getStringExtra("comUrl");
				webView.loadUrl(url10);
				result = true;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				
				ErrorReporter.getInstance().report(ex);
			}
		}
		catch (Throwable ex)
		{
			
		}
		return result;
	}
	@Override
	protected boolean onUrlOverride(WebView view, String url) {
		return true;
	}
	
	/**
	 * Any exception is printed and reported and false returned; onCreate ignores the result and
	 * loads the page anyway.
	 */
	private boolean initTitleBar() {
		boolean result = false;
		try
		{
				userId = UserManager.getInstance().getUserId();
				initViews();
				titleBar = (CommonTitle) findViewById(R.id.title_school_society);
				titleBar.setTitleAndLeft("审核", "返回", R.drawable.pubtitle_b_back, this);
				
				result = true;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				ErrorReporter.getInstance().report(ex);
			}
			finally
			{
				
			}
			return result;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		
		// Only the title's left area acts here: it closes the screen.
		case R.id.title_leftLayout:
			this.finish();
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
