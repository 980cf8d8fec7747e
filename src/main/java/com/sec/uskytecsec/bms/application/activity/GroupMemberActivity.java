/*
 * Lists a group's members page by page and lets the group's builder invite friends and remove
 * other members. onCreate must run initViews before initData, because initData sets the adapter on
 * the ListView that initViews looks up and then starts the first load. Loads go through
 * loadMembers, which in mode "0" asks CircleApi for a page and lets MemberListCallback merge it
 * into members. A long press by the builder opens a bottom dialog whose confirm sends the removal,
 * and on success RemoveMemberCallback drops the row. Message 100123 reloads from the first page.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.MemberAdapter;
import com.sec.uskytecsec.bms.application.bean.InviteMember;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员
 */
public class GroupMemberActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	PullToRefreshListView refreshListView;
	private ListView listView;
	MemberAdapter adapter;
	List<InviteMember> members;
	String groupId;
	/**
	 * Only mode "0" sets the adapter, loads members and handles taps; any other mode loads
	 * nothing.
	 */
	private String mode = "0"; // 当前模式，"0" 为群成员
	/**
	 * pageIndex is the page the next request asks for. It advances only after a full page, so a
	 * short last page is requested and replaced again on the next load.
	 */
	int pageIndex = 0;
	private int pageSize = 10;
	private String currentUserId; // 当前用户的userId
	private String builderId; // 群主Id

	/**
	 * Kept in a field so the dialog's confirm and cancel listeners can dismiss it.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupmember);
		initViews();
		initData();
	}

	private boolean initData() {
		boolean result = false;
		try {
			members = new ArrayList<InviteMember>();
			groupId = getIntent().getStringExtra("chatGroupId");
			// The field is filled here. initViews uses its own local copy to decide on the invite
			// button.
			currentUserId = UserManager.getInstance().getUser().getUSERID();
			adapter = new MemberAdapter(context, members);

			if ("0".equals(mode)) {
				listView.setAdapter(adapter);
			}
			loadMembers(true);
			result = true;

		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		}
		return result;

	}

	private boolean initViews() {
		boolean result = false;
		try {
			CommonTitle title = (CommonTitle) findViewById(R.id.groupmember_title);
			title.setTitleAndLeft("群成员", "返回", R.drawable.pubtitle_b_back,
					new MemberBackListener(this));
			// The invite control appears only when the signed-in user is the group's builder, as
			// given by the builderId extra; others see no right-hand action.
			builderId = getIntent().getStringExtra("builderId");
			String currentUserId = UserManager.getInstance().getUserId();
			if (!TextUtils.isEmpty(currentUserId)
					&& currentUserId.equals(builderId)) {
				title.setRightText("邀请");
				title.setRightTextColor(Color.parseColor("#3ecd7b"));
				title.setRightClickListener(new InviteClickListener(this));
			}

			refreshListView = (PullToRefreshListView) findViewById(R.id.groupmember_pullListView);
			listView = refreshListView.getRefreshableView();
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
			refreshListView.setOnRefreshListener(new MemberRefreshListener(this));
			refreshListView.setOnLoadListener(new MemberLoadMoreListener(this));
			result = true;

		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		}

		return result;
	}

	/** 加载成员列表 */
	private boolean loadMembers(boolean reset) {
		boolean result = false;
		try {

			if ("0".equals(mode)) {
				// requestMembers only sends the request; the list changes later, in
				// MemberListCallback.
				requestMembers(reset);
			} else {
				loadOtherMembers(reset);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		}
		return result;
	}

	/** 非群成员模式，不做加载 */
	private boolean loadOtherMembers(boolean reset) {
		return true;
	}

	/** 加载群成员 */
	private boolean requestMembers(boolean reset) {
		boolean result = false;
		try {
			// Parameters start from RequestFactory's common set, plus the group id and the page as
			// decimal strings.
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("groupId", groupId);
			params.put("pageIndex", String.valueOf(pageIndex));
			params.put("pageSize", String.valueOf(pageSize));
			CircleApi.getInstance().getGroupMembers(params,
					new MemberListCallback(this, reset));
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		}
		return result;
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 100123:
			// Message 100123 restarts from page 0, and the list is cleared when the answer
			// arrives.
			pageIndex = 0;
			loadMembers(true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 进入好友详情
		if ("0".equals(mode)) {
			// position - 1 assumes one row before the members, so position 1 is the first member.
			InviteMember item = members.get(position - 1);
			String userId = item.getUserId();
			String chatName=item.getPickName();
			String chatPhoto=item.getPhoto();
			// Tapping one's own row opens one's own profile page; any other row opens that user's
			// info with their nickname and photo.
			if (userId.equalsIgnoreCase(UserManager.getInstance().getUser().getUSERID())) {
				PageNavigator.openMyInfo(context, ""); // 自己
			} else {
				PageNavigator.openUserInfo(this, "", chatName, chatPhoto, "chat", userId, ""); // 他人
			}

		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Only the builder can remove members, and only when the list holds some. A long press on
		// the builder's own row gives a toast instead of the dialog.
		if (builderId.equalsIgnoreCase(currentUserId) && members != null
				&& members.size() > 0) {
			InviteMember m = members.get(position - 1);
			if (!m.getUserId().equalsIgnoreCase(currentUserId)) { // 本身
				showDeleteDialog(m);
			} else {
				ToastUtils.show("群主不能删除自己");
			}

		}

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/** 弹出删除群成员菜单 */
	private boolean showDeleteDialog(final InviteMember member) {

		// dialog参数设置
		dialog = new Dialog(this, R.style.pdDialog);
		boolean result = false;
		try {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.message_manager_item_delete);
			Button btnTitle = (Button) dialog.findViewById(R.id.btn_title);
			btnTitle.setText("确定删除此成员?");
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Full width, content height and bottom gravity make the dialog a sheet along the
			// screen's bottom edge, shown with the PopupAnimation style.
			lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
			lp.gravity = android.view.Gravity.BOTTOM; // 设置在屏幕底端
			lp.windowAnimations = R.style.PopupAnimation;
			dialogWindow.setAttributes(lp);
			Button btnSureToDelete = (Button) dialog
					.findViewById(R.id.btn_sure_to_delete);
			ImageButton btnCancel = (ImageButton) dialog
					.findViewById(R.id.btn_cancel);
			btnSureToDelete.setOnClickListener(new DeleteConfirmListener(this,
					member));
			btnCancel.setOnClickListener(new CancelListener(this));
			// Touching outside the dialog closes it, like the cancel button does.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			result = true;

		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		}
		return result;
	}

	/** 删除群成员 */
	private boolean deleteMember(InviteMember member) {
		boolean result = false;
		try {
			RequestParams params = new RequestParams();
			params.put("appType", "android");
			// The removal sends one member's id as memberIds, with the group and the signed-in
			// user as the one acting.
			params.put("memberIds", member.getUserId());
			params.put("groupId", groupId);
			params.put("userId", currentUserId);
			CircleApi.getInstance().removeGroupMembers(params,
					new RemoveMemberCallback(this, member));
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	static class MemberBackListener implements View.OnClickListener {
		private final GroupMemberActivity a;

		MemberBackListener(GroupMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	/** The builder invites friends into the group. */
	static class InviteClickListener implements View.OnClickListener {
		private final GroupMemberActivity a;

		InviteClickListener(GroupMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			PageNavigator.toInviteFriends(a, a.currentUserId, a.groupId);
		}
	}

	/** A pull loads the members again from the first page. */
	static class MemberRefreshListener implements PullToRefreshListView.OnRefreshListener {
		private final GroupMemberActivity a;

		MemberRefreshListener(GroupMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onPullDownToRefresh() {
			a.pageIndex = 0;
			// A pull resets to page 0 and passes reset, so the callback clears the list first.
			a.loadMembers(true);
		}
	}

	/** A load at the end of the list asks for the next page. */
	static class MemberLoadMoreListener implements PullToRefreshListView.OnLoadListener {
		private final GroupMemberActivity a;

		MemberLoadMoreListener(GroupMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onLoad() {
			// Load-more keeps pageIndex, so after a short page the same page is asked for again.
			a.loadMembers(false);
		}
	}

	/** A page of the members: with reset in place of those shown, else after the full pages shown; a full page moves on. */
	static class MemberListCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final GroupMemberActivity a;
		private final boolean reset;

		MemberListCallback(GroupMemberActivity a, boolean reset) {
			this.a = a;
			this.reset = reset;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if (!"0".equals(response.optString("code"))) {
				ToastUtils.show(response.optString("desc"));
				return;
			}
			org.json.JSONArray rows = response.optJSONArray("result");
			// With reset, the list is emptied. Otherwise, rows beyond the start of the requested
			// page are dropped so a repeated page replaces its earlier rows: with pageSize 10,
			// pageIndex 1 and 14 members shown, 10 are left and the new page follows them.
			if (reset) {
				a.members.clear();
			} else if (a.members.size() > a.pageIndex * a.pageSize) {
				a.members.subList(a.pageIndex * a.pageSize, a.members.size()).clear();
			}
			// Gson builds each InviteMember from the row's JSON text and maps fields by name, so
			// the reply's keys must match the bean's fields.
			com.google.gson.Gson gson = new com.google.gson.Gson();
			for (int i = 0; rows != null && i < rows.length(); i++) {
				a.members.add(gson.fromJson(rows.optJSONObject(i).toString(), InviteMember.class));
			}
			// A full page moves pageIndex on: 10 rows with pageSize 10 take it from 0 to 1, and
			// fewer rows leave it unchanged.
			if (rows != null && rows.length() >= a.pageSize) {
				a.pageIndex++;
			}
			a.adapter.notifyDataSetChanged();
		}

		@Override
		public void onFinish() {
			// The pull or load indicator is ended here. A non-zero code leaves the list as it was
			// and shows desc as a toast.
			a.refreshListView.onRefreshComplete();
		}
	}

	/** Removes the member the dialog was opened for. */
	static class DeleteConfirmListener implements View.OnClickListener {
		private final GroupMemberActivity a;
		private final InviteMember member;

		DeleteConfirmListener(GroupMemberActivity a, InviteMember member) {
			this.a = a;
			this.member = member;
		}

		@Override
		public void onClick(View v) {
			// The dialog closes before the request is sent, and the row only goes once the server
			// answers with code 0.
			a.dialog.dismiss();
			a.deleteMember(member);
		}
	}

	static class CancelListener implements View.OnClickListener {
		private final GroupMemberActivity a;

		CancelListener(GroupMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.dialog.dismiss();
		}
	}

	/** On the server's yes the member leaves the list. */
	static class RemoveMemberCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final GroupMemberActivity a;
		private final InviteMember member;

		RemoveMemberCallback(GroupMemberActivity a, InviteMember member) {
			this.a = a;
			this.member = member;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if (!"0".equals(response.optString("code"))) {
				ToastUtils.show(response.optString("desc"));
				return;
			}
			// member is the instance taken from members when the dialog opened, so remove finds
			// that same entry.
			a.members.remove(member);
			a.adapter.notifyDataSetChanged();
		}
	}
}
