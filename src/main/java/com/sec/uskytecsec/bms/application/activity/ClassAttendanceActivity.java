/*
 * Shows the class sign-in web page inside the shared WebViewActivity. initTitle reads userId, sets
 * up the views and the title with a back action. setupWebView builds the page URL from the server
 * URL and that userId. onUrlOverride loads followed links in the same WebView.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

public class ClassAttendanceActivity extends WebViewActivity {
	
 private CommonTitle  title;
 private String userId;
 private String url2;
	
  @Override
  public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.activity_class_attendance);
	   initTitle();
  }
  
  
  @Override
  public boolean setupWebView() {
 	try{
 	    // userId comes from initTitle and must be set before this runs.
 	    url2=ApiUrls.getServerUrl()+"/h5/signin_index.do?userId="+userId+"&appType=android";
		webView.loadUrl(url2);
		
 	}catch(Exception e){
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
		finally{
			
		}
		return false;
	}

  
  @Override
  protected boolean onUrlOverride(WebView webView,String url) {
	boolean result = false;
	try {
		webView.loadUrl(url);
		// Set to true only when loadUrl returned without throwing.
		result = true;
  }catch(Exception e){
		e.printStackTrace();
		ErrorReporter.getInstance().report(e);
	}
	finally{
		
	}
	return result;
  }
  
  @Override
	protected void onDestroy() {
		super.onDestroy();

	}
  
  private boolean initTitle(){
  	boolean result=false;
  	try{
  	userId=UserManager.getInstance().getUserId();
  	initViews();
  	title=(CommonTitle)findViewById(R.id.title_class_attendance);
  	title.setTitleAndLeft("上课签到", "校园", R.drawable.pubtitle_b_back, this);
  	// Any exception is swallowed and false is returned.
  	result=true;
  	}catch(Exception e){
		
	}
	finally{
		
	}
	return result;
  }
  
  

  @Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.title_leftLayout:
			finish();
			break;
		default:
			break;
		}
	}
  
  
}
