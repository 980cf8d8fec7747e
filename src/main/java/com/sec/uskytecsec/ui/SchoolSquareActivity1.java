/*
 * An Android screen with two swipeable pages: page 0 is a feed of StudentSquare items under a
 * header showing the user's profile and three counters, and page 1 is a list of TalkingInfo posts
 * that can be filtered. Each list is first filled from the local database by an AsyncDataLoader
 * and then replaced by a server request. Results that are saved back to the database become the
 * cache for the next launch. Square paging uses page and timestamp; talking paging uses condition,
 * mIndex, mVersion and schoolId_Roaming, with pre* copies restored when a request fails. Other
 * screens drive refreshes and edits by sending message codes to handleMsg.
 */
package com.sec.uskytecsec.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.ListView;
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
import com.sec.uskytecsec.utility.PersistTool;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.UserInfoLoadUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXTextUtils;
import com.sec.uskytecsec.view.FilterPopWindow;
import com.sec.uskytecsec.view.PullToRefreshBase;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.sec.uskytecsec.view.TitlePane;
import com.sec.uskytecsec.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolSquareActivity1 extends BaseActivity {
	private TalkingThingListAdapter mTalkingAdapter;
	private SqaureAdapter sqaureAdapter;
	protected static final int UPDATE_LIST_SQURE = 3078;
	protected static final int SQURELIST_UPDATE = 3077;
	private static final String TAG = "SchoolSquareActivity";
	public static final int UPDATE_LIST_NEWSFEED = 191102;
	protected static final int REQUESTCODE_ACTION = 201;
	/**
	 * Filter index picked in the popup: values below 6 are sent as the request "type", 6 selects
	 * the user's own posts, and 7 means a school chosen on another screen; preCondition keeps the
	 * previous value so a failed request can roll back.
	 */
	private int condition = 0;
	private int preCondition = 0;
	/**
	 * Version string taken from the last talking response and sent back with load-more requests;
	 * each new query resets it to "0", and preVersion keeps the old value for rollback on failure.
	 */
	private String mVersion = "0";
	private String preVersion = "0";
	/**
	 * Feed background options: the same placeholder is shown while loading, for an empty URI and
	 * on failure, and nothing is cached in memory or on disk.
	 */
	DisplayImageOptions userBgOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.background_01) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.background_01) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.background_01) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中
			.displayer(new SimpleBitmapDisplayer()).build(); // 构建完成
	private SharedPreferences mPreference = null;

	private FilterPopWindow fpwInterViewTion;
	/**
	 * Square page index: 0 means a refresh that replaces mList, and higher values come from taps
	 * on the "see more" footer; timestamp holds the version from the last page-0 response and is
	 * sent with later requests.
	 */
	private int page = 0;
	private long timestamp = 0L;
	/**
	 * Assigned on a background thread in getSquareData and then shared with sqaureAdapter, so
	 * later changes go through this same list and notifyDataSetChanged.
	 */
	private List<StudentSquare> mList;
	private View mDynamicView;
	private View mInterView;
	/**
	 * Holds the two pager pages in order, dynamic feed first and talking list second; the title
	 * buttons and the publish button rely on index 0 and index 1 matching that order.
	 */
	private ArrayList<View> mViewPagerSub = new ArrayList<View>();
	public static final int UPDATE_LIST_PRAISES = 191104;
	public static final int READED_NEWSFEED_NOTIFY = 191020;
	public static final int UPDATE_COMMENT_NOTICE = 191103;
	public static final int NONE_COMMENT_NOTICE = 191104;
	public static final int UPDATE_NEWSFEED_NOTIFY = 191019;
	public static final int GET_USER_INFO = 191105;
	public static final int GET_BACKGROUND_INFO = 191106;
	public static final int GET_PRAISE_COMMTENTS_SQUARE_INFO = 191107;
	public static final int SET_USER_INFO = 191108;
	public static final String SAVE_NEWSFEED_NOTIFY = "newsfeed_nofity";
	private Intent intent = null;
	/**
	 * False on the first load, so getSquareData follows its database read with a network fetch;
	 * UPDATE_LIST_PRAISES sets it true, so later reloads come from the database only.
	 */
	private boolean isAdapter = false;
	/**
	 * Becomes true when an empty "see more" page removes the footer, so the next non-empty result
	 * adds the footer back and flips the flag again.
	 */
	private boolean isShowLoadmore = false;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	/**
	 * Square page size, sent as "30"; talking requests use size_talking ("25") instead.
	 */
	private static final int COUNT = 30;
	private View loadMore;
	private ProgressBar load_more_PB;
	private TextView loadMore_tv;
	private ProgressBar mProLoding;
	private String size_talking = "25";
	/**
	 * Read once when the activity object is built, so a later change to the logged-in user's
	 * school is not picked up here.
	 */
	private String schoolId = GaldaTiaData.getUserData().getSchoolId();
	/**
	 * Backing list of mTalkingAdapter; it is cleared and refilled in place so the adapter sees
	 * changes through notifyDataSetChanged.
	 */
	private ArrayList<TalkingInfo> firstList = new ArrayList<TalkingInfo>();
	private View Headview;
	private XListView mTalkingListView;
	private UserInfo userInfo;
	private ImageView rl_pic_bg;
	private LayoutInflater mInflater;

	private ViewPager mViewPager;
	private String userId = GaldaTiaData.getUserData().getUserId();
	/**
	 * School id for the talking query: empty means the user's own school, and onActivityResult
	 * sets it when another school is chosen; preSchool_Roaming holds the value to restore on
	 * failure.
	 */
	private String schoolId_Roaming = "";
	private String preSchool_Roaming = schoolId_Roaming;
	/**
	 * Talking page index sent as pageIndex; mPreIndex keeps the earlier value so a failed request
	 * can restore it.
	 */
	private int mIndex = 0;
	private int mPreIndex = 0;
	private ImageView sex;
	private TextView title_star;
	private TextView nickname;
	private TextView signature;

	private LinearLayout quare_head_say_ly;
	private LinearLayout quare_head_good_ly;
	TextView quare_head_say_total;
	TextView quare_head_good_total;
	TextView quare_head_quare_total;
	private ImageView head_photo;
	private String schoolName;
	/**
	 * Unread flags read from preferences in displayUnreadCommentNotices; the header taps only open
	 * the unread screens while the matching flag is true.
	 */
	boolean isUnreadPraise;
	boolean isUnreadnum;
	private ImageView quare_head_say_iv;
	private ImageView quare_head_good_iv;
	/**
	 * Shared request parameters: getSchoolSquare writes paging keys into whatever object this
	 * field holds at the time, and getQuareHeadData replaces it with a fresh default set.
	 */
	AjaxParams defaultParams = GaldaTiaData.getInstance().getDefaultParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_circle);
		// setTitleBar must run first because it creates mInflater, which setForegroundView uses;
		// the views must exist before setData touches mTalkingAdapter and before setListener
		// touches Headview and mRefreshListView.
		setTitleBar();
		setForegroundView();
		setData();
		getNetState();
		setListener();
	}

	private void setListener() {

		Headview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		// 未读节点监听
		quare_head_say_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the unread-comments list only when the preference flag was true at the
				// last displayUnreadCommentNotices call.
				if (isUnreadnum) {
					intent = new Intent(SchoolSquareActivity1.this,
							UnReaderSquareActivity.class);
					startActivity(intent);
				}
			}
		});
		quare_head_good_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				LogUtil.debugI(TAG, "PraiseLineLayout");
				if (isUnreadPraise) {
					intent = new Intent(SchoolSquareActivity1.this,
							UnReaderPraisesActivity.class);
					startActivity(intent);
				}
			}
		});

		// A pull on the feed restarts at page 0, which clears and replaces mList, sends the stored
		// timestamp, and also reloads the header counters.
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						LogUtil.debugI(TAG, "下拉刷新执行了");
						page = 0;
						getSchoolSquare(page, timestamp);
						getQuareHeadData();

					}
				});
	}

	/**
	 * Fetches the header counters: a response with code "0" passes result.newsFeed, result.praise
	 * and result.comment to the counter setter, other codes show a toast, and any parse error is
	 * swallowed by the empty catch.
	 */
	private void getQuareHeadData() {
		defaultParams = GaldaTiaData.getInstance().getDefaultParams();
		RequestServerData.getSchoolSquareHeadData(defaultParams,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.debugI(TAG, "getQuareHeadData==" + t);
						try {
							JSONObject jos = new JSONObject(t);
							if (jos.getString("code").equalsIgnoreCase("0")) {
								JSONObject result = jos.getJSONObject("result");

								String comment = result.getString("comment");
								String newFeed = result.getString("newsFeed");
								String praise = result.getString("praise");
								// Argument order maps newsFeed to the square total, praise to the
								// like total and comment to the comment total.
								setQuareHeadData(newFeed, praise, comment);

							} else {
								UiUtil.showToast("网络不给力哦");

							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						LogUtil.debugI(TAG, "服务器返回码==" + errorNo);
						UiUtil.showToast("网络不给力哦");

					}
				});

	}

	/***
	 * 设置广场头部数据
	 */

	public void setQuareHeadData(String quare, String good, String say) {

		// Each counter is capped for display: "150" becomes "99+" and "42" stays "42"; an empty
		// value leaves the old text, and a non-numeric value throws NumberFormatException, which
		// the caller's catch absorbs.
		if (!TextUtils.isEmpty(good)) {

			String s = Integer.parseInt(good) > 99 ? "99+" : good;
			quare_head_good_total.setText(s);
		}
		if (!TextUtils.isEmpty(quare)) {
			String s = Integer.parseInt(quare) > 99 ? "99+" : quare;

			quare_head_quare_total.setText(s);
		}

		if (!TextUtils.isEmpty(say)) {
			String s = Integer.parseInt(say) > 99 ? "99+" : say;

			quare_head_say_total.setText(s);

		}

	}

	/**
	 * Sets the global StaticValues.isWifi by comparing the Wi-Fi network state's name with
	 * "CONNECTED"; any other state, such as connecting, counts as false.
	 */
	private void getNetState() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState(); // 获取wifi状态
		String wifiState = wifi.toString();
		if ("CONNECTED".equals(wifiState)) {
			StaticValues.isWifi = true;

		} else {
			StaticValues.isWifi = false;

		}
	}

	// 设置标题栏----------------------------------------
	private void setTitleBar() {
		// The inflater is created here because setForegroundView, which runs next in onCreate,
		// inflates both pages with it.
		mInflater = LayoutInflater.from(this);
		mTitlePane = new TitlePane(this);
		mTitlePane.getLeftButton().setBackgroundColor(
				Color.TRANSPARENT);
		mTitlePane.setTitleLeftText("   学生圈   ");
		mTitlePane.setTitleRightText("校园留言板");

		// The two title tabs switch the pager to page 0 or page 1 and update the title pane's
		// selected state; swiping reaches the same state through StuCircleOnPageChangeListener.
		mTitlePane.getTitleLeftButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(0);
						mTitlePane.titleLeftClicked();
					}
				});

		mTitlePane.getTitleRightButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(1);
						mTitlePane.titleRigthClicked();
					}
				});

		// The left button opens a new filter popup each time; the current condition is passed to
		// the grid adapter, and FilterInteViewOnItemClickListener handles the pick.
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fpwInterViewTion = new FilterPopWindow(SchoolSquareActivity1.this);
				SelectGridAdapter adapter = new SelectGridAdapter(
						FilterFactory.getInterViewTionFilters(),
						SchoolSquareActivity1.this, condition);
				fpwInterViewTion.setTopAdapter(adapter);
				fpwInterViewTion.setOnTopGridItemClickListener(new FilterInteViewOnItemClickListener());
				fpwInterViewTion.show(mTitlePane.getTitleMainView());
			}
		});

		// What "发布" opens depends on the visible page: page 1 opens BuildSqureInfoActivity with
		// the condition as a string, and page 0 logs an analytics event and opens
		// SendFeedsActivity with this class name as "type".
		mTitlePane.setRightButtonTextAndListener("发布",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int currentItem = mViewPager.getCurrentItem();
						if (currentItem == 1) {
							Intent intent = new Intent(
									SchoolSquareActivity1.this,
									BuildSqureInfoActivity.class);
							intent.putExtra("condition", condition + "");
							startActivity(intent);
						} else if (currentItem == 0) {
							MobclickAgent.onEvent(SchoolSquareActivity1.this,
									"ID_POST_SUBMIT");
							intent = new Intent(SchoolSquareActivity1.this,
									SendFeedsActivity.class);
							intent.putExtra("type",
									SchoolSquareActivity1.class.getName());
							startActivity(intent);
						}
					}
				});
	}

	private void loadingTalking() {
		// The spinner over the talking list is hidden again by both callback_Talking paths and by
		// the SQURELIST_UPDATE message.
		mProLoding.setVisibility(View.VISIBLE);
	}

	private void unLoadingTalking() {
		mProLoding.setVisibility(View.GONE);
	}

	private SelectType getSelectType(int condition) {
		SelectType mSelect;
		// Only condition 6 maps to MYTHING; every other value, including 7 for another school,
		// maps to CONDITION, so for example 3 gives CONDITION.
		switch (condition) {
		case 6:
			mSelect = SelectType.MYTHING;
			break;
		default:
			mSelect = SelectType.CONDITION;
			break;

		}
		return mSelect;
	}

	/**
	 * 根据类型，加载更多数据
	 */

	private void getOnloadMoreBySelectType(SelectType selectType,
			Integer pageIndex, String version, String schoolId) {
		// Builds the same parameters as getInfoBySelectType but routes to the load-more callbacks,
		// which append to firstList instead of replacing it.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("userId", userId);
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", size_talking);
		params.put("version", version);// 0表示为第一页数据
		switch (selectType) {
		case CONDITION:

			// A non-empty schoolId overrides the filter: for example condition 7 with a chosen
			// school sends type "0" plus that schoolId.
			params.put("type", condition + "");
			if (!TextUtils.isEmpty(schoolId)) {
				params.put("type", "0");
				params.put("schoolId", schoolId);
			}
			RequestServerData.getTalkThingData(params, mTypeConditionLoadMore);
			LogUtil.debugI("devtag1", "canshu" + params.getParamString());
			break;
		case MYTHING:
			// The user's own posts are always requested with type "0", whatever the condition is.
			params.put("type", "0");

			RequestServerData.getMyTalkingThingData(params, mMyThingLoadMore);

			break;
		default:
			break;
		}
	}

	/**
	 * 根据类型，获取不同数据
	 */

	private void getInfoBySelectType(SelectType selectType, Integer pageIndex,
			String version, String schoolId) {

		// Requests a replacement page: callback_Talking and callback_MyTalking clear firstList
		// before adding the new rows.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("userId", userId);
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", size_talking);
		params.put("version", version);// 0表示为第一页数据
		switch (selectType) {
		case CONDITION:

			params.put("type", condition + "");
			if (!TextUtils.isEmpty(schoolId)) {
				params.put("type", "0");
				params.put("schoolId", schoolId);
			}
			LogUtil.debugI("devtag", "参数==" + params.getParamString()
					+ ";condition==" + condition);
			RequestServerData.getTalkThingData(params, callback_Talking);
			break;
		case MYTHING:
			params.put("type", "0");
			LogUtil.debugI("wodeshuoshi", "参数=======" + params.getParamString()
					+ ";condition==" + condition);
			LogUtil.debugI("devtag888", "参数=======" + params.getParamString()
					+ ";condition==" + condition);
			RequestServerData.getMyTalkingThingData(params, callback_MyTalking);

			break;
		default:
			break;
		}
	}

	// 加载数据--------------------------------
	private void setData() {
		// Shows the spinner, loads the cached TalkingInfo rows on a background thread, shows them,
		// and only then asks the server for the first page of the own-school list.
		loadingTalking();
		// 查询数据库的内容
		new AsyncDataLoader(new AsyncDataLoader.Callback() {
			List<TalkingInfo> list;

			@Override
			public void onStart() {
				// 后台线程
				list = GaldatiaApplication.appDB().findAll(TalkingInfo.class);
			}

			@Override
			public void onPrepare() {
			}

			@Override
			public void onFinish() {
				// 主线程
				LogUtil.debugI("devtag", list.size() + "===");
				if (list != null && list.size() != 0) {
					firstList.addAll(list);
					mTalkingAdapter.notifyDataSetChanged();
				}

				// Because the request starts after the cache has been added, callback_Talking's
				// clear-and-replace always acts on a list that already holds the cached rows.
				getInfoBySelectType(SelectType.CONDITION, mIndex, mVersion, "");

			}
		}).execute();

	}

	// 变换布局
	private void setForegroundView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager_student_circle);
		mInterView = mInflater.inflate(R.layout.stu_circle_interviewtion, null);
		mTalkingListView = (XListView) mInterView
				.findViewById(R.id.lv_InterViewTion);
		mProLoding = (ProgressBar) mInterView
				.findViewById(R.id.school_pd_loading);

		mTalkingAdapter = new TalkingThingListAdapter(this, firstList,
				mTalkingListView);
		mTalkingListView.setAdapter(mTalkingAdapter);
		// Pull-to-load-more stays off until a request returns rows; the talking callbacks turn it
		// on or off from the size of firstList.
		mTalkingListView.setPullLoadEnable(false);
		mTalkingListView.setFastScrollEnabled(true);
		mTalkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.debugI("devtag", "postin==" + (position - 1));

				// Position 0 is the list's own header, so rows are shifted by one: a tap at
				// position 3 opens firstList.get(2) and passes "2" as the position extra.
				if (position == 0) {
					return;
				}
				if (firstList.size() > 0) {
					TalkingInfo info = firstList.get(position - 1);
					Intent intent = new Intent(SchoolSquareActivity1.this,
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
			public void onRefresh() { // 下拉刷新

				// Refresh keeps the current index for rollback and requests page 0 with version
				// "0" for the current condition and school, without resetting mVersion itself.
				mPreIndex = mIndex;
				mIndex = 0;
				getInfoBySelectType(getSelectType(condition), 0, "0",
						schoolId_Roaming);

			}

			@Override
			public void onLoadMore() { // 加载更多
				// Load-more moves to the next index and sends the last mVersion; the load-more
				// callbacks set mIndex back to mPreIndex on failure.
				mPreIndex = mIndex;
				mIndex++;
				getOnloadMoreBySelectType(getSelectType(condition), mIndex,
						mVersion, schoolId_Roaming);

			}
		});

		mDynamicView = mInflater.inflate(R.layout.uschool_square_list, null);
		initDynamic();

		mViewPagerSub.add(mDynamicView);
		mViewPagerSub.add(mInterView);

		mViewPager.setAdapter(new StuCilrcleViewPageAdapter());
		mViewPager.setOnPageChangeListener(new StuCircleOnPageChangeListener());
		mViewPager.setCurrentItem(0);

	}

	// 初始化动态条目的view
	private void initDynamic() {

		// Builds the feed page: the pull-to-refresh list, the "see more" footer and the profile
		// header whose views later methods fill in.
		mRefreshListView = (PullToRefreshListView) mDynamicView
				.findViewById(R.id.StuCircle_Dynamic_list_XLV);
		mListView = mRefreshListView.getRefreshableView();
		mListView.setFastScrollEnabled(true);
		mInflater = LayoutInflater.from(this);
		loadMore = mInflater.inflate(R.layout.uschool_loadmore, null);
		loadMore_tv = (TextView) loadMore.findViewById(R.id.loadMore_tv);
		load_more_PB = (ProgressBar) loadMore.findViewById(R.id.load_more_PB);
		// Footer taps go to the activity's onClick, which moves to the next square page.
		loadMore_tv.setOnClickListener(this);
		Headview = mInflater.inflate(R.layout.my_feeds_total_title, null);
		quare_head_good_total = (TextView) Headview
				.findViewById(R.id.quare_head_good_total);
		quare_head_quare_total = (TextView) Headview
				.findViewById(R.id.quare_head_quare_total);
		quare_head_say_total = (TextView) Headview
				.findViewById(R.id.quare_head_say_total);
		sex = (ImageView) Headview.findViewById(R.id.sex);
		title_star = (TextView) Headview.findViewById(R.id.title_star);
		nickname = (TextView) Headview.findViewById(R.id.nickname);
		signature = (TextView) Headview.findViewById(R.id.signature);
		head_photo = (ImageView) Headview
				.findViewById(R.id.quare_head_user_head_photo);
		quare_head_say_ly = (LinearLayout) Headview
				.findViewById(R.id.quare_head_say_ly);
		quare_head_good_ly = (LinearLayout) Headview
				.findViewById(R.id.quare_head_good_ly);
		quare_head_good_iv = (ImageView) Headview
				.findViewById(R.id.quare_head_good_iv);
		quare_head_say_iv = (ImageView) Headview
				.findViewById(R.id.quare_head_say_iv);
		rl_pic_bg = (ImageView) Headview.findViewById(R.id.iv_bg_square);
		// getSquareData sets the feed adapter in its onFinish callback and adds the footer there
		// only when rows exist.
		getSquareData();

		mListView.addHeaderView(Headview);

	}

	/**
	 * Reads all cached StudentSquare rows on a background thread, using an empty list if the
	 * database throws; onPrepare removes the footer so onFinish can decide again whether to add
	 * it.
	 */
	private void getSquareData() {
		new AsyncDataLoader(new AsyncDataLoader.Callback() {
			@Override
			public void onStart() {
				// 后台线程
				try {
					mList = GaldatiaApplication.appDB().findAll(
							StudentSquare.class);
				} catch (Exception e) {
					mList = new ArrayList<StudentSquare>();
				}

			}

			@Override
			public void onPrepare() {
				if (mListView.getFooterViewsCount() > 0) {
					mListView.removeFooterView(loadMore);
				}

			}

			@Override
			public void onFinish() {
				// 主线程
				if (mList.size() == 0) {
					LogUtil.debugI(TAG, "我的动态数据库中没有数据");
				}
				// A new adapter is built on every call, so it always wraps the mList object just
				// loaded.
				sqaureAdapter = new SqaureAdapter(SchoolSquareActivity1.this,
						mList, mListView);
				sqaureAdapter.setmImageFetcher(superImageFetcher);
				mListView.setAdapter(sqaureAdapter);

				if (mList.size() != 0) {
					mListView.addFooterView(loadMore);
				}

				// Resets the footer-toggle state to match the footer that was just added or left
				// out.
				isShowLoadmore = false;

				// The network fetch runs only on the first load; reloads triggered by
				// UPDATE_LIST_PRAISES show the database rows only.
				if (!isAdapter) {
					page = 0;
					getSchoolSquare(page, timestamp);
				}

			}
		}).execute();

	}

	private void getSchoolSquare(int page, long timestamps) {

		// Paging keys are written into the shared defaultParams, so each call overwrites the
		// previous call's values.
		defaultParams.put("pageIndex", page + "");
		defaultParams.put("version", timestamps + "");
		defaultParams.put("pageSize", COUNT + "");
		// The page is captured at request time because the page field may change before the
		// callback runs.
		final int mpage = page;

		RequestServerData.getSchoolSquare(defaultParams,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(final String t) {
						super.onSuccess(t);

						LogUtil.debugI(TAG, "getSchoolSquare 服务器返回的内容==" + t);

						try {

							StudentSquareParser sqaureParse = new StudentSquareParser();
							final List<StudentSquare> students = sqaureParse
									.parseJSON(t);
							// Page 0 replaces the whole list and stores the response's version as
							// timestamp: a response version of "12345" sets timestamp to 12345,
							// and the next "see more" sends version "12345".
							if (mpage == 0) {
								mList.clear();
								JSONObject jos = new JSONObject(t);
								String version = jos.optString("version");
								LogUtil.debugI(TAG, "version==" + version);
								if (!TextUtils.isEmpty(version)) {
									timestamp = Long.parseLong(version);

								}
							} else {

								// For later pages the footer goes back to its idle state of hidden
								// progress and a clickable "查看更多".
								load_more_PB.setVisibility(View.GONE);
								loadMore_tv.setText("查看更多");
								loadMore_tv.setClickable(true);
							}
							// An empty later page removes the footer and flips isShowLoadmore, so
							// a later non-empty page adds the footer back.
							if (students.size() == 0) {
								UiUtil.showToast("没有内容了");
								if (mpage != 0) {
									mListView.removeFooterView(loadMore);
									isShowLoadmore = !isShowLoadmore;

								}
							} else {
								// After new rows arrive, ConversationActivity is sent message
								// 2109.
								mList.addAll(students);
								sqaureAdapter.notifyDataSetChanged();
								// 给学生圈对话模块发送消息
								MessageHandlerList.sendMessage(
										ConversationActivity.class, 2109);
								if (isShowLoadmore) {
									mListView.addFooterView(loadMore);
									isShowLoadmore = !isShowLoadmore;

								}
							}

							// Only page 0 is persisted: all StudentSquare rows are deleted and a
							// copy of mList is saved on a background thread, and the refresh
							// indicator stops after the save finishes.
							if (mpage == 0) {
								// The copy keeps the background save loop apart from main-thread
								// changes to mList made by later pages.
								final List<StudentSquare> saveList = new ArrayList<StudentSquare>(mList);
								new AsyncDataLoader(new AsyncDataLoader.Callback() {
									@Override
									public void onStart() {
										// 后台线程
										try {

											GaldatiaApplication.appDB()
													.deleteByWhere(
															StudentSquare.class,
															null);

											for (StudentSquare ss : saveList) {

												GaldatiaApplication.appDB()
														.save(ss);
											}
											LogUtil.debugI(TAG, "持久化我的学生圈动态成功");
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

									@Override
									public void onPrepare() {
									}

									@Override
									public void onFinish() {
										// 主线程
										mRefreshListView.onRefreshComplete();
									}
								}).execute();
							} else {
								mRefreshListView.onRefreshComplete();
							}

							// The stored newsfeed-notify flag is cleared after any response that
							// parses, empty or not.
							PersistTool.saveBoolean(SAVE_NEWSFEED_NOTIFY, false);

						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.debugE(TAG, "解析json异常");
							mRefreshListView.onRefreshComplete();

						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						LogUtil.debugI(TAG, "服务器返回码==" + errorNo);
						UiUtil.showToast("网络不给力哦");
						mRefreshListView.onRefreshComplete();
						// A failed "see more" request restores the footer text and makes it
						// clickable again. The page counter goes back to the previous page.
						if (mpage != 0) {
							SchoolSquareActivity1.this.page = mpage - 1;
							load_more_PB.setVisibility(View.GONE);
							loadMore_tv.setText("查看更多");
							loadMore_tv.setClickable(true);
						}
					}
				});

	}

	/**
	 * 我的说说
	 */

	AjaxCallBack<String> callback_MyTalking = new AjaxCallBack<String>() {

		// A failed refresh of the user's own posts restores condition, index and version from
		// their pre* copies, and leaves pull-to-load-more on only if rows are still shown.
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {

			LogUtil.debugI("wodeshuoshi", errorNo + "*我的说事儿信息*" + strMsg);
			UiUtil.showToast("网络不给力");
			if (firstList.size() != 0) {
				mTalkingListView.setPullLoadEnable(true);
			} else {
				mTalkingListView.setPullLoadEnable(false);
			}
			condition = preCondition;
			mIndex = mPreIndex;
			mVersion = preVersion;
			mTalkingListView.stopRefresh();
		}

		@Override
		public void onSuccess(String t) {

			LogUtil.debugI("wodeshuoshi", "" + t);
			LogUtil.debugI("devtag888", "" + t);
			// The version is stored before parsing; getVersion gives "0" only when the JSON is
			// invalid.
			mVersion = getVersion(t);
			TalkingParser parser = new TalkingParser();
			try {

				// The first element of the parser's result is cast to the talking list; a
				// JSONException leaves firstList as it was and only stops the refresh.
				List<TalkingInfo> list = (List<TalkingInfo>) parser.parseJSON(t).get(0);
				// An empty result clears the list and turns off load-more; a non-empty one
				// replaces the rows and scrolls back to the top.
				if (list == null || list.size() == 0) {
					UiUtil.showToast("没有数据");
					firstList.clear();
					mTalkingListView.setPullLoadEnable(false);
					mTalkingAdapter.notifyDataSetChanged();

				} else {
					firstList.clear();
					LogUtil.debugI("wodeshuoshi", "myTalkingList=="
							+ firstList.size());
					firstList.addAll(list);

					LogUtil.debugI("wodeshuoshi", "condition==" + condition
							+ "集合==" + firstList.size());
					mTalkingAdapter.notifyDataSetChanged();
					mTalkingListView.setPullLoadEnable(true);
					mTalkingListView.setSelection(0);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

			mTalkingListView.stopRefresh();
		}
	};

	/***
	 * 我的说事儿加载更多
	 */

	private AjaxCallBack<String> mMyThingLoadMore = new AjaxCallBack<String>() {

		// A failed load of more own posts only restores the page index; condition and version keep
		// their current values.
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {

			LogUtil.debugI("wodeshuoshi", errorNo + "*我的说事儿信息*" + strMsg);
			UiUtil.showToast("网络不给力");
			mIndex = mPreIndex;
			mTalkingListView.stopLoadMore();
		}

		@Override
		public void onSuccess(String t) {

			mVersion = getVersion(t);
			TalkingParser parser = new TalkingParser();
			try {

				List<TalkingInfo> list = (List<TalkingInfo>) parser.parseJSON(t).get(0);
				if (list == null || list.size() == 0) {
					UiUtil.showToast("没有更多内容了");
				} else {

					// Appends the next page, leaving earlier rows in place.
					firstList.addAll(list);
					mTalkingAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

			mTalkingListView.stopLoadMore();
		}
	};

	/**
	 * 同学说事儿加载更多
	 */

	private AjaxCallBack<String> mTypeConditionLoadMore = new AjaxCallBack<String>() {

		// Same rollback as the own-posts load-more: only mIndex returns to mPreIndex.
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {

			LogUtil.debugI("devtag", errorNo + "*同学说事儿信息*" + strMsg);
			UiUtil.showToast("网络不给力");
			mIndex = mPreIndex;
			mTalkingListView.stopLoadMore();
		}

		@Override
		public void onSuccess(String t) {

			LogUtil.debugI("devtag1", "t=" + t);
			mVersion = getVersion(t);
			TalkingParser parser = new TalkingParser();
			try {
				List<TalkingInfo> list = (List<TalkingInfo>) parser.parseJSON(t).get(0);
				if (list == null || list.size() == 0) {
					UiUtil.showToast("没有更多内容了");
				} else {
					firstList.addAll(list);
					mTalkingAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

			mTalkingListView.stopLoadMore();
		}
	};
	/**
	 * 同学说事儿
	 */

	private AjaxCallBack<String> callback_Talking = new AjaxCallBack<String>() {

		// On failure the spinner is hidden and the previous condition, index, version and school
		// are all restored, so the next load-more continues the previous query.
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			unLoadingTalking();
			LogUtil.debugI("devtag", errorNo + "*同学说事儿信息*" + strMsg);
			UiUtil.showToast("网络不给力");
			if (firstList.size() != 0) {
				mTalkingListView.setPullLoadEnable(true);
			} else {
				mTalkingListView.setPullLoadEnable(false);
			}
			condition = preCondition;
			mIndex = mPreIndex;
			mVersion = preVersion;
			schoolId_Roaming = preSchool_Roaming;
			mTalkingListView.stopRefresh();
		}

		@Override
		public void onSuccess(String t) {
			unLoadingTalking();
			LogUtil.debugI("devtag", t + "");
			mVersion = getVersion(t);

			TalkingParser parser = new TalkingParser();
			try {

				final List<TalkingInfo> list = (List<TalkingInfo>) parser.parseJSON(t).get(0);
				if (list == null || list.size() == 0) {
					UiUtil.showToast("没有数据");
					firstList.clear();
					mTalkingListView.setPullLoadEnable(false);
					mTalkingAdapter.notifyDataSetChanged();

				} else {
					firstList.clear();
					LogUtil.debugI("devtag", "fistList==" + firstList.size());
					firstList.addAll(list);
					LogUtil.debugI("devtag", "condition==" + condition
							+ "集合==" + firstList.size());
					mTalkingListView.setPullLoadEnable(true);
					mTalkingAdapter.notifyDataSetChanged();
					mTalkingListView.setSelection(0);
					// Only the condition-0 list is cached: all TalkingInfo rows are deleted and
					// each new row is saved on a background thread, and a failed save of one row
					// is skipped. setData reads this cache at start-up.
					if (condition == 0) {
						new AsyncDataLoader(new AsyncDataLoader.Callback() {
							@Override
							public void onStart() {
								// 后台线程

								GaldatiaApplication.appDB().deleteByWhere(
										TalkingInfo.class, null);
								for (TalkingInfo talkingInfo : list) {

									try {
										GaldatiaApplication.appDB().save(
												talkingInfo);
									} catch (Exception e) {
									}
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
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
			mTalkingListView.stopRefresh();

		}
	};

	/**
	 * Returns the "version" field: {"version":"57"} gives "57", a missing field gives "" from
	 * optString, and invalid JSON gives "0".
	 */
	private String getVersion(String json) {
		String version = "0";
		try {
			JSONObject jos = new JSONObject(json);
			version = jos.optString("version");

			LogUtil.debugI("devtag", "version=====" + version);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return version;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 300 is handled, whatever the request code; it switches to condition 7
		// for the returned schoolId and resets paging, keeping the old values for rollback.
		switch (resultCode) {
		// 选择学校后的返回值
		case 300:
			preCondition = condition;
			condition = 7;
			mPreIndex = mIndex;
			mIndex = 0;
			preVersion = mVersion;
			mVersion = "0";

			preSchool_Roaming = schoolId_Roaming;
			schoolId_Roaming = data.getExtras().getString("schoolId");
			LogUtil.debugI("devtag", "activityFor==" + condition
					+ "schoolId_Roaming=" + schoolId_Roaming);
			loadingTalking();
			getInfoBySelectType(SelectType.CONDITION, mIndex, mVersion,
					schoolId_Roaming);

			break;
		}
		

	}

	/*****
	 * 停止
	 * 
	 * @param listView
	 */
	private void onLoad(XListView listView) {
		// Stops both the refresh and load-more indicators of the given list.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/***
	 * 处理消息的方法
	 * 
	 * @param msg
	 */

	@Override
	protected void handleMsg(Message msg) {

		super.handleMsg(msg);

		switch (msg.what) {

		// 更新我的动态
		case UPDATE_LIST_NEWSFEED:
			// Reloads page 0 with version 0 instead of the stored timestamp; timestamp is updated
			// from the response.
			page = 0;
			getSchoolSquare(page, 0);
			break;

		// 各种刷新回调
		case SQURELIST_UPDATE:

			// Rebuilds the talking adapter with the image fetcher around the same firstList, then
			// stops the list indicators and hides the spinner.
			mTalkingAdapter = new TalkingThingListAdapter(this, firstList,
					mTalkingListView);
			mTalkingAdapter.setmImageFetcher(superImageFetcher);
			mTalkingListView.setAdapter(mTalkingAdapter);
			mTalkingAdapter.notifyDataSetChanged();
			onLoad(mTalkingListView);
			mProLoding.setVisibility(View.GONE);
			break;

		case 11001:
			Log.i("devtrace", "4 not finish");
			break;

		case UPDATE_LIST_PRAISES:
			// Makes getSquareData reload from the database without the network fetch that follows
			// the first load.
			isAdapter = true;
			getSquareData();
			break;
		// 更新动态通知
		case UPDATE_NEWSFEED_NOTIFY:
			LogUtil.debugI(TAG, "关注用户的动态更新了");
			page = 0;
			getSchoolSquare(page, timestamp);
			break;

		// 评论未读通知
		case UPDATE_COMMENT_NOTICE:
			displayUnreadCommentNotices();
			page = 0;
			getSchoolSquare(page, 0);
			break;

		// 获取用户信息
		case GET_USER_INFO:
			UserInfo info = (UserInfo) msg.obj;
			setUserData(info);
			break;

		case GET_BACKGROUND_INFO:
			setBackGround(null);
			break;

		// 接收评论，更新数据的通知
		case 200100:
			// The message text is "position,comments": for example "2,15" sets the comment count
			// of mList.get(2) to "15".
			String msgs = (String) msg.obj;
			LogUtil.debugI(TAG, "NEWSFEED_UPDATE_COMMENTS==" + msgs);
			String ms[] = msgs.split(",");
			int position = Integer.parseInt(ms[0]);
			mList.get(position).setComments(ms[1]);
			sqaureAdapter.notifyDataSetChanged();
			break;

		// 刷新头部评论、点赞数据
		case GET_PRAISE_COMMTENTS_SQUARE_INFO:

			getQuareHeadData();

			break;
		// 更新同学说事评论
		case 1110022:
			// The message text is "position,comments,praises,status": for example "0,4,9,1"
			// updates firstList.get(0) with 4 comments, 9 praises and status "1".
			String Mesage = (String) msg.obj;
			LogUtil.debugI(TAG, "UPDATE_TALKING_COMMENT===" + msg);
			String Ms[] = Mesage.split(",");
			int pos = Integer.parseInt(Ms[0]);
			LogUtil.debugI("devtag", pos + "");

			if (firstList.size() != 0) {

				firstList.get(pos).setComments(Ms[1]);
				firstList.get(pos).setPraises(Ms[2]);
				firstList.get(pos).setStatus(Ms[3]);
				LogUtil.debugI("devtag", "Ms[1]=" + Ms[1]);
				mTalkingAdapter.notifyDataSetChanged();
			}

			break;

		// 更新我的说事儿
		case 1110023:
			// Reloads page 0 of the user's own posts, keeping index and version for rollback.
			mPreIndex = mIndex;
			mIndex = 0;
			preVersion = mVersion;
			mVersion = "0";

			getInfoBySelectType(SelectType.MYTHING, mIndex, mVersion, "");
			break;
		case SET_USER_INFO:
			setUserInfo();

			break;

		// The default label sits above the last case, but Java matches cases by value, so 1110026
		// is still reached.
		default:
			break;
		case 1110026:
			// msg.obj is the Integer index of the row to remove; the adapter is rebuilt
			// afterwards.
			int mPosition = (Integer) msg.obj;
			LogUtil.debugI("devtag", "删除说事儿信息的mPosition=======" + mPosition);
			firstList.remove(mPosition);
			mTalkingAdapter = new TalkingThingListAdapter(this, firstList,
					mTalkingListView);
			mTalkingListView.setAdapter(mTalkingAdapter);
			break;
		}
	}

	// 恢复界面时刷新
	@Override
	protected void onStart() {

		// Runs every time the screen becomes visible, so the background, profile, counters and
		// unread icons are refreshed after returning from other screens.
		super.onStart();

		setBackGround(null);
		setUserInfo();
		getQuareHeadData();
		displayUnreadCommentNotices();

		LogUtil.debugI(TAG, "同学圈动态界面跳转ok");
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
	 * 显示未读评论,点赞通知
	 */
	private void displayUnreadCommentNotices() {

		// Preferences are opened lazily once; both keys end with the user id, so unread flags are
		// kept per user.
		if (mPreference == null) {
			mPreference = getSharedPreferences("uskytecsec_preference_test",
					MODE_PRIVATE);
		}
		isUnreadnum = mPreference.getBoolean("comment_notice"
				+ GaldaTiaData.getUserData().getUserId(), false);
		getCommentNoticeStatue(isUnreadnum);

		isUnreadPraise = mPreference.getBoolean("praise_notice"
				+ GaldaTiaData.getUserData().getUserId(), false);
		getPraisesStatue(isUnreadPraise);

	}

	private void getPraisesStatue(boolean isUnreadPraises) {
		LogUtil.debugI(TAG, "isUnreadPraises---e" + isUnreadPraises);

		// The like icon turns highlighted only if the flag is set and at least one Praise row
		// exists; a set flag with no rows leaves the icon as it was.
		if (isUnreadPraises) {
			List<Praise> list = null;
			try {
				list = GaldatiaApplication.appDB().findAllByWhere(Praise.class,
						null, "praiseTime");

			} catch (Exception e) {
				LogUtil.debugE(TAG, e.toString());
			}
			if (list != null && list.size() > 0) {
				setQuaryHeadPraiseView(true);
			}
		} else {
			setQuaryHeadPraiseView(false);
		}
	}

	public void setQuaryHeadPraiseView(boolean one) {
		if (one) {// 有点赞
			// Showing the highlighted icon also reloads the header counters.
			getQuareHeadData();

			quare_head_good_iv.setImageResource(R.drawable.quare_head_good_yellow2);
			return;
		} else {
			quare_head_good_iv.setImageResource(R.drawable.quare_head_good2);
		}

	}

	private void getCommentNoticeStatue(boolean isUnreadComments) {
		LogUtil.debugI(TAG, "isUnreadComment---e" + isUnreadComments);

		// Same rule as for likes: the comment icon is highlighted only if the flag is set and at
		// least one CommentNotice row exists.
		if (isUnreadComments) {
			List<CommentNotice> list = null;
			try {
				list = GaldatiaApplication.appDB().findAllByWhere(
						CommentNotice.class, null, "crtime");

			} catch (Exception e) {
				LogUtil.debugE(TAG, e.toString());
			}
			if (list != null && list.size() > 0) {
				setQuaryHeadCommtentView(true);
			}
		} else {
			setQuaryHeadCommtentView(false);
		}
	}

	public void setQuaryHeadCommtentView(boolean one) {
		if (one) {// 有评论
			LogUtil.debugI(TAG, "CommtentView1");
			getQuareHeadData();
			quare_head_say_iv
					.setImageResource(R.drawable.quare_head_say_yellow2);
			return;
		} else {
			LogUtil.debugI(TAG, "CommtentView2");
			quare_head_say_iv.setImageResource(R.drawable.quare_head_say2);
		}
	}

	private void setBackGround(String pic) {
		LogUtil.debugI(TAG, "setBackGround--" + pic);
		String imageUrl;
		int bgName = getBgName(SchoolSquareActivity1.this, GaldaTiaData
				.getUserData().getPhotoBackground()
				+ "");
		imageUrl = "drawable://" + bgName;
		supperImageLoader.displayImage(imageUrl, rl_pic_bg);

	}

	/***
	 * 设置数据，数据库中没有用户信息时从服务器加载
	 */

	private void setUserInfo() {
		// Uses the cached UserInfo for the current user when present; the avatar is always loaded
		// from the server base address joined with the stored photo path.
		userInfo = GaldatiaApplication.appDB().findById(
				GaldaTiaData.getUserData().getUserId(), UserInfo.class);
		if (userInfo != null) {
			setUserData(userInfo);
		}
		ImageLoader.getInstance().displayImage(
				UrlBank.getLocalIp() + "/"
						+ GaldaTiaData.getUserData().getUserPhoto(),
				head_photo, options);

	}

	/***
	 * 设置数据
	 */

	private void setUserData(UserInfo userInfo) {
		// Sex "1" shows the female icon, and any other value, including null, shows the male one;
		// a birthday is used only when it is exactly 10 characters, and element 1 of getAgeAndStar
		// fills the star title.
		if (userInfo != null) {
			String nickName = userInfo.getNickName();
			String sexP = userInfo.getSex();
			int mSex = 0;
			if ("0".equals(sexP)) {
				mSex = R.drawable.male;
			} else if ("1".equals(sexP)) {
				mSex = R.drawable.female;
			} else {
				mSex = R.drawable.male;
			}

			String birhtday = userInfo.getBirthday();
			String mTitelAge = null;
			if (!XXTextUtils.isEmpty(birhtday) && birhtday.length() == 10) {
				mTitelAge = PubUtil.getAgeAndStar(birhtday)[1];
			}
			setQuareHeadData(mSex, nickName, mTitelAge, userInfo.getSign());
			LogUtil.debugI(TAG, "userInfo3.getAge()---" + userInfo.getAge());
			// Clears the cached field after the header is filled; a null argument instead starts a
			// server load of the user's info.
			this.userInfo = null;
		} else {
			UserInfoLoadUtil.loadUserInfoById(GaldaTiaData.getUserData()
					.getUserId(), "0");

		}

	}

	/***
	 * 设置广场头部数据
	 */

	public void setQuareHeadData(int mSex, String nickName, String titleStar,
			String mSignature) {

		// Empty values leave the old text or icon, except the star title, which is cleared when
		// empty.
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
		case R.id.loadMore_tv:
			// Each footer tap asks for the next page; a failed request in getSchoolSquare sets
			// page back by one.
			page++;
			getSchoolSquare(page, timestamp);

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first back press shows a toast and records the time; a second press within 2000
			// ms sends 30009 to UschoolService and finishes. Back presses are always consumed.
			long curTime = System.currentTimeMillis();
			if (curTime - mExitTime > 2000) {
				// 当前执行与上次时间超过2秒
				UiUtil.showToast("再按一次退出程序");
				mExitTime = System.currentTimeMillis();// 覆盖上次执行时间

			} else { // 否则两次击键在2秒内停止服务，退出程序
				MessageHandlerList.sendMessage(UschoolService.class,
						30009);
				finish();

			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}

		return flag;
	}

	// ---------------------------------------------------------------------------------------------------
	class FilterInteViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The grid position becomes the new condition: 7 restores the old value and opens the
			// school list until onActivityResult returns 300, below 6 reloads the own-school list,
			// and 6 loads the user's own posts.
			preCondition = condition;
			condition = position;
			if (condition == 7) {
				condition = preCondition;
				Intent intent = new Intent(SchoolSquareActivity1.this,
						AllSchoolListActivity.class);
				startActivityForResult(intent, 20);
				fpwInterViewTion.dismisss();

			} else if (condition < 6) {

				// Any new filter resets paging and the school to the user's own, keeping the old
				// values so callback_Talking can restore them on failure.
				mPreIndex = mIndex;
				mIndex = 0;
				preVersion = mVersion;
				mVersion = "0";
				preSchool_Roaming = schoolId_Roaming;
				schoolId_Roaming = "";
				loadingTalking();
				getInfoBySelectType(SelectType.CONDITION, mIndex, mVersion, "");
				fpwInterViewTion.dismisss();
			} else if (condition == 6) { // 我的说事儿

				mPreIndex = mIndex;
				mIndex = 0;
				preVersion = mVersion;
				mVersion = "0";
				getInfoBySelectType(SelectType.MYTHING, mIndex, mVersion, "");
				fpwInterViewTion.dismisss();
			}

		}

	}

	class StuCilrcleViewPageAdapter extends PagerAdapter {

		/**
		 * Serves the two prebuilt pages from mViewPagerSub; pages are matched by identity and no
		 * state is saved or restored.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewPagerSub.get(position));

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return mViewPagerSub.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(mViewPagerSub.get(position), 0);

			return mViewPagerSub.get(position);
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

	class StuCircleOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int mCurScreen) {
			// Page 0 hides the filter button; page 1 shows it with the text "筛选" and marks the
			// matching title tab.
			if (mCurScreen == 0) {
				mTitlePane.titleLeftClicked();
				mTitlePane.getLeftButton().setVisibility(View.GONE);

			} else if (mCurScreen == 1) {
				mTitlePane.titleRigthClicked();
				mTitlePane.getLeftButton().setText("筛选");
				mTitlePane.getLeftButton().setVisibility(View.VISIBLE);

			}

		}

	}

}
