/*
 * Hosts a new-student welcome portal in a WebView, with a title bar and a specialty bar.
 * setupWebView loads the welcome list when welcomeId is empty, or the base URL followed by
 * welcomeId otherwise; both URLs carry the user id, and welcomeId is read from the launching
 * intent in initData. Each page title goes into history and through updateSpecialty, where an "@"
 * prefix turns on the right "咨询" action and the specialty bar; navigateBack steps the WebView back
 * and replays the previous title. onActivityResult either uploads a cropped image with the fields
 * from setUploadParams, or turns a payment result into message 9890, on which handleMessage loads
 * the result page.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.galdatia.http.request.MultipartRequest;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 欢迎 适用页面
 */
public class WelcomeFreshmanActivity extends WebViewActivity{

    private LinearLayout specialtyLayout;
    private TextView specialtyNameView;
    /**
     * Group id taken from the last "@" title; the right title action opens it only when it is
     * non-empty.
     */
    private String rightUrl = "";
    /**
     * Holds the obj of the last handled message; navigateBack checks it for a payment result page.
     */
    private String resultPath;
    private String welcomeId;

    /**
     * Counts overridden URL loads minus back steps; when it returns to zero, the left title text
     * goes back to "校园".
     */
    private int historyDepth;
    /**
     * Page titles in load order, plus an "@+advertisement" marker for URLs containing "paramId";
     * navigateBack pops the last entry so the one before it decides the title bar.
     */
    LinkedList history = new LinkedList();
    
    private Map<String,String> extras = new HashMap<String,String>();
    
    private String specialtyId = "";
    private String specialtyName = "";
    private CommonTitle titleBar;

    /**
     * 获取上传图片路径
     */
    private String imagePath = null;
    private String currentUrl;
    private String extraColumn;
    /**
     * Set through setUploadParams; uploadImage splits it on "^^^" and expects four fields.
     */
    private String uploadParams;
    private String userId;
    
