/*
 * Shows who praised one feed. onCreate reads "feedId" from the Intent extras, starts a loader that
 * reads every cached Praise row, and requests the first page of praises for that feed from the
 * server. A new NewsFeedMyPraisePareseAdapter is attached only when the server returns at least
 * one praise. praisesObj is shared by the server callback and the click listener, which opens
 * UserInfoActivity only for the logged-in user's own entry.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.NewsFeedMyPraisePareseAdapter;
import com.sec.uskytecsec.domain.Praise;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.PraiseParserList;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyPraiseMemberActivity extends BaseActivity {
	private static final int COUNT = 30;
	protected static final String TAG = "MyPraiseMemberActivity";
	private ListView mListView;
	private NewsFeedMyPraisePareseAdapter mPraiseAdapter;
	private List<Praise> praisesObj = new ArrayList<Praise>();
	/**
	 * Filled by the loader with all cached Praise rows, not only this feed's.
	 */
	private List<Praise> savelist_praiseMember;
	private String feedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypraise_member_list);
		//在启动本Activity的时候传递的Intent对象中获得对应的newfeedid
		feedId = getIntent().getExtras().getString("feedId");
		
		//初始化
		init();
		setListener();
		// This adapter is not attached to mListView; setAdapter happens only in the server success
		// callback.
		mPraiseAdapter = new NewsFeedMyPraisePareseAdapter(this, praisesObj, mListView);

		// Both branches send the same request; a non-empty cache is assigned to praisesObj first
		// so clicks have data before the reply arrives.
		if (savelist_praiseMember != null && savelist_praiseMember.size() != 0) {
			praisesObj = savelist_praiseMember;
			getPraises(feedId);
		} else {
			LogUtil.debugI("linfeng","本地数据为空");
			getPraises(feedId);
		}

	}

	private void init() {
		mListView = (ListView) findViewById(R.id.mypraise_member_list);
		mListView.setDividerHeight(1);
		mListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		new AsyncDataLoader(new AsyncDataLoader.Callback() {

			@Override
			public void onStart() {

				try {
					savelist_praiseMember = (ArrayList<Praise>) GaldatiaApplication.appDB().findAll(Praise.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPrepare() {
			}

			@Override
			public void onFinish() {

			}
		}).execute();

	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String UserId = GaldaTiaData.getUserData().getUserId();
				// Compares the clicked praise's user id with the logged-in user's id.
				if(praisesObj.get(position).getUserId().equals(UserId)){
					//only when the user clicks on him/herself, start UserInfoActivity
					Intent intent = new Intent(MyPraiseMemberActivity.this,UserInfoActivity.class);
					MyPraiseMemberActivity.this.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Always fetches the first page: pageIndex 0, version 0, pageSize COUNT (30).
	 */
	private void getPraises(String feedId) {
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("feedId", feedId);
		params.put("pageSize", COUNT + "");
		params.put("pageIndex", "0" + "");
		params.put("version", 0 + "");
		RequestServerData.getSchoolSquarePraiseDataList(params,new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.debugI(TAG, "服务器返回赞列表结果==" + t);
				try {
					praisesObj = new PraiseParserList().parseListJSON(t);
					// An empty result leaves the list as it was; a parse error shows a toast
					// instead.
					if (praisesObj.size() > 0) {
						mPraiseAdapter = new NewsFeedMyPraisePareseAdapter(MyPraiseMemberActivity.this, praisesObj,mListView);
						mListView.setAdapter(mPraiseAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UiUtil.showToast("数据解析失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The toast includes errorNo so the failure code is visible.
				UiUtil.showToast("访问失败" + errorNo);
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("赞过的同学");
		// The left title button closes this screen.
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		
		});
	}
}
