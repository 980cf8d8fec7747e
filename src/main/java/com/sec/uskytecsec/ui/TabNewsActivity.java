/*
 * Shows the message tab: a list of News rows read from the app database, leaving out types 'news',
 * 'UNEWS' and 'USERVER', which are reached only through the school_notice, school_newss and
 * school_server entries. init loads the list once through an AsyncDataLoader and installs the
 * NewsAdapter; after that, refreshView reloads mList in place and notifies the adapter. Each load
 * sums the unread counts and tells ConversationActivity to show or hide its tab badge. Taps open a
 * screen chosen by the row's type, long presses delete a row or clear a whole school category, and
 * handleMsg applies refresh, network and connection-state messages sent through
 * MessageHandlerList.
 */
package com.sec.uskytecsec.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.NewsAdapter;
import com.sec.uskytecsec.domain.NearUser;
import com.sec.uskytecsec.domain.News;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.task.XXAliveThread;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.MessageUtil;
import com.sec.uskytecsec.utility.PersistTool;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.SettingUtils;
import com.sec.uskytecsec.utility.SqlTextUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.umeng.common.Log;

import java.util.LinkedList;
import java.util.List;

public class TabNewsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * Message codes delivered to handleMsg; of these constants, only REFRESHVIEW, NET_STATE_FAIL,
	 * NET_STATE_SUCCESS, EXIT and CONNECTED_STATE have cases there.
	 */
	public static final int REFRESHVIEW = 11111234;
	private static final String TAG = "TabNewsActivity";
	public static final int UPDATE_UREADMSG = 1100;
	public static final int NET_STATE_FAIL = 1101;
	public static final int NET_STATE_SUCCESS = 1102;
	public static final int UPDATE_NEWS_CONTENT = 1103;
	public static final int UPDATE_NEWS_PUSH_CONTENT = 1104;
	public static final int UPDATE_NEWS_HELLO = 1105;
	public static final int DELELTE_NEWS_HELLO = 1106;
	public static final int UPDATE_NEWS_CHECK = 1107;
	public static final int CREATE_NEWS_CHECKUSERSUCCES = 1108;
	public static final int UPDATE_NEWS_INVITE = 1109;
	public static final int UPDATE_NEWS_NEWS = 1110;
	public static final int EXIT = 1111;
	public static final int LOADMSGUPDATENEWS = 1112;
	public static final int DEL_EVENT_NEWS = 1113;
	public static final int SET_MSCHOOL_NOTICENUM = 1114;
	public static final int SET_MSCHOOL_NEWSNUM = 1115;
	public static final int SET_CMCC_SERVERNUM = 1116;

	public static final int UPDATE_UNEWS_UNREADNUM = 1117;
	public static final int UPDATE_NOTICE_UNREADNUM = 1118;
	public static final int UPDATE_YOUHUI_UNREADNUM = 1119;

	public static final int CONNECTING_STATE = 1120;
	public static final int CONNECTED_STATE = 1121;
	public static final int RECONNECTION_STATE = 1122;

	private LinearLayout uschool_tab2_netbad_LL;

	/**
	 * Backing list shared with the adapter. Click and long-click handlers index it directly by
	 * list position, so it must stay in the same order the adapter shows.
	 */
	public LinkedList<News> mList = new LinkedList<News>();
	private NewsAdapter mNewsAdapter;
	/**
	 * Dialog items for a single row; only index 0 (delete) has an action, and picking index 1 just
	 * closes the dialog.
	 */
	private String[] strs = new String[] { "  删 除", "  取 消" };
	/**
	 * Dialog items for school category rows; index 0 clears the category and index 1 does nothing.
	 */
	private String[] delAllNews = new String[] { "  清 空", "  取 消" };
	private ListView uschool_tab2_news_LV;
	/**
	 * Set to false only by result code 21 in onActivityResult, which Android delivers before
	 * onResume, so that one resume skips its reload; onResume then sets it back to true.
	 */
	private boolean isRefresh = true;
	/**
	 * Width limit passed to the adapter, set in onCreate to 11/24 of the screen width.
	 */
	private int mMaxWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uschool_main_tab2);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Integer arithmetic: a 1080 px wide screen gives 1080*11/24 = 495, and 720 px gives 330.
		mMaxWidth = metric.widthPixels * 11 / 24;

		// The first-login flag triggers a single version check and is then cleared, so later
		// launches skip it.
		boolean isLoginFirst = PersistTool.getBoolean("Firt_Login", false);
		if (isLoginFirst) {
			SettingUtils.checkVersion(this, false);
			PersistTool.saveBoolean("Firt_Login", false);
		}
		MessageHandlerList.sendMessage(UschoolService.class, 10020);
		// Sets the current user id before anything else in this screen runs.
		Config.current_userId = GaldaTiaData.getUserData().getUserKey();

		MessageHandlerList.sendMessage(UschoolService.class, UschoolService.SETALIAS_TOJPUSH);
		// init must run before setListener, because setListener attaches listeners to the views
		// that init looks up.
		init();
		setListener();


	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so it also resets a connection-state title set by handleMsg back to
		// the plain title.
		mTitlePane.getLeftProgressBar().setVisibility(View.GONE);
		mTitlePane.getLeftButton().setVisibility(View.GONE);
		mTitlePane.getRightButton().setVisibility(View.GONE);
		mTitlePane.setTitle("信息树");
		
		}

	@Override
	public void onResume() {
		super.onResume();
		if (isRefresh) {
			refreshView();
		}
		isRefresh = true;
	}

	/**
	 * If the keep-alive thread reports mExit as true, starts a new one from create(), marks the
	 * app as in the foreground and clears notifications; any exception is printed and ignored.
	 */
	public void connect() {
		try {
			boolean mExit = XXAliveThread.getmAlive().mExit;
			Log.e("prirotec", "mExit<<" + mExit);
			if (mExit == true) {
				XXAliveThread.create().start();

				Config.setAppBackGroud(false);
				GaldatiaApplication.getInstance().clearNotifycation();


			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		uschool_tab2_netbad_LL = (LinearLayout) findViewById(R.id.uschool_tab2_netbad_LL);

		// The banner starts out matching Config.isnet_conected; after that, NET_STATE_FAIL and
		// NET_STATE_SUCCESS in handleMsg toggle it.
		if (Config.isnet_conected) {
			uschool_tab2_netbad_LL.setVisibility(View.GONE);
		} else {
			uschool_tab2_netbad_LL.setVisibility(View.VISIBLE);
		}
		uschool_tab2_news_LV = (ListView) findViewById(R.id.uschool_tab2_news_LV);

		new AsyncDataLoader(new AsyncDataLoader.Callback() {

			@Override
			public void onStart() {
				// A failed query is printed and leaves mList empty, so onFinish still builds the
				// adapter over an empty list and hides the badge.
				List<News> queryMessages = null;
				try {
					queryMessages = GaldatiaApplication.appDB()
							.findAllByWhere(
									News.class,
									"type != 'news' and type != 'UNEWS' and type != 'USERVER'",
									"time desc");

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (queryMessages != null && queryMessages.size() != 0) {
					mList.addAll(queryMessages);
				}
			}

			@Override
			public void onPrepare() {

			}

			@Override
			public void onFinish() {

				// onFinish relies on mList having been filled by onStart. Creating mNewsAdapter
				// here is also what lets refreshView start working, because it returns early while
				// the adapter is null.
				mNewsAdapter = new NewsAdapter(TabNewsActivity.this, mList,
						uschool_tab2_news_LV, mMaxWidth);

				uschool_tab2_news_LV.setAdapter(mNewsAdapter);
				// Sums unread counts across rows. For example, counts of 2, 0 and 3 send
				// NEWS_BUBBLE_TAB2 with 5, while an all-zero total sends NEWS_BUBBLE_TAB2_HIDE.
				int num = 0;
				for (News news : mList) {
					num += news.getUnreadNum();
				}
				if (num != 0) {
					MessageHandlerList.sendMessage(ConversationActivity.class,
							ConversationActivity.NEWS_BUBBLE_TAB2, num);
				} else {
					MessageHandlerList.sendMessage(ConversationActivity.class,
							ConversationActivity.NEWS_BUBBLE_TAB2_HIDE);
				}

			}
		}).execute();
		uschool_tab2_news_LV.setOnItemClickListener(this);

	}

	private void setListener() {
		uschool_tab2_netbad_LL.setOnClickListener(this);
		uschool_tab2_news_LV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.debugI(TAG, "长按点击事件执行,位置是==" + position);
				final News mNew = mList.get(position);
				// School category rows stand for whole groups of hidden rows, so they get a
				// clear-all dialog; every other row gets a single-delete dialog.
				if ("school_notice".equals(mNew.getType())
						|| "school_newss".equals(mNew.getType())
						|| "school_server".equals(mNew.getType())) {
					new AlertDialog.Builder(TabNewsActivity.this)
							.setTitle("清空内容")
							.setItems(delAllNews,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												delAllNews(mNew);
											}

										}
									}).create().show();

				}

				else {
					new AlertDialog.Builder(TabNewsActivity.this)
							.setTitle("删除消息")
							.setItems(strs,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												delNews(mNew);
											}

										}
									}).create().show();
				}
				// Returning true consumes the long press, so onItemClick does not also fire for
				// it.
				return true;
			}
		});
	}

	/**
	 * Deletes every stored row of the type hidden behind the chosen category row: school_notice
	 * maps to 'news', school_newss to 'UNEWS' and school_server to 'USERVER'. The category row
	 * itself is not deleted here.
	 */
	private void delAllNews(final News mNew) {
		new AsyncDataLoader(new AsyncDataLoader.Callback() {

			@Override
			public void onStart() {

				if ("school_notice".equals(mNew.getType())) {

					GaldatiaApplication.appDB().deleteByWhere(News.class,
							" type= 'news'");
				}
				if ("school_newss".equals(mNew.getType())) {

					GaldatiaApplication.appDB().deleteByWhere(News.class,
							" type= 'UNEWS'");
				}
				if ("school_server".equals(mNew.getType())) {

					GaldatiaApplication.appDB().deleteByWhere(News.class,
							" type= 'USERVER'");
				}
			}

			@Override
			public void onPrepare() {
				showLoadingDialog("正在清空内容……");

			}

			@Override
			public void onFinish() {

				// The refresh comes before the dialog is dismissed, so the list already shows the
				// new contents when the loading dialog closes.
				refreshView();
				cancelLoadingDialog();

			}
		}).execute();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * The loading dialog is shown here, before execute, because this loader's onPrepare is empty;
	 * onFinish dismisses it.
	 */
	private void delNews(final News mNews) {
		showLoadingDialog("正在删除聊天记录……");
		new AsyncDataLoader(new AsyncDataLoader.Callback() {

			@Override
			public void onStart() {

				// For chat rows the receiver id is the other party or room, and it selects both
				// the messages to delete and the media folders to remove.
				final String userId = mNews.getReceiverId();

				GaldatiaApplication.appDB().deleteById(News.class,
						mNews.getId());
				// Only 'chat' and 'chatRoom' rows also lose their SecMessage history and stored
				// images and voice files; other types lose just the News row.
				if (mNews.getType().equals("chat")
						|| mNews.getType().equals("chatRoom")) {
					GaldatiaApplication.appDB().deleteByWhere(
							SecMessage.class,
							SqlTextUtil.delChatMsgs(GaldaTiaData.getUserData()
									.getUserId(), userId, mNews.getType()));
					ImageUtil.delChatImagePath(userId);
					ImageUtil.delChatVoicePath(userId);
				}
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

	/**
	 * Chooses a target screen by the row's type and always uses request code 1. 'message',
	 * 'delMembers' and 'cancelEvent' are tested in separate ifs outside the else-if chain, but
	 * because msgType can equal only one literal, at most one screen starts. A row whose type
	 * matches nothing opens no screen, yet its unread count is still cleared below.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		LogUtil.debugI(TAG, "当前的点击位置==" + position);
		News mNews = mList.get(position);
		LogUtil.debugI(TAG, "点击的消息位置及消息类型" + position + ";"
				+ mNews.getUserName() + ";" + mNews.getContent());
		String msgType = mNews.getType();
		LogUtil.debugI(TAG, "这条消息的类型是==" + msgType);
		if ("check".equals(msgType)) {

			Intent intent = new Intent(this, EventCheckActivity.class);
			intent.putExtra("eventId", mNews.getEventId());
			intent.putExtra("event_image", ""
					+ mNews.getEventPhoto());
			intent.putExtra("event_time", "" + mNews.getTime());
			intent.putExtra("event_content", ""
					+ mNews.getContent());
			intent.putExtra("userId", mNews.getUserId());
			intent.putExtra("event_name", ""
					+ mNews.getEventName());
			// A remark name set for the user takes priority, and the sender's own name is used
			// when there is none. The fans, like, delMembers and cancelEvent branches use the same
			// fallback.
			String name = RemarkService.getMarkName(mNews.getUserId());
			if (TextUtils.isEmpty(name)) {
				name = mNews.getUserName();
			}
			intent.putExtra("userName", name);
			intent.putExtra("userPhoto", mNews.getUserPhoto());
			startActivityForResult(intent, 1);

		} else if ("chat".equals(msgType)) {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("recieverId", "" + mNews.getReceiverId());
			intent.putExtra("chatType", "chat");
			intent.putExtra("chatName", mNews.getUserName());
			intent.putExtra("chatPhoto", mNews.getUserPhoto());
			intent.putExtra("chat_id", mNews.getChatId());
			LogUtil.debugI("chatId", "点对点跳转聊天的chaid=" + mNews.getChatId());
			startActivityForResult(intent, 1);
		} else if ("chatRoom".equals(msgType)) {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("recieverId", "" + mNews.getReceiverId());
			LogUtil.debugI(TAG, "活动的id==" + position + ";" + mNews.getReceiverId());
			intent.putExtra("chatType", "chatRoom");
			// Group chats ('chatRoom' and 'class') take their title and photo from the event,
			// while one-to-one chat takes them from the user.
			intent.putExtra("chatName", mNews.getEventName());
			intent.putExtra("chatPhoto", mNews.getEventPhoto());
			intent.putExtra("chat_id", mNews.getChatId());
			LogUtil.debugI("chatId", "群聊跳转聊天的chaid=" + mNews.getChatId());
			startActivityForResult(intent, 1);

		} else if ("class".equals(msgType)) {


			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("recieverId", "" + mNews.getReceiverId());
			LogUtil.debugI(TAG, "活动的id==" + position + ";" + mNews.getReceiverId());
			intent.putExtra("chatType", "class");
			intent.putExtra("chatName", mNews.getEventName());
			intent.putExtra("chatPhoto", mNews.getEventPhoto());
			intent.putExtra("chat_id", mNews.getChatId());
			LogUtil.debugI("chatId", "群聊跳转聊天的chaid=" + mNews.getChatId());
			startActivityForResult(intent, 1);
		} else if ("fans".equals(msgType)) {
			// Builds a minimal NearUser from the row, keyed by the receiver id, with blank
			// easyword and attention fields for UserDetailActivity.
			NearUser user = new NearUser();
			Intent intent = new Intent(this, UserDetailActivity.class);
			user.setUserId(mNews.getReceiverId());
			LogUtil.debugI(TAG, mNews.getUserId() + ";;;;"
					+ mNews.getReceiverId());
			String name = RemarkService.getMarkName(mNews.getReceiverId());
			if (TextUtils.isEmpty(name)) {
				name = mNews.getUserName();
			}
			user.setUserName(name);
			user.setPhoto(mNews.getUserPhoto());
			LogUtil.debugI(TAG, "关注界面--该用户是否关注" + mNews.getUserPhoto());
			user.setEasyword("");
			user.setIsAttention("");
			LogUtil.debugI(TAG, "是否已经关注" + mNews.getEventName());
			Bundle bundle = new Bundle();
			StaticValues.preActivity = "TabNewsActivity";
			bundle.putBundle("bd", bundle);
			intent.putExtra("user", user);
			startActivityForResult(intent, 1);
		} else if ("like".equals(msgType)) {
			NearUser user = new NearUser();
			Intent intent = new Intent(this, UserDetailActivity.class);
			user.setUserId(mNews.getReceiverId());
			LogUtil.debugI(TAG, mNews.getUserId() + ";;;;"
					+ mNews.getReceiverId());
			String name = RemarkService.getMarkName(mNews.getReceiverId());
			if (TextUtils.isEmpty(name)) {
				name = mNews.getUserName();
			}
			user.setUserName(name);
			user.setPhoto(mNews.getUserPhoto());
			LogUtil.debugI(TAG, "关注界面--该用户是否关注" + mNews.getUserPhoto());
			user.setEasyword("");
			user.setIsAttention("");
			LogUtil.debugI(TAG, "是否已经关注" + mNews.getEventName());
			Bundle bundle = new Bundle();
			StaticValues.preActivity = "TabNewsActivity";
			bundle.putBundle("bd", bundle);
			intent.putExtra("user", user);
			startActivityForResult(intent, 1);
		} else if ("android_user".equals(msgType)) {
			Intent intent;
			// Rows from the id "galdatia_android_id" open feedback; other android_user rows open a
			// detail screen. That detail screen receives the event id as its photo and the event
			// photo as its big photo.
			if (mNews.getUserId().equals("galdatia_android_id")) {
				intent = new Intent(this, FeedBackActivity.class);
			} else {
				intent = new Intent(this, NewsDetailActivity.class);
				intent.putExtra("NEWSDETAIL_TITLE",
						"" + mNews.getUserName());
				intent.putExtra("NEWSDETAIL_CONTENT",
						mNews.getContent());
				intent.putExtra("NEWSDETAIL_TIME",
						mNews.getTime());
				intent.putExtra("NEWSDETAIL_PHOTO",
						mNews.getEventId());
				intent.putExtra("NEWSDETAIL_BIGPHOTO",
						mNews.getEventPhoto());
			}
			startActivityForResult(intent, 1);

		} else if ("addMembers".equals(msgType)) {
			Intent intent = new Intent(this, ActionActivity.class);
			intent.putExtra("eventId", mNews.getEventId());
			startActivityForResult(intent, 1);
		} else if ("invite".equals(msgType)) {
			Intent intent = new Intent(this, InviteDetailActivity.class);
			intent.putExtra("eventId", "" + mNews.getEventId());
			intent.putExtra("recId", "" + mNews.getUserId());
			intent.putExtra("status", "2");
			startActivityForResult(intent, 1);
		}

		else if ("school_notice".equals(msgType)) {
			Intent intent = new Intent(this, NoticesListActivity.class);
			startActivityForResult(intent, 1);

		} else if ("school_newss".equals(msgType)) {
			Intent intent = new Intent(this, UNewsListActivity.class);
			startActivityForResult(intent, 1);

		} else if ("school_server".equals(msgType)) {
			Intent intent = new Intent(this, NewsListActivity.class);
			intent.putExtra("type", "USERVER");
			startActivityForResult(intent, 1);

		}

		if ("message".equals(msgType)) {
			Intent intent = new Intent(this, ShowInfoListActivity.class);
			intent.putExtra("chatId", mNews.getChatId());
			intent.putExtra("userName", mNews.getUserName());
			startActivityForResult(intent, 1);
		}

		if ("delMembers".equals(msgType)) {
			Intent intent = new Intent(this, ActionNoticeDetail.class);
			intent.putExtra("name", "" + mNews.getEventName());
			String userId = mNews.getUserId();
			String name = RemarkService.getMarkName(userId);
			if (TextUtils.isEmpty(name)) {
				name = mNews.getUserName();
			}
			intent.putExtra("detail", "您被" + name + "移出本活动");
			startActivityForResult(intent, 1);
		}
		if ("cancelEvent".equals(msgType)) {
			Intent intent = new Intent(this, ActionNoticeDetail.class);
			intent.putExtra("name", "" + mNews.getEventName());
			String userId = mNews.getUserId();
			String name = RemarkService.getMarkName(userId);
			if (TextUtils.isEmpty(name)) {
				name = mNews.getUserName();
			}
			intent.putExtra("detail", "本活动已被" + name + "解散");
			startActivityForResult(intent, 1);
		}

		// The unread count is zeroed on the shared object and saved to the database. The badge
		// total only changes on the next refreshView, for example on resume.
		if (mNews.getUnreadNum() != 0) {
			mNews.setUnreadNum(0);
			GaldatiaApplication.appDB().update(mNews);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 21 has an effect: it suppresses the reload in the next onResume. Code
		// 20 only logs.
		switch (resultCode) {
		case 20:
			LogUtil.debugI(TAG, "从Chat界面跳转到消息界面");
			break;

		case 21:
			isRefresh = false;
			break;

		default:
			break;
		}
	}


	private void refreshView() {
		LogUtil.debugI(TAG, "刷新界面----------------");
		// Does nothing while the database or the adapter is missing; in particular, it is a no-op
		// until init's loader has created the adapter.
		if (GaldatiaApplication.appDB() != null && mNewsAdapter != null) {

			// Unlike init, this clears and refills mList on the calling thread, reusing the same
			// list object so the adapter's reference stays valid.
			mList.clear();
			List<News> queryMessages = GaldatiaApplication.appDB()
					.findAllByWhere(
							News.class,
							"type != 'news' and type != 'UNEWS' and type != 'USERVER'",
							"time desc");
			if (queryMessages != null && queryMessages.size() != 0) {
				mList.addAll(queryMessages);
			}

			int num = 0;
			for (News item : mList) {
				num += item.getUnreadNum();
			}
			if (num != 0) {
				MessageHandlerList.sendMessage(ConversationActivity.class,
						ConversationActivity.NEWS_BUBBLE_TAB2, num);
			} else {
				MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.NEWS_BUBBLE_TAB2_HIDE);
			}
			mNewsAdapter.notifyDataSetChanged();

		}
	}


	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case REFRESHVIEW:
			refreshView();
			break;

		// Shows or hides the bad-network banner as the network state changes.
		case NET_STATE_FAIL:
			uschool_tab2_netbad_LL.setVisibility(View.VISIBLE);

			break;
		case NET_STATE_SUCCESS:
			uschool_tab2_netbad_LL.setVisibility(View.GONE);

			break;
		case EXIT:
			exit();
			break;

		// Numeric codes 1110015 and 1110029 both trigger a full reload.
		case 1110015:
			refreshView();
			break;

		case 1110029:
			LogUtil.debugI(TAG, "从Chat界面跳转到消息界面");

			refreshView();

			break;
		// Codes 1110030, 1110031 and 1110032, together with CONNECTED_STATE, switch the title
		// between connecting, plain and not-connected text. Only CONNECTED_STATE also hides the
		// left progress bar.
		case 1110030:

			mTitlePane.setTitle("信息树(连接中)");
			break;
		case CONNECTED_STATE:

			mTitlePane.getLeftProgressBar().setVisibility(View.GONE);
			mTitlePane.setTitle("信息树");
			break;
		case 1110031:

			mTitlePane.setTitle("信息树");
			break;
		case 1110032:

			mTitlePane.setTitle("信息树(未连接)");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Tapping the bad-network banner hands off to MessageUtil.setNet.
		case R.id.uschool_tab2_netbad_LL:

			MessageUtil.setNet(this);
			break;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared list on teardown.
		mList.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A second back press within two seconds exits the app
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The comparison is strictly greater than 2000 ms. A first press at 10000 ms shows the
			// toast and stores the time; a second press at 11500 ms (1500 apart) exits, while one
			// at 12500 ms shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(TabNewsActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				exit();
			}
			// Consumes every back press, so the default back handling never runs on this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared by the EXIT message and the double back press. It sends code 11000 without a target
	 * class, asks UschoolService to run DESTROY_MAP, then finishes this activity.
	 */
	private void exit() {

		MessageHandlerList.sendMessage(11000);
		MessageHandlerList.sendMessage(UschoolService.class,
				UschoolService.DESTROY_MAP);
		finish();
	}
}