    private final String welcomeCode = "01";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_freshman);
        initData();
        initWebAndTitle();
    }

    private void initData() {
    	extraColumn = UserInfoStore.getUserInfo().getEXCOLUMN04();
    	// getStringExtra gives null when the intent has no "welcomeId" extra; setupWebView's
    	// equals call then throws, and that method catches it and returns false.
    	welcomeId = getIntent().getStringExtra("welcomeId");
    }
    
    @Override
    public boolean setupWebView(){//加载URL
    	
	    boolean mark = false;
	    try {
	        // An empty id loads the list page with a random parameter set to the current time in
	        // milliseconds, so every request URL differs. Any other id is appended directly after
	        // the base URL with no separator, followed by "&userId=", so the id itself must supply
	        // the rest of the path and the start of the query.
	        if (welcomeId.equals("")) {
	        	//首页欢迎页
	        	currentUrl = ApiUrls.getInstance().getWelcomeListUrl()
	        			+ "?userId=" + UserManager.getInstance().getUser().getUSERID()
	        			+ "&appType=android"
	        			+ "&random=" + System.currentTimeMillis();
	        } else {
	        	currentUrl = ApiUrls.getBaseUrl() + welcomeId 
	        			+ "&userId=" + UserManager.getInstance().getUser().getUSERID()
	        			+ "&appType=android";
	        	
	        }
	        // Returns true once the load is requested; any exception is reported and leaves the
	        // result false.
	        webView.loadUrl(currentUrl);
	        mark = true;
	
	    } catch (Exception e) {
	        e.printStackTrace();
	        ErrorReporter.getInstance().handleException(e);
	    } catch (Throwable e) {
	    }
	    return mark;
	}
    
    @Override
    protected boolean onUrlOverride(WebView view, String url){
    	try{
    		// Any link followed inside the page switches the left title text to "返回" and adds one
    		// to historyDepth.
    		titleBar.setLeftText("返回");
    		historyDepth++;
    		view.loadUrl(url);
    		Log.e("url", url);
    		// Only URLs containing "paramId" push the advertisement marker and clear the right
    		// action text.
    		if(!TextUtils.isEmpty(url)&&url.contains("paramId")){//是广告界面
    			history.add("@+advertisement");
    			titleBar.setRightText("");
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    		ErrorReporter.getInstance().handleException(e);
    	}catch(Throwable e){
    	}
    	return false;
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
	/**
	 * Clears the consultation action and its group id, and hides the specialty bar if it is shown.
	 */
	private void hideSpecialty() {
	    titleBar.setRightText("");
	    rightUrl = "";
	    if (specialtyLayout.getVisibility() == View.VISIBLE) {
	        specialtyLayout.setVisibility(View.GONE);
	    }
	}

    /**
     * 初始化Views和WebView
     * 
     * @return 成功 ：true 失败 ：false
     */
    private boolean initWebAndTitle() {
	    boolean mark = false;
	
	    // titleBar is only assigned near the end of this block, so onUrlOverride, updateSpecialty
	    // and navigateBack depend on this method having got that far.
	    try {
	        loadingDialog.setMessage("上传中，请稍后");
	        userId = UserManager.getInstance().getUserId();
	        UserManager.getInstance().getUser();
	        specialtyId = AppConfig.userInfo.getSPECIALETYID();
	        specialtyName = AppConfig.userInfo.getSPECIALTY();
	        super.initViews();
	        specialtyLayout = (LinearLayout) findViewById(R.id.ll_welcome_specialty);
	        specialtyLayout.setOnClickListener(this);
	        specialtyNameView = (TextView) findViewById(R.id.tv_welcome_specialtyName);
	
	        // webView
	        webView.setWebChromeClient(new WelcomeChromeClient(this));
	        WebSettings settings = webView.getSettings();
	        // LOAD_NO_CACHE fetches every page from the network rather than from the WebView
	        // cache.
	        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	        settings.setJavaScriptEnabled(true);
	        // Page scripts reach the agent under the name "PubInterfaceForJSAgent"; JavaScript is
	        // enabled just above so they can run.
	        webView.addJavascriptInterface(new PubInterfaceForJSAgent(context,this), "PubInterfaceForJSAgent");
	        webView.requestFocus();
	        // titleBar
	        titleBar = (CommonTitle) findViewById(R.id.title_class_attendance);
		        // "校园" is the initial left text, which navigateBack restores when historyDepth
		        // reaches zero.
		        titleBar.init("欢迎新生", "校园", R.drawable.pubtitle_b_back,
		            this);
		        titleBar.setRightClickListener(this);
	        
	        mark = true;
	    } catch (Exception e) {
	    } catch (Throwable e) {
	        // Any Throwable that is not an Exception is rethrown; ordinary exceptions only leave
	        // the result false.
	        throw e;
	    }
	    return mark;
	}
    
	final void updateSpecialty(String text){
	    if(!TextUtils.isEmpty(text)){
	        if (text.startsWith("@")) {
	            if (!text.trim().equals("@")) {
	                rightUrl = text.replace("@", "");
	                titleBar.setRightText("咨询");
	            }else{
	                titleBar.setRightText("");
	            }
	            // For any "@" title, the specialty bar follows specialtyId. A non-empty id shows
	            // the bar with the specialty name, and an empty id hides it and resets its text to
	            // "专业组". Each branch acts only if the bar is in the opposite state.
	            if (!TextUtils.isEmpty(specialtyId)&& specialtyLayout.getVisibility() == View.GONE) {
	                specialtyLayout.setVisibility(View.VISIBLE);
	                if (specialtyName != null) {
	                    specialtyNameView.setText(specialtyName);
	                }
	            } else if (TextUtils.isEmpty(specialtyId)
	                    && specialtyLayout.getVisibility() == View.VISIBLE) {
	                specialtyLayout.setVisibility(View.GONE);
	                specialtyNameView.setText("专业组");
	            }
	        }else{
	            hideSpecialty();
	        }
	    }else{
	        hideSpecialty();
	    }
	}

    

	@Override
	public void onClick(View v) {
	
	    super.onClick(v);
	    switch (v.getId()) {
	    // The left action steps back inside the WebView when it can; otherwise it closes the
	    // screen.
	    case R.id.title_leftLayout:
	        if(webView.canGoBack()){
	            navigateBack();
	        }else{
	            finish();
	        }
	        break;
	    case R.id.title_rightLayout:
	        if (!TextUtils.isEmpty(rightUrl)) {
	            // The right action and the specialty bar both pass "myGroup" and "-1" unchanged
	            // along with their group id.
	            PageNavigator.openGroup(context, rightUrl, "myGroup", "-1");
	        }
	        break;
	    case R.id.ll_welcome_specialty:
	        PageNavigator.openGroup(context, specialtyId, "myGroup","-1");
	        break;
	    default:
	        break;
	    }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean flag = false;
	    // Back is consumed here only when the WebView has history; otherwise the key goes to the
	    // default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	        navigateBack();
	        flag = true;
	    } else {
	        flag = super.onKeyDown(keyCode, event);
	    }
	    return flag;
	}

	public void navigateBack() {
	    // finish() is called when resultPath is a payment result page or the current URL is the
	    // welcome list; otherwise the WebView goes back one page.
	    if(!TextUtils.isEmpty(resultPath)&&resultPath.contains("/pay/resultPage.do?")){
	        finish();
	    }
	    if(webView.getUrl().contains("/h5/welcome_loadWelcomeList.do")){
	        finish();
	    }else{
	        webView.goBack();
	        historyDepth--;
	        if (historyDepth == 0) {
	            titleBar.setLeftText("校园");
	        }
	        // At least one entry always stays, so getLast has a value. The entry now last, for
	        // example "@g42" after popping a later title, is replayed through updateSpecialty.
	        if(history.size()>1){
	            history.removeLast();
	            updateSpecialty(history.getLast().toString());
	        }
	    }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // Every result code other than the two gallery codes is treated as a return from payment;
	    // orderId is read from stored preferences, defaulting to "".
	    if (resultCode != LocalImageGalleryActivity.CLIP_RESULT_CODE
	            && resultCode != LocalImageGalleryActivity.PICK_REQUEST_CODE) {
	        final String orderId = PrefUtils.getString(
	                "orderId", "");
	        userId = UserManager.getInstance().getUserId();
	        // A missing intent is handled as a failed payment: a code=1 result path is sent to
	        // SchoolInformationActivity, not to this screen.
	        if (intent == null) {
	            String payPath = "/pay/resultPage.do?code=1&payType=unionPay&appType=android&userId="
	                    + userId + "&orderId=" + orderId;
	            ActivityNavigator.getInstance().sendMessage(SchoolInformationActivity.class,
	                    9890, payPath);
	        } else {
	            Bundle bundle = intent.getExtras();
	            // "success" with result_data sends a code=0 path here and uploads the raw result;
	            // "fail" shows a toast and sends code=1; "cancel" only shows a toast; any other
	            // value does nothing.
	            String str = bundle.getString("pay_result");
	            if (str.equalsIgnoreCase("success")) {
	                if (intent.hasExtra("result_data")) {
	                    String result = intent.getExtras().getString("result_data");
	                    String payPath = "/pay/resultPage.do?code=0&payType=unionPay&appType=android&userId="
	                            + userId
	                            + "&orderId=" + orderId;
	                    ActivityNavigator.getInstance().sendMessage(
	                            WelcomeFreshmanActivity.class,
	                            9890, payPath);
	                    SchoolInformationActivity.uploadPayResult(result,context);
	                }
	            } else if (str.equalsIgnoreCase("fail")) {
	                ToastUtils.show("支付失败");
	                String payPath = "/pay/resultPage.do?code=1&payType=unionPay&appType=android&userId="
	                        + userId
	                        + "&orderId=" + orderId;
	                ActivityNavigator.getInstance().sendMessage(WelcomeFreshmanActivity.class,
	                        9890, payPath);
	
	            } else if (str.equalsIgnoreCase("cancel")) {
	                ToastUtils.show("用户取消了支付");
	            }
	        }
	    } else {
	        // A gallery or crop return carries the image path under ImageCutActivity.PATH_KEY.
	        imagePath = intent
	                .getStringExtra(ImageCutActivity.PATH_KEY);
	        uploadImage();
	    }
    }
    
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        // obj is stored for every message before the switch, so navigateBack sees the last path
        // even from other message codes.
        resultPath = (String) msg.obj;
        switch (msg.what) {
            case 9890:// 网页结果
                // The path is appended after the base URL and a "/", and the page loads in place.
                webView.loadUrl(ApiUrls.getBaseUrl() + "/" + resultPath);
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
	    try {
	        new RequestParams();
	        if (imagePath != null) {
	            // The compressed copy in AppConfig.imageCachePath replaces imagePath, and the text
	            // after its last "/" becomes the uploaded file name.
	            imagePath = BitmapUtils.compress(480, 480, 100, imagePath,
	                    AppConfig.imageCachePath);
	
	            File cacheFile = new File(imagePath);
	            // 图片上传
	            MultipartRequest multiTask = HttpClient.getInstance().createMultipartRequest(ApiUrls.getInstance().getUploadUrl());
	            multiTask.addFile("file",
	                    imagePath.substring(imagePath.lastIndexOf("/") + 1), cacheFile);// 图片
	            // uploadParams holds four fields joined by "^^^"; for example, "u1^^^m2^^^t3^^^p4"
	            // gives userId u1, modelId m2, tabId t3 and proId p4. Fewer fields or a null value
	            // throw, which is caught below, so nothing is sent.
	            String[] params2 = uploadParams.split("\\^\\^\\^");
	            Log.e("hhhhhhhhhhhhhhhhhhh", params2[0] + "---" + params2[1]+"---" + params2[2]+"---" + params2[3]);
	            multiTask.addParam("userId", params2[0]);
	            multiTask.addParam("modelId", params2[1]);
	            multiTask.addParam("tabId", params2[2]);
	            multiTask.addParam("proId", params2[3]);
	            // The result comes back through ImageUploadCallback.
	            multiTask.build().execute(new ImageUploadCallback(this));
	        }
	
	    } catch (Exception e) {
	        e.printStackTrace();
	        ErrorReporter.getInstance().handleException(e);
	    } catch (Throwable e) {
	    }
    }
    
    /**
     * 设置图片上传参数
     * @param params 参数
     */
    public void setUploadParams(String params){
    	// Must be set before the image result arrives, since uploadImage reads it at that point.
    	uploadParams = params;
    }

    /** The logged-in user's info. */
    static class UserInfoStore {
        /**
         * Delegates to UserManager for the current user's info.
         */
        static com.sec.uskytecsec.bms.application.bean.PubUsers getUserInfo() {
            return UserManager.getInstance().getUserInfo();
        }
    }

    /**
     * The portal's pages: each page's title (its "@" marker when it has a consultation group) goes
     * to the history and the specialty bar; the progress bar follows the load.
     */
    static class WelcomeChromeClient extends android.webkit.WebChromeClient {
        private final WelcomeFreshmanActivity activity;

        WelcomeChromeClient(WelcomeFreshmanActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A null title is stored as "" so history entries are never null, while
            // updateSpecialty still gets the raw title and hides the bar for it.
            activity.history.add(title == null ? "" : title);
            activity.updateSpecialty(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            activity.progressBar.setProgress(newProgress);
            // At 100, the progress bar, the loading overlay and the pull-to-refresh indicator are
            // all cleared.
            if (newProgress >= 100) {
                activity.progressBar.setVisibility(View.GONE);
                activity.findViewById(R.id.rl_loading_layout).setVisibility(View.GONE);
                activity.swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /** The photo is up: the page loads again to show it. */
    static class ImageUploadCallback extends MultipartRequest.Callback {
        private final WelcomeFreshmanActivity activity;

        ImageUploadCallback(WelcomeFreshmanActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String response) {
            activity.webView.reload();
        }

        @Override
        public void onFailure(String message, Exception error) {
            // A failed upload only shows a toast and leaves the page as it is.
            ToastUtils.show("上传失败");
        }
    }
}
