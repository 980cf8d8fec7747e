package com.sec.uskytecsec.bms.application.publogic.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Opens the later generation's screens. A screen is named by its class name, so a screen that is
 * not built yet needs no reference here. Each method puts the extras its screen reads; a picker
 * or chooser whose answer the caller reads in onActivityResult is started for a result.
 */
public class PageNavigator {

	private static final String ACTIVITY = "com.sec.uskytecsec.bms.application.activity.";
	private static final String REG = "com.sec.uskytecsec.bms.application.activity.login.";
	private static final String LOGIN = "com.sec.uskytecsec.bms.application.login.activity.";
	private static final String CIRCLE = "com.sec.uskytecsec.bms.application.circle.activity.";
	private static final String ACTION = "com.sec.uskytecsec.bms.application.circle.action.activity.";
	private static final String IM = "com.sec.uskytecsec.bms.application.publogic.im.";
	private static final String SIGN = "com.sec.uskytecsec.bms.application.sign.activity.";
	private static final String GALLERY = "com.galdatia.bitmapfun.ui.LocalImageGalleryActivity";
	private static final String SCANNER = "com.zbar.lib.CaptureActivity";
	/** LocalImageGalleryActivity.PICK_REQUEST_CODE. */
	private static final int PICK = 100;

	/**
	 * An intent for the screen of that class name with the given key, value pairs as string extras.
	 */
	private static Intent intent(Context context, String screen, String... extras) {
		Intent intent = new Intent();
		intent.setClassName(context, screen);
		for (int i = 0; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * From a screen, for its result; from another context, as a plain start.
	 */
	private static void startForResult(Context context, Intent intent, int requestCode) {
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			start(context, intent);
		}
	}

	private static void open(Context context, String screen) {
		start(context, intent(context, ACTIVITY + screen));
	}

	public static void openLogin(Context context) {
		open(context, "LoginActivity");
	}

	public static void openMain(Context context) {
		open(context, "GaldatiaHomeActivity");
	}

	public static void toMain(Context context) {
		open(context, "GaldatiaHomeActivity");
	}

	public static void openNotice(Context context) {
		open(context, "NoticeActivity");
	}

	// Start and accounts

	public static void toFirstLaunch(Context context) {
		open(context, "WelcomeActivity");
	}

	public static void toPasswordLogin(Context context) {
		open(context, "LoginActivity");
	}

	/**
	 * The school list, which goes on by its type: 0 and 3 to activation, 1 to login, 2 back to the
	 * caller with the pick.
	 */
	public static void toAccountPage(Context context, int type) {
		start(context, intent(context, LOGIN + "SchoolListActivity").putExtra("type", type));
	}

	public static void startPage(Context context, int type) {
		toAccountPage(context, type);
	}

	/** The school list for the caller's result (the login screen reads the pick from it). */
	public static void open(Context context, int type) {
		openSchoolList(context, type);
	}

	public static void openSchoolList(Context context, int type) {
		startForResult(context, intent(context, LOGIN + "SchoolListActivity").putExtra("type", type), type);
	}

	/**
	 * The activation of an account at the picked school (the school list's type 0 and 3).
	 */
	public static void openLogin(Context context, String schoolId, String schoolName, boolean isLogin, String userName) {
		start(context, intent(context, LOGIN + "Activationactivity", "schoolId", schoolId, "schoolName", schoolName,
				"userName", userName).putExtra("isLogin", isLogin));
	}

	/**
	 * The login at the picked school (the school list's type 1).
	 */
	public static void openSchool(Context context, String schoolId, String schoolName) {
		start(context, intent(context, ACTIVITY + "LoginActivity", "schoolId", schoolId, "schoolName", schoolName));
	}

	public static void openAgreement(Context context) {
		start(context, intent(context, REG + "UschoolXieYiActivity"));
	}

	public static void openAgreement(Context context, String title) {
		start(context, intent(context, REG + "UschoolXieYiActivity", "title", title));
	}

	public static void openNextRegisterPage(Context context, Serializable user) {
		start(context, intent(context, ACTIVITY + "UserStudentCardActivity").putExtra("pubUsers", user));
	}

	public static void startScanner(Context context) {
		startForResult(context, intent(context, SCANNER), 0);
	}

	// Settings and profile

	public static void toAbout(Context context) {
		open(context, "SchoolCircleIntroduceActivity");
	}

	public static void toBindAccount(Context context) {
		open(context, "BindSetPhoneActivity");
	}

	public static void toChangePassword(Context context) {
		open(context, "RevisePasswordActivity");
	}

	public static void toInvite(Context context) {
		open(context, "InviteFriendsActivity");
	}

	public static void toSuggest(Context context) {
		open(context, "FeedbackActivity");
	}

	public static void toEditSign(Context context, String defValue) {
		start(context, intent(context, ACTIVITY + "EditSignatureActivity", "defValue", defValue));
	}

	public static void toEditText(Context context, String title, String type, String defValue) {
		start(context, intent(context, ACTIVITY + "EditNameActivity", "title", title, "type", type, "defValue", defValue));
	}

	public static void toHeadPhoto(Context context, String headUrl, String signalWhat) {
		start(context, intent(context, ACTIVITY + "ChangeHeadPicActivity", "headUrl", headUrl, "signalWhat", signalWhat));
	}

	public static void openMyInfo(Context context, String otherId) {
		start(context, intent(context, ACTIVITY + "MyProfileActivity", "otherId", otherId));
	}

	public static void openUserInfo(Context context, String chatId, String chatName, String chatPhoto, String type,
			String userId, String hostId) {
		start(context, intent(context, ACTIVITY + "OtherProfileActivity", "otherId", userId, "type", type));
	}

	public static void openMyLikes(Context context) {
		start(context, intent(context, ACTIVITY + "LikeActivity"));
	}

	public static void openClassTalk(Context context, String otherId) {
		start(context, intent(context, ACTIVITY + "OtherTalkingActivity", "otherId", otherId));
	}

	public static void openContactSearch(Context context) {
		start(context, intent(context, ACTIVITY + "SearchClassmateActivity"));
	}

	public static void openAddContacts(Context context) {
		startForResult(context, intent(context, ACTIVITY + "SearchMoreContactsActivity"), 0);
	}

	public static void openMiaopai(Context context) {
		open(context, "MiaoPaiActivity");
	}

	public static void openAttachmentPicker(Context context) {
		open(context, "AttachmentActivity");
	}

	/** The class space's upload: the attachment picker. */
	public static void openUploadPage(Context context) {
		open(context, "AttachmentActivity");
	}

	// Chat

	/**
	 * A chat: chatType "chat" with a user, "class" or "custom" with a group, whose id (the receiver)
	 * is also its group id.
	 */
	public static void openChat(Context context, String chatId, String chatName, String chatPhoto, String chatType,
			String receiverId, String hostId) {
		openChat(context, chatId, chatName, chatPhoto, chatType, receiverId, hostId, null);
	}

	public static void openChat(Context context, String chatId, String chatName, String chatPhoto, String chatType,
			String receiverId, String hostId, String from) {
		start(context, intent(context, IM + "PubChatActivity", "chat_id", chatId, "chatName", chatName, "chatPhoto",
				chatPhoto, "chat_type", chatType, "recieverId", receiverId, "chatGroupId", receiverId, "chatHostId",
				hostId, "from", from));
	}

	public static void openGroupChat(Context context, String chatId, String chatName, String chatPhoto, String chatType,
			String receiverId, String hostId) {
		openChat(context, chatId, chatName, chatPhoto, chatType, receiverId, hostId, null);
	}

	// Pictures

	private static void pick(Context context, int requestCode) {
		startForResult(context, intent(context, GALLERY), requestCode);
	}

	public static void openImagePicker(Context context) {
		pick(context, PICK);
	}

	public static void openImagePicker(Context context, int requestCode) {
		startForResult(context, intent(context, GALLERY, "Type", "GETIMG"), requestCode);
	}

	public static void toImagePicker(Context context, int requestCode) {
		startForResult(context, intent(context, GALLERY, "Type", "GETIMG"), requestCode);
	}

	public static void openGallery(Context context) {
		pick(context, PICK);
	}

	public static void openPhotoPicker(Context context) {
		pick(context, PICK);
	}

	public static void openHeadPhotoPicker(Context context) {
		pick(context, PICK);
	}

	public static void pickImage(Context context) {
		pick(context, PICK);
	}

	public static void showImagePicker(Context context) {
		pick(context, PICK);
	}

	/**
	 * The picker, told which screen it serves.
	 */
	public static void navigate(Context context, String come) {
		startForResult(context, intent(context, GALLERY, "come", come), PICK);
	}

	public static void startPhotoUpload(Context context, int requestCode, String url, String type) {
		pick(context, requestCode);
	}

	/** The picture talk (图说) on a picture already cut: the home's 图说 item picks and cuts it. */
	public static void openImageEditor(Context context, String path) {
		start(context, intent(context, ACTIVITY + "TuShuoActivity", "imgPath", path));
	}

	public static void openImageDetail(Context context, String bigImage, String smallImage) {
		start(context, intent(context, "com.sec.uskytecsec.ui.ImageBigActivity", "big_image", bigImage,
				"small_image", smallImage));
	}

	// School pages (each loads the given page address)

	public static void openNewsDetail(Context context, String url, String newsId) {
		start(context, intent(context, ACTIVITY + "SchoolNewsDetailActivity", "comUrl", url, "bizId", newsId));
	}

	public static void openNoticeDetail(Context context, String url, String noticeId) {
		start(context, intent(context, ACTIVITY + "NoticeDetialActivity", "comUrl", url, "bizId", noticeId));
	}

	public static void openSchoolService(Context context, String url, String serverId) {
		start(context, intent(context, ACTIVITY + "SchoolServiceDetailActivity", "comUrl", url, "bizId", serverId));
	}

	public static void openEventDetail(Context context, String url) {
		start(context, intent(context, ACTIVITY + "SchoolEventDetailActivity", "comUrl", url));
	}

	public static void openLightDetail(Context context, String url) {
		start(context, intent(context, ACTIVITY + "LightDetailActivity", "comUrl", url));
	}

	public static void openGroupPage(Context context, String url) {
		start(context, intent(context, ACTIVITY + "SchoolSocietyDetailActivity", "comUrl", url, "groupId",
				android.net.Uri.parse(url).getQueryParameter("groupId")));
	}

	public static void openClubPhotoPage(Context context, String url) {
		start(context, intent(context, ACTIVITY + "SchoolSocietyPhotoActivity", "comUrl", url));
	}

	public static void openGroupWapList(Context context, String url) {
		start(context, intent(context, ACTIVITY + "SchoolSocietySpaceActivity", "comUrl", url));
	}

	public static void openEventList(Context context, String baseUrl, String groupId, String auditsStatus,
			String userStatus) {
		start(context, intent(context, ACTIVITY + "SchoolSocietyEventListActivity",
				"baseUrl", baseUrl, "groupId", groupId, "auditsStatus", auditsStatus, "userStatus", userStatus));
	}

	public static void openSocietySearch(Context context) {
		open(context, "SchoolSocietySearchActivity");
	}

	public static void toInviteFriends(Context context, String userId, String groupId) {
		start(context, intent(context, ACTIVITY + "SchoolSocietyInviteFriendsActivity", "userId", userId, "groupId", groupId));
	}

	public static void toSetManager(Context context, String userId, String groupId) {
		start(context, intent(context, ACTIVITY + "SchoolSocietySetManagerActivity", "userId", userId, "groupId", groupId));
	}

	/**
	 * The members of a club, named by the parameters its page gives.
	 */
	public static void openGroupMember(Context context, String params) {
		start(context, intent(context, ACTIVITY + "SchoolSocietyMemberActivity", "params", params));
	}

	public static void openAssociationsGroupMembers(Context context, String params) {
		start(context, intent(context, ACTIVITY + "SchoolSocietyMemberActivity", "params", params));
	}

	public static void openAuditGroupMembers(Context context, String params) {
		start(context, intent(context, ACTIVITY + "SchoolSocietyAuditaMemberActivity", "params", params));
	}

	public static void openGroupMembers(Context context, String type, String circleId) {
		start(context, intent(context, ACTIVITY + "MyselfGroupMemberActivity", "type", type, "circleId", circleId));
	}

	public static void openClassSayComment(Context context, String index, String sayId, String iType, String pic,
			boolean showPic) {
		start(context, intent(context, ACTIVITY + "TalkingDetailActivity", "index", index, "sayId", sayId, "iType", iType));
	}

	public static void showPraiseList(Context context, String feedId, String type) {
		start(context, intent(context, ACTIVITY + "ClassmateActivity", "feedId", feedId, "type", type));
	}

	public static void openCommentPage(Context context, String topicId, String replyId) {
		startForResult(context, intent(context, ACTIVITY + "GroupSpaceCommentActivity", "topicId", topicId, "replyId",
				replyId), 0);
	}

	// Classes, groups and circles

	public static void openClassMembers(Context context) {
		start(context, intent(context, ACTIVITY + "ClassMemberActivity"));
	}

	public static void openGroupList(Context context, String userId, String type) {
		start(context, intent(context, ACTIVITY + "MyselfGruopActivity", "type", type));
	}

	public static void openClubList(Context context, String userId, String type) {
		start(context, intent(context, ACTIVITY + "MyselfShetuanActivity", "type", type));
	}

	public static void openGroup(Context context, String fromTab) {
		open(context, "GroupActivity");
	}

	public static void openCreateGroup(Context context, String fromTab) {
		start(context, intent(context, ACTIVITY + "BuildGroupActivity", "fromTab", fromTab));
	}

	public static void openGroup(Context context, String circleId, String btype, String position) {
		start(context, intent(context, CIRCLE + "GroupOrSocietyActivity", "circleId", circleId, "btype", btype,
				"position", position));
	}

	/**
	 * A circle's page; the label only names where it was opened from.
	 */
	public static void openCircle(Context context, String circleId, String label) {
		start(context, intent(context, CIRCLE + "GroupOrSocietyActivity", "circleId", circleId));
	}

	public static void openCircleDetail(Context context, String userId, String circleId) {
		start(context, intent(context, CIRCLE + "GroupDetailActivity", "circleId", circleId));
	}

	public static void openCircleEdit(Context context, String type, Serializable circle) {
		start(context, intent(context, CIRCLE + "CreateCircleActivity", "type", type).putExtra("bmsCircle", circle));
	}

	public static void openCircleManage(Context context, String circleId, Serializable circle) {
		start(context, intent(context, CIRCLE + "SettingAdminActivity", "circleId", circleId).putExtra("bmsCircle", circle));
	}

	public static void openApplyList(Context context, String userId, String circleId) {
		start(context, intent(context, CIRCLE + "AuditMemberActivity", "userId", userId, "circleId", circleId));
	}

	public static void openBuilder(Context context, String type, String circleId, String postId, String userId,
			String flag) {
		start(context, intent(context, CIRCLE + "BuilderPostActivity", "circleId", circleId));
	}

	public static void openEventMembers(Context context, String eventId) {
		start(context, intent(context, ACTION + "ActionMemActivity", "eventId", eventId));
	}

	public static void openSignInDetail(Context context, String courseId) {
		start(context, intent(context, SIGN + "SignInDetailActivity", "courseId", courseId));
	}

	// Notices, posts and campus pages

	public static void openSendNotice(Context context) {
		open(context, "SendNoticeActivity");
	}
	// Campus events and the page bridge

	/** The event composer (the one that the main generation's event lists open too). */
	public static void openCreateEvent(Context context) {
		start(context, intent(context, "com.sec.uskytecsec.ui.BuildAction"));
	}

	/** A member's web page; the back text is the title bar's own. */
	public static void openWebPage(Context context, String url, String backText) {
		start(context, intent(context, ACTIVITY + "SchoolSocietyUserActivity", "comUrl", url));
	}

	/**
	 * Hands the freshman portal's screen the address its picked photo is uploaded to (what
	 * WelcomeFreshmanActivity.setUploadParams keeps); another screen has no such address.
	 */
	public static void setUploadParams(Activity screen, String url) {
		call(screen, "setUploadParams", url);
	}

	/**
	 * Pays the amount through the pay manager of that name (DefaultPayManager, WechatPayManager,
	 * UnionPayManager of bms.application.pay), from the screen.
	 */
	public static void pay(Activity screen, String manager, String amount) {
		try {
			Object payManager = Class.forName("com.sec.uskytecsec.bms.application.pay." + manager)
					.getMethod("getInstance").invoke(null);
			call(payManager, "pay", screen, amount);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no pay manager " + manager, e);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls the object's public method of that name that takes the arguments given. */
	private static void call(Object target, String method, Object... args) {
		for (java.lang.reflect.Method m : target.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				try {
					m.invoke(target, args);
					return;
				} catch (IllegalArgumentException e) {
					continue; // another overload
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalStateException(target.getClass().getName() + " has no " + method);
	}

	// Clubs

	/** A page of the server named by its path, in the screen that openWebPage opens. */
	public static void toWebPage(Context context, String path) {
		start(context, intent(context, ACTIVITY + "SchoolSocietyUserActivity", "comUrl",
				com.sec.uskytecsec.bms.application.publogic.config.ApiUrls.getServerUrl() + path));
	}

	// A club's space (the later generation's ActivityJumper calls)

	/** A topic of a club's space (its loadGroupWapCont.do page) in the topic's page. */
	public static void openGroupContent(Context context, String url) {
		start(context, intent(context, ACTIVITY + "SchoolSocietyTopicDetailActivity", "comUrl", url));
	}

	/** Writing a topic in the space of the club (or group) of that id. */
	public static void openPublishPage(Context context, String groupId) {
		start(context, intent(context, ACTIVITY + "GroupSpaceReleaseActivity", "chatGroupId", groupId));
	}

	// Contacts and chat

	/**
	 * A user's photo, mine for "", else the user's of that id: asked of the server, then shown in
	 * BrowseWebImageActivity (its "pic_urls").
	 */
	public static void openUserPhoto(Context context, String userId) {
		String me = com.sec.uskytecsec.bms.application.publogic.user.UserManager.getInstance().getUserId();
		com.jalsalor.http.params.RequestParams params = new com.jalsalor.http.params.RequestParams();
		params.put("userId", me);
		params.put("appType", "android");
		params.put("targetId", userId == null || userId.isEmpty() ? me : userId);
		com.sec.uskytecsec.bms.application.publogic.api.CircleApi.getInstance().getOtherUserDetail(params,
				new UserPhotoCallback(context));
	}

	/** The user's photo as the server has it, opened in BrowseWebImageActivity. */
	static class UserPhotoCallback extends com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener {
		private final Context context;

		UserPhotoCallback(Context context) {
			this.context = context;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			org.json.JSONObject result = response.optJSONObject("result");
			String photo = result == null ? "" : result.optString("userPhoto");
			if (!"0".equals(response.optString("code")) || photo.isEmpty()) {
				com.sec.uskytecsec.core.utils.ToastUtils.show(photo.isEmpty() && result != null ? "还没有照片" : response.optString("desc"));
				return;
			}
			java.util.ArrayList<String> urls = new java.util.ArrayList<String>();
			urls.add(com.sec.uskytecsec.bms.application.publogic.config.ApiUrls.getImageBaseUrl() + "/" + photo);
			Intent intent = intent(context, ACTIVITY + "BrowseWebImageActivity");
			intent.putStringArrayListExtra("pic_urls", urls);
			start(context, intent);
		}
	}

	/** The groups to start a group chat in. */
	public static void openChooseGroup(Context context) {
		start(context, intent(context, IM + "ChooseGroupActivity"));
	}

	/** The chat's further functions. */
	public static void openMoreFunction(Context context) {
		start(context, intent(context, ACTIVITY + "MoreFunctionActivity"));
	}

	/** Registration: the universities of the picked province (UniversityListActivity.KEY_PARENT_ID). */
	public static void openRegUniversityList(Context context, String provinceId) {
		startForResult(context, intent(context, REG + "RegUnivercityListActivity", "parentId", provinceId), 0);
	}

	// Club members

	/** A club member's page, with the club and the viewer's standing in it. */
	public static void toMemberDetail(Context context, String userName, String userId, String auditsStatus,
			String userStatus, String groupId) {
		start(context, intent(context, ACTIVITY + "SchoolSocietyUserActivity", "comUrl",
				com.sec.uskytecsec.bms.application.publogic.config.ApiUrls.getServerUrl() + "/h5/userDetail.do?userId="
						+ userId + "&groupId=" + groupId + "&userStatus=" + userStatus + "&auditsStatus=" + auditsStatus));
	}

	/** The server's answer in a dialog whose one button (of that text) closes it and goes back from the screen. */
	public static void showResultDialog(final Context context, String message, String buttonText) {
		new android.app.AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton(buttonText, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				}).show();
	}

	// My clubs

	/** A club's edit page, filled with what the club has. */
	public static void openSocietyEdit(Context context, String groupId, String userId,
			com.sec.uskytecsec.bms.application.bean.SchoolSocietyParams club) {
		start(context, intent(context, ACTIVITY + "SchoolSocietyEditActivity", "groupId", groupId, "userId", userId,
				"groupType", club.getGroupType(), "groupName", club.getGroupName(), "introduce", club.getIntroduce(),
				"contactWay", club.getContactWay(), "groupPhoto", club.getGroupPhoto()));
	}

	// Group space and group edits

	/** A group's space: its topics, and the composer of a new one. */
	public static void openGroupSpace(Context context, String groupId) {
		start(context, intent(context, ACTIVITY + "GroupSpaceActivity", "chatGroupId", groupId));
	}

	/** A group's name and picture to edit. */
	public static void openGroupInformation(Context context, String groupId, String name, String photo) {
		start(context, intent(context, ACTIVITY + "GroupInformationActivity", "chatGroupId", groupId, "chatName", name,
				"chatPhoto", photo));
	}

	/** A group's members; its maker (builderId) may remove them. */
	public static void openGroupMembersOf(Context context, String groupId, String builderId) {
		start(context, intent(context, ACTIVITY + "GroupMemberActivity", "chatGroupId", groupId, "builderId", builderId));
	}

	/** A picture the cutter wrote is made known to the phone's media store, as the gallery lists it. */
	public static void handleCutImage(Context context, String path) {
		if (path != null && path.length() > 0) {
			android.media.MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
		}
	}
}
