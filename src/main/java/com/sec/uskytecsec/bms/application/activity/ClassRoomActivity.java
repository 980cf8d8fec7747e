/*
 * Class space screen: a header with the class's name, photo and counts fetched through CircleApi,
 * above a WebView that shows the class space page with a JavaScript bridge. onStart refetches the
 * header and reloads the page each time the screen starts. Two swipe layouts refresh either both
 * parts or only the page, and the chrome client ends both spinners when progress reaches 100. The
 * title's left side closes the screen, its right side opens the upload page, and the member count
 * opens the member list.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.ClassRoomDetail;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CircleImageView;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;

/**
 * 班级空间
 */
public class ClassRoomActivity extends BaseActivity implements View.OnClickListener {
	WebView webView;
	ProgressBar progressBar;
	SwipeRefreshLayout refreshLayout,secondRefreshLayout;
	ImageView networkErrorIcon;
	LinearLayout imageLayout;
	private CommonTitle title;
	private LinearLayout classInfoLayout;
	private LinearLayout memberLayout;
	private LinearLayout filesLayout;
	private LinearLayout integralLayout;
	TextView classNameView;
	TextView memberNumView;
	TextView filesNumView;
	TextView integralNumView;
	CircleImageView classHeadView;
	ClassRoomDetail classRoomDetail;
	private String userId;
	ArrayList pics = null;
	/**
	 * Becomes true once header data has arrived.
	 */
	boolean isLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_space);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadClassInfo();
		// On the first start this reload follows the loadUrl issued in initViews.
		webView.reload();
	}

	public void loadClassInfo() {
		// Takes the application-wide loader before the header photo is displayed through it.
		imageLoader = GaldatiaApplication.imageLoader;
		RequestParams params = new RequestParams();
		try {
			params.put("userId", UserManager.getInstance().getUserId());
			params.put("appType", "android");
			params.put("groupId", UserManager.getInstance().getUser().getCLASSID());
			// Exceptions are printed, and the header keeps its previous values.
			CircleApi.getInstance().getClassRoomDetail(params,new ClassRoomCallback(ClassRoomActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	private boolean initViews() {
		boolean result = false;
		try {

			networkErrorIcon = (ImageView) findViewById(R.id.iv_net_work_error_anim);
			title = (CommonTitle) findViewById(R.id.title_class_space);
			title.setBackgroundColor(0);
			title.setCenterTextColor(Color.WHITE);
			title.setLeftTextColor(Color.WHITE);
			title.setLeftIconAndText("返回", R.drawable.icon_back);
			title.setLeftClickListener(this);
			title.setRightText("上传");
			title.setRightTextColor(Color.parseColor("#3ecd7b"));
			title.setRightClickListener(this);
			classInfoLayout = (LinearLayout) findViewById(R.id.ll_class_space_info);
			memberLayout = (LinearLayout) findViewById(R.id.ll_member_num_class);
			memberLayout.setOnClickListener(this);
			filesLayout = (LinearLayout) findViewById(R.id.ll_files_num_class);
			filesLayout.setOnClickListener(this);
			integralLayout = (LinearLayout) findViewById(R.id.ll_integral_num_class);
			integralLayout.setOnClickListener(this);
			classNameView = (TextView) findViewById(R.id.tv_class_name_space);
			memberNumView = (TextView) findViewById(R.id.tv_member_num_space);
			filesNumView = (TextView) findViewById(R.id.tv_files_num_space);
			integralNumView = (TextView) findViewById(R.id.tv_integral_num_space);
			classHeadView = (CircleImageView) findViewById(R.id.iv_classHead_photo);
			userId = UserManager.getInstance().getUserId();
			progressBar = (ProgressBar) findViewById(R.id.pb_class_space);
			webView = (WebView) findViewById(R.id.webview);
			imageLayout = (LinearLayout) findViewById(R.id.ll_img);
			refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
			secondRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container1);
			refreshLayout.setOnRefreshListener(new ClassRoomRefreshListener(this));
			// All four progress colours are transparent, so the pull works without a coloured
			// spinner.
			refreshLayout.setColorScheme(R.color.transparent,R.color.transparent,R.color.transparent, R.color.transparent);
			secondRefreshLayout.setOnRefreshListener(new SecondRefreshListener(this));
			secondRefreshLayout.setColorScheme(R.color.transparent,R.color.transparent,R.color.transparent, R.color.transparent);
			String baseUrl = ApiUrls.getInstance().getClassSpaceUrl();
			String currentUserId = UserManager.getInstance().getUserId();
			UserManager dataManager = this.userManager;

			// pageIndex is always 1, e.g. "...?userId=U&appType=android&groupId=G&pageIndex=1".
			String url = baseUrl+ "?userId=" + currentUserId
					+ "&appType=android&groupId="
					+ UserManager.getInstance().getUser().getCLASSID() + "&pageIndex="+1;	
			webView.loadUrl(url);
			webView.setWebChromeClient(new ClassRoomChromeClient(
					ClassRoomActivity.this));
			webView.getSettings().setJavaScriptEnabled(true);
			// The bridge object is visible to the page's scripts under the name
			// "PubInterfaceForJSAgent".
			webView.addJavascriptInterface(
					new PubInterfaceForJSAgent(context),
					"PubInterfaceForJSAgent");
			result = true;
		}catch (Exception e){
			 e.printStackTrace();
		}
		finally { 	
		}
		return result;
	}

	
	@Override
	public void onClick(View view) {
		// Taps on the files and integral counts fall to default and do nothing.
		switch (view.getId()) {
			case R.id.title_leftLayout:
				finish();
				break;
			case R.id.title_rightLayout:
				PageNavigator.openUploadPage(context);
				break;
			case R.id.ll_member_num_class:
				PageNavigator.openClassMembers(context);
				break;
			default:
				break;
		}
	}
	
	

	// the class's name, photo and counts on the head of the space
	static class ClassRoomCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final ClassRoomActivity a;

		ClassRoomCallback(ClassRoomActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONObject result = response.optJSONObject("result");
			// On a failed code or a missing result, the header and isLoaded stay as they were, and
			// no message is shown.
			if (!"0".equals(response.optString("code")) || result == null) {
				return;
			}
			// Gson maps the result object's fields onto ClassRoomDetail.
			a.classRoomDetail = new com.google.gson.Gson().fromJson(result.toString(), ClassRoomDetail.class);
			a.classNameView.setText(a.classRoomDetail.getClass_name());
			a.memberNumView.setText(a.classRoomDetail.getClassmate_num());
			a.filesNumView.setText(a.classRoomDetail.getFiles_num());
			a.integralNumView.setText(a.classRoomDetail.getClassScore());
			// Photo URL is the image base, then "/", then class_photo.
			a.imageLoader.displayImage(ApiUrls.getImageBaseUrl() + "/" + a.classRoomDetail.getClass_photo(), a.classHeadView);
			a.isLoaded = true;
		}
	}

	// the page's load progress in the bar; the pulls end when it is done
	static class ClassRoomChromeClient extends android.webkit.WebChromeClient {
		private final ClassRoomActivity a;

		ClassRoomChromeClient(ClassRoomActivity a) {
			this.a = a;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			a.progressBar.setProgress(newProgress);
			// At 100 both spinners stop, whichever one started the reload, and the bar is hidden.
			if (newProgress >= 100) {
				a.progressBar.setVisibility(View.GONE);
				a.refreshLayout.setRefreshing(false);
				a.secondRefreshLayout.setRefreshing(false);
			}
		}
	}

	// a pull on the head loads the class and its page again
	static class ClassRoomRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		private final ClassRoomActivity a;

		ClassRoomRefreshListener(ClassRoomActivity a) {
			this.a = a;
		}

		@Override
		public void onRefresh() {
			// The header request and the page reload run in parallel; the spinner ends on the
			// page's progress alone.
			a.loadClassInfo();
			a.webView.reload();
		}
	}

	// a pull on the page loads it again
	static class SecondRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		private final ClassRoomActivity a;

		SecondRefreshListener(ClassRoomActivity a) {
			this.a = a;
		}

		@Override
		public void onRefresh() {
			a.webView.reload();
		}
	}
}
