package com.sec.uskytecsec.bms.application.publogic.im;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.GroupListAdapter;
import com.sec.uskytecsec.bms.application.bean.Group;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择群组
 */
public class ChooseGroupActivity extends BaseActivity{
	PullToRefreshListView pullListView;
	private ListView listView;
	private CommonTitle titleBar;
	List<Group> groups;
	GroupListAdapter groupAdapter;
	
	int pageIndex = 0;
	int pageSize = 10;
	
	boolean loading = false;
	boolean hasMore = true;
	
	LinkedList pendingList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_group);
		
		initViews();
		
		initData();
		
		bindItemClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen clears loading, so loadGroups is not skipped by a stale flag.
		loading = false;
	}

	//绑定控件
	public void initViews() {
		titleBar = (CommonTitle) findViewById(R.id.title_group);
		
		pullListView = (PullToRefreshListView) findViewById(R.id.plv_group);
		listView = (ListView) pullListView.c();
	}

	//初始化数据
	public void initData() {
		titleBar.setTitleAndLeft("选择群组", "返回", R.drawable.pubtitle_b_back, this);
		
		pendingList = new LinkedList();
		
		groups = new ArrayList<Group>();
		
		// The request starts before groupAdapter is built. Both use the same groups list.
		loadGroups();
		
		groupAdapter = new GroupListAdapter();
		groupAdapter.a(context, groups, imageLoader);
		
		listView.setAdapter(groupAdapter);
		
		pullListView.a(new GroupRefreshListener(this));
		pullListView.a(new GroupLoadMoreListener(this));
	}

	/**
	 * 请求群组列表
	 */
	public void loadGroups() {
		if (loading) {
			return;
		}
		// Starts from RequestFactory's parameters and adds paging.
		RequestParams params = RequestFactory.a().c();
		params.a("pageIndex", String.valueOf(pageIndex));
		params.a("pageSize", String.valueOf(pageSize));
		
		CircleApi.a().p(params, new GroupListCallback(this));
	}
	
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// A refresh resets paging to the first page and clears loading first, so this loadGroups
		// call is not dropped.
		case 100101 : //刷新列表
				hasMore = true;
				loading = false;
				pageIndex = 0;
				loadGroups();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_leftLayout:
			finish();
			break;
		}
	}


	/**
	 * 给listview的item添加点击监听事件
	 */
	public boolean bindItemClick() {
		boolean isSuccess = false;
		try {
			listView.setOnItemClickListener(new GroupItemClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.a().a(e);
			isSuccess = false;
		} finally {
			return isSuccess;
		}
	}
	

}
