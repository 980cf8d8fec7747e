/*
 * Shows one school-service detail page in a WebView above a comment panel, and posts text or
 * picture comments on it. setupWebView loads the page URL from the launching intent and shows the
 * panel; onUrlOverride and goBack then show or hide the panel from each URL's isReply value. A
 * page message with what 303002 turns the next comment into a reply to one comment, and
 * CommentTextWatcher turns it back when the box is emptied. Comments go out through submitComment,
 * either from the send button with the typed text or from onActivityResult with a picked, cropped
 * and compressed image, and CommentSubmitCallback reloads the page once the server accepts one.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.FileManager;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.core.utils.ToastUtil;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;

import java.io.File;
import java.util.UUID;

public class SchoolServiceDetailActivity extends WebViewActivity {
	
	/**
	 * Fixed once at creation; setupWebView reloads exactly this string, and goBack compares the
	 * WebView's original URL with it to decide whether the panel shows.
	 */
	private String detailUrl;
	private int pageDepth;
	private CommonTitle titleBar;
	private String bizId;
	EditText commentInput;
	ImageButton selectImageButton;
	private Button submitButton;
	private LinearLayout commentLayout;
	/**
	 * commentType "0" with an empty commentId means a plain comment on the page; "1" with an id
	 * from a 303002 message means a reply to that comment, and submitComment sends both as they
	 * stand.
	 */
	private String commentId;
	String commentType;
	/**
	 * The last URL given to onUrlOverride, starting empty; goBack reads it to find the page that
	 * needs two history steps.
	 */
	private String currentUrl = "";
	private String messageBody;
	private String replyUserName;
	private File tempFile;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_news_detail);
		initViews12();
	}

	
	
	
	
	/**
	 * 页面初始化及系统事件处理
	 */

	private void initViews12() {
		commentType = "0";
		commentId = "";
		commentLayout = (LinearLayout)findViewById(R.id.ll_comment_detail);
		commentLayout.setVisibility(View.GONE);
		// The millisecond time makes each opening's URL different: a comUrl of "…?id=5" becomes
		// "…?id=5&random=<millis>". The "&" joins it as one more parameter, so comUrl is expected
		// to carry a query already.
		detailUrl = getIntent().getStringExtra("comUrl")+"&random="+System.currentTimeMillis();
		bizId = getIntent().getStringExtra("bizId");
		initViews();
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach PubInterfaceForJSAgent under that same name, which needs JavaScript
		// enabled as on the line above.
		webView.addJavascriptInterface(new PubInterfaceForJSAgent(context), "PubInterfaceForJSAgent");
		titleBar = (CommonTitle) findViewById(R.id.pubTitle);
		loadingDialog.setMessage("上传中，请稍后");
		selectImageButton = (ImageButton)findViewById(R.id.ibtn_select_image);
		selectImageButton.setOnClickListener(this);
		titleBar.setTitleAndLeft("", "返回", R.drawable.pubtitle_b_back, new TitleBackListener(this));
		commentInput = (EditText)findViewById(R.id.edit_write_comment);
		commentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3000)});
		commentInput.addTextChangedListener(new CommentTextWatcher(this));
		submitButton = (Button)findViewById(R.id.btn_submit_comment);
		submitButton.setOnClickListener(this);
	}
	
	/**
	 * Loads detailUrl and makes the panel visible, so a reload shows the panel even if a reply
	 * page had hidden it. Returns true only when loadUrl did not throw; an exception is printed
	 * and reported, not passed on.
	 */
	@Override
	public boolean setupWebView() {
		boolean result = false;
		try
		{
			try
			{
				webView.loadUrl(detailUrl);
				if(commentLayout.getVisibility()==View.GONE){
					commentLayout.setVisibility(View.VISIBLE);
				}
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
	
	/**
	 * 处理WebView的UrlOverride
	 * @param view
	 * @param url
	 * @return
	 */
	@Override
	protected boolean onUrlOverride(WebView view, String url) {
		// Every link loads inside this WebView: the URL is kept for goBack and the panel is set
		// from it before loading.
		boolean result = false;
		try
		{
			try
			{
				currentUrl = url;
				updateCommentVisibility(url);
				view.loadUrl(url);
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

	/**
	 * The isReply value is everything after "&isReply=", so it is "0" or "1" only as the URL's
	 * last parameter: "…&isReply=0" shows the panel, "…&isReply=1" hides it, and any other value
	 * leaves it as it is. A URL without "&isReply" hides it.
	 */
	private void updateCommentVisibility(String url) {
		if(url.contains("&isReply")){
			String isReply = url.substring(url.indexOf("&isReply=")+9);
			if("0".equals(isReply) && commentLayout.getVisibility()==View.GONE){
				commentLayout.setVisibility(View.VISIBLE);
			}else if("1".equals(isReply) && commentLayout.getVisibility()==View.VISIBLE){
				commentLayout.setVisibility(View.GONE);
			}
		}else{
			if(commentLayout.getVisibility()==View.VISIBLE){
				commentLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Message 303002 carries a "^^^"-separated string whose second part is the name being answered
	 * and whose fourth is the comment id, e.g. "a^^^name^^^c^^^88" gives "name" and "88". Fewer
	 * than four parts throw ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 303002:
			
			messageBody = (String)msg.obj;
			String[] arr = messageBody.split("\\^\\^\\^");
			commentType = "1";
			replyUserName = arr[1];
			if (!TextUtils.isEmpty(replyUserName)) {
				commentInput.setHint("评论"+replyUserName);
			}
			// A reply is sent as text only, so the image button stays hidden until
			// CommentTextWatcher restores plain mode.
			selectImageButton.setVisibility(View.GONE);
			
			commentId = arr[3];
			
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * The send button submits only non-empty trimmed text; the image button's result comes back
	 * through onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		
		case R.id.ibtn_select_image:
			
			PageNavigator.openImagePicker(this);
			
			break;
		case R.id.btn_submit_comment:
			
			if (!TextUtils.isEmpty(commentInput.getText().toString().trim())) {
				submitComment("");
			}else {
				ToastUtil.show("评论内容不能为空哦~");
			}
			
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& webView.canGoBack()) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * When currentUrl contains one fixed page address, two history steps are taken and currentUrl
	 * goes back to detailUrl; otherwise one. The panel then follows the original URL: the detail
	 * page forces it visible, other pages go through updateCommentVisibility.
	 */
	public void goBack(){
		if(currentUrl.contains("http://www.10086.cn/index_5074.htm")){
			webView.goBack();
			webView.goBack();
			currentUrl = detailUrl;
		}else{
			webView.goBack();
		}
		
		// pageDepth is only lowered here; at 0 the title's left text names the service list.
		pageDepth--;
		if(pageDepth == 0){
			titleBar.setLeftText("校园服务");
		}
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(detailUrl.equals(webView.getOriginalUrl()) && commentLayout.getVisibility()==View.GONE){
			commentLayout.setVisibility(View.VISIBLE);
		}else{
			updateCommentVisibility(webView.getOriginalUrl());
		}
	}
	
	/**
	 * Posts either the image or the text, never both. An empty filePath sends the trimmed text,
	 * and empty text sends nothing. An existing file goes as commentFile, named after its last "/"
	 * segment ("/x/img/ab.jpg" gives "ab.jpg"). A path that doesn't exist falls back to the text.
	 */
	private void submitComment(String filePath){
		String content = commentInput.getText().toString().trim();
		
		MultipartRequest content_request = HttpClient.getInstance().newRequest(ApiUrls.getCommentSubmitUrl());
		
		if (TextUtils.isEmpty(filePath)) {
			if (TextUtils.isEmpty(content)) {
				return;
			}
			content_request.addParam("content", content);
		}else {
			tempFile = new File(filePath);
			if (tempFile.exists()) {
				try {
					content_request.addFile("commentFile", filePath.substring(filePath.lastIndexOf("/")+1), new File(filePath));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				if (TextUtils.isEmpty(content)) {
					return;
				}
				content_request.addParam("content", content);
			}
		}
		
		content_request.addParam("funType","schoolService");
		content_request.addParam("commentType",commentType);
		content_request.addParam("commentId",commentId);
		content_request.addParam("userId",UserManager.getInstance().getUserId());
		content_request.addParam("appType","android");
		
		// noticeId is bizId up to its first "&": "123&type=2" gives "123", a bizId without "&" is
		// sent whole, and a missing one sends "".
		String notice_id = "";
		if (!TextUtils.isEmpty(bizId)) {
			String[] notice_arr = bizId.split("&");
			if(notice_arr.length>0){
				notice_id = notice_arr[0];
				LogUtil.debug("SchoolServiceDetailActivity", "noticeID: " + notice_id);
			}
		}
		
		content_request.addParam("noticeId",notice_id);
		
		content_request.build().send(new CommentSubmitCallback(this));
	}
	
	/**
	 * Each branch is chosen by resultCode. A pick result opens ImageCutActivity on the picked
	 * path. A cut or clip result decodes the image at PATH_KEY, saves a compressed copy under a
	 * fresh UUID name in the app's image folder and posts it at once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			try{
				if (resultCode == LocalImageGalleryActivity.PICK_REQUEST_CODE) {
					String path = data
							.getStringExtra(ImageCutActivity.PATH_KEY);
					Intent intent = new Intent(this, ImageCutActivity.class);
					intent.putExtra(ImageCutActivity.PATH_KEY, path);
					startActivityForResult(intent, 0);
				}
				if (resultCode == ImageCutActivity.CUT_REQUEST_CODE) {
					// 裁剪返回
					Bitmap bitmap = BitmapFactory.decodeFile(data
							.getStringExtra(ImageCutActivity.PATH_KEY));
					// 保存图片的路径
					String path = FileManager.getInstance().getRootPath()
							+ AppConfig.IMAGE_DIR;
					// 对图片压缩，压缩后文件路径为返回值
					String compressedFileReturn = BitmapUtils.compressAndSave(bitmap,
							path, UUID.randomUUID().toString(), 30);
						submitComment(compressedFileReturn);
						
				}
				if(resultCode==LocalImageGalleryActivity.CLIP_RESULT_CODE){
					Bitmap bitmap = BitmapFactory.decodeFile(data
							.getStringExtra(ImageCutActivity.PATH_KEY));
					// 保存图片的路径
					String path = FileManager.getInstance().getRootPath()
							+ AppConfig.IMAGE_DIR;
					// 对图片压缩，压缩后文件路径为返回值
					String compressedFileReturn = BitmapUtils.compressAndSave(bitmap,
							path, UUID.randomUUID().toString(), 30);
					
						submitComment(compressedFileReturn);
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}
	    }catch(Throwable e){
	    	
	    }	
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// the title's back steps back in the page's history, or closes the service
	private static class TitleBackListener implements View.OnClickListener {
		private final SchoolServiceDetailActivity activity;

		TitleBackListener(SchoolServiceDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.webView.canGoBack()) {
				activity.goBack();
			} else {
				activity.finish();
			}
		}
	}

	// an emptied box leaves the answer to a comment: it is a plain comment again, with a picture
	private static class CommentTextWatcher implements android.text.TextWatcher {
		private final SchoolServiceDetailActivity activity;

		CommentTextWatcher(SchoolServiceDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * Only a reply box that becomes empty resets; emptying a plain comment's box changes
		 * nothing, since commentType is already "0".
		 */
		@Override
		public void afterTextChanged(android.text.Editable s) {
			if (s.length() == 0 && "1".equals(activity.commentType)) {
				activity.commentType = "0";
				activity.commentId = "";
				activity.commentInput.setHint("写评论");
				activity.selectImageButton.setVisibility(View.VISIBLE);
			}
		}
	}

	// a comment taken: the box is emptied and the page shows it
	private static class CommentSubmitCallback extends MultipartRequest.Callback {
		private final SchoolServiceDetailActivity activity;

		CommentSubmitCallback(SchoolServiceDetailActivity activity) {
			this.activity = activity;
		}

		/**
		 * A response that isn't JSON leaves code empty and counts as a failure with the default
		 * text; a non-zero code shows the server's desc when there is one. On failure the text
		 * stays in the box.
		 */
		@Override
		public void onSuccess(String response) {
			String code = "";
			String desc = "";
			try {
				org.json.JSONObject json = new org.json.JSONObject(response);
				code = json.optString("code");
				desc = json.optString("desc");
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
			if (!"0".equals(code)) {
				ToastUtil.show(TextUtils.isEmpty(desc) ? "评论失败" : desc);
				return;
			}
			activity.commentInput.setText("");
			ToastUtil.show("评论成功");
			activity.setupWebView();
		}

		@Override
		public void onFailure(String message, Exception error) {
			ToastUtil.show("评论失败");
		}
	}
}
