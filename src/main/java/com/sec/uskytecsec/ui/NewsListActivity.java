/*
 * Lists locally stored News records of one type, chosen by the "type" extra, newest first, and
 * lets the user open or delete them. onCreate starts an AsyncDataLoader that queries the database
 * into mList. Its onFinish creates the adapter and switches between the list and an empty
 * placeholder. refreshView repeats the same query in place; it runs on the UPDATE_NEWSLIST_UI
 * message and after a delete. Opening an item builds a web page URL from the record's
 * comma-separated event name and clears its unread count; when the screen is destroyed, the
 * current list is sent to UschoolService.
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

public class NewsListActivity extends BaseActivity {

	private static final String TAG = "NewsListActivity";
	
	private ListView news_listView;
	private LinearLayout news_none_notice;
	private UnewsAdapter mNewsAdapter;
	/**
	 * This is the same list object the adapter holds, so refreshView clears and refills it instead
	 * of replacing it, and positions in mList match list rows.
	 */
	private LinkedList<News> mList;
	/**
	 * In the long-press dialog, index 0 deletes the item and index 1 only closes the dialog.
	 */
	private String[] strs = new String[] { "  删 除", "  取 消" };
	public static final int UPDATE_NEWSLIST_UI = 11234321;
	private String mType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		mType = getIntent().getStringExtra("type");
		init();
		mList = new LinkedList<News>();
		new AsyncDataLoader(new AsyncDataLoader.Callback() {

			@Override
			public void onStart() {
				try{
					// Single quotes in the type are doubled so the text stays a valid SQL string
					// literal: a'b becomes 'a''b'.
					List<News> news_list = GaldatiaApplication.appDB()
							.findAllByWhere(News.class,
									"type = '" +  String.valueOf(mType).replace("'", "''") + "'",
									"time desc");
					if (news_list != null
							&& news_list.size() != 0) {
						LogUtil.debugI(TAG, "有数据"+ news_list.size());
						mList.addAll(news_list);
					}
				}catch (Exception e) {
					LogUtil.debugE(TAG, ""+ e.toString());
				}

			}

			@Override
			public void onPrepare() {
				LogUtil.debugI(TAG, "开始查询news数据");
			}

			@Override
			public void onFinish() {
				// The adapter is created only here, so refreshView does nothing until this has
				// run.
				mNewsAdapter = new UnewsAdapter(NewsListActivity.this, mList);
				news_listView.setAdapter(mNewsAdapter);
				if(mList.size()==0){
					news_none_notice.setVisibility(View.VISIBLE);
					news_listView.setVisibility(View.GONE);
				}else{
					news_none_notice.setVisibility(View.GONE);
					news_listView.setVisibility(View.VISIBLE);
				}
			}
		}).execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setLeftButtonTextAndListener("",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitlePane.getRightButton().setVisibility(View.INVISIBLE);
		// Sets the title and logs an analytics event for the three known types, again on every
		// onStart. Any other type keeps the default title and logs no event.
		if(mType.equals("UNEWS")){
			mTitlePane.setTitle("校园新闻");
			MobclickAgent.onEvent(this, "ID_CAMP_NEWS");
		}
		if(mType.equals("USERVER")){
			mTitlePane.setTitle("移动优惠");
			MobclickAgent.onEvent(this, "ID_CAMP_SERVICE");
		}
		if(mType.equals("news")){
			mTitlePane.setTitle("校园通知");
			MobclickAgent.onEvent(this, "ID_NOTICE");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the live mList to UschoolService under YOUHUI_UPDATE_READED.
		MessageHandlerList.sendMessage(UschoolService.class,
				UschoolService.YOUHUI_UPDATE_READED, mList);
	}
	
	/**
	 * UI刷新
	 */
	private void refreshView(){
		// Skips the refresh when the database or the adapter is not yet available.
		if((GaldatiaApplication.appDB()!=null)&&(mNewsAdapter!=null)){
			mList.clear();
			List<News> queryNotifys = GaldatiaApplication.appDB()
					.findAllByWhere(News.class,
							"type = '" + String.valueOf(mType).replace("'", "''") + "'",
							"time desc");
			if (queryNotifys != null && queryNotifys.size() != 0) {
				mList.addAll(queryNotifys);
			}
			if(mList.size()==0){
				news_none_notice.setVisibility(View.VISIBLE);
				news_listView.setVisibility(View.GONE);
			}else{
				news_none_notice.setVisibility(View.GONE);
				news_listView.setVisibility(View.VISIBLE);
			}
			mNewsAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case UPDATE_NEWSLIST_UI:
			LogUtil.debugI(TAG, "校园通知列表刷新执行了");
			refreshView();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked. 20 is the code NewsDetailActivity sets, and requestCode is
		// ignored.
		switch (resultCode) {
		case 20:
			LogUtil.debugI(TAG, "从Chat界面跳转到消息界面");
			mNewsAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	private void delNews(final News mNews) {
		// The loading dialog stays up until onFinish, after both the delete and the refresh.
		showLoadingDialog("正在删除聊天记录……");
		new AsyncDataLoader(new AsyncDataLoader.Callback() {

			@Override
			public void onStart() {
				GaldatiaApplication.appDB().deleteById(News.class,
						mNews.getId());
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
		// This screen also returns result code 20 to its own caller.
		setResult(20);
		news_none_notice = (LinearLayout) findViewById(R.id.news_none_notice);
		news_listView = (ListView) findViewById(R.id.news_list1);
		news_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final News mNew = mList.get(arg2);
				AlertDialog dialog = new AlertDialog.Builder(NewsListActivity.this)
						.setTitle("删除消息")
						.setItems(strs, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									delNews(mNew);
									break;
								default:
									break;
								}
							}
						}).create();
				dialog.show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
		news_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The intent is a field of this listener and is replaced on every click.
			Intent intent;
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				News mNews = mList.get(position);
				String str = mNews.getEventName();
				LogUtil.debugI(TAG, "noticeId和msgID" + str);
					// For example, "7,9,news" opens the detail URL for "7"; "7,9,other" opens the
					// discount WAP URL for "7" with the bottom bar shown. Any split that does not
					// give exactly three parts falls back to the detail URL built from the first
					// part.
					String[] strs = str.split(",");
					if(strs.length == 3){
						LogUtil.debugI(TAG, "跳转类型为=="+strs[2]);
						if(!"news".equals(strs[2])){
							String userId = GaldaTiaData.getUserData().getUserId();
							intent = new Intent(NewsListActivity.this,ShowNoticesActivity.class);
							intent.putExtra("url",UrlBank.getWapYouHui(userId, strs[0]));
							intent.putExtra(ShowNoticesActivity.ISSHOWBOTTOMBAR,true);
						}else{
							intent = new Intent(NewsListActivity.this,
									ShowNoticesActivity.class);
							intent.putExtra("url", "" +UrlBank.getUnewsDetailUrl(GaldaTiaData.getUserData().getUserId(),strs[0]));
						}
					}else{
						intent = new Intent(NewsListActivity.this,
								ShowNoticesActivity.class);
						intent.putExtra("url", "" +UrlBank.getUnewsDetailUrl(GaldaTiaData.getUserData().getUserId(),strs[0]));
					}
				intent.putExtra("bge", strs[0]);
				startActivityForResult(intent, 1);
				// The database is written only when the record still has unread items, so records
				// already read cause no update.
				if (mNews.getUnreadNum() != 0) {
					mNews.setUnreadNum(0);
					GaldatiaApplication.appDB().update(mNews);
				}
			}
		});
	}
	
}
