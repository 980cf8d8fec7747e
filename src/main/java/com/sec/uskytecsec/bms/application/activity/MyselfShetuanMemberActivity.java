package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.adapter.ShetuanMemberAdapter;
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
 * Paged member list of a club circle. It calls the same member-list URL as the group members
 * screen and sends type as dataType.
 */
public class MyselfShetuanMemberActivity extends BaseActivity {
	private CommonTitle title;
	PullToRefreshListView refreshListView;
	ListView listView;
	ShetuanMemberAdapter adapter;
	private String type;
	String circleId;
	int pageIndex = 0;
	int pageSize = 10;
	int requestedPage = 0;
	boolean hasMore = true;
	boolean loading = false;
	int memberTotal;
	private String version = "0";
	BmsCircle circle;
	LinkedList<BmsCircleMember> members = null;
	private View headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_shetuan_member);
		context = this;
		initViews();
		loadMembers();
	}

	/**
	 * Reads circleId and type from the intent and wires the list. A failure is reported and yields
	 * false instead of throwing.
	 */
	private boolean initViews() {
		boolean flag = false;
		try {
			headView = LayoutInflater.from(context).inflate(R.layout.head_view,
					null);
			members = new LinkedList<BmsCircleMember>();
			type = getIntent().getStringExtra("type");
			circleId = (getIntent().getStringExtra("circleId"));
			title = (CommonTitle) findViewById(R.id.my_shetuan_member_title);
			title.setTitleAndLeft("社团成员", "返回",
					R.drawable.fanhui, new ShetuanMemberBackListener(this));
			refreshListView = (PullToRefreshListView) findViewById(R.id.my_shetuan_member_list);
			listView = (ListView) refreshListView.getRefreshableView();
			
			refreshListView.setOnTapListener(new ShetuanMemberTapListener(this));
			refreshListView.setOnRefreshListener(new ShetuanMemberRefreshListener(this));

			// The header goes in before any adapter is set, which older ListView versions require.
			// It also shifts item positions by one.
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
	 * Requests page pageIndex of pageSize (10) members unless loading is set. requestedPage
	 * records which page was asked for.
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
				reqParam.put("dataType", type);
				((HttpClient) new HttpClientBuilder()
						.build()).request(
								ApiUrls.getInstance().getCircleMemberListUrl(),
								reqParam, new ShetuanMemberLoadCallback(this));
			}
			// This is true even when loading skipped the request.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
			ErrorReporter.getInstance().report(e);
		} finally {
			return flag;
		}
	}

}
