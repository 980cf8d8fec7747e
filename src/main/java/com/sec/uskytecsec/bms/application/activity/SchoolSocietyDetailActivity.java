/*
 * Shows one school club's web page in a WebView, with a floating bottom bar and a title menu that
 * depend on the user's standing in that club. onCreate reads the page URL and club id from the
 * intent and sends a club-detail request. JoinGroupCallback then stores the parsed club in
 * groupParams, copies its userStatus and auditsStatus into fields and preferences, and updates the
 * bar and the menu. A tap on the bar sends a join request (QuitGroupCallback then asks for the
 * detail again), opens the group chat, or shows a waiting toast. onResume reads the "back" and
 * "editactivity" preference flags that other pages set, and closes or reloads this page when they
 * are set.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.SchoolSocietyParams;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.view.Activity.WebViewActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;

/**
 * 社团详情
 */
public class SchoolSocietyDetailActivity extends WebViewActivity {
	private String groupId;
	private String userId;
	SchoolSocietyParams groupParams;
	private CommonTitle titleBar;
	private String communityUrl;
	private RelativeLayout suspensionDialog;
	ImageView suspensionImage;
	TextView suspensionText;

	/**
	 * Both stay null until the first successful detail response. The bar and the menu are chosen
	 * from them, and onUrlOverride passes them on to the event list page.
	 */
	String userStatus, auditStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolservice);
		initDetailPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// flags left by other pages: close this page, or reload after editing
		String backFlag = PrefUtils.getString("back", "");
		String editFlag = PrefUtils.getString("editactivity", "");
		// The "back" flag is checked before "editactivity". Each flag is cleared only after it has
		// been handled, so each one acts once.
		if ("back".equalsIgnoreCase(backFlag)) {
			finish();
			PrefUtils.putString("back", "");
		} else if ("editactivity".equalsIgnoreCase(editFlag)) {
			// The edit page sets "editactivity" after a successful save, so the club detail is
			// fetched again here as well as the web page, which refreshes groupParams and the bar.
			setupWebView();
			applyToJoinGroup();
			PrefUtils.putString("editactivity", "");
		} else {
			setupWebView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupParams = null;
	}

	/**
	 * Called from onResume on every path except "back". Any exception from loading is reported and
	 * false is returned.
	 */
	@Override
	public boolean setupWebView() {
		try {
			// load the society page.
			webView.loadUrl(communityUrl);
			return true;
		} catch (Exception e) {
			ErrorReporter.getInstance().reportException(e);
		} finally {
		}
		return false;
	}

	/**
	 * Url跳转地址重写，根据不同的地址跳转到不同的页面
	 * */
	@Override
	protected boolean onUrlOverride(WebView webview, String url) {
		// Checked in order and the first match wins. The group list and the photo page open their
		// own screens and return false. The event list opens its screen with the club id and both
		// statuses, then falls through to return true, as does any other non-empty URL. An empty
		// or null URL returns false.
		try {
			if (!TextUtils.isEmpty(url)) {
				if (url.contains("loadGroupWapList.do")) {
					PageNavigator.openGroupWapList(context, url);
					return false;
				} else if (url.contains("toClubPhotoPage.do")) {
					/**
					 * 跳转到相册列表,由参数--整个页面url
					 * */
					PageNavigator.openClubPhotoPage(context, url);
					return false;
				} else if (url.contains("activity_eventList.do")) {
					/**
					 * 跳转到活动列表,由参数--整个页面url
					 * */
					PageNavigator.openEventList(GaldatiaApplication.appContext, url,
							groupId, auditStatus, userStatus);
				}
				return true;
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().reportException(e);
		} finally {
		}
		return false;
	}

	/**
	 * readIntentData fills communityUrl and groupId and already sends the detail request, and
	 * initViews runs before webView is configured. The bar views that the response handler writes
	 * to are looked up further down in this method. Any exception is reported and false is
	 * returned, and the views after the failing step stay unset.
	 */
	private boolean initDetailPage() {
		try {
			// read data from the intent;
			readIntentData();
			initViews();
			WebSettings setting = webView.getSettings();
			/**
			 * 设置webview对JavaScript的支持
			 * */
			setting.setJavaScriptEnabled(true);
			// Exposes PubInterfaceForJSAgent to the page's JavaScript under the same name, which
			// relies on JavaScript having been enabled just above.
			webView.addJavascriptInterface(new PubInterfaceForJSAgent(context),
					"PubInterfaceForJSAgent");
			// get title bar
			titleBar = (CommonTitle) findViewById(R.id.title_school_service);
			suspensionDialog = (RelativeLayout) findViewById(R.id.rl_suspension_dialog);
			suspensionImage = (ImageView) findViewById(R.id.iv_suspension_image);
			suspensionText = (TextView) findViewById(R.id.tv_suspension_des);
			titleBar.setup("社团详情", "返回", R.drawable.pubtitle_b_back,
					this);
			// 设置标题栏的背景颜色
			titleBar.setTitleBarColor(Color.parseColor("#3ecd7b"));
			// 设置标题右边的点击事件
			titleBar.setRightClickListener(this);
			// Bar clicks and both title areas all go to this activity's onClick.
			suspensionDialog.setOnClickListener(this);
			return true;
		} catch (Exception e) {
			ErrorReporter.getInstance().reportException(e);

		} finally {

		}
		return false;
	}

	private boolean readIntentData() {
		try {
			// A fixed version parameter is appended with "&", so comUrl is expected to carry a
			// query string already; for example "p.do?id=7" becomes "p.do?id=7&version=1030".
			communityUrl = getIntent().getStringExtra("comUrl")
					+ "&version=1030";
			groupId = getIntent().getStringExtra("groupId");
			userId = UserManager.getInstance().getUserId();
			applyToJoinGroup();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportException(e);
		} finally {
		}
		return false;
	}
	/**
	 * Sends the club-detail request only when both groupId and userId are non-empty, marking it as
	 * an association request from android. Otherwise it only logs an error and the bar keeps its
	 * layout defaults.
	 */
	private void applyToJoinGroup() {

		RequestParams params = RequestFactory.getInstance().createParams();
		if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userId)) {
			params.put("groupId", groupId);
			params.put("userId", userId);
			params.put("groupType", "association");
			params.put("appType", "android");
			CircleApi.getInstance().getGroupDetail(params,
					new JoinGroupCallback(this));
		} else {
			ErrorReporter.getInstance().logError("请求参数为空");
		}

	}

	/**
	 * 设置社团所处在的状态，点击底部的悬浮窗的时候有不同的效果
	 * */
	final boolean updateJoinStatusView() {
		try {
			// Worked cases: auditStatus "4" with userStatus "0" hides the icon and shows "审核中...".
			// "4" with any other userStatus leaves the bar untouched. "2" hides the whole bar.
			// Every other value, null included, shows the chat icon and "群聊". Each comparison is
			// called on the constant, so null statuses never throw.
			if ("4".equalsIgnoreCase(auditStatus)) {
				if ("0".equalsIgnoreCase(userStatus)) {
					suspensionImage.setVisibility(View.GONE);
					suspensionText.setText("审核中...");
					return true;
				}
				return true;
			}
			if ("2".equalsIgnoreCase(auditStatus)) {
				suspensionDialog.setVisibility(View.GONE);
				return true;
			}
			suspensionImage.setImageResource(R.drawable.pub_chat);
			suspensionText.setText("群聊");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
		return false;
	}

	/**
	 * 根据审核状态，设置右上角菜单的状态
	 * 
	 * @return
	 */
	final boolean updateEditMenu() {
		try {
			// Only auditStatus "1" adds the "编辑" text. Any other value leaves the right title area
			// as it was.
			if ("1".equalsIgnoreCase(auditStatus)) {
				// 设置标题右边的文本
				titleBar.setRightText("编辑");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportException(e);
		} finally {
		}
		return false;
	}

	/**
	 * Handles clicks on the title bar and the floating bar.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// click the left part of the title bar.
		case R.id.title_leftLayout:
			finish();
			break;
		// click the floating bar at the bottom.
		case R.id.rl_suspension_dialog:
			try {
				String text = suspensionText.getText().toString();
				// The action is picked from the bar's current text: "我要加入" sends the join request,
				// "群聊" opens the chat, and any other text, such as "审核中...", only shows the
				// waiting toast.
				if ("我要加入".equalsIgnoreCase(text)) {
					quitGroup();
				} else if ("群聊".equalsIgnoreCase(text)) {
					// groupParams is null until the detail response arrives, so a tap on "群聊"
					// before then does nothing.
					if (null != groupParams && !TextUtils.isEmpty(groupId)) {
						// Sets the "society" preference flag, then opens the chat, passing the
						// club id twice along with the club's name and photo.
						PrefUtils.putString("society", "society");
						PageNavigator.openGroupChat(this, groupId,
								groupParams.getGroupName(),
								groupParams.getGroupPhoto(), "custom", groupId,
								userId);

					}
				} else {
					Toast.makeText(context, "正在审核,请耐心等待", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				ErrorReporter.getInstance().logError(ErrorReporter.getInstance().toMessage(e));

			} finally {
			}
			break;
		// edit information about the group.
		case R.id.title_rightLayout:
			// The edit page opens only after groupParams has loaded, because it is handed the
			// club's current data.
			if (null != groupParams) {
				PageNavigator.openSocietyEdit(context, groupId, userId, groupParams);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends CircleApi.joinGroup with the club and user ids when both are non-empty; otherwise it
	 * only logs. The reply goes to QuitGroupCallback.
	 */
	private void quitGroup() {
		RequestParams params = RequestFactory.getInstance().createParams();
		if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userId)) {
			params.put("groupId", groupId);
			params.put("userId", userId);
			params.put("appType", "android");
			CircleApi.getInstance().joinGroup(params,
					new QuitGroupCallback(this));
		} else {
			ErrorReporter.getInstance().logError("请求参数为空");
		}

	}

	/**
	 * The club as the user stands in it ({code "1", retcode "0", content: the club}): kept as
	 * groupParams, its statuses kept for the club's other pages (userStatus: 1 creator, 3 admin,
	 * 2 member, 0 applied, 4 none; auditsStatus: 1 manages it, 3 in it, 4 not in it), and the bar and the
	 * edit menu set from them.
	 */
	static class JoinGroupCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final SchoolSocietyDetailActivity a;

		JoinGroupCallback(SchoolSocietyDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONObject content = response.optJSONObject("content");
			// A reply is used only when retcode is "0" and a content object is present. Otherwise
			// the server's msg is logged, and groupParams and both statuses keep their previous
			// values.
			if (!"0".equals(response.optString("retcode")) || content == null) {
				ErrorReporter.getInstance().logError(response.optString("msg"));
				return;
			}
			a.groupParams = new com.google.gson.Gson().fromJson(content.toString(), SchoolSocietyParams.class);
			a.userStatus = a.groupParams.getUserStatus();
			a.auditStatus = a.groupParams.getAuditsStatus();
			// The statuses are also written to preferences under "userStatus" and "auditsStatus",
			// so any screen that reads those keys sees the latest values.
			PrefUtils.putString("userStatus", a.userStatus);
			PrefUtils.putString("auditsStatus", a.auditStatus);
			// Both update methods read auditStatus and userStatus, so they must run after those
			// fields are set.
			a.updateJoinStatusView();
			a.updateEditMenu();
		}
	}

	/** The answer to "我要加入": the club is asked again, so the bar shows where the user now stands. */
	static class QuitGroupCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final SchoolSocietyDetailActivity a;

		QuitGroupCallback(SchoolSocietyDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			// Any non-empty msg is toasted whatever the retcode. Only retcode "0" triggers a new
			// detail request, and that request's handler redraws the bar.
			if (!TextUtils.isEmpty(response.optString("msg"))) {
				Toast.makeText(a, response.optString("msg"), Toast.LENGTH_SHORT).show();
			}
			if ("0".equals(response.optString("retcode"))) {
				a.applyToJoinGroup();
			}
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			// Any failure of the join request shows a fixed network toast; nothing is retried.
			Toast.makeText(a, "网络不给力", Toast.LENGTH_SHORT).show();
		}
	}
}
