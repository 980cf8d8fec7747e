/*
 * Maps one picture row in sec_pictures, keyed by picId and linked to an event through eventId,
 * holding a large and a small image path.
 */
package com.sec.uskytecsec.domain;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

@Table(name = "sec_pictures")
public class Pictures {
	@Id(column = "picId")
	private String picId;
	private String eventId;
	private String piPath;    //大图路径
	private String miniPath;   //小图路径
	public String getEventId() {
		return eventId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
	public String getPiPath() {
		return piPath;
	}
	public void setPiPath(String piPath) {
		this.piPath = piPath;
	}
	public String getMiniPath() {
		return miniPath;
	}
	public void setMiniPath(String miniPath) {
		this.miniPath = miniPath;
	}
	
	/**
	 * 保存pic到本地
	 * @param pic 
	 */
    public void Save(Pictures pic) {
    	// Stores the argument, not this instance, through the application database; any exception
    	// thrown by save is not caught here and reaches the caller.
    	GaldatiaApplication.appDB().save(pic);
    }
}
