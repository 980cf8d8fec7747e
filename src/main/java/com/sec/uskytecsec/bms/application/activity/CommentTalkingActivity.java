/*
 * Shows a say's detail page in a web view, registers a PubInterfaceForJSAgent object for the
 * page's scripts under that same name, and sets up a title bar whose left button closes the
 * screen. setContentView runs first because initTitle looks up the title bar in that layout.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

/**
 * 
 * 同学说详情页面
 * 
 *
 */
public class CommentTalkingActivity extends WebViewActivity implements
		View.OnClickListener {

	private CommonTitle title;

	
	private String url3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_talking);
		
		initViews();
		
		this.addJsInterface(new PubInterfaceForJSAgent(this.context), "PubInterfaceForJSAgent", "");
		initTitle();
	}
		
		@Override
		protected boolean onUrlOverride(WebView view, String url) {
			return true;
		}
		@Override
		public boolean setupWebView() {
			boolean bRet = false;
			try{
				// A null url3 falls back to a fixed default page; false is returned only if
				// loading throws.
				if(url3 == null){
					url3 = "https://www.baidu.com";
				}
				webView.loadUrl(url3);
				bRet = true;
			}catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().report(e);
			}finally {}
			return bRet;
		}
		private void initTitle() {
			title = (CommonTitle)findViewById(R.id.ct_comment_talking);
			// The activity itself handles the left button through onClick, which finishes on the
			// title_leftLayout id.
			title.setTitleAndLeft("详情", "同学说", R.drawable.pubtitle_b_back, this);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_leftLayout:
				this.finish();
				break;
			default:
				break;
			}			
		}
}
