/*
 * Shows the contacts tab as a pull-to-refresh list built from the local contacts table, grouped by
 * contact type 1 to 6. Each group after the first is preceded by a header row of type 100, and the
 * first row is always a fixed header. Refreshes go out through ContactsUtil.requestConstactsInfo.
 * handleMsg reacts to numbered messages by requesting a refresh, rebuilding the list from the
 * database, or redrawing it. Tapping a row opens a group info, event or user detail screen, chosen
 * by the row's type.
 */
package com.sec.uskytecsec.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.adapter.ContactsAdapter;
import com.sec.uskytecsec.domain.ContactsEnum;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.domain.NearUser;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.ContactsCRUD;
import com.sec.uskytecsec.utility.ContactsUtil;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.view.PullToRefreshBase;
import com.sec.uskytecsec.view.PullToRefreshListView;
import com.jalsalor.http.core.AsyncTask;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class TabContactsActivity extends BaseActivity {

	/**
	 * Backing list shared with the adapter; list position p maps to index p-1 here, so its order
	 * must match what the adapter shows.
	 */
	List<ContactsInfo> mCInfosServer = new LinkedList<ContactsInfo>();

	ContactsAdapter mContactsAdapter;
	PullToRefreshListView mPullListView;
	ListView lvContacts;
	private Thread mThread;
	Context mContext;
	private RelativeLayout rlErrorShow;
	private ProgressBar pdLoading;

	/**
	 * Set to true elsewhere to force one refresh on the next onResume; onResume clears it so the
	 * refresh happens once.
	 */
	public static boolean flag=false;
	boolean classIsNull = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.contacts_view);
		mContext = this;
		
		setUpView();

		mContactsAdapter = new ContactsAdapter(this);
		mContactsAdapter.setmImageFetcher(superImageFetcher);
		mContactsAdapter.setLvContacts(lvContacts);
		
		// While ContactsUtil reports a load in progress, only loading() runs and nothing is read
		// from the database on this path.
		if (!ContactsUtil.isLoading()) {
			loadData();
		} else {
			loading();
		}
	}

	/**
	 * Counts rows first, but both branches reload from the database. Any exception, such as a
	 * failed query, is swallowed and leaves mCInfosServer as it was.
	 */
	private void loadData() {
		try {
			int count = GaldatiaApplication
					.appDB()
					.findCountBySQL(
							"select count(id) from contacts_info_new");

			if (count > 0) {
				loadDataFromDB();
			} else {
				loadDataFromDB();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Synchronized because it clears and refills the shared list; two interleaved rebuilds would
	 * mix rows and headers.
	 */
	private synchronized void loadDataFromDB() {
		
		mCInfosServer.clear();
		if(GaldatiaApplication.appDB()==null){
			mCInfosServer.add(new ContactsInfo("", "校园号", "", "","",100, "","","",""));
		}
		List<ContactsInfo> grade = GaldatiaApplication.appDB().findAllByWhere(
				ContactsInfo.class, "type=1");
		String gender = "";
		// The first header is added whether or not any type 1 rows exist, so index 0 is always a
		// header row.
		mCInfosServer.add(new ContactsInfo("", "校园号", "", "","",100, "","","",""));
		
		// Each row is copied field by field into a new ContactsInfo, so the list holds its own
		// objects rather than the database results.
		if (grade.size() > 0) {
			for (ContactsInfo info : grade) {
				String name = info.getName();
				String gd = info.getGrade();
				String headUrl = info.getHeadUrl();
				String info_id = info.getInfo_id();
				String desc = info.getDesc();
				int type = info.getType();
				gender = info.getGender();
				String bgPicture = info.getBgPicture();
				String school = info.getSchool();
				String birthday = info.getBirthdayDay();
				String identity = info.getIdentity();
				ContactsInfo gInfo = new ContactsInfo(info_id, name, headUrl,
						gd, desc, type, gender, bgPicture,birthday, school, identity);
				mCInfosServer.add(gInfo);
			}

		}
		List<ContactsInfo> course = GaldatiaApplication.appDB()
				.findAllByWhere(ContactsInfo.class, "type=2");
		if (course.size() > 0) {
			// Headers for types 2 to 6 are added only when that type has rows. Example: no courses
			// and one activity gives [fixed header, type 1 rows..., activity header, activity].
			mCInfosServer.add(new ContactsInfo("", "课程", "", "","",100, "","","",""));
			for (ContactsInfo info : course) {
				gender = info.getGender();
				String name = info.getName();
				String gd = info.getGrade();
				String headUrl = info.getHeadUrl();
				String info_id = info.getInfo_id();
				String desc = info.getDesc();
				int type = info.getType();
				String bgPicture = info.getBgPicture();
				String school = info.getSchool();
				String birthday = info.getBirthdayDay();
				String identity = info.getIdentity();
				ContactsInfo gInfo = new ContactsInfo(info_id, name, headUrl,
						gd, desc, type, gender, bgPicture,birthday, school, identity);
				
				mCInfosServer.add(gInfo);
			}
		}
		
		List<ContactsInfo> act = GaldatiaApplication.appDB()
				.findAllByWhere(ContactsInfo.class, "type=3");
		if (act.size() > 0) {
			mCInfosServer.add(new ContactsInfo("", "活动", "", "","",100, "","","",""));
			for (ContactsInfo info : act) {
				gender = info.getGender();
				String name = info.getName();
				String gd = info.getGrade();
				String headUrl = info.getHeadUrl();
				String info_id = info.getInfo_id();
				String desc = info.getDesc();
				int type = info.getType();
				String bgPicture = info.getBgPicture();
				String school = info.getSchool();
				String birthday = info.getBirthdayDay();
				String identity = info.getIdentity();
				
				ContactsInfo gInfo = new ContactsInfo(info_id, name, headUrl,
						gd, desc, type, gender, bgPicture,birthday, school, identity);
				mCInfosServer.add(gInfo);
			}
		}
		
		//好友
		List<ContactsInfo> friend = GaldatiaApplication.appDB()
				.findAllByWhere(ContactsInfo.class, "type=4");
		if (friend.size() > 0) {
			mCInfosServer.add(new ContactsInfo("", "好友", "", "","",100, "","","",""));
			for (ContactsInfo info : friend) {
				String name = info.getName();
				String gd = info.getGrade();
				String headUrl = info.getHeadUrl();
				String info_id = info.getInfo_id();
				String desc = info.getDesc();
				int type = info.getType();
				gender = info.getGender();
				String bgPicture = info.getBgPicture();
				String school = info.getSchool();
				String birthday = info.getBirthdayDay();
				String identity = info.getIdentity();
				
				ContactsInfo gInfo = new ContactsInfo(info_id, name, headUrl,
						gd, desc, type, gender, bgPicture,birthday, school, identity);
				mCInfosServer.add(gInfo);
			}
		}
		
		
		//粉丝
		List<ContactsInfo> fans = GaldatiaApplication.appDB()
				.findAllByWhere(ContactsInfo.class, "type=5");
		if (fans.size() > 0) {
			mCInfosServer.add(new ContactsInfo("", "粉丝", "", "","",100, "","","",""));
			for (ContactsInfo info : fans) {
				String name = info.getName();
				String gd = info.getGrade();
				String headUrl = info.getHeadUrl();
				String info_id = info.getInfo_id();
				String desc = info.getDesc();
				int type = info.getType();
				gender = info.getGender();
				String bgPicture = info.getBgPicture();
				String school = info.getSchool();
				String birthday = info.getBirthdayDay();
				String identity = info.getIdentity();
				
				ContactsInfo gInfo = new ContactsInfo(info_id, name, headUrl,
						gd, desc, type, gender, bgPicture,birthday, school, identity);
				mCInfosServer.add(gInfo);
			}
		}
		
		//关注
		List<ContactsInfo> att = GaldatiaApplication.appDB()
				.findAllByWhere(ContactsInfo.class, "type=6");
		if (att.size() > 0) {
			mCInfosServer.add(new ContactsInfo("", "关注", "", "","",100, "","","",""));
			for (ContactsInfo info : att) {
				String name = info.getName();
				String gd = info.getGrade();
				String headUrl = info.getHeadUrl();
				String info_id = info.getInfo_id();
				String desc = info.getDesc();
				int type = info.getType();
				gender = info.getGender();
				String bgPicture = info.getBgPicture();
				String school = info.getSchool();
				String birthday = info.getBirthdayDay();
				String identity = info.getIdentity();
				
				ContactsInfo gInfo = new ContactsInfo(info_id, name, headUrl,
						gd, desc, type, gender, bgPicture,birthday, school, identity);
				mCInfosServer.add(gInfo);
			}
		}
		
		// Binds the rebuilt list, redraws it and ends the pull-to-refresh animation, so a refresh
		// started by a pull or by setRefreshing completes here.
		mContactsAdapter.setContactsInfo(mCInfosServer);
		lvContacts.setAdapter(mContactsAdapter);
		unLoading();
		mContactsAdapter.notifyDataSetChanged();
		mPullListView.onRefreshComplete();
	}

	private void setUpView() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_contacts_contacts_view);
		lvContacts = mPullListView.getRefreshableView();
		rlErrorShow = (RelativeLayout) findViewById(R.id.rl_error_show_contact_tab);
		pdLoading = (ProgressBar) findViewById(R.id.pd_loading);
		lvContacts.setDivider(getResources().getDrawable(R.color.contacts_divider));
		lvContacts.setDividerHeight(1);
		// A pull only sends the request; the list is rebuilt when a later message reaches
		// handleMsg.
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						ContactsUtil.requestConstactsInfo();
					}
				});

		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Example: with one type 1 row the list is [header, g1, ...], and tapping position
				// 2 reads index 1, which is g1. Header rows have type 100, match no branch below,
				// and so do nothing.
				if(position!=0){
					ContactsInfo contactsInfos = mCInfosServer.get(position-1);//列表头占了位置0
					if (contactsInfos.getType() == 1) {
						Intent intentGroup = new Intent(mContext,ContactsInfoActivity.class);
						intentGroup.putExtra("chatName", contactsInfos.getName());
						intentGroup.putExtra("type", contactsInfos.getType()+"");
						intentGroup.putExtra("id", contactsInfos.getInfo_id()+"");
						mContext.startActivity(intentGroup);
					}else if(contactsInfos.getType() == 3 ){//进入活动
						Intent intent = new Intent(mContext, ActionActivity.class);
						intent.putExtra("eventId", contactsInfos.getInfo_id());
						mContext.startActivity(intent);
					}else if(contactsInfos.getType() > 3 && contactsInfos.getType() <= 6){
						NearUser user = new NearUser();
						user.setUserId(contactsInfos.getInfo_id());
						user.setEasyword(contactsInfos.getDesc());
						user.setUserName(contactsInfos.getName());
						user.setPhoto(contactsInfos.getHeadUrl());
						user.setBgPicture(contactsInfos.getBgPicture());
						String isAttention = "1";

						// Types 4 and 6 get "0". Type 5 gets "0" only if the same info_id also
						// exists as a type 4 row; otherwise it keeps "1".
						if(contactsInfos.getType() == 5){
							//看此用户是否也在好友列表里
							String infoId = String.valueOf(contactsInfos.getInfo_id()).replace("'", "''");
							List<ContactsInfo> contacts = GaldatiaApplication.appDB().findAllByWhere(ContactsInfo.class, "info_id='"+infoId+"' and type=4");
							if(contacts.size() > 0){
								isAttention = "0";
							}else{
								isAttention = "1";
							}
						}else if(contactsInfos.getType() == 4){
							isAttention = "0";
						}else if(contactsInfos.getType() == 6){
							isAttention = "0";
						}
						user.setIsAttention(isAttention);
						Intent intent = new Intent(mContext, UserDetailActivity.class);
						Bundle bundle = new Bundle();
						StaticValues.preActivity = "TabContactsActivity";
						bundle.putBundle("bd", bundle);
						intent.putExtra("user",user);
						mContext.startActivity(intent);
					}
				}
				
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs on every start, so the title bar is set up again each time the tab becomes visible;
		// the right button opens AddFriendActivity.
		mTitlePane.setTitle("通讯录");
		mTitlePane.getLeftButton().setVisibility(View.GONE);
		 mTitlePane.getRightButton().setHeight(20);
		 mTitlePane.getRightButton().setWidth(20);
		 mTitlePane.getRightButton().setBackgroundDrawable(getResources().getDrawable(R.drawable.s_addfriend));
		mTitlePane.setRightButtonTextAndListener("", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TabContactsActivity.this, AddFriendActivity.class);
				startActivity(intent);
			}
		});

		 
	}
	@Override
	public void onResume() {
		super.onResume();
		//刷新数据
		if(flag)
		{
			// Shows the refresh indicator before sending the request; loadDataFromDB ends it
			// through onRefreshComplete.
			mPullListView.setRefreshing(true);
			ContactsUtil.requestConstactsInfo();
			flag=false;
		}
	}

	public void loading() {
	}

	public void unLoading() {
	}

	@Override
	protected void handleMsg(Message msg) {

		super.handleMsg(msg);
		switch (msg.what) {
		// 1110046 sends a refresh request without showing the refresh indicator, while 1110019
		// shows it first.
		case 1110046:
			ContactsUtil.requestConstactsInfo();
			break;
		case 10006:
			loadData();
			break;
		// 10006 goes through loadData, which swallows exceptions; 10003 calls loadDataFromDB
		// directly, so its exceptions are not caught here.
		case 10003://从数据库找数据
			loadDataFromDB();
			break;
		// Rebinds the current list without reading the database and without calling
		// onRefreshComplete.
		case 10008:
			mContactsAdapter.setContactsInfo(mCInfosServer);
			lvContacts.setAdapter(mContactsAdapter);
			unLoading();
			mContactsAdapter.notifyDataSetChanged();
			break;
		case 1110019:
			mPullListView.setRefreshing(true);
			ContactsUtil.requestConstactsInfo();
			break;
		case 10017:
			// The background task fetches active data and then posts 10006, so the list is rebuilt
			// on the handler after the fetch ends.
			AsyncTask<Void, Void, Void> aTask = new AsyncTask<Void, Void, Void>(){
				@Override
				protected Void doInBackground(Void... arg0) {
					ContactsUtil.requestActive();
					MessageHandlerList.sendMessage(TabContactsActivity.class, 10006);
					return null;
				}
			};
			aTask.execute();
			// 继续执行下一分支
		case 10025:
			mContactsAdapter.notifyDataSetChanged();
			break;
		case 11001:
			Log.i("prirotec", "3 not finish");
		default:
			break;
		}
	}
	
	/**
	 * Does the same work as message 10017, but on a plain thread: fetch, then post 10006 so
	 * loadData runs through handleMsg.
	 */
	public void click(View v) {
		Thread mThread = new Thread() {

			@Override
			public void run() {
				
				ContactsUtil.requestActive();
				MessageHandlerList.sendMessage(TabContactsActivity.class, 10006);
			}
		};
		mThread.start();

	}

	public void click2(View v) {
		ContactsInfo contactsInfo = new ContactsInfo(
				"198a4e491857411681922a4cb0925644", "tfaest",
				"http://www.touxiang.com/Data/Image/Articles/2013-08-16/1959657399.jpg",
				"这就是一ds个测试", "0");
		ContactsCRUD.saveDataToContacts(ContactsEnum.FLOWERS_ADD, contactsInfo);

	}

	/**
	 * A first back press shows a toast and records the time; a second press within 2000 ms tells
	 * UschoolService to destroy its map and finishes. Example: presses at 10000 and 11500 ms exit,
	 * while 10000 and 13000 ms show the toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					UiUtil.showToast("再按一次退出程序");
					mExitTime = System.currentTimeMillis();
				} else {
					MessageHandlerList.sendMessage(UschoolService.class,
							UschoolService.DESTROY_MAP);
					this.finish();
				}
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
	}

	/**
	 * Only toggles the error layout's visibility; no code shown in this file calls it or
	 * dismisError.
	 */
	public void showError() {
		rlErrorShow.setVisibility(View.VISIBLE);
	}

	public void dismisError() {
		rlErrorShow.setVisibility(View.GONE);
	}
	
	/**
	 * Asks ConversationActivity, through MessageHandlerList, to handle its SQURE_BUBBLE_TAB4
	 * message.
	 */
	public void AddPoint(View v){
		MessageHandlerList.sendMessage(ConversationActivity.class, ConversationActivity.SQURE_BUBBLE_TAB4);
	}

}
