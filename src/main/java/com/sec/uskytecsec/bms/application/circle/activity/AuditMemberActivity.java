/*
 * Lists the people waiting to join a circle and lets the user admit or refuse them. Pages come
 * from CircleService.getAuditMembers into members, and AuditMemberListCallback appends each one
 * and creates the CircleMemberAdapter on the first data. Row taps and the top checkbox fill
 * selectedIds and show a count in the title's right text. The right button joins those ids in
 * buildMemberIds and sends them through inviteMembers, after which the admitted rows leave the
 * list. A long press opens a confirm dialog whose confirm calls removeMember for that one
 * applicant. The loading flag, set when a list callback is built and cleared in its onFinish,
 * keeps list requests from overlapping.
 */
package com.sec.uskytecsec.bms.application.circle.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.adapter.CircleMemberAdapter;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.publogic.common.RequestParamsFactory;
import com.galdatia.bitmapfun.Constants;
import com.sec.uskytecsec.bms.application.publogic.service.CircleMemberService;
import com.sec.uskytecsec.bms.application.publogic.service.CircleService;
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
 * @Title AuditMemberActivity
 * @Description 圈子待审核会员
 * 
 * 
 */
public class AuditMemberActivity extends BaseActivity {

	// 事件要用到的控件
	private CheckBox topCheckBox;
	ImageView clearButton;
	private Button searchButton;
	private ImageView inviteButton;
	private LinearLayout societyLayout;
	EditText searchEdit;
	CommonTitle titleBar;
	PullToRefreshListView pullListView;
	ListView listView;
	CircleMemberAdapter adapter;
	Dialog dialog;
	CheckBox inviteCheckBox;

	// 搜索要用到的
	private String searchWord; // 搜索词
	/**
	 * This one list is shared by the adapter and every callback. Loads append to it, while the
	 * pull, search and reload paths clear it first.
	 */
	List<BmsCircleMember> members; // 列表数据
	BmsCircleMember currentMember; // 当前操作成员
	/**
	 * Ids of the applicants chosen for admission; buildMemberIds reads them and their count drives
	 * the title text. The top checkbox replaces this list with a new one, so other code reads the
	 * field each time instead of keeping the old reference.
	 */
	List<String> selectedIds; // 已选择用户id
	private String memberIds = ""; // 选择成员，以“,”分隔
	/**
	 * Sent as the page to fetch when there is no search word; the pull and search paths set it
	 * back to 0.
	 */
	int pageIndex = 0; // 当前获取页
	int pageSize = 10; // 页大小
	/**
	 * Set true by AuditMemberListCallback's constructor and false in its onFinish; loadData
	 * returns at once while it is true.
	 */
	boolean loading = false; // 加载中标识
	/**
	 * True when the last page came back full: 10 rows with pageSize 10 gives true, 7 rows gives
	 * false.
	 */
	boolean hasMore = true; // 还有更多数据
	LinkedList selectedList = null; // 存储选择的用户
	LinkedList checkedList = null; // 选择的用户
	private String circleId, userId; // 圈子id、用户id
	int loadedPage = 0; // 选择加载页
	boolean firstLoad = true; // 首次加载数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_society_friends);
		initViews();
		// loadData reads searchEdit and circleId, so initViews must have bound them first.
		loadData();
		initListeners();
		// Keeps the keyboard hidden when the screen opens, even though the layout has a search
		// field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * @Description: 加载控件
	 */
	private void initViews() {
		societyLayout = (LinearLayout) findViewById(R.id.linear_society);
		selectedList = new LinkedList();
		checkedList = new LinkedList();
		members = new ArrayList<BmsCircleMember>();
		selectedIds = new ArrayList<String>();
		titleBar = (CommonTitle) findViewById(R.id.title_search_member);
		titleBar.setTitleAndLeft("待审核", "返回", R.drawable.pubtitle_b_back,
				new AuditMemberBackClickListener(this));
		titleBar.setRightTextColor(Color.parseColor("#3ecd7b"));
		// The right title text, the invite button, the top checkbox and later the clear button all
		// route to this activity's onClick, which dispatches on the view id.
		titleBar.setRightClickListener(this);
		searchEdit = (EditText) findViewById(R.id.et_search_content);
		searchButton = (Button) findViewById(R.id.btn_search_outside);
		clearButton = (ImageView) findViewById(R.id.bt_delete_outside);
		inviteButton = (ImageView) findViewById(R.id.btn_yaoqing);
		inviteButton.setOnClickListener(this);
		topCheckBox = (CheckBox) findViewById(R.id.cb_invite_member_top);
		topCheckBox.setOnClickListener(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.plv_search_member);
		listView = pullListView.getRefreshableView();
		pullListView.setPullLoadEnabled(false);
		pullListView.setOnRefreshListener(new AuditMemberRefreshListener(this));
		listView.setOnItemLongClickListener(new AuditMemberLongClickListener(this));
		listView.setOnItemClickListener(new AuditMemberItemClickListener(this));
		circleId = this.getIntent().getStringExtra("circleId");
		userId = this.getIntent().getStringExtra("userId");
	}

