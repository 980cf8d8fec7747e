/*
 * Lists locally stored campus news, the News rows of type UNEWS, newest first. onCreate fills
 * mList through an AsyncDataLoader whose onStart runs the query and whose onFinish builds the
 * adapter on that same list. Later refreshes, from the UPDATE_UNEWS_UI message or after a delete,
 * reload mList in place and notify the adapter. A tap opens the detail page and clears the row's
 * unread count; a long press offers deletion. On destroy, the list is sent to the service so the
 * message box can update its read state.
 */
package com.sec.uskytecsec.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.UnewsAdapter;
import com.sec.uskytecsec.domain.News;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class UNewsListActivity extends BaseActivity {

	private static final String TAG = "NoticesListActivity";

	private UnewsAdapter mNewsAdapter;

	private LinkedList<News> mList;

	private LinearLayout news_none_notice;
	private ListView news_listView;
	/**
	 * Long-press dialog items: index 0 deletes, and index 1 has no case, so choosing it only
	 * closes the dialog.
	 */
	private String[] strs = { "  删 除", "  取 消" };

	public static final int UPDATE_UNEWS_UI = 1123432111;// 刷新ui

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);



		init();// 初始化控件

		// Must exist before the loader runs; the adapter is built on this same list, so
		// refreshView's in-place clear and addAll show up after notifyDataSetChanged.
		mList = new LinkedList<News>();

		// 设置适配器
		news_listView.setDivider(null);// 隐藏listview下划线
		news_listView.setDividerHeight(5);

		new AsyncDataLoader(new AsyncDataLoader.Callback() {

			@Override
			public void onStart() {
				try {
					List<News> news_list = GaldatiaApplication.appDB()
							.findAllByWhere(News.class, "type = 'UNEWS'", "time desc");
					// A null or empty result leaves mList empty, and a query exception is only
					// logged, so onFinish then shows the empty notice.
					if (news_list != null && news_list.size() != 0) {
						LogUtil.debugI(TAG, "有数据" + news_list.size());
						mList.addAll(news_list);
					}
				} catch (Exception e) {
					LogUtil.debugE(TAG, "" + e.toString());
				}
			}

			@Override
			public void onPrepare() {
				LogUtil.debugI(TAG, "开始查询news数据");
			}

			@Override
			public void onFinish() {

				// The adapter is created only here, so until this runs mNewsAdapter stays null and
				// refreshView returns early.
				mNewsAdapter = new UnewsAdapter(UNewsListActivity.this, mList);
				news_listView.setAdapter(mNewsAdapter);
				// 设置列表缺省状态

				if (mList.size() == 0) {// 没有任何消息提示

					news_none_notice.setVisibility(View.VISIBLE);// 显示缺省提示语句
					news_listView.setVisibility(View.GONE);// 隐藏listview

				} else {
					news_none_notice.setVisibility(View.GONE);// 隐藏提示语句
					news_listView.setVisibility(View.VISIBLE);// 显示listview
				}

			}
		}).execute();

	}

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
			public void onClick(View v) {
				UNewsListActivity.this.finish();
			}
		});
		mTitlePane.getRightButton().setVisibility(View.INVISIBLE);
		mTitlePane.setTitle("校园新闻");
		MobclickAgent.onEvent(this, "ID_CAMP_NEWS");
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 发送消息改变消息箱的状态
		MessageHandlerList.sendMessage(UschoolService.class,
				UschoolService.UNEWS_UPDATE_READED, mList);
	}

	private void refreshView() {
		if (GaldatiaApplication.appDB() == null || mNewsAdapter == null) {
			return;
		} else {
			mList.clear();
			// Same query and order as in onCreate.
			List<News> queryNotifys = GaldatiaApplication.appDB().findAllByWhere(News.class, "type = 'UNEWS'", "time desc");
			if (queryNotifys != null && queryNotifys.size() != 0) {
				mList.addAll(queryNotifys);
			}
			if (mList.size() == 0) {// 没有任何消息提示

				news_none_notice.setVisibility(View.VISIBLE);// 显示缺省提示语句
				news_listView.setVisibility(View.GONE);// 隐藏listview

			} else {
				news_none_notice.setVisibility(View.GONE);// 隐藏提示语句
				news_listView.setVisibility(View.VISIBLE);// 显示listview
			}
			// 备注，收到通知 不用设置 适配器 直接刷新listview状态即可
			mNewsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		 switch (msg.what) {
		
		case UPDATE_UNEWS_UI:
			LogUtil.debugI(TAG, "校园新闻列表刷新执行了");
			refreshView();
			break;
			default:
				break;
		}
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Result code 20 triggers a redraw, so changes such as a cleared unread count appear.
		case 20:
			mNewsAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 删除数据字段
	 * @param mNews
	 */
	private void delNews(final News mNews) {
		// The loading dialog stays up until onFinish has refreshed the list.
		showLoadingDialog("正在校园通知记录……");
		new AsyncDataLoader(new AsyncDataLoader.Callback() {
			
			@Override
			public void onStart() {
				GaldatiaApplication.appDB().deleteById(News.class,mNews.getId());
			}
			
			@Override
			public void onPrepare() {
			}
			
			@Override
			public void onFinish() {
				refreshView();
				cancelLoadingDialog();
			}
		}).execute();
		
	}

	private void init() {
		// Sets this screen's result to 20 up front, the same code this class's onActivityResult
		// treats as a redraw request.
		setResult(20);
		
		news_none_notice = (LinearLayout) findViewById(R.id.news_none_notice);
		news_listView = (ListView) findViewById(R.id.news_list1);

		news_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mList directly, which holds because no header view is added
				// to this list.
				final News mNew = mList.get(position);
				AlertDialog alert = new AlertDialog.Builder(UNewsListActivity.this).setTitle("删除校园服务").setItems(
						strs, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:// 删除
									delNews(mNew);
									break;
								}
							}
						}).create();
				alert.show();
				return true;
			}
		});
		// listview 条目点击事件
		news_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			Intent intent;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				News mNews = mList.get(position);
				String str = mNews.getEventName();// noticeId
				LogUtil.debugI(TAG, "noticeId和msgID"+ str);
				// eventName holds comma-separated values, and only the first part is used as the
				// notice id, e.g. "n42,m7" gives "n42" for both the URL and the "bge" extra.
				String [] strs = str.split(",");
				intent = new Intent(UNewsListActivity.this, ShowNoticesActivity.class);  
				intent.putExtra("url", ""+UrlBank.getUnewsDetailUrl(GaldaTiaData.getUserData().getUserId(), strs[0]));
				intent.putExtra("bge", strs[0]);
				startActivityForResult(intent, 1);  
				
				// 置零被点击的条目的未读状态
				if(mNews.getUnreadNum() != 0){
					mNews.setUnreadNum(0);
					GaldatiaApplication.appDB().update(mNews);	
				}
			
			}
		});
	}

}
