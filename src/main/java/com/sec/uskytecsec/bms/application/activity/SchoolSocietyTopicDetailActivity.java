/*
 * Shows one club topic in the inherited WebView and lets the user open a comment page for it.
 * originalUrl keeps the topic URL from the intent, while currentUrl follows the first overridden
 * navigation. The inherited ignoreBack flag decides which one is loaded and parsed: while it is
 * set, setupWebView and both id getters fall back to originalUrl. When the message bar is tapped,
 * the topicId and replyId query values of that URL go to openCommentPage. A PubInterfaceForJSAgent
 * object is registered through addJsInterface under that same name.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

/**
 * 校内社团话题详情
 */
public class SchoolSocietyTopicDetailActivity extends WebViewActivity {
	private RelativeLayout showMessageLayout;
	private String originalUrl;
	private String currentUrl;
	private String currentUserId;
	CommonTitle titleBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolsociety);
		currentUrl = getIntent().getStringExtra("comUrl");
		originalUrl = currentUrl;
		initTopicViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// An empty or missing comUrl means nothing is loaded on resume.
		if(!TextUtils.isEmpty(currentUrl))setupWebView();
	}
	@Override
	public boolean setupWebView() {
		boolean tag = false;
		try {
			if(ignoreBack){
				currentUrl = originalUrl;
			}
			webView.loadUrl(currentUrl);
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
			// The first navigation seen while ignoreBack is set clears the flag, records its URL
			// as currentUrl and switches the title to the comment title.
			if(ignoreBack){
				ignoreBack = false;
				currentUrl = url;
				titleBar.setCenterText("评论");
			}
			view.loadUrl(url);
			tag = true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.getInstance().logException(e);
		}
		return tag;
	}

	private boolean initTopicViews() {
		boolean tag = false;
		try {
			currentUserId = UserManager.getInstance().getUserId();
			showMessageLayout = (RelativeLayout) findViewById(R.id.show_your_topic_message);
			showMessageLayout.setOnClickListener(this);
			showMessageLayout.setVisibility(View.VISIBLE);
			initViews();
			titleBar = (CommonTitle) findViewById(R.id.title_school_society);
			titleBar.setTitleAndLeft("话题详情", "返回", R.drawable.pubtitle_b_back, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			addJsInterface(new PubInterfaceForJSAgent(context), "PubInterfaceForJSAgent", "");
			tag = true;
		} catch (Exception e) {
			LogUtil.getInstance().logError(LogUtil.getInstance().getExceptionMessage(e));
		}
		return tag;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.show_your_topic_message:
			// Either id may be null when the URL lacks it; the null is logged and still passed to
			// openCommentPage.
			String topicId = getTopicId();
			String replyId = getReplyId();
			if(topicId == null)Log.e("topicId", "null");
			if(replyId == null)Log.e("replyId", "null");
			PageNavigator.openCommentPage(this, topicId, replyId);
			break;
		default:
			break;
		}
	}

	/**
	 * *获取话题Id
	 */
	private String getTopicId() {
		String topicId = null;
		try {
			// While ignoreBack is set, this also resets currentUrl to originalUrl, a side effect
			// it shares with setupWebView and getReplyId.
			if(ignoreBack){
				currentUrl = originalUrl;
			}
			if(!TextUtils.isEmpty(currentUrl)){
				// Takes the text after the first "topicId=" up to the next ampersand:
				// ...?topicId=12&replyId=5 gives "12". With no "topicId=" the result stays null.
				String[] array = currentUrl.split("topicId=");
				if(array != null && array.length > 1){
					array = array[1].split("&");
					if(array != null && array.length > 0 ){
						topicId = array[0];
					}
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance().logException(e);
		}
		return topicId;
	}
	/**
	 * *获取回复Id
	 */
	private String getReplyId() {
		String replyId = null;
		try {
			if(ignoreBack){
				currentUrl = originalUrl;
			}
			if(!TextUtils.isEmpty(currentUrl)){
				// Same parsing with "replyId=": the example URL gives "5", and a replyId at the
				// end of the URL, with no ampersand after it, gives the rest of the URL.
				String[] array = currentUrl.split("replyId=");
				if(array != null && array.length > 1){
					array = array[1].split("&");
					if(array != null && array.length > 0 ){
						replyId = array[0];
					}
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance().logException(e);
		}
		return replyId;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once ignoreBack is cleared, any key restores the topic title; the key itself is always
		// left to the superclass.
		if(!ignoreBack){
			titleBar.setCenterText("话题详情");
		}
		return super.onKeyDown(keyCode, event);
	}
}
