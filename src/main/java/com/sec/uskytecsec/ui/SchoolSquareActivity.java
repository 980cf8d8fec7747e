/*
 * Runs a two-page screen: page 0 is a feed of StudentSquare posts under a header with the user's
 * profile, background and praise, comment and post counts, and page 1 is a paged, filterable list
 * of TalkingInfo items. Both lists first show rows cached in the local database and then ask the
 * server through RequestServerData. A first page replaces the rows, a later page is appended, and
 * an unfiltered talking first page is written back to the cache. The talking filter lives in
 * condition, isAll, mIndex, mVersion and schoolId_Roaming, each paired with a pre* copy: a pick
 * saves the old values before requesting, a failed first-page request restores them, and
 * mTalkingListViewStopRefresh commits the new ones after success. Unread comment and praise flags
 * from SharedPreferences colour the header icons and decide whether ConversationActivity shows its
 * tab bubble, while handleMsg patches single items or reloads a list by message code.
 */
package com.sec.uskytecsec.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.SelectGridAdapter;
import com.sec.uskytecsec.adapter.SqaureAdapter;
import com.sec.uskytecsec.adapter.TalkingThingListAdapter;
import com.sec.uskytecsec.domain.CommentNotice;
import com.sec.uskytecsec.domain.Praise;
import com.sec.uskytecsec.domain.SelectInfo;
import com.sec.uskytecsec.domain.SelectType;
import com.sec.uskytecsec.domain.StudentSquare;
import com.sec.uskytecsec.domain.TalkingInfo;
import com.sec.uskytecsec.domain.UserInfo;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.StudentSquareParser;
import com.sec.uskytecsec.parser.TalkingParser;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.FilterFactory;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.UserData;
import com.sec.uskytecsec.utility.UserInfoLoadUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXTextUtils;
import com.sec.uskytecsec.view.FilterPopWindow;
import com.sec.uskytecsec.view.TitlePane;
import com.sec.uskytecsec.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生之圈主页Activity
 * 
 */
public class SchoolSquareActivity extends BaseActivity {
	/**日志控制*/
	private static final String TAG = "SchoolSquareActivity";

	/**请求码*/
	protected static final int REQUESTCODE_ACTION = 0xc9;

	/**
	 * Created in setTitleBar, which onCreate runs before setForegroundView so that both pages can
	 * be inflated; initDynamic fetches it again.
	 */
	private LayoutInflater mInflater;

	/** 动态滚轮页 */
	private ViewPager mViewPager;

	/** 第一页 动态主界面 */
	private View mDynamicView;

	/** 第二页 访谈界面 */
	private View mInterView;

	/** 正在讨论列表 */
	private XListView mTalkingListView;

	/** 正在讨论数据适配器 */
	private TalkingThingListAdapter mTalkingAdapter;

	/** 说事儿加载进度条 */
	private ProgressBar mProLoding;

	/**
	 * Set to 0 or 1 by a filter pick, matching the grid the pick came from.
	 */
	private int currInterView = -1;

	/** 筛选弹出层(访谈) */
	private  FilterPopWindow fpwInterViewTion;

	/** 滚轮页面集合 */
	private ArrayList<View> mViewPagerSub = new ArrayList<View>();

	/** 条件 */
	private int condition = 0;

	/** 先前条件 */
	private int preCondition = 0;

	/** 版本号 */
	private String mVersion = "0";

	/** 先前版本号 */
	private String preVersion = mVersion;

