package com.sec.uskytecsec.bms.application.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.GroupMemberAdapter;
import com.sec.uskytecsec.bms.application.bean.InviteMember;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ParamCodec;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;

public class SchoolSocietyAuditaMemberActivity extends BaseActivity {
	PullToRefreshListView pullListView;
	ListView listView;
	Dialog dialog;
	LinkedList<InviteMember> members;
	private CommonTitle titleBar;
	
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
		listView = (ListView) pullListView.getRefreshableView();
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
	
	private void initData() {
		String params = getIntent().getStringExtra("params");
		String enStr = ParamCodec.getInstance().decode(params);
		boolean isSuccess = parseParams(enStr);
		members = new LinkedList<InviteMember>();
		if(isSuccess){
			loadInvitedMembers();
		}
		listView.setOnItemLongClickListener(new MemberLongClickListener(this));
	}
	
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
}
