/*
 * Shows the members of one event in a pull-to-refresh list that the server returns in pages,
 * counted from zero. getActMembersData fetches a page. Page 0 replaces the list, and a background
 * thread copies it into the local ActionUser table. Later pages are appended to the list. Each
 * result reaches the UI as a handler message (REFRESH_MEMBER_ACTION rebuilds the adapter, LOADMORE
 * only notifies it), which handleMsg processes. The event owner gets a button to add members, and
 * in some join states a long press opens a dialog that removes the member on the server and then
 * drops the row.
 */
package com.sec.uskytecsec.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.ActionMemberAdapter;
import com.sec.uskytecsec.domain.ActionUser;
import com.sec.uskytecsec.domain.NearUser;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.ActionUserListParser;
import com.sec.uskytecsec.task.AsyncDataLoader;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.sec.uskytecsec.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	
	protected static final String TAG_MEMBER = "ActionMemberActivity";
	
	private LinearLayout net_wrong_member; // 网络错误

	private ProgressBar pdLoading_member; // 加载进度条
	private XListView mXlistView;

	/**
	 * The rows on screen. This field is reassigned by the cached-database read and by every page-0
	 * response, so whenever the object changes the adapter has to be rebuilt through
	 * REFRESH_MEMBER_ACTION.
	 */
	private ArrayList<ActionUser> list_actionuser;
	private ActionMemberAdapter adapter;

	private int totalpage_school;
	private String size_school;
	private String total_school;
	/**
	 * Holds the "isJoin" extra. In onStart, only a non-null value other than "1" or "2" turns on
	 * long-press removal.
	 */
	private String eventStatus; //判断是否加入了当前活动
	private AlertDialog dialog;
	private String eventId;
	private String eventName;
	private String eventPhoto;
	/**
	 * Holds the "ower" extra. When it equals the logged-in user's id, onStart shows the add-member
	 * button.
	 */
	private String ownerUserId;

	/**
	 * 当前页 号
	 */
	private int currentIndex_member = 0;

	/**
	 * Read once when the activity is built. It is sent with every page request and marks the
	 * user's own row in onItemClick.
	 */
	private String userId = GaldaTiaData.getUserData().getUserId();
	/**
	 * While true, getActMembersData shows the full-screen progress bar. Pull actions set it to
	 * false and nothing sets it back, so after the first pull only the list's own indicators show
	 * progress.
	 */
	private boolean flag = true; // 判断是否为刷新
	public static final int REFRESH_MEMBER_ACTION = 3002;
	public static final int LOADMORE = 3003;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_list);
		setUpView();
		setListeners();
		// Must run after setUpView, because initData passes mXlistView to the adapter and the
		// first request touches pdLoading_member.
		initData();
	}

	private void initData() {
		list_actionuser = new ArrayList<ActionUser>();
		// The activity expects to be launched with extras; if there are none, bun is null and the
		// reads below throw.
		Bundle bun = getIntent().getExtras();
		eventStatus = bun.getString("isJoin");
		// This adapter is created but not attached to the list; the list view gets an adapter only
		// when handleMsg handles REFRESH_MEMBER_ACTION.
		adapter = new ActionMemberAdapter(this, list_actionuser, mXlistView);
		eventId = bun.getString("eventId");
		eventName = bun.getString("eventName");
		eventPhoto = bun.getString("eventPhoto");
		ownerUserId = bun.getString("ower");
		if (list_actionuser != null && list_actionuser.size() != 0) {
			// First request for page 0; flag is still true here, so the progress bar shows.
			getActMembersData(eventId, currentIndex_member + "", userId);
		} else {
			getActMembersData(eventId, currentIndex_member + "", userId);
		}

	}

	private void setListeners() {
		mXlistView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				flag = false;
				// Refreshing always goes back to page 0, whose response replaces the whole list.
				currentIndex_member = 0;
				getActMembersData(eventId, currentIndex_member+"", userId);
			}

			@Override
			public void onLoadMore() {
				flag = false;
				// The index moves forward before the request. If the request fails, onFailure
				// moves it back, so after a failed page 2 the index returns to 1 and the next pull
				// asks for page 2 again.
				currentIndex_member += 1;
				getActMembersData(eventId, currentIndex_member + "", userId);
			}
		});
		mXlistView.setOnItemClickListener(this);
	}

	public void stopRefresh() {
		mXlistView.stopRefresh();
	}

	public void stopLoadMore() {
		mXlistView.stopLoadMore();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onEvent(this, "ID_ACT_MEMBERS");
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each branch hides the right button, and the owner check below decides its final
		// visibility. Only the last branch also enables long-press removal.
		if (eventStatus == null || "2".equals(eventStatus)) {
			mTitlePane.getRightButton().setVisibility(View.GONE);
		} else if ("1".equals(eventStatus)) {
			mTitlePane.getRightButton().setVisibility(View.GONE);
		} else {
			mTitlePane.getRightButton().setVisibility(View.GONE);
			mXlistView.setOnItemLongClickListener(this);
		}
		if (ownerUserId != null && ownerUserId.equals(GaldaTiaData.getUserData().getUserId())){
			mTitlePane.getRightButton().setVisibility(View.VISIBLE);
			mTitlePane.getRightButton().setBackgroundResource(R.drawable.add_member);
			mTitlePane.setRightButtonTextAndListener("", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the event id goes to the add screen.
					Intent intenta = new Intent(ActionMemberActivity.this,AddActionMemberActivity.class);
					intenta.putExtra("eventId", eventId);
					startActivity(intenta);
				}
			});
		} else {
			mTitlePane.getRightButton().setVisibility(View.GONE);
		}
		mTitlePane.setTitle("活动成员列表");
	}

	private void setUpView() {
		mXlistView = (XListView) findViewById(R.id.member_list1);
		mXlistView.setCacheColorHint(0);
		mXlistView.setBackgroundColor(Color.WHITE);
		mXlistView.setDividerHeight(0);
		mXlistView.setPullLoadEnable(true);
		mXlistView.setPullRefreshEnable(true);
		pdLoading_member = (ProgressBar) findViewById(R.id.pd_loading1);
		net_wrong_member = (LinearLayout) findViewById(R.id.net_wrong_member);
		// Loads cached member rows from the local database into list_actionuser, and prints any
		// exception while leaving the list as it was. No message is posted, so the rows appear
		// only when a later REFRESH_MEMBER_ACTION attaches an adapter.
		new AsyncDataLoader(new AsyncDataLoader.Callback() {
			@Override
			public void onStart() {
				try {
					list_actionuser = (ArrayList<ActionUser>) GaldatiaApplication.appDB().findAll(ActionUser.class);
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
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		// A new adapter is needed because list_actionuser may now be a different object from the
		// one the old adapter holds.
		case REFRESH_MEMBER_ACTION:
			pdLoading_member.setVisibility(View.GONE);
			adapter = new ActionMemberAdapter(this, list_actionuser, mXlistView);
			mXlistView.setAdapter(adapter);
			LogUtil.debugI(TAG_MEMBER, list_actionuser.size() + "-------1---------");
			adapter.notifyDataSetChanged();
			break;
		// Appended pages go into the same list object the adapter already holds, so a notify is
		// enough.
		case LOADMORE:
			adapter.notifyDataSetChanged();
			break;
		// 关注状态变化，obj 为 "关注状态,位置"
		case 30001:
			// For example, obj "1,3" sets isAttention to "1" on list index 3. The index is used
			// directly, with no header offset.
			String str = (String) msg.obj;
			String[] isAtten = str.split(",");
			LogUtil.debugI(TAG_MEMBER, "是否关注：" + str);
			int position = Integer.parseInt(isAtten[1]);
			ActionUser user = list_actionuser.get(position);
			user.setIsAttention(isAtten[0]);
			adapter.notifyDataSetChanged();
			break;
		// 重新加载第一页
		case 33335:
			// Reloads page 0 without changing flag.
			currentIndex_member = 0;
			getActMembersData(eventId, currentIndex_member + "", userId);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//因为头部占了位置,所以要-1
		if(position != 0){
			// Position 0 is the list header, so position 3 maps to list index 2.
			ActionUser user = list_actionuser.get(position - 1);
			
			if(userId.equals(user.getUserId())){
				// Tapping your own row opens your own profile screen, with no extras.
				Intent intent = new Intent(this, UserInfoActivity.class);
				startActivity(intent);
			}else{
				// Copies the member's fields into a NearUser for the detail screen. Some names
				// change on the way: course becomes department, signature becomes easyword, and
				// time becomes year.
				NearUser nuser = new NearUser();
				nuser.setClasses(user.getClasses());
				nuser.setDepartment(user.getCourse());
				nuser.setDiscrib(user.getDiscrib());
				nuser.setEasyword(user.getSignature());
				nuser.setHobby(user.getHobby());
				nuser.setIsAttention(user.getIsAttention());
				nuser.setPhoto(user.getPhoto());
				nuser.setSex(user.getSex());
				nuser.setUserId(user.getUserId());
				nuser.setUserName(user.getUserName());
				nuser.setYear(user.getTime());
				nuser.setBgPicture(user.getBgPicture());
				
				Intent intent = new Intent(this, UserDetailActivity.class);
				intent.putExtra("user", nuser);
				// The list index goes as a string, with type "action".
				intent.putExtra("position", (position-1)+"");
				intent.putExtra("type", "action");
				startActivity(intent);
			}
		}
	}

	private void getActMembersData(final String eventId, final String pageIndex, String userId) {
		if (flag) {
			pdLoading_member.setVisibility(View.VISIBLE);
		}
		// Starts from the shared default parameters, then adds the event, page and user.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("eventId", eventId);
		params.put("pageIndex", pageIndex);
		params.put("userId", userId);
		LogUtil.debugI(TAG_MEMBER, "eventId:" + eventId + "pageIndex:" + pageIndex);
		RequestServerData.getActionMemberData(params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pdLoading_member.setVisibility(View.GONE);
				// Page 0 has no previous index to go back to, so only later pages roll
				// currentIndex_member back.
				if (!"0".equals(pageIndex)) {
					currentIndex_member -= 1;
				}
				stopRefresh();
				stopLoadMore();
				Message msg;
				// With rows already held, re-posting the refresh redraws them. With none, the
				// network error view shows instead.
				if (list_actionuser != null && list_actionuser.size() != 0) {
					msg = Message.obtain();
					msg.what = REFRESH_MEMBER_ACTION;
					mHandler.sendMessage(msg);
				} else {
					net_wrong_member.setVisibility(View.VISIBLE);
				}
				// 25 works as the page size: a list shorter than 25 turns pull-up loading off.
				if (list_actionuser.size() < 25) {
					mXlistView.setPullLoadEnable(false);
				} else {
					mXlistView.setPullLoadEnable(true);
				}
			}

			@Override
			public void onSuccess(String t) {
				ActionUserListParser actionUserListParser = new ActionUserListParser();
				try {
					LogUtil.debugI(TAG_MEMBER, "活动成员" + t);
					net_wrong_member.setVisibility(View.GONE);
					// This first parse lets malformed data throw into the catch block before any
					// list state changes; its result is discarded and the data is parsed again
					// below.
					actionUserListParser.parseJSON(t);
					Message msg;
					if ("0".equals(pageIndex)) {
						// The first element of the parser result is this page's member list, and
						// it replaces list_actionuser outright.
						list_actionuser = (ArrayList<ActionUser>) actionUserListParser.parseJSON(t).get(0);
						// On a worker thread this clears the ActionUser table, saves each new row,
						// and then posts REFRESH_MEMBER_ACTION, so the adapter is rebuilt on the
						// handler. The message is posted even if saving fails.
						new Thread() {

							@Override
							public void run() {
								super.run();
								try {
									GaldatiaApplication.appDB().deleteByWhere(ActionUser.class, null);
									for (ActionUser actionuser : list_actionuser) {
										actionuser.save(actionuser);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								Message msg = Message.obtain();
								msg.what = REFRESH_MEMBER_ACTION;
								mHandler.sendMessage(msg);
							}
							
						}.start();
						// For example, 18 rows turns loading more off, while 25 keeps it on.
						if (list_actionuser.size() < 25) {
							mXlistView.setPullLoadEnable(false);
						} else {
							mXlistView.setPullLoadEnable(true);
						}
						stopRefresh();
					} else {
						// Later pages are appended to the existing list object.
						ArrayList<ActionUser> page = (ArrayList<ActionUser>) actionUserListParser.parseJSON(t).get(0);
						list_actionuser.addAll(page);
						msg = Message.obtain();
						msg.what = LOADMORE;
						mHandler.sendMessage(msg);
						// This check uses the size of the page just received, not the total held
						// after appending.
						if (page.size() < 25) {
							mXlistView.setPullLoadEnable(false);
						} else {
							mXlistView.setPullLoadEnable(true);
						}
						stopLoadMore();
					}
				} catch (Exception e) {
					// Reached on a parse or cast failure. The error view shows only when no rows
					// are held, so rows already on screen stay visible.
					e.printStackTrace();
					pdLoading_member.setVisibility(View.GONE);
					stopRefresh();
					stopLoadMore();
					if (list_actionuser == null || list_actionuser.size() == 0) {
						net_wrong_member.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
		LogUtil.debugI(TAG_MEMBER, list_actionuser.size() + "-----" + position);
		// Returning false for the header lets the press go on to normal handling instead of
		// opening the dialog.
		if (position == 0) {
			return false;
		}
		showDeleteDialog(position);
		return true;
	}

	/**
	 * position is the list-view position, header included, so the member is at list index position
	 * - 1.
	 */
	public void showDeleteDialog(final int position) {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.create();
		// 自定义对话框布局
		View view = View.inflate(this, R.layout.dialog_delete_pic, null);
		Button btn_sure = (Button) view.findViewById(R.id.yes);
		TextView title = (TextView) view.findViewById(R.id.title_dl_tv);
		title.setVisibility(View.VISIBLE);
		title.setText("活动踢人");
		btn_sure.setText("删除");
		Button btn_cancel = (Button) view.findViewById(R.id.no);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			// btn_sure的点击监听
			public void onClick(View v) {
				dialog.dismiss();
				// Guards against an empty list before looking up the member to remove.
				if (list_actionuser != null && list_actionuser.size() != 0) {
					String userId = list_actionuser.get(position - 1).getUserId();
					removeActionUsers(eventId, userId, position);
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setView(view, 0, 0, 0, 0);
		// 把对话框show出来
		dialog.show();
	}
	
	/**
	 * Asks the server to remove the member from the event. Response code 0 removes the row and
	 * rebuilds the list, code 1 shows the creator notice, and other codes and failures are only
	 * logged.
	 */
	private void removeActionUsers(String eventId, String userId, final int position) {
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("eventId", eventId);
		params.put("userId", userId);
		LogUtil.debugI(TAG_MEMBER, "删除用户para1:" + eventId + ",para2:" + userId);
		RequestServerData.removeactionUsers(params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG_MEMBER, "" + errorNo + "*删除用户*" + strMsg);
			}

			@Override
			public void onSuccess(String t) {
				LogUtil.debugI(TAG_MEMBER, t);
				try {
					JSONObject jo = new JSONObject(t);
					String code = jo.getString("code");
					LogUtil.debugI(TAG_MEMBER, "删除用户================" + code + "==" + t);
					switch (Integer.parseInt(code)) {
					case 0:
						GaldatiaToast.show(R.drawable.ic_launcher, "该成员", "已经被删除", ActionMemberActivity.this);
						// Uses the same header offset as the dialog, so it removes the row that
						// was long-pressed.
						list_actionuser.remove(position-1);
						Message msg = Message.obtain();
						msg.what = REFRESH_MEMBER_ACTION;
						mHandler.sendMessage(msg);
						break;
					case 1:
						GaldatiaToast.show(R.drawable.ic_launcher, "您是创建人", "不能退出该活动", ActionMemberActivity.this);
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
	 * Public, with a View parameter, so it fits a view click handler. It asks the list view to
	 * start refreshing.
	 */
	public void click(View v){
		mXlistView.startRefresh();
	}
	
}
