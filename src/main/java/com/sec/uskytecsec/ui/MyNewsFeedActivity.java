/*
 * Shows one user's news feed list. On create it reads the user id, photo and name from the
 * launching Intent and loads that user's cached NewsFeed rows in an AsyncDataLoader. It binds
 * those rows to an XListView through NewsFeedAdapter, and only then asks the server for page 0.
 * Pull-to-refresh resets page to 0 and replaces mList; load-more advances page and appends to it.
 * Both server calls share mList, page and timestamp. onDestroy sets mList to null, and each
 * success callback returns early when it is null, so late responses leave the closed screen alone.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.NewsFeedAdapter;
import com.sec.uskytecsec.domain.NewsFeed;
import com.sec.uskytecsec.domain.UserInfo;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.NewsFeedParser;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.xlistview.XListView;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人动态
 */
public class MyNewsFeedActivity extends BaseActivity {

	private static final String TAG = "MyNewsFeedActivity";

	// 默认显示的新鲜事数
	private static final int COUNT = 30;

	// 个人动态pageIndex=0
	private int page = 0;

	// 新鲜事版本号
	private long timestamp = 0;

	/**
	 * Intent extra keys read in init; the starting caller puts the user id, photo and display name
	 * under these.
	 */
	public static final String NEWSFEED_USERID = "userId";
	public static final String NEWSFEED_USERPHOTO = "userPhoto";
	public static final String NEWSFEED_USERNAME = "userName";

	// 个人动态列表项
	private List<NewsFeed> mList = new ArrayList<NewsFeed>();

	// 抽取个人动态的适配器
	private NewsFeedAdapter mNewsFeedAdapter;

	// 个人动态列表
	private XListView mXListView;

	// 更新个人动态列表
	public final static int UPDATE_MYNEWSLIST = 1000;

	// 是否显示加载更多
	private boolean isShowLoadmore = false;

	// 没有动态时的信息
	private TextView tvMyTotal;

	// 个人信息
	private ImageView userPhoto;
	private TextView tvNickName;
	private ImageView userSex;
	private TextView tvXingZuo;
	private TextView tvSign;
	private String userId;
	private String bgPicture;
	private ImageView headView;
	private UserInfo userInfo;
	private UserInfo userInfo2;
	private ProgressBar refresh_progress;

	private SharedPreferences mPreference = null;

	private ArrayList<Object> datas = new ArrayList<Object>();

	private String mUserPhoto = "";

	private String mUserName = "";

	// 没有动态显示的布局
	private LinearLayout ly_ReleaseDynamic;

	protected Intent intent;

