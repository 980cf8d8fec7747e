/*
 * Shows two swipeable pages, a paged list of nearby students and a paged list of activities, each
 * filled by server requests and cached in the app database. onCreate first loads cached rows into
 * list_school and list_action, then builds the pager and title bar, and setData requests page 0 of
 * both lists. getSchoolInfo and getActionInfo record the filter type and isAll scope they send.
 * schoolCallBack and actionCallBack then replace or append list data according to the page index
 * the server returns. Filter popups, the custom filter screen, the school picker and handler
 * messages feed back into these same request methods and lists.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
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
import android.widget.ProgressBar;

import com.baidu.location.LocationClient;
import com.lidroid.xutils.util.LogUtils;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.ActionListAdapter;
import com.sec.uskytecsec.adapter.SchoolListAdapter;
import com.sec.uskytecsec.adapter.SelectGridAdapter;
import com.sec.uskytecsec.domain.Action;
import com.sec.uskytecsec.domain.FilterType;
import com.sec.uskytecsec.domain.NearUser;
import com.sec.uskytecsec.domain.Pictures;
import com.sec.uskytecsec.domain.SelectInfo;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.parser.ActionListParser;
import com.sec.uskytecsec.parser.NearUserListParser;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.FilterFactory;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.PersistTool;
import com.sec.uskytecsec.utility.TabSchoolService;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.UserData;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXTextUtils;
import com.sec.uskytecsec.view.FilterPopWindow;
import com.sec.uskytecsec.view.TitlePane;
import com.sec.uskytecsec.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Relies on the title pane, back-press timer and message handling it inherits from BaseActivity.
 */
public class TabSchoolActivity extends BaseActivity{

	private static final int REQUESTCODE = 0x65;
	/**
	 * Passed as the request code when opening the school picker, but onActivityResult matches on
	 * the result code 300, not on this value.
	 */
	protected static final int REQUESTCODE_ACTION = 0xc9; // 全部学校
	
	/** 同学列表初次更新标记 */
	public static final int SCHOOLLIST_UPDATE = 3003;
	
	/* 活动列表初次更新 */
	public static final int ACTIONLIST_UPDATE = 3004;
	
	/**校友列表刷新*/
	public static final int SCHOOLLIST_UPDATE_FIRST = 3005;
	
	/** 活动列表刷新 */
	public static final int UPDATE_ACTION_LIST = 3006;
	
	/**
	 * True until the first student request is built; only that one request carries the firstLoad
	 * parameter. isActionFirst works the same way for activities.
	 */
	private boolean isSchoolFirst = true;
	private boolean isActionFirst = true;
	private LocationClient mLocationClient; //位置
	/**
	 * -1 means neither a server reply nor a filter pick has set a scope yet. Once it is not -1,
	 * getSchoolInfo copies it into isAllSchool before every request.
	 */
	private int currSchoolIsAll=-1; // 1为校友；0为全部
	private int currActionIsAll =-1; // 1为校活动；0为全部
	/**
	 * Grid position of the last picked student filter, passed to SelectGridAdapter so the popup
	 * highlights it. schoolpreCondition keeps the position picked before that.
	 */
	private int schoolCondition = 0; //当前选择的同学过滤条件
	private int schoolpreCondition =0; //上次同学筛选条件
	private int actionCondition=0; //当前选择的活动筛选条件
	private int actPreCondition=0; //上次活动筛选条件
	private ViewPager mViewPager; // 滑动ViewPager
	private LayoutInflater layoutInflater; // 管理布局

	private View mSchoolView; // 同学展示
	private View mActView; // 活动展示

	private ArrayList<View> mViewPagerSub = new ArrayList<View>(); // viewpager里面的列表

	ProgressBar pbSchool;
	XListView mSchoolListView;
	FilterPopWindow fpwSchool;
	private SchoolListAdapter mSchoolListAdapter;

	ProgressBar pbAction;
	XListView mActionListView;
	FilterPopWindow fpwAction;
	private ActionListAdapter mActionAdapter;
	
	/**
	 * Sent unchanged as pageSize with every student and activity request.
	 */
	private String pageSize = "25";
	/**
	 * Server condition code for S_CONDITION requests, taken from
	 * TabSchoolService.getSchoolCondition when a filter is picked.
	 */
	private int sCondition = 5; //同学默认条件
	
	private int customUserType; // 自定义筛选的类型；例如全部、同学、陌生人
	private int customDateTime; // 自定义日期 一周；一月；三月。。。
	public FilterType currSFilterType ;
	/**
	 * Last page index per student filter type. onLoadMore reads it to ask for the next page, and
	 * schoolCallBack overwrites it with the page index the server echoes. initSchoolIndex must
	 * fill all three keys first, because unboxing a missing entry throws.
	 */
	Map<FilterType, Integer> currSchoolIndex = new HashMap<FilterType, Integer>();
	
	/**
	 * The isAll value actually sent with student requests, seeded in onCreate from the user's menu
	 * setting. isAllAction plays the same role for activities.
	 */
	private int isAllSchool ;
	private int isAllAction ;
	
