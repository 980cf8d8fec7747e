/*
 * Shows the user's class file list in a web view, loading the first page of a files-list URL built
 * from the user id and class id. Every link tapped in the page loads in the same view. The title's
 * left area closes the screen, and its right area "附件" opens the attachment picker.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

/**
 * 文件列表界面
 */
public class FilesListActivity extends WebViewActivity{
	private CommonTitle title;
	
	/**
	 * Holds the last list URL built by setupWebView.
	 */
	private String url4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_files_list);
        initViews2();
	}

	@Override
	public boolean setupWebView() {
		boolean isOk = false;
		try {
			String url2 = ApiUrls.getInstance().getFilesListUrl();
    		String uId = UserManager.getInstance().getUid();
    		com.sec.uskytecsec.bms.application.publogic.data.DataManager dataManager = this.dataManager;
    		
    		// Produces "<files list url>?userId=<uid>&appType=android&groupId=<class
    		// id>&pageIndex=1"; only page 1 is requested here.
    		url4 = url2+ "?userId=" + uId + "&appType=android&groupId=" + UserManager.getInstance().getUser().getCLASSID() + "&pageIndex=" + 1;
    		webView.loadUrl(url4);
			isOk = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			ErrorReporter.getInstance().logException(ex);
		} finally {
		}
		return isOk;
	}
	
	@Override
	protected boolean onUrlOverride(WebView view, String url) {
		boolean isOk = false;
		try{
			// Links stay inside this view; if loading throws, the error is logged and false is
			// returned.
			view.loadUrl(url);
			isOk = true;
		}catch(Exception ex){
			ex.printStackTrace();
			ErrorReporter.getInstance().logException(ex);
		}finally{
		}
		return isOk;
	}
	
	private boolean initViews2() {
        boolean isOk = false;
        try{
        	// The base view setup runs first, before the title is looked up and configured.
        	initViews();
        	//找到title按钮
        	title = (CommonTitle) this.findViewById(R.id.title_files_list);
        	//设置标题文字、返回文字和返回图标
            title.init("文件", "返回", R.drawable.pubtitle_b_back, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
            //显示右边附件按钮
            title.setRightText("附件");
            //更改字体颜色
            title.setRightTextColor(Color.parseColor("#3dcd7a"));
            //点击监听事件
            title.setRightClickListener(this);
            
            isOk = true;
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
        }
        return isOk;
    }

	@Override
	public void onClick(View v) {
		// Base-class click handling runs before the right title area is matched; other ids are
		// ignored.
		super.onClick(v);
		switch(v.getId()){
		case R.id.title_rightLayout://选择资源附件
			PageNavigator.openAttachmentPicker(this.context);
			break;
		default:
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
