/*
 * Shows the profile of the user passed in the Intent extra "user" and lets the signed-in user
 * follow or unfollow them. init reads that user and fills the text fields, the cached head image
 * and the follow button, and it sets followedUserId. onCreate then asks the server for that user's
 * pictures. The network callback stores the parsed list in plist and posts USERPIC_UPDATE, and
 * handleMsg turns plist into thumbnail paths for the grid. The follow button's own label holds the
 * follow state: it decides which request is sent, and the reply handlers rewrite it.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.DetailGridAdapter;
import com.sec.uskytecsec.domain.ActionUser;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.domain.Pictures;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.parser.ActionPicturesParser;
import com.sec.uskytecsec.utility.FileUtil;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.GaldatiaGridView;
import com.sec.uskytecsec.view.GaldatiaToast;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情页
 */
public class ActionUserDetailActivity extends BaseActivity {
	protected static final String TAG_MEMBER = "UserDetailActivity";
	private TextView ii_title_left;
	private TextView ii_title_right;
	private TextView ii_title_context;
	private TextView trends;
	private ImageView head;
	private TextView attention;

	private LinearLayout ll_bottom_co;
	private ActionUser user;
	protected GaldatiaGridView gridview;
	private LinearLayout chat1;
	private TextView year, department, classes, sign, hooby;

