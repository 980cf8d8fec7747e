/*
 * Shows one request to join an event, built from Intent extras read in onCreate, and lets the
 * reviewer approve or reject it. init must run before setListener and setData, because both use
 * the view fields that only init looks up. A click on either choice calls checkEvent with status 1
 * or 2, which posts userId, eventId and status to the server. On a "0" code it deletes the stored
 * check news for that user, tells TabNewsActivity to refresh and closes the screen.
 */
package com.sec.uskytecsec.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.News;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.FileUtil;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.SqlTextUtil;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动验证
 * 
 * */
public class EventCheckActivity extends BaseActivity {
	private String userId;
	private String eventId;
	/**
	 * Each is filled in onCreate from the Intent extra under the matching key constant below; a
	 * missing extra leaves the field null.
	 */
	private String eventUrl, eventcontent, eventName, userName, userPhoto, time;
	public static final String TAG = "EventCheckActivity";
	private ImageView event_check_user_IV;
	private TextView event_check_title_TV, event_check_content_TV,
			event_check_time_TV;
	private LinearLayout event_check_agree_LL, event_check_unagree_LL;
	/**
	 * Keys a caller must use when putting extras into the Intent that starts this activity.
	 */
	public static final String EVENTID = "eventId";
	public static final String USERID = "userId";
	public static final String USERNAME = "userName";
	public static final String USERPHOTO = "userPhoto";

	public static final String EVENT_IMAGE = "event_image";
	public static final String EVENT_CONTENT = "event_content";

	public static final String EVENT_NAME = "event_name";

