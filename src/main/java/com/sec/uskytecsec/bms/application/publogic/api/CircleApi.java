package com.sec.uskytecsec.bms.application.publogic.api;

import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

/**
 * The requests of users, groups (circles) and events. Each posts the caller's parameters to its
 * address on the server (ApiUrls.getBaseUrl()) and hands the JSON answer to the listener.
 */
public class CircleApi {

	private static final CircleApi instance = new CircleApi();

	public static CircleApi getInstance() {
		return instance;
	}

	private void send(String path, RequestParams params, VolleyJsonResponseListener listener) {
		HttpClient.getInstance().request(ApiUrls.getBaseUrl() + path, params, listener);
	}

	/** Changes one field of the user's profile (key names it). */
	public void updateUserInfo(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/user/updateUserInfo.do", params, listener);
	}

	public void updateProfileField(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/user/updateUserInfo.do", params, listener);
	}

	/** The user's school, department, major, year and class. */
	public void updateSchoolCard(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/user/updateSchoolCard.do", params, listener);
	}

	/** A user's profile. */
	public void getUserProfile(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/user/profile.do", params, listener);
	}

	/** Another user (targetId) as the user sees him: likes and following. */
	public void getOtherUserDetail(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/user/otherDetail.do", params, listener);
	}

	/** Follows a user. */
	public void followUser(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/user/follow.do", params, listener);
	}

	/** Likes a user. */
	public void likeUser(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/user/like.do", params, listener);
	}

	/** The users who liked a target. */
	public void getLikeUsers(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/user/likeUsers.do", params, listener);
	}

	/** The users the target liked. */
	public void getMyLikeList(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/user/myLikes.do", params, listener);
	}

	/** The users who liked the target. */
	public void getLikeMeList(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/user/likeMe.do", params, listener);
	}

	/** The praises of a feed. */
	public void getFeedPraises(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/feed/praises.do", params, listener);
	}

	/** Creates a group. */
	public void createGroup(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/create.do", params, listener);
	}

	/** The user's groups. */
	public void getMyGroups(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/mine.do", params, listener);
	}

	/** A group's details. */
	public void getGroupDetail(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/detail.do", params, listener);
	}

	/** Joins a group. */
	public void joinGroup(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/join.do", params, listener);
	}

	/** Leaves a group. */
	public void quitGroup(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/quit.do", params, listener);
	}

	/** The members of a group. */
	public void getGroupMembers(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/members.do", params, listener);
	}

	public void getClassMembers(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/members.do", params, listener);
	}

	/** The friends who can be invited into a group. */
	public void getInviteMembers(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/inviteMembers.do", params, listener);
	}

	/** Invites users into a group. */
	public void inviteMembers(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/invite.do", params, listener);
	}

	/** The users waiting for a group's approval. */
	public void getAuditMembers(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/auditMembers.do", params, listener);
	}

	/** Approves or refuses a user waiting for a group. */
	public void auditMember(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/audit.do", params, listener);
	}

	/** Removes members from a group. */
	public void removeGroupMembers(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/removeMembers.do", params, listener);
	}

	public void deleteMembers(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/removeMembers.do", params, listener);
	}

	/** The class room of the user's class. */
	public void getClassRoomDetail(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/classRoom.do", params, listener);
	}

	/** Publishes a post in a group. */
	public void publish(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/group/publish.do", params, listener);
	}

	/** An event's details. */
	public void getEventDetail(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/event/detail.do", params, listener);
	}

	/** The members of an event. */
	public void getEventMembers(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/event/members.do", params, listener);
	}

	/** Sends a message to an event's members. */
	public void sendEventMessage(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/event/message.do", params, listener);
	}

	/** A page of the user's circles (type "0") or of those recommended to the user, from a cursor. */
	public void getCircles(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/circle/list.do", params, listener);
	}

	/** A page of the circles and clubs whose name or text holds a word. */
	public void searchCircles(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/circle/search.do", params, listener);
	}

	/** The words most searched for. */
	public void getHotwords(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/circle/hotwords.do", params, listener);
	}

	/** A circle as the user sees it, with its unread post and event counts. */
	public void getCircleDetail(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/circle/detail.do", params, listener);
	}

	/** A page of a circle's posts (type "0"), events ("1") or members ("2"). */
	public void getCircleItems(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/circle/items.do", params, listener);
	}

	/** Joins a circle that lets anyone in. */
	public void joinCircle(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/circle/join.do", params, listener);
	}

	/** Asks to join a circle whose managers approve its members. */
	public void applyCircle(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/circle/apply.do", params, listener);
	}

	/** Leaves a circle. */
	public void quitCircle(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/circle/quit.do", params, listener);
	}

	/** Dissolves a circle (its creator). */
	public void dissolveCircle(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/circle/dissolve.do", params, listener);
	}

	/** Makes a member an admin of the circle (isAdmin "1") or takes it back ("0"). */
	public void setCircleAdmin(RequestParams params, VolleyJsonResponseListener listener) {
		send("/bms/circle/setAdmin.do", params, listener);
	}
}
