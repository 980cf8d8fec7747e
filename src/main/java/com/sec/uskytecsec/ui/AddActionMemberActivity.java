/*
 * Shows a paged, pull-to-refresh list of friends for the event named in the intent, lets the user
 * tick entries, and sends the ticked user ids to the server as an invitation. requestFriends
 * fetches a page. Its callback either replaces savelist_school (page 0) or appends to it, then
 * posts a message that handleMsg turns into an adapter rebuild or a change notice. Item clicks
 * flip each entry's check flag and mirror it in list_friends, which the title-bar confirm button
 * joins into one string for inviteFriends. currentIndex is the shared page cursor: refresh resets
 * it, load-more advances it and a failed request steps it back.
 */
package com.sec.uskytecsec.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lidroid.xutils.util.LogUtils;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.InviteFriendsAdapter;
import com.sec.uskytecsec.domain.InviteFriends;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.InviteFriendsParser;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.sec.uskytecsec.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddActionMemberActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Handled in handleMsg to bind a new adapter once page 0 has replaced savelist_school.
	 */
	protected static final int FRIENDS_UPDATE = 33334;
	/**
	 * Sent to ActionMemberActivity after a successful invitation so that screen can reload its
	 * members.
	 */
	public static final int UPDATE_MEMEBERLIST = 33335;
	public static final int LOADMORE_MEMEBERLIST = 33336;
	protected static final String TAG = "InviteFriendsActivity";
	/**
	 * Backing rows for the adapter; each entry's isCheck string ("true"/"false") holds its
	 * selection state.
	 */
	private ArrayList<InviteFriends> savelist_school;
	private XListView mXListView;
	private ProgressBar pd_loading;
	private String total;
	/**
	 * Zero-based page cursor sent as pageIndex; 0 means the response replaces the list instead of
	 * extending it.
	 */
	private int currentIndex = 0;
	private int totalpage;
	private InviteFriendsAdapter adapter;
	private LinearLayout net_wrong_member;
	/**
	 * The success handler compares page sizes against the literal 25, so this value and that
	 * literal must change together.
	 */
	private String pageSize = "25";
	private CheckBox addUser;
	private AlertDialog dialog;
	/**
	 * User ids of checked rows, in click order; kept in step with the isCheck flags by
	 * onItemClick.
	 */
	private ArrayList<String> list_friends = new ArrayList<String>();
	private int currentIndex_member = 0;
	private String eventId;
	private String userId = GaldaTiaData.getUserData().getUserId();
	private InviteFriends inviteinfo; 
	private String inviteflag;
	private InviteFriendsParser parser = new InviteFriendsParser();
	/**
	 * True only until the first pull gesture, so the standalone progress bar shows for the initial
	 * load and the list's own pull indicators cover later loads.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_list);

		eventId = getIntent().getStringExtra("eventId");
		setUpView();
		setListeners();

		// Both branches build the adapter and request page 0; the adapter reaches the list only
		// when FRIENDS_UPDATE is handled.
		if (null != savelist_school && 0 != savelist_school.size()) {

			LogUtil.debugI(TAG, "先展示本地数据");
			adapter = new InviteFriendsAdapter(this, savelist_school, mXListView);

			requestFriends(eventId, currentIndex + "", pageSize + "");
		} else {
			LogUtil.debugI(TAG, "本地数据为空");
			adapter = new InviteFriendsAdapter(this, savelist_school, mXListView);
			requestFriends(eventId, currentIndex + "", pageSize + "");

		}
	}

	private void setUpView() {
		net_wrong_member = (LinearLayout) findViewById(R.id.net_wrong_member);
		mXListView = (XListView) findViewById(R.id.member_list1);
		mXListView.setDividerHeight(0);
		pd_loading = (ProgressBar) findViewById(R.id.pd_loading1);
		mXListView.setCacheColorHint(0);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		mXListView.setBackgroundColor(Color.WHITE);
	}

	private void setListeners() {
		mXListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// Clears the selection and resets the cursor to 0, so the response replaces the
				// rows rather than appending.
				flag = false;
				list_friends.clear();
				currentIndex = 0;
				requestFriends(eventId, currentIndex + "", pageSize + "");

			}

			@Override
			public void onLoadMore() {

				flag = false;
				// The cursor advances before the request; onFailure steps it back so the next pull
				// asks for the same page again.
				currentIndex = currentIndex + 1;

				requestFriends(eventId, currentIndex + "", pageSize + "");

			}
		});
		mXListView.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("邀请好友");
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTitlePane.setRightButtonTextAndListener("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(AddActionMemberActivity.this, "ID_ACT_INVITING");
				// Joins ids with commas and no trailing comma: ids "7", "9", "12" give "7,9,12",
				// because the last index skips the separator.
				String fids = "";
				if (null != list_friends && list_friends.size() > 0) {
					for (int i = 0; i < list_friends.size(); i++) {
						if (i < list_friends.size() - 1) {

							fids = fids + list_friends.get(i) + ",";
						} else {
							fids = fids + list_friends.get(i);
						}

					}

					inviteFriends(userId, eventId, fids);

				} else {
					// With nothing selected, no request is made.
					UiUtil.showToast("没有邀请任何人");
				}

			}

		});
	}

	@Override
	protected void handleMsg(Message msg) {

		super.handleMsg(msg);
		switch (msg.what) {
		case FRIENDS_UPDATE:
			// A new adapter is bound here because page 0 assigned a new list object to
			// savelist_school.
			adapter = new InviteFriendsAdapter(this, savelist_school, mXListView);
			mXListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;
		case LOADMORE_MEMEBERLIST:
			// Later pages were appended in place with addAll, so a change notice on the existing
			// adapter is enough.
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils.i(position + "");
		addUser = (CheckBox) view.findViewById(R.id.invitefriends);
		// position 0 is the list header
		inviteinfo = savelist_school.get(position - 1);
		inviteflag = inviteinfo.getIsCheck();
		LogUtil.debugI(TAG, "inviteinfo.getGrade()的值：" + inviteflag);
		// Toggles the row: a checked entry drops its id from list_friends, and an unchecked one
		// adds it. Because the flag gates both paths, each id is present at most once.
		if ("true".equals(inviteflag)) {
			inviteflag = "false";
			list_friends.remove(inviteinfo.getUserId());

		} else {
			inviteflag = "true";
			list_friends.add(inviteinfo.getUserId());
			LogUtil.debugI(TAG, "true::::" + inviteinfo.getUserId());
		}
		// Writes the flipped flag back to the entry so the redraw shows the new checkbox state.
		inviteinfo.setIsCheck(inviteflag);
		adapter.notifyDataSetChanged();
	}

	private void inviteFriends(String userId, String eventId, String friendIds) {
		showLoadingDialog("正在邀请中...");
		// The server-specific fields are added on top of the shared default parameters.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("userId", userId);
		params.put("eventId", eventId);
		params.put("friendIds", friendIds);

		LogUtil.debugI(TAG, "邀请好友的参数--" + "用户id：" + userId + "，活动Id：" + eventId + "，被邀请的好友id：" + friendIds);
		RequestServerData.invitefriends(params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, "" + errorNo + "*y邀请好友y*" + strMsg);
				cancelLoadingDialog();
			}

			@Override
			public void onSuccess(String t) {

				LogUtil.debugI(TAG, "邀请活动成员：" + t);
				try {
					String code = new JSONObject(t).getString("code");
					// Code 0 shows success, reloads the member list and posts the close message;
					// code 1 shows a failure toast; any other code only dismisses the dialog.
					switch (Integer.parseInt(code)) {
					case 0:
						GaldatiaToast.show(R.drawable.ic_launcher, "恭喜您", "邀请成功", AddActionMemberActivity.this);
						MessageHandlerList.sendMessage(ActionMemberActivity.class, UPDATE_MEMEBERLIST);
						finishCreateActivities();
						break;
					case 1:
						GaldatiaToast.show(R.drawable.ic_launcher, "操作失败", "请检查您的网络", AddActionMemberActivity.this);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Reached after both switch outcomes and after a JSONException, so the loading
				// dialog is always closed on a response.
				cancelLoadingDialog();
			}
		});
	}

	/**
	 * "Continue" only dismisses the dialog and keeps the screen open; "later" also finishes the
	 * activity.
	 */
	public void showInviteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.create();
		View view = View.inflate(this, R.layout.dialog_add_pic, null);
		Button btn_sure = (Button) view.findViewById(R.id.yes);
		Button btn_cancel = (Button) view.findViewById(R.id.no);

		btn_sure.setText("邀请成功,继续邀请");
		btn_cancel.setText("以后再说");

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				finish();
			}
		});
		// Zero insets let the inflated layout fill the dialog.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	private void requestFriends(String eventId, String pageIndex, String pageSize) {
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("eventId", eventId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);

		LogUtil.debugI(TAG, "邀请好友的参数：" + eventId + "；pageIndex：" + pageIndex + "；pageSize：" + pageSize);
		Integer.parseInt(pageIndex);
		if (flag) {
			pd_loading.setVisibility(View.VISIBLE);
		}
		RequestServerData.requestFriends(params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd_loading.setVisibility(View.GONE);
				LogUtil.debugI(TAG, "" + errorNo + "*y获取邀请好友的展示数据y*" + strMsg);
				// Undoes the load-more increment; the cursor never drops below 0.
				if (currentIndex > 0) {
					currentIndex = currentIndex - 1;
				}
				stopRefresh();
				stopLoadMore();

			}

			@Override
			public void onSuccess(String t) {
				pd_loading.setVisibility(View.GONE);
				LogUtil.debugI(TAG, "获取邀请好友的展示数据：" + t);
				try {
					List<Object> olist = parser.parseJSON(t);
					if (null == olist) {
						GaldatiaToast.show(R.drawable.ic_launcher, "操作失败", "请检查您的网络", AddActionMemberActivity.this);
					} else {
						// The parser returns the rows at index 0 and the total as a string at
						// index 1. A total of "0" only shows a toast, and the page is still
						// processed.
						total = (String) olist.get(1);
						if ("0".equals(total)) {
							GaldatiaToast.show(R.drawable.ic_launcher, "你暂时没有好友", "可以邀请哦", AddActionMemberActivity.this);
						}
						if (currentIndex == 0) {
							savelist_school = (ArrayList<InviteFriends>) olist.get(0);
							Message msg = Message.obtain();
							msg.what = FRIENDS_UPDATE;
							mHandler.sendMessage(msg);

							// A short page means no more data: 24 rows disable load-more, and 25
							// rows keep it enabled.
							if (savelist_school.size() < 25) {
								mXListView.setPullLoadEnable(false);
							} else {
								mXListView.setPullLoadEnable(true);
							}
							stopRefresh();
						} else {
							ArrayList<InviteFriends> page = (ArrayList<InviteFriends>) olist.get(0);
							savelist_school.addAll(page);
							Message msg = Message.obtain();
							msg.what = LOADMORE_MEMEBERLIST;
							mHandler.sendMessage(msg);
							if (page.size() < 25) {
								mXListView.setPullLoadEnable(false);
							} else {
								mXListView.setPullLoadEnable(true);
								stopLoadMore();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd_loading.setVisibility(View.GONE);
				}
			}
		});
	}

	public void stopRefresh() {
		mXListView.stopRefresh();
	}

	public void stopLoadMore() {
		mXListView.stopLoadMore();
	}

	/**
	 * Posts code 11000 to both the edit screen and this screen through MessageHandlerList after a
	 * successful invitation.
	 */
	public void finishCreateActivities() {
		MessageHandlerList.sendMessage(ActionMemberEditActivity.class, 11000);
		MessageHandlerList.sendMessage(AddActionMemberActivity.class, 11000);
	}
}