	private String followedUserId;
	/**
	 * Id of the signed-in viewer, read once when the activity is built; the viewed user's id goes
	 * in followedUserId.
	 */
	private String userId = GaldaTiaData.getUserData().getUserId();
	protected static final int USERPIC_UPDATE = 3011;
	/**
	 * Written by the picture request's success callback and read in handleMsg after USERPIC_UPDATE
	 * arrives.
	 */
	private ArrayList<Pictures> plist;
	private ActionPicturesParser picparser = new ActionPicturesParser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail);
		// init must run first, because it assigns followedUserId, which the picture request below
		// uses.
		init();
		ArrayList<String> list = new ArrayList<String>();
		// An empty adapter gives the grid something to show until the server's picture list
		// replaces it.
		DetailGridAdapter gridAdapter = new DetailGridAdapter(this, list,
				gridview);
		gridview.setAdapter(gridAdapter);

		// 向服务器请求该用户的图片
		requestManyUserPictures(followedUserId);

	}

	/** 初始化 */
	private void init() {
		ii_title_left = (TextView) findViewById(R.id.ii_title_left);
		ii_title_right = (TextView) findViewById(R.id.ii_title_right);
		ii_title_context = (TextView) findViewById(R.id.ii_title_context);
		trends = (TextView) findViewById(R.id.trends);
		head = (ImageView) findViewById(R.id.head);
		department = (TextView) findViewById(R.id.department);
		year = (TextView) findViewById(R.id.year);
		classes = (TextView) findViewById(R.id.classes);
		sign = (TextView) findViewById(R.id.sign);
		hooby = (TextView) findViewById(R.id.hobby);
		ll_bottom_co = (LinearLayout) findViewById(R.id.ll_bottom_co);
		chat1 = (LinearLayout) findViewById(R.id.chat1);
		attention = (TextView) findViewById(R.id.attention);
		ii_title_left.setText("返回");
		ii_title_right.setVisibility(View.GONE);
		/** gridview切换的控件 */
		gridview = (GaldatiaGridView) findViewById(R.id.gridview_user);

		Intent intent = getIntent();
		// Both loadData and the followedUserId assignment below read this object, so it must be
		// set before either of them.
		user = (ActionUser) intent.getSerializableExtra("user");

		loadData();
		// The follow click listener built in loadData reads followedUserId only when clicked, so
		// assigning it after loadData still works.
		followedUserId = user.getUserId();
		chat1.setOnClickListener(this);
	}

	/** 加载数据 */
	private void loadData() {
		// 加载数据
		ii_title_context.setText(user.getUserName());
		trends.setText(user.getDiscrib());

		// The head image is looked up only in the local cache, in a file named by the MD5 of the
		// photo URL; nothing is downloaded here.
		String filePath = ImageUtil.getCacheImgPath() + File.separator
				+ ImageUtil.md5(user.getPhoto());
		Bitmap bitmap = ImageUtil.getImageFromLocal(filePath);

		// With no cached bitmap, the default picture is shown whether or not an SD card is
		// present.
		if (bitmap == null) {
			if (FileUtil.getSDCardStatus()) {// 判断有没sdcard
				head.setImageResource(R.drawable.myschool_default_pic);
			} else {
				head.setImageResource(R.drawable.myschool_default_pic);
			}
		} else {
			head.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}

		department.setText(user.getCourse());

		year.setText(user.getTime());

		classes.setText(user.getClasses());

		sign.setText(user.getSignature());

		hooby.setText(user.getHobby());

		// An isAttention of "0" means the viewer already follows this user, so the button offers
		// "取消关注"; any other value offers "关注TA".
		if ("0".equals(user.getIsAttention())) {
			ll_bottom_co.setBackgroundResource(R.drawable.disagree_bottom);
			attention.setText("取消关注");
		} else {
			ll_bottom_co.setBackgroundResource(R.drawable.agree_join2);
			attention.setText("关注TA");
		}
		ll_bottom_co.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The label chooses the request: "关注" or "关注TA" sends type "0" (follow), and any
				// other text, i.e. "取消关注", sends type "1" (unfollow).
				if ("关注".equals(attention.getText())
						|| "关注TA".equals(attention.getText())) {
					requestAttention(userId, followedUserId, "0");
					LogUtil.debugI(TAG_MEMBER, "关注" + userId + "||"
							+ followedUserId + "||0");
				} else {
					requestAttention(userId, followedUserId, "1");
					LogUtil.debugI(TAG_MEMBER, "取消关注" + userId + "||"
							+ followedUserId + "||1");
				}

			}
		});
	}

	/**
	 * No view ids are handled here, so the chat1 click set up in init goes only to the base class.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * 获取用户所有图片
	 * 
	 * @param userId
	 */
	private void requestManyUserPictures(String userId) {
		// The shared default parameters get the viewed user's id added, so the server returns that
		// user's pictures.
		final AjaxParams reqParams = GaldaTiaData.getInstance()
				.getDefaultParams();
		reqParams.put("userId", userId);// 添加参数

		RequestServerData.getmanyPictures(reqParams,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {

						LogUtil.debugI(TAG_MEMBER, errorNo + "*请求用户多图片*"
								+ strMsg);

					}

					@Override
					public void onSuccess(String result) {

						LogUtil.debugI(TAG_MEMBER, result);

						try {

							JSONObject json = new JSONObject(result);

							final String code = json.getString("code");
							LogUtil.debugI(TAG_MEMBER, "请求用户多图片"
									+ "================" + code + "==" + result);
							switch (Integer.parseInt(code)) {

							case 0: // 成功

								try {

									// The first element of the parser's result is taken as the
									// list of Pictures.
									plist = (ArrayList<Pictures>) picparser
											.parseJSON(result).get(0);
									// 把得到图片路径list刷新到界面
									if (plist != null) {
										// The grid is not updated inside the callback; the update
										// is posted to mHandler so handleMsg rebuilds it from
										// plist.
										Message msg = Message.obtain();
										msg.what = USERPIC_UPDATE;
										mHandler.sendMessage(msg);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

								break;
							case 1: // 出错

								GaldatiaToast.show(R.drawable.ic_launcher,
										"操作失败", "请检查您的网络", ActionUserDetailActivity.this);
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
	 * 请求关注用户接口
	 * 
	 * @param userId
	 * @param followUserId
	 * @param type
	 */
	private void requestAttention(final String userId,
			final String followUserId, final String type) {

		final AjaxParams reqParams = GaldaTiaData.getInstance()
				.getDefaultParams();
		reqParams.put("userId", userId);
		reqParams.put("followUserId", followUserId);
		reqParams.put("type", type);
		LogUtil.debugI(TAG_MEMBER, userId + "||" + followUserId + "||" + type);
		RequestServerData.followUser(reqParams, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG_MEMBER, errorNo + "*关注状态*"
						+ user.getIsAttention() + strMsg);
				GaldatiaToast.show(R.drawable.ic_launcher, type + "关注失败",
						"请检查您的网络", ActionUserDetailActivity.this);
			}

			@Override
			public void onSuccess(String result) {
				LogUtil.debugI(TAG_MEMBER, result);

				try {
					JSONObject json = new JSONObject(result);
					final String code = json.getString("code");

					LogUtil.debugI(TAG_MEMBER, "关注" + "================" + code);
					switch (Integer.parseInt(code)) {

					// 成功
					case 0:
						// When a follow ("0") succeeds, the label becomes "取消关注", so the next
						// click sends an unfollow. When an unfollow succeeds, the label becomes
						// "关注" on a blue background, so the next click sends a follow.
						if ("0".equals(type)) {
							GaldatiaToast.show(R.drawable.focus, "你已关注了  "
									+ user.getUserName(), "",
									ActionUserDetailActivity.this);

							ContactsInfo info = new ContactsInfo();
							info.setId(userId);
							info.setHeadUrl(user.getPhoto());
							info.setName(user.getUserName());
							info.setDesc(user.getSignature());
							ll_bottom_co
									.setBackgroundResource(R.drawable.disagree_bottom);
							attention.setText("取消关注");

						} else {
							GaldatiaToast.show(R.drawable.cancel_fcous,
									"您已取消关注  " + user.getUserName(), "",
									ActionUserDetailActivity.this);

							ll_bottom_co
									.setBackgroundResource(R.drawable.button_bg_blue);

							attention.setText("关注");
						}
						break;

					// 关注出错
					case 1:
						GaldatiaToast.show(R.drawable.ic_launcher, type
								+ "操作失败", "请检查您的网络", ActionUserDetailActivity.this);
						// A failed follow puts the label back to "关注" so it can be retried. A
						// failed unfollow leaves "取消关注" unchanged.
						if ("0".equals(type)) {
							ll_bottom_co
									.setBackgroundResource(R.drawable.button_bg_blue);
							attention.setText("关注");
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

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case USERPIC_UPDATE:
			ArrayList<String> list = new ArrayList<String>();
			// Each picture becomes its thumbnail path. For example, three Pictures give three
			// strings, and a new adapter built from them replaces the empty one set in onCreate.
			for (int i = 0; i < plist.size(); i++) {
				list.add(plist.get(i).getMiniPath());
			}
			LogUtil.debugI(TAG_MEMBER, list.toString());
			DetailGridAdapter gridAdapter = new DetailGridAdapter(this, list,
					gridview);
			gridview.setAdapter(gridAdapter);
			gridAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

}
