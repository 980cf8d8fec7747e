/*
 * Builds the later generation's server addresses as plain strings from one shared static root,
 * baseUrl. The root getters return baseUrl unchanged, and each endpoint getter appends one fixed
 * path to it. appendParam adds an encoded query pair to any address. Every getter reads baseUrl at
 * call time, so one init() call moves all later addresses to the new root together.
 */
package com.sec.uskytecsec.bms.application.publogic.config;

import com.sec.uskytecsec.utility.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The server addresses of the later generation. They are built on the main generation's
 * Config.USCHOOL_SERVER, so one setting points both generations at one server; init() takes the
 * setting anew (callers call it before they read an address).
 */
public class ApiUrls {

	/**
	 * All members are static, so calls made through this instance and calls made on the class read
	 * the same baseUrl.
	 */
	private static final ApiUrls instance = new ApiUrls();

	/**
	 * Copied from Config.USCHOOL_SERVER once, when the class loads; a later change to that setting
	 * is not seen until init() copies it again.
	 */
	private static String baseUrl = Config.USCHOOL_SERVER;

	public static ApiUrls getInstance() {
		return instance;
	}

	public static void init() {
		// Addresses built after this call use the new root. Strings a caller built and kept
		// earlier still carry the old one.
		baseUrl = Config.USCHOOL_SERVER;
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static String getServerUrl() {
		return baseUrl;
	}

	/** Pictures are named relative to the server root. */
	public static String getImageBaseUrl() {
		// The root is returned as it is, so the caller joins a picture's relative path onto it.
		return baseUrl;
	}

	/** The url with key=value added to its query. */
	public static String appendParam(String url, String key, String value) {
		try {
			// The separator depends on whether the url already has a query: "a.do" with key id and
			// value "x y" gives "a.do?id=x+y", and "a.do?p=1" gives "a.do?p=1&id=x+y". A null
			// value becomes "id=". Only the value is encoded; the key is added as given.
			return url + (url.indexOf('?') < 0 ? "?" : "&") + key + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 must be supported on every Java platform, so this branch is not expected to
			// run. It turns the checked exception into an unchecked one, so callers need no catch.
			throw new IllegalStateException(e);
		}
	}

	/** Where the server keeps its files and pictures: their paths are named relative to the root. */
	public static String getFileServerUrl() {
		return baseUrl;
	}

	/**
	 * Like getFileServerUrl, the root getters here and below return the same baseUrl and differ
	 * only in name.
	 */
	public static String getFileUrl() {
		return baseUrl;
	}

	public static String getH5BaseUrl() {
		return baseUrl;
	}

	public static String getPhotoServerUrl() {
		return baseUrl;
	}

	public static String getPhotoUrl() {
		return baseUrl;
	}

	public static String imageBaseUrl() {
		return baseUrl;
	}

	/** The addresses of the requests and pages: one path each on the server. */
	public static String editGroupUrl() {
		// Each endpoint is the root followed by a fixed path: a root R gives R +
		// "/bms/editGroup.do". A root ending in a slash would therefore produce a double slash
		// before "bms".
		return baseUrl + "/bms/editGroup.do";
	}

	public static String getActivateCircleUrl() {
		return baseUrl + "/bms/activateCircle.do";
	}

	public static String getAddCommentUrl() {
		return baseUrl + "/bms/addComment.do";
	}

	public static String getAddTopicReplyUrl() {
		return baseUrl + "/bms/addTopicReply.do";
	}

	public static String getCancelTopUrl() {
		return baseUrl + "/bms/cancelTop.do";
	}

	public static String getCaptchaUrl() {
		return baseUrl + "/bms/captcha.do";
	}

	public static String getCircleByCityUrl() {
		return baseUrl + "/bms/circleByCity.do";
	}

	public static String getCircleMemberListUrl() {
		return baseUrl + "/bms/circleMemberList.do";
	}

	public static String getClassSpaceUrl() {
		return baseUrl + "/bms/classSpace.do";
	}

	public static String getCommentPageUrl() {
		return baseUrl + "/bms/commentPage.do";
	}

	public static String getCommentSubmitUrl() {
		return baseUrl + "/bms/commentSubmit.do";
	}

	public static String getCommentUploadUrl() {
		return baseUrl + "/bms/commentUpload.do";
	}

	public static String getCommentUrl() {
		return baseUrl + "/bms/comment.do";
	}

	public static String getCreateCircleUrl() {
		return baseUrl + "/bms/createCircle.do";
	}

	public static String getDeleteEventUrl() {
		return baseUrl + "/bms/deleteEvent.do";
	}

	public static String getDeletePostUrl() {
		return baseUrl + "/bms/deletePost.do";
	}

	public static String getEventDetailUrl() {
		return baseUrl + "/bms/eventDetail.do";
	}

	public static String getFilesListUrl() {
		return baseUrl + "/bms/filesList.do";
	}

	public static String getGameUrl() {
		return baseUrl + "/bms/game.do";
	}

	public static String getJoinEventUrl() {
		return baseUrl + "/bms/joinEvent.do";
	}

	public static String getLightUrl() {
		return baseUrl + "/bms/light.do";
	}

	public static String getLoadMoreCommentsUrl() {
		return baseUrl + "/bms/loadMoreComments.do";
	}

	public static String getNewsUrl() {
		return baseUrl + "/bms/news.do";
	}

	public static String getPayResultUrl() {
		return baseUrl + "/bms/payResult.do";
	}

	public static String getPhotoUploadUrl() {
		return baseUrl + "/bms/photoUpload.do";
	}

	public static String getPraiseCommentUrl() {
		return baseUrl + "/bms/praiseComment.do";
	}

	public static String getPraiseMembersUrl() {
		return baseUrl + "/bms/praiseMembers.do";
	}

	public static String getPraisePageUrl() {
		return baseUrl + "/bms/praisePage.do";
	}

	public static String getPraisePostUrl() {
		return baseUrl + "/bms/praisePost.do";
	}

	public static String getPraiseUrl() {
		return baseUrl + "/bms/praise.do";
	}

	public static String getPublishAudioUrl() {
		return baseUrl + "/bms/publishAudio.do";
	}

	public static String getPublishImageUrl() {
		return baseUrl + "/bms/publishImage.do";
	}

	public static String getSayDetailUrl() {
		return baseUrl + "/bms/sayDetail.do";
	}

	public static String getSchoolNoticeUrl() {
		return baseUrl + "/bms/schoolNotice.do";
	}

	public static String getSendSmsUrl() {
		return baseUrl + "/bms/sendSms.do";
	}

	public static String getSendVcodeUrl() {
		return baseUrl + "/bms/sendVcode.do";
	}

	public static String getSmsCodeUrl() {
		return baseUrl + "/bms/smsCode.do";
	}

	public static String getSubmitCommentUrl() {
		return baseUrl + "/bms/submitComment.do";
	}

	public static String getTokenUrl() {
		return baseUrl + "/bms/token.do";
	}

	public static String getTopPostUrl() {
		return baseUrl + "/bms/topPost.do";
	}

	public static String getUpdateCircleUrl() {
		return baseUrl + "/bms/updateCircle.do";
	}

	public static String getUpdateGroupUrl() {
		return baseUrl + "/bms/updateGroup.do";
	}

	public static String getUploadFileUrl() {
		return baseUrl + "/bms/uploadFile.do";
	}

	public static String getUploadHeadUrl() {
		return baseUrl + "/bms/uploadHead.do";
	}

	public static String getUploadPhotoUrl() {
		return baseUrl + "/bms/uploadPhoto.do";
	}

	public static String getUploadPostUrl() {
		return baseUrl + "/bms/uploadPost.do";
	}

	public static String getUploadUrl() {
		return baseUrl + "/bms/upload.do";
	}

	public static String getVcodeUrl() {
		return baseUrl + "/bms/vcode.do";
	}

	public static String getVideoUploadUrl() {
		return baseUrl + "/bms/videoUpload.do";
	}

	public static String getWelcomeListUrl() {
		return baseUrl + "/bms/welcomeList.do";
	}

	public static String releaseGroupTopicUrl() {
		return baseUrl + "/bms/releaseGroupTopic.do";
	}

	public static String uploadBgPhotoUrl() {
		return baseUrl + "/bms/uploadBgPhoto.do";
	}

	public static String verifyCodeUrl() {
		return baseUrl + "/bms/verifyCode.do";
	}

	/** A page of the replies to one comment. */
	public static String getSecondCommentUrl() {
		return baseUrl + "/bms/secondComment.do";
	}

	/** A circle's post with its pictures, praise, comments and their first replies. */
	public static String getPostDetailUrl() {
		// This path sits under /bms/circle/, as UrlConfig's post and event addresses do, while the
		// getters above use /bms/ directly.
		return baseUrl + "/bms/circle/postDetail.do";
	}

	/** Where an activated account's password and head photo are sent. */
	public static String getRegisterUrl() {
		return baseUrl + "/bms/register.do";
	}
}
