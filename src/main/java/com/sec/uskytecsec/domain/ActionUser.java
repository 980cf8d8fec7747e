/*
 * Carries one member of an event as string fields, each with a getter and a setter except
 * identityId, which has only a setter. jackdb annotations map the class to its table. save passes
 * a member to the application's database.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.io.Serializable;

/**
 * A member of an event, stored in action_user and keyed by userId.
 */
@Table(name = "action_user")
public class ActionUser implements Serializable {

	/**
	 * Fixed at 1, so a serialized ActionUser keeps the same stream version until this number is
	 * changed by hand.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The key is userId alone. The record holds no event id, so rows are told apart only by user.
	 */
	@Id(column = "userId")
	private String userId;
	private String photo;
	private String sex;
	private String signature;
	private String userName;
	private String classes;
	private String course;
	private String discrib;
	private String hobby;
	/**
	 * isAttention is a string flag. Its values come from the caller and are not checked here.
	 */
	private String isAttention;
	private String time;
	private String bgPicture;
	/**
	 * birthday and time are text, not dates. Any format checking is left to the code that sets
	 * them.
	 */
	private String birthday;
	private String identity;
	private String shoolName;
	private String identityId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getDiscrib() {
		return discrib;
	}

	public void setDiscrib(String discrib) {
		this.discrib = discrib;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBgPicture() {
		return bgPicture;
	}

	public void setBgPicture(String bgPicture) {
		this.bgPicture = bgPicture;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getShoolName() {
		return shoolName;
	}

	public void setShoolName(String shoolName) {
		this.shoolName = shoolName;
	}

	/**
	 * identityId has only this setter, and the class never reads it back.
	 */
	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	/**
	 * Saves the argument, not this instance, into appDB(). Errors reach the caller.
	 */
	public void save(ActionUser user) {
		// appDB() is looked up on every call; the receiver's fields are not used.
		GaldatiaApplication.appDB().save(user);
	}
}
