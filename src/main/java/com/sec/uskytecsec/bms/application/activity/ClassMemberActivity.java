package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.ClassMemberAdapter;
import com.sec.uskytecsec.bms.application.bean.ClassMember;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ClassMemberActivity extends BaseActivity {
	private CommonTitle title;
	PullToRefreshListView listView;
	private ListView innerListView;
	List<ClassMember> members;
	ClassMemberAdapter memberAdapter;
	boolean loading = false;
	int pageIndex, pageSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classmate);
		initViews();
		resetPaging();
	}

	private void resetPaging() {
		pageIndex = 0;
		pageSize = 10;
		loadMembers(true);
	}

	private boolean initViews() {
		try {
			members = new ArrayList<ClassMember>();
			title = (CommonTitle) findViewById(R.id.classmate_title);
			title.setTitleAndLeft("成员", "返回", R.drawable.pubtitle_b_back,
					new GroupBackListener(this));
			listView = (PullToRefreshListView) findViewById(R.id.classmate_pullListView);
			innerListView = (ListView) listView.getRefreshableView();
			memberAdapter = new ClassMemberAdapter(context, members);
			innerListView.setAdapter(memberAdapter);
			listView.setOnRefreshListener(new PullRefreshListener(this));
			listView.setOnLoadListener(new PullLoadListener(this));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
		return false;
	}

	public void loadMembers(boolean needRefresh) {
		if (!loading) {
			RequestParams params = RequestFactory.getInstance().createParams();
			params.put("pageIndex", String.valueOf(pageIndex));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("appType", "android");
			params.put("groupId", UserManager.getInstance().getUser().getCLASSID());

			CircleApi.getInstance().getClassMembers(params,
					new MemberListCallback(this, needRefresh));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loading = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
