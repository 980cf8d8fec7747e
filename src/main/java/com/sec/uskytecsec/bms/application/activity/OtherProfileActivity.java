/*
 * Shows another user's profile and lets the viewer like them, follow them, chat with them, or open
 * their photos and class posts. Each onResume sends two separate requests. The first returns
 * viewer-relative details (like state, like count, follow relation, photo) into userDetail. The
 * second returns the profile (department, signature, hometown) into userProfile. Clicks are
 * refused until userDetail has arrived. Follow replies update relationType and the button text.
 * Like replies request the details again. When the viewer opens their own id, layout_other is
 * hidden and the photo and like clicks lead to the viewer's own pages.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.OtherUserDetail;
import com.sec.uskytecsec.bms.application.bean.UserProfile;
import com.sec.uskytecsec.bms.application.bean.UserTag;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.province.ProvinceManager;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.jalsalor.http.params.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OtherProfileActivity extends BaseActivity {
	private CommonTitle titleBar;
	/**
	 * Holds the same "otherId" extra as targetUserId; only loadOtherProfile uses this field.
	 */
	private String otherUserId;
	private LinearLayout likeLayout;/**
	 * 喜欢布局
	 **/
	private LinearLayout hometownLayout;/**
	 * 家乡的布局
	 **/
	private LinearLayout otherLayout;/**
	 * 对他人的布局
	 **/
	private String targetUserId;
	/**
	 * Read from the "type" extra in onCreate.
	 */
	private String sourceType;/**
	 * 源类型
	 **/
	private Context context11;
	private RelativeLayout classTalkLayout;/**
	 * 班级说说布局
	 **/
	DisplayImageOptions photoOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_photo_def).showImageForEmptyUri(R.drawable.user_photo_def).showImageOnFail(R.drawable.user_photo_def).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(0, 0))
			.build();
	ImageView photoImage;
	TextView nameText;
	ImageView sexImage;
	ImageView likeHeartImage;
	TextView likeCountText;
	private Button talkButton;
	Button attentionButton;
	TextView departmentText;
	TextView signatureText;
	/**
	 * Compared with targetUserId to tell whether the viewer is looking at their own profile.
	 */
	private String currentUserId;
	/**
	 * 加载的省市
	 **/
	private ProvinceManager regionManager;
	ArrayList dataList = null;
	boolean initialized = false;
	private TextView hometownText;/**
	 * 家乡
	 **/
	private List<UserTag> userTags;/**
	 * 用户标签
	 **/
	LinkedList pendingTags;
	int tagCount;
	LinkedList tagList;/**
	 * 标签列表
	 **/
	UserProfile userProfile;/**
	 * 用户资料
	 **/
	OtherUserDetail userDetail;/**
	 * 用户细节
	 **/
	String relationType;/**
	 * 关系类型
	 **/

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_otherprofile);
		context11 = this;
		// targetUserId must be set before initViews, which compares it with the current user id to
		// choose whether layout_other is shown.
		targetUserId = getIntent().getStringExtra("otherId");
		sourceType = getIntent().getStringExtra("type");
		initViews();
		Window localWindow = getWindow();
		localWindow.setSoftInputMode(3);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from chat, photo or like pages fetches fresh
		// details.
		loadUserDetail();
		// regionManager is assigned here, before the profile request, because OtherProfileCallback
		// calls showHometown, which reads it.
		initRegionManager();
		loadOtherProfile();/**
		 * 加载信息 **
		 */
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Returns false if any lookup throws; the fields after the failing line are then left unset.
	 * onCreate does not use the result.
	 */
	private boolean initViews() {
		boolean retValue = false;
		try {
			otherUserId = getIntent().getStringExtra("otherId");
			currentUserId = UserManager.getInstance().getUserId();

			classTalkLayout = (RelativeLayout) findViewById(R.id.ll__otherprofile_classtalk);/** 班级说说 **/
			classTalkLayout.setOnClickListener(this);

			tagList = new LinkedList<>();

			titleBar = (CommonTitle) findViewById(R.id.otherprofile_title);
			titleBar.setTitleAndLeft("详细资料", "返回", R.drawable.fanhui, new ProfileBackClickListener(OtherProfileActivity.this));
			nameText = (TextView) this.findViewById(R.id.otherprofile_name);
			sexImage = (ImageView) this.findViewById(R.id.otherprofile_sex);
			photoImage = (ImageView) this.findViewById(R.id.otherprofile_photo);
			photoImage.setOnClickListener(this);
			likeHeartImage = (ImageView) this.findViewById(R.id.otherprofile_like_heart);
			likeLayout = (LinearLayout) this.findViewById(R.id.otherprofile_like);
			likeLayout.setOnClickListener(this);
			talkButton = (Button) this.findViewById(R.id.ll_otherprofile_talk);
			talkButton.setOnClickListener(this);
			attentionButton = (Button) this.findViewById(R.id.ll_otherprofile_attention);
			attentionButton.setOnClickListener(this);
			departmentText = (TextView) findViewById(R.id.otherprofile_department);
			likeCountText = (TextView) findViewById(R.id.otherprofile_like_num);
			signatureText = (TextView) findViewById(R.id.ll_qianming_other);
			otherLayout = (LinearLayout) findViewById(R.id.layout_other);
			// Viewing one's own id hides layout_other; any other id shows it.
			if (currentUserId.equals(targetUserId)) {
				otherLayout.setVisibility(View.GONE);
			} else {
				otherLayout.setVisibility(View.VISIBLE);
			}
			hometownLayout = (LinearLayout) findViewById(R.id.ll_jiaxiang);
			hometownText = (TextView) findViewById(R.id.ll_jiaxiang_other);
			userTags = new ArrayList<>();
			pendingTags = new LinkedList<>();
			retValue = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}

	/**
	 * 加载用户详情*
	 */
	private boolean loadUserDetail() {
		// Returns true once the request is handed off, not when it succeeds; the reply is handled
		// in LoadUserDetailCallback.
		boolean retValue = false;
		RequestParams params = new RequestParams();
		try {
			// Sends the viewer as userId and the shown user as targetId, so isLike and relation in
			// the reply are seen from the viewer's side.
			params.put("userId", UserManager.getInstance().getUserId());
			params.put("appType", "android");
			params.put("targetId", targetUserId);
			CircleApi.getInstance().getOtherUserDetail(params, new LoadUserDetailCallback(OtherProfileActivity.this));
			retValue = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}

	private boolean initRegionManager() {
		boolean retValue = false;
		try {
			regionManager = ProvinceManager.getInstance();
			retValue = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
		return retValue;
	}

	/**
	 * 加载 个人详细资料*
	 */
	public boolean loadOtherProfile() {
		boolean retValue = false;
		try {
			RequestParams fakeReq = new RequestParams();
			// Unlike loadUserDetail, this sends the shown user's own id as userId.
			fakeReq.put("userId", otherUserId);
			fakeReq.put("appType", "android");
			CircleApi.getInstance().getUserProfile(fakeReq, new OtherProfileCallback(OtherProfileActivity.this));
			retValue = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
		return retValue;
	}

	/**
	 * 显示家乡*
	 */
	final void showHometown() {
		// Province and city ids are turned into names through regionManager, and an empty id
		// becomes an empty name. Names "A" and "B" give "A B", while a province alone gives "A "
		// with a trailing space.
		try {
			// Stores the shown user's school id in preferences, replacing any earlier value under
			// "schoolId".
			PrefUtils.putString("schoolId", userProfile.getSchoolId());
			String nameStr = "";
			String privinceId = "";
			if (!TextUtils.isEmpty(userProfile.getProvinceId())) {
				privinceId = regionManager.getNameById(userProfile.getProvinceId());
			}
			String cityId = "";
			if (!TextUtils.isEmpty(userProfile.getCityId())) {
				cityId = regionManager.getNameById(userProfile.getCityId());
			}
			nameStr = privinceId + " " + cityId;
			hometownText.setText(nameStr);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		}
	}

	@Override
	public void onClick(View paramView) {
		try {
			// userDetail stays null until LoadUserDetailCallback accepts a reply, so until then
			// every click, including class posts, only shows this toast.
			if (userDetail == null) {
				ToastUtils.show("网络不给力，请稍后再试");
				return;
			} else {
				switch (paramView.getId()) {
					case R.id.otherprofile_photo:
						// The viewer's own photos are opened with an empty id; anyone else's with
						// their id.
						if (currentUserId.equals(targetUserId)) {
							PageNavigator.openUserPhoto(context11, "");
						} else {
							PageNavigator.openUserPhoto(context11, targetUserId);
						}
						break;
					case R.id.otherprofile_like:
						// For oneself the like area opens one's own likes page; for anyone else it
						// sends a like request through toggleLike.
						if (currentUserId.equals(targetUserId)) {
							PageNavigator.openMyLikes(context11);
						} else {
							if ("0".equals(userDetail.getIsLike())) {
								toggleLike();
							} else {
								toggleLike();
							}
						}
						break;
					case R.id.ll__otherprofile_classtalk: // 点击班级说说
						PageNavigator.openClassTalk(context11, targetUserId);
						break;
					case R.id.ll_otherprofile_talk:
						String userName = userDetail.getUserName();/** 用户名字 **/
						String otherId = userDetail.getUserId();
						String userHead = userDetail.getUserPhoto();
						// The chat is opened with the name, photo and id taken from the loaded
						// details.
						PageNavigator.openChat(this, "", userName, userHead,"chat", otherId, "");
						break;
					case R.id.ll_otherprofile_attention:
						toggleAttention();
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击关注,操作关注,已关注则取消关注
	 */
	private void toggleAttention() {
		// relationType is the last relation set by showRelation, so before details arrive it can
		// be null and then no type is sent.
		RequestParams followParams = RequestFactory.getInstance().createParams();
		followParams.put("followUserId", userDetail.getUserId());
		// Relation "0" or "10" sends type "1"; "1" or "2" sends type "0"; any other relation
		// leaves type out. For example, relation "2" sends type "0".
		if ("0".equals(relationType) || "10".equals(relationType)) {
			followParams.put("type", "1");
		} else {
			if ("1".equals(relationType) || "2".equals(relationType)) {
				followParams.put("type", "0");
			}
		}
		CircleApi.getInstance().followUser(followParams, new AttentionCallback(OtherProfileActivity.this));
	}

	/**
	 * 给他人点赞*
	 */
	private void toggleLike() {

		// Likes by targetUserId; LikeCallback then reloads the details instead of flipping the
		// heart locally.
		RequestParams likeParams = RequestFactory.getInstance().createParams();
		likeParams.put("targetId", targetUserId);
		CircleApi.getInstance().likeUser(likeParams, new LikeCallback(OtherProfileActivity.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** The title's back: closes the page. */
	static class ProfileBackClickListener implements View.OnClickListener {
		private final OtherProfileActivity activity;

		ProfileBackClickListener(OtherProfileActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Likes and following as I see the user: the heart, the count and the follow button. */
	final void showDetail() {
		// Called only from LoadUserDetailCallback after userDetail is set, and reads all of its
		// values from it.
		nameText.setText(userDetail.getUserName());
		// The heart is selected only when isLike is exactly "1".
		likeHeartImage.setSelected("1".equals(userDetail.getIsLike()));
		likeCountText.setText(userDetail.getLikeNum());
		showRelation(userDetail.getRelation());
		if (!TextUtils.isEmpty(userDetail.getUserPhoto())) {
			// imageLoader is inherited. The URL is the image base, then "/", then the photo path:
			// "u/1.jpg" gives base + "/u/1.jpg". With no photo, the view keeps the image it
			// already had.
			imageLoader.displayImage(com.sec.uskytecsec.bms.application.publogic.config.ApiUrls.getImageBaseUrl() + "/"
					+ userDetail.getUserPhoto(), photoImage, photoOptions);
		}
	}

	final void showRelation(String relation) {
		// Stores the relation for toggleAttention, which picks the request type from this value.
		relationType = relation;
		// "1" and "2" show "已关注"; "0", "10", empty and null show "关注".
		attentionButton.setText("1".equals(relation) || "2".equals(relation) ? "已关注" : "关注");
	}

	/** The user as I see him. */
	static class LoadUserDetailCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final OtherProfileActivity activity;

		LoadUserDetailCallback(OtherProfileActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONObject result = response.optJSONObject("result");
			// Details are kept only when code is "0" and a result object is present; any other
			// reply shows its desc and leaves userDetail as it was.
			if ("0".equals(response.optString("code")) && result != null) {
				activity.userDetail = new OtherUserDetail(result);
				activity.showDetail();
			} else {
				ToastUtils.show(response.optString("desc"));
			}
		}
	}

	/** His profile: department, signature and hometown. */
	static class OtherProfileCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final OtherProfileActivity activity;

		OtherProfileCallback(OtherProfileActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONObject result = response.optJSONObject("result");
			// Profile failures are dropped without a message, and the fields keep what they showed
			// before.
			if (!"0".equals(response.optString("code")) || result == null) {
				return;
			}
			// userProfile must be set before showHometown runs, since it reads the school,
			// province and city ids from it.
			activity.userProfile = new UserProfile(result);
			activity.departmentText.setText(activity.userProfile.getDepartment());
			activity.signatureText.setText(activity.userProfile.getSignature());
			activity.showHometown();
		}
	}

	/** Following him or not any more, as the server now has it. */
	static class AttentionCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final OtherProfileActivity activity;

		AttentionCallback(OtherProfileActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONObject result = response.optJSONObject("result");
			if ("0".equals(response.optString("code")) && result != null) {
				// The button shows the relation returned by the server, not one computed locally.
				activity.showRelation(result.optString("relation"));
			} else {
				// The "操作失败" fallback is used only when the reply has no desc key.
				ToastUtils.show(response.optString("desc", "操作失败"));
			}
		}
	}

	/** My like given or taken back: the heart and the count as the server now has them. */
	static class LikeCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final OtherProfileActivity activity;

		LikeCallback(OtherProfileActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			if ("0".equals(response.optString("code"))) {
				// A successful like or unlike fetches the details again, so the heart and count
				// match the server.
				activity.loadUserDetail();
			} else {
				ToastUtils.show(response.optString("desc", "操作失败"));
			}
		}
	}
}
