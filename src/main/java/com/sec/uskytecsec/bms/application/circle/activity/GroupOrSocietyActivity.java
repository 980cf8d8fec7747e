/*
 * Shows one circle screen: a header with the circle's details and three pull-to-refresh lists for
 * posts, events and members, with one list visible at a time. onCreate reads circleId, position
 * and btype from the intent, builds the views, and starts loading through requestCircleData, which
 * runs a CircleLoadTask, and loadItems, which calls CircleRequestManager. handleMessage receives
 * the header data (3000021) and the list results (20001 to 20003); showListByTab binds those
 * results to the lists. The loading flag blocks new requestCircleData calls until a list result
 * clears it. onDestroy resets the shared CircleDataManager list state and, once both unread counts
 * are consumed, notifies the circle list screens.
 */
package com.sec.uskytecsec.bms.application.circle.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.circle.CircleRequest;
import com.sec.uskytecsec.bms.application.circle.adapter.EventAdapter;
import com.sec.uskytecsec.bms.application.circle.adapter.MemberAdapter;
import com.sec.uskytecsec.bms.application.circle.adapter.PostAdapter;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleEvent;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircleMember;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCirclePost;
import com.sec.uskytecsec.bms.application.circle.logic.CircleDataManager;
import com.sec.uskytecsec.bms.application.circle.logic.CircleLoadTask;
import com.sec.uskytecsec.bms.application.circle.logic.CircleRequestManager;
import com.sec.uskytecsec.bms.application.circle.logic.CircleRoleHelper;
import com.sec.uskytecsec.bms.application.home.CircleListScreen;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.user.UserSession;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.view.PullToRefreshListView.OnLoadFinishListener;
import com.sec.uskytecsec.view.PullToRefreshListView.OnRefreshListener;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.async.task.TaskStatus;

import java.util.LinkedList;

/**
 * 类名：GroupOrSocietyActivity
 * 描述：班组,群组界面
 */
public class GroupOrSocietyActivity extends BaseActivity {

	/**
	 * Passed unchanged to every adapter built here; no code in this class assigns it again.
	 */
	private int listMode = 0;

	/**
	 * Set to this in onCreate; used for adapters, dialogs and navigation.
	 */
	private Context mContext;

	// 标题栏
	private LinearLayout titleLeftLayout;// 返回按钮父控件

	private TextView titleMiddle;// 标题文字

	private ImageButton btnPublish;// 发布按钮

	private ImageButton btnMessage;// 消息按钮

	/**
	 * Bottom publish menu built by showBuildPostDialog; the onClick branches for its rows dismiss
	 * it only when it is showing.
	 */
	private Dialog menuDialog;// 菜单弹出窗口

	// List 集合

	private LinkedList<BmsCircle> postList;

	// List＋适配器

	private ListView postListView;// 帖子表单

	/**
	 * Pull-to-refresh wrapper; postListView is the ListView it holds, taken from
	 * getRefreshableView.
	 */
	PullToRefreshListView postPullList;// 下拉刷新

	/**
	 * showListByTab creates a post adapter only while this is null, so initViews clears it after
	 * its first setAdapter; the first post result then builds an adapter over the list in that
	 * message.
	 */
	private PostAdapter postAdapter;

	private ListView memberListView;// 成员表单

	PullToRefreshListView memberPullList;// 下拉刷新

	private MemberAdapter memberAdapter;

	private ListView eventListView;// 活动表单

	PullToRefreshListView eventPullList;// 下拉刷新

	private EventAdapter eventAdapter;

	// 用于控制分页加载
	private int pageOffset = 0;

	/**
	 * Page size for every request; load types 101 and 102 use pageOffset, which stays 0 in this
	 * class, so they always fetch the first page.
	 */
	int pageSize = 10;

	// 表和activity的公共控件

	Dialog tipDialog; // 提示框

	/**
	 * Read only in the events branch of onClick: while true, the first events open without unread
	 * events builds the event adapter and loads; after that only the default background is
	 * toggled.
	 */
	private boolean firstPostLoad = true; // 第一次加载

	/**
	 * True until the members tab is first opened; that first open builds the member adapter and
	 * requests the first page.
	 */
	private boolean firstMemberLoad = true; // 第一次加载

	/**
	 * Set by requestCircleData when it starts a task and cleared only by the list results 20001,
	 * 20002 and 20003; while true, requestCircleData adds no request and starts no task.
	 */
	private boolean loading = false; // 是否正在请求

	// 用于联网获取圈子信息

	String circleId;// 当前圈子ID 由上个界面传递

	/**
	 * Taken from the intent and used only in the 3000020 message sent from onDestroy.
	 */
	String btype;

	/**
	 * Taken from the intent; the value "-1" stops onDestroy from sending the list update, and the
	 * same value is sent with btype otherwise.
	 */
	private String position;

	/**
	 * False until the first event load through onClick; that first load shows the loading prompt
	 * (showLoading 0), and later loads run without it.
	 */
	boolean eventLoaded = false;

	/**
	 * Member last long-pressed in the member list; it is passed to the delete confirmation.
	 */
	BmsCircleMember member;

	/**
	 * Circle shown in the header; bindCircleInfo and message 3000021 replace it, and
	 * bindCircleInfo puts an empty BmsCircle in place of null.
	 */
	BmsCircle circle; // 群组对象

	/**
	 * One-element list that message 3000021 rebuilds around the received circle so it can be
	 * passed to bindCircleInfo.
	 */
	private LinkedList circleListCache;

	private ImageView groupIcon; // 群组图标

	private TextView groupName; // 群组名称

	private TextView memberCountText; // 成员数

	private TextView postCountText; // 贴子数

	private TextView scoreText; // 群组积分数

	private TextView applyPendingText; // 待审核

	private ImageView joinButton; // 加入按钮

	private ImageView officialIcon;// 官方图标

	// 头部控件

	private TextView descText; // 圈子描述

	private TextView postLabel; // 帖子/申请标签

	private RelativeLayout postLayout; // 帖子布局

	private RelativeLayout eventLayout; // 活动布局

	private RelativeLayout memberLayout; // 成员布局

	// 圈子界面，头像控件

	private View headerView;// 头部局部布局

	// 红点
	ImageView redPostDot;

	ImageView redEventDot;

	private ImageView redMemberDot;

	// 文字
	private TextView bottomPostText;

	private TextView bottomEventText;

	private TextView bottomMemberText;

	// 默认背景
	private ImageView postDefaultBg;// 帖子默认背景

	private ImageView eventDefaultBg;// 活动默认背景

