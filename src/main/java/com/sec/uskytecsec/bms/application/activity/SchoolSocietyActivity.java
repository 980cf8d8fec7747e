/*
 * Shows the school club index page in a WebView and turns its group links into native screens.
 * initTitleBar reads the user id and sets up the views and a title with a search button;
 * setupWebView builds the index URL from that id. onUrlOverride opens the group screen for any
 * link mentioning groupId and never loads a link in this WebView.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

public class SchoolSocietyActivity extends WebViewActivity {
	private CommonTitle titleBar;
	private String userId;
	private String url9;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolsociety);
		initTitleBar();
		
	}

	@Override
	public boolean setupWebView() {
		boolean result = false;
		try
		{
			try
			{
				// userId comes from initTitleBar, so that must run first; a null id is written
				// into the URL as the text "null".
				url9 = ApiUrls.getServerUrl()+"/h5/unclub_index.do?userId="+userId+"&appType=android&version=1030";
				webView.loadUrl(url9);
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
		boolean result = false;
		try
		{
			try
			{
				// Returns true for every URL, empty or not, without calling loadUrl, so links
				// without groupId do nothing here.
				if (!TextUtils.isEmpty(url)) {
					if(url.contains("groupId")){
						PageNavigator.openGroupPage(context,url);
					}
				}
				result = true;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				
			}
		}
		catch (Throwable ex)
		{
			
		}
		return result;
	}
	
	private boolean initTitleBar() {
		boolean result = false;
		try
		{
			try
			{
				userId = UserManager.getInstance().getUserId();
				initViews();
				titleBar = (CommonTitle) findViewById(R.id.title_school_society);
				titleBar.setTitleAndLeft("校园社团", "校园", R.drawable.pubtitle_b_back, this);
				titleBar.setRightButtonBackground(R.drawable.search);
				titleBar.setRightButtonSize(CommonTitle.dpToPx(context, 20f), CommonTitle.dpToPx(context, 20f));
				titleBar.setRightClickListener(this);
				result = true;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				result = false;
			}
		}
		catch (Throwable ex)
		{
			
		}
		return result;
	}
	
	/**
	 * The left title area closes the screen; the right one, the search icon, opens the club
	 * search.
	 */
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		
		switch (v.getId()) {
		
		case R.id.title_leftLayout:
			this.finish();
			break;
			
		case R.id.title_rightLayout:
			
			PageNavigator.openSocietySearch(context);
			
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
