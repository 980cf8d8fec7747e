/*
 * Describes one reminder row in the addvance_message table, keyed by the server-issued serviceId,
 * with a begin and end time held as longs, a continuity flag, a period number and a done flag. No
 * field is checked or validated, so the long times stay 0 and the strings stay null until their
 * setters are called.
 */
package com.sec.uskytecsec.domain;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

@Table(name = "addvance_message")
public class AddvanceMsg {
	
	@Id(column = "serviceId")
	private String serviceId;           //服务器返回的serveici  作为主键标识

	private long beginTime;
	
	private long endTime;
	
	private String isWhole;    //活动是否是连续的，1是，0不是

	private String andphoto;  //期号
	private boolean isDone;   //标识该闹钟是否完成
	
	public boolean isDone() {
		return isDone;
	}

	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getIsWhole() {
		return isWhole;
	}

	public void setIsWhole(String isWhole) {
		this.isWhole = isWhole;
	}

	public String getAndphoto() {
		return andphoto;
	}

	public void setAndphoto(String andphoto) {
		this.andphoto = andphoto;
	}
	
}