	/** 当前选择的筛选栏（0为上栏，1为下栏） */
	private int mCurrGird;
	private int mCurrGridAction;
	/**
	 * Sent as the order parameter for ACT_NORMAL requests; starts from the condition for filter
	 * type -1.
	 */
	private String actCondition = TabSchoolService.getActionCondition(-1); // 活动排序条件
	
	public FilterType currActFilterType ; // 当前选择的活动筛选条件
	Map<FilterType, Integer> currActionIndex = new HashMap<FilterType, Integer>();
	private ArrayList<Action> list_action = new ArrayList<Action>(); // 全部活动数据集合
	
	/**同学解析器*/
	NearUserListParser nearUserListParser = new NearUserListParser();
	
	private List<NearUser> list_school = new ArrayList<NearUser>(); // 全部同学数据集合
	/**
	 * School chosen in AllSchoolListActivity, sent as schoolId for ACT_OTHER requests.
	 */
	private String schoolId_action="";// 获取到的当前学校ID
	private String longitude="";//加载附近同学时的经度
	private String laitude="";//加载附近同学时的纬度

	//校友列表加载返回
	AjaxCallBack<String> schoolCallBack = new AjaxCallBack<String>() {

		public void onStart() {
			super.onStart();
		};

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			unLoadingSchool();
			LogUtils.i("附近用户的json字符串 ：" + t);
			try {
				// The parser's list is read by position: 0 is the user list, 4 the page index
				// string and 5 the isAll string. An empty isAll falls back to scope 0.
				List<Object> olist = nearUserListParser.parseJSON(t);
				
				String isAll = (String)olist.get(5);
				if (!TextUtils.isEmpty(isAll)){
					currSchoolIsAll = Integer.parseInt(isAll);
					isAllSchool = currSchoolIsAll;
				}else {
					currSchoolIsAll =0;
					isAllSchool = currSchoolIsAll;
				}
				if (olist != null) {
					// 更新数据
					if (currSFilterType == FilterType.S_NORMAL
							&& currSchoolIndex.get(FilterType.S_NORMAL) == 0) { // 只有默认情况下才进行数据库更新
						list_school.clear();
						list_school.addAll((ArrayList<NearUser>) olist.get(0));
						String pageIndex = (String) olist.get(4);
						currSchoolIndex.put(FilterType.S_NORMAL,Integer.parseInt(pageIndex));
						// 设置adapter刷新数据
						mSchoolListView.setPullLoadEnable(true);
						mSchoolListAdapter.setList(list_school);
						mSchoolListAdapter.notifyDataSetChanged();
						stopSchoolXlistLoading();
						
						// 更新SQLITE同学数据
						final List<NearUser> saveList = new ArrayList<NearUser>(list_school);
						new Thread() {
							public void run() {
								super.run();
								// Locking on NearUser.class keeps two overlapping cache rewrites
								// from interleaving their delete and save steps.
								synchronized (NearUser.class) {
								try {
									GaldatiaApplication.appDB().deleteByWhere(NearUser.class, null);
									for (NearUser user : saveList) {
										// A failing row is logged and skipped, so the rest of the
										// snapshot is still saved.
										try {
											user.Save(user);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								}
							}
						}.start();

					} else { // 当不满足 上述情况时首先获取List<User>字段；if语句判断 是否大于0；if语句判断 是不是第一页
						// Filtered replies and later default pages. An empty page 0 clears the
						// list and turns off pull-to-load. An empty later page only shows a toast.
						// A non-empty page 0 replaces the list, other pages append to it, and the
						// echoed index is stored under the current filter type.
						List<NearUser> add = (List<NearUser>) olist.get(0);
						String pageIndex = (String) olist.get(4);
						if (add.size() == 0) {
							// 如果是默认滚动
							if ("0".equals(pageIndex)) {
								list_school.clear();
								mSchoolListView.setPullLoadEnable(false);
								mSchoolListAdapter.notifyDataSetChanged();
								UiUtil.showSadToast("没有新数据");
							} else {
								UiUtil.showSadToast("没有新数据");
							}
						} else {
							// 设置上拉加载可用
							mSchoolListView.setPullLoadEnable(true);
							// 第一页：更新
							if ("0".equals(pageIndex)) {
								list_school.clear();
								list_school.addAll(add);
							} else {
								// 另外页：追加
								list_school.addAll(add);
							}
							mSchoolListAdapter.notifyDataSetChanged();
							currSchoolIndex.put(currSFilterType,Integer.parseInt(pageIndex));
						}
						stopSchoolXlistLoading();
					}
				} else {
					// 解析结果为空
					UiUtil.showSadToast("已经加载完毕");
					stopSchoolXlistLoading();
				}
			} catch (Exception e) {
				// 显示结果为空提示
				UiUtil.showSadToast("对不起，没有您想要的结果");
				stopSchoolXlistLoading();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			unLoadingSchool();
			stopSchoolXlistLoading();
			UiUtil.showSadToast("请求失败");
		}
	};
	
	//活动加载返回
	AjaxCallBack<String> actionCallBack = new AjaxCallBack<String>() {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			unLoadingAction();
			ActionListParser actionListParser = new ActionListParser();
			try {
				ArrayList<Object> actList = actionListParser.parseJSON(t);	
				
				String isAll = (String)actList.get(4);
				if (!TextUtils.isEmpty(isAll)){
					currActionIsAll = Integer.parseInt(isAll);
					isAllAction = currActionIsAll;
				}else {
					currActionIsAll =0;
					isAllAction = currActionIsAll;
				}
				if (actList != null) {
					// 更新数据
					if (currActFilterType == FilterType.ACT_NORMAL
							&& currActionIndex.get(FilterType.ACT_NORMAL) == 0) {
						mActionListView.setPullLoadEnable(true);// 第一页更新完毕，设置动态加载可用
						String pageIndex = (String) actList.get(3);
						currActionIndex.put(FilterType.ACT_NORMAL,	Integer.parseInt(pageIndex));
						ArrayList<Action> tmpList = (ArrayList<Action>) actList.get(0);
						list_action.clear();
						list_action.addAll(tmpList);
						mActionAdapter.setmListAction(list_action);
						// Resets the adapter on the list view instead of only notifying it, so the
						// view rebinds to list_action.
						mActionListView.setAdapter(mActionAdapter);
						final List<Action> saveActions = new ArrayList<Action>(list_action);
						// The cache rewrite runs in AsyncDataLoader's onStart callback, working on
						// a snapshot copied from list_action. The other two callbacks do nothing.
						new AsyncDataLoader(new AsyncDataLoader.Callback() {

							@Override
							public void onStart() {
								try {
									GaldatiaApplication.appDB()
											.deleteByWhere(Action.class, null);

									for (Action action : saveActions) {
										action.Save(action);
									}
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
						stopActionXlistLoading();
						actionRefreshFlag = true;
					} else { // 当不满足 上述情况时首先获取List<Action>字段；if语句判断
								// 是否大于0；if语句判断 是不是第一页
						ArrayList<Action> addAct = (ArrayList<Action>) actList.get(0);
						String pageIndex = (String) actList.get(3);
						// An empty page 0 clears the list and disables pull-to-load. An empty
						// later page keeps pull-to-load on so the user can try again.
						if (addAct.size() == 0) {
							// 如果是默认滚动
							if ("0".equals(pageIndex)) {
								UiUtil.showSadToast("没有新数据");
								list_action.clear();
								mActionAdapter.notifyDataSetChanged();
								mActionListView.setPullLoadEnable(false); // 第一页清空，设置动态加载不可用
							} else {
								mActionListView.setPullLoadEnable(true); // 非第一页，设置动态加载可用
								UiUtil.showSadToast("没有新数据");
							}
						} else {
							// 设置上拉加载可用
							// 第一页：更新
							if ("0".equals(pageIndex)) {
								mActionListView.setPullLoadEnable(true);
								list_action.clear();
								list_action.addAll(addAct);
								mActionAdapter.setmListAction(list_action);
								mActionListView.setAdapter(mActionAdapter);
							} else {
								mActionListView.setPullLoadEnable(true);
								// 另外页：追加
								list_action.addAll(addAct);
								mActionAdapter.notifyDataSetChanged();
							}
							currActionIndex.put(currActFilterType,Integer.parseInt(pageIndex));
						}
						stopActionXlistLoading();
						actionRefreshFlag = true;
					}
				} else {
					// 解析结果为空
					UiUtil.showSadToast("失败");
					stopActionXlistLoading();
					actionRefreshFlag = true;
				}
			} catch (Exception e) {
				stopActionXlistLoading();
				UiUtil.showSadToast("失败");
				actionRefreshFlag = true;
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			UiUtil.showSadToast("失败");
			actionRefreshFlag = true;
			unLoadingAction();
			stopActionXlistLoading();
		}
	};
	
	/**
	 * Gate for getActionInfo. It only sends a request while this is true, and sets it false until
	 * a callback path restores it. Any activity request made while one is still pending is dropped
	 * without notice.
	 */
	private boolean actionRefreshFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_all);

		String user = UserData.getUserConfig().getUser();
		String event = UserData.getUserConfig().getEvent();
		String menu = UserData.getUserConfig().getMenu();
		// Menu "2" takes the scopes from the user and event config values, parsed as integers. "1"
		// sets both to 1 and "0" sets both to 0. Any other value leaves both at their default of
		// 0.
		if("2".equals(menu)){
			isAllSchool =Integer.parseInt(user);
			isAllAction = Integer.parseInt(event);
		}else if("1".equals(menu)){
			isAllSchool =1;
			isAllAction =1;
		}else if("0".equals(menu)){
			isAllSchool =0;
			isAllAction =0;
		}
		
		createNeedDB();
		initSchoolIndex();
		initActionIndex();
		setUpView();
		setOnclickListeners();
		
		setData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Posts message code 1110034 to the handler registered for GaldatiaApplication every time
		// the activity becomes visible.
		MessageHandlerList.sendMessage(GaldatiaApplication.class, 1110034);
	}
	
	

	/**
	 * The two title tabs switch pager pages. The filter button builds a new popup on each press,
	 * for whichever page is showing.
	 */
	private void setOnclickListeners() {
		//同学
		mTitlePane.getTitleLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
				mTitlePane.titleLeftClicked();
			}
		});
		//活动
		mTitlePane.getTitleRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
				mTitlePane.titleRigthClicked();
			}
		});
		mTitlePane.setLeftButtonTextAndListener("筛选", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示筛选框
				int currentItem = mViewPager.getCurrentItem();
				if (currentItem == 0) { // 同学
					fpwSchool = new FilterPopWindow(TabSchoolActivity.this);
					SelectGridAdapter TopSchoolAdapter = null;
					SelectGridAdapter BottomSchoolAdapter = null;
					List<SelectInfo> topList = FilterFactory.getSchoolFilters();
					List<SelectInfo> bottomList = FilterFactory.getBottomSchoolFiters();
					// The grid that matches the current scope gets schoolCondition as its
					// highlighted position; the other grid shows no selection. If isAllSchool is
					// neither 0 nor 1, both adapters stay null.
					if(isAllSchool == 0 ){
						TopSchoolAdapter = new SelectGridAdapter(topList,TabSchoolActivity.this);
						BottomSchoolAdapter = new SelectGridAdapter(bottomList,TabSchoolActivity.this, schoolCondition);
					}else if(isAllSchool == 1 ){
						TopSchoolAdapter = new SelectGridAdapter(topList,TabSchoolActivity.this, schoolCondition);
						BottomSchoolAdapter = new SelectGridAdapter(bottomList,TabSchoolActivity.this);
					}
					// Without a schoolId only the bottom grid shows. Menu "2" shows both grids,
					// "1" only the top one. "0" shows only the bottom grid, built from the
					// all-school list.
					String menu = UserData.getUserConfig().getMenu();
					String schoolId = GaldaTiaData.getUserData().getSchoolId();
					if(TextUtils.isEmpty(schoolId)){
						fpwSchool.topGone();
						fpwSchool.bottomDisplay();
					}else if("2".equals(menu)){
						fpwSchool.topDisplay();
						fpwSchool.bottomDisplay();
					}else if("1".equals(menu)){
						fpwSchool.topDisplay();
						fpwSchool.bottomGone();
					}else if("0".equals(menu)){
						fpwSchool.topGone();
						bottomList = FilterFactory.getBottomAllSchoolFiters();
						BottomSchoolAdapter = new SelectGridAdapter(bottomList,TabSchoolActivity.this, schoolCondition);
						fpwSchool.bottomDisplay();
					}
					fpwSchool.setTopAdapter(TopSchoolAdapter);
					fpwSchool.setBottomAdapter(BottomSchoolAdapter);
					// The grid index passed in (0 for top, 1 for bottom) later decides the isAll
					// scope. The bottom listener gets the reassigned list, so for menu "0" its
					// clicks index into the all-school list.
					fpwSchool.setOnTopGridItemClickListener(new FilterSchoolOnItemClickListener(0, topList));
					fpwSchool.setOnBottomGridItemClickListener(new FilterSchoolOnItemClickListener(1, bottomList));
					fpwSchool.show(mTitlePane.getTitleMainView());
					
				} else if (currentItem == 1) { // 活动
					fpwAction = new FilterPopWindow(TabSchoolActivity.this);
					SelectGridAdapter TopActionAdapter = null;
					SelectGridAdapter BottomActionAdapter = null;
					List<SelectInfo> actionTopList = FilterFactory.getActionFilters();
					List<SelectInfo> actionBottomList = FilterFactory.getBottomActionFilters();
					// Same scope and visibility rules as the student popup, using the activity
					// filter lists and actionCondition.
					if(isAllAction == 0 ){
						TopActionAdapter = new SelectGridAdapter(actionTopList,TabSchoolActivity.this);
						BottomActionAdapter = new SelectGridAdapter(actionBottomList,TabSchoolActivity.this, actionCondition);
					}else if(isAllAction == 1 ){
						TopActionAdapter = new SelectGridAdapter(actionTopList,TabSchoolActivity.this, actionCondition);
						BottomActionAdapter = new SelectGridAdapter(actionBottomList,TabSchoolActivity.this);
					}
					String menu = UserData.getUserConfig().getMenu();
					String schoolId = GaldaTiaData.getUserData().getSchoolId();
					if(TextUtils.isEmpty(schoolId)){
						fpwAction.topGone();
						fpwAction.bottomDisplay();
					}else if("2".equals(menu)){
						fpwAction.topDisplay();
						fpwAction.bottomDisplay();
					}else if("1".equals(menu)){
						fpwAction.topDisplay();
						fpwAction.bottomGone();
					}else if("0".equals(menu)){
						fpwAction.topGone();
						actionBottomList = FilterFactory.getBottomAllActionFilters();
						BottomActionAdapter = new SelectGridAdapter(actionBottomList,TabSchoolActivity.this, actionCondition);
						fpwAction.bottomDisplay();
					}
					fpwAction.setTopAdapter(TopActionAdapter);
					fpwAction.setBottomAdapter(BottomActionAdapter);
					fpwAction.setOnTopGridItemClickListener(new FilterActionOnItemClickListener(0, actionTopList));
					fpwAction.setOnBottomGridItemClickListener(new FilterActionOnItemClickListener(1, actionBottomList));
					fpwAction.show(mTitlePane.getTitleMainView());
				}
			}
		});
	}
	
	/**
	 * Requests page 0 of both lists with their default filters, each showing its spinner first.
	 */
	private void setData(){
		getSchoolInfo();
		getActionInfo();
	}
	

	/**
	 * 获取学生信息
	 */
	public void getSchoolInfo() {
		loadingSchool();
		getSchoolInfo(FilterType.S_NORMAL, 0);
	}
	
	/**
	 * 获取活动信息
	 */
	public void getActionInfo() {
		loadingAction();
		getActionInfo(FilterType.ACT_NORMAL, 0);
	}


	
	private void setUpView() {
		layoutInflater = LayoutInflater.from(this);
		// The title pane is created here, so setUpView must run before setOnclickListeners, which
		// attaches listeners to it.
		mTitlePane = new TitlePane(TabSchoolActivity.this);
		mTitlePane.getLeftButton().setBackgroundColor(0); // 隐藏默认背景
		mTitlePane.setTitleLeftText("同学");
		mTitlePane.setTitleRightText("活动");
		mViewPager = (ViewPager) findViewById(R.id.viewPager_tabschoolact);

		mSchoolView = layoutInflater.inflate(R.layout.activity_myschool, null);
		mActView = layoutInflater.inflate(R.layout.activity_myaction, null);

		// 同学界面设置
		pbSchool = (ProgressBar) mSchoolView.findViewById(R.id.pb_school_loading);
		mSchoolListAdapter = new SchoolListAdapter(this, list_school);
		mSchoolListView = (XListView) mSchoolView.findViewById(R.id.lv_students);
		mSchoolListView.setAdapter(mSchoolListAdapter);
		mSchoolListView.setPullLoadEnable(true);
		mSchoolListView
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// A pull-to-refresh resets every stored index and asks again for page 0 of
						// the current filter. It also closes any open load-more footer.
						initSchoolIndex();
						getSchoolInfo(currSFilterType, 0);
						stopSchoolXlistViewLoadMore();
					}

					@Override
					public void onLoadMore() {
						// Asks for the stored index plus one and stores that value before the
						// reply arrives. For example, a stored 2 requests page 3 and stores 3; the
						// reply's page index then overwrites it.
						Integer integer = currSchoolIndex.get(currSFilterType);
						getSchoolInfo(currSFilterType, integer + 1);
						currSchoolIndex.put(currSFilterType, integer + 1);
						stopSchoolXlistViewRefresh();
					}
				});
		mSchoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list header, so rows are offset by one: a tap at position 3
				// opens list_school entry 2. That index is passed along as a string, and later
				// handler messages use it to update the same row.
				if(position != 0){
					if(list_school.size() > 0){
						Intent intent = new Intent(TabSchoolActivity.this, UserDetailActivity.class);
						intent.putExtra("user", (Serializable) list_school.get(position-1)); //附近同学传过来的是NearUser
						intent.putExtra("position", (position - 1) + "");
						intent.putExtra("type","near");
						LogUtil.debugI("UserDetailActivity", "跳入下个界面时 性别为：" + list_school.get(position-1).getSex() + "  跳入到下一个界面的Position为" + (position - 1));
						startActivity(intent);
					}
				}
			}
		});

		// 活动界面设置
		pbAction = (ProgressBar) mActView.findViewById(R.id.pb_action_loading);
		mActionListView = (XListView) mActView.findViewById(R.id.lv_action);
		mActionListView.setDividerHeight(0);
		mActionAdapter = new ActionListAdapter(this, list_action);
		mActionListView.setAdapter(mActionAdapter);

		mViewPagerSub.add(mSchoolView);
		mViewPagerSub.add(mActView);

		mViewPager.setAdapter(new TabSchoolViewPageAdapter());
		mViewPager.setOnPageChangeListener(new TabSchoolOnPageChangeListener()); // 页面切换监听
		mViewPager.setCurrentItem(0);
		// The pager starts on page 0, so the create button stays hidden until the activity page is
		// selected.
		if(mViewPager.getCurrentItem() == 0){
			mTitlePane.getRightButton().setVisibility(View.GONE);
		}
		mActionListView.setPullLoadEnable(true);
		mActionListView
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						initActionIndex();
						getActionInfo(currActFilterType, 0);
						stopActionXlistViewLoadMore();
					}

					@Override
					public void onLoadMore() {
						Integer integer = currActionIndex.get(currActFilterType);
						getActionInfo(currActFilterType, integer + 1);
						currActionIndex.put(currActFilterType, integer + 1);
						stopActionXlistViewRefresh();
					}
				});
		mActionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position != 0){
					try{
						// Same header offset. The try block also catches a tap past the end of the
						// list, such as on the footer.
						Action action = list_action.get(position - 1); // 为了抹消header
						Intent intent = new Intent(TabSchoolActivity.this,ActionActivity.class);
						intent.putExtra("action", action);
						intent.putExtra("position", (position - 1) + "");
						startActivity(intent);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
		// 创建活动
		mTitlePane.setRightButtonTextAndListener("创建",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a user with a schoolId can open the activity builder; others get a toast.
				String schoolId = GaldaTiaData.getUserData().getSchoolId();
				if(TextUtils.isEmpty(schoolId)){
					UiUtil.showToast("游客不能创建活动");
				}else{
					Intent intent = new Intent(TabSchoolActivity.this, BuildAction.class);
					startActivity(intent);
					MobclickAgent.onEvent(TabSchoolActivity.this, "ID_FILTER");
				}
			}
		});
	}
	
	/**
	 * Reads the persisted coordinates with a default of "0". If both come back "0", it uses the
	 * application's last known coordinates instead. Any value that XXTextUtils.isEmpty treats as
	 * empty becomes "", so the request always sends a string.
	 */
	private void getMyLocation(){
		longitude = PersistTool.getString("geoLng", "0");
		laitude = PersistTool.getString("geoLat", "0");
		if("0".equals(laitude) && "0".equals(longitude)){
			longitude = GaldatiaApplication.mylongitude;
			laitude = GaldatiaApplication.mylatitude;
		}
		if(XXTextUtils.isEmpty(longitude) && XXTextUtils.isEmpty(laitude)){
			longitude = "";
			laitude = "";
		}
		if(XXTextUtils.isEmpty(laitude)){
			laitude = "";
		}
		if(XXTextUtils.isEmpty(longitude)){
			longitude = "";
		}
	}

	/**
	 * 获取同学信息
	 * @param filerType
	 * @param pageIndex
	 */
	public void getSchoolInfo(FilterType filerType, Integer pageIndex) {
		getMyLocation();
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("pageIndex", pageIndex+"");
		params.put("pageSize", pageSize);
		params.put("latitude", laitude); //上传纬度
		params.put("longitude", longitude); //上传经度
		if (isSchoolFirst) {
			params.put("firstLoad", UserData.getUserConfig().getUserFirstLoad());
			isSchoolFirst = false;
		}
		if (currSchoolIsAll != -1) {
			isAllSchool = currSchoolIsAll;
		}
		
		Log.i("tabschool_dev", "请求 isAllSchool 1=本校||0==全部<<"+isAllSchool+"<<>>currSchoolIsAll<<"+currSchoolIsAll);
		
		params.put("isAll", isAllSchool + "");
		switch (filerType) {
		case S_NORMAL:
			currSFilterType = FilterType.S_NORMAL;
			RequestServerData.getSchoolData(params,schoolCallBack);
			break;
		case S_CONDITION:
			currSFilterType = FilterType.S_CONDITION;
			params.put("condition", sCondition + "");
			RequestServerData.getSchool_selectData(params,schoolCallBack);
			break;
		case S_CUSTOM:
			currSFilterType = FilterType.S_CUSTOM;
			params.put("customUserType", customUserType + "");
			params.put("customDateTime", customDateTime + "");
			RequestServerData.getSchool_CustomeselectData(params,schoolCallBack);
			break;
		}
	}
	
	
	/**
	 * Does nothing while actionRefreshFlag is false. Otherwise it closes the gate and builds the
	 * parameters. ACT_NORMAL adds the order condition, ACT_MYACT adds nothing extra, and ACT_OTHER
	 * adds the chosen schoolId. It then records the filter type for actionCallBack.
	 */
	public void getActionInfo(FilterType filerType, Integer pageIndex) {
		if(actionRefreshFlag){
			actionRefreshFlag = false;
			AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
			params.put("pageIndex", pageIndex+"");
			params.put("pageSize", pageSize);
			/** 校活动初次刷新 */
			if (isActionFirst) {
				params.put("firstLoad", UserData.getUserConfig().getEventFirstLoad());
				isActionFirst = false;
			}
			if (currActionIsAll != -1) {
				isAllAction = currActionIsAll;
			}
			params.put("isAll", isAllAction+"");
			switch (filerType) {
			case ACT_NORMAL:
				params.put("order", actCondition);
				RequestServerData.getActionData(params,actionCallBack);
				currActFilterType = FilterType.ACT_NORMAL;
				break;
			case ACT_MYACT:
				XXRequestServerData.getMyActionData(params,actionCallBack);
				currActFilterType = FilterType.ACT_MYACT;
				break;
			case ACT_OTHER:
				currActFilterType = FilterType.ACT_OTHER;
				params.put("schoolId", schoolId_action);
				XXRequestServerData.getOtherSchoolActionData(params,actionCallBack);
				break;
			}
			Log.i("tabschool", "请求参数<<" + params.toString());
		
		}
	}

	/**
	 * Each cached table is read in its own try block, so a failure leaves that list at its empty
	 * initial value. The Pictures result is read but not kept.
	 */
	private void createNeedDB() {
		// 1.【全部同学数据】
		try {
			list_school = (ArrayList<NearUser>) GaldatiaApplication.appDB()
					.findAll(NearUser.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 2.【全部活动数据】
		try {
			list_action = (ArrayList<Action>) GaldatiaApplication.appDB()
					.findAll(Action.class);
			int size = list_action.size();
			Log.i("tabschool", "list_action size <<" + size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 3.全部图片
		try {
			GaldatiaApplication.appDB().findAll(Pictures.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同学ViewPagerOnPageChange事件监听
	 */
	class TabSchoolOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int mCurScreen) {
			if (mCurScreen == 0) {
				mTitlePane.titleLeftClicked();
				mTitlePane.getLeftButton().setVisibility(View.VISIBLE); // 设置筛选为可用状态
				mTitlePane.getRightButton().setVisibility(View.GONE);
			} else if (mCurScreen == 1) {
				mTitlePane.titleRigthClicked();
				mTitlePane.getRightButton().setVisibility(View.VISIBLE);

				// Opening the activity page requests page 0 of the current action filter only when
				// the list is still empty.
				if (list_action.size() <= 0) { // 如果第一次点击活动
					getActionInfo(currActFilterType, 0);
				}
			}
		}
	}
	
	/**
	 * 同学ViewPager绑定适配器
	 */
	class TabSchoolViewPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mViewPagerSub.size();
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewPagerSub.get(position), 0);
			return mViewPagerSub.get(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewPagerSub.get(position));
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(android.os.Parcelable state, ClassLoader loader) {
		}
	}
	
	/**
	 * 同学筛选选择响应事件
	 */
	class FilterSchoolOnItemClickListener implements AdapterView.OnItemClickListener {
		private int currGrid;
		private List<SelectInfo> sInfos;

		public FilterSchoolOnItemClickListener(int currGrid,List<SelectInfo> sInfos) {
			this.currGrid = currGrid;
			this.sInfos = sInfos;
		}

		public int getCurrGird() {
			return currGrid;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			SelectInfo selectInfo = sInfos.get(position);
			mCurrGird = getCurrGird();
			if (mCurrGird == 0) {
				currSchoolIsAll = 1;
				isAllSchool = 1;
			} else {
				currSchoolIsAll = 0;
				isAllSchool = 0;
			}
			if (selectInfo.getFilterType() == 1) {
				loadingSchool();
				getSchoolInfo();
			} else if (selectInfo.getFilterType() == 4) {
				// 自定义筛选 -> 启动自定义筛选界面
				Intent intent = new Intent(TabSchoolActivity.this,CustomeSelectActivity.class);
				intent.putExtra("isAllSchool", isAllSchool);
				startActivityForResult(intent, 0);
				
			} else {
				int filterType = selectInfo.getFilterType();
				loadingSchool();
				currSFilterType = FilterType.S_CONDITION;
				sCondition = TabSchoolService.getSchoolCondition(filterType);
				getSchoolInfo(FilterType.S_CONDITION, 0);
			}
			// Records the clicked position after sending the request, so the next popup highlights
			// it.
			schoolpreCondition = schoolCondition;
			schoolCondition = position;
			fpwSchool.dismisss();
		}
	}

	
	
	/**
	 * 活动筛选选择事件
	 */
	class FilterActionOnItemClickListener implements AdapterView.OnItemClickListener {
		private int mCurAction;
		private List<SelectInfo> sinfos;

		public FilterActionOnItemClickListener(int mCurAction,List<SelectInfo> sinfos) {
			this.mCurAction = mCurAction;
			this.sinfos = sinfos;
		}

		public int getCurAction() {
			return mCurAction;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			actPreCondition = actionCondition;
			actionCondition = position;
			mCurrGridAction = getCurAction();
			if (mCurrGridAction == 0) {
				currActionIsAll = 1;
				isAllAction = 1;
			} else {
				currActionIsAll = 0;
				isAllAction = 0;
			}
			SelectInfo selectInfo = sinfos.get(position);
			int filterType = selectInfo.getFilterType();
			if (filterType == 4) {// 我创建的活动
				loadingAction();
				getActionInfo(FilterType.ACT_MYACT, 0);
			} else if (filterType == 5) {// 其他学校活动
				Intent intent = new Intent(TabSchoolActivity.this, AllSchoolListActivity.class);
				startActivityForResult(intent, REQUESTCODE_ACTION);
			} else {
				loadingAction();
				actCondition = TabSchoolService.getActionCondition(filterType);
				getActionInfo(FilterType.ACT_NORMAL, 0);
			}
			fpwAction.dismisss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - mExitTime > 2000) {
				UiUtil.showToast("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				MessageHandlerList.sendMessage(UschoolService.class, UschoolService.DESTROY_MAP);
				finish();
			}
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 300:
			schoolId_action = data.getExtras().getString("schoolId");
			loadingAction();
			getActionInfo(FilterType.ACT_OTHER, 0);
			break;
		case 200:
			if (data != null) {
				if (data.getExtras() != null) {
					currSchoolIsAll = data.getExtras().getInt("isAllSchool");
					String cond = data.getExtras().getString("select_condition");
					if(cond==null){
						customUserType = 5;
					}else{
						customUserType = Integer.parseInt(data.getExtras().getString("select_condition"));
					}
					customDateTime = data.getExtras().getInt("datetime");
					if (customDateTime == 0) {
						customDateTime = -1;
					}
					if (customUserType == 5 && customDateTime == -1) {
						setData();
					} else {
						loadingSchool();
						getSchoolInfo(FilterType.S_CUSTOM, 0);
					}
				}
			}
			break;
		}
	}
	
	public void stopSchoolXlistViewRefresh() {
		mSchoolListView.stopRefresh();
	}

	public void stopSchoolXlistViewLoadMore() {
		mSchoolListView.stopLoadMore();
	}

	public void stopActionXlistViewRefresh() {
		mActionListView.stopRefresh();
	}

	public void stopActionXlistViewLoadMore() {
		mActionListView.stopLoadMore();
	}
	
	/**
	 * Ends both the header refresh and footer load-more states, whichever of the two was running.
	 */
	public void stopSchoolXlistLoading() {
		stopSchoolXlistViewRefresh();
		stopSchoolXlistViewLoadMore();
	}
	
	public void stopActionXlistLoading() {
		stopActionXlistViewRefresh();
		stopActionXlistViewLoadMore();
	}
	
	/**
	 * Sets all three student page indexes to 0. onRefresh and onCreate call this so onLoadMore
	 * always finds an entry to unbox.
	 */
	public void initSchoolIndex() {
		currSchoolIndex.put(FilterType.S_NORMAL, 0);
		currSchoolIndex.put(FilterType.S_CONDITION, 0);
		currSchoolIndex.put(FilterType.S_CUSTOM, 0);
	}

	public void initActionIndex() {
		currActionIndex.put(FilterType.ACT_NORMAL, 0);
		currActionIndex.put(FilterType.ACT_MYACT, 0);
		currActionIndex.put(FilterType.ACT_OTHER, 0);
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case 30001: // 信息申请成功通知，响应同学
			if(msg.obj instanceof String){
				String isAttenName = (String) msg.obj;
				String[] isAtten = isAttenName.split(",");
				if(isAtten[1]!=null){
					int position = Integer.parseInt(isAtten[1]);
					NearUser nu = list_school.get(position);
					nu.setIsAttention(isAtten[0]);
					mSchoolListAdapter.notifyDataSetChanged();
				}
			}else if(msg.obj instanceof String[]){
				String[] isAtten = (String[]) msg.obj;
				if(isAtten[1]!=null){
					int position = Integer.parseInt(isAtten[1]);
					NearUser nu = list_school.get(position);
					nu.setIsAttention(isAtten[0]);
					mSchoolListAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 30002: // 活动报名成功通知，响应活动
			String isJoinName = (String) msg.obj;
			String[] isJoin = isJoinName.split(",");
			try{
				int position = Integer.parseInt(isJoin[1]);
				Action action = list_action.get(position);
				action.setStatus(isJoin[0]);
				action.setJoinnum(Integer.parseInt(action.getJoinnum())+1+"");
				mActionAdapter.notifyDataSetChanged();
			}catch(Exception e){
				e.toString();
			}
			break;
		case TabSchoolActivity.UPDATE_ACTION_LIST:
			try {
				Integer integer = currActionIndex.get(currActFilterType);
				getActionInfo(currActFilterType, 0);
			} catch (Exception e) {
				e.printStackTrace();
				getMyLocation();
			}
			break;
		case 1110035: //同学模块 
			getMyLocation();
			break;
		case 1110030: //点赞成功
			String[] strs = (String[]) msg.obj;
			try{
				String prePosition = strs[0];
				String preCode = strs[1];
				String preSize = strs[2];
				Action action2 = list_action.get(Integer.parseInt(prePosition));
				action2.setPraiseStatus(preCode);
				action2.setPraiseSize(preSize);
				mActionAdapter.notifyDataSetChanged();
			}catch(Exception e){
				e.toString();
			}
			
			break;
		case 1110050:
			String string = (String) msg.obj;
			String[] upName = string.split(","); 
			try{
				if (upName[0] != null) {
					int pos = Integer.parseInt(upName[0]);
					LogUtil.debugI("nickupdate", "修改后的位置是==========" + pos + "修改后的昵称是**********" + upName[1]);
					NearUser uPerson = list_school.get(pos);
					uPerson.setUserName(upName[1]);
					mSchoolListAdapter.notifyDataSetChanged();
				}
			}catch(Exception e){
				e.toString();
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Shows or hides the spinner on each page. Every callback path hides it, including failures.
	 */
	private void loadingSchool() {
		pbSchool.setVisibility(View.VISIBLE);
	}

	private void unLoadingSchool() {
		pbSchool.setVisibility(View.GONE);
	}
	
	private void loadingAction() {
		pbAction.setVisibility(View.VISIBLE);
	}

	private void unLoadingAction() {
		pbAction.setVisibility(View.GONE);
	}

}
