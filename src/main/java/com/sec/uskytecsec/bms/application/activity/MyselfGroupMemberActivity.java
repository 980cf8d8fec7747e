package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.GroupMemberAdapter;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.HttpClientBuilder;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;

/**
 * Paged list of a circle's members in a pull-to-refresh list. circleId and type come from the
 * launching intent.
 */
public class MyselfGroupMemberActivity extends BaseActivity {
	private CommonTitle title;
	PullToRefreshListView refreshListView;
	ListView listView;
	GroupMemberAdapter adapter;
	private String dataType;
	BmsCircle circle;
	String circleId;
	int pageIndex = 0;
	int pageSize = 10;
	int requestedPage = 0;
	boolean hasMore = true;
	boolean loading = false;
	int memberCount;
	private String version = "0";
	LinkedList<BmsCircleMember> members = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_group_member);
		context = this;
		initViews();
		loadMembers();
	}

	private View headView;

	/**
	 * Reads the intent extras and wires up the list. Because of the return in finally, this method
	 * never throws: any failure is reported and yields false.
	 */
	private boolean initViews() {
		boolean flag = false;
		try {
			headView = LayoutInflater.from(context).inflate(
					R.layout.head_view, null);
			members = new LinkedList<BmsCircleMember>();
			dataType = (getIntent().getStringExtra("type"));
			circleId = (getIntent().getStringExtra("circleId"));
			title = (CommonTitle) findViewById(R.id.my_group_member_title);
			title.setTitleAndLeft("群组成员", "返回", R.drawable.fanhui,
					new GroupMemberBackListener(this));
			refreshListView = (PullToRefreshListView) findViewById(R.id.my_group_member_list);
			listView = (ListView) refreshListView.getRefreshableView();
			
			refreshListView.setOnTapListener(new GroupMemberTapListener(this));
			refreshListView.setOnRefreshListener(new GroupMemberRefreshListener(this));

			// The header is added here, before any adapter is set. Older ListView versions reject
			// addHeaderView after setAdapter. Item positions also count this header as position 0.
			listView.addHeaderView(headView);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
			ErrorReporter.getInstance().report(e);
		} finally {
			return flag;
		}
	}

	/**
	 * Sends one page request unless loading is set. requestedPage records the page this request
	 * asked for. The return in finally means no exception escapes.
	 */
	public boolean loadMembers() {
		boolean flag = false;
		try {
			if (!loading) {
				requestedPage = pageIndex;
				RequestParams reqParam = RequestFactory
						.getInstance().createParams();
				reqParam.put("circleId", circleId);
				reqParam.put("pageIndex", String.valueOf(pageIndex));
				reqParam.put("pageSize", String.valueOf(pageSize));
				reqParam.put("version", version);
				reqParam.put("dataType", dataType);
				((HttpClient) new HttpClientBuilder()
						.build()).request(
								ApiUrls.getInstance().getCircleMemberListUrl(),
								reqParam, new GroupMemberLoadCallback(this));
			}
			// This is set even when the request is skipped, so true does not mean a request went
			// out.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			return flag;
		}
	}
}
