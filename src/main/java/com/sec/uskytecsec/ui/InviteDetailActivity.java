/*
 * Shows an invitation to an event and lets the invited user accept it or dismiss it. onCreate
 * either takes a ready Action from the intent or fetches it by eventId, and in both cases asks the
 * server for the member list and the event's pictures. The async callbacks store their results in
 * fields (actdetail, list_actionuser, plist) and post SHOW_ICON or ACTIONPIC_UPDATE to mHandler,
 * so handleMsg fills the avatar row and the picture grid. Accepting sends a join request with
 * status 1; on success it notifies the service and the school tab through MessageHandlerList and
 * closes the screen.
 */
package com.sec.uskytecsec.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.DetailGridAdapter;
import com.sec.uskytecsec.domain.Action;
import com.sec.uskytecsec.domain.ActionUser;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.domain.Pictures;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.ActionDetailParser;
import com.sec.uskytecsec.parser.ActionPicturesParser;
import com.sec.uskytecsec.parser.ActionUserListParser;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.RemarkService;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.TitlePane;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteDetailActivity extends BaseDetailActivity
{
	protected static final String TAG_ACTION_ACTIVITY = "ActionActivity"; // 类标记

	protected static final int LOAD_DATA = 3011;
	protected static final int SHOW_ICON = 3001;
	protected static final int ACTIONPIC_UPDATE = 3111;// 更新活动详情界面多图片位置
	
	public LinearLayout bottom_agree;// 同意和不同意按钮
	public LinearLayout bottom_disagree;

	private AlertDialog dialog;

	/**
	 * Pictures from the last successful picture request; replaced as a whole on each response and
	 * read by both the grid click listener and ACTIONPIC_UPDATE.
	 */
	private ArrayList<Pictures> plist;// 所以图片集合
	private ArrayList<Pictures> savelist_pics;

	/**
	 * Members from the member request; SHOW_ICON draws at most the first six of them.
	 */
	private ArrayList<ActionUser> list_actionuser;// 存好活动成员头像集合
	private String actionMemberPic;

	/**
	 * Signed-in user's id, read once when the activity object is constructed and sent with the
	 * member and join requests.
	 */
	private String userId = GaldaTiaData.getUserData().getUserId();
	
	private ImageView item1, item2,item3,item4,item5,item6;

	private int PIC_WIDTH = 200;
	private int PIC_HEIGHT = 200;

	private ActionPicturesParser picparser = new ActionPicturesParser();
	/**
	 * The six avatar slots Item1 to Item6 in display order; member i of list_actionuser is drawn
	 * into slot i.
	 */
	private List<ImageView> list = new ArrayList<ImageView>();
	
	private String recId;// 邀请Id
	/**
	 * Only filled from the intent when no Action extra was passed; getActionDetail copies it onto
	 * the fetched Action.
	 */
	private String status;// 活动是否参加，1,0
	private String eventId;
	/**
	 * Comma-joined thumbnail paths and picture ids built in ACTIONPIC_UPDATE, both in plist order.
	 */
	private String miniurls;
	private String actionpids;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_action_detail);
		init();
		// Set up front so that whichever way the screen is closed, the caller receives result code
		// 20.
		setResult(20);
		bottom_agree = (LinearLayout) findViewById(R.id.event_check_agree_LL);
		bottom_disagree = (LinearLayout) findViewById(R.id.event_check_unagree_LL);
		// The avatar views live inside member_list, so they are looked up from it rather than from
		// the activity.
		item1 = (ImageView) member_list.findViewById(R.id.Item1);
		item2 = (ImageView) member_list.findViewById(R.id.Item2);
		item3 = (ImageView) member_list.findViewById(R.id.Item3);
		item4 = (ImageView) member_list.findViewById(R.id.Item4);
		item5 = (ImageView) member_list.findViewById(R.id.Item5);
		item6 = (ImageView) member_list.findViewById(R.id.Item6);
		list.add(item1);
		list.add(item2);
		list.add(item3);
		list.add(item4);
		list.add(item5);
		list.add(item6);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes plist directly because the grid adapter is built from plist
				// in the same order.
				Pictures imgs = plist.get(position);
				imgs.getPiPath();
				if (getNetWorkStates())
				{
					Intent intent = new Intent(InviteDetailActivity.this,PicBrowserActivity.class);

					// Passes every full-size path plus the tapped index so the browser can page
					// through all pictures starting at the tapped one; tapping the third of five
					// sends index 2.
					String[] pics = new String[plist.size()];
					for (int i = 0; i < plist.size(); i++)
					{
						pics[i] = plist.get(i).getPiPath();
					}
					intent.putExtra("pics", pics);
					intent.putExtra("index", position);
					startActivity(intent);

				} else
				{
					GaldatiaToast.show(R.drawable.ic_launcher, "查看大图失败", "请先连接网络",
							InviteDetailActivity.this);
				}
			}
		});
		setListener();// 设置监听
		Intent intent = getIntent();

		// Two entry paths: a ready Action lets the screen fill at once; otherwise the event is
		// fetched by the eventId extra, and status and recId also come from extras.
		actdetail = (Action) intent.getSerializableExtra("action");
		if (actdetail == null)
		{
			eventId = intent.getStringExtra("eventId");
			status = intent.getStringExtra("status");
			recId = intent.getStringExtra("recId");
			getActionDetail(eventId);
		} else
		{
			eventId = actdetail.getEventId();
			loadData(actdetail);
			getActMemberData();
		}

		// Runs on both paths, once eventId is known.
		getManyPictures(eventId);// 获取多张图片

	}
	

	public void setListener()
	{
		member_list.setOnClickListener(this);// 参加活动人数监听
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		switch (view.getId())
		{
		case R.id.ii_title_left:
			finish();
			break;
		case R.id.member_list:
			// Ignored until the event detail exists, because the member screen needs its name,
			// photo and owner.
			if (actdetail == null)
			{
				break;
			}
			Intent intent = new Intent(this, ActionMemberActivity.class);
			intent.putExtra("eventId", eventId);
			intent.putExtra("eventName", actdetail.getName());
			intent.putExtra("isJoin", "2");// 参加成员
			intent.putExtra("eventPhoto", actdetail.getPhoto());// 参加活动图片
			intent.putExtra("ower", actdetail.getUserId());// 参加者要与邀请者做区分
			startActivity(intent);
			break;
		case R.id.event_check_agree_LL:// 同意加入活动消息提示
			// Accepting always sends status 1 with an empty message.
			getJoinActionData(eventId, userId, "", "1");
			break;
		case R.id.event_check_unagree_LL:// 拒绝加入活动消息提示

			// Declining makes no server call; it only asks the service to drop the invitation
			// message for this event, then closes.
			MessageHandlerList.sendMessage(UschoolService.class, UschoolService.DEL_INVIATE_NEWS, eventId);
			finish();
			break;
		}
	}

	/**
	 * 获取活动成员数据
	 */
	private void getActMemberData()
	{
		// Requests the first page (pageIndex 0) of members; SHOW_ICON is posted only for a
		// non-empty list, so an event with no members leaves the avatar row untouched.
		actionMemberPic = "";
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("eventId", eventId);
		params.put("pageIndex", "0");
		params.put("userId", userId);
		RequestServerData.getActionMemberData(params, new AjaxCallBack<String>()
		{
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				LogUtil.debugI(TAG_ACTION_ACTIVITY, errorNo + "*获取到活动成员头像失败*" + strMsg);
				LogUtil.debugI(TAG_ACTION_ACTIVITY, "eventId:" + eventId);
			}

			@Override
			public void onSuccess(String t)
			{
				ActionUserListParser actionUserListParser = new ActionUserListParser();
				try
				{
					// The parser returns a list whose first element is the member list.
					list_actionuser = (ArrayList<ActionUser>) actionUserListParser.parseJSON(t).get(0);// 获取响应数据
					LogUtil.debugI(TAG_ACTION_ACTIVITY, "成功获取到活动成员头像" + t);
					LogUtil.debugI(TAG_ACTION_ACTIVITY, "userid:" + userId);
					if (list_actionuser != null && list_actionuser.size() > 0)
					{
						Message msg = Message.obtain();
						msg.what = SHOW_ICON;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void handleMsg(Message msg)
	{
		super.handleMsg(msg);
		switch (msg.what)
		{
		// 显示活动成员头像
		case SHOW_ICON:
			for (int i = 0; i < list_actionuser.size(); i++)
			{
				// Loops over every member but fills only indexes 0 to 5; with nine members the
				// last three are skipped.
				if (i < 6)// 只显示6（包含6）个成员
				{
					String photo = list_actionuser.get(i).getPhoto();
					ImageView im = list.get(i);
					supperImageLoader.displayImage(photo, im, options);
				}
			}
			break;

		// 更新活动详情界面多图片的列表
		case ACTIONPIC_UPDATE:

			// This local list shadows the ImageView field and holds the thumbnail paths handed to
			// the grid adapter.
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < plist.size(); i++)
			{
				list.add(plist.get(i).getMiniPath());
			}

			if (list != null && list.size() > 0)
			{
				// 将图片路径转换一下
				miniurls = "";
				actionpids = "";
				for (int i = 0; i < list.size(); i++)
				{
					// Every entry except the last gets a trailing comma, so thumbnails a, b, c
					// give "a,b,c"; the ids are joined the same way.
					if (i < (list.size() - 1))
					{

						miniurls = miniurls + list.get(i) + ",";
						actionpids = actionpids + plist.get(i).getPicId() + ",";
					} else
					{
						miniurls = miniurls + list.get(i);
						actionpids = actionpids + plist.get(i).getPicId();
					}
				}
			}
			LogUtil.debugI(TAG_ACTION_ACTIVITY, list.toString());
			// A new adapter is built on every update, so the grid always shows the latest plist.
			DetailGridAdapter adapter = new DetailGridAdapter(this, list, gridview);
			gridview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;
		}
	}
	/**
	 * 加载活动数据
	 */
	private void loadData(Action actdetail)
	{
		String userId = actdetail.getUserId();

		// Prefers the user's remark name for the organizer and falls back to the event's nickname
		// when none is set.
		String pickName = RemarkService.getMarkName(userId);
		if(TextUtils.isEmpty(pickName)){

			pickName = actdetail.getPickName();
		}
		// Names over ten characters are cut to ten plus "...": a 14-character name shows its first
		// 10 characters followed by three dots.
		if (pickName.length() <= 10)
		{
			host1.setText(pickName);
		} else
		{

			String name = pickName.substring(0, 10) + "...";
			host1.setText(name);// 组织者名字

		}

		detail.setText(actdetail.getSummary());// 活动描述
		address.setText(actdetail.getLocation());// 活动开始地点

		// The box is ticked unless needCheck is exactly "0", so null or any other value counts as
		// needing approval.
		flag.setChecked(!"0".equals(actdetail.getNeedCheck()));

		if ("0".equals(actdetail.getNeedCheck()))
		{

			flag.setChecked(false);
		} else
		{

			flag.setChecked(true);
		}

		start_time.setText(actdetail.getStartDate());
		actnum.setText(actdetail.getJoinnum() + "人");
		end_time.setText(actdetail.getEndDate());

		// Agree and disagree get their listeners only here, so they do nothing until the event
		// detail has been shown.
		bottom_agree.setOnClickListener(this);// 同意监听
		bottom_disagree.setOnClickListener(this);// 不同意监听

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// 进行标题和按钮的设置
		mTitlePane = new TitlePane(this);
		mTitlePane.setTitle("活动邀请详情");
		mTitlePane.setLeftButtonTextAndListener("", this);

	}

	/**
	 * 获取多图片活动id
	 * 
	 * @param eventId
	 */
	private void getManyPictures(final String eventId)
	{
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("eventId", eventId);

		LogUtil.debugI(TAG_ACTION_ACTIVITY, "获取多图片活动id,param1：" + eventId);
		RequestServerData.getmanyActionPictures(params, new AjaxCallBack<String>()
		{
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				LogUtil.debugI(TAG_ACTION_ACTIVITY, errorNo + "*y活动详情界面获取多图片y*" + strMsg);
				// On failure it retries by calling itself again as long as the network check
				// passes; only when offline does it stop and show a toast.
				if (getNetWorkStates())
				{
					getManyPictures(eventId);// 递归调用获取多图片方法
				} else
				{
					GaldatiaToast.show(R.drawable.ic_launcher, "获取活动图片失败", "请检查您的网络",
							InviteDetailActivity.this);

				}

			}

			@Override
			public void onSuccess(String t)
			{
				LogUtil.debugI(TAG_ACTION_ACTIVITY, "活动详情界面获取多图片" + t);
				try
				{
					// The first element of the parsed result is the picture list; ACTIONPIC_UPDATE
					// is posted only when a list was obtained.
					ArrayList<Object> obj = picparser.parseJSON(t);
					if (obj != null)
					{
						plist = (ArrayList<Pictures>) obj.get(0);
					}

					if (plist != null)
					{
						Message msg = Message.obtain();
						msg.what = ACTIONPIC_UPDATE;
						mHandler.sendMessage(msg);
					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取活动详情信息---> ActionDetailParser
	 */
	private ActionDetailParser parser;
	private Action actdetail;

	private void getActionDetail(final String eventId)
	{
		showLoadingDialog("加载活动详情");

		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("eventId", eventId);

		LogUtil.debugI(TAG_ACTION_ACTIVITY, "获取活动详情信息---,eventId：" + eventId);
		parser = new ActionDetailParser();
		RequestServerData.getActionDetail(params, new AjaxCallBack<String>()
		{
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{

				LogUtil.debugI(TAG_ACTION_ACTIVITY, errorNo + "*y活动详情界面y*" + strMsg);
				GaldatiaToast.show(R.drawable.ic_launcher, "获取活动详情信息失败---", "请检查您的网络",
						InviteDetailActivity.this);
				// Retries the whole request while the network is up; the dialog is cancelled after
				// the retry starts, and the retry shows it again.
				if (getNetWorkStates())
				{
					getActionDetail(eventId);// 递归调用获取详情的方法
				} else
				{
					GaldatiaToast.show(R.drawable.ic_launcher, "网络状况不佳", "请检查您的网络",
							InviteDetailActivity.this);
				}
				cancelLoadingDialog();

			}

			@Override
			public void onSuccess(String t)
			{
				LogUtil.debugI(TAG_ACTION_ACTIVITY, "获取活动信息---：" + t);
				try
				{
					actdetail = parser.parseJSON(t);
					// The intent's status is attached because the response does not carry it here;
					// member data is requested only after a detail has parsed.
					actdetail.setStatus(status);
					getActMemberData();

				} catch (Exception e)
				{
					e.printStackTrace();
				}

				// This runs outside the try, but only fills the screen when a detail was parsed.
				if (actdetail != null)
				{
					loadData(actdetail);
				}
				cancelLoadingDialog();

			}
		});
	}

	/**
	 * 加入活动
	 * 
	 * @param eventId
	 * @param userId
	 * @param content
	 */
	private void getJoinActionData(final String eventId, final String userId, final String content,
			final String status)
	{
		showLoadingDialog("正在发送参加活动信息");

		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("eventId", eventId);
		params.put("userId", userId);
		params.put("content", content);
		params.put("status", status);

		LogUtil.debugI(TAG_ACTION_ACTIVITY, "*y加入活动y*" + "eventId:" + eventId + ",userId:" + userId + ",content:"
				+ content);
		RequestServerData.getJoinData(params, new AjaxCallBack<String>()
		{
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				LogUtil.debugI(TAG_ACTION_ACTIVITY, errorNo + "*y加入活动y*" + strMsg);
				cancelLoadingDialog();
				GaldatiaToast.show(R.drawable.ic_launcher, "操作失败", "请检查您的网络", InviteDetailActivity.this);
			}

			@Override
			public void onSuccess(String t)
			{
				LogUtil.debugI(TAG_ACTION_ACTIVITY, "加入活动" + t);
				try
				{
					JSONObject jsonObject = new JSONObject(t);
					String obj = jsonObject.getString("code");
					// Code 1 means the server is busy and keeps the screen open for another tap;
					// any other code is treated as success.
					switch (Integer.parseInt(obj))
					{
					case 1:
						GaldatiaToast.show(R.drawable.ic_launcher, "服务器繁忙", "请再次点击重试",
								InviteDetailActivity.this);
						cancelLoadingDialog();
						break;
					default:// 申请成功

						if ("1".equals(status))
						{
							// Carries "1," plus the position extra supplied by the opener; for
							// example, position 4 gives "1,4".
							String pos = "1," + getIntent().getStringExtra("position");
							LogUtil.debugI(TAG_ACTION_ACTIVITY, pos);
							// Only the id is set, so the save-contacts message tells the service
							// which event was joined.
							ContactsInfo contactsInfo = new ContactsInfo();
							contactsInfo.setId(InviteDetailActivity.this.eventId);
							// 发送广播接收队列
							MessageHandlerList.sendMessage(UschoolService.class, UschoolService.SAVE_EVENTS_CONTACTSINFO, contactsInfo);
							MessageHandlerList.sendMessage(TabSchoolActivity.class, 30031, pos);
							MessageHandlerList.sendMessage(TabSchoolActivity.class, 30052);
							MessageHandlerList.sendMessage(UschoolService.class, UschoolService.UPDATE_GROUP_LIST);
							GaldatiaToast.show(R.drawable.ic_launcher, "恭喜您", "成功加入活动", InviteDetailActivity.this);
							MessageHandlerList.sendMessage(UschoolService.class, UschoolService.DEL_INVIATE_NEWS,
									InviteDetailActivity.this.eventId);
						} else if ("2".equals(status))
						{
							GaldatiaToast.show(R.drawable.ic_launcher, "很遗憾", "您拒绝加入该活动", InviteDetailActivity.this);
						}
						// Both success branches close the dialog and the screen.
						cancelLoadingDialog();
						finish();
						break;
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					cancelLoadingDialog();
					GaldatiaToast.show(R.drawable.ic_launcher, "操作失败", "请再次点击重试", InviteDetailActivity.this);
				}
			}
		});
	}
}
