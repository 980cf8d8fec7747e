/*
 * Shows another user's profile: a two-page swipeable header with photos and details, a
 * follow/unfollow button, a remark (nickname alias) editor, and a paged feed of that user's posts.
 * The caller passes a serialized NearUser as "user", plus "position" and "type". onCreate reads
 * these extras, starts loadUserInfo, sets up the pager and list, and requests page 0 of the feed.
 * When the profile arrives, loadUserInfo fills userDetail and then calls loadAttention and
 * setUIData. Follow and remark results come back as codes 10023 or 10024 through
 * MessageHandlerList into handleMsg, and the attention button's text ("加关注" or "取消关注") serves as
 * the follow state that several methods read.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.OtherNewsFeedAdapter;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.domain.NearUser;
import com.sec.uskytecsec.domain.News;
import com.sec.uskytecsec.domain.NewsFeed;
import com.sec.uskytecsec.domain.RemarkInfo;
import com.sec.uskytecsec.net.RequestResult;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.parser.NewsFeedParser;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.ContactsUtil;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXTextUtils;
import com.sec.uskytecsec.utility.image.ImageMoHuUtil;
import com.sec.uskytecsec.view.ImageViewPager;
import com.sec.uskytecsec.view.RemarkDialog;
import com.sec.uskytecsec.view.SXListView;
import com.sec.uskytecsec.view.TitlePane;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.sec.uskytecsec.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scroll callbacks from the list interface are implemented empty, so scrolling triggers nothing
 * here; paging is driven by the list's own refresh and load-more listener.
 */
