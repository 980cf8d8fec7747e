/*
 * Lists friends who can be invited to a circle, lets the user search them and tick several, and
 * sends the chosen ids in one invite request. The search box, pull-down refresh, the btn_yaoqing
 * button and select-all all reset or refresh the list, and the reloads go through loadMembers,
 * whose LoadMembersCallback appends a page to members and creates or refreshes the adapter. The
 * loading flag and loadSeq let only the latest request count: a newer callback makes older
 * responses be ignored, and onFinish reloads if the search text changed in the meantime.
 * selectedUserIds holds the ticked ids, which buildMemberIds joins for inviteMembers.
 */
package com.sec.uskytecsec.bms.application.circle.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.adapter.CircleMemberAdapter;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

import org.json.JSONObject;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Description: 邀请群组成员
 * </p>
 */
public class InviteGroupMemberActivity extends BaseActivity {
	LinkedList memberList = null;
	LinkedList invitedList = null;

	EditText etSearch;
	ImageView btnClearSearch;
	private Button btnSearch;
	private String searchWord;

	private String circleId;
	private String userId;
	PullToRefreshListView pullListView;
	ListView listView;
	/**
	 * Page sent when the search box is empty; a non-empty search always asks for page 0.
	 */
	int pageIndex = 0;
	/**
	 * Sent with each request; a page of exactly this size sets hasMore.
	 */
	int pageSize = 10;
	/**
	 * True from the creation of a LoadMembersCallback until its onFinish, as long as it is still
	 * the latest; loadMembers does nothing in the meantime.
	 */
	boolean loading = false;
	boolean hasMore = true;
	int lastPageIndex = 0;
	/**
	 * Raised by each new LoadMembersCallback; a callback whose number is no longer the latest
	 * ignores its response.
	 */
	int loadSeq = 0;

	/**
	 * The list the adapter shows; it is cleared before each reload from page 0, and each
	 * successful page is appended to it.
	 */
	List<BmsCircleMember> members;

