/*
 * Carries one post of an event's space as string fields plus two collections. jackdb annotations
 * map the class to its table, and Save passes a post to the application's database. countCom,
 * delCode, eventId and proPhoto can be set but not read through this class.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;
import com.galdatia.jackdb.annotation.sqlite.Transient;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.util.HashMap;
import java.util.List;

/**
 * A post in an event's space, stored in action_space and keyed by id. The comment list and the
 * praise map (keyed by userId) are kept in memory only.
 */
@Table(name = "action_space")
public class ActionSpace {

	@Id(column = "id")
	private String id;
	private String userId;
	/**
	 * Transient keeps the comment list out of the row. A post loaded from the table has no list
	 * until setComList is called.
	 */
	@Transient
	private List<SpaceComment> comList;
	private String content;
	/**
	 * countPra and countCom are text, so they need parsing before use as numbers.
	 */
	private String countPra;
	private String crtime;
	private String miniPath;
	private String path;
	private String photo;
	private String pickName;
	private String praCode;
	/**
	 * Also transient. Being a HashMap, it holds one entry per key, so a second put for the same
	 * userId replaces the first.
	 */
	@Transient
	private HashMap<String, SpacePraise> praList;
	private String sex;
	private String countCom;
	private String delCode;
	private String eventId;
	private String proPhoto;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller show in this post.
	 */
	public List<SpaceComment> getComList() {
		return comList;
	}

	public void setComList(List<SpaceComment> comList) {
		this.comList = comList;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCountPra() {
		return countPra;
	}

	public void setCountPra(String countPra) {
		this.countPra = countPra;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public String getMiniPath() {
		return miniPath;
	}

	public void setMiniPath(String miniPath) {
		this.miniPath = miniPath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPickName() {
		return pickName;
	}

	public void setPickName(String pickName) {
		this.pickName = pickName;
	}

	public String getPraCode() {
		return praCode;
	}

	public void setPraCode(String praCode) {
		this.praCode = praCode;
	}

	/**
	 * Returns the stored map itself, so callers that add or remove praises change this post's map.
	 */
	public HashMap<String, SpacePraise> getPraList() {
		return praList;
	}

	public void setPraList(HashMap<String, SpacePraise> praList) {
		this.praList = praList;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * This setter and the three below have no getter in this class.
	 */
	public void setCountCom(String countCom) {
		this.countCom = countCom;
	}

	public void setDelCode(String delCode) {
		this.delCode = delCode;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setProPhoto(String proPhoto) {
		this.proPhoto = proPhoto;
	}

	/**
	 * Saves the argument, not this instance, into appDB(). Errors reach the caller.
	 */
	public void Save(ActionSpace space) {
		// appDB() is looked up on every call; the receiver is not used.
		GaldatiaApplication.appDB().save(space);
	}
}
