/*
 * Shows one chat's messages. onCreate reads chatId and userName, saves chatId through
 * NoClearPersistTool and starts an AsyncDataLoader that reads the stored CommonMessage rows for
 * that chat ordered by crtime. When loading finishes, initrefresh binds them to the XListView and
 * scrolls to the end. Pulling down asks the server for older history, using the oldest shown
 * message's id, type, user and chat as the query, and puts the results in front. Messages posted
 * to handleMsg with what 1110012 are appended at the bottom. ilist is the one list shared by the
 * adapter, the history callback and handleMsg.
 */
package com.sec.uskytecsec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.InfoItemAdapter;
import com.sec.uskytecsec.domain.CommonMessage;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.MessageParser;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.NoClearPersistTool;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.xlistview.XListView;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowInfoListActivity extends BaseActivity {
	private List<CommonMessage> ilist;
	private InfoItemAdapter infoItemAdapter;
	private MessageParser messageparser = new MessageParser();
	private XListView xlv_common;
	private String userName;
	private List<CommonMessage> savelist;
	private String chatId;
	private String userId;
	private String version;
	private String mtype;
	private Context mcontext;
	private static final String TAG="ShowInfoListActivity";
	/**
	 * Sent as pageIndex on every history request; it is reset to 0 in initrefresh and not changed
	 * anywhere else here.
	 */
	private int pageIndex = 0;
	/**
	 * Number of rows put in front by the latest history reply, used to keep the view on the row
	 * that was at the top before.
	 */
	private int selected = 0;
	/**
	 * Page size sent with each history request.
	 */
	private int count = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_list);
		// Result code 20 is set up front, so the caller receives it however this screen closes.
		setResult(20);
		mcontext = this;
		xlv_common = (XListView) findViewById(R.id.info_lv);
		infoItemAdapter = new InfoItemAdapter();
		ilist = new ArrayList<CommonMessage>();
		savelist = new ArrayList<CommonMessage>();
		Intent intent = getIntent();
		chatId = intent.getStringExtra("chatId");
		NoClearPersistTool.saveString("message_chatId", chatId);
		userName = intent.getStringExtra("userName");
		initdata();
	}

	private void initdata() {
		AsyncDataLoader aLoader = new AsyncDataLoader(
				new AsyncDataLoader.Callback() {

					@Override
					public void onStart() {
						// Single quotes in chatId are doubled, so an id like a'b becomes 'a''b'
						// inside the where clause, and String.valueOf turns a null id into the
						// text "null". A failed query leaves savelist as the empty list made in
						// onCreate.
						try {
							// 将savelist赋值为数据库中取出的与当前聊天人信息想匹配的聊天消息
							savelist = GaldatiaApplication.appDB()
									.findAllByWhere(
											CommonMessage.class,
											"chatId = '" + String.valueOf(chatId).replace("'", "''") + "'",
											"crtime");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onPrepare() {
					}

					@Override
					public void onFinish() {
						// Binding waits for onFinish, so savelist already holds the query result
						// when it is read.
						initrefresh();

					}
				});
		aLoader.execute();

	}

	private void initrefresh() {
		xlv_common.setPullLoadEnable(false);// 禁用上啦加载
		xlv_common.setDividerHeight(0);
		pageIndex = 0;
		// Both branches bind the list, but only a non-empty result replaces ilist; a null or empty
		// result keeps the empty list from onCreate.
		if (savelist != null && savelist.size() != 0) {
			ilist = savelist;
			getlocaldata();
		} else {
			getlocaldata();
		}
		xlv_common.setCacheColorHint(0);// 滚动时取消背景色
		xlv_common.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getHistorydata();
				// stopRefresh runs right after the request is sent, not when its reply arrives.
				onLoad(xlv_common);

			}

			@Override
			public void onLoadMore() {

			}
		});
		xlv_common.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getlocaldata() {
		infoItemAdapter = new InfoItemAdapter(mcontext, ilist);
		xlv_common.setAdapter(infoItemAdapter);
		// Selecting index size scrolls to the last, newest row, since stored rows come ordered by
		// crtime.
		xlv_common.setSelection(ilist.size());
	}

	// 下拉刷新时获取聊天历史记录
	private void getHistorydata() {
		// With an empty list the earlier field values are reused. On the first pull that means
		// version, mtype and userId are still null, while chatId holds the intent extra.
		if (ilist.size() != 0) {

			version = ilist.get(0).getMsgId();
			mtype = ilist.get(0).getType();
			userId = ilist.get(0).getUserId();
			chatId = ilist.get(0).getChatId();
		}
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();

		params.put("userId", userId);
		params.put("type", mtype);
		params.put("chatId", chatId);
		params.put("version", version);
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", count + "");
		RequestServerData.getCommonMessageHistory(params,
				new AjaxCallBack<String>() {
					JSONObject obj;

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.i(TAG, "--------->>"+t);
						try {
							obj = new JSONObject(t);
							JSONArray result = obj.getJSONArray("result");
							result.isNull(0);
							selected = 0;
							if (result.length() > 0) {	
								// Each item is inserted at index 0, so a reply ordered a, b, c
								// ends up as c, b, a above the old rows. With 3 items, selected
								// becomes 3 and the view lands on the first old row.
								for (int i = 0; i < result.length(); i++) {
									CommonMessage cm = messageparser.parseJSON(result.get(i).toString());
									selected++;									
									ilist.add(0, cm);
								}
								infoItemAdapter.notifyDataSetChanged();
								xlv_common.setSelection(selected);
							} else {
								// An empty result array also turns off pull-to-refresh for the
								// rest of this screen's life.
								UiUtil.showToast("沒有更多数据了");
								xlv_common.setPullRefreshEnable(false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						UiUtil.showToast("无法载入数据");
					}
				});
	}

	private void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle(userName);
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case 1110012:
			CommonMessage cm = (CommonMessage) msg.obj;
			// Added at the end, which matches the oldest-first order of the stored rows.
			ilist.add(cm);

			infoItemAdapter.notifyDataSetChanged();
			LogUtil.debugI(TAG, "UPDATE_MESSAGELIST");
			break;
		}
	}
}