	private LinearLayout layoutSociety;
	CommonTitle titleBar;
	private ImageView btnInvite;
	CheckBox cbInviteMember;
	BmsCircleMember currentMember;
	private CheckBox cbSelectAll;
	/**
	 * User ids ticked for invitation, in tick order; buildMemberIds joins them.
	 */
	List<String> selectedUserIds;
	CircleMemberAdapter adapter;
	/**
	 * Comma-joined ids, rebuilt by buildMemberIds before each invite.
	 */
	private String memberIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_society_friends);
		// loadMembers reads etSearch, so initViews must bind it first; the text watcher is
		// attached only after the first request starts.
		initViews();
		loadMembers();
		setListeners();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void initViews() {
		memberList = new LinkedList();
		invitedList = new LinkedList();
		members = new ArrayList<BmsCircleMember>();
		selectedUserIds = new ArrayList<String>();
		layoutSociety = (LinearLayout) findViewById(R.id.linear_society);

		titleBar = (CommonTitle) findViewById(R.id.title_search_member);
		titleBar.setTitleAndLeft("邀请好友", "返回", R.drawable.pubtitle_b_back, new TitleBackListener(this));
		titleBar.setRightTextColor(Color.parseColor("#3ecd7b"));
		titleBar.setRightClickListener(this);
		etSearch = (EditText) findViewById(R.id.et_search_content);
		btnSearch = (Button) findViewById(R.id.btn_search_outside);
		btnClearSearch = (ImageView) findViewById(R.id.btn_delete);

		btnInvite = (ImageView) findViewById(R.id.btn_yaoqing);
		btnInvite.setOnClickListener(this);

		cbSelectAll = (CheckBox) findViewById(R.id.cb_invite_member_top);
		cbSelectAll.setOnClickListener(this);

		pullListView = (PullToRefreshListView) findViewById(R.id.plv_search_member);
		listView = pullListView.getRefreshableView();
		// Only pull-down refresh is on; there is no pull-up loading of further pages.
		pullListView.setPullLoadEnabled(false);
		pullListView.setOnRefreshListener(new RefreshListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));

		circleId = getIntent().getStringExtra("circleId"); // 得到圈子ID
		// 当前用户id
		userId = getIntent().getStringExtra("userId");
	}

	private boolean setListeners() {
		boolean ret = false;
		try {
			btnClearSearch.setOnClickListener(this);
			etSearch.setOnFocusChangeListener(new FocusChangeListener(this));
			etSearch.addTextChangedListener(new SearchTextWatcher(this));
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		} finally {
		}
		return ret;
	}

	/**
	 * Returns at once while a request is in flight, and with no circleId it only logs an error.
	 * The search word is read from etSearch when the request is built and kept in searchWord,
	 * which LoadMembersCallback.onFinish compares with the box afterwards.
	 */
	public void loadMembers() {
		if (!loading) {
			lastPageIndex = pageIndex;
			RequestParams params = RequestFactory.getInstance().createParams();
			if (TextUtils.isEmpty(circleId)) {
				ErrorReporter.getInstance().logError("(SchoolSocietyInviteFriendsActivity->getData)群组ID为空");
			} else {
				params.put("circleId", circleId);
				params.put("pageSize", String.valueOf(pageSize));
				searchWord = etSearch.getText().toString();
				if (!TextUtils.isEmpty(searchWord)) {
					// A search always starts from page 0 with an emptied list, whatever pageIndex
					// holds.
					members.clear();
					params.put("pageIndex", "0");
					params.put("searchWord", searchWord);
				} else {
					params.put("searchWord", "");
					params.put("pageIndex", String.valueOf(pageIndex));
				}
				CircleApi.getInstance().getInviteMembers(params, new LoadMembersCallback(this));
			}
		}
	}

	/**
	 * Builds memberIds first. If circleId, userId or the joined ids are empty, for example when
	 * nothing is ticked, it logs an error and sends nothing.
	 */
	public void inviteMembers() {
		buildMemberIds();
		RequestParams params = RequestFactory.getInstance().createParams();
		if (TextUtils.isEmpty(circleId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(memberIds)) {
			ErrorReporter.getInstance().logError("请求参数为空");
		} else {
			params.put("appType", "android");
			params.put("circleId", circleId);
			params.put("userId", userId);
			params.put("memberIds", memberIds);
			CircleApi.getInstance().inviteMembers(params, new InviteCallback(this));
		}
	}

	/**
	 * Joins selectedUserIds with commas and no trailing comma, e.g. [u1, u2, u3] gives "u1,u2,u3".
	 * It starts memberIds over from an empty string each time. An empty selection only shows a
	 * toast and still returns true.
	 */
	public boolean buildMemberIds() {
		boolean ret = false;
		try {
			memberIds = "";
			if (selectedUserIds == null || selectedUserIds.size() == 0) {
				ToastUtils.show("没有邀请任何人");

			} else {
				for (int i = 0; i < selectedUserIds.size(); i++) {
					if (i < selectedUserIds.size() - 1) {
						memberIds = memberIds + selectedUserIds.get(i) + ",";
					} else {
						memberIds = memberIds + selectedUserIds.get(i);
					}
				}

			}

			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logError("成功保存资料异常：" + e);
			ret = false;
		} finally {
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_delete:
			etSearch.setText("");
			break;
		case R.id.title_leftLayout:
			finish();
			break;

		case R.id.title_rightLayout:
			inviteMembers();
			break;

		case R.id.btn_yaoqing:
			// Clearing loading lets a new request start even while one is in flight; the new
			// callback takes a higher loadSeq, so the older response is dropped.
			loading = false;
			cbSelectAll.setChecked(false);
			selectedUserIds.clear();
			members.clear();
			titleBar.setRightText("");
			pageIndex = 0;
			loadMembers();

			break;

		case R.id.cb_invite_member_top:
			// A fresh list replaces the selection, so ticking select-all gives exactly the listed
			// members and unticking leaves none; each member's EXCOLUMN01 is set to "1" or "0" to
			// match.
			selectedUserIds = new ArrayList<String>();
			cbInviteMember = (CheckBox) findViewById(R.id.cb_invite_member);
			if (members != null && members.size() > 0) {
				if (cbSelectAll.isChecked()) {
					for (int i = 0; i < adapter.getCount(); i++) {
						currentMember = members.get(i);
						selectedUserIds.add(currentMember.getUSERID());
						currentMember.setEXCOLUMN01("1");
						AppConfig.selectAllState = "true";
					}
					cbSelectAll.setChecked(true);
				} else {
					for (int i = 0; i < adapter.getCount(); i++) {
						currentMember = members.get(i);
						selectedUserIds.remove(currentMember.getUSERID());
						currentMember.setEXCOLUMN01("0");
						AppConfig.selectAllState = "false";
					}
					cbSelectAll.setChecked(false);
				}

			}
			// The title shows the count, for example three ids give "确定(3)"; with none it is
			// cleared.
			if (selectedUserIds.size() == 0 || selectedUserIds == null) {
				titleBar.setRightText("");
			} else {
				titleBar.setRightText("确定(" + selectedUserIds.size() + ")");
			}
			// currentMember stays null until some member has been walked, so with an empty list
			// the adapter is not refreshed.
			if (currentMember != null) {

				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isOutsideEditText(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch lies outside its window bounds.
	 * The bounds are exclusive, so for left 20 and width 300 a touch at x 320 counts as outside.
	 */
	private boolean isOutsideEditText(View v, MotionEvent ev) {
		boolean ret = false;
		if (v != null && v instanceof EditText) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {

			} else {

				ret = true;
			}
		}
		return ret;
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the shared static flag back to "false" so the select-all choice made here does not
		// outlast this screen.
		AppConfig.selectAllState = "false";
	}


	static class TitleBackListener implements View.OnClickListener {
		private final InviteGroupMemberActivity activity;

		TitleBackListener(InviteGroupMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** A pull from the top loads the friends anew. */
	static class RefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final InviteGroupMemberActivity activity;

		RefreshListener(InviteGroupMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh() {
			// pageIndex and members are reset before loading, so the reply replaces the list
			// instead of being appended after it.
			activity.pageIndex = 0;
			activity.members.clear();
			activity.loadMembers();
		}
	}

	/** A tap selects a friend to invite, or takes it back. */
	static class ItemClickListener implements AdapterView.OnItemClickListener {
		private final InviteGroupMemberActivity activity;

		ItemClickListener(InviteGroupMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getItemAtPosition(position);
			// Anything that is not a BmsCircleMember, null included, is ignored.
			if (item instanceof BmsCircleMember) {
				MemberLists.toggle((BmsCircleMember) item, activity.selectedUserIds, activity.titleBar);
				activity.adapter.notifyDataSetChanged();
			}
		}
	}

	static class FocusChangeListener extends MemberLists.KeyboardHider {
		/**
		 * The constructor ignores its argument.
		 */
		FocusChangeListener(InviteGroupMemberActivity activity) {
		}
	}

	/** Each change of the search word searches the friends from the start. */
	static class SearchTextWatcher extends MemberLists.SearchWatcher {
		SearchTextWatcher(final InviteGroupMemberActivity activity) {
			super(activity.btnClearSearch, new Runnable() {
				@Override
				public void run() {
					// Resetting pageIndex matters when the box is cleared, since an empty search
					// uses pageIndex; a non-empty search uses page 0 anyway.
					activity.pageIndex = 0;
					activity.members.clear();
					activity.loadMembers();
				}
			});
		}
	}

	/** A page of friends who are not in the circle: added to the list. */
	static class LoadMembersCallback extends VolleyJsonResponseListener {
		private final InviteGroupMemberActivity activity;

		private final int seq;

		LoadMembersCallback(InviteGroupMemberActivity activity) {
			this.activity = activity;
			// Creating the callback is what marks a request in flight and makes it the latest, so
			// exactly one must be built per request.
			this.seq = ++activity.loadSeq;
			activity.loading = true;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// A stale response is dropped whole, for example one with seq 2 that arrives after
			// request 3 started.
			if (seq != activity.loadSeq) {
				return;
			}
			List<BmsCircleMember> page = MemberLists.parse(response);
			if (page != null) {
				activity.members.addAll(page);
				// True only for a full page: 10 of 10 gives true, 7 gives false.
				activity.hasMore = page.size() == activity.pageSize;
				// The adapter is created on the first page and is given members itself, so later
				// pages only need a refresh.
				if (activity.adapter == null) {
					activity.adapter = new CircleMemberAdapter(activity, activity.members, null);
					activity.listView.setAdapter(activity.adapter);
				} else {
					activity.adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onFailure(Request request, Exception error) {
			ToastUtils.show("网络不给力");
		}

		@Override
		public void onFinish() {
			// Only the latest callback clears loading. If the box text now differs from the word
			// this request used, for example because the user typed while loadMembers was skipping
			// calls, it reloads from page 0 with the new text.
			if (seq == activity.loadSeq) {
				activity.loading = false;
				if (!TextUtils.equals(activity.searchWord, activity.etSearch.getText().toString())) {
					activity.pageIndex = 0;
					activity.members.clear();
					activity.loadMembers();
				}
			}
			// The refresh indicator is stopped for every callback, stale or not.
			activity.pullListView.onRefreshComplete();
		}
	}

	/** The friends invited: the screen closes and the circle's members reload. */
	static class InviteCallback extends VolleyJsonResponseListener {
		private final InviteGroupMemberActivity activity;

		InviteCallback(InviteGroupMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// Any code other than "0" shows the server's desc and keeps the screen open.
			if (!"0".equals(response.optString("code"))) {
				ToastUtils.show(response.optString("desc"));
				return;
			}
			ToastUtils.show("邀请成功");
			// GroupOrSocietyActivity is told with 210021 before this screen closes.
			ActivityNavigator.getInstance().notifyActivity(GroupOrSocietyActivity.class, 210021);
			activity.finish();
		}

		@Override
		public void onFailure(Request request, Exception error) {
			ToastUtils.show("网络不给力");
		}
	}
}