	private LinearLayout layout_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherfeedlist_my);
		init();
	}

	/**
	 * Prefers the RemarkService mark name for userId and falls back to the NEWSFEED_USERNAME extra
	 * only when that is empty, then configures the list and starts the cache load.
	 */
	private void init() {
		mPreference = getSharedPreferences(
				"uskytecsec_preference_test", 0);

		userId = getIntent().getStringExtra(NEWSFEED_USERID);
		mUserPhoto = getIntent().getStringExtra(NEWSFEED_USERPHOTO);
		mUserName = RemarkService.getMarkName(userId);
		if (TextUtils.isEmpty(mUserName)) {
			mUserName = getIntent().getStringExtra(NEWSFEED_USERNAME);
		}
		mXListView = (XListView) findViewById(R.id.otherfeedlist_mmrlv_list);
		ly_ReleaseDynamic = (LinearLayout) findViewById(R.id.ly_ReleaseDynamic);
		layout_line = (LinearLayout) findViewById(R.id.layout_line);
		mXListView.setDivider(null);
		mXListView.setLoadEnable(false);
		mXListView.setFastScrollEnabled(true);
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh always restarts at page 0, because the server reply replaces mList
				// entirely instead of appending to it.
				page = 0;
				getMyDysnicFromServer(page, timestamp);
			}

			@Override
			public void onLoadMore() {
				// page is advanced before the request is sent; the load-more failure callback
				// decrements it again so a retry asks for the same page (e.g. page 2 fails, page
				// returns to 1, the next load-more requests 2 again).
				page = page + 1;
				getMyDysnicFromServerLoadMore(page, timestamp);
			}
		});
		disPlayMyNewFeed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.getLeftButton().setBackgroundResource(
				R.drawable.tiltlebar_back_button);
		mTitlePane.setTitle("我的动态");
		mTitlePane.setRightButtonTextAndListener("发动态",
				this);
		mTitlePane.setLeftButtonTextAndListener("", this);
	}

	/**
	 * The server request is issued only from onFinish, after mNewsFeedAdapter exists, because both
	 * server callbacks call notifyDataSetChanged on it.
	 */
	private void disPlayMyNewFeed() {
		new AsyncDataLoader(new AsyncDataLoader.Callback() {

			@Override
			public void onStart() {
				// Doubling each quote keeps the id inside the quoted literal; e.g. a'b becomes
				// 'a''b'.
				try {
					// 转义单引号，避免拼接进查询条件时出错
					mList = GaldatiaApplication.appDB()
							.findAllByWhere(
									NewsFeed.class,
									"userId="
											+ "\'"
											+ String.valueOf(userId).replace("'", "''")
											+ "\'");
				} catch (Exception e) {
					// If the query throws, mList keeps its previous value (initially the empty
					// list), so onFinish still builds the adapter.
					LogUtil.debugE(TAG, "" + e.toString());
				}
			}

			@Override
			public void onPrepare() {
			}

			@Override
			public void onFinish() {
				// A null query result leaves the screen without an adapter and skips the initial
				// server request.
				if (mList == null) {
					return;
				}
				if (mList.size() == 0) {
					LogUtil.debugI(TAG, "我的动态数据库中没有数据");
				}
				mNewsFeedAdapter = new NewsFeedAdapter(
						MyNewsFeedActivity.this, mList, mXListView,
						mUserName,mUserPhoto);
				mXListView.setAdapter(mNewsFeedAdapter);
				mXListView.setSelection(0);
				// Load-more is offered only when cached rows exist; the server reply later decides
				// it again.
				if (mList.size() != 0) {
					mXListView.setPullLoadEnable(true);
				}
				getMyDysnicFromServer(page, timestamp);
			}
		}).execute();
	}

	View Headview;
	private ImageView head_photo;
	private ImageView rl_pic_bg;// 个人动态背景图
	private TextView nickname;
	private LinearLayout quare_head_say_ly;
	private LinearLayout quare_head_good_ly;
	private ImageView quare_head_say_iv;

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.debugI(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * loadMore_tv does the same as onLoadMore; the right title button opens SendFeedsActivity with
	 * "type" set to this class name.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.loadMore_tv:
			page++;
			getMyDysnicFromServerLoadMore(page, timestamp);
			break;
		case R.id.ii_title_left:
			finish();
			break;
		case R.id.ii_title_right:
			Intent intent = new Intent(this, SendFeedsActivity.class);
			intent.putExtra("type", "" + MyNewsFeedActivity.class.getName());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	boolean isUnreadnum, isUnreadPraise;
	TextView quare_head_good_total, quare_head_quare_total,
			quare_head_say_total;

	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		// Reloads the first page, the same as pull-to-refresh.
		case 191102:
			LogUtil.debugI(TAG, "UPDATE_LIST_NEWSFEED");
			page = 0;
			getMyDysnicFromServer(page, timestamp);
			break;
		// obj is "position,comments" text; e.g. "3,12" sets the comments of mList item 3 to "12"
		// and redraws the list.
		case 200100:
			String msgs = (String) msg.obj;
			LogUtil.debugI(TAG, "NEWSFEED_UPDATE_COMMENTS==" + msgs);
			String[] ms = msgs.split(",");
			int position = Integer.parseInt(ms[0]);
			mList.get(position).setComments(ms[1]);
			mNewsFeedAdapter.notifyDataSetChanged();
			break;
		// A null or empty list switches to the no-feed layout; a non-empty one changes nothing
		// here.
		case 1110051:
			List<NewsFeed> data = (List<NewsFeed>) msg.obj;
			if (data == null || data.size() == 0) {
				ly_ReleaseDynamic.setVisibility(View.VISIBLE);
				layout_line.setVisibility(View.GONE);
				mXListView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	};

	TextView signature;
	TextView title_star;
	private ImageView sex;

	/**
	 * mSex is a drawable resource id, with 0 meaning no sex icon; each text view changes only for
	 * non-empty input, except title_star, which is made visible even when titleStar is empty.
	 */
	public void setQuareHeadData(int mSex, String nickName, String titleStar,String mSignature) {
		LogUtil.debugI("chenmo", "GET_USER_INFO---" + mSex + nickName
				+ titleStar);
		if (!TextUtils.isEmpty(mSignature)) {
			signature.setText(mSignature);
			LogUtil.debugI("chenmo", "设置动态的名字");
		}

		if (mSex != 0) {
			sex.setBackgroundResource(mSex);
			LogUtil.debugI("chenmo", "设置性别背景");
			sex.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(nickName)) {
			nickname.setText(PubUtil.subString(nickName));
			nickname.setVisibility(View.VISIBLE);
			LogUtil.debugI(TAG, "执行设置个人动态数据");
		}
		if (!TextUtils.isEmpty(titleStar)) {
			title_star.setText(titleStar);
			title_star.setVisibility(View.VISIBLE);
			LogUtil.debugI(TAG, "执行设置个人动态数据");
		}else{
			title_star.setText("");
			title_star.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each count is a decimal string capped for display; e.g. "120" shows "99+" while "42" is
	 * shown as is, and an empty value leaves its view unchanged.
	 */
	public void setQuareHeadData(String quare, String good, String say) {

		if (!TextUtils.isEmpty(good)) {
			if(Integer.parseInt(good)>99){
				good="99+";
			}
			quare_head_good_total.setText(good);
		}
		if (!TextUtils.isEmpty(quare)) {
			if(Integer.parseInt(quare)>99){
				quare="99+";
			}
			quare_head_quare_total.setText(quare);
		}
		if (!TextUtils.isEmpty(say)) {
			if(Integer.parseInt(say)>99){
				say="99+";
			}
			quare_head_say_total.setText(say);
		}
	}

	/**
	 * Setting mList to null is what makes pending server callbacks return without touching the
	 * views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		for (NewsFeed feed : mList) {
		}

		mList.clear();
		mList = null;
		LogUtil.debugI(TAG, "onDestroy---");
	}

	/**
	 * The default params carry userId, the user whose feed is shown, while otherId is the
	 * logged-in user; pageSize is COUNT, 30.
	 */
	private void getMyDysnicFromServer(int page, long version) {
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(userId);
		params.put("pageIndex", page + "");
		params.put("version", version + "");
		params.put("pageSize", COUNT + "");
		params.put("otherId", GaldaTiaData.getUserData().getUserId()); // 写自己的userId
		RequestServerData.getMyNewsFeed(params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Hides the progress indicator and ends the refresh state.
				mXListView.pbDismiss();
				UiUtil.showToast("网络不给力");
				mXListView.stopRefresh();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				mXListView.pbDismiss();
				if (mList == null) {
					return;
				}
				try {
					List<NewsFeed> temp = new NewsFeedParser().parseJSON(t);
					if (temp != null && temp.size() != 0) {
						mXListView.setVisibility(View.VISIBLE);
						ly_ReleaseDynamic.setVisibility(View.GONE);
						// mList is refilled in place rather than reassigned, so the object passed
						// to NewsFeedAdapter remains the same list.
						mList.clear();
						mList.addAll(temp);
						mNewsFeedAdapter.notifyDataSetChanged();
						mXListView.setPullLoadEnable(true);

						// Fewer than 25 items is treated as the last page; e.g. 18 items turns
						// load-more off and 30 keeps it on, overriding the setPullLoadEnable(true)
						// just above.
						if (temp.size() < 25) {
							mXListView.setPullLoadEnable(false);
						} else {
							mXListView.setPullLoadEnable(true);
						}

					} else {
						// An empty or null reply hides the list, shows ly_ReleaseDynamic and
						// clears mList.
						mXListView.setVisibility(View.GONE);
						ly_ReleaseDynamic.setVisibility(View.VISIBLE);
						layout_line.setVisibility(View.GONE);
						mList.clear();
						mXListView.setPullLoadEnable(false);
						mNewsFeedAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after either branch and after a parse error, so the refresh indicator
				// always stops once a reply arrives.
				mXListView.stopRefresh();
			}

		});
	}

	/**
	 * Sends the same parameters as the refresh request but appends results, and is the only place
	 * timestamp is updated from the reply.
	 */
	private void getMyDysnicFromServerLoadMore(int page, long version) {
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(userId);
		params.put("pageIndex", page + "");
		params.put("version", version + "");
		params.put("pageSize", COUNT + "");
		params.put("otherId", GaldaTiaData.getUserData().getUserId());
		RequestServerData.getMyNewsFeed(params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Undoes the increment made before the request, so page still points at the last
				// page that loaded.
				MyNewsFeedActivity.this.page--;
				UiUtil.showToast("网络不给力");
				mXListView.stopLoadMore();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (mList == null) {
					return;
				}
				try {
					List<NewsFeed> temp = new NewsFeedParser().parseJSON(t);
					JSONObject mMainObject=new JSONObject(t);
					// optString returns an empty string when "version" is missing, leaving
					// timestamp unchanged; e.g. "1024" makes later requests send version 1024.
					String version=mMainObject.optString("version");
					if(!TextUtils.isEmpty(version)){
						timestamp=Long.parseLong(version);
					}
					if (temp != null && temp.size() != 0) {
						mList.addAll(temp);
						mNewsFeedAdapter.notifyDataSetChanged();
						mXListView.setPullLoadEnable(true);
					} else {
						// An empty page means there is no more data, so a notice is shown and
						// load-more is disabled.
						UiUtil.showToast("数据加载完毕");
						mXListView.setPullLoadEnable(false);
						mNewsFeedAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mXListView.stopLoadMore();
			}

		});
	}
}