public class UserDetailActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private static final String TAG = "UserDetailActivity";

	private LayoutInflater lf;
	private SXListView user_detail_list;
	private View view1, view2;
	private View head;
	private View footer;
	private TextView user_view2_age, user_view2_hometown;
	private TextView user_view2_identity, user_view2_school,
			user_view2_department;
	private TextView user_view2_specialty, user_view2_className;
	private TextView user_view2_entryDay;
	/**
	 * Sent as "pageSize" with every feed request, on both refresh and load-more.
	 */
	private static int COUNT = 15;
	private ImageView user_detail_headimage, user_detail_image1,
			user_detail_image2;

	private OtherNewsFeedAdapter mOtherNewsFeedAdapter;
	private ArrayList<View> views = new ArrayList<View>();
	private ImageView[] dots;
	private LinearLayout ly_student, ly_teacher,
			ly_visitor_information;
	private TextView signPersonContent;
	/**
	 * Used for the profile photo once the server returns it; other image loads here go through the
	 * shared static ImageLoader instance or supperImageLoader.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout userdetail_chat;
	private TextView userdetail_NickName, userdetail_distance,
			userdetail_time, userdetail_attention;
	private TextView user_detail_id;
	private ImageViewPager viewPager;
	private ImageView user_detail_sex;
	/**
	 * Id of the logged-in viewer, read when the activity is constructed. It is sent as "otherId"
	 * in profile and feed requests and as "userId" in follow requests.
	 */
	private String userId = GaldaTiaData.getUserData().getUserId();
	/**
	 * Taken from the intent in initview and then overwritten field by field in loadUserInfo; every
	 * later method reads the merged result.
	 */
	private NearUser userDetail;
	private LinearLayout userdetail_bottom_co;

	private TextView userdetail_tv_reMark;
	private LinearLayout ly_reMark;
	/**
	 * List position of this user in the screen that opened the detail. It is echoed back inside
	 * "0,pos" or "1,pos" messages so that screen can update its row.
	 */
	private String position;

	private TextView sign_star;

	private LinearLayout ly_TA_Dynimic;
	private LinearLayout ly_Pending_line;
	
	protected static final String TAG_MEMBER = "UserDetailActivity";
	
	private String mUserName;
	private String mUserPhoto;

	protected static final int USERPIC_UPDATE = 3010;

	/**
	 * Backs the feed adapter: refresh replaces its contents, load-more appends to it, and page 0
	 * results are also copied into the local database.
	 */
	private List<NewsFeed> mList = new ArrayList<NewsFeed>();
	/** 默认为第一页开始 */
	private int page = 0;
	/** 获取的最新时间戳 */
	private long timestamp = 0;
	/**
	 * Id of the profile being viewed, taken from the intent's NearUser. It is used in every
	 * request and database query about that user.
	 */
	private String followedUserId;
	/**
	 * Set in headInit and forwarded to the full-size image screen when the head image is tapped.
	 */
	private String headUrl;
	/**
	 * Local cache file path for the head image: the cache directory plus the MD5 of the photo URL.
	 */
	private String conntentImagePath;

	/**
	 * Entry source from the intent, only logged here; requestAttention reads the extra from the
	 * intent again.
	 */
	String type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Head image options: disk cache only, no memory cache, EXIF orientation honoured, a
		// placeholder while loading, a fallback image for an empty URI or a failure, and corners
		// rounded with a radius of 10.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.showImageOnLoading(R.drawable.myschool_default_pic)
				.showImageForEmptyUri(R.drawable.background_01).showImageOnFail(R.drawable.background_01)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		// The order matters: initview inflates the views and reads userDetail from the intent,
		// which init and headInit both dereference. initDots must run before any page-change
		// callback can index into dots.
		this.setContentView(R.layout.user_detail);
		mTitlePane = new TitlePane(this);
		initview();
		init();
		headInit();
		// Result code 20 is returned to the caller whenever this activity finishes.
		setResult(20);
		initDots();
	}

	/**
	 * Shows the intent's photo straight away, before the server profile arrives; loadUserInfo may
	 * later replace it with the server's photo.
	 */
	private void headInit() {
		headUrl = userDetail.getPhoto();
		// Caches the image path as cache directory concatenated with MD5(url). For example, a URL
		// hashing to "ab12…" maps to "<cacheDir>ab12…", and this path is what ImageBigActivity
		// receives as the small image.
		conntentImagePath = ImageUtil.getCacheImgPath().concat(
				ImageUtil.md5(headUrl));
		ImageLoader.getInstance().displayImage(headUrl, user_detail_headimage,
				options);
	}

	/**
	 * Inflates the two pager pages and the list header, then looks up every widget. Views on view1
	 * and view2 belong to the pager pages, and views on head belong to the list header. It then
	 * reads the intent extras and starts the asynchronous profile load.
	 */
	public void initview() {
		this.lf = LayoutInflater.from(this);
		this.view1 = lf.inflate(R.layout.user_detail_view1, null);
		this.view2 = lf.inflate(R.layout.user_detail_view2, null);
		views.add(view1);
		views.add(view2);
		this.head = lf.inflate(R.layout.user_detail_holder, null);
		// 底部加载布局文件
		this.footer = lf.inflate(R.layout.xlistview_footer, null);
		// The feed list lives in the activity layout; the header and pager are attached to it
		// later, in init.
		this.user_detail_list = (SXListView) findViewById(R.id.user_detail_list);

		userdetail_chat = (LinearLayout) findViewById(R.id.userdetail_chat);
		this.userdetail_chat.setOnClickListener(this);
		userdetail_bottom_co = (LinearLayout) findViewById(R.id.userdetail_bottom_co);
		userdetail_attention = (TextView) findViewById(R.id.userdetail_attention);

		user_detail_image1 = (ImageView) view1
				.findViewById(R.id.user_detail_image1);
		user_detail_headimage = (ImageView) view1
				.findViewById(R.id.user_detail_headimage);
		userdetail_NickName = (TextView) view1
				.findViewById(R.id.userdetail_NickName);
		userdetail_distance = (TextView) view1
				.findViewById(R.id.userdetail_distance);
		userdetail_time = (TextView) view1.findViewById(R.id.userdetail_time);

		// view2
		user_view2_age = (TextView) view2.findViewById(R.id.user_view2_age);
		user_view2_hometown = (TextView) view2
				.findViewById(R.id.user_view2_hometown);
		user_view2_identity = (TextView) view2
				.findViewById(R.id.user_view2_identity);
		user_view2_school = (TextView) view2
				.findViewById(R.id.user_view2_school);
		user_view2_department = (TextView) view2
				.findViewById(R.id.user_view2_department);
		user_view2_specialty = (TextView) view2
				.findViewById(R.id.user_view2_specialty);
		user_view2_entryDay = (TextView) view2
				.findViewById(R.id.user_view2_entryDay);
		user_view2_className = (TextView) view2
				.findViewById(R.id.user_view2_className);
		ly_teacher = (LinearLayout) view2.findViewById(R.id.ly_teacher);
		ly_student = (LinearLayout) view2.findViewById(R.id.ly_student);
		ly_visitor_information = (LinearLayout) view2
				.findViewById(R.id.ly_visitor_information);
		user_detail_image2 = (ImageView) view2
				.findViewById(R.id.user_detail_image2);

		viewPager = (ImageViewPager) head.findViewById(R.id.user_detail_viewPager);
		user_detail_sex = (ImageView) head.findViewById(R.id.user_detail_sex);

		ly_reMark = (LinearLayout) head.findViewById(R.id.ly_reMark); // 设置备注
		userdetail_tv_reMark = (TextView) head
				.findViewById(R.id.userdetail_tv_reMark);
		signPersonContent = (TextView) head
				.findViewById(R.id.userdetail_sign_person_content);
		ly_TA_Dynimic = (LinearLayout) head.findViewById(R.id.ly_TA_Dynimic);
		ly_Pending_line = (LinearLayout) head
				.findViewById(R.id.ly_Pending_line);
		user_detail_id = (TextView) head.findViewById(R.id.user_detail_id);// 身份标识
		sign_star = (TextView) head.findViewById(R.id.sign_star);

		// The "user" extra must be present: its fields are read immediately below and in headInit,
		// with no null check.
		position = getIntent().getStringExtra("position");
		userDetail = (NearUser) getIntent().getSerializableExtra("user");
		type = getIntent().getStringExtra("type");
		LogUtil.debugI("udtrace", "从哪儿进入的详情资料====="+type);
		followedUserId=userDetail.getUserId();
		mUserName = userDetail.getUserName();
		mUserPhoto = userDetail.getPhoto();

		// Runs asynchronously. Its result is applied in onPostExecute, after onCreate has finished
		// wiring the pager and list.
		loadUserInfo(followedUserId);

		user_detail_headimage.setOnClickListener(this);
	}

	/**
	 * Pairs each pager page with an ImageView child of the dot container, by index. The container
	 * must therefore hold at least views.size() such children. Each dot stores its index as a tag,
	 * so tapping it jumps the pager to that page.
	 */
	private void initDots() {
		LinearLayout layout_container = (LinearLayout) head
				.findViewById(R.id.layout_contaier);
		dots = new ImageView[views.size()];

		for (int i = 0; i < views.size(); i++) {
			dots[i] = (ImageView) layout_container.getChildAt(i);
			dots[i].setEnabled(false);
			dots[i].setTag(i);

			dots[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem((Integer) v.getTag());
				}
			});
		}

		// Only the enabled dot is drawn as current; the first page is marked at start to match the
		// pager's initial item.
		dots[0].setEnabled(true);

	}

	private void init() {
		// The pager shows only the two pages in views.
		viewPager.setAdapter(new ImageViewPageAdapter());// 设置适配器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 位置位移时滚动
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// 当页面切换完毕
			@Override
			public void onPageSelected(int position) {

				// Clears every dot and enables only the selected one. For example, moving to page
				// 1 leaves dots[0] disabled and dots[1] enabled.
				for (int i = 0; i < views.size(); i++) {
					dots[i].setEnabled(false);
				}
				dots[position].setEnabled(true);
			}

			// 滚动状态改变
			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
		// The header is added before setAdapter, which older ListView versions require; the custom
		// list also keeps its own reference through setHeadView.
		user_detail_list.setHeadView(head);
		user_detail_list.addHeaderView(head);
		mOtherNewsFeedAdapter = new OtherNewsFeedAdapter(this, mList,
				user_detail_list);
		user_detail_list.setDividerHeight(1);
		user_detail_list.setAdapter(mOtherNewsFeedAdapter);

		// Pull-to-refresh reloads page 0 and replaces the list. Load-more advances the page
		// counter and appends to the list.
		user_detail_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resets paging to the first page; the stored version timestamp is sent unchanged.
				page = 0;
				getDataFromServer(page, timestamp);
			}

			@Override
			public void onLoadMore() {
				// The counter is advanced before the request; getMoreDataFromServer rolls it back
				// on failure so that the same page is retried.
				page++;
				getMoreDataFromServer(page, timestamp);
			}
		});

		setData();
	}

	private void setData() {
		getDataFromServer(page, timestamp);
	}

	/** 转义SQL条件中的单引号 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal in a where
		// string. For example, o'k becomes o''k; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Loads the next page and appends it to mList. This is the only path that updates timestamp
	 * from the response's "version" field; the next request sends that value.
	 */
	private void getMoreDataFromServer(int page, long timestamps) {
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("userId", followedUserId);
		params.put("otherId", userId);
		params.put("pageIndex", page + "");
		params.put("pageSize", COUNT + "");
		params.put("version", timestamps + "");

		RequestServerData.getMyNewsFeed(params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				List<NewsFeed> feeds;
				try {
					// The parser is given the raw response; a JSONException skips the list update
					// but still reaches stopLoadMore below.
					feeds = new NewsFeedParser().parseJSON(t);
					String version = new JSONObject(t).optString("version");
					if (!TextUtils.isEmpty(version)) {
						timestamp = Long.parseLong(version);
					}
					// An empty page means the end has been reached: a "done" toast is shown,
					// load-more is disabled, and the existing items are kept.
					if (feeds == null || feeds.size() == 0) {
						UiUtil.showToast("数据加载完毕");
						user_detail_list.setPullLoadEnable(false);
						mOtherNewsFeedAdapter.notifyDataSetChanged();
					} else {
						mList.addAll(feeds);
						mOtherNewsFeedAdapter.notifyDataSetChanged();
						user_detail_list.setPullLoadEnable(true);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Ends the load-more spinner in both the empty and the non-empty case.
				user_detail_list.stopLoadMore();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				UiUtil.showToast("网络不给力");
				// Undoes the increment made in onLoadMore, so a failed page 2 leaves page at 1 and
				// the next pull asks for page 2 again.
				UserDetailActivity.this.page--;
				user_detail_list.stopLoadMore();
			}
		});

	}

	/**
	 * 刷新和初始加载
	 * 
	 * @param page
	 * @param timestamp
	 */
	protected void getDataFromServer(final int page, long timestamp) {
		// Used for the initial load and for refresh. The response replaces mList entirely, and a
		// page 0 response is also written to the local cache.
		AjaxParams defaultParams = GaldaTiaData.getInstance().getDefaultParams();
		defaultParams.put("userId", followedUserId);
		defaultParams.put("pageIndex", page + "");
		defaultParams.put("pageSize", COUNT + "");
		defaultParams.put("version", timestamp + "");
		defaultParams.put("otherId", userId);
		LogUtil.debugI("udtrace", "请求TA的动态时传入的参数是："+defaultParams.getParamString());
		// On failure only a toast is shown; the list and the paging state are left as they were.
		RequestServerData.getMyNewsFeed(defaultParams,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						UiUtil.showToast("网络不给力");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.debugI("udtrace", "=======Ta的动态返回解析的字符串======"+t.toString());
						List<NewsFeed> otherFeed;
						try {
							otherFeed = new NewsFeedParser().parseJSON(t);
							// An empty result hides the "TA's posts" section and clears any old
							// items. A non-empty result shows the section and replaces the list.
							if (otherFeed == null || otherFeed.size() == 0) {
								ly_TA_Dynimic.setVisibility(View.GONE);
								user_detail_list.setPullLoadEnable(false);
								mList.clear();
								mOtherNewsFeedAdapter.notifyDataSetChanged();

							} else {
								ly_TA_Dynimic.setVisibility(View.VISIBLE);
								mList.clear();
								mList.addAll(otherFeed);
								mOtherNewsFeedAdapter.notifyDataSetChanged();
								user_detail_list.setPullLoadEnable(true);
							}
							// Only the first page is cached, so the database holds this user's
							// most recent feed page.
							if (page == 0) {
								// A copy of mList taken at this moment, so later appends from
								// load-more do not change what gets saved.
								final List<NewsFeed> saveList = new ArrayList<NewsFeed>(mList);
								new AsyncDataLoader(
										new AsyncDataLoader.Callback() {
											@Override
											public void onStart() {
												// Finds the cached feed rows for this user, deletes
												// them by user id, and then saves the fresh
												// snapshot. The cache therefore holds only the
												// latest page 0. Errors in the delete or save steps
												// are logged and do not reach the UI.
												List<NewsFeed> list = GaldatiaApplication
														.appDB()
														.findAllByWhere(
																NewsFeed.class,
																"userId='"
																		+ escapeSql(followedUserId)
																		+ "'");
												try {
													if (list != null
															&& list.size() != 0) {
														for (NewsFeed model : list) {
															GaldatiaApplication
																	.appDB()
																	.deleteByWhere(
																			NewsFeed.class,
																			"userId='"
																					+ escapeSql(model.getUserId())
																					+ "'");
														}
													}
													for (NewsFeed mNews : saveList) {
														GaldatiaApplication
																.appDB().save(
																		mNews);
													}
												} catch (Exception e) {
													LogUtil.debugE(TAG, "" + e.toString());
												}
											}

											@Override
											public void onPrepare() {
											}

											// Stops the load-more indicator once the caching job
											// finishes, in addition to the call that follows the
											// parse.
											@Override
											public void onFinish() {
												user_detail_list
														.stopLoadMore();
											}
										}).execute();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						user_detail_list.stopLoadMore();
					}
				});
	}

	/**
	 * Serves the two pre-inflated pages. Each page view is itself the key object, which is why
	 * isViewFromObject compares by identity.
	 */
	class ImageViewPageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * Adds the page at child index 0 and returns the same view; destroyItem removes that view
		 * again when the pager drops it.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so after recreation the pager starts again from its first
			// page.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * 滑动的状态
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	protected void onStart() {
		// onStart runs every time the activity becomes visible. It reattaches the back and remark
		// listeners, replacing the previous ones, and redisplays the intent's head photo.
		super.onStart();
		mTitlePane.getLeftButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();

					}
				});
		String headUrl = userDetail.getPhoto();
		LogUtil.debugI("udtrace", "headUrl===========" + headUrl);
		ImageLoader.getInstance().displayImage(headUrl, user_detail_headimage,
				options);


		// Tapping the remark text opens a dialog to set or change this user's alias.
		userdetail_tv_reMark.setOnClickListener(new View.OnClickListener() {// 设置备注
					@Override
					public void onClick(View view) {

						final RemarkDialog remarkDialog = new RemarkDialog(
								UserDetailActivity.this);
						// Prefills the dialog with the stored alias for this user if one exists;
						// otherwise it shows a "set remark" hint.
						String markName=RemarkService.getMarkName(followedUserId);
						if(!TextUtils.isEmpty(markName)){
							remarkDialog.getEditText().setText(markName);
						}else{
							remarkDialog.getEditText().setHint("设置备注");
						}

						remarkDialog.setOnOKClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								remarkDialog.cancel();
								// Closes the dialog first, then reads its text.
								String mkName = remarkDialog.getEditText()
										.getText().toString();
								// The entered name passes through TextHelper.replaceString before
								// it is sent. An empty string is still sent; the server's reply
								// then decides whether the alias is deleted.
								String replaceString = TextHelper
										.replaceString(mkName,
												UserDetailActivity.this);
								setRemarkName(userId, followedUserId,
										replaceString);
								MobclickAgent.onEvent(UserDetailActivity.this, "ID_FOCUS");
							}
						});
						remarkDialog.setOnCancelClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								remarkDialog.cancel();
							}
						});

						remarkDialog.show();
					}
				});

	}

	/**
	 * Sends the new alias to the server off the UI thread and stores the confirmed result locally.
	 * It does not touch views from doInBackground: it reports back through message 10023 (with the
	 * name) or 10024 (failure), which handleMsg processes.
	 */
	private void setRemarkName(final String userId, final String followedUserId,
			final String mkName) {
		AsyncTask<Void, Void, Void> tsk = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {

				Map<String, String> defaultParamsMap = GaldaTiaData.getInstance()
						.getDefaultParamsMap();
				defaultParamsMap.put("followUserId", followedUserId);
				defaultParamsMap.put("remarkName", mkName);

				// A blocking call, which is why it runs in doInBackground.
				RequestResult setRemark = XXRequestServerData
						.setRemark(defaultParamsMap);

				// The outer result code "0" means the request itself went through; any other code
				// ends the task without sending a message.
				String resultCode = setRemark.getResultCode();
				if("0".equals(resultCode))
				{
						 String resultData;
						try {
							resultData = setRemark.getResultData();
						 
						JSONObject jobj=new JSONObject(resultData);
						String rcode= jobj.getString("code");
						// The inner "code" inside the response body decides success. A success
						// response carries the target id as "fansId" and the stored alias as
						// "remarkName".
						if("0".equals(rcode)){
							JSONObject rs=jobj.getJSONObject("result");
							String reMarkUserId= rs.getString("fansId");
							String remarkName=rs.getString("remarkName");
							// An empty alias from the server deletes the local entry; a non-empty
							// one is saved. This keeps the local remark store matching the server.
							if(TextUtils.isEmpty(remarkName)){
								RemarkService.deleteRemarkName(reMarkUserId);
							}else{
								RemarkService.saveMarkInfoToDb(new RemarkInfo(reMarkUserId,remarkName));
							}
							// handleMsg receives the alias and updates the nickname and remark
							// text according to the current follow state.
							MessageHandlerList.sendMessage(UserDetailActivity.class, 10023, remarkName );
						}
						else 
						{
							// A non-zero inner code, or any exception while parsing, results in
							// the failure toast through code 10024.
							MessageHandlerList.sendMessage(
									UserDetailActivity.class, 10024);
						}
							
						} catch (Exception e) {
							MessageHandlerList.sendMessage(
									UserDetailActivity.class, 10024);
							e.printStackTrace();
						}
						
				}
				return null;
			}

		};
		tsk.execute();
	}

	private void loadUserInfoFromDb() {
	}

	/**
	 * Fills the header and details page from the merged userDetail. The local alias takes priority
	 * over the nickname. The title, sections, badge and default signature are chosen by userType.
	 * It relies on loadAttention having set the button text first.
	 */
	public void setUIData(NearUser info) {
		String userName = info.getUserName();
		String markName = RemarkService.getMarkName(info.getUserId());
		if (!TextUtils.isEmpty(markName)) {
			ly_reMark.setVisibility(View.VISIBLE);
			ly_Pending_line.setVisibility(View.VISIBLE);
			userName = markName;
			// The alias is cut to 10 characters. For example, a 12-character alias shows its first
			// 10 characters followed by "...", in both the nickname and the remark text.
			if (userName.length() <= 10) {
				userdetail_NickName.setText(userName);
				userdetail_tv_reMark.setText(userName);
			} else {
				userdetail_NickName.setText(userName.substring(0, 10) + "...");
				userdetail_tv_reMark.setText(userName.subSequence(0, 10)
						+ "...");
			}
			LogUtil.debugI("udtrace", "测试那边的昵称传过来没，userName==" + userName);
		} else if (TextUtils.isEmpty(markName)) {
			// With no alias, the remark row is offered ("修改备注名") only when the button shows the
			// followed state; for anyone not followed it stays hidden.
			if("取消关注".equals(userdetail_attention.getText())){
				ly_reMark.setVisibility(View.VISIBLE);
				ly_Pending_line.setVisibility(View.VISIBLE);
				 userdetail_tv_reMark.setText("修改备注名");
			}else{
				ly_reMark.setVisibility(View.GONE);
				ly_Pending_line.setVisibility(View.GONE);
			}
			userdetail_NickName.setText(userName);

		}

		String birthDay = info.getBirthday();
		LogUtil.debugI("udtrace", "%%%%%%%%=====birthDay=" + birthDay);
		if (!XXTextUtils.isEmpty(birthDay)) {
			// Index 0 of the returned array is the age shown on the details page. Index 1 is the
			// star sign, of which only the first two characters go in the header.
			String[] ageAndStar = PubUtil.getAgeAndStar(birthDay);
			user_view2_age.setText(ageAndStar[0]);
			String star = ageAndStar[1].substring(0, 2);
			sign_star.setText(star);
		} else {
			sign_star.setVisibility(View.GONE);
		}
		
		String sex = info.getSex();
		// Sex "0" selects the male icon and any other non-blank value selects the female one. This
		// replaces the icon that loadUserInfo set earlier.
		if (!XXTextUtils.isEmpty(sex.trim())) {
			if (sex.equals("0")) {
				user_detail_sex.setBackgroundResource(R.drawable.user_male);
			} else {
				user_detail_sex.setBackgroundResource(R.drawable.user_female);
			}
		}
		
		String homeTown = info.getHometown();
		// Each optional details field is shown when present and hidden when empty, so blank fields
		// take no space.
		if (!XXTextUtils.isEmpty(homeTown)) {
			user_view2_hometown.setText("来自" + homeTown);
		} else {
			user_view2_hometown.setVisibility(View.GONE);
		}
		
		String school = info.getSchool();
		if (!XXTextUtils.isEmpty(school)) {
			user_view2_school.setText(school);
		} else {
			user_view2_school.setVisibility(View.GONE);
		}
		
		String department = info.getDepartment();
		if (!XXTextUtils.isEmpty(department)) {
			user_view2_department.setText(department);
		} else {
			user_view2_department.setVisibility(View.GONE);
		}
		
		String profession = info.getProfessional();
		if (!XXTextUtils.isEmpty(profession)) {
			user_view2_specialty.setText(profession);
		} else {
			user_view2_specialty.setVisibility(View.GONE);
		}
		
		String yearIn = info.getYear();
		if (!XXTextUtils.isEmpty(yearIn)) {
			user_view2_entryDay.setText(yearIn);
		} else {
			user_view2_entryDay.setVisibility(View.GONE);
		}
		
		String className = info.getClasses();
		Log.i("bbb", "class  name "+className);
		if (!XXTextUtils.isEmpty(className)) {
			user_view2_className.setText(className);
		} else {
			user_view2_className.setVisibility(View.GONE);
		}

		GaldaTiaData.getUserData().getSchoolId();
		String userType = info.getUserType();
		String identity = info.getIdentity();
		String identityId = info.getIdentityId();
		String sign = info.getEasyword();
		LogUtil.debugI("udtrace", "userType=======" + userType
				+ "    identity==========" + identity + "     identityId======="
				+ identityId);
		// The identity badge shows a single character on a background chosen by user type.
		user_detail_id.setTextColor(getResources().getColor(R.color.white));// 身份标识的颜色
		// userType "1" is a teacher: the teacher section is shown and the student section hidden.
		// Identities other than the two checked leave the badge text as it was.
		if (userType.equals("1")) {// 老师
			mTitlePane.setTitle("教师资料");
			ly_teacher.setVisibility(View.VISIBLE);
			LogUtil.debugI("udtrace", "执行了测试老师");
			if (!XXTextUtils.isEmpty(sign.trim())) {
				signPersonContent.setText(sign);
			} else {
				signPersonContent.setText("相互通知，下节课点名");
			}
			ly_student.setVisibility(View.GONE);
			if(identity.equals("辅导员")){
				user_view2_identity.setText(identity);
				user_detail_id.setText("辅");
			}else if(identity.equals("教师")){
				user_view2_identity.setText(identity);
				user_detail_id.setText("教");
			}
			user_detail_id.setBackgroundResource(R.drawable.user_teacher);
		} else if (userType.equals("0")) {// 学生
			LogUtil.debugI("udtrace", "执行了测试同学");
			mTitlePane.setTitle("同学资料");
			ly_teacher.setVisibility(View.VISIBLE);
			ly_student.setVisibility(View.VISIBLE);
			if (!XXTextUtils.isEmpty(sign.trim())) {
				signPersonContent.setText(sign);
			} else {
				signPersonContent.setText("没签名就是有个性");
			}
			if ("专科生".equals(identity)) {
				user_view2_identity.setText(identity);
				user_detail_id.setText("专");
			} else if ("本科生".equals(identity)) {
				user_view2_identity.setText(identity);
				user_detail_id.setText("本");
			} else if ("研究生".equals(identity)) {
				user_view2_identity.setText(identity);
				user_detail_id.setText("研");
			} else if ("博士生".equals(identity)) {
				user_view2_identity.setText(identity);
				user_detail_id.setText("博");
			} else if ("毕业生".equals(identity)) {
				user_view2_identity.setText(identity);
				user_detail_id.setText("毕");
			}
			user_detail_id.setBackgroundResource(R.drawable.user_student);
		} else if (identity.equals("游客") || "10".equals(userType)) {// 游客
			LogUtil.debugI("udtrace", "执行了测试游客");
			mTitlePane.setTitle("游客资料");
			ly_visitor_information.setVisibility(View.VISIBLE);
			ly_teacher.setVisibility(View.GONE);
			ly_student.setVisibility(View.GONE);
			if (!XXTextUtils.isEmpty(sign.trim())) {
				signPersonContent.setText(sign);
			} else {
				signPersonContent.setText("我是打酱油的");
			}
			user_detail_id.setText("游");
			user_detail_id.setBackgroundResource(R.drawable.user_victor);
			user_view2_identity.setText(identity);
		}
	}

	/**
	 * Returns the bitmap that the ImageView currently displays. The drawable must be a
	 * BitmapDrawable: a different drawable type fails the cast, and no drawable at all gives a
	 * null dereference.
	 */
	public Bitmap init(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opens a chat with the displayed user, passing their id, name and photo. CLEAR_TOP makes
		// an existing chat activity in the task come to the front instead of stacking a new one.
		case R.id.userdetail_chat:
			MobclickAgent.onEvent(this, "ID_CHAT"); // 友盟统计
			Intent intent = new Intent(UserDetailActivity.this,
					ChatActivity.class);
			intent.putExtra("recieverId", userDetail.getUserId());
			LogUtil.debugI(TAG, userDetail.getUserId().equals(
					GaldaTiaData.getUserData().getUserId())
					+ "");
			intent.putExtra("chatType", "chat");
			LogUtil.debugI(TAG, "聊天中的 用户姓名：" + userDetail.getUserName());
			LogUtil.debugI(TAG, "聊天中的 用户性别：" + userDetail.getSex());

			intent.putExtra("chatName", userDetail.getUserName());
			intent.putExtra("chatPhoto", userDetail.getPhoto());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// When the global whereCome value is 1, this detail screen also closes after the chat
			// opens.
			if (GaldaTiaData.getUserData().getWhereCome() == 1) {
				finish();
			}

			break;
		// Opens the full-size viewer with the remote URL and the local cache path built in
		// headInit. Note that a null headUrl becomes the string "null".
		case R.id.user_detail_headimage:
			Intent intents = new Intent(getApplicationContext(),
					ImageBigActivity.class);
			intents.putExtra("isCome", true);
			intents.putExtra("big_image", headUrl + "");
			intents.putExtra("small_image", conntentImagePath);
			startActivity(intents);
			break;
		default:
			break;
		}

	}

	private void loadUserInfo(String uId) {
		// Fetches the full profile in the background. In onPostExecute it merges the fields into
		// userDetail, updates the header images, and then runs loadAttention followed by
		// setUIData.
		AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				// The displayed user goes in as "userId" and the viewer as "otherId"; the server
				// uses the pair to report the follow "status".
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", params[0]);
				map.put("otherId", userId);
				return XXRequestServerData.getTaUserInfoStr(map);

			}

			@Override
			protected void onPreExecute() {

				super.onPreExecute();

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Any exception while reading the response, including a missing "result" or "dept"
				// object, is caught and shown as a failure toast.
				try {
					JSONObject jobj = new JSONObject(result);
					String code = jobj.getString("code");
					if ("0".equals(code)) {
						JSONObject jbojResult = jobj.getJSONObject("result");
						JSONObject dept = jbojResult.getJSONObject("dept");

						// The server nickname replaces the intent's name only when it is
						// non-empty; an empty value keeps the old one.
						String picName = jbojResult.optString("pickName");
						if (!TextUtils.isEmpty(picName)) {
							userDetail.setUserName(picName);
						}
						userDetail.setSex(jbojResult.optString("sex"));
						userDetail.setUserId(jbojResult.optString("userId"));

						if (dept != null) {
							userDetail.setYear(dept.optString("entryDay"));
							userDetail.setSchool(dept.optString("school"));
							userDetail.setDepartment(dept
									.optString("department"));
							userDetail.setClasses(dept.optString("className"));
							userDetail.setProfessional(dept
									.optString("specialty"));
						}
						if ("0".equals(userDetail.getSex())) {
							user_detail_sex.setBackgroundResource(R.drawable.male);
						} else {
							user_detail_sex
									.setBackgroundResource(R.drawable.female);
						}
						// Time and distance come from the intent's NearUser, because the response
						// does not set them. They are shown as "|time" and "Nkm", for example
						// "1.2km", or blank.
						if (StringUtils.isNotEmpty(userDetail.getTime())) {
							userdetail_time.setText("|" + userDetail.getTime());
						} else {
							userdetail_time.setText("");
						}
						if (StringUtils.isNotEmpty(userDetail.getDistance())) {
							userdetail_distance.setText(userDetail
									.getDistance() + "km");
						} else {
							userdetail_distance.setText("");
						}

						String bgPic = jbojResult.optString("bgPicture");
						String bgUrl = jbojResult.optString("bgUrl");
						LogUtil.debugI("udtrace", "背景==========" + bgPic);
						LogUtil.debugI("udtrace", "背景图片的URL====" + bgUrl);
						// The server returns a relative path, so it is prefixed with the server
						// address and a separator. The same image goes to both pages; the second
						// page is blurred and darkened below.
						if (!TextUtils.isEmpty(bgUrl)) {										
							supperImageLoader.displayImage(UrlBank.getLocalIp() + File.separator + 
									bgUrl, user_detail_image1, userBgOptions);
							supperImageLoader.displayImage(UrlBank.getLocalIp() + File.separator + 
									bgUrl, user_detail_image2, userBgOptions);	
						} else {
							// Without a background URL, both pages load a fixed bundled drawable.
							supperImageLoader.displayImage("drawable://2130837584", user_detail_image1, userBgOptions);
							supperImageLoader.displayImage("drawable://2130837584", user_detail_image2, userBgOptions);
						}

						// 背景图片的模糊处理
						ImageMoHuUtil imageMoHuUtil = new ImageMoHuUtil();
						// Blurs whatever bitmap image2 holds at this point and sets the result
						// back on the view. init(ImageView) requires that drawable to be a
						// BitmapDrawable.
						user_detail_image2
								.setImageDrawable(imageMoHuUtil
										.BoxBlurFilter(init(user_detail_image2)));
						// Lowers each colour channel by 30 so that text on the blurred page stays
						// readable.
						changeLight(user_detail_image2, -30);
						// The server photo, when present, replaces the head image that headInit
						// loaded from the intent.
						String photo = jbojResult.optString("photo");
						if (!TextUtils.isEmpty(photo)) {
							imageLoader.displayImage(UrlBank.getLocalIp() + File.separator + photo, user_detail_headimage, options);
						}
						LogUtil.debugE("UserDetailActivity", "从消息那里进入到用户详情：状态值=="
								+ jbojResult.optString("status"));
						LogUtil.debugE("UserDetailActivity", "照片=="
								+ UrlBank.getLocalIp() + File.separator
								+ jbojResult.optString("photo"));

						userDetail.setStatus(jbojResult.optString("status"));
						LogUtil.debugI("udtrace",
								"是否关注==========" + jbojResult.optString("status"));
						if (!TextUtils.isEmpty(picName)) {
							userDetail.setUserName(picName);
						}
						userDetail.setHometown(jbojResult.optString("hometown"));
						userDetail.setStatus(jbojResult.optString("status"));
						userDetail.setUserType(jbojResult.optString("userType"));
						userDetail.setIdentity(jbojResult.optString("identity"));
						userDetail.setIdentityId(jbojResult
								.optString("identityId"));
						userDetail.setBirthday(jbojResult
								.optString("birthdayDay"));
						userDetail.setEasyword(jbojResult
								.optString("signature"));
						LogUtil.debugI("udtrace",
								"昵称============"
										+ jbojResult.optString("pickName"));
						LogUtil.debugI("udtrace", "身份类型===================="
								+ userDetail.getUserType());
						LogUtil.debugI("udtrace", "身份编号==================="
								+ userDetail.getIdentityId());
						LogUtil.debugI("udtrace",
								"身份===================" + userDetail.getIdentity());
						LogUtil.debugI("udtrace", "个性签名==================="
								+ userDetail.getEasyword());
						LogUtil.debugI("udtrace", "出生年龄==================="
								+ jbojResult.optString("birthdayDay"));
						LogUtil.debugI("udtrace",
								"家乡==========" + userDetail.getHometown());
						LogUtil.debugI("udtrace",
								"学校==========" + userDetail.getSchool());
						LogUtil.debugI("udtrace",
								"院系==========" + userDetail.getDepartment());
						LogUtil.debugI("udtrace",
								"专业==========" + userDetail.getProfessional());
						LogUtil.debugI("udtrace",
								"入学年份==========" + userDetail.getYear());
						LogUtil.debugI("udtrace", "班级=========="
								+ userDetail.getClasses());

						// Must come before setUIData, because setUIData decides whether to show
						// the remark row from the button text that loadAttention sets.
						loadAttention();

						setUIData(userDetail);
					} else {
						UiUtil.showToast("用户信息加载失败");
					}

				} catch (Exception e) {
					e.printStackTrace();
					UiUtil.showToast("用户信息加载失败");
				}
			}
		};
		asyncTask.execute(uId);

	}

	/**
	 * Sets the follow button's look from isAttention (from the intent) and status (from the
	 * server), then installs its click handler.
	 */
	private void loadAttention() {

		// Both checks run in sequence, so if one value is "0" and the other is "1", the second
		// block wins and the button shows "加关注". If neither value is "0" or "1", the button keeps
		// its layout text.
		if ("0".equals(userDetail.getIsAttention())
				|| "0".equals(userDetail.getStatus())) {
			LogUtil.debugI(TAG, "已关注： " + userDetail.getIsAttention());
			userdetail_bottom_co.setBackgroundResource(R.drawable.btnbg_01);
			userdetail_attention.setText("取消关注");
			userdetail_attention.setTextColor(getResources().getColor(
					R.color.title_color));
			mTitlePane.getRightButton().setVisibility(View.VISIBLE);
		}
		if ("1".equals(userDetail.getIsAttention())
				|| "1".equals(userDetail.getStatus())) {

			LogUtil.debugI(TAG, "未关注： " + userDetail.getIsAttention());
			userdetail_bottom_co.setBackgroundResource(R.drawable.btnbg_02);
			userdetail_attention.setText("加关注");
			userdetail_attention.setTextColor(Color.WHITE);
			mTitlePane.getRightButton().setVisibility(View.GONE);
		}
		// The click handler reads the button's current text as the follow state rather than any
		// field, so every code path that follows or unfollows must update that text.
		userdetail_bottom_co.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When following, the remark row and its "修改备注名" prompt appear immediately, before
				// the server replies; a failed request leaves them visible.
				if ("加关注".equals(userdetail_attention.getText())) {

					ly_reMark.setVisibility(View.VISIBLE);
					ly_Pending_line.setVisibility(View.VISIBLE);
					userdetail_tv_reMark.setText("修改备注名");
					requestAttention(userId, followedUserId, "0", "");
				} else {

					// Any text other than "加关注" is treated as followed, so a click sends an
					// unfollow (type "1").
					requestAttention(userId, followedUserId, "1", "");// 取消关注

					LogUtil.debugI(TAG, userId + "||" + followedUserId + ("1"));

				}
			}
		});
	}

	/**
	 * 关注或取消关注
	 */
	private void requestAttention(final String userId, String followUserId,
			final String attentionType, String markName) {
		// The request carries the viewer, the target, an alias (always empty from this screen) and
		// the action type.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("userId", userId);
		params.put("followUserId", followUserId);
		params.put("remarkName", markName);
		params.put("type", attentionType); // 0是关注 1是取消关注
		LogUtil.debugI(TAG, userId + "||" + followUserId + "||" + attentionType);

		RequestServerData.followUser(params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "*关注状态*"
						+ userDetail.getIsAttention() + strMsg);

				GaldatiaToast.show(R.drawable.ic_launcher, "网络问题导致关注失败",
						"请检查您的网络", UserDetailActivity.this);
			}

			// Parses the server code. Code 0 applies the change locally and notifies the other
			// screens. Code 1 reports a busy server. Code 2 means the server was already in the
			// requested state. Other codes are ignored.
			@Override
			public void onSuccess(String t) {
				LogUtil.debugI(TAG, t);
				try {
					JSONObject obj = new JSONObject(t);
					String code = obj.getString("code");
					LogUtil.debugI(TAG, "关注================" + code);
					String info_id = userId;
					ContactsInfo info = new ContactsInfo();
					info.setInfo_id(info_id);
					info.setHeadUrl(userDetail.getPhoto());
					info.setName(userDetail.getUserName());
					info.setDesc(userDetail.getEasyword());
					switch (Integer.parseInt(code)) {
					case 0:

						// Follow succeeded. The server may return an alias for the new relation;
						// it is stored only if non-empty, and 10023 carries it to handleMsg so the
						// nickname refreshes.
						if ("0".equals(attentionType)) {// 关注成功
							UiUtil.showToast("关注成功");
							JSONObject jsonObject = obj.getJSONObject("result");
							String reMarkUserId= jsonObject.getString("fansId");
							String reMarkName=jsonObject.getString("remarkName");
							LogUtils.i("备注名id<<"+reMarkUserId+" name<<"+reMarkName	);
							
							if(!TextUtils.isEmpty(reMarkName)){
								RemarkService.saveMarkInfoToDb(new RemarkInfo(reMarkUserId,reMarkName));
							}
							MessageHandlerList.sendMessage(
									UserDetailActivity.class, 10023,reMarkName );
							mTitlePane.getRightButton().setVisibility(
									View.VISIBLE);

							// 补到好友列表中去
							ContactsUtil.requestFriendFansFlowers();
							// 通知好友列表刷新
							MessageHandlerList.sendMessage(
									ContactsInfoActivity.class, 10018);
							// The button switches to the followed look, so the next click sends an
							// unfollow.
							userdetail_bottom_co
									.setBackgroundResource(R.drawable.btnbg_01);
							userdetail_attention.setText("取消关注");
							userdetail_attention.setTextColor(getResources()
									.getColor(R.color.title_color));

							// The opening screen gets "0,<position>", with 0 meaning followed; for
							// example, position "3" gives "0,3". Screens opened from an activity
							// list also receive 30031 on the tab screen.
							String str = "0," + position;
							String type = getIntent().getStringExtra("type");
							if ("near".equals(type)) {
								 
								MessageHandlerList.sendMessage(
										TabSchoolActivity.class, 30001, str);
							} else if ("action".equals(type)) {
								MessageHandlerList.sendMessage(
										ActionMemberActivity.class, 30001, str);
								MessageHandlerList.sendMessage(
										TabSchoolActivity.class, 30031);
							}
							if ("TabNewsActivity".equals(StaticValues.preActivity)) {// 如果是从消息进入的用户详情，则刷新本地的关注状态
								try {
									LogUtil.debugI(TAG, "查询的集合为null吗？");
									// Marks this user's cached fans message as followed (eventName
									// "0"), and the message tab then redraws; only the first
									// matching row is changed.
									List<News> newses = GaldatiaApplication
											.appDB()
											.findAllByWhere(
													News.class,
													"receiverId='"
															+ escapeSql(userDetail
																	.getUserId())
															+ "' and type='fans'");
									if (newses.size() != 0) {
										LogUtil.debugI(TAG, "执行到了消息界面的关注状态更新");
										News news = newses.get(0);
										news.setEventName("0");
										GaldatiaApplication.appDB().update(news);
										MessageHandlerList.sendMessage(
												TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);

									}
								} catch (Exception e) {
									LogUtil.debugE(TAG, "" + e.toString());
								}
							}
						} else {// 取消关注成功
							// Unfollow succeeded: the alias is removed and then stored as an empty
							// entry, and 10023 with "" makes handleMsg show the plain name.
							UiUtil.showToast("取消关注成功");
							mTitlePane.getRightButton().setVisibility(
									View.GONE);
							RemarkService
									.deleteRemarkName(followedUserId);
							RemarkService.saveMarkInfoToDb(
									new RemarkInfo(followedUserId, ""));
							MessageHandlerList.sendMessage(UserDetailActivity.class,
									10023, "");
							// 通知好友列表刷新
							MessageHandlerList.sendMessage(
									ContactsInfoActivity.class, 10018);
							// 把用户从好友列表删除
							ContactsUtil.requestFriendFansFlowers();
							// The remark row is hidden and the button returns to the follow look.
							// The opening screen receives "1,<position>", and the cached fans
							// message gets eventName "1".
							ly_reMark.setVisibility(View.GONE);
							ly_Pending_line.setVisibility(View.GONE);
							userdetail_bottom_co
									.setBackgroundResource(R.drawable.btnbg_02);
							userdetail_attention.setText("加关注");
							userdetail_attention.setTextColor(Color.WHITE);

							String str = "1," + position;
							String type = getIntent().getStringExtra("type");
							if ("near".equals(type)) {
								MessageHandlerList.sendMessage(
										TabSchoolActivity.class, 30001, str);
							} else if ("action".equals(type)) {
								MessageHandlerList.sendMessage(
										ActionMemberActivity.class, 30001, str);
								MessageHandlerList.sendMessage(
										TabSchoolActivity.class, 30031);
							}
							if ("TabNewsActivity".equals(StaticValues.preActivity)) {// 如果是从消息进入的用户详情，则刷新本地的关注状态
								try {
									LogUtil.debugI(TAG, "查询的集合为null吗？");
									List<News> newses = GaldatiaApplication
											.appDB()
											.findAllByWhere(
													News.class,
													"receiverId='"
															+ escapeSql(userDetail
																	.getUserId())
															+ "' and type='fans'");
									if (newses.size() != 0) {
										LogUtil.debugI(TAG, "执行到了消息界面的关注状态更新");
										News news = newses.get(0);
										news.setEventName("1");
										GaldatiaApplication.appDB().update(news);
										MessageHandlerList.sendMessage(
												TabNewsActivity.class, TabNewsActivity.REFRESHVIEW);

									}
								} catch (Exception e) {
									LogUtil.debugE(TAG, "" + e.toString());
								}
							}
						}
						break;
					// A busy server leaves the button unchanged so the user can retry.
					case 1:
						GaldatiaToast.show(R.drawable.ic_launcher, "操作失败",
								"服务器繁忙，请重试", UserDetailActivity.this);
						break;
					// Code 2 means the target is already in the requested state, so the button is
					// forced to match the server: "already followed" sets the unfollow look, and
					// "not followed" sets the follow look.
					case 2:
						if ("0".equals(attentionType)) {
							GaldatiaToast.show(R.drawable.ic_launcher,
									"你已经关注了该用户", "请重试", UserDetailActivity.this);
							userdetail_bottom_co
									.setBackgroundResource(R.drawable.btnbg_01);
							userdetail_attention.setText("取消关注");
							userdetail_attention.setTextColor(getResources()
									.getColor(R.color.title_color));
						} else {
							GaldatiaToast.show(R.drawable.ic_launcher,
									"你还未关注该用户", "请重试", UserDetailActivity.this);
							userdetail_bottom_co
									.setBackgroundResource(R.drawable.btnbg_02);
							userdetail_attention.setText("加关注");
							userdetail_attention.setTextColor(Color.WHITE);
						}
						break;
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Handles messages posted through MessageHandlerList to this activity, including the remark
	 * result codes 10023 and 10024 sent from setRemarkName and requestAttention.
	 */
	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case 10012:
			loadUserInfoFromDb();
			break;
		case 10023:// 备注名更新
			// msg.obj is the alias string, which may be empty.
			String  reName =(String) msg.obj;
			String userName = userDetail.getUserName();
			String markName = reName;
			// When the button shows "加关注", the plain user name is shown and the alias is ignored.
			if("加关注".equals(userdetail_attention.getText())){//如果是未关注用户，那么昵称不应该显示本地的备注名
				ly_reMark.setVisibility(View.GONE);
				ly_Pending_line.setVisibility(View.GONE);
				userdetail_NickName.setText(userName);
			} else if ("取消关注".equals(userdetail_attention.getText())) {
				// When the button shows "取消关注", the remark row is shown. The alias replaces the
				// nickname, cut to 10 characters plus "..." when longer; without an alias, the
				// "修改备注名" prompt appears and the plain name is shown.
				ly_reMark.setVisibility(View.VISIBLE);
				ly_Pending_line.setVisibility(View.VISIBLE);
				 
				if (!TextUtils.isEmpty(markName)) {
					userName = markName;
					if (userName.length() <= 10) {
						userdetail_NickName.setText(userName);
						userdetail_tv_reMark.setText(userName);
					} else {
						userName = userName.substring(0, 10) + "...";
						userdetail_NickName.setText(userName);
						userdetail_tv_reMark.setText(userName);
					}

				} else {
					ly_reMark.setVisibility(View.VISIBLE);
					ly_Pending_line.setVisibility(View.VISIBLE);
					userdetail_tv_reMark.setText("修改备注名");
					userdetail_NickName.setText(userName);
				}
				// Reloads position from the intent before it goes into the broadcast below.
				position = getIntent().getStringExtra("position");
				LogUtil.debugI("udtrace", "详情资料中修改过后的昵称为······"+userName+"position=="+position);
			}
			
			// Both branches broadcast "position,name" to the nearby tab: for example, position "2"
			// and name "abc" give "2,abc", and a missing position gives "null,abc". The contacts
			// tab receives 10025.
			MessageHandlerList.sendMessage(TabSchoolActivity.class, 1110050,
					new StringBuilder(String.valueOf(position)).append(",")
							.append(userName).toString()); // 更新附近页面的备注
			MessageHandlerList.sendMessage(TabContactsActivity.class, 10025);// 更新通讯录的备注
			break;
		// Failure code from setRemarkName, sent when the server rejects the alias or its reply
		// cannot be parsed.
		case 10024:
			UiUtil.showToast("设置备注失败");
			break;
		default:
			break;
		}

	}

	/**
	 * Applies a colour matrix that keeps red, green, blue and alpha as they are and adds
	 * brightness to each colour channel. With -30, a pixel (100,150,200) becomes (70,120,170);
	 * results are clamped to 0–255.
	 */
	public void changeLight(ImageView imageView, int brightness) {
		ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
				brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
	}
}
