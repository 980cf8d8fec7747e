/*
 * Shows one event: a header with its name, organiser, summary, time, place, join and praise counts
 * and up to five member avatars, above a paged list of space posts. onCreate takes the Action from
 * the intent, or builds one from just an eventId, then requests the detail and the first space
 * page. The detail reply fills the shared actdetail, fetches member avatars and calls loadData,
 * which sets up the title-bar button. The status value ("0", "1" or "2") and statusChangeNumber
 * decide what that button and its popup offer: joining, or chat, invite, quit or edit, and
 * dismiss. Join, quit, dismiss and praise go to the server and, on success, notify other screens
 * through MessageHandlerList, while handleMsg reacts to numbered messages that refresh the screen,
 * offer joining again or close it.
 */
package com.sec.uskytecsec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.ActionMoreAdapter;
import com.sec.uskytecsec.adapter.ActionSpaceListAdapter;
import com.sec.uskytecsec.adapter.UserMemberListGirdAdapter;
import com.sec.uskytecsec.domain.Action;
import com.sec.uskytecsec.domain.ActionMoreInfo;
import com.sec.uskytecsec.domain.ActionSpace;
import com.sec.uskytecsec.domain.ActionUser;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.domain.Pictures;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.ActionDetailParser;
import com.sec.uskytecsec.parser.ActionPicturesParser;
import com.sec.uskytecsec.parser.ActionSpaceParser;
import com.sec.uskytecsec.parser.ActionUserListParser;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.AnimationHelper;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.TimeUtil;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.ActionPopWindow;
import com.sec.uskytecsec.view.LoadingDialog;
import com.sec.uskytecsec.view.PopWindow;
import com.sec.uskytecsec.view.TitlePane;
import com.sec.uskytecsec.view.GaldatiaDialog;
import com.sec.uskytecsec.view.GaldatiaGridView;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.sec.uskytecsec.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionActivity extends BaseActivity {

	private static final String TAG = "ActionActivity";
	protected static final String TAG_ACTION_ACTIVITY = "ActionActivity";

	private View ii_common_title;

	private XListView xlistview_space;

	private LayoutInflater layoutinf;

	private View convertView;

	private RelativeLayout action_content_rl;
	private TextView actionname;
	private TextView picname;
	private ImageView photo;
	private TextView time;
	private TextView location;
	private TextView praiseSize;
	private ImageView praiseStatus;
	private LinearLayout praise_ll;
	private TextView tvJoinnum;
	private TextView tvSchoolName;
	private ImageView act_content_more_tv;
	private TextView actioncontent_tv;

	/**
	 * Shared model for the shown event. The detail reply, praise, join and status messages all
	 * change this one object, and the header is redrawn from it.
	 */
	private Action actdetail;
	private String status;

	private ActionSpaceListAdapter adapter;
	/**
	 * Space posts shown in the list. The replace path assigns a freshly parsed list, and the
	 * append path adds to this list and then notifies the adapter built from it.
	 */
	private ArrayList<ActionSpace> actspace;
	private String eventId;
	/**
	 * Read once, when the activity object is created, from the logged-in user data. It is sent as
	 * the requester in the calls below and compared with the owner id to tell the owner from other
	 * users.
	 */
	private String userId = GaldaTiaData.getUserData().getUserId();
	private InputMethodManager imm;
	private int PIC_WIDTH = 200;
	private int PIC_HEIGHT = 200;
	private TextView joinnum;
	/**
	 * Members from the last avatar fetch. While it is empty, failed fetches may retry, and message
	 * 1110021 displays at most its first five entries.
	 */
	private ArrayList<ActionUser> list_actionuser = new ArrayList<ActionUser>();
	/**
	 * Counts consecutive failed avatar fetches. Retries stop after 3, and the count resets on
	 * success or when retrying stops.
	 */
	private int memberRetryCount = 0;
	private Dialog dialogHead;
	private Dialog dismissDialogHead;
	/**
	 * True when the last space request came from load-more. When it is false, the append path
	 * clears the list before adding the new page.
	 */
	private boolean isLoadMore = false;
	/**
	 * Zero-based page of space posts last asked for. Load-more increments it before the request,
	 * and a failed or empty page steps it back so the same page is asked for next time.
	 */
	private int currentIndex = 0;

	protected static final int SHOW_ICON = 3001;
	private ActionPicturesParser picparser = new ActionPicturesParser();
	private String actionpids;
	private String miniurls;
	protected static final int LOAD_DATA = 3011;
	private ArrayList<Pictures> plist;
	private ArrayList<Pictures> savelist_pics;
	protected static final int ACTIONPIC_UPDATE = 3111;
	protected static final int PICTURESLIST_UPDATE_FIRST = 3112;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set by message 1110020. While it is true, loadData skips all title and header updates, so a
	 * later detail reply leaves the join button in place. A tap on that join button clears it.
	 */
	private boolean isFromMemberDelete = false;

	private ArrayList<ActionSpace> actspace_cache;
	/**
	 * List position passed in by the opening screen. It is echoed back in praise messages so that
	 * screen can update the matching row.
	 */
	private String prePosition;

	/**
	 * Coordinates from the detail reply's pointX and pointY. They are passed on when editing and
	 * stay null until a detail reply arrives.
	 */
	private String lat, lon;
	private ActionSpaceParser spaceparser;
	/**
	 * Chooses the popup menu and what its third item does: 0 for the owner (edit), 1 for a joined
	 * member (quit).
	 */
	private int statusChangeNumber = 0;

	/**
	 * Set as soon as a join request is sent, so a second tap on the join button opens the member
	 * menu instead of sending again. It is cleared when the request fails or is refused, and after
	 * quitting.
	 */
	private boolean isJoinIn = false;
	private RelativeLayout ll_member;

	private RelativeLayout mToMemberListRow;
	private GaldatiaGridView mGaldatiaGridView;
	private UserMemberListGirdAdapter mUserMemberListGirdAdapter;

	/**
	 * Whether the face GridView is showing. While it is, the back key hides the grid instead of
	 * closing the screen.
	 */
	private boolean mShowFace = false;
	private GridView news_chat_GV;

	private String actionMemberPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actiondetail_all);

		prePosition = getIntent().getStringExtra("position");
		// Result code 20 is set up front, so the caller gets it however this screen closes.
		setResult(20);

		pd = new LoadingDialog(this);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mTitlePane = new TitlePane(this);

		actdetail = (Action) getIntent().getSerializableExtra("action");
		status = getIntent().getStringExtra("status");
		popWindow = new PopWindow();
		// Either a full Action arrives in the intent or only an eventId does. In the second case a
		// bare Action holding just the id is built, and the detail reply fills it in later.
		if (actdetail == null) {
			eventId = getIntent().getStringExtra("eventId");
			actdetail = new Action();
			actdetail.setEventId(eventId);
		} else {
			eventId = actdetail.getEventId();
		}

		// init must run before the requests below, because their callbacks write into the views
		// and the list it creates.
		init();
		ii_common_title = findViewById(R.id.titlebar_title1);
		setListener();
		showLoadingDialog("加载活动详情");
		getActionDetail(eventId);
		// This loader's only visible effect is posting PICTURESLIST_UPDATE_FIRST to the handler
		// when it finishes.
		AsyncDataLoader dataloader = new AsyncDataLoader(new AsyncDataLoader.Callback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onPrepare() {
			}

			@Override
			public void onFinish() {
				Message msg = new Message();
				msg.what = PICTURESLIST_UPDATE_FIRST;
				mHandler.sendMessage(msg);
			}
		});
		dataloader.execute();

		// currentIndex is still 0 here, so the reply takes the replace path and creates the list
		// adapter.
		getActionSpaceList(eventId, userId, currentIndex);
	}

	/**
	 * Inflates the header from its own layout and adds it as the list's header view, so it scrolls
	 * with the posts. It also wires pull-to-refresh, load-more and the praise button.
	 */
	private void init() {
		xlistview_space = (XListView) findViewById(R.id.lv_actiondetail_space);
		xlistview_space.setDividerHeight(0);
		layoutinf = LayoutInflater.from(this);
		convertView = layoutinf.inflate(R.layout.activity_actiondetail_up, null);

		action_content_rl = (RelativeLayout) convertView
				.findViewById(R.id.action_content_rl);
		action_content_rl.setOnClickListener(this);

		actionname = (TextView) convertView.findViewById(R.id.actionname_tv);
		picname = (TextView) convertView.findViewById(R.id.nickname_tv);
		photo = (ImageView) convertView.findViewById(R.id.photo_iv);
		time = (TextView) convertView.findViewById(R.id.time1);
		location = (TextView) convertView.findViewById(R.id.location_tv);
		praiseSize = (TextView) convertView
				.findViewById(R.id.attention_action);
		praiseStatus = (ImageView) convertView.findViewById(R.id.praise_iv);
		praise_ll = (LinearLayout) convertView.findViewById(R.id.praise);
		tvSchoolName = (TextView) convertView
				.findViewById(R.id.tv_schoolName_inaction_head);
		act_content_more_tv = (ImageView) convertView
				.findViewById(R.id.act_content_more_tv);
		ll_member = (RelativeLayout) convertView
				.findViewById(R.id.action_member_ll);

		actioncontent_tv = (TextView) convertView
				.findViewById(R.id.actioncontent_tv);
		joinnum = (TextView) convertView.findViewById(R.id.actmembernum);
		tvJoinnum = (TextView) convertView.findViewById(R.id.join_num);
		xlistview_space.addHeaderView(convertView);

		mToMemberListRow = (RelativeLayout) convertView
				.findViewById(R.id.go_to_member_list_row);
		// These two views are looked up in the activity layout, not in the header view.
		news_chat_GV = (GridView) findViewById(R.id.uschool_news_face_GV);
		mGaldatiaGridView = (GaldatiaGridView) findViewById(R.id.active_member_list);

		mToMemberListRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goToMemberList();
			}

		});
		// Turns on the load-more footer so onLoadMore below can fire.
		xlistview_space.setPullLoadEnable(true);
		xlistview_space.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh resets currentIndex and asks for page 0, so the success path
				// replaces the list and rebuilds the adapter.
				getActionDetail(eventId);
				setHeadView();
				isLoadMore = false;
				currentIndex = 0;
				getActionSpaceList(eventId, userId, 0);
			}

			@Override
			public void onLoadMore() {
				// The index is advanced before the request. The failure callback and the
				// empty-page branch in getActionSpaceList step it back again.
				currentIndex++;
				isLoadMore = true;
				getActionSpaceList(eventId, userId, currentIndex);
			}
		});

		// 点赞事件
		praiseStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays unclickable until the praise request's success or failure
				// callback turns it back on, so repeated taps don't send overlapping requests.
				praiseStatus.setClickable(false);
				// The praise status from before the tap is passed along, so the reply handler
				// knows whether it added or removed a praise.
				requestPraise(praiseStatus, GaldaTiaData.getUserData()
						.getUserId(), actdetail, actdetail.getPraiseStatus());
				AnimationHelper.scaleEnlarge(praiseStatus);
			}
		});

	}
	
	/**
	 * Opens the member list with the event's id, name, photo, this user's status and the owner id
	 * under the key "ower".
	 */
	private void goToMemberList() {
		Intent intent = new Intent(ActionActivity.this,
				ActionMemberActivity.class);
		intent.putExtra("eventId", eventId);
		intent.putExtra("eventName", actdetail.getName());
		intent.putExtra("eventPhoto", actdetail.getPhoto());
		intent.putExtra("isJoin", actdetail.getStatus());
		intent.putExtra("ower", actdetail.getUserId());
		startActivity(intent);
	}

	PopWindow popWindow;
	ArrayList<ActionMoreInfo> listInfos;
	ActionMoreAdapter actionAdapter;

	/**
	 * Builds a new popup on each call. number picks the item list from ListDataSource: loadData
	 * passes 0 for the owner and 1 for others. Item taps go to ActionMoreOnItemClickListener.
	 */
	private void showRightPopWindow(int number) {
		ActionPopWindow pop = new ActionPopWindow(getApplicationContext());
		listInfos = new ArrayList<ActionMoreInfo>();
		ListDataSource source = new ListDataSource();
		listInfos = source.getListData(number);
		actionAdapter = new ActionMoreAdapter(getApplicationContext(), listInfos);
		pop.setOnItemClickListener(new ActionMoreOnItemClickListener());
		pop.setAdapter(actionAdapter);
		pop.showRight(mTitlePane.getTitleMainView());
	}

	/**
	 * Runs after each popup item tap. It clears the list the popup showed, loads the items for the
	 * current statusChangeNumber into listInfos and notifies the adapter.
	 */
	private void refreshList() {
		listInfos.clear();
		ListDataSource source = new ListDataSource();
		listInfos = source.getListData(statusChangeNumber);
		actionAdapter.notifyDataSetChanged();
	}

	private String[] strs;

	/**
	 * 对某个活动点赞
	 */
	private void requestPraise(final ImageView view, final String userId,
			final Action action, final String praise) {
		// The current status is sent unchanged, and a reply code of 0 means the server applied the
		// toggle.
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("eventId", action.getEventId());
		params.put("status", praise);
		LogUtil.debugI(TAG, userId + "||" + action.getEventId() + "||" + praise);
		RequestServerData.requestPraise(params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				praiseStatus.setClickable(true);
			}

			@Override
			public void onSuccess(String t) {
				praiseStatus.setClickable(true);
				LogUtil.debugI(TAG, t);
				try {
					JSONObject jobj = new JSONObject(t);
					String code = jobj.getString("code");
					switch (Integer.parseInt(code)) {
					case 0:
						// Example: count "4" with status "0" becomes "5" and "1"; with status "1"
						// it becomes "3" and "0". The count is parsed as an int, so it has to be
						// numeric.
						if ("0".equals(praise)) {
							LogUtil.debugI(TAG, "赞================成功");
							action.setPraiseSize(String.valueOf((Integer
									.parseInt(action.getPraiseSize()) + 1)));
							action.setPraiseStatus("1");
							praiseStatus
									.setBackgroundResource(R.drawable.gonggong_yizan_01);
							praiseSize.setText(actdetail.getPraiseSize());
						} else {
							LogUtil.debugI(TAG, "取消赞================成功");
							action.setPraiseSize(String.valueOf((Integer
									.parseInt(action.getPraiseSize()) - 1)));
							action.setPraiseStatus("0");

							praiseStatus
									.setBackgroundResource(R.drawable.gonggong_zan_01);
							praiseSize.setText(actdetail.getPraiseSize());
						}

						// Payload for message 1110030: the caller's list position, the new praise
						// status and the new count.
						strs = new String[3];
						strs[0] = prePosition;
						strs[1] = action.getPraiseStatus();
						strs[2] = action.getPraiseSize();
						// 发送消息到星校星配页面，改变点赞字段
						MessageHandlerList.sendMessage(
								TabSchoolActivity.class,
								1110030,
								strs);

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
	 * Updates the header after a successful join. i is the count before joining, so with 3 members
	 * the labels show 4. Avatars are refetched only while i is below 6. The user is then marked a
	 * member (status "1", statusChangeNumber 1), and the title icon switches to the more menu.
	 */
	private void whenJoinWeNeedToDo() {
		int i = Integer.parseInt(actdetail.getJoinnum());
		joinnum.setText(String.valueOf(i + 1));
		tvJoinnum.setText(String.valueOf(i + 1));
		// 获取成员头像
		if (i < 6) {
			getActMemberData();
		}

		actdetail.setStatus("1");
		mTitlePane.getRightButton().setBackgroundResource(
				R.drawable.gonggong_more_01);
		statusChangeNumber = 1;
	}

	/**
	 * 表情界面
	 * 
	 * @param view
	 */
	private void showFace(View view) {
		// Toggles the given view and mShowFace together. When showing the grid, it hides the soft
		// keyboard first.
		MobclickAgent.onEvent(this, "ID_POST_EXPRESS");
		if (mShowFace) { // hide the face GridView
			view.setVisibility(View.GONE);
		} else { // show the face GridView
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			view.setVisibility(View.VISIBLE);
		}
		mShowFace = !mShowFace;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the face grid if it is open, and only the next back finishes the
		// screen. The back key is always consumed, and other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mShowFace) {
				news_chat_GV.setVisibility(View.GONE);
				mShowFace = !mShowFace;
			} else {
				LogUtil.debugI(TAG, "重写返回键");
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	public void setListener() {
	}

	/**
	 * 处理点击事件
	 */
	public void onClick(View v) {
		// init registers this activity as the header content row's listener, so taps on that row
		// arrive here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action_content_rl:
			Intent action = new Intent(this, ActionContentActivity.class);
			action.putExtra("text", actdetail.getSummary());
			startActivity(action);
			break;
		// Unlike goToMemberList, this path passes no owner id.
		case R.id.member_list:
			if (actdetail != null) {
				Intent intent = new Intent(ActionActivity.this,
						ActionMemberActivity.class);
				intent.putExtra("eventId", eventId);
				intent.putExtra("eventName", actdetail.getName());
				intent.putExtra("eventPhoto", actdetail.getPhoto());
				intent.putExtra("isJoin", actdetail.getStatus());
				startActivity(intent);
			}
			break;
		case R.id.dismissaction:
			showQuitDialog();
			break;
		case R.id.ii_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by the quit and dismiss dialogs. The buttons cancel whichever dialog was created
	 * last.
	 */
	GaldatiaDialog dialog;

	/**
	 * 弹出退出的dialog
	 */
	public void showQuitDialog() {
		// Confirming sends the quit request and at once sends 1110017 to ChatActivity, without
		// waiting for the server's answer. Cancelling only closes the dialog.
		dialog = new GaldatiaDialog(this);
		dialog.setTitle("确定退出");
		dialog.setContent("您确定退出该活动吗？");
		dialog.setLeftButtonTextAndListener("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setRightButtonTextAndListener("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				getQuitActionData(userId, actdetail.getEventId());
				MessageHandlerList.sendMessage(ChatActivity.class,
						1110017);
			}
		});
		dialog.show();
	}

	/**
	 * 向服务器请求退出活动
	 * 
	 * @param quitEventId
	 */
	private void getQuitActionData(final String quitUserId,
			final String quitEventId) {
		// The event and the user are taken from the arguments rather than from fields.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("userId", quitUserId);
		params.put("eventId", quitEventId);
		LogUtil.debugI(TAG, "退出活动useIdr：" + quitUserId + "，eventId:" + quitEventId);
		RequestServerData.getQuitData(params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "*y退出活动y*" + strMsg);
				GaldatiaToast.show(R.drawable.ic_launcher, "操作失败",
						"请检查您的网络", ActionActivity.this);
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject tObject = new JSONObject(t);
					String code = tObject.getString("code");
					LogUtil.debugI(TAG, t + "退出活动================" + code);
					// Code 0 means the quit worked. Other screens and the service are told,
					// isJoinIn is cleared and finishCreateActivities posts 11000. Code 1 shows a
					// retry toast, and any other code is ignored.
					switch (Integer.parseInt(code)) {
					case 0:
						GaldatiaToast.show(R.drawable.ic_launcher, "很遗憾",
								"您已经退出活动", ActionActivity.this);
						isJoinIn = false;
						ContactsInfo item = new ContactsInfo();
						item.setId(quitEventId);
						MessageHandlerList.sendMessage(TabSchoolActivity.class,
								TabSchoolActivity.UPDATE_ACTION_LIST);
						MessageHandlerList
								.sendMessage(UschoolService.class,
										UschoolService.JIESAN_DEL_NEWS,
										quitEventId);
						MessageHandlerList
								.sendMessage(
										TabContactsActivity.class,
										1110019);
						finishCreateActivities();
						break;
					case 1:
						GaldatiaToast.show(R.drawable.ic_launcher, "网络不好，操作失败",
								"请重新点击", ActionActivity.this);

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
	 * Posts message 11000 to handlers registered for ActionActivity. handleMsg here has no case
	 * for it, so only super.handleMsg can act on it.
	 */
	public void finishCreateActivities() {
		MessageHandlerList.sendMessage(ActionActivity.class,
				11000);
	}

	/**
	 * 获取头像列表，显示所有活动成员的头像
	 */
	private void getActMemberData() {
		// Fetches page 0 of members. On failure it calls itself again, only while the network is
		// up and no members are held. Example: the first three failures give retries 1, 2 and 3,
		// and a fourth failure resets the count to 0 and stops.
		actionMemberPic = "";
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("eventId", eventId);
		params.put("pageIndex", "0");
		params.put("userId", userId);
		RequestServerData.getActionMemberData(params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						LogUtil.debugI(TAG, errorNo + "*获取到活动成员头像失败*"
								+ strMsg);
						LogUtil.debugI(TAG, "eventId:" + eventId);
						if (getNetWorkStates() && memberRetryCount < 3
								&& (list_actionuser == null
										|| list_actionuser.size() <= 0)) {
							memberRetryCount++;
							getActMemberData();
						} else {
							memberRetryCount = 0;
						}
					}

					@Override
					public void onSuccess(String t) {
						memberRetryCount = 0;
						ActionUserListParser actionUserListParser = new ActionUserListParser();
						try {
							if (list_actionuser != null
									&& list_actionuser.size() != 0) {
								// The old list is cleared first, so a parse failure below leaves
								// it empty.
								list_actionuser.clear();
							}
							// The parser's result holds the member list as its first element. Any
							// exception from a different shape is caught below.
							list_actionuser = (ArrayList<ActionUser>) actionUserListParser
									.parseJSON(t).get(0);
							LogUtil.debugI(TAG, "成功获取到活动成员头像" + t);
							LogUtil.debugI(TAG, "userid:" + userId);
							if (list_actionuser != null
									&& list_actionuser.size() > 0) {
								// Drawing happens through message 1110021 to this class's
								// handlers, not in the callback itself.
								MessageHandlerList.sendMessage(
										ActionActivity.class,
										1110021);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Dispatches numbered messages; super.handleMsg runs first. Several cases compare msg.obj,
	 * cast to String, with the shown event's id.
	 */
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		// Joins plist's mini paths and picture ids into comma-separated strings with no trailing
		// comma. Example: paths a and b with ids 7 and 9 give "a,b" and "7,9".
		case ACTIONPIC_UPDATE:
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < plist.size(); i++) {
				list.add(plist.get(i).getMiniPath());
			}

			if (list != null && list.size() > 0) {
				miniurls = "";
				actionpids = "";
				for (int i = 0; i < list.size(); i++) {
					if (i < list.size() - 1) {
						miniurls = miniurls + list.get(i) + ",";
						actionpids = actionpids + plist.get(i).getPicId() + ",";
					} else {
						miniurls = miniurls + list.get(i);
						actionpids = actionpids + plist.get(i).getPicId();
					}
				}
			}
			LogUtil.debugI(TAG, list.toString());
			break;
		// Posted by the loader started in onCreate when it finishes. It logs whether savelist_pics
		// holds any cached pictures.
		case PICTURESLIST_UPDATE_FIRST:
			if (savelist_pics != null && savelist_pics.size() > 0) {
				LogUtil.debugI(TAG, "图片缓存不为空" + savelist_pics.size());
				ArrayList<String> list_pictures = new ArrayList<String>();
				for (int i = 0; i < savelist_pics.size(); i++) {
					list_pictures.add(savelist_pics.get(i).getMiniPath());
				}
			} else {
				LogUtil.debugI(TAG, "图片缓存为空");
			}
			break;
		// Reloads the detail. setHeadView runs now with the current data, and again through
		// loadData when the reply arrives.
		case 121290:
			getActionDetail(eventId);
			setHeadView();
			adapter.notifyDataSetChanged();
			break;
		// isFromMemberDelete is set whichever event id arrives. Only for this event does the title
		// button become a join button, the counts get redrawn and the avatars get refetched.
		case 1110020:
			isFromMemberDelete = true;
			String upEventId = (String) msg.obj;
			if (upEventId.equals(actdetail.getEventId())) {
				mTitlePane.getRightButton().setBackgroundResource(
						R.drawable.act_xiangqign_canjia_01);
				mTitlePane.setRightButtonTextAndListener("",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								getJoinActionData(eventId, userId, "", "0");
								isFromMemberDelete = false;
							}
						});
				joinnum.setText(actdetail.getJoinnum());
				tvJoinnum.setText(actdetail.getJoinnum());
				getActMemberData();
			}
			break;
		case 1110021:
			// Shows at most five avatars: with 8 members the first 5 appear, with 3 all 3 do. The
			// grid is looked up again before the adapter is set.
			if (list_actionuser.size() > 5) {
				ArrayList<ActionUser> showList = new ArrayList<ActionUser>();
				for (int i = 0; i < 5; i++) {
					showList.add(list_actionuser.get(i));
				}
				mUserMemberListGirdAdapter = new UserMemberListGirdAdapter(
						this, showList, mGaldatiaGridView);
			} else {
				mUserMemberListGirdAdapter = new UserMemberListGirdAdapter(
						this, list_actionuser, mGaldatiaGridView);
			}
			mGaldatiaGridView = (GaldatiaGridView) findViewById(R.id.active_member_list);
			mGaldatiaGridView.setAdapter(mUserMemberListGirdAdapter);
			break;
		case 1110025:
			String nowEventId = (String) msg.obj;
			// If the message names this event, a toast says it was dissolved, the screen closes
			// and TabContactsActivity.flag is set.
			if (nowEventId.equals(actdetail.getEventId())) {
				UiUtil.showToast("该活动已被活动创建者解散！");
				finish();
				TabContactsActivity.flag = true;
			}
			break;
		case 1110028:
			String dEventId = (String) msg.obj;
			if (!dEventId.equals(actdetail.getEventId())) {
				break;
			}
			// status becomes "1" for this event, so the check below always passes.
			status = "1";
			actdetail.setStatus("1");
			if (dEventId.equals(actdetail.getEventId())) {
				mTitlePane.getRightButton().setBackgroundResource(
						R.drawable.gonggong_more_01);
			}
			if (Integer.parseInt(actdetail.getStatus()) != 2) {
				if (userId.equals(actdetail.getUserId())) {
					statusChangeNumber = 0;
				} else {
					statusChangeNumber = 1;
				}

			}
			break;
		case 1110033:
			// Same reset as pull-to-refresh: reload the detail and header, then request page 0
			// with load-more off.
			getActionDetail(eventId);
			setHeadView();
			isLoadMore = false;
			currentIndex = 0;
			getActionSpaceList(eventId, userId, 0);
			break;
		default:
			break;
		}
	}

	private void sendInvatation() {
		Intent intent1 = new Intent(ActionActivity.this, SendPostActivity.class);
		// The event id is stored under the key ENEVT_ID, spelled exactly this way.
		intent1.putExtra("ENEVT_ID", eventId);
		startActivity(intent1);
	}

	/**
	 * 进入聊天室
	 */
	private void chatForMinute() {
		// The event id serves as both recieverId and chat_id, with chatType "chatRoom".
		MobclickAgent.onEvent(this, "ID_ACT_CHAT");
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("recieverId", eventId);
		intent.putExtra("chatType", "chatRoom");
		intent.putExtra("chatName", actdetail.getName());
		intent.putExtra("chatPhoto", actdetail.getPhoto());
		intent.putExtra("chat_id", eventId);
		startActivity(intent);
	}

	/**
	 * 更改活动内容
	 */
	private void modifyAction() {
		// Passes the whole actdetail plus lat and lon from the last detail reply.
		Intent intent2 = new Intent(this, BuildAction.class);
		intent2.putExtra("type", "edit");
		intent2.putExtra("action", actdetail);
		intent2.putExtra("lat", lat);
		intent2.putExtra("lon", lon);
		startActivity(intent2);
	}

	/**
	 * 将详情加载到View中
	 * 
	 * @param actdetail
	 */
	private void loadData(final Action actdetail) {
		// Does nothing while isFromMemberDelete is set. The status is parsed as an int, so it has
		// to be a number; 0, 1 and 2 are handled.
		if (!isFromMemberDelete) {
			mTitlePane.setTitle("活动详情");
			switch (Integer.parseInt(actdetail.getStatus())) {
			case 0:
				mTitlePane.setRightButtonTextAndListener("",
						ActionActivity.this);
				statusChangeNumber = 0;
				break;
			case 1:
				statusChangeNumber = 1;
				break;
			case 2:
				// The first tap sends the join request and sets isJoinIn before any reply arrives.
				// Later taps open the non-owner menu (1) unless the request failed.
				isJoinIn = false;
				LogUtil.debugI("wulijie_1", "是否是未加入活动");
				mTitlePane.getRightButton().setBackgroundResource(
						R.drawable.act_xiangqign_canjia_01);
				mTitlePane.setRightButtonTextAndListener("",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!isJoinIn) {
									getJoinActionData(eventId, userId, "", "0");
									isFromMemberDelete = false;
									isJoinIn = true;
								} else {
									showRightPopWindow(1);
								}
							}
						});
				break;
			default:
				break;
			}
			// For every status other than 2, the title button becomes the more menu: the owner
			// gets menu 0 and anyone else gets menu 1.
			if (Integer.parseInt(actdetail.getStatus()) != 2) {
				mTitlePane.getRightButton().setBackgroundResource(
						R.drawable.gonggong_more_01);
				mTitlePane.getRightButton().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (userId.equals(actdetail.getUserId())) {
									showRightPopWindow(0);
								} else {
									showRightPopWindow(1);
								}
							}
						});
			}
			// The header is drawn last, so it shows the detail just stored.
			setHeadView();
		}
	}

	/**
	 * 设置活动头部的Ui
	 */
	private void setHeadView() {
		// A remark name saved for the owner replaces the nickname, both on screen and in
		// actdetail.
		String markName = RemarkService.getMarkName(actdetail.getUserId());
		LogUtil.debugI(TAG, "对应群主的userId：" + actdetail.getUserId());
		if (!TextUtils.isEmpty(markName)) {
			LogUtil.debugI(TAG, "在活动列表中的群主显示 --------备注名：" + markName);
			actdetail.setPickName(markName);
			picname.setText(markName);
		} else {
			LogUtil.debugI(TAG, "在活动列表中的群主显示 昵称：" + actdetail.getPickName());
			picname.setText(actdetail.getPickName());
		}
		actionname.setText(actdetail.getName());
		String actContent = actdetail.getSummary();
		actioncontent_tv.setText(actContent);
		// This overwrites the plain text set on the line above with the TextHelper-formatted
		// version of the same summary.
		actioncontent_tv.setText(TextHelper.formatImage(actContent, this));
		act_content_more_tv.setVisibility(View.VISIBLE);
		location.setText(actdetail.getLocation());
		// Shown as "start~end", each end formatted by TimeUtil.getMMDDHHMMTime.
		time.setText(
				TimeUtil.getMMDDHHMMTime(actdetail.getStartDate()) + "~"
						+ TimeUtil.getMMDDHHMMTime(actdetail.getEndDate()));
		joinnum.setText(actdetail.getJoinnum());
		tvJoinnum.setText(actdetail.getJoinnum());
		praiseSize.setText(actdetail.getPraiseSize());
		tvSchoolName.setText(actdetail.getSchoolName());
		imageLoader.displayImage(actdetail.getPhoto(), photo, options);
		// 设置点赞状态
		if ("0".equals(actdetail.getPraiseStatus())) {
			LogUtil.debugI(TAG, "0  action.getPraiseStatus())------------------:"
					+ actdetail.getPraiseStatus());
			praiseStatus.setBackgroundResource(R.drawable.gonggong_zan_01);
		} else if ("1".equals(actdetail.getPraiseStatus())) {
			LogUtil.debugI(TAG, "1  action.getPraiseStatus())------------------:"
					+ actdetail.getPraiseStatus());
			praiseStatus.setBackgroundResource(R.drawable.gonggong_yizan_01);
		}

		joinnum.setText(actdetail.getJoinnum());
		tvJoinnum.setText(actdetail.getJoinnum());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set on every start: the left title button closes the screen.
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * 弹出解散的dialog
	 */
	public void showDismissDialog() {
		// Confirming sends the dismiss request, tells TabSchoolActivity to update its action list
		// and finishes this screen, all without waiting for the reply.
		dialog = new GaldatiaDialog(this);
		dialog.setTitle("解散活动");
		dialog.setContent("您确定解散该活动吗？");
		dialog.setLeftButtonTextAndListener("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setRightButtonTextAndListener("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				getDismissActionData(userId, actdetail.getEventId());
				MessageHandlerList
						.sendMessage(TabSchoolActivity.class,
								TabSchoolActivity.UPDATE_ACTION_LIST);
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * 向服务器请求解散活动
	 * 
	 * @param dismissEventId
	 */
	private void getDismissActionData(final String dismissUserId,
			final String dismissEventId) {
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("userId", dismissUserId);
		params.put("eventId", dismissEventId);
		LogUtil.debugI(TAG, "解散活动useIdr：" + dismissUserId + "，eventId:" + dismissEventId);
		RequestServerData.getDismissData(params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "*y解散活动y*" + strMsg);
				GaldatiaToast.show(R.drawable.ic_launcher, "操作失败",
						"请检查您的网络", ActionActivity.this);
			}

			@Override
			public void onSuccess(String t) {
				LogUtil.debugI(TAG, t);
				try {
					JSONObject tObject = new JSONObject(t);
					String code = tObject.getString("code");
					LogUtil.debugI(TAG, t + "解散活动================" + code);
					// Code 0 shows a toast and sends 1110019 to TabContactsActivity. Code 1 shows
					// a network toast, and other codes are ignored.
					switch (Integer.parseInt(code)) {
					case 0:
						GaldatiaToast.show(R.drawable.ic_launcher, "很遗憾",
								"您已经解散了活动", ActionActivity.this);
						MessageHandlerList.sendMessage(TabContactsActivity.class,
								1110019);
						break;
					case 1:
						GaldatiaToast.show(R.drawable.ic_launcher, "操作失败",
								"请检查您的网络", ActionActivity.this);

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

	private ActionDetailParser parser;

	/**
	 * 获取活动详情界面数据
	 */
	private void getActionDetail(final String eventId_detail) {
		// Only the eventId is sent. The reply's result object is copied field by field into
		// actdetail, and optString yields an empty string for any missing key.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("eventId", eventId_detail);
		parser = new ActionDetailParser();
		RequestServerData.getActionDetail(params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				cancelLoadingDialog();
				LogUtil.debugI(TAG, errorNo + "*y活动详情界面y*" + strMsg);
				if (!getNetWorkStates()) {
					GaldatiaToast.show(R.drawable.ic_launcher, "获取活动信息失败",
							"请检查您的网络后重试", ActionActivity.this);
				}
			}

			@Override
			public void onSuccess(String t) {
				LogUtil.debugE(TAG, "获取活动信息" + t);
				try {
					JSONObject obj = new JSONObject(t)
							.getJSONObject("result");
					actdetail.setName(obj.optString("name"));
					actdetail.setPickName(obj.optString("pickName"));
					actdetail.setSummary(obj.optString("content"));
					actdetail.setStartDate(obj.optString("startDate"));
					actdetail.setJoinnum(obj.optString("count"));
					actdetail.setEndDate(obj.optString("endDate"));
					actdetail.setLocation(obj.optString("place"));
					actdetail.setNeedCheck(obj.optString("needCheck"));
					actdetail.setUserId(obj.optString("userId"));
					actdetail.setPraiseSize(obj.optString("countPra"));
					actdetail.setSchoolName(obj.optString("schoolName"));
					// praCode changes the praise status only when it is "0" or "1"; any other
					// value keeps the previous status.
					String praCode = obj.optString("praCode");
					if (!TextUtils.isEmpty(praCode)) {
						if ("0".equals(praCode)) {
							actdetail.setPraiseStatus("0");
						} else if ("1".equals(praCode)) {
							actdetail.setPraiseStatus("1");
						}
					}

					lat = obj.optString("pointX");
					lon = obj.optString("pointY");

					// A non-empty photo path is made absolute by prefixing the server address from
					// UrlBank.getLocalIp() and File.separator.
					if (StringUtils.isEmpty(obj.optString("photo"))) {
						actdetail.setPhoto("");
					} else {
						actdetail.setPhoto(UrlBank.getLocalIp() + File.separator
								+ obj.optString("photo"));
					}

					actdetail.setEventId(eventId_detail);
					// A status that came with the intent is kept. Only when none is set is one
					// derived: "0" if this user is the owner, else "1". Example: when opened by
					// eventId only and the owner id equals userId, the status becomes "0".
					if (TextUtils.isEmpty(actdetail.getStatus())) {
						if (userId.equals(actdetail.getUserId())) {
							actdetail.setStatus("0");
						} else {
							actdetail.setStatus("1");
						}
					}
					// Every detail reply that parses this far also refetches the member avatars.
					getActMemberData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs even after a parse exception, using whichever fields were set before
				// it, as long as a status is set.
				if (!TextUtils.isEmpty(actdetail.getStatus())) {
					loadData(actdetail);
				}
				cancelLoadingDialog();
			}
		});
	}

	protected void onDestroy() {
		// On every destroy, the current actdetail is sent to ChatActivity as message 1110052.
		super.onDestroy();
		MessageHandlerList.sendMessage(ChatActivity.class,
				1110052, actdetail);

	}

	/**
	 * 获取活动空间列表的接口
	 * 
	 * @param eventId
	 * @param userId
	 */
	private void getActionSpaceList(String eventId, String userId, int num) {
		// num is the page number sent to the server, and how the reply is handled depends on
		// currentIndex. Only replies whose code is "0" change the list.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("userId", userId);
		params.put("eventId", eventId);
		params.put("pageIndex", String.valueOf(num));
		LogUtil.debugI(TAG, "获取活动详情信息---,eventId：" + eventId);
		spaceparser = new ActionSpaceParser();
		RequestServerData.getActionSpaceList(params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				onLoad(xlistview_space);
				LogUtil.debugI(TAG, errorNo
						+ "*y-----------加载活动空间列表失败----------y*" + strMsg);
				if (!getNetWorkStates()) {
					GaldatiaToast.show(R.drawable.ic_launcher, "获取活动空间信息失败",
							"请检查您的网络后重试", ActionActivity.this);
				}
				// Steps back the page that onLoadMore advanced, so the next load-more asks for the
				// same page. Example: currentIndex 2 becomes 3 on load-more, and a failure returns
				// it to 2.
				if (currentIndex > 0) {
					currentIndex--;
				}
			}

			@Override
			public void onSuccess(String t) {
				LogUtil.debugE(TAG, "-------------获取活动空间信息成功---------：" + t);
				try {
					JSONObject obj = new JSONObject(t);
					if ("0".equals(obj.optString("code"))) {
						// The branch depends on currentIndex, not on the page number sent. When
						// currentIndex is 0, or no list has loaded yet, the list is replaced and
						// the adapter rebuilt. Otherwise the page goes through the append path,
						// even when page 0 was requested.
						if (currentIndex == 0 || actspace == null) {
							actspace = spaceparser.parseJSON(t);

							AsyncDataLoader dataLoader = new AsyncDataLoader(
									new AsyncDataLoader.Callback() {

										@Override
										public void onStart() {
											// Every cached ActionSpace row is deleted before the
											// new page is saved. A row that fails to save is
											// logged and skipped, and the rest are still saved.
											try {
												GaldatiaApplication
														.appDB()
														.deleteByWhere(
																ActionSpace.class,
																null);
												for (ActionSpace info : actspace) {
													try {
														info.Save(info);
													} catch (Exception e) {
														LogUtil.debugI(
																TAG,
																"打印本地化时发生异常的空间信息"
																		+ info.getUserId());
													}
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

									});
							dataLoader.execute();

							LogUtil.debugI("gaoshanshan", "actspace.size()====="
									+ actspace.size());
							// A new adapter is built each time the list is replaced, given
							// whatever owner id actdetail holds when this reply arrives.
							adapter = new ActionSpaceListAdapter(
									ActionActivity.this, actspace,
									xlistview_space, null, ActionActivity.this,
									actdetail.getUserId());
							xlistview_space.setAdapter(adapter);
							onLoad(xlistview_space);
						} else {
							actspace_cache = spaceparser.parseJSON(t);
							// An empty page undoes the load-more increment and shows a toast, so
							// the next load-more asks for the same page again.
							if (actspace_cache == null || actspace_cache.size() == 0) {
								currentIndex--;
								UiUtil.showToast("暂无新的空间信息");
							}
							if (!isLoadMore) {
								actspace.clear();
							}
							actspace.addAll(actspace_cache);
							LogUtil.debugI(TAG,
									actspace.size() + "==========2");
							adapter.notifyDataSetChanged();
							onLoad(xlistview_space);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Stops both the refresh and the load-more indicators; every finished list request calls it,
	 * since either kind may be running.
	 */
	private void onLoad(XListView v) {
		v.stopRefresh();
		v.stopLoadMore();
	}

	/**
	 * 向服务器请求加入活动
	 * 
	 * @param joinEventId
	 */
	private void getJoinActionData(final String joinEventId,
			final String joinUserId, final String joinContent,
			final String joinStatus) {
		// Both join buttons call this with empty content and status "0". Each handled reply branch
		// closes the loading dialog shown here.
		showLoadingDialog("正在发送参加活动信息");
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("eventId", joinEventId);
		params.put("userId", joinUserId);
		params.put("content", joinContent);
		params.put("status", joinStatus);
		LogUtil.debugI(TAG, "*y加入活动y*eventId:" + joinEventId + ",userId:"
				+ joinUserId + ",content:" + joinContent);
		RequestServerData.getJoinData(params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "*y加入活动y*" + strMsg);
				isJoinIn = false;
				cancelLoadingDialog();
				GaldatiaToast.show(R.drawable.ic_launcher, "操作失败",
						"请检查您的网络", ActionActivity.this);
			}

			@Override
			public void onSuccess(String t) {
				LogUtil.debugI(TAG, "加入活动" + t);
				try {
					JSONObject tObject = new JSONObject(t);
					String code = tObject.getString("code");
					LogUtil.debugI(TAG, "加入活动返回的操作码------------------" + code);
					// Code 1 (busy) and code 1103 (needCheck then set to "1") clear isJoinIn so
					// the join button sends again. Every other code, 0 included, is treated as a
					// successful join.
					switch (Integer.parseInt(code)) {
					case 1:
						GaldatiaToast.show(R.drawable.ic_launcher, "服务器繁忙",
								"请再次点击重试", ActionActivity.this);
						isJoinIn = false;
						cancelLoadingDialog();
						break;
					case 1103:
						GaldatiaToast.show(R.drawable.ic_launcher, "活动审核状态发生变化",
								"请重试", ActionActivity.this);
						actdetail.setNeedCheck("1");
						isJoinIn = false;
						cancelLoadingDialog();
						break;
					default:
						// "1," plus the caller's list position, e.g. "1,5" for position 5, sent to
						// TabSchoolActivity as message 30002.
						String joinPosition = "1"
								+ ","
								+ getIntent()
										.getStringExtra("position");
						LogUtil.debugI(TAG, joinPosition);
						ContactsInfo info = new ContactsInfo();
						info.setId(eventId);
						MessageHandlerList.sendMessage(TabSchoolActivity.class,
								30052);
						MessageHandlerList.sendMessage(UschoolService.class,
								UschoolService.SAVE_EVENTS_CONTACTSINFO,
								info);
						MessageHandlerList
								.sendMessage(
										TabSchoolActivity.class,
										30002,
										joinPosition);
						MessageHandlerList
								.sendMessage(
										UschoolService.class,
										UschoolService.UPDATE_GROUP_LIST);

						GaldatiaToast.show(R.drawable.ic_launcher, "恭喜您",
								"成功加入活动", ActionActivity.this);
						whenJoinWeNeedToDo();
						cancelLoadingDialog();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * ActionMore pop window click item listener
	 */
	class ActionMoreOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow the popup's item order: 0 chat, 1 invite, 2 quit for members
			// (statusChangeNumber 1) or edit otherwise, 3 dismiss.
			switch (position) {
			case 0:
				chatForMinute();
				break;
			case 1:
				sendInvatation();
				break;
			case 2:
				if (statusChangeNumber == 1) {
					showQuitDialog();
				} else {
					modifyAction();
				}
				break;
			case 3:
				showDismissDialog();
				break;
			default:
				break;
			}
			// Runs after every item tap, whichever position was chosen.
			refreshList();
		}

	}

}
