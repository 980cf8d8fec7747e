/*
 * Lists the users of the course id in the intent in two pull-to-refresh lists: those who signed in
 * and those who did not. Only one list is visible at a time, and two buttons switch between them.
 * loadList sends courseId, type ("1" for signed in, "0" for not), an indexOn offset and appType
 * through SignManager. SignListCallback fills the list for that type, 20 rows per page. Signed-in
 * rows are kept in noSignUsers and the others in likeUsers, and every listener and the callback
 * read them that way. handleMessage removes a row, or signs a not-signed user in, by the row index
 * it receives.
 */
package com.sec.uskytecsec.bms.application.sign.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.LikeUser;
import com.sec.uskytecsec.bms.application.sign.adapter.NoSignAdapter;
import com.sec.uskytecsec.bms.application.sign.adapter.SignInAdapter;
import com.sec.uskytecsec.bms.application.sign.manager.SignManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.sec.uskytecsec.view.PullToRefreshBase;
import android.widget.AdapterView;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

/**
 * 已签到详情
 * 
 * 
 */
public class SignInDetailActivity extends BaseActivity {

	/**
	 * Header rows inflated without a parent and added as non-selectable first rows of each
	 * ListView; they show the list's label and total.
	 */
	private View signHeader;
	private View noSignHeader;
	String courseId;

	private LinearLayout backLayout;
	private LinearLayout signButtonLayout;
	private Button signButton;
	private Button noSignButton;

	PullToRefreshListView signList;
	PullToRefreshListView noSignList;
	ListView signListView;
	ListView noSignListView;

	SignInAdapter signAdapter;
	NoSignAdapter likeUserAdapter;

	List<LikeUser> likeUsers;
	List<LikeUser> noSignUsers;

	TextView signNumText;
	TextView signCountText;

	TextView noSignNumText;
	TextView noSignCountText;

	/**
	 * Set by a tab switch and cleared by the next loadList, which then asks for offset 0.
	 */
	boolean signLoaded = false;
	boolean noSignLoaded = false;

	boolean refreshing = false;
	boolean loadingMore = false;

	/**
	 * Offsets sent as indexOn; they grow by pageSize when the last row comes into view and go back
	 * to 0 on refresh or tab switch.
	 */
	int signIndex = 0;
	int noSignIndex = 0;
	int pageSize = 20;

