/*
 * Lists the people waiting for a club admin's approval and lets the admin approve or refuse each
 * one. The intent's params string is decoded and split into admin and group ids, and the first
 * list request goes out only if both are found. InvitedMembersCallback then attaches the row
 * adapter before filling members. Pulling down or reaching the end requests the same list again
 * through AuditMembersCallback, which replaces members wholesale. A row's approve button reaches
 * approveMember with type "1" through the handler, and a confirmed long-press refusal calls it
 * with type "2"; ApproveCallback reloads the list after a success.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.GroupMemberAdapter;
import com.sec.uskytecsec.bms.application.bean.InviteMember;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.JsonParser;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import com.google.gson.Gson;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolSocietyAuditaMemberActivity extends BaseActivity {
	PullToRefreshListView pullListView;
	ListView listView;
	/**
	 * The latest refusal dialog: each long press replaces it, and its buttons dismiss it through
	 * this field.
	 */
	Dialog dialog;
	/**
	 * The rows the adapter is built over, replaced on each list response. onDestroy sets it to
	 * null, and the callbacks use that to ignore replies that come after the screen is gone.
	 */
	LinkedList<InviteMember> members;
	private CommonTitle titleBar;
	
	/**
	 * Both come from parseParams; every request below checks that neither is empty before sending.
	 */
	private String groupId;
	private String adminId;
	GroupMemberAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_society_mem);
		initViews();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		members = null;
		adapter = null;
	}
	
	
	/**
	 * 页面初始化及系统事件处理
	 */
	private void initViews() {
		titleBar = (CommonTitle)findViewById(R.id.ct_society_mem);
		pullListView = (PullToRefreshListView)findViewById(R.id.society_listview);
		listView = pullListView.getRefreshableView();
		// The colour must be a form Color.parseColor accepts, such as "#3ecd7b", or it throws
		// IllegalArgumentException.
		setTitleBar("审核", "返回", "", "#3ecd7b");
		pullListView.setOnRefreshListener(new RefreshStartListener(this));
		pullListView.setOnLoadMoreListener(new LoadMoreListener(this));
		
	}
	
	protected void setTitleBar(String title,String left,String right,String color){
		titleBar.setTitleAndLeft(title, left, R.drawable.pubtitle_b_back, this);
		titleBar.setRightText(right);
		titleBar.setRightTextColor(Color.parseColor(color));
		titleBar.setRightClickListener(this);
	}
	
	/**
	 * members is created even when parsing fails. Without valid ids no request is made, so no
	 * adapter is set and the list shows nothing.
	 */
	private void initData() {
		String params = getIntent().getStringExtra("params");
		String enStr = JsonParser.getInstance().decode(params);
		boolean isSuccess = parseParams(enStr);
		members = new LinkedList<InviteMember>();
		if(isSuccess){
			loadInvitedMembers();
		}
		listView.setOnItemLongClickListener(new MemberLongClickListener(this));
	}
	
	/**
	 * Builds a new title-less dialog at the bottom of the screen, full width. Its confirm button
	 * refuses the member at position; its cancel button or an outside touch closes it. Returns
	 * true once shown and false after a reported exception.
	 */
	private boolean showDeleteDialog(final int position){
		dialog = new Dialog(SchoolSocietyAuditaMemberActivity.this,R.style.pdDialog);
		boolean result = false;
		try
		{
			try
			{
				// 设置dialog的布局
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.message_manager_item_delete);
				Button titleBtn = (Button) dialog.findViewById(R.id.btn_title);
				titleBtn.setText("确定拒绝");

				Window dialogWindow = dialog.getWindow();

				WindowManager.LayoutParams lp = dialogWindow.getAttributes();

				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				lp.gravity = Gravity.BOTTOM;
				lp.windowAnimations = R.style.PopupAnimation;

				dialogWindow.setAttributes(lp);

				Button delButton = (Button) dialog
						.findViewById(R.id.btn_sure_to_delete);
				ImageButton cancelButton = (ImageButton) dialog
						.findViewById(R.id.btn_cancel);
				delButton.setOnClickListener(new DeleteConfirmListener(this,position));
				cancelButton.setOnClickListener(new DeleteCancelListener(this));
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				result = true;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				result = false;
				ErrorReporter.getInstance().report(ex);
			}
		}
		catch (Throwable ex)
		{
			
		}
		return result;
	}
	
	/**
	 * 解析传入的params参数
	 * @param params
	 */
	private boolean parseParams(String params){
		// Expects "adminId^^^groupId": "9^^^42" sets adminId "9" and groupId "42", and extra parts
		// are ignored. An empty string returns false. A string without "^^^" throws on pArr[1],
		// which is caught, reported and returns false.
		boolean result = false;
		try
		{
			try
			{
				result = true;
				if(!TextUtils.isEmpty(params)){
					String[] pArr = params.split("\\^\\^\\^");
					adminId = pArr[0];
					groupId = pArr[1];
				}else{
					result = false;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				result = false;
				ErrorReporter.getInstance().reportMessage("解析params参数发生异常");
			}
		}
		catch (Throwable ex)
		{
			
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.title_leftLayout:
			onLeftClick();
			break;
		case R.id.title_rightLayout:
			onRightClick();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Sends the same request as loadAuditMembers; only the callback differs, and it also creates
	 * the adapter on the first reply.
	 */
	private boolean loadInvitedMembers(){
		boolean result = false;
		try
		{
			try
			{
				RequestParams params = new RequestParams();
				if (!TextUtils.isEmpty(groupId)&&!TextUtils.isEmpty(adminId)) {
					params.put("groupId", groupId);
					params.put("userId", adminId);
					params.put("appType", "android");
					CircleApi.getInstance().getAuditMembers(params, new InvitedMembersCallback(this));
					result = true;
				}else {
					ErrorReporter.getInstance().reportMessage("请求参数为空");
					result = false;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				result = false;
			}
		}
		catch (Throwable ex)
		{
			
		}
		return result;
	}
	
	/**
	 * Reloads the full applicant list of the group as seen by adminId; the reply replaces members
	 * rather than adding to them.
	 */
	private boolean loadAuditMembers(boolean isPullRefresh){
		boolean result = false;
		try
		{
			try
			{
				RequestParams params = new RequestParams();
				if (!TextUtils.isEmpty(groupId)&&!TextUtils.isEmpty(adminId)) {
					params.put("groupId", groupId);
					params.put("userId", adminId);
					params.put("appType", "android");
					CircleApi.getInstance().getAuditMembers(params, new AuditMembersCallback(this));
					result = true;
				}else {
					ErrorReporter.getInstance().reportMessage("请求参数为空");
					result = false;
				}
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

	private void onRightClick() {
		
	}

	private void onLeftClick() {
		finish();
	}
	
	/**
	 * what 2 carries an applicant's userId in obj, as ApproveRowAdapter's button passes it; type
	 * "1" approves, while a refusal calls approveMember directly with "2".
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2://通过群员
			approveMember((String)msg.obj,"1");
			break;

		default:
			break;
		}
	}
	
	/**
	 * approveUserId goes as userId and the admin separately as adminId; the callers use type "1"
	 * to approve and "2" to refuse.
	 */
	private boolean approveMember(String approveUserId,String type){
		boolean result = false;
		try
		{
			try
			{
				RequestParams params = new RequestParams();
				if (!TextUtils.isEmpty(groupId)&&!TextUtils.isEmpty(adminId)) {
					params.put("groupId", groupId);
					params.put("userId", approveUserId);
					params.put("adminId", adminId);
					params.put("type", type);
					params.put("appType", "android");
					CircleApi.getInstance().auditMember(params, new ApproveCallback(this));
					result = true;
				}else {
					ErrorReporter.getInstance().reportMessage("请求参数为空");
					result = false;
				}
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

	/** A pull loads the applicants again. */
	static class RefreshStartListener implements PullToRefreshListView.OnRefreshListener {
		private final SchoolSocietyAuditaMemberActivity a;

		RefreshStartListener(SchoolSocietyAuditaMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onPullDownToRefresh() {
			a.loadAuditMembers(true);
		}
	}

	/** The end of the list: the server gives all applicants at once, so they are loaded again. */
	static class LoadMoreListener implements PullToRefreshListView.OnLoadListener {
		private final SchoolSocietyAuditaMemberActivity a;

		LoadMoreListener(SchoolSocietyAuditaMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onLoad() {
			a.loadAuditMembers(false);
		}
	}

	/** A long press on an applicant asks whether to refuse him. */
	static class MemberLongClickListener implements AdapterView.OnItemLongClickListener {
		private final SchoolSocietyAuditaMemberActivity a;

		MemberLongClickListener(SchoolSocietyAuditaMemberActivity a) {
			this.a = a;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The dialog's result is the long-click return, so a press whose dialog failed is not
			// consumed.
			return a.showDeleteDialog(position);
		}
	}

	/** Refuses the applicant of the pressed row (the list's header is row 0). */
	static class DeleteConfirmListener implements View.OnClickListener {
		private final SchoolSocietyAuditaMemberActivity a;
		private final int position;

		DeleteConfirmListener(SchoolSocietyAuditaMemberActivity a, int position) {
			this.a = a;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			a.dialog.dismiss();
			// position counts the header row, so a press on position 3 refuses members.get(2).
			a.approveMember(a.members.get(position - 1).getUserId(), "2");
		}
	}

	static class DeleteCancelListener implements View.OnClickListener {
		private final SchoolSocietyAuditaMemberActivity a;

		DeleteCancelListener(SchoolSocietyAuditaMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.dialog.dismiss();
		}
	}

	/** The applicants in place of those shown. */
	static class AuditMembersCallback extends VolleyJsonResponseListener {
		final SchoolSocietyAuditaMemberActivity a;

		AuditMembersCallback(SchoolSocietyAuditaMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// Any code other than "0" shows the server's desc and keeps the current rows; a
			// missing result array clears the list to empty.
			if (a.members == null) {
				return; // the screen is gone
			}
			if (!"0".equals(response.optString("code"))) {
				ToastUtils.show(response.optString("desc"));
				return;
			}
			JSONArray rows = response.optJSONArray("result");
			a.members.clear();
			// Gson maps each row object onto InviteMember through its JSON text.
			for (int i = 0; rows != null && i < rows.length(); i++) {
				a.members.add(new Gson().fromJson(rows.optJSONObject(i).toString(), InviteMember.class));
			}
			// The adapter is null until the first InvitedMembersCallback reply, so earlier
			// refreshes only fill members.
			if (a.adapter != null) {
				a.adapter.notifyDataSetChanged();
			}
		}

		/**
		 * Ends the pull indicator; InvitedMembersCallback inherits this, so the first load ends it
		 * too.
		 */
		@Override
		public void onFinish() {
			a.pullListView.onRefreshComplete();
		}
	}

	/** The first load: the list gets its rows, each with the button that approves its applicant. */
	static class InvitedMembersCallback extends AuditMembersCallback {
		InvitedMembersCallback(SchoolSocietyAuditaMemberActivity a) {
			super(a);
		}

		@Override
		public void onSuccess(JSONObject response) {
			// The adapter is made once, on the first reply that comes while the screen is alive;
			// later replies only go through super.
			if (a.members != null && a.adapter == null) {
				a.adapter = new ApproveRowAdapter(a);
				a.listView.setAdapter(a.adapter);
			}
			super.onSuccess(response);
		}
	}

	/** An applicant's row whose button sends the screen message 2 with his userId. */
	static class ApproveRowAdapter extends GroupMemberAdapter {
		private final SchoolSocietyAuditaMemberActivity a;

		ApproveRowAdapter(SchoolSocietyAuditaMemberActivity a) {
			super(a.members);
			this.a = a;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The action button is made visible, relabelled and given a new listener on every
			// call, so a reused row view always approves the userId read for this position.
			View row = super.getView(position, convertView, parent);
			final String userId = ((InviteMember) getItem(position)).getUserId();
			Button approve = (Button) row.findViewById(R.id.btn_item_action);
			approve.setVisibility(View.VISIBLE);
			approve.setText("通过");
			approve.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					a.sendHandlerMethod(2, userId);
				}
			});
			return row;
		}
	}

	/** The approval or refusal is done: its word, and the applicants left. */
	static class ApproveCallback extends VolleyJsonResponseListener {
		private final SchoolSocietyAuditaMemberActivity a;

		ApproveCallback(SchoolSocietyAuditaMemberActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// The server's desc is shown whatever the code; only code "0" reloads the list, and
			// only while the screen is alive.
			ToastUtils.show(response.optString("desc"));
			if ("0".equals(response.optString("code")) && a.members != null) {
				a.loadAuditMembers(true);
			}
		}
	}
}