	// 头像
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Shows head_default while loading, for an empty URI and on failure, caches in memory and on
	 * disk, and rounds corners with radius 10.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_default)
			.showImageForEmptyUri(R.drawable.head_default)
			.showImageOnFail(R.drawable.head_default)
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(10)).build();

	// 圈子线程
	private CircleLoadTask loadTask;// 实际加载任务

	/**
	 * Result of the local query by circleId, used by bindCircleInfo when no circle list is passed
	 * in.
	 */
	private LinkedList<BmsCircle> fetchedCircles = null;

	/**
	 * Unread counts from message 3000021, stored as strings: index 0 is posts and index 1 is
	 * events; each is read with Integer.parseInt.
	 */
	private LinkedList circleCounts = null;

	/**
	 * Lets onResume skip the resume that follows onCreate, so the member list is reloaded only on
	 * later returns.
	 */
	private boolean firstResume = true;

	/**
	 * Set when the posts tab is refreshed and its red dot is cleared; onDestroy needs both this
	 * and eventsLoaded to be true.
	 */
	boolean postsLoaded = false;

	boolean eventsLoaded = false;

	/**
	 * -1 means no count has been read yet; onDestroy treats only 0 as nothing unread, so -1 leaves
	 * eventsLoaded unchanged.
	 */
	private int unreadEventCount = -1;

	/**
	 * Same rule as unreadEventCount, for posts: read from circleCounts index 0, and only 0 makes
	 * onDestroy set postsLoaded.
	 */
	private int unreadPostCount = -1;

	// 请求参数
	LinkedList<CircleRequest> requestList = null;

	// 界面打开

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_quanzi);

		// 获取上个界面传入的参数

		circleId = getIntent().getStringExtra("circleId");
		// position and btype may be null; onDestroy compares position with "-1" from the literal
		// side, so a null position still lets the message go out.
		position = getIntent().getStringExtra("position");
		btype = getIntent().getStringExtra("btype");
		// 初始化控件并绑定数据

		initViews();

		// 联网加载数据

		if (!ErrorReporter.getInstance().isNetworkConnected(context)) {
			// Offline path: only the header and first post page are requested, with load type 101,
			// which shows loadingDialog when it is present and not already showing.
			requestCircleData(101, 101);
		} else {
			// Online path: load type 102 skips loadingDialog, while loadItems with showLoading 0
			// shows its own prompt.
			requestCircleData(101, 102);
			// 获取帖子列表
			loadItems("0", 101, 0, 0);
			// Posts count as read as soon as they are requested, so the post red dot is hidden at
			// once.
			postsLoaded = true;
			redPostDot.setVisibility(View.GONE);
		}
	}

	// 回到前台

	@Override
	protected void onResume() {

		super.onResume();
		// Does nothing when offline; the firstResume flag skips the resume that directly follows
		// onCreate.
		if (ErrorReporter.getInstance().isNetworkConnected(context)) {
			if (firstResume) {
				firstResume = false;
			} else {
				// Later resumes reload the members quietly (showLoading 1) to pick up changes made
				// on other screens.
				loadItems("2", 103, 0, 1);
			}
		}
	}

	// 请求数据；load_type 为 103 时从已加载的条数继续分页

	private boolean requestCircleData(int TAPID, int load_type) {
		// TAPID picks the tab: 101 posts, 102 events, 103 members. load_type 101 and 102 build the
		// same request apart from the load type value, both using offset pageOffset. load_type 103
		// pages on from the records already held in CircleDataManager; for example, with 20 post
		// records and pageSize 10 it asks for the rows at offsets 20 to 29. Returns true only when
		// a task was started.
		boolean succ = false;

		// A new list is made on each call, even when the loading flag then blocks the request.
		requestList = new LinkedList<CircleRequest>();
		try {
			// A second call while a task is running is ignored, so a pull-to-load that arrives
			// before the previous result adds nothing.
			if (!loading) {
				loading = true;
				// Any other TAPID or load_type adds no request, yet a task still starts with an
				// empty list.
				if (TAPID == 101) {
					switch (load_type) {
					case 101: {
						CircleRequest params = new CircleRequest();
						params.setLoadType(101);
						params.setTabId(101);
						params.setCircleId(circleId);
						params.setOrderBy("CRTIME DESC");
						params.setOffset(pageOffset);
						params.setPageSize(pageSize);
						params.setKeyword("");
						params.setCondition("USESTATUS='1'");
						requestList.add(params);
					}
						break;
					case 102: {
						CircleRequest params = new CircleRequest();
						params.setLoadType(102);
						params.setTabId(101);
						params.setCircleId(circleId);
						params.setOrderBy("CRTIME DESC");
						params.setOffset(pageOffset);
						params.setPageSize(pageSize);
						params.setKeyword("");
						params.setCondition("USESTATUS='1'");
						requestList.add(params);
					}
						break;
					case 103: {
						CircleRequest params = new CircleRequest();
						params.setLoadType(103);
						params.setTabId(101);
						params.setCircleId(circleId);
						params.setOrderBy("CRTIME DESC");
						// The offset is the number of post records already held, so each load-more
						// continues right after them.
						params.setOffset(CircleDataManager.getInstance()
								.getPostRecords().size());
						params.setPageSize(pageSize);
						params.setKeyword("");
						params.setCondition("USESTATUS='1'");
						requestList.add(params);
					}
						break;
					}
				} else if (TAPID == 102) {
					switch (load_type) {
					case 101: {
						CircleRequest params = new CircleRequest();
						params.setLoadType(101);
						params.setTabId(102);
						params.setCircleId(circleId);
						params.setOrderBy("CRTIME DESC");
						params.setOffset(pageOffset);
						params.setPageSize(pageSize);
						params.setKeyword("");
						params.setCondition("USESTATUS='1'");
						requestList.add(params);
					}
						break;
					case 102: {
						CircleRequest params = new CircleRequest();
						params.setLoadType(102);
						params.setTabId(102);
						params.setCircleId(circleId);
						params.setOrderBy("CRTIME DESC");
						params.setOffset(pageOffset);
						params.setPageSize(pageSize);
						params.setKeyword("");
						params.setCondition("USESTATUS='1'");
						requestList.add(params);
					}
						break;
					case 103: {
						CircleRequest params = new CircleRequest();
						params.setLoadType(103);
						params.setTabId(102);
						params.setCircleId(circleId);
						params.setOrderBy("CRTIME DESC");
						// The offset for events is the size of the event list itself, not a
						// separate records list.
						params.setOffset(CircleDataManager.getInstance()
								.getEventList().size());
						params.setPageSize(pageSize);
						params.setKeyword("");
						params.setCondition("USESTATUS='1'");
						requestList.add(params);
					}
						break;
					}
				} else if (TAPID == 103) {
					switch (load_type) {
					case 101: {
						CircleRequest params = new CircleRequest();
						params.setCircleId(circleId);
						params.setTabId(103);
						params.setLoadType(101);
						params.setOrderBy("CRTIME DESC");
						params.setOffset(pageOffset);
						params.setPageSize(pageSize);
						params.setKeyword("");
						params.setCondition("USESTATUS='1'");
						requestList.add(params);
					}
						break;
					case 102: {
						CircleRequest params = new CircleRequest();
						params.setTabId(103);
						params.setCircleId(circleId);
						params.setLoadType(102);
						params.setOrderBy("CRTIME DESC");
						params.setOffset(pageOffset);
						params.setPageSize(pageSize);
						params.setKeyword("");
						params.setCondition("USESTATUS='1'");
						requestList.add(params);
					}
						break;
					case 103: {
						CircleRequest params = new CircleRequest();
						params.setTabId(103);
						params.setCircleId(circleId);
						params.setLoadType(103);
						params.setOrderBy("CRTIME DESC");
						// The offset for members is the size of the member records held by
						// CircleDataManager.
						params.setOffset(CircleDataManager.getInstance()
								.getMemberRecords().size());
						params.setPageSize(pageSize);
						params.setKeyword("");
						params.setCondition("USESTATUS='1'");
						requestList.add(params);
					}
						break;
					}
				}

				// 取消上一次未完成的请求

				if (loadTask != null && !loadTask.isCancelled()) {
					// Any unfinished earlier task is cancelled before the new one replaces it, so
					// this field refers to one task at most.
					loadTask.cancel(true);
					loadTask = null;
				}

				// 刷新(102)时不显示加载框
				if (load_type != 102 && loadingDialog != null
						&& !loadingDialog.isShowing()) {
					// Only load types 101 and 103 show loadingDialog; a refresh (102) relies on
					// the pull indicator instead.
					loadingDialog.show();
				}

				// The task receives the context and the request list built above; it runs through
				// execute with no arguments.
				loadTask = new CircleLoadTask(context, requestList);
				loadTask.execute(new Integer[0]);
				// Reached only after the task has started; an exception above leaves the result
				// false.
				succ = true;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return succ;

	}

	// 初始化界面

	private void initViews() {
		try {
			// This header is used only for the post list; the event and member lists each get
			// their own inflated copy further down.
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// 头部局部布局
			headerView = inflater.inflate(R.layout.groupandsociety_item_head,
					null);

			// 左上角，返回按钮

			titleLeftLayout = (LinearLayout) findViewById(R.id.title_leftLayout);

			// The activity itself is the click listener; onClick picks the action by view id.
			titleLeftLayout.setOnClickListener(this);

			// 标题文字

			titleMiddle = (TextView) findViewById(R.id.title_middle);

			// 右上角，发布按钮

			btnPublish = (ImageButton) findViewById(R.id.btn_fabu);

			btnPublish.setOnClickListener(this);

			// 右上角，消息按钮

			btnMessage = (ImageButton) findViewById(R.id.btn_xiaoxi);

			btnMessage.setOnClickListener(this);

			// 绑定贴子表单事件

			postPullList = (PullToRefreshListView) findViewById(R.id.post_list);
			postListView = postPullList.getRefreshableView();

			// 监听下拉刷新

			postPullList.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Pull-down on posts reloads the first page through CircleRequestManager
					// without a prompt.
					loadItems("0", 101, 0, 1);
				}
			});

			// 监听下拉列表滚动到底部，加载更多帖子

			postPullList.setOnLoadFinishListener(new OnLoadFinishListener() {

				@Override
				public void onLoadFinish() {
					// Reaching the bottom loads the next post page, with its offset set to the
					// number of post records held.
					requestCircleData(101, 103);
				}
			});

			// 绑定贴子回调列表

			postList = new LinkedList<BmsCircle>();

			// Each of the three lists gets a header of its own. With isSelectable false it is not
			// clickable as a row.
			postListView.addHeaderView(headerView, null, false);

			// Header dividers are off for the header row. The empty postList passed to
			// bindCircleInfo next makes it take the branch that queries the local store by
			// circleId.
			postListView.setHeaderDividersEnabled(false);

			// 绑定圈子信息的显示

			bindCircleInfo(postList);

			// 绑定活动表单事件

			eventPullList = (PullToRefreshListView) findViewById(R.id.event_list);
			eventListView = eventPullList.getRefreshableView();

			// 监听下拉刷新

			eventPullList.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() { // 下拉刷新，加载更新的活动
					// MOOP 102 with showLoading 1 refreshes events quietly.
					loadItems("1", 102, 102, 1);
				}
			});

			// 监听下拉列表滚动到底部

			eventPullList.setOnLoadFinishListener(new OnLoadFinishListener() {

				@Override
				public void onLoadFinish() { // 上拉刷新，加载更多的活动
					// Next event page, starting at the current size of the event list.
					requestCircleData(102, 103);
				}
			});

			// 绑定成员表单事件

			memberPullList = (PullToRefreshListView) findViewById(R.id.member_list);
			memberListView = memberPullList.getRefreshableView();

			// 监听下拉刷新

			memberPullList.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Pulling members reloads them quietly, the same call onResume makes.
					loadItems("2", 103, 0, 1);
				}
			});

			// 监听下拉列表滚动到底部，加载更多成员

			memberPullList.setOnLoadFinishListener(new OnLoadFinishListener() {

				@Override
				public void onLoadFinish() {
					// Next member page, starting at the number of member records held.
					requestCircleData(103, 103);
				}
			});

			// 长按成员弹出删除确认
			memberListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int itemPosition, long id) {
							// The header row was added with null data, so its item is null, fails
							// the instanceof test, and the long press is not consumed.
							Object item = parent.getItemAtPosition(itemPosition);
							if (item instanceof BmsCircleMember) {
								member = (BmsCircleMember) item;
								showDeleteConfirm(null, itemPosition, member);
								return true;
							}
							return false;
						}
					});

			// The window manager is handed to PostAdapter with the post list.
			WindowManager wm = this.getWindowManager();

			// Each list inflates its own header because an Android View can have only one parent.
			eventListView.addHeaderView(inflater.inflate(R.layout.groupandsociety_item_head, null), null, false);

			eventListView.setHeaderDividersEnabled(false);

			memberListView.addHeaderView(inflater.inflate(R.layout.groupandsociety_item_head, null), null, false);

			memberListView.setHeaderDividersEnabled(false);

			// The first post adapter is bound to CircleDataManager's post list and to whatever
			// circle bindCircleInfo set just above.
			postAdapter = new PostAdapter(mContext,
					CircleDataManager.getInstance().getPostList(), postListView, listMode,
					circle, wm);

			postListView.setAdapter(postAdapter);

			// Cleared so that the first post result in showListByTab builds a new adapter over the
			// list carried in that message.
			postAdapter = null;
			// The posts list starts as the visible tab; onClick and showListByTab switch the lists
			// later.
			memberPullList.setVisibility(View.GONE);
			eventPullList.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// / <summary>
	// / 弹窗控制
	// / </summary>
	private void showDeleteConfirm(String titlestr, final int position,
			final BmsCircleMember member) {
		// Called from the member long press with titlestr null, so the layout's default message
		// text stays.
		try {

			tipDialog = new Dialog(context);
			final View dialogView = View.inflate(context,
					R.layout.dialog_del_talking, null);

			TextView title = (TextView) dialogView.findViewById(R.id.tv_title);

			title.setText("删除确认");

			TextView tv_error_message = (TextView) dialogView
					.findViewById(R.id.tv_error_message);

			if (!TextUtils.isEmpty(titlestr)) {
				tv_error_message.setText(titlestr);
			}

			tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			tipDialog.setContentView(dialogView);

			tipDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			// -2 is WRAP_CONTENT for both width and height.
			tipDialog.getWindow().setLayout(-2, -2);
			// Not cancelable, so the dialog closes only through one of its two buttons.
			tipDialog.setCancelable(false);

			// The roles follow the labels set below: the view btn_ok becomes the cancel button and
			// btn_cancel becomes the confirm button.
			Button cancelbtn = (Button) dialogView
					.findViewById(R.id.btn_ok);

			Button okbtn = (Button) dialogView
					.findViewById(R.id.btn_cancel);

			cancelbtn.setText("取消");
			okbtn.setText("确定");

			okbtn.setTextColor(Color.parseColor("#597ae4"));

			cancelbtn.setTextColor(Color.parseColor("#597ae4"));

			okbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// position is the ListView position, which counts the header as 0, so the
					// first member row arrives as 1.
					CircleRequestManager.getInstance().deleteMember(circleId,
							member, position);

					tipDialog.dismiss();
				}
			});

			cancelbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					tipDialog.dismiss();
				}
			});

			tipDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// / <summary>
	// / 提示加入窗
	// / </summary>
	private void showTipDialog(String titlestr) {
		// Builds the same dialog layout as the delete confirmation, used when a user who has not
		// joined taps publish or message.
		try {

			tipDialog = new Dialog(context);
			final View dialogView = View.inflate(context,
					R.layout.dialog_del_talking, null);

			TextView title = (TextView) dialogView.findViewById(R.id.tv_title);

			title.setText("提示");

			TextView tv_error_message = (TextView) dialogView
					.findViewById(R.id.tv_error_message);

			if (!TextUtils.isEmpty(titlestr)) {
				tv_error_message.setText(titlestr);
			}

			tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			tipDialog.setContentView(dialogView);

			tipDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			tipDialog.getWindow().setLayout(-2, -2);
			tipDialog.setCancelable(false);

			Button cancelbtn = (Button) dialogView
					.findViewById(R.id.btn_ok);

			Button okbtn = (Button) dialogView
					.findViewById(R.id.btn_cancel);

			okbtn.setText("确定加入");
			cancelbtn.setText("再看看");

			okbtn.setTextColor(Color.parseColor("#597ae4"));

			cancelbtn.setTextColor(Color.parseColor("#597ae4"));

			okbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 加入班组或群组

					if (circle.getMROLE().equalsIgnoreCase("0")) {
						CircleRequestManager.getInstance().joinCircle(circle);
					} else if (circle.getMROLE().equalsIgnoreCase("1")) {
						CircleRequestManager.getInstance().applyJoinCircle(circle);
					}

					tipDialog.dismiss();// 关闭dialog

				}
			});

			cancelbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 取消加入班组或群组

					tipDialog.dismiss();
				}
			});

			// 显示加入群组的提示框

			tipDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载列表数据
	 * 
	 * @param load_type
	 *            列表类型："0":帖子；"1":活动；"2":成员
	 * @param TAPID
	 *            页面标识：101：贴子;103:成员列表;102:活动
	 * @param MOOP
	 *            操作类型
	 * @param showLoading
	 *            0 时显示加载提示
	 */
	final void loadItems(String load_type, int TAPID, int MOOP, int showLoading) {
		try {
			// showLoading 0 shows the prompt; every caller with 1 loads quietly, and hideLoading
			// runs later in handleMessage.
			if (showLoading == 0) {
				showLoading("正在加载，请稍后...");
			}

			// Only delegates to CircleRequestManager; list results come back as messages 20001 to
			// 20003 in handleMessage.
			CircleRequestManager.getInstance().loadItems(circleId, load_type, TAPID,
					MOOP);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示班组和群组的信息
	 * 
	 * @param circles
	 *            圈子回调列表
	 */
	private boolean bindCircleInfo(LinkedList<BmsCircle> circles) {

		// Looks up the header views again on every call. A non-empty list binds its first circle.
		// Otherwise it queries the local store by circleId and returns false when nothing is
		// stored. Both branches return true after binding, and a society also retitles the screen.
		// An exception returns the current hideBGTitle value.
		boolean hideBGTitle = false;

		try {

			groupIcon = (ImageView) findViewById(R.id.iv_group_member1);

			groupName = (TextView) findViewById(R.id.tv_group_name);

			memberCountText = (TextView) findViewById(R.id.tv_quanzi_head);

			postCountText = (TextView) findViewById(R.id.tv_quanzi_biaoqian);

			scoreText = (TextView) findViewById(R.id.tv_quanzi_jifen);

			applyPendingText = (TextView) findViewById(R.id.daishenhe);

			applyPendingText.setOnClickListener(this);

			joinButton = (ImageView) findViewById(R.id.iv_jiaru);

			joinButton.setOnClickListener(this);

			descText = (TextView) findViewById(R.id.tv_content);

			postLabel = (TextView) findViewById(R.id.tv_tiezi);

			postLayout = (RelativeLayout) findViewById(R.id.rl_post);

			postLayout.setOnClickListener(this);

			eventLayout = (RelativeLayout) findViewById(R.id.rl_event);

			eventLayout.setOnClickListener(this);

			memberLayout = (RelativeLayout) findViewById(R.id.rl_member);

			memberLayout.setOnClickListener(this);

			// 红点
			redPostDot = (ImageView) findViewById(R.id.red_tiezi);

			// 官方标识
			officialIcon = (ImageView) findViewById(R.id.iv_guan);

			redEventDot = (ImageView) findViewById(R.id.red_huodong);

			redMemberDot = (ImageView) findViewById(R.id.red_chengyuan);

			// 文本
			bottomPostText = (TextView) findViewById(R.id.tv_bottom_tiezi);
			bottomEventText = (TextView) findViewById(R.id.tv_bottom_huodong);
			bottomMemberText = (TextView) findViewById(R.id.tv_bottom_chengyuan);

			// 默认背景
			postDefaultBg = (ImageView) findViewById(R.id.iv_post_defalt_bg);
			eventDefaultBg = (ImageView) findViewById(R.id.iv_event_defalt_bg);

			// Ensures circle is not null before any of its getters are used in the branches below.
			if (circle == null) {
				circle = new BmsCircle();
			}
			if (circles != null && circles.size() > 0) { // 判断圈子是否赋值

				circle = circles.get(0);

				// The photo URL is the photo server URL, then "/", then CIRCLEPHOTO.
				imageLoader.displayImage(
						ApiUrls.getPhotoServerUrl() + "/"
								+ circle.getCIRCLEPHOTO(), groupIcon,
						displayOptions);
				// Captured in a local so the click opens this circle even if the field is replaced
				// later.
				final BmsCircle currentCircle = circle;
				groupIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PageNavigator.openCircleDetail(mContext,
								dataManager.getUserId(), currentCircle.getCIRCLEID());
					}
				});

				// 绑定圈子信息
				groupName.setText(circle.getCIRCLENAME());

				memberCountText.setText(circle.getMEMBERNUM());

				postCountText.setText(circle.getPOSTNUM());

				scoreText.setText(circle.getSCORE());

				descText.setText(circle.getCIRCLEDESC());

				// 用户加入按钮显示控制

				int MOOP = CircleRoleHelper.getInstance().getJoinState(circle);

				// Join states: 1001 shows the join button and hides the pending text; 1002 shows
				// the button with the pending image; 1003 hides it. 1004 and 1005 hide it and,
				// when MROLE is "1", show the pending text with APPLYCOUNT; for example, 3 gives
				// "待审核(3)".
				if (MOOP == 1001) { // 可以加入
					joinButton.setVisibility(View.VISIBLE);

					applyPendingText.setVisibility(View.GONE);

				} else if (MOOP == 1002) { // 已申请待审核
					joinButton.setVisibility(View.VISIBLE);
					joinButton.setImageResource((R.drawable.daishenhe));

				} else if (MOOP == 1003) {
					joinButton.setVisibility(View.GONE);

				} else if (MOOP == 1004 || MOOP == 1005) {
					joinButton.setVisibility(View.GONE);

					if (circle.getMROLE().equals("1")) {
						applyPendingText.setVisibility(View.VISIBLE);
						applyPendingText.setText("待审核("
								+ circle.getAPPLYCOUNT() + ")");
					}
				}

				// MROLE "2" hides the join button whatever the join state is.
				if (circle.getMROLE().equalsIgnoreCase("2")) {
					joinButton.setVisibility(View.GONE);
				}

				// 官方圈子且 CIRCLETYPE 为 6 时显示官方标识
				if (circle.getISOFFICIAL().equalsIgnoreCase("1")) {

					// The official mark shows only when ISOFFICIAL is "1" and CIRCLETYPE is "6";
					// every other case hides it.
					if (circle.getCIRCLETYPE().equals("6")) {
						officialIcon.setVisibility(View.VISIBLE);

					} else {

						officialIcon.setVisibility(View.GONE);
					}

				} else {

					officialIcon.setVisibility(View.GONE);

				}

				// 圈子未读红点控制
				unreadPostCount = Integer.parseInt((String) circleCounts.get(0));

				// For example, circleCounts ["3","0"] gives unreadPostCount 3 and unreadEventCount
				// 0, so only the post red dot shows.
				unreadEventCount = Integer
						.parseInt((String) circleCounts.get(1));

				if (unreadPostCount > 0) {
					redPostDot.setVisibility(View.VISIBLE);
				} else {
					redPostDot.setVisibility(View.GONE);
				}
				if (unreadEventCount > 0) {
					redEventDot.setVisibility(View.VISIBLE);
				} else {

					redEventDot.setVisibility(View.GONE);
				}

				// CIRCLETYPE 为 4 时隐藏入圈按钮
				if (circle.getCIRCLETYPE().equalsIgnoreCase("4")) {
					joinButton.setVisibility(View.GONE);
				}

				// An existing post adapter is given the newly bound circle.
				if (postAdapter != null)
					postAdapter.setCircle(circle);

			} else {

				// finish() only schedules closing, so the local query below still runs with the
				// empty id.
				if (circleId == null || circleId.equals("")) {
					ErrorReporter.getInstance().log("传进来的circleId为空，关闭当前界面");
					this.finish();
				}
				// Local fallback used when no circle data came in, as on the first call from
				// initViews or an empty 3000021 message.
				fetchedCircles = CircleDataManager.getInstance()
						.queryCircles(context, circleId);

				if (circle == null) {
					circle = new BmsCircle();
				}

				// With nothing stored, the header keeps its layout values and the method returns
				// false.
				if (fetchedCircles == null || fetchedCircles.size() == 0)
					return false;

				circle = fetchedCircles.get(0);

				imageLoader.displayImage(ApiUrls.getPhotoServerUrl() + "/"
						+ circle.getCIRCLEPHOTO(), groupIcon, displayOptions);

				// This branch opens the detail page by circleId rather than by the loaded circle's
				// CIRCLEID.
				groupIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PageNavigator.openCircleDetail(mContext,
								dataManager.getUserId(), circleId);
					}
				});

				// 绑定圈子信息

				groupName.setText(circle.getCIRCLENAME());

				memberCountText.setText(circle.getMEMBERNUM());

				postCountText.setText(circle.getPOSTNUM());

				scoreText.setText(circle.getSCORE());

				descText.setText(circle.getCIRCLEDESC());

				if (circle.getISOFFICIAL().equalsIgnoreCase("1")) {
					if (circle.getCIRCLETYPE().equals("6")) {
						officialIcon.setVisibility(View.VISIBLE);

					} else {

						officialIcon.setVisibility(View.GONE);
					}

				} else {

					officialIcon.setVisibility(View.GONE);
				}

				// 用户加入按钮显示控制

				int MOOP = CircleRoleHelper.getInstance().getJoinState(circle);

				// Unlike the branch above, state 1002 here changes only the image without forcing
				// the button visible, and no red dots or MROLE "2" check are applied.
				if (MOOP == 1001) { // 可以加入
					joinButton.setVisibility(View.VISIBLE);

					applyPendingText.setVisibility(View.GONE);

				} else if (MOOP == 1002) { // 已申请待审核
					joinButton.setImageResource((R.drawable.daishenhe));

				} else if (MOOP == 1003) {
					joinButton.setVisibility(View.GONE);

				} else if (MOOP == 1004 || MOOP == 1005) {
					joinButton.setVisibility(View.GONE);

					if (circle.getMROLE().equals("1")) {
						applyPendingText.setVisibility(View.VISIBLE);
						applyPendingText.setText("待审核("
								+ circle.getAPPLYCOUNT() + ")");
					}
				}
			}

			// CIRCLETYPE "4" hides the join button, whichever branch bound the circle.
			if (circle.getCIRCLETYPE().equalsIgnoreCase("4")) {
				joinButton.setVisibility(View.GONE);
			}

			// Society circles get the title "社团"; the return value is true either way once binding
			// got this far.
			hideBGTitle = CircleRoleHelper.getInstance().isSociety(circle);

			// 社团类型的圈子标题显示为社团

			if (!hideBGTitle)
				return true;

			titleMiddle.setText("社团");

			return true;

		} catch (Exception e) {
			e.printStackTrace();

		}
		return hideBGTitle;
	}

	// / <summary>
	// / 按钮事件处理
	// / </summary>
	// / <param name="view">按钮视图</param>
	@Override
	public void onClick(View view) {
		// Handles the header tabs, the title buttons, the join button, the pending text and the
		// rows of the publish menu dialog.
		try {
			switch (view.getId()) {
			case R.id.title_leftLayout:// 返回按钮
				finish();
				break;
			case R.id.rl_member:// 成员列表

				// The members tab hides both default backgrounds, since the member list has none
				// of its own.
				postDefaultBg.setVisibility(View.GONE);

				eventDefaultBg.setVisibility(View.GONE);

				eventPullList.setVisibility(View.GONE);

				postPullList.setVisibility(View.GONE);

				bottomPostText.setVisibility(View.GONE);

				bottomEventText.setVisibility(View.GONE);

				bottomMemberText.setVisibility(View.VISIBLE);

				memberPullList.setVisibility(View.VISIBLE);

				// The first open builds an adapter over CircleDataManager's member list and
				// requests the first page with type 101, which shows loadingDialog. The adapter
				// field is then cleared, so the first member result builds a new one.
				if (firstMemberLoad) {

					memberAdapter = new MemberAdapter(mContext,
							CircleDataManager.getInstance().getMemberList(), memberListView,
							listMode, circle);

					memberListView.setAdapter(memberAdapter);
					memberAdapter = null;
					requestCircleData(103, 101);

					firstMemberLoad = false;

				}

				break;

			case R.id.rl_event:// 活动列表

				memberPullList.setVisibility(View.GONE);

				postPullList.setVisibility(View.GONE);

				bottomPostText.setVisibility(View.GONE);

				bottomMemberText.setVisibility(View.GONE);

				bottomEventText.setVisibility(View.VISIBLE);

				eventPullList.setVisibility(View.VISIBLE);

				// The event unread count is refreshed from circleCounts index 1 whenever counts
				// exist.
				if (circleCounts != null && circleCounts.size() > 0) {
					unreadEventCount = Integer
							.parseInt((String) circleCounts.get(1));
				}

				// With unread events, each open builds a new adapter and reloads; only the first
				// load shows a prompt, then the red dot is cleared.
				if (unreadEventCount > 0) // ---有活动未读记录
				{
					eventAdapter = new EventAdapter(mContext,
							CircleDataManager.getInstance().getEventList(),
							eventListView, listMode, circle);

					eventListView.setAdapter(eventAdapter);

					eventAdapter = null;

					if (eventLoaded) {
						loadItems("1", 102, 102, 1);
					} else {
						loadItems("1", 102, 102, 0);
						eventLoaded = true;
					}

					eventsLoaded = true;

					redEventDot.setVisibility(View.GONE);

					hideLoading();
				} else {
					// Without unread events, the first open builds the adapter and loads (offline
					// through requestCircleData with type 101). Later opens only choose the
					// default background by whether the event list is empty.
					if (firstPostLoad) {

						eventAdapter = new EventAdapter(
								mContext,
								CircleDataManager.getInstance()
										.getEventList(), eventListView, listMode, circle);
						eventListView.setAdapter(eventAdapter);
						eventAdapter = null;

						if (!ErrorReporter.getInstance().isNetworkConnected(context)) {
							requestCircleData(102, 101);
						} else {

							if (eventLoaded) {

								loadItems("1", 102, 102, 1);
							} else {

								loadItems("1", 102, 102, 0);
								eventLoaded = true;
							}
						}

						firstPostLoad = false;

					} else {

						if (CircleDataManager.getInstance().getEventList() != null
								&& CircleDataManager.getInstance().getEventList().size() > 0) {
							postDefaultBg.setVisibility(View.GONE); // 隐藏默认背景
							eventDefaultBg.setVisibility(View.GONE); // 隐藏默认背景
						} else {

							postDefaultBg.setVisibility(View.GONE); // 隐藏默认背景
							eventDefaultBg.setVisibility(View.VISIBLE); // 显示活动默认背景
						}
					}
				}
				break;
			case R.id.rl_post:// 帖子列表

				// The post background follows the size of CircleDataManager's post list at the
				// moment the tab is opened.
				if (CircleDataManager.getInstance().getPostList() != null
						&& CircleDataManager.getInstance().getPostList().size() > 0) {
					postDefaultBg.setVisibility(View.GONE); // 隐藏默认背景
					eventDefaultBg.setVisibility(View.GONE); // 隐藏默认背景
				} else {
					eventDefaultBg.setVisibility(View.GONE); // 隐藏默认背景
					postDefaultBg.setVisibility(View.VISIBLE); // 显示帖子默认背景
				}

				memberPullList.setVisibility(View.GONE);

				eventPullList.setVisibility(View.GONE);

				bottomEventText.setVisibility(View.GONE);

				bottomMemberText.setVisibility(View.GONE);

				bottomPostText.setVisibility(View.VISIBLE);

				postPullList.setVisibility(View.VISIBLE);

				if (circleCounts != null && circleCounts.size() > 0) {
					unreadPostCount = Integer
							.parseInt((String) circleCounts.get(0));
				}

				// Unread posts trigger both a quiet list reload and a header refresh with type
				// 102; the post red dot is then cleared.
				if (unreadPostCount > 0) {

					loadItems("0", 101, 0, 1);

					requestCircleData(101, 102);

					postsLoaded = true;

					redPostDot.setVisibility(View.GONE);

				}

				break;
			case R.id.iv_jiaru:// 加入按钮

				// The prompt is shown before the request; MROLE "0" joins directly and "1" applies
				// for review.
				showLoading("请稍后");

				if (circle.getMROLE().equalsIgnoreCase("0")) {// 无需审核直接加入

					ErrorReporter.getInstance().log("点击加入按钮：进行不需要审核加入");

					CircleRequestManager.getInstance().joinCircle(circle);

				} else if (circle.getMROLE().equalsIgnoreCase("1")) {// 需要审核的加入申请

					ErrorReporter.getInstance().log("点击加入按钮：进行需要审核加入");

					CircleRequestManager.getInstance().applyJoinCircle(circle);

				}

				break;

			case R.id.btn_fabu:// 发布按钮

				// Nothing happens until the circle has a ROLETYPE. State 1001 asks the user to
				// join first, with society or group wording; 1002 asks them to wait for review;
				// any other state opens the publish menu.
				if (circle != null && circle.getROLETYPE() != null) {

					// 判断用户的角色类型

					int MOOP = CircleRoleHelper.getInstance().getJoinState(
							circle);

					if (MOOP == 1001) {
						if (circle.getCIRCLENAME() != null) {

							if (CircleRoleHelper.getInstance().isSociety(
									circle)) {
								showTipDialog("请先加入 \u201c"
										+ circle.getCIRCLENAME() + "\u201d 社团");
							} else {
								showTipDialog("请先加入 \u201c"
										+ circle.getCIRCLENAME() + "\u201d 群组");

							}
						}

					} else if (MOOP == 1002) {

						ToastUtils.show("请您耐心等待审核");

					}

					else {

						showBuildPostDialog();

					}
				}

				break;

			case R.id.btn_xiaoxi:// 消息按钮

				if (circle != null && circle.getROLETYPE() != null) {

					// 判断用户的角色类型

					int MOOP = CircleRoleHelper.getInstance().getJoinState(
							circle);

					// The same join check as publish runs before the chat is opened.
					if (MOOP == 1001) {
						if (circle.getCIRCLENAME() != null) {
							if (CircleRoleHelper.getInstance().isSociety(
									circle)) {
								showTipDialog("请先加入 \u201c"
										+ circle.getCIRCLENAME() + "\u201d 社团");
							} else {
								showTipDialog("请先加入 \u201c"
										+ circle.getCIRCLENAME() + "\u201d 群组");

							}
						}
					} else if (MOOP == 1002) {

						ToastUtils.show("请您耐心等待审核");

					}

					else {

						if (circleId != null) {

							// The real name falls back to CIRCLENAME when it is empty or is the
							// literal text "null".
							String circleRealName = circle.getCIRCLEREALNAME();

							if (TextUtils.isEmpty(circleRealName)
									|| circleRealName.equalsIgnoreCase("null")) {
								circleRealName = circle.getCIRCLENAME();

							}

							// CIRCLETYPE "1" opens the chat as "class" with the current user's id;
							// other types use "custom" with the circle id.
							if (circle.getCIRCLETYPE()
									.equalsIgnoreCase("1")) {

								// 班级跳转
								PageNavigator.openChat(
										this,
										circle.getCIRCLEID(),
										circleRealName,
										circle.getCIRCLEPHOTO(), "class",
										UserSession.currentUser.getUSERID(),
										"", "1");

							} else {
								// 传递班组/群组的ID、名称、头像
								PageNavigator.openChat(
										this,
										circle.getCIRCLEID(),
										circleRealName,
										circle.getCIRCLEPHOTO(), "custom",
										circle.getCIRCLEID(), "", "1");

							}

							if (menuDialog != null && menuDialog.isShowing())
								menuDialog.dismiss();
						}
					}
				}

				break;

			case R.id.rl_cancel:

				// Cancel row of the publish menu; it only closes the menu.
				if (menuDialog != null && menuDialog.isShowing())
					menuDialog.dismiss();

				break;
			case R.id.rl_zhuti:

				// Opens BuilderPostActivity for this circle and closes the menu.
				if (circleId != null) {

					Intent intent = new Intent(GroupOrSocietyActivity.this,
							BuilderPostActivity.class);

					intent.putExtra("circleId", circleId);

					startActivity(intent);

					if (menuDialog != null && menuDialog.isShowing())
						menuDialog.dismiss();
				}
				break;

			case R.id.rl_builder:

				if (circleId != null) {
					// The second menu row opens the builder page through PageNavigator with type
					// "2" and "isHideAll".
					PageNavigator.openBuilder(context, "2",
							circleId, "", dataManager.getUserId(),
							"isHideAll");

					if (menuDialog != null && menuDialog.isShowing())
						menuDialog.dismiss();
				}
				break;

			case R.id.daishenhe:

				// The pending text opens the list of join applications for this circle.
				PageNavigator.openApplyList(context,
						dataManager.getUserId(), circleId);

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	// / <summary>
	// / 消息处理
	// / </summary>
	@Override
	protected void handleMessage(Message msg) {
		try {
			switch (msg.what) {

			// Application sent: the button shows the pending image and is disabled, ROLETYPE
			// becomes "7", and the post rows are redrawn.
			case 3000022: // 申请已提交
				joinButton.setImageResource(R.drawable.daishenhe);
				joinButton.setEnabled(false);

				if (circle != null) {

					circle.setROLETYPE("7");
					postAdapter.notifyDataSetChanged();

					hideLoading();
				}

				break;

			// Joined: the button is hidden, members reload quietly, and ROLETYPE becomes "6".
			case 3000023: // 加入班组或群组成功
				joinButton.setVisibility(View.GONE);

				loadItems("2", 103, 0, 1);
				if (circle != null) {
					circle.setROLETYPE("6");
					postAdapter.notifyDataSetChanged();
					hideLoading();
				}

				break;

			// Post result: msg.obj is the list to show; clearing loading lets the next
			// requestCircleData start.
			case 20001:

				// 显示帖子信息

				showListByTab(101, (LinkedList) msg.obj);
				loading = false;
				hideLoading();
				break;

			// Event result: the background choice and showListByTab both read CircleDataManager's
			// event list, not msg.obj.
			case 20002: // 活动列表返回
				if (CircleDataManager.getInstance().getEventList() != null
						&& CircleDataManager.getInstance().getEventList().size() > 0) {
					postDefaultBg.setVisibility(View.GONE); // 隐藏默认背景
					eventDefaultBg.setVisibility(View.GONE); // 隐藏默认背景
				} else {

					eventDefaultBg.setVisibility(View.VISIBLE);
					postDefaultBg.setVisibility(View.GONE); // 隐藏默认背景
				}

				showListByTab(102, (LinkedList) msg.obj);
				loading = false;
				hideLoading();
				break;

			// Member result; like the other two list results, it clears loading and the prompt.
			case 20003: // 成员列表返回
				showListByTab(103, (LinkedList) msg.obj);
				loading = false;
				hideLoading();
				break;

			// After a group edit, the header data is refreshed with type 102 and no loading
			// dialog.
			case 66667: // 编辑群组信息后刷新界面
				requestCircleData(101, 102);

				break;

			// Same refresh, after a class group edit.
			case 66666: // 编辑班组信息后刷新界面
				requestCircleData(101, 102);

				break;

			// Refreshes both the header and the post list, then clears the post red dot.
			case 210022: // 刷新贴子列表

				requestCircleData(101, 102);

				loadItems("0", 101, 0, 1);

				postsLoaded = true;

				redPostDot.setVisibility(View.GONE);

				hideLoading();

				break;
			// Reloads events quietly and clears the event red dot.
			case 210020: // 参加活动通知刷新活动列表

				loadItems("1", 102, 102, 1);

				eventsLoaded = true;

				redEventDot.setVisibility(View.GONE);

				hideLoading();

				break;

			// msg.obj holds four strings: post index, praise count, praise flag and comment count.
			// For example, ["2","15","1","4"] sets the third post to 15 praises and 4 comments.
			case 555555: // 从详情页返回，刷新表单数据参数；点赞，取消点赞，发表评论

				LinkedList<String> list = (LinkedList<String>) msg.obj;

				int idx = Integer.parseInt(list.get(0));// 帖子列表第几条

				String praiseCount = list.get(1);// 点赞数次

				String isPraise = list.get(2);// 是否点赞

				String commentCount = list.get(3); // 评论数字

				// The index is taken as a position in CircleDataManager's post list.
				BmsCirclePost curPost = (BmsCirclePost) CircleDataManager
						.getInstance().getPostList().get(idx);

				if (curPost != null) {
					curPost.setPRANUM(praiseCount);// 加载点赞数
					curPost.setCOMNUM(commentCount);// 评论
					curPost.setISPRAISE(isPraise);// 判断是否点赞
					postAdapter.notifyDataSetChanged();
				}

				break;
			// Redraws the member rows only; no data is requested.
			case 30000024: // 刷新成员列表显示

				memberAdapter.notifyDataSetChanged();
				break;

			case 22222333: // 关闭当前界面

				this.finish();
				break;

			// msg.obj holds the circle at index 0 and its unread counts at index 1; an empty or
			// null list falls back to the local store, leaving circleCounts empty.
			case 3000021: // 圈子信息及未读统计返回
				circleListCache = new LinkedList<Object>();
				circleCounts = new LinkedList<Object>();

				LinkedList objList = (LinkedList) msg.obj;

				// 数据列表为空时从本地读取圈子信息
				if (objList == null || objList.size() == 0) {
					this.bindCircleInfo((LinkedList<BmsCircle>) null);
					break;

				}
				circle = (BmsCircle) objList.get(0);
				circleListCache.add(circle); // 圈子列表，添加圈子数据
				circleCounts = (LinkedList) objList.get(1); // 统计数据
				this.bindCircleInfo(circleListCache);
				break;

			// Approval done: the member list is refreshed both through the task and through
			// CircleRequestManager.
			case 210021: // 审核通过，刷新群成员列表

				requestCircleData(103, 102);

				loadItems("2", 103, 0, 1);

				hideLoading();

				break;

			// msg.obj is the post index as a string; for example, "0" removes the first post, and
			// an empty list then shows the post background.
			case 66668: // 删除帖子列表的某个贴子,刷新列表

				int position = Integer.parseInt((String) msg.obj);

				CircleDataManager.getInstance().getPostList().remove(position);

				postAdapter.notifyDataSetChanged();

				if (CircleDataManager.getInstance().getPostList().size() <= 0) {

					this.postDefaultBg.setVisibility(View.VISIBLE);
				} else {

					this.postDefaultBg.setVisibility(View.GONE);

				}

				break;

			// Same as the post case, for the event list; the background is chosen before the rows
			// are redrawn.
			case 66669: // 删除活动列表的某个活动,刷新列表

				int index = Integer.parseInt((String) msg.obj);

				CircleDataManager.getInstance().getEventList().remove(index);

				if (CircleDataManager.getInstance().getEventList().size() <= 0) {

					this.eventDefaultBg.setVisibility(View.VISIBLE);

				} else {

					this.eventDefaultBg.setVisibility(View.GONE);

				}

				eventAdapter.notifyDataSetChanged();

				break;

			// Restores the join image and sets ROLETYPE "8", then redraws the post rows.
			case 210002:

			{

				joinButton.setImageResource(R.drawable.liebiaoye_jiaru);

				if (circle != null) {

					circle.setROLETYPE("8");

					postAdapter.notifyDataSetChanged();
				}
			}

				break;

			// Both of these codes only hide the prompt.
			case 722221:

				hideLoading();

				break;

			case 722222:
				hideLoading();

				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	// 根据标签类型刷新列表

	private void showListByTab(int tabId,
			LinkedList list) {
		// Makes the tab's list visible. A missing adapter is built over the supplied list; an
		// existing one is only notified when there is data. Posts use the list in the message,
		// while events read CircleDataManager's event list. A null list hides both backgrounds and
		// only an empty one shows them. Each case ends the pull state with onRefreshComplete.
		try {
			LinkedList<BmsCircleEvent> groupAndEventList;
			WindowManager wm;
			switch (tabId) { // 101：帖子；102：活动；103：成员

			case 101: // 帖子标签

				wm = this.getWindowManager();

				memberPullList.setVisibility(View.GONE);

				eventPullList.setVisibility(View.GONE);

				postPullList.setVisibility(View.VISIBLE);

				bottomPostText.setVisibility(View.VISIBLE);

				bottomEventText.setVisibility(View.GONE);

				bottomMemberText.setVisibility(View.GONE);

				// Hit after initViews clears postAdapter, so the first post result binds a new
				// adapter to this message's list.
				if (postListView != null && postAdapter == null) {
					postAdapter = new PostAdapter(
							mContext, list, postListView, listMode, circle, wm);
					postListView.setAdapter(postAdapter);
				} else if (list != null && list.size() > 0) {
					postAdapter.notifyDataSetChanged();
				}
				// Only an empty, non-null list shows the post background; a null list hides both
				// backgrounds.
				if (list != null && list.size() <= 0) {
					postDefaultBg.setVisibility(View.VISIBLE);
					eventDefaultBg.setVisibility(View.GONE); // 隐藏默认背景
				} else {

					this.postDefaultBg.setVisibility(View.GONE);
					eventDefaultBg.setVisibility(View.GONE); // 隐藏默认背景

				}

				// 结束刷新状态
				postPullList.onRefreshComplete();

				break;

			case 102: // 活动标签

				groupAndEventList = CircleDataManager.getInstance().getEventList();

				memberPullList.setVisibility(View.GONE);

				eventPullList.setVisibility(View.VISIBLE);

				postPullList.setVisibility(View.GONE);

				bottomPostText.setVisibility(View.GONE);

				bottomEventText.setVisibility(View.VISIBLE);

				bottomMemberText.setVisibility(View.GONE);

				// Built once over the shared event list; later results only notify it.
				if (eventListView != null && eventAdapter == null) {
					eventAdapter = new EventAdapter(mContext,
							groupAndEventList, eventListView, listMode, circle);
					eventListView.setAdapter(eventAdapter);
				} else if (groupAndEventList != null
						&& groupAndEventList.size() > 0) {
					eventAdapter.notifyDataSetChanged();
				}
				if (groupAndEventList != null && groupAndEventList.size() <= 0) {
					eventDefaultBg.setVisibility(View.VISIBLE); // 显示活动默认背景
					postDefaultBg.setVisibility(View.GONE);
				} else {

					this.eventDefaultBg.setVisibility(View.GONE);
					postDefaultBg.setVisibility(View.GONE);
				}

				// 结束刷新状态
				eventPullList.onRefreshComplete();

				break;

			case 103: // 成员标签

				memberPullList.setVisibility(View.VISIBLE);

				eventPullList.setVisibility(View.GONE);

				postPullList.setVisibility(View.GONE);

				bottomPostText.setVisibility(View.GONE);

				bottomEventText.setVisibility(View.GONE);

				bottomMemberText.setVisibility(View.VISIBLE);

				// The member tab has no default background; an empty result leaves the existing
				// rows in place.
				if (memberListView != null && memberAdapter == null) {

					memberAdapter = new MemberAdapter(mContext,
							list, memberListView, listMode, circle);
					memberListView.setAdapter(memberAdapter);
				} else if (list != null && list.size() > 0) {
					memberAdapter.notifyDataSetChanged();
				}

				// 结束刷新状态
				memberPullList.onRefreshComplete();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @category 弹出班组发布选择框
	 */
	public void showBuildPostDialog() {
		try {

			// Builds a full-width sheet at the bottom of the window; a touch outside or the back
			// key closes it. Its three rows route to onClick by id.
			menuDialog = new Dialog(context,
					R.style.pdDialog);
			menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			menuDialog.setContentView(R.layout.builder_post_alert);
			menuDialog.setCanceledOnTouchOutside(true);
			menuDialog.setCancelable(true);

			Window window = menuDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.BOTTOM;
			lp.windowAnimations = R.style.PopupAnimation_1;
			window.setAttributes(lp);

			final RelativeLayout rl_zhuti = (RelativeLayout) menuDialog
					.findViewById(R.id.rl_zhuti);
			rl_zhuti.setOnClickListener(this);

			final RelativeLayout btnBuilder = (RelativeLayout) menuDialog
					.findViewById(R.id.rl_builder);
			btnBuilder.setOnClickListener(this);

			final RelativeLayout btnCancel = (RelativeLayout) menuDialog
					.findViewById(R.id.rl_cancel);
			btnCancel.setOnClickListener(this);
			menuDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other methods, a failure here is also sent to ErrorReporter.
			ErrorReporter.getInstance().report(e);

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// An unfinished task is cancelled when the screen stops; onPause does the same, so a task
		// rarely survives past pause.
		if (loadTask != null && !loadTask.isCancelled()
				&& loadTask.getStatus() != TaskStatus.FINISHED) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loadTask != null && !loadTask.isCancelled()
				&& loadTask.getStatus() != TaskStatus.FINISHED) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Resets the shared list state of all three tabs (101, 102, 103) with the same
			// arguments, then marks CircleDataManager as released.
			CircleDataManager.getInstance()
					.resetListState(101, 102, 200, "");

			CircleDataManager.getInstance()
					.resetListState(102, 102, 200, "");

			CircleDataManager.getInstance()
					.resetListState(103, 102, 200, "");

			CircleDataManager.getInstance().setReleased(true);

			// A count of 0 counts as read; -1 (never received) does not. For example, with
			// unreadPostCount 0 and unreadEventCount 2 and the events tab never opened,
			// eventsLoaded stays false and no message is sent.
			if (unreadEventCount == 0) {
				eventsLoaded = true;
			}

			if (unreadPostCount == 0) {
				postsLoaded = true;
			}

			// Sends 3000020 with [btype, position] to both circle list screens.
			if (eventsLoaded && postsLoaded && !"-1".equalsIgnoreCase(position)) {

				LinkedList<Object> linkedList = new LinkedList<Object>();
				linkedList.add(btype);
				linkedList.add(position);

				ActivityNavigator.getInstance().sendMessage(
						CircleListScreen.class, 3000020, linkedList);

				ActivityNavigator.getInstance().sendMessage(
						PubCircleActivity.class, 3000020, linkedList);

			}

			// Final cancel of an unfinished task, for the case where onPause and onStop did not
			// already clear it.
			if (loadTask != null && !loadTask.isCancelled()
					&& loadTask.getStatus() != TaskStatus.FINISHED) {
				loadTask.cancel(true);
				loadTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