	/**
	 * userBgOptions:个人背景
	 */
	DisplayImageOptions userBgOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.background_01)
			.showImageForEmptyUri(R.drawable.background_01)
			.showImageOnFail(R.drawable.background_01).cacheInMemory(true)
			.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();

	/**
	 * Shared by the header taps and the post button on the square page; each listener overwrites
	 * it just before its startActivity call.
	 */
	private Intent intent = null;

	/** 动态 下拉列表 */
	private XListView mListView;
	private View loadMore;
	private TextView loadMore_tv;
	private ProgressBar load_more_PB;
	private boolean isAdapter = false;
	private boolean isShowLoadmore = false;
	/**
	 * Sent as pageSize on every talking request, first page or later; the square feed asks for 30
	 * instead.
	 */
	private String size_talking = "25";
	/**
	 * Read once when the activity object is built. An empty value makes the filter popup hide the
	 * top grid, and the value is passed on to the detail screen.
	 */
	private String schoolId = GaldaTiaData.getUserData().getSchoolId();
	/**
	 * Backing list of the talking page, shared with mTalkingAdapter: cached database rows are
	 * added at start-up, a first-page answer clears and refills it, and load-more appends to it.
	 */
	private ArrayList<TalkingInfo> firstList = new ArrayList<TalkingInfo>();
	/**
	 * Sent as userId on every talking request.
	 */
	private String userId = GaldaTiaData.getUserData().getUserId();
	/**
	 * School picked in AllSchoolListActivity (result code 300). While it is non-empty, CONDITION
	 * requests send type 0 plus this schoolId instead of the condition; a normal filter pick
	 * empties it.
	 */
	private String schoolId_Roaming = ""; // 学校ID
	/**
	 * Rollback copy that callback_Talking restores on failure; mTalkingListViewStopRefresh
	 * overwrites it with the current value after success.
	 */
	private String preSchool_Roaming = schoolId_Roaming;
	/**
	 * Talking page index: a new filter or a committed refresh sets it to 0, and each load-more
	 * adds one. mPreIndex holds the value that a failed request rolls back to.
	 */
	private int mIndex = 0;// 索引
	private int mPreIndex = 0;
	/**
	 * Sent as firstLoad on the first talking request only, first page or load-more, because
	 * isInterView is cleared once it has been sent.
	 */
	String wallFirstLoad = UserData.getUserConfig().getWallFirstLoad();
	// 防止重复发起刷新请求
	private boolean refreshFlag = true;
	/** 标识是否是访谈 */
	private boolean isInterView = true;
	/**
	 * 0 or 1 value sent as isAll. onCreate derives it from the menu and wall config, a filter pick
	 * sets it to the grid index, and each server answer overwrites it. It also decides which
	 * filter grid gets the current condition marked.
	 */
	private int isAll;
	/** 筛选前的isAll，请求失败时恢复 */
	private int preIsAll;
	
	/** 无人评论提醒  */
	public static final int NONE_COMMENT_NOTICE = 191104;
	/** 更新评论提醒信息 */
	public static final int UPDATE_COMMENT_NOTICE = 191103;
	/** 提醒数据更新 */
	public static final int UPDATE_NEWSFEED_NOTIFY = 191019;
	public static final int READED_NEWSFEED_NOTIFY = 191020;
	/** 更新动态列表的赞数据 */
	public static final int UPDATE_LIST_NEWSFEED = 191102;
	public static final int UPDATE_LIST_PRAISES = 191104;
	/** 刷新动态列表 */
	public static final int UPDATE_NEWSFEED_LIST = 191109;
	/**  获取个人信息*/
	public static final int GET_USER_INFO = 191105;
	/**  获取个人背景*/
	public static final int GET_BACKGROUND_INFO = 191106;
	/** 获取赞评数据的显示 */
	public static final int GET_PRAISE_COMMTENTS_SQUARE_INFO = 191107;
	/**  设置个人信息*/
	public static final int SET_USER_INFO = 191108;
	/** 学生圈头部视图 */
	private View Headview;
	/**
	 * Header views, all found inside Headview by initDynamic; setQuareHeadData(int, ...) and
	 * setBackGround fill them.
	 */
	private TextView title_star;
	private TextView nickname;
	private TextView signature;
	private ImageView head_photo;
	private ImageView rl_pic_bg;
	private ImageView sex;
	/** 学生圈头部数据展示  */
	private LinearLayout quare_head_good_ly,quare_head_say_ly;
	/**
	 * Icons that switch between a highlighted and a plain drawable according to the unread praise
	 * and comment flags.
	 */
	private ImageView quare_head_good_iv,quare_head_say_iv;
	/**
	 * Count labels in the header; setQuareHeadData(String, ...) shows any value above 99 as 99+.
	 */
	TextView quare_head_good_total,quare_head_quare_total,quare_head_say_total;
	/** 个人信息  */
	private UserInfo userInfo;
	/** sharedpreference对象 */
	private SharedPreferences mPreference = null;
	/**
	 * Passed with each tapped item to SqureDetailActivity.
	 */
	private String schoolName;
	
	/**
	 * handleMsg answers this code by building a new talking adapter over firstList, stopping both
	 * list animations and hiding the progress bar.
	 */
	protected static final int SQURELIST_UPDATE = 0xC05;
	protected static final int UPDATE_LIST_SQURE = 0xC06;
	/**
	 * Grid index of the last filter pick (1 top, 0 bottom). onActivityResult reuses it as isAll
	 * when a school comes back.
	 */
	private int mCurGrid;
	/**
	 * Unread comment and praise flags read by displayUnreadCommentNotices. They gate the header
	 * taps, and the tab bubble in ConversationActivity is hidden only when both are false.
	 */
	boolean isUnreadnum,isUnreadPraise;
	
	/**
	 * Params object that getSchoolSquare and getMoreSchoolSquare write pageIndex, version and
	 * pageSize into. getQuareHeadData reassigns it from GaldaTiaData.getDefaultParams().
	 */
	AjaxParams defaultParams = GaldaTiaData.getInstance().getDefaultParams();
	// 我的说事请求访问接口
	AjaxCallBack<String> callback_MyTalking = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			LogUtil.debugI(
					"wodeshuoshi",
					errorNo + "*" + "我的说事儿信息" + "*"
							+ strMsg);
			UiUtil.showSadToast("网络不给力");
			// After a failure, load-more stays enabled only if earlier rows are still on screen.
			if (firstList.size() != 0) {
				mTalkingListView.setPullLoadEnable(true);
			} else {
				mTalkingListView.setPullLoadEnable(false);
			}
			// 为取消筛选失败显示数据做准备
			isAll = preIsAll;
			condition = preCondition;
			mIndex = mPreIndex;
			mVersion = preVersion;
			mTalkingListView.stopRefresh();
			refreshFlag = true;
		}

		@Override
		public void onSuccess(String t) {
			LogUtil.debugI("wodeshuoshi", t + "");
			LogUtil.debugI(
					"talking888", t + "");
			// getIsAll reads the reply's isAll first; the parser's third entry then overwrites it,
			// with an empty string giving 0.
			isAll = getIsAll(t);
			try {
				// TalkingParser returns three entries: index 0 the items, 1 the version string for
				// the next page and 2 the isAll string.
				List<Object> olist = new TalkingParser().parseJSON(t);
				@SuppressWarnings("unchecked")
				List<TalkingInfo> list = (List<TalkingInfo>) olist.get(0);
				mVersion = (String) olist.get(1);
				String strIsAll = (String) olist.get(2);
				if (TextUtils.isEmpty(strIsAll)) {
					isAll = 0;
				} else {
					isAll = Integer.parseInt(strIsAll);
				}
				// A non-empty page replaces firstList and scrolls to the top; an empty one clears
				// the list, turns load-more off and shows a no-result toast.
				if (list != null && list.size() != 0) {
					firstList.clear();
					LogUtil.debugI("wodeshuoshi",
							"myTalkingList==" + firstList.size() + "");
					firstList.addAll(list);
					LogUtil.debugI("wodeshuoshi", "condition==" + condition
							+ "集合==" + firstList.size() + "");
					mTalkingListView.setPullLoadEnable(true);
					mTalkingListView.setSelection(0);
				} else {
					UiUtil.showSadToast("对不起，没有您想要的结果");
					firstList.clear();
					mTalkingListView.setPullLoadEnable(false);
					mTalkingAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached even after a JSONException, so refreshFlag is set back and the new filter
			// state is committed either way.
			mTalkingListViewStopRefresh();
		}
	};

	/**
	 * Load-more answer for MYTHING, appending to firstList. On failure only mIndex is rolled back,
	 * because load-more never changes the filter.
	 */
	private AjaxCallBack<String> mMyThingLoadMore = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			LogUtil.debugI(
					"wodeshuoshi",
					errorNo + "*" + "我的说事儿信息" + "*"
							+ strMsg);
			UiUtil.showSadToast("网络不给力");
			mIndex = mPreIndex;
			mTalkingListView.stopLoadMore();
		}

		@Override
		public void onSuccess(String t) {
			isAll = getIsAll(t);
			try {
				List<Object> olist = new TalkingParser().parseJSON(t);
				@SuppressWarnings("unchecked")
				List<TalkingInfo> list = (List<TalkingInfo>) olist.get(0);
				mVersion = (String) olist.get(1);
				String strIsAll = (String) olist.get(2);
				if (TextUtils.isEmpty(strIsAll)) {
					isAll = 0;
				} else {
					isAll = Integer.parseInt(strIsAll);
				}
				if (list != null && list.size() != 0) {
					firstList.addAll(list);
					mTalkingAdapter.notifyDataSetChanged();
				} else {
					UiUtil.showSadToast("没有更多内容了");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mTalkingListView.stopLoadMore();
		}
	};

	/**
	 * Load-more answer for CONDITION. Unlike mMyThingLoadMore, it keeps the isAll from getIsAll
	 * and ignores the parser's third entry.
	 */
	private AjaxCallBack<String> mTypeConditionLoadMore = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			LogUtil.debugI(
					"talking",
					errorNo + "*" + "同学说事儿信息" + "*"
							+ strMsg);
			UiUtil.showSadToast("网络不给力");
			mIndex = mPreIndex;
			mTalkingListView.stopLoadMore();
		}

		@Override
		public void onSuccess(String t) {
			LogUtil.debugI("talking1", "t=" + t);
			isAll = getIsAll(t);
			try {
				List<Object> olist = new TalkingParser().parseJSON(t);
				@SuppressWarnings("unchecked")
				List<TalkingInfo> list = (List<TalkingInfo>) olist.get(0);
				mVersion = (String) olist.get(1);
				if (list != null && list.size() != 0) {
					firstList.addAll(list);
					mTalkingAdapter.notifyDataSetChanged();
				} else {
					UiUtil.showSadToast("没有更多内容了");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mTalkingListView.stopLoadMore();
		}
	};

	/**
	 * First-page answer for CONDITION requests made at start-up, on pull-to-refresh, after a
	 * filter pick, on message 1110027 and after a school comes back from AllSchoolListActivity.
	 */
	private AjaxCallBack<String> callback_Talking = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Hides the progress bar shown by loadingTalking before any other work, on failure as
			// on success.
			unLoadingTalking();
			LogUtil.debugI(
					"talking",
					errorNo + "*" + "同学说事儿信息" + "*"
							+ strMsg);
			UiUtil.showSadToast("网络不给力");
			if (firstList.size() != 0) {
				mTalkingListView.setPullLoadEnable(true);
			} else {
				mTalkingListView.setPullLoadEnable(false);
			}
			// 为取消筛选失败显示数据做准备
			isAll = preIsAll;
			condition = preCondition;
			mIndex = mPreIndex;
			mVersion = preVersion;
			// Also restores the roaming school, which only CONDITION requests change.
			schoolId_Roaming = preSchool_Roaming;
			mTalkingListView.stopRefresh();
			refreshFlag = true;
		}
		@Override
		public void onSuccess(String t) {
			unLoadingTalking();
			LogUtil.debugI("talking", t + "");
			isAll = getIsAll(t);
			try {
				List<Object> olist = new TalkingParser().parseJSON(t);
				@SuppressWarnings("unchecked")
				final List<TalkingInfo> list = (List<TalkingInfo>) olist.get(0);
				mVersion = (String) olist.get(1);
				String strIsAll = (String) olist.get(2);
				if (TextUtils.isEmpty(strIsAll)) {
					isAll = 0;
				} else {
					isAll = Integer.parseInt(strIsAll);
				}
				if (list != null && list.size() != 0) {
					firstList.clear();
					LogUtil.debugI("talking",
							"fistList==" + firstList.size() + "");
					firstList.addAll(list);
					LogUtil.debugI("talking", "condition==" + condition
							+ "集合==" + firstList.size() + "");
					mTalkingListView.setPullLoadEnable(true);
					mTalkingListView.setSelection(0);
					// 只有全部年级、全部学校、全部类型的数据才需要保存在本地数据库中
					if (condition == 0) {
						// Replaces the whole TalkingInfo table with this page through
						// AsyncDataLoader, so setData shows it on the next start; a row that fails
						// to save is skipped.
						new AsyncDataLoader(new AsyncDataLoader.Callback() {
							@Override
							public void onPrepare() {
							}
							@Override
							public void onStart() {
								GaldatiaApplication.appDB().deleteByWhere(
										TalkingInfo.class, null);
								for (TalkingInfo talkingInfo : list) {
									try {
										GaldatiaApplication.appDB().save(talkingInfo);
									} catch (Exception e) {
									}
								}
							}
							@Override
							public void onFinish() {

							}
						}).execute();
					}
				} else {
					UiUtil.showSadToast("对不起，没有您想要的结果");
					firstList.clear();
					mTalkingListView.setPullLoadEnable(false);
					mTalkingAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mTalkingListViewStopRefresh();
		}
	};

	/**
	 * Backing list of the square feed. getSquareData fills it from the StudentSquare table, then
	 * server answers replace or extend it.
	 */
	private List<StudentSquare> mList;
	private SqaureAdapter sqaureAdapter;
	/**
	 * Square page index: a refresh sets it to 0, load-more adds one, and a failed load-more takes
	 * that step back.
	 */
	private int page = 0;
	/**
	 * Sent as version on square requests; only getMoreSchoolSquare updates it, from the reply's
	 * version field.
	 */
	private long timestamp = 0;
	
	
	/**
	 * Order matters: setTitleBar creates mInflater and the title pane, setForegroundView builds
	 * both pages and their adapters, setData loads the cache and asks the server, and setListener
	 * needs mListView and the header views made by initDynamic.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_circle);
		String wall = UserData.getUserConfig().getWall();
		LogUtil.debugI("talking", "the  first wall===" + wall);
		String menu = UserData.getUserConfig().getMenu();
		LogUtil.debugI("talking", "menu========" + menu);
		// Menu 2 takes isAll from the wall config (for example, wall "1" gives 1), menu 1 forces 1
		// and menu 0 forces 0. Any other menu value leaves the field default of 0.
		if ("2".equals(menu)) {
			isAll = Integer.parseInt(wall);
		} else if ("1".equals(menu)) {
			isAll = 1;
		} else if ("0".equals(menu)) {
			isAll = 0;
		}
		// Seeds the rollback copy so that a failed first request restores this same value.
		preIsAll = isAll;

		setTitleBar();
		setForegroundView();
		setData();
		getNetState();
		setListener();

	}
	
	private void setListener() {
		quare_head_say_ly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the unread comment list only while comments are unread, and hides the tab
				// bubble if no praises are unread either.
				if(isUnreadnum){	
					intent = new Intent(SchoolSquareActivity.this,UnReaderSquareActivity.class);
					startActivity(intent);
					if(!isUnreadPraise){
						MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.SQURE_BUBBLE_TAB4_HIDE);
					}
				}
				
				
			}
		});
		/**
		 * 未读赞评数
		 * */
		quare_head_good_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogUtil.debugI("SchoolSquareActivity", "PraiseLineLayout");
				if(isUnreadPraise){
					intent = new Intent(SchoolSquareActivity.this,UnReaderPraisesActivity.class);
					startActivity(intent);
					if(!isUnreadnum){
						MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.SQURE_BUBBLE_TAB4_HIDE);
					}
				}
				
			}
		});
		// Pull-to-refresh asks for square page 0 again; both refresh and load-more also reload the
		// header counts.
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 0;

				getSchoolSquare(page, timestamp);
				getQuareHeadData();

			}
			@Override
			public void onLoadMore() {
				// The page is raised before the request; getMoreSchoolSquare lowers it again if
				// the request fails and no refresh has reset it meanwhile.
				++page;
				
				getMoreSchoolSquare(page, timestamp); 
				getQuareHeadData();

			}
		});
		
	}
	/**
	 * 同学圈头部数据接口信息调用
	 * */
	private void getQuareHeadData() {
		// Reassigns the shared field, so later square requests write their keys into this object.
		defaultParams = GaldaTiaData.getInstance().getDefaultParams();
		RequestServerData.getSchoolSquareHeadData(defaultParams, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.debugI("SchoolSquareActivity", "getQuareHeadData=="+t);

				try {
					JSONObject jos = new JSONObject(t);
					// Only code "0" is read. A key missing under result throws, which is caught,
					// and the counters keep their old text.
					if(jos.getString("code").equalsIgnoreCase("0")){

						JSONObject result = jos.getJSONObject("result");
						String comment = result.getString("comment");
						String newFeed = result.getString("newsFeed");
						String praise = result.getString("praise");

						// The argument order maps newsFeed to the post count, praise to the praise
						// count and comment to the comment count.
						setQuareHeadData(newFeed,praise,comment);
					}else{
						UiUtil.showToast("网速不给力");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtil.debugI("SchoolSquareActivity", "服务器返回码=="+errorNo);
				UiUtil.showToast("网速不给力");
			}

		});
	}

	/**
	 * Each non-empty count is shown as is up to 99 and as 99+ above: "42" shows 42 and "150" shows
	 * 99+. An empty value leaves the old text, and a non-numeric one throws NumberFormatException
	 * to the caller.
	 */
	public void setQuareHeadData(String quare, String good, String say) {

		if (!TextUtils.isEmpty(good)) {
			String s;
			if(Integer.parseInt(good)>99){
				s = "99+";
			}else{
				s = good;
			}
			quare_head_good_total.setText(s);
		}
		if (!TextUtils.isEmpty(quare)) {
			String s;
			if(Integer.parseInt(quare)>99){
				s = "99+";
			}else{
				s = quare;
			}
			quare_head_quare_total.setText(s);
		}
		if (!TextUtils.isEmpty(say)) {
			String s;
			if(Integer.parseInt(say)>99){
				s = "99+";
			}else{
				s = say;
			}
			quare_head_say_total.setText(s);
		}

	}
	/**
	 * Sets StaticValues.isWifi to whether the Wi-Fi network's state reads CONNECTED.
	 */
	private void getNetState() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// wifi
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		String wifiState = wifi.toString();
		if ("CONNECTED".equals(wifiState)) {
			StaticValues.isWifi = true;
		} else {
			StaticValues.isWifi = false;
		}
	}

	/**
	 * 标题栏：动态、访谈 按钮点击事件
	 */
	private void setTitleBar() {
		mInflater = LayoutInflater.from(this);
		mTitlePane = new TitlePane(this);
		mTitlePane.getLeftButton().setBackgroundColor(0);
		mTitlePane.setTitleLeftText("学生圈");
		mTitlePane.setTitleRightText("留言板");
		// The left title moves the pager to page 0 (square) and the right title moves it to page 1
		// (talking); onPageSelected then also adjusts the buttons.
		mTitlePane.getTitleLeftButton().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						mViewPager.setCurrentItem(0);
						mTitlePane.titleLeftClicked();
					}
				});
		mTitlePane.getTitleRightButton().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						mViewPager.setCurrentItem(1);
						mTitlePane.titleRigthClicked();
					}
				});

		/** 访谈页面 筛选弹出窗口 */
		mTitlePane.setLeftButtonTextAndListener("",
				new View.OnClickListener() {
					// Builds a new popup on each tap. The grid matching isAll (0 bottom, 1 top)
					// receives the current condition so that it can mark the active choice.
					public void onClick(View v) {			
						fpwInterViewTion = new FilterPopWindow(SchoolSquareActivity.this);
						SelectGridAdapter TopAdapter = null;
						SelectGridAdapter BottomAdapter = null;
						List<SelectInfo> topList = FilterFactory.getInterViewTionFilters();
						List<SelectInfo> bottomList = FilterFactory
								.getAllSchoolInterViewTionFilter();
						if(isAll ==0){
							TopAdapter = new SelectGridAdapter(topList,SchoolSquareActivity.this);
							BottomAdapter = new SelectGridAdapter(bottomList,
									SchoolSquareActivity.this,condition);
						}else if(isAll ==1){
							TopAdapter = new SelectGridAdapter(topList,SchoolSquareActivity.this,condition);
							BottomAdapter = new SelectGridAdapter(bottomList,
									SchoolSquareActivity.this);
							
						}
						
						
						
						String menu = UserData.getUserConfig().getMenu();
						LogUtil.debugI("talking", "menu====" + menu);
						// Grids shown: without a school, only the bottom one; with menu 2, both;
						// with menu 1, only the top; otherwise only the bottom, refilled from
						// getBottomAllSchoolInterViewTionFilter.
						if (TextUtils.isEmpty(schoolId)) {
							fpwInterViewTion.topGone();
							fpwInterViewTion.bottomDisplay();
						} else if ("2".equals(menu)) {
							fpwInterViewTion.topDisplay();
							fpwInterViewTion.bottomDisplay();
						} else if ("1".equals(menu)) {
							fpwInterViewTion.topDisplay();
							fpwInterViewTion.bottomGone();
						} else {
							fpwInterViewTion.topGone();
							bottomList = FilterFactory
									.getBottomAllSchoolInterViewTionFilter();
							BottomAdapter = new SelectGridAdapter(bottomList,
									SchoolSquareActivity.this, condition);
							fpwInterViewTion.bottomDisplay();
						}
						fpwInterViewTion.setTopAdapter(TopAdapter);
						fpwInterViewTion.setBottomAdapter(BottomAdapter);
						// The top grid's listener carries grid index 1 and the bottom grid's
						// carries 0; that index becomes isAll when an item is picked. The bottom
						// listener gets the list that was possibly replaced above.
						fpwInterViewTion
								.setOnTopGridItemClickListener(new FilterInteViewOnItemClickListener(
										1, topList));
						fpwInterViewTion
								.setOnBottomGridItemClickListener(new FilterInteViewOnItemClickListener(
										0, bottomList));
						fpwInterViewTion.show(mTitlePane.getTitleMainView());
					}

				});

		/** rightButton: 发布按钮 */
		mTitlePane.setRightButtonTextAndListener("发布",
				new View.OnClickListener() {
					public void onClick(View v) {
						// On the talking page the button opens BuildSqureInfoActivity with the
						// condition as a string; on the square page it records a MobclickAgent
						// event and opens SendFeedsActivity.
						int currentItem = mViewPager.getCurrentItem();
						if (currentItem == 1) {
							Intent intent = new Intent(SchoolSquareActivity.this,BuildSqureInfoActivity.class);
							intent.putExtra("condition", condition + "");
							startActivity(intent);
						} else if (currentItem == 0) {
							// umeng 自定义事件统计 (发布帖子数量)
							MobclickAgent.onEvent(SchoolSquareActivity.this, "ID_POST_SUBMIT");
							intent = new Intent(SchoolSquareActivity.this,SendFeedsActivity.class);
							intent.putExtra("type", SchoolSquareActivity.class.getName());
							startActivity(intent);
						}
					}
				});
	}

	private void loadingTalking() {
		mProLoding.setVisibility(View.VISIBLE);
	}

	private void unLoadingTalking() {
		mProLoding.setVisibility(View.GONE);
	}

	/**
	 * Only condition 6 maps to MYTHING; every other value, including 7, maps to CONDITION.
	 */
	private SelectType getSelectType(int condition) {
		SelectType type;
		switch (condition) {
		default:
			type = SelectType.CONDITION;
			break;
		case 6:
			type = SelectType.MYTHING;
			break;
		}

		return type;
	}

	/**
	 * Sends the same keys as getInfoBySelectType, but refreshFlag does not gate it, and its
	 * answers go to the load-more callbacks, which append instead of replacing.
	 */
	private void getOnloadMoreBySelectType(SelectType selectType,
			Integer pageIndex, String version, String schoolId, Integer isAll) {
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("userId", userId);
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", size_talking);
		params.put("version", version);
		params.put("isAll", "" + isAll);
		if (isInterView) {
			params.put("firstLoad", wallFirstLoad);
			isInterView = false;
		}
		switch (selectType) {
		case CONDITION:
			params.put("type", condition + "");
			// A roaming school overrides the type: condition 7 with schoolId "12" is sent as type
			// 0 and schoolId 12.
			if (!TextUtils.isEmpty(schoolId)) {
				params.put("type", "0");
				params.put("schoolId", schoolId);
			}
			RequestServerData.getTalkThingData(params, mTypeConditionLoadMore);
			LogUtil.debugI("talking1", "canshu" + params.getParamString());
			break;
		case MYTHING:
			// MYTHING always sends type 0 and never a schoolId.
			params.put("type", "0");
			RequestServerData.getMyTalkingThingData(params, mMyThingLoadMore);
			break;
		default:
			break;
		}
	}

	/**
	 * A call made while an earlier first-page request is still pending sends nothing. pageIndex
	 * and isAll go out as strings, and schoolId is used only for CONDITION.
	 */
	private void getInfoBySelectType(SelectType selectType, Integer pageIndex,
			String version, String schoolId, Integer isAll) {
		// refreshFlag is cleared here and set true again when callback_Talking or
		// callback_MyTalking answers, success or failure.
		if (refreshFlag) {
			refreshFlag = false;
			AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
			params.put("userId", userId);
			params.put("pageIndex", "" + pageIndex);
			params.put("pageSize", size_talking);
			params.put("version", version);
			params.put("isAll", "" + isAll);
			if (isInterView) {
				params.put("firstLoad", wallFirstLoad);
				isInterView = false;
			}
			switch (selectType) {
			case CONDITION:
				params.put("type", condition + "");
				if (!TextUtils.isEmpty(schoolId)) {
					params.put("type", "0");
					params.put("schoolId", schoolId);
				}
				LogUtil.debugI(
						"talking",
						"参数==" + params.getParamString() + ";condition=="
								+ condition);
				RequestServerData.getTalkThingData(params, callback_Talking);
				break;
			case MYTHING:
				params.put("type", "0");
				LogUtil.debugI(
						"wodeshuoshi",
						"参数=======" + params.getParamString()
								+ ";condition==" + condition);
				LogUtil.debugI(
						"talking888",
						"参数=======" + params.getParamString()
								+ ";condition==" + condition);
				RequestServerData.getMyTalkingThingData(params,
						callback_MyTalking);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sets refreshFlag true again after a successful talking request; the failure callbacks do
	 * the same. The filter now shown becomes the one a later failed request goes back to.
	 */
	private void mTalkingListViewStopRefresh() {
		mTalkingAdapter.notifyDataSetChanged();
		mTalkingListView.stopRefresh();
		refreshFlag = true;
		// Resets paging so that the next load-more asks for index 1, and sets the rollback index
		// to match.
		mIndex = 0;
		mPreIndex = 0;
		preVersion = mVersion;
		preCondition = condition;
		preIsAll = isAll;
		preSchool_Roaming = schoolId_Roaming;
	}

	/**
	 * Shows the progress bar, reads every cached TalkingInfo row through AsyncDataLoader, adds the
	 * rows to firstList, then asks for the first page; that answer replaces the cached rows.
	 */
	private void setData() {
		loadingTalking();
		new AsyncDataLoader(new AsyncDataLoader.Callback() {
			List<TalkingInfo> list;
			@Override
			public void onPrepare() {
				
			}
			@Override
			public void onStart() {
				list = GaldatiaApplication.appDB().findAll(TalkingInfo.class);
			}
			@Override
			public void onFinish() {
				LogUtil.debugI("talking", list.size() + "===");
				// 判断手机SQL数据库里面是否有缓存
				if (list != null && list.size() != 0) {
					firstList.addAll(list);
					mTalkingAdapter.notifyDataSetChanged();
				}
				// The empty schoolId and condition 0 make this a plain unfiltered request, whose
				// answer callback_Talking writes back to the cache.
				getInfoBySelectType(SelectType.CONDITION, mIndex, mVersion, "",
						isAll);
			}
		}).execute();
	}

	/** 滚轮主界面 */
	private void setForegroundView() {
		// 主控件ViewPager用于左右滚动
		mViewPager = (ViewPager) findViewById(R.id.viewPager_student_circle);
		mInterView = mInflater.inflate(R.layout.stu_circle_interviewtion, null);
		mTalkingListView = (XListView) mInterView
				.findViewById(R.id.lv_InterViewTion);
		// 去掉ListView的分隔线
		mTalkingListView.setDividerHeight(0);

		mProLoding = (ProgressBar) mInterView
				.findViewById(R.id.school_pd_loading);
		// The adapter reads firstList directly, so changes to the list only appear after
		// notifyDataSetChanged or after a new adapter is set.
		mTalkingAdapter = new TalkingThingListAdapter(this, firstList,
				mTalkingListView);
		mTalkingListView.setAdapter(mTalkingAdapter);
		// Load-more stays off until a first page has arrived.
		mTalkingListView.setPullLoadEnable(false);
		mTalkingListView.setFastScrollEnabled(false);
		mTalkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.debugI("talking", "postin==" + (position - 1));
				// Position 0 is the list header, so an item sits one position below its index:
				// tapping position 3 opens firstList.get(2) and sends "2" as position.
				if (position != 0&& firstList.size() > 0) {
					TalkingInfo info = firstList.get(position - 1);
					Intent intent = new Intent(SchoolSquareActivity.this,
							SqureDetailActivity.class);
					intent.putExtra("info", info);
					intent.putExtra("schoolName", schoolName);
					intent.putExtra("schoolId", schoolId);
					intent.putExtra("position", (position - 1) + "");
					startActivity(intent);
				}
			}
		});
		mTalkingListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				
				// Refresh goes back to index 0 and version "0" with the current filter and roaming
				// school.
				getInfoBySelectType(
						getSelectType(condition), 0, "0",	schoolId_Roaming, isAll);
			}
			@Override
			public void onLoadMore() {
				// The old index is saved first so that a failed load-more can undo the increment.
				mPreIndex = mIndex;
				mIndex++;
				getOnloadMoreBySelectType(getSelectType(condition), mIndex,mVersion, 
										   schoolId_Roaming, isAll);
			}
		});

		mDynamicView = mInflater.inflate(R.layout.uschool_square_list, null);
		initDynamic();
		// The order of adding fixes the page indexes, 0 square and 1 talking, which the title
		// buttons, onPageSelected and the post button rely on.
		mViewPagerSub.add(mDynamicView); // 动态
		mViewPagerSub.add(mInterView); // 访谈

		// 设置adapter
		mViewPager.setAdapter(new StuCilrcleViewPageAdapter());
		// 添加滚屏事件处理
		mViewPager.setOnPageChangeListener(new StuCircleOnPageChangeListener());
		mViewPager.setCurrentItem(0);
	}
	/**
	 * Serves the two prebuilt views in mViewPagerSub. instantiateItem adds a view and returns it
	 * as its key, so isViewFromObject can compare by identity, and destroyItem removes it again.
	 */
	class StuCilrcleViewPageAdapter extends PagerAdapter {
		public StuCilrcleViewPageAdapter() {
			super();
		}
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mViewPagerSub.get(arg1));
		}
		@Override
		public void finishUpdate(View arg0) {
		}
		@Override
		public int getCount() {
			return mViewPagerSub.size();
		}
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mViewPagerSub.get(arg1), 0);
			return mViewPagerSub.get(arg1);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View arg0) {
		}
	}
	/** 滚屏事件处理 */
	class StuCircleOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		// 滚屏完成后触发
		@Override
		public void onPageSelected(int mCurScreen) {
			// The left button is hidden on the square page and shown with the filter label on the
			// talking page.
			if (mCurScreen == 0) {
				mTitlePane.titleLeftClicked();
				mTitlePane.getLeftButton().setVisibility(View.GONE);
			} else if (mCurScreen == 1) {
				mTitlePane.titleRigthClicked();
				mTitlePane.getLeftButton().setText("筛选");
				mTitlePane.getLeftButton().setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Builds the square list header and attaches it before getSquareData sets the adapter.
	 */
	private void initDynamic() {
		mListView = (XListView) mDynamicView
		.findViewById(R.id.StuCircle_Dynamic_list_XLV);
		
		mListView.setFastScrollEnabled(false);
		mInflater = LayoutInflater.from(this);
		
		Headview = mInflater.inflate(R.layout.my_feeds_total_title, null);
		quare_head_good_total = (TextView)Headview.findViewById(R.id.quare_head_good_total);
		quare_head_quare_total = (TextView)Headview.findViewById(R.id.quare_head_quare_total);
		
		quare_head_say_total = (TextView) Headview.findViewById(R.id.quare_head_say_total);
		
		sex = (ImageView) Headview.findViewById(R.id.sex);
		
		title_star = (TextView) Headview.findViewById(R.id.title_star);
		nickname = (TextView) Headview.findViewById(R.id.nickname);
		signature = (TextView) Headview.findViewById(R.id.signature);
		head_photo = (ImageView) Headview.findViewById(R.id.quare_head_user_head_photo);
		quare_head_say_ly = (LinearLayout)Headview.findViewById(R.id.quare_head_say_ly);
		quare_head_good_ly = (LinearLayout)Headview.findViewById(R.id.quare_head_good_ly);
		quare_head_good_iv = (ImageView)Headview.findViewById(R.id.quare_head_good_iv);
		quare_head_say_iv = (ImageView)Headview.findViewById(R.id.quare_head_say_iv);
		rl_pic_bg = (ImageView)Headview.findViewById(R.id.iv_bg_square);
		mListView.addHeaderView(Headview);
		getSquareData();

	}

	/**
	 * 加载同学圈item数据
	 * */
	private void getSquareData() {
		// Reads cached StudentSquare rows, using an empty list if the read throws, then builds a
		// new adapter over mList and requests page 0. NONE_COMMENT_NOTICE runs this again.
		new AsyncDataLoader(new AsyncDataLoader.Callback() {
			
			
			@Override
			public void onStart() {
				try {
					mList = GaldatiaApplication.appDB().findAll(StudentSquare.class);
					
				} catch (Exception e) {
					mList = new ArrayList<StudentSquare>();
				}
			}
			
			@Override
			public void onPrepare() {
				
			}
			
			@Override
			public void onFinish() {
				 if (mList.size() == 0) {
					LogUtil.debugI(TAG,"我的动态数据库中没有数据");
				}
				 sqaureAdapter = new SqaureAdapter(SchoolSquareActivity.this, mList,mListView);
				 sqaureAdapter.setmImageFetcher(superImageFetcher);
				 mListView.setAdapter(sqaureAdapter);
				 page = 0;
				 getSchoolSquare(page,timestamp);
			}
		}).execute();

	}
	/**
	 * @param timestamps 
	 * @param page  获取学生圈动态数据信息
	 */
	private void getSchoolSquare(int page, long timestamps) {
		// These keys stay in the shared params object, so later requests through the same object
		// carry them too.
		defaultParams.put("pageIndex", page+"");
		defaultParams.put("version", timestamps + "");
		defaultParams.put("pageSize", 30 + "");
		RequestServerData.getSchoolSquare(defaultParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Any successful answer hides the tab bubble when neither unread flag is set.
				if(!isUnreadnum && !isUnreadPraise){
					MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.SQURE_BUBBLE_TAB4_HIDE);
				}
				try {
					List<StudentSquare> students = new StudentSquareParser().parseJSON(t);
					
					// A non-empty answer replaces mList. Load-more is enabled only when at least
					// 25 items came back, although 30 are asked for: 24 items turn it off and 30
					// keep it on.
					if(students!= null &&students.size()!=0){
						mList.clear();
						mList.addAll(students);
						sqaureAdapter.notifyDataSetChanged();
						if(students.size()<25){
							mListView.setPullLoadEnable(false);
						}else {
							mListView.setPullLoadEnable(true);
						}
						
					}else{
						mList.clear();
						mListView.setPullLoadEnable(false);
						sqaureAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mListView.stopRefresh();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mListView.stopRefresh();
			}
	
		});
	}

	/**
	 * @param timestamps 
	 * @param page  获取更多
	 */
	private void getMoreSchoolSquare(int page, long timestamps) {
		// Same request with the raised page. The answer is appended instead of replacing, and the
		// next timestamp is taken from the reply's version field.
		defaultParams.put("pageIndex", page+"");
		defaultParams.put("version", timestamps + "");
		defaultParams.put("pageSize", 30 + "");
		RequestServerData.getSchoolSquare(defaultParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					List<StudentSquare> student = new StudentSquareParser().parseJSON(t);
					JSONObject obj = new JSONObject(t);
					String version = obj.optString("version");
					if(!TextUtils.isEmpty(version)){
						// An empty version keeps the previous timestamp.
						timestamp =  Long.parseLong(version);
					}
					if(student!=null&&student.size()!=0){
						mList.addAll(student);
						sqaureAdapter.notifyDataSetChanged();
						mListView.setPullLoadEnable(true);
					}else {
						UiUtil.showToast("数据加载完毕");
						mListView.setPullLoadEnable(false);
						sqaureAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mListView.stopRefresh();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Undone only when no refresh has reset the page meanwhile.
				if (SchoolSquareActivity.this.page == page) {
					SchoolSquareActivity.this.page--;
				}
				mListView.stopLoadMore();
				mListView.stopRefresh();
			}
	
		});
	}

	/**
	 * Returns isAll as an int only when code is "0"; bad JSON, a missing key or any other code
	 * gives 0. For example, {"code":"0","isAll":"1"} gives 1, and {"code":"1"} gives 0.
	 */
	private int getIsAll(String json) {
		int isAll = 0;
		try {
			JSONObject jo = new JSONObject(json);
			String code = jo.getString("code");
			if ("0".equals(code)) {
				String listAll = jo.getString("isAll");
				if (TextUtils.isEmpty(listAll)) {
					isAll = 0;
				} else {
					isAll = Integer.parseInt(listAll);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isAll;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 300 is handled, whatever the request code. It carries the schoolId
		// picked in AllSchoolListActivity, so data and its extras must be present.
		switch (resultCode) {
		default:
			break;
		// Saves each value to its pre* copy so that callback_Talking can roll back, then switches
		// to condition 7, the grid of the last pick, index 0 and version "0".
		case 300:
			preCondition = condition;
			condition = 7;
			preIsAll = isAll;
			isAll = mCurGrid;
			mPreIndex = mIndex;
			mIndex = 0;
			preVersion = mVersion;
			mVersion = "0";
			preSchool_Roaming = schoolId_Roaming;
			schoolId_Roaming = data.getExtras().getString("schoolId");
			LogUtil.debugI("talking", "activityFor==" + condition
					+ "schoolId_Roaming=" + schoolId_Roaming);
			loadingTalking();
			getInfoBySelectType(SelectType.CONDITION,
					mIndex, mVersion,
					schoolId_Roaming, isAll);
			break;
		}
	}

	/**
	 * One instance per grid: currGrid (1 top, 0 bottom) becomes isAll, and the picked SelectInfo's
	 * filter type chooses the action.
	 */
	class FilterInteViewOnItemClickListener implements
			AdapterView.OnItemClickListener {
		private int currGrid;
		private List<SelectInfo> sInfos;

		public int getCurrGrid() {
			return currGrid;
		}

		public FilterInteViewOnItemClickListener(int currGrid,
				List<SelectInfo> sInfos) {
			this.currGrid = currGrid;
			this.sInfos = sInfos;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			preCondition = condition;
			// The field takes the grid position, while the local variable declared below shadows
			// it with the item's filter type, which is what the branches test.
			condition = position;
			preIsAll = isAll;
			SelectInfo selectInfo = sInfos.get(position);
			int condition = selectInfo.getFilterType();
			mCurGrid = getCurrGrid();
			isAll = mCurGrid;
			if (mCurGrid == 0) {
				currInterView = 0;
			} else if (mCurGrid == 1) {
				currInterView = 1;
			}
			// Type 6 loads MYTHING from index 0, type 7 opens the school chooser, and any other
			// type reloads CONDITION with the roaming school cleared; the popup is dismissed in
			// every branch.
			if (condition == 6) {
				mPreIndex = mIndex;
				mIndex = 0;
				preVersion = mVersion;
				mVersion = "0";
				getInfoBySelectType(SelectType.MYTHING, mIndex, mVersion,
						"", isAll);
				fpwInterViewTion.dismisss();
			} else if (condition == 7) {
				// Undoes the condition and isAll changes made above, because the school choice is
				// applied later in onActivityResult, which sets condition 7 itself.
				int preCondition = SchoolSquareActivity.this.preCondition;
				SchoolSquareActivity.this.condition = preCondition;
				isAll = preIsAll;
				Intent intent = new Intent(SchoolSquareActivity.this,
						AllSchoolListActivity.class);
				startActivityForResult(intent, 20);
				fpwInterViewTion.dismisss();
			} else {
				mPreIndex = mIndex;
				mIndex = 0;
				preVersion = mVersion;
				mVersion = "0";
				preSchool_Roaming = schoolId_Roaming;
				schoolId_Roaming = "";
				loadingTalking();
				getInfoBySelectType(SelectType.CONDITION, mIndex,
						mVersion, "", isAll);
				fpwInterViewTion.dismisss();
			}
		}
	}

	private void onLoad(XListView v) {
		v.stopRefresh();
		v.stopLoadMore();
	}

	/**
	 * 【更新UI】
	 */
	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		// obj is "position,comments,praises,status", so "2,5,3,1" updates firstList item 2. A bad
		// index or a short string throws and is caught, and nothing is redrawn.
		case 1110022:
			String Mesage = (String) msg.obj;
			LogUtil.debugI("SchoolSquareActivity", "UPDATE_TALKING_COMMENT==="+msg);
			String[] Ms = Mesage.split(",");
					if (Ms != null)
						try {
							if (Ms.length != 0) {
								int pos = Integer.parseInt(Ms[0]);
								LogUtil.debugI("talking", pos + "");
								if (firstList != null && firstList.size() != 0) {
									firstList.get(pos).setComments(Ms[1]);
									firstList.get(pos).setPraises(Ms[2]);
									firstList.get(pos).setStatus(Ms[3]);
									LogUtil.debugI("talking", "Ms[1]=" + Ms[1]);
									mTalkingAdapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.toString();
						}
			break;
		// Reloads the MYTHING first page from index 0, saving rollback values first.
		case 1110023:
			mPreIndex = mIndex;
			mIndex = 0;
			preVersion = mVersion;
			mVersion = "0";
			
			getInfoBySelectType(SelectType.MYTHING,
					mIndex, mVersion, "", isAll);
			break;
		// obj is the Integer position of an item to drop from firstList; a new adapter is then set
		// over the list.
		case 1110026:
			int mPosition = (Integer) msg.obj;
			LogUtil.debugI("talking", "删除说事儿信息的mPosition======="
					+ mPosition);
			firstList.remove(mPosition);
			mTalkingAdapter = new TalkingThingListAdapter(this, firstList,
					mTalkingListView);
			mTalkingListView.setAdapter(mTalkingAdapter);
			break;
		// Reloads the current talking selection from index 0 with version "0".
		case 1110027:
			getInfoBySelectType(getSelectType(condition), 0, "0",
					schoolId_Roaming, isAll);
			break;
		// Reloads square page 0 with the stored timestamp.
		case UPDATE_NEWSFEED_NOTIFY:
			LogUtil.debugI(TAG,"关注用户的动态更新了");
			page = 0;
			getSchoolSquare(page,timestamp);
			break;
		// Re-reads the unread flags first, then reloads square page 0 with version 0.
		case UPDATE_COMMENT_NOTICE:
			// 更新 ConversationActivity 的未读消息数
			displayUnreadCommentNotices();
			page = 0;
			getSchoolSquare(page,0);
			break;
			
		// Rebuilds the square list from the database cache, then asks for page 0.
		case NONE_COMMENT_NOTICE:
			getSquareData();
			break;
		case GET_PRAISE_COMMTENTS_SQUARE_INFO:
			getQuareHeadData();
			break;
		// obj must be a UserInfo; null makes setUserData ask for it to be loaded again.
		case GET_USER_INFO:
			UserInfo userInfo2 = (UserInfo) msg.obj;
			setUserData(userInfo2);
			break;
			
		case GET_BACKGROUND_INFO:
			setBackGround(null);
			break;
		case SET_USER_INFO:
			setUserInfo();
			break;
		case SQURELIST_UPDATE:
			mTalkingAdapter = new TalkingThingListAdapter(this, firstList,
					mTalkingListView);
			mTalkingAdapter.setmImageFetcher(superImageFetcher);
			mTalkingListView.setAdapter(mTalkingAdapter);
			mTalkingAdapter.notifyDataSetChanged();
			onLoad(mTalkingListView);
			mProLoding.setVisibility(View.GONE);
			break;
		case UPDATE_NEWSFEED_LIST:
			page = 0;
			getSchoolSquare(page, 0);
			MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.SQURE_BUBBLE_TAB4_HIDE);
			break;
		// obj is "position,comments" for the square list; a bad index or a short string is caught.
		case 200100:
			String msgs = (String) msg.obj;
			LogUtil.debugI("SchoolSquareActivity", "NEWSFEED_UPDATE_COMMENTS=="+msgs);
			String[] ms = msgs.split(",");
			if(ms!=null&&ms.length!=0){
				try {
					int position = Integer.parseInt(ms[0]);
					mList.get(position).setComments(ms[1]);
					sqaureAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.toString();
				}
			}
			break;
		// obj is "position,praises,status" for the square list, applied only while mList has rows.
		case UPDATE_LIST_NEWSFEED:
			String Mess = (String) msg.obj;
			
			try {
				String[] Mes = Mess.split(",");
				if(Mes!=null&&Mes.length!=0){
					int pos = Integer.parseInt(Mes[0]);
					if(mList!=null&&mList.size()!=0){
						mList.get(pos).setPraises(Mes[1]);
						mList.get(pos).setStatue(Mes[2]);
						sqaureAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.toString();
			}
			break;
		case 11001:
			Log.i("handler", "4 not finish");
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each time the screen becomes visible, the header is refreshed: background, cached
		// profile, counts from the server and unread icons.
		setBackGround(null);
		setUserInfo();
		getQuareHeadData();
		displayUnreadCommentNotices();
		LogUtil.debugI("SchoolSquareActivity", "同学圈动态界面跳转ok");
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 显示评论提醒
	 */
	private void displayUnreadCommentNotices() {
		// Preferences are opened once and kept; both keys end with the current user id, so each
		// user has separate flags.
		if (mPreference == null) {
			mPreference = getSharedPreferences("uskytecsec_preference_test", MODE_PRIVATE);
		}
		//评论
		isUnreadnum = mPreference.getBoolean(("comment_notice"+GaldaTiaData.getUserData().getUserId()), false);
		getCommentNoticeStatue(isUnreadnum);
		//赞
		isUnreadPraise = mPreference.getBoolean(("praise_notice"+GaldaTiaData.getUserData().getUserId()), false);
		getPraisesStatue(isUnreadPraise);
		
		LogUtil.debugI("noticeState", "isUnreadnum===="+isUnreadnum+"  ,isUnreadPraise======"+isUnreadPraise);
		if(!isUnreadnum && !isUnreadPraise){
			MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.SQURE_BUBBLE_TAB4_HIDE);
		}
	}

	/**
	 * 
	 * @param mIsUnreadPrase
	 */
	private void getPraisesStatue(boolean mIsUnreadPrase) {
		// With the flag set, the highlight is applied only if the Praise table has rows; with the
		// flag set and no rows, nothing changes. A false flag resets the icon.
		LogUtil.debugI("SchoolSquareActivity", "isUnreadPraises---e"+ mIsUnreadPrase);	
		if(mIsUnreadPrase){
		List<Praise> list = null;
			try {
				list = GaldatiaApplication.appDB().findAllByWhere(Praise.class, null, "praiseTime");
			} catch (Exception e) {
				LogUtil.debugE(TAG, e.toString());
			}
			
			if (list != null && list.size() > 0) {
						setQuaryHeadPraiseView(true);
			}
	    }else{
	    	setQuaryHeadPraiseView(false);
		}
	}

	/**
	 * Showing also reloads the counts and raises the tab bubble; hiding clears the bubble only
	 * when no comments are unread either.
	 */
	public void setQuaryHeadPraiseView(boolean isShow) {
		if (isShow) {
			getQuareHeadData();
			quare_head_good_iv.setImageResource(R.drawable.quare_head_good_yellow2);
			//更新UI
			MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.SQURE_BUBBLE_TAB4);
		} else {
			quare_head_good_iv.setImageResource(R.drawable.quare_head_good2);
			//更新UI
			if (!isUnreadnum) {
				MessageHandlerList.sendMessage(ConversationActivity.class,ConversationActivity.SQURE_BUBBLE_TAB4_HIDE);
			}
		}
	}
	/**
	 * 
	 * @param mIsUnreadCommtents
	 */
	private void getCommentNoticeStatue(boolean mIsUnreadCommtents) {
		// Same rule for comments: the flag highlights the icon only if the CommentNotice table has
		// rows, and a false flag resets it.
		LogUtil.debugI("SchoolSquareActivity", "isUnreadComment---e"+ mIsUnreadCommtents);	
		if(mIsUnreadCommtents){
		List<CommentNotice> list = null;
			try {
				list = GaldatiaApplication.appDB().findAllByWhere(CommentNotice.class, null, "crtime");
			} catch (Exception e) {
				LogUtil.debugE(TAG, e.toString());
			}
			
			if (list != null && list.size() > 0) {
						setQuaryHeadCommtentView(true);
			}
	    }else{
	    	setQuaryHeadCommtentView(false);
		}
	}
	
	/**
	 * Showing reloads the counts and raises the tab bubble; hiding clears the bubble only when no
	 * praises are unread either.
	 */
	public void setQuaryHeadCommtentView(boolean isShow) {
		if (isShow) {
			LogUtil.debugI("SchoolSquareActivity", "CommtentView1");
			getQuareHeadData();
			quare_head_say_iv.setImageResource(R.drawable.quare_head_say_yellow2);
			//更新UI
			MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.SQURE_BUBBLE_TAB4);
		} else {
			LogUtil.debugI("SchoolSquareActivity", "CommtentView2");
			quare_head_say_iv.setImageResource(R.drawable.quare_head_say2);
			//更新UI
			if (!isUnreadPraise) {
				MessageHandlerList.sendMessage(ConversationActivity.class,ConversationActivity.SQURE_BUBBLE_TAB4_HIDE);
			}
		}
	}
	/**
	 * 
	 * @param pic
	 */
	private boolean setBackGround(String pic) {
		// pic is only logged. The image is the user's stored background path joined to
		// UrlBank.getLocalIp(), or a fixed drawable URI when that path is empty; the method
		// returns true when displayImage returns without throwing.
		boolean bRet = false;

		try {
			try {
				LogUtil.debugI("SchoolSquareActivity", "setBackGround--" + pic);
				String BgUrl = GaldaTiaData.getUserData().getPhotoBackground2();
				if (TextUtils.isEmpty(BgUrl)) {
					supperImageLoader.displayImage("drawable://2130837584", rl_pic_bg,
							userBgOptions);
				} else {
					supperImageLoader.displayImage(UrlBank.getLocalIp() + "/" + BgUrl, rl_pic_bg, userBgOptions);
				}
				bRet = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		LogUtil.debugW("background", "");
		return bRet;
	}
	
	private void setUserInfo() {

		// Uses the cached row for the current user, and a missing row leaves the text unchanged;
		// the head photo is loaded either way.
		userInfo = GaldatiaApplication.appDB().findById(
				GaldaTiaData.getUserData().getUserId(), UserInfo.class);
		if (userInfo != null) {
			setUserData(userInfo);
		}
		ImageLoader.getInstance().displayImage(UrlBank.getLocalIp() + "/"+ GaldaTiaData.getUserData().getUserPhoto(), head_photo, options);
	}
	/**
	 * 设置个人信息界面
	 * @param userInfo3
	 */
	private void setUserData(UserInfo userInfo3) {
		// For null, UserInfoLoadUtil.loadUserInfoById is asked to load the current user instead.
		if (userInfo3 != null) {

			String nickName = userInfo3.getNickName();
			String sign = null;
			int sexPath = 0;

			String sex = userInfo3.getSex();
			// Sex "1" gives the female icon; "0" and any other value give the male icon.
			if ("0".equals(sex)) {
				sexPath = R.drawable.male;
			} else if ("1".equals(sex)) {
				sexPath = R.drawable.female;
			} else {
				sexPath = R.drawable.male;
			}

			String birthday = userInfo3.getBirthday();
			String titleStar = null;
			// The star sign is taken only from a 10-character birthday, as the second entry of
			// PubUtil.getAgeAndStar.
			if (!XXTextUtils.isEmpty(birthday) && birthday.length() == 10) {
				String[] ageAndStar = PubUtil.getAgeAndStar(birthday);
				titleStar = ageAndStar[1];
			}
			// 个性签名
			sign = userInfo3.getSign();
			setQuareHeadData(sexPath, nickName, titleStar,sign);
			
			LogUtil.debugI("SchoolSquareActivity", "userInfo3.getAge()---"+userInfo3.getAge());
			setBackGround(userInfo3.getAge());
			userInfo = null;
		} else {
			UserInfoLoadUtil.loadUserInfoById(GaldaTiaData.getUserData().getUserId(), "0");
		}
	}
	/**
	 * 设置个人基本信息
	 * @param mSex 
	 * @param nickName 
	 * @param titleStar 
	 * @param mSignature
	 */
	public void setQuareHeadData(int mSex,String nickName,String titleStar,String mSignature) {
		// An empty signature or nickname and sex 0 leave the old values, while an empty star sign
		// clears its text.
		if (!TextUtils.isEmpty(mSignature)) {
			signature.setText(mSignature);
		}
		if (mSex != 0) {
			sex.setBackgroundResource(mSex);
		}
		if (!TextUtils.isEmpty(nickName)) {
			nickname.setText(PubUtil.subString(nickName));
		}
		if (!TextUtils.isEmpty(titleStar)) {
			title_star.setText(titleStar);
		} else {
			title_star.setText("");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Asks for the next square page with the stored timestamp.
		case R.id.loadMore_tv:
			++page;
			getMoreSchoolSquare(page, timestamp);
			break;
		default:
			break;
		}
	}
	// 重写onKeyDown方法，现实双击退出程序效果
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The first back press shows a toast and stores the time. A second press within 2000
			// ms sends DESTROY_MAP to UschoolService and finishes the activity. Back is consumed
			// either way, and other keys go to the base class.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (System.currentTimeMillis() - mExitTime > 2000) {
					UiUtil.showToast("再按一次退出程序");
					mExitTime = System.currentTimeMillis();
				} else {
					MessageHandlerList.sendMessage(UschoolService.class,
							UschoolService.DESTROY_MAP);
					finish();// 正常退出
				}
				return true;
			}
	
			return super.onKeyDown(keyCode, event);
		}
}