	public static final String EVENT_TIME = "event_time";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uschool_event_check);
		userId = getIntent().getStringExtra(USERID);
		LogUtil.debugI(TAG, "审核的userId是==" + userId);
		eventId = getIntent().getStringExtra(EVENTID);
		eventUrl = getIntent().getStringExtra(EVENT_IMAGE);
		eventcontent = getIntent().getStringExtra(EVENT_CONTENT);
		eventName = getIntent().getStringExtra(EVENT_NAME);
		userName = getIntent().getStringExtra(USERNAME);
		userPhoto = getIntent().getStringExtra(USERPHOTO);
		time = getIntent().getStringExtra(EVENT_TIME);

		LogUtil.debugI(TAG, "userId==" + userId + "   eventId==" + eventId);
		init();
		setListener();
		setData();
	}

	private void setData() {
		event_check_time_TV.setText(time);
		// A missing extra shows up as the text "null" here and in the title, because Java string
		// concatenation renders null that way instead of throwing.
		event_check_content_TV.setText("验证信息:" + eventcontent);
		event_check_title_TV.setText("" + userName + "申请加入" + eventName);
		/**
		 * 异步加载头像
		 * */
		// 显示本地图片，或者默认图片
		String path = ImageUtil.getCacheImgPath()
				+ ImageUtil.md5(userPhoto);
		// The returned bitmap is used directly below; if ImageUtil invokes the callback later, it
		// replaces the background with the bitmap it delivers.
		Bitmap bitmap = ImageUtil.loadImage(path, userPhoto,
				new ImageUtil.ImageCallback() {
					@Override
					public void loadImage(Bitmap bitmap, String path) {
						event_check_user_IV
								.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				});

		// With no bitmap returned, the placeholder image depends on whether FileUtil reports the
		// SD card as available.
		if (bitmap == null) {
			if (FileUtil.getSDCardStatus()) {
				event_check_user_IV
						.setBackgroundResource(R.drawable.myschool_default_pic);
			} else {
				event_check_user_IV.setBackgroundResource(R.drawable.test_test);
			}

		} else {
			event_check_user_IV.setBackgroundDrawable(new BitmapDrawable(
					bitmap));
		}
	}

	private void init() {
		// 左上角 返回按钮
		Button ii_left = (Button) this.findViewById(R.id.ii_title_left);
		ii_left.setText("返回");
		// The back button reports to this activity's onClick, which finishes on ii_title_left.
		ii_left.setOnClickListener(this);
		// 右上角
		Button ii_right = (Button) findViewById(R.id.ii_title_right);
		// INVISIBLE hides the right button but, unlike GONE, keeps its space in the title bar.
		ii_right.setVisibility(View.INVISIBLE);
		// 中间显示的标题
		TextView tv_center = (TextView) findViewById(R.id.ii_title_context);
		tv_center.setText("活动审核");
		// 用户头像
		event_check_user_IV = (ImageView) findViewById(R.id.event_check_user_IV);

		// 申请标题
		event_check_title_TV = (TextView) findViewById(R.id.event_check_title_TV);
		// 申请信息
		event_check_content_TV = (TextView) findViewById(R.id.event_check_content_TV);
		// 时间
		event_check_time_TV = (TextView) findViewById(R.id.event_check_time_TV);
		// 同意按钮
		event_check_agree_LL = (LinearLayout) findViewById(R.id.event_check_agree_LL);
		// 不同意按钮
		event_check_unagree_LL = (LinearLayout) findViewById(R.id.event_check_unagree_LL);
	}

	/**
	 * 方法描述：设置监听事件
	 */
	private void setListener() {
		event_check_agree_LL.setOnClickListener(this);
		event_check_unagree_LL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The agree area maps to status 1 and the disagree area to status 2; any other view id
		// does nothing here beyond the base class handling.
		switch (v.getId()) {

		case R.id.ii_title_left:
			finish();
			break;
		case R.id.event_check_agree_LL:
			checkEvent(1);
			break;
		case R.id.event_check_unagree_LL:
			checkEvent(2);
			break;
		default:
			break;
		}
	}

	private void checkEvent(final int status) {
		showLoadingDialog("正在执行操作……");
		// The default params are built for the applicant's userId, and the puts add the fields
		// this request needs. The "" prefix turns a null id into the string "null" rather than
		// failing.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(userId);
		params.put("userId", "" + userId);
		params.put("eventId", "" + eventId);
		params.put("status", "" + status);
		RequestServerData.checkEvent(params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.debugI(TAG, "审核接口返回的json" + t);
				// Only an answer with code "0" applied the decision. Any other answer, or one that
				// is not JSON, keeps the screen and the stored news, as onFailure does.
				String code = null;
				try {
					// optString returns an empty string when "code" is absent, so a reply without
					// a code is handled as a failure.
					code = new JSONObject(t).optString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!"0".equals(code)) {
					UiUtil.showToast("操作失败");
					cancelLoadingDialog();
					return;
				}
				// Both handled statuses do the same work: delete this user's "check" news rows,
				// ask TabNewsActivity to refresh, then finish and dismiss the loading dialog.
				switch (status) {
				case 1:
					LogUtil.debugI(TAG, "群主同意xxx加入活动后，群主群发给活动成员一条消息");
					// 清除审核消息
					GaldatiaApplication.appDB().deleteByWhere(
							News.class,
							SqlTextUtil.delNewsMsgs(userId,
									"check"));
					MessageHandlerList.sendMessage(TabNewsActivity.class,
							TabNewsActivity.REFRESHVIEW);
					finish();
					cancelLoadingDialog();
					break;
				case 2:
					// 清除审核消息
					GaldatiaApplication.appDB().deleteByWhere(
							News.class,
							SqlTextUtil.delNewsMsgs(userId,
									"check"));
					MessageHandlerList.sendMessage(TabNewsActivity.class,
							TabNewsActivity.REFRESHVIEW);
					finish();
					cancelLoadingDialog();
					break;
				default:
					break;
				}
				// This runs after the switch, so in both handled cases the toast follows the call
				// to finish().
				UiUtil.showToast("成功");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				// errorNo is only logged. The user sees one generic message, and the dialog is
				// dismissed so the screen stays usable for another try.
				LogUtil.debugI(TAG, "服务器返回码:" + errorNo);
				UiUtil.showToast("网络不给力哦");
				cancelLoadingDialog();
			}
		});
	}

}