	/**
	 * @Description: 设置监听
	 */
	private boolean initListeners() {
		boolean result = false;
		try {
			try {
				clearButton.setOnClickListener(this);
				searchEdit.setOnFocusChangeListener(new AuditMemberSearchFocusListener(this));
				searchEdit.addTextChangedListener(new AuditMemberSearchWatcher(this));
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().logException(e);
			}
		} catch (Throwable e) {
		}
		return result;
	}

	// 消息对话框
	private void showConfirmDialog(String message, final int position,
			final BmsCircleMember member) {
		// The dialog is kept in a field so the confirm and cancel listeners can dismiss it;
		// opening another one overwrites the field.
		dialog = new Dialog(context);
		View view = View.inflate(context, R.layout.dialog_del_talking, null);
		TextView mTitleView = (TextView) view.findViewById(R.id.tv_title);
		mTitleView.setText("提示");
		TextView mMessageView = (TextView) view
				.findViewById(R.id.tv_error_message);
		if (!TextUtils.isEmpty(message)) {
			mMessageView.setText(message);
		}
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(false);
		Button buttonOk = (Button) view.findViewById(R.id.btn_ok);
		Button buttonCancl = (Button) view.findViewById(R.id.btn_cancel);
		// The btn_ok button is labelled cancel and only dismisses the dialog, while btn_cancel is
		// labelled confirm and carries out the refusal.
		buttonOk.setText("取消");
		buttonCancl.setText("确定");
		buttonCancl.setTextColor(Color.parseColor("#597ae4"));
		buttonOk.setTextColor(Color.parseColor("#597ae4"));
		buttonCancl.setOnClickListener(new AuditMemberConfirmClickListener(this, position, member));
		buttonOk.setOnClickListener(new AuditMemberCancelClickListener(this));
		dialog.show();
	}