	boolean is = true;
	/**
	 * 0 while the signed-in list is shown, 1 while the other is; the button of the tab already
	 * shown does nothing.
	 */
	private int currentTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signinlist);
		courseId = getIntent().getStringExtra("courseId");
		noSignUsers = new LinkedList<>();
		likeUsers = new LinkedList<>();
		initViews();

		// The signed-in list is the one shown first, so it is loaded first.
		loadList("1");
	}

	private void initViews() {
		signHeader = LayoutInflater.from(context).inflate(R.layout.signin_head,
				null);
		signNumText = (TextView) signHeader.findViewById(R.id.tv_signnum);
		signCountText = (TextView) signHeader.findViewById(R.id.tv_num);

		noSignHeader = LayoutInflater.from(context).inflate(R.layout.signin_head,
				null);
		noSignNumText = (TextView) noSignHeader.findViewById(R.id.tv_signnum);
		noSignCountText = (TextView) noSignHeader.findViewById(R.id.tv_num);

		backLayout = (LinearLayout) findViewById(R.id.title_leftLayout);
		backLayout.setOnClickListener(this);

		signButtonLayout = (LinearLayout) findViewById(R.id.ll_button_sign);
		signButton = (Button) findViewById(R.id.btn_signin);
		signButton.setOnClickListener(this);

		noSignButton = (Button) findViewById(R.id.btn_nosign);

		noSignButton.setOnClickListener(this);

		signList = (PullToRefreshListView) findViewById(R.id.signin_list);

		signListView = signList.getRefreshableView();

		signList.setOnRefreshListener(new SignRefreshListener(this));

		signList.setOnLastItemVisibleListener(new SignLastItemListener(this));

		signListView.setOnItemClickListener(new SignItemClickListener(this));

		noSignList = (PullToRefreshListView) findViewById(R.id.nosign_list);

		noSignListView = noSignList.getRefreshableView();

		noSignList.setOnRefreshListener(new NoSignRefreshListener(this));

		noSignList.setOnLastItemVisibleListener(new NoSignLastItemListener(this));

		// Headers are added before any adapter is set; the adapters are created later, in
		// SignListCallback.
		signListView.addHeaderView(signHeader, null, false);
		signListView.setHeaderDividersEnabled(false);
		noSignListView.addHeaderView(noSignHeader, null, false);
		noSignListView.setHeaderDividersEnabled(false);

		// Only the signed-in list is visible at start, matching currentTab 0.
		noSignList.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_leftLayout:
			finish();
			break;
		case R.id.btn_signin:
			if (currentTab == 1) {
				signButtonLayout.setBackgroundResource(R.drawable.signin);
				noSignList.setVisibility(View.GONE);
				signList.setVisibility(View.VISIBLE);
				signLoaded = true;
				signIndex = 0;
				// Each switch reloads the list from its first page, even if it was loaded before.
				loadList("1");
				currentTab = 0;
			}
			break;
		case R.id.btn_nosign:
			if (currentTab == 0) {
				signButtonLayout.setBackgroundResource(R.drawable.nosignin);
				noSignList.setVisibility(View.VISIBLE);
				signList.setVisibility(View.GONE);
				noSignLoaded = true;
				noSignIndex = 0;
				loadList("0");
				currentTab = 1;
			}
			break;
		}
	}

	/**
	 * 执行加载栏目内容
	 */
	final void loadList(String type) {
		try {
			RequestParams params = new RequestParams();
			params.put("courseId", courseId);
			params.put("type", type);
				
			// After a tab switch has set a loaded flag, the next request starts at index 0 instead of
			// the tab's saved offset.
			if (signLoaded || noSignLoaded) {
				// The flags are cleared here, before the reply arrives, so SignListCallback
				// replaces the list only because onClick also set its index to 0.
				params.put("indexOn", "0");
				signLoaded = false;
				noSignLoaded = false;
			} else {
				if ("1".equalsIgnoreCase(type)) {
					params.put("indexOn", signIndex + "");
				} else {
					params.put("indexOn", noSignIndex + "");
				}
			}
			params.put("appType", "android");
			// The loading dialog is closed by SignListCallback on both success and failure.
			showLoading("操作中，请稍后");
			SignManager.getInstance().requestSignList(params, new SignListCallback(this, type));

		} catch (Exception e) {
			e.printStackTrace();
			loadingDialog.dismiss();
			ErrorReporter.getInstance().logException(e);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 111111: {
				int othereId = (Integer) msg.obj;
				// msg.obj is unboxed to an int, so this calls List.remove(int) and drops the row
				// at that index from the not-signed list.
				likeUsers.remove(othereId);
				likeUserAdapter.notifyDataSetChanged();
				hideLoading();
			}
				break;
			case 121121: {
				int othereId = (Integer) msg.obj;
				showLoading("操作中，请稍后");
				// Signs in the not-signed user at that row, with empty coordinates, two fixed
				// flags and the row index.
				SignManager.getInstance().submitSign(context,likeUsers.get(othereId).getUserId(),
							courseId, "", "", "1", "2", othereId);
			}
				break;
			case 222222:
				LinkedList signinfo = (LinkedList) msg.obj;

				String errorCode = (String) signinfo.get(0);
				String message = (String) signinfo.get(1);
				// Only the message, element 1 of the list, is shown.
				ToastUtils.show(message);

				hideLoading();
				break;
			case 221122:
				hideLoading();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** A pull on the signed-in list loads it again from its start. */
	static class SignRefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final SignInDetailActivity a;

		SignRefreshListener(SignInDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onPullDownToRefresh() {
			a.signIndex = 0;
			a.loadList("1");
		}
	}

	/** A pull on the not-signed-in list loads it again from its start. */
	static class NoSignRefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final SignInDetailActivity a;

		NoSignRefreshListener(SignInDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onPullDownToRefresh() {
			a.noSignIndex = 0;
			a.loadList("0");
		}
	}

	/** At the end of a full page of the signed-in list, the next page. */
	static class SignLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
		private final SignInDetailActivity a;

		SignLastItemListener(SignInDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onLastItemVisible() {
			// Another page is requested only when the list holds at least a full page past the
			// current offset: 20 rows at offset 0 move the offset to 20, while 15 rows stop here.
			if (a.noSignUsers.size() >= a.signIndex + a.pageSize) {
				a.signIndex += a.pageSize;
				a.loadList("1");
			}
		}
	}

	/** At the end of a full page of the not-signed-in list, the next page. */
	static class NoSignLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
		private final SignInDetailActivity a;

		NoSignLastItemListener(SignInDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onLastItemVisible() {
			// Same rule for the not-signed list, whose rows are kept in likeUsers.
			if (a.likeUsers.size() >= a.noSignIndex + a.pageSize) {
				a.noSignIndex += a.pageSize;
				a.loadList("0");
			}
		}
	}

	/** A tap on someone who signed in opens their profile (the header is row 0). */
	static class SignItemClickListener implements AdapterView.OnItemClickListener {
		private final SignInDetailActivity a;

		SignItemClickListener(SignInDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position counts the header row, so a tap on position 1 reads index 0.
			LikeUser u = a.noSignUsers.get(position - a.signListView.getHeaderViewsCount());
			PageNavigator.openUserInfo(a.context, u.getUserId(), u.getUserName(), u.getUserPhoto(), "", u.getUserId(), "");
		}
	}

	/**
	 * The users of one list: type "1", who signed in (noSignUsers, shown by signAdapter); type "0",
	 * who did not (likeUsers, shown by likeUserAdapter, whose rows the teacher may sign in). A
	 * list's first page replaces it, a later page adds to it; its header tells the total.
	 */
	static class SignListCallback extends VolleyJsonResponseListener {
		private final SignInDetailActivity a;
		private final String type;

		SignListCallback(SignInDetailActivity a, String type) {
			this.a = a;
			this.type = type;
		}

		@Override
		public void onSuccess(JSONObject response) {
			a.hideLoading();
			// Any code other than "0" shows desc and ends the pull-to-refresh of this type's list,
			// leaving its rows as they were.
			if (!"0".equals(response.optString("code"))) {
				ToastUtils.show(response.optString("desc"));
				("1".equals(type) ? a.signList : a.noSignList).onRefreshComplete();
				return;
			}
			JSONObject result = response.optJSONObject("result");
			JSONArray rows = result.optJSONArray("users");
			boolean signed = "1".equals(type);
			List<LikeUser> users = signed ? a.noSignUsers : a.likeUsers;
			// An offset of 0 for this type marks a first page; the two loaded flags are read too,
			// but loadList clears them when it sends the request.
			if ((signed ? a.signIndex : a.noSignIndex) == 0 || a.signLoaded || a.noSignLoaded) {
				users.clear();
			}
			// A missing users array adds nothing, so a first page without it leaves the list
			// empty.
			for (int i = 0; rows != null && i < rows.length(); i++) {
				users.add(LikeUser.from(rows.optJSONObject(i)));
			}
			if (signed) {
				// The adapter is created only on the first successful reply for this list; later
				// replies just notify it.
				if (a.signAdapter == null) {
					a.signAdapter = new SignInAdapter(a.context, users);
					a.signListView.setAdapter(a.signAdapter);
				}
				a.signAdapter.notifyDataSetChanged();
				a.signNumText.setText("已签到");
				// The header shows the server's total, not the number of rows loaded.
				a.signCountText.setText(result.optString("total"));
				a.signList.onRefreshComplete();
			} else {
				if (a.likeUserAdapter == null) {
					a.likeUserAdapter = new NoSignAdapter(a.context, users);
					a.noSignListView.setAdapter(a.likeUserAdapter);
				}
				a.likeUserAdapter.notifyDataSetChanged();
				a.noSignNumText.setText("未签到");
				a.noSignCountText.setText(result.optString("total"));
				a.noSignList.onRefreshComplete();
			}
		}

		@Override
		public void onFailure(Request request, Exception error) {
			a.hideLoading();
			// A failed request keeps the rows and only ends the pull-to-refresh.
			ToastUtils.show("网络不给力");
			("1".equals(type) ? a.signList : a.noSignList).onRefreshComplete();
		}
	}
}
