/*
 * Stores a local nickname for another user in the remark_info table, keyed by a string id.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.util.UUID;

/** 
 * 本地备注信息
 */
@Table(name = "remark_info")
public class RemarkInfo {
	
	@Id(column = "id")
	private String id;

	private String reMarkUserId;

	private String reMarkName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReMarkUserId() {
		return reMarkUserId;
	}

	public void setReMarkUserId(String reMarkUserId) {
		this.reMarkUserId = reMarkUserId;
	}

	public String getReMarkName() {
		return reMarkName;
	}

	public void setReMarkName(String reMarkName) {
		this.reMarkName = reMarkName;
	}
	
	public RemarkInfo(String reMarkUserId,String reMarkName){
		// Each new remark gets a fresh random UUID string as its key, so two remarks built for the
		// same user always get different keys.
		this.id=UUID.randomUUID()+"";
		this.reMarkUserId=reMarkUserId;
		this.reMarkName=reMarkName;
	}
	/**
	 * Leaves every field, including the id, null.
	 */
	public RemarkInfo(){
		
	}
}