	/**
	 * @Description: 发送请求删除成员
	 * @param pos
	 * @param user
	 */
	private boolean removeMember(final int pos, final BmsCircleMember user) {
		boolean result = false;
		try {
			try {
				RequestParams params = RequestParamsFactory
						.getInstance().createParams();
				params.put("circleId", circleId);
				// The list itself changes only in RemoveMemberCallback, once the server answers
				// with code "0".
				params.put("memberId", user.getUSERID());
				CircleMemberService.getInstance().removeMember(params,
						new RemoveMemberCallback(this, pos, user));
			} catch (Exception e) {
				result = false;
				ErrorReporter.getInstance().log(ErrorReporter.getInstance().getStackTraceString(e));
			}
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * 获取网络数据
	 */
	public void loadData() {
		// While a request is in flight, later calls return without doing anything. A search word
		// typed in the meantime is picked up by AuditMemberListCallback.onFinish, which reloads
		// when the word has changed.
		if (loading) {
			return;
		}
		loadedPage = pageIndex;
		RequestParams params = RequestParamsFactory
				.getInstance().createParams();
		if (!TextUtils.isEmpty(circleId)) {
			params.put("circleId", circleId);
			params.put("version", "0");
			// This pageIndex is overwritten by one of the two branches below.
			params.put("pageIndex", String.valueOf(pageIndex));
			params.put("pageSize", String.valueOf(pageSize));
			searchWord = searchEdit.getText().toString();
			// With a search word, the request always asks for page 0 and the list is cleared
			// first, so the results replace the rows. With an empty word, the current pageIndex is
			// sent and the rows are appended.
			if (!searchWord.equals("")) {
				params.put("pageIndex", "0");
				members.clear();
				params.put("searchWord", searchWord);
			} else {
				params.put("pageIndex", String.valueOf(pageIndex));
				params.put("searchWord", "");
			}
			// The callback's constructor sets loading and captures searchWord, so it has to be
			// built after searchWord is read above.
			CircleService.getInstance().getAuditMembers(params, new AuditMemberListCallback(this));
		} else {
			// Without a circle id nothing is requested, and loading stays false.
			ErrorReporter.getInstance().log("(SchoolSocietyInviteFriendsActivity->getData)群组ID为空");
		}
	}

	/**
	 * @Description: 邀请发送
	 */
	public void sendInvite() {
		// memberIds is rebuilt from selectedIds each time. An empty selection shows a toast and
		// leaves memberIds "", which the check below turns into a log entry only.
		buildMemberIds(); // 获取已选择成员id
		RequestParams params = RequestParamsFactory
				.getInstance().createParams();
		if (!TextUtils.isEmpty(circleId) && !TextUtils.isEmpty(userId)
				&& !TextUtils.isEmpty(memberIds)) {
			params.put("appType", "android");
			params.put("circleId", circleId);
			params.put("userId", userId);
			params.put("memberIds", memberIds);
			CircleService.getInstance().inviteMembers(params, new InviteMemberCallback(this));
		} else {
			ErrorReporter.getInstance().log("请求参数为空");
		}
	}

	/**
	 * @Description: 构造邀请成员id列表参数
	 * @return boolean
	 */
	public boolean buildMemberIds() {
		boolean result = false;
		try {
			try {
				// Starts memberIds from "", then joins the ids with commas into it. The ids a, b, c
				// give "a,b,c".
				memberIds = "";
				if ((this.selectedIds != null && this.selectedIds.size() != 0)) {
					for (int i = 0; i < selectedIds.size(); i++) {
						if (i < selectedIds.size() - 1) {
							memberIds = memberIds + selectedIds.get(i) + ",";
						} else {
							memberIds = memberIds + selectedIds.get(i);
						}
					}
				} else {
					ToastUtils.show("没有邀请任何人");
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().log("成功保存资料异常：" + e);
				result = false;
			}
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.title_leftLayout:
			finish();
			break;
		case R.id.title_rightLayout:
			sendInvite();
			break;
		case R.id.bt_delete_outside:
			searchEdit.setText("");
			break;
		case R.id.btn_yaoqing:
			// While a load is running the tap is ignored. Otherwise resets the selection, the title
			// count and the list, then reloads.
			if (loading) {
				break;
			}
			topCheckBox.setChecked(false);
			selectedIds.clear();
			titleBar.setRightText("");
			members.clear();
			loadData();
			break;
		case R.id.cb_invite_member_top:
			// The new list means a select-all starts from empty and an unselect-all ends empty.
			// The loops also write "1" or "0" into each member's EXCOLUMN01.
			selectedIds = new ArrayList<String>();
			inviteCheckBox = (CheckBox) this
					.findViewById(R.id.cb_invite_member);
			if (members != null && members.size() > 0) {
				if (topCheckBox.isChecked()) {
					// The bound is adapter.getCount(), so the adapter must already exist whenever
					// members is non-empty. Rows are only added in the list callback, which
					// creates the adapter at the same time.
					for (int i = 0; i < adapter.getCount(); i++) {
						currentMember = members.get(i);
						selectedIds.add(currentMember.getUSERID());
						currentMember.setEXCOLUMN01("1");
						// Constants.selectAllFlag is static and shared beyond this screen, and
						// onDestroy puts it back to "false".
						Constants.selectAllFlag = "true";
					}
					topCheckBox.setChecked(true);
				} else {
					for (int e = 0; e < adapter.getCount(); e++) {
						currentMember = members.get(e);
						selectedIds.remove(currentMember.getUSERID());
						currentMember.setEXCOLUMN01("0");
						Constants.selectAllFlag = "false";
					}
					topCheckBox.setChecked(false);
				}
				// With three rows all selected, the text reads "确定(3)"; with none selected, it is
				// cleared.
				if (selectedIds.size() != 0 && selectedIds != null) {
					titleBar.setRightText("确定(" + selectedIds.size() + ")");
				} else {
					titleBar.setRightText("");
				}
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/*
	 * @说明：点击空白区域，隐藏输入法
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger down, a focused EditText that was touched outside its bounds loses the
		// keyboard, and the event still goes on to the normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isTouchOutsideEditText(view, ev)) {
				hideKeyboard(view.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
		boolean result = false;
		if (v != null && (v instanceof EditText)) {
			// The bounds come from the window location. An edit at left 20 and top 100, sized 300
			// by 50, spans x 20..320 and y 100..150, exclusive at the edges, so a touch at (10,
			// 120) counts as outside.
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if ((ev.getX() > left && ev.getX() < right)
					&& (ev.getY() > top && ev.getY() < bottom))
				result = false;
			else
				result = true;
		}
		return result;
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.selectAllFlag = "false";
	}


	static class AuditMemberBackClickListener implements View.OnClickListener {
		private final AuditMemberActivity activity;

		AuditMemberBackClickListener(AuditMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class AuditMemberCancelClickListener implements View.OnClickListener {
		private final AuditMemberActivity activity;

		AuditMemberCancelClickListener(AuditMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dialog.dismiss();
		}
	}

	/** The dialog's confirm: the applicant is refused. */
	static class AuditMemberConfirmClickListener implements View.OnClickListener {
		private final AuditMemberActivity activity;
		private final int position;
		private final BmsCircleMember member;

		AuditMemberConfirmClickListener(AuditMemberActivity activity, int position, BmsCircleMember member) {
			this.activity = activity;
			this.position = position;
			this.member = member;
		}

		@Override
		public void onClick(View v) {
			activity.dialog.dismiss();
			activity.removeMember(position, member);
		}
	}

	/** A pull from the top loads the applicants anew. */
	static class AuditMemberRefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final AuditMemberActivity activity;

		AuditMemberRefreshListener(AuditMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh() {
			// A pull starts again from page 0 with an empty list.
			activity.pageIndex = 0;
			activity.members.clear();
			activity.loadData();
		}
	}

	/** A long press on an applicant asks whether to refuse it. */
	static class AuditMemberLongClickListener implements AdapterView.OnItemLongClickListener {
		private final AuditMemberActivity activity;

		AuditMemberLongClickListener(AuditMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the parent rather than from members.get(position). Anything that
			// is not a BmsCircleMember returns false, so the long press is not consumed.
			Object item = parent.getItemAtPosition(position);
			if (!(item instanceof BmsCircleMember)) {
				return false;
			}
			activity.showConfirmDialog("拒绝" + ((BmsCircleMember) item).getPICKNAME() + "的申请？",
					activity.members.indexOf(item), (BmsCircleMember) item);
			return true;
		}
	}

	/** A tap selects an applicant to let in, or takes it back. */
	static class AuditMemberItemClickListener implements AdapterView.OnItemClickListener {
		private final AuditMemberActivity activity;

		AuditMemberItemClickListener(AuditMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getItemAtPosition(position);
			if (item instanceof BmsCircleMember) {
				// MemberLists.toggle is given the current selectedIds and title bar, and the rows
				// are then redrawn.
				MemberLists.toggle((BmsCircleMember) item, activity.selectedIds, activity.titleBar);
				activity.adapter.notifyDataSetChanged();
			}
		}
	}

	static class AuditMemberSearchFocusListener extends MemberLists.KeyboardHider {
		AuditMemberSearchFocusListener(AuditMemberActivity activity) {
		}
	}

	/** Each change of the search word searches the applicants from the start. */
	static class AuditMemberSearchWatcher extends MemberLists.SearchWatcher {
		AuditMemberSearchWatcher(final AuditMemberActivity activity) {
			// The clear button goes to the watcher base class. The runnable resets the page and
			// the list and then goes through loadData, so a change made while loading is handled
			// by onFinish.
			super(activity.clearButton, new Runnable() {
				@Override
				public void run() {
					activity.pageIndex = 0;
					activity.members.clear();
					activity.loadData();
				}
			});
		}
	}

	/** A page of applicants: added to the list. */
	static class AuditMemberListCallback extends VolleyJsonResponseListener {
		private final AuditMemberActivity activity;
		private final String word;

		AuditMemberListCallback(AuditMemberActivity activity) {
			this.activity = activity;
			// The word is captured when the request is built, so the response can later be matched
			// against the search box.
			this.word = activity.searchWord;
			activity.loading = true;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// A response for a word that is no longer in the box is dropped, and onFinish then
			// loads for the new word.
			if (!word.equals(activity.searchEdit.getText().toString())) {
				return;
			}
			// When parse gives null, the list and hasMore stay as they were.
			List<BmsCircleMember> page = MemberLists.parse(response);
			if (page != null) {
				activity.members.addAll(page);
				activity.hasMore = page.size() == activity.pageSize;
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
			activity.loading = false;
			activity.pullListView.onRefreshComplete();
			// loading was reset just above, so this reload for the changed word is not skipped by
			// loadData's guard.
			if (!word.equals(activity.searchEdit.getText().toString())) {
				activity.members.clear();
				activity.loadData();
			}
		}
	}

	/** The selected applicants are let in: they leave this list, and the circle's members reload. */
	static class InviteMemberCallback extends VolleyJsonResponseListener {
		private final AuditMemberActivity activity;

		InviteMemberCallback(AuditMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			if (!"0".equals(response.optString("code"))) {
				ToastUtils.show(response.optString("desc"));
				return;
			}
			ToastUtils.show("审核通过");
			// Rows are removed through the iterator because removing from the list while looping
			// over it would fail.
			for (java.util.Iterator<BmsCircleMember> i = activity.members.iterator(); i.hasNext();) {
				if (activity.selectedIds.contains(i.next().getUSERID())) {
					i.remove();
				}
			}
			activity.selectedIds.clear();
			activity.titleBar.setRightText("");
			activity.adapter.notifyDataSetChanged();
			// GroupOrSocietyActivity is sent code 210021 through ActivityNavigator.
			ActivityNavigator.getInstance().notifyActivity(GroupOrSocietyActivity.class, 210021);
		}

		@Override
		public void onFailure(Request request, Exception error) {
			ToastUtils.show("网络不给力");
		}
	}

	/** The applicant refused: it leaves the list. */
	static class RemoveMemberCallback extends VolleyJsonResponseListener {
		private final AuditMemberActivity activity;
		private final int position;
		private final BmsCircleMember member;

		RemoveMemberCallback(AuditMemberActivity activity, int position, BmsCircleMember member) {
			this.activity = activity;
			this.position = position;
			this.member = member;
		}

		@Override
		public void onSuccess(JSONObject response) {
			if (!"0".equals(response.optString("code"))) {
				ToastUtils.show(response.optString("desc"));
				return;
			}
			// The row is removed by object, not by the stored position, so rows that shifted in
			// the meantime do not matter.
			activity.members.remove(member);
			// The id is also dropped from the selection, so a later admission does not send it.
			activity.selectedIds.remove(member.getUSERID());
			activity.adapter.notifyDataSetChanged();
			ToastUtils.show("已拒绝");
		}

		@Override
		public void onFailure(Request request, Exception error) {
			ToastUtils.show("网络不给力");
		}
	}
}
