/*
 * Pairs a count, kept as a string, with the message it counts, which may be a CommonMessage, a
 * SecMessage or a BmsMessage; nothing ties the three references together and any may be null.
 */
package com.sec.uskytecsec.domain;

public class CountMsg {
	private String count;
	private CommonMessage msg;
	private SecMessage message;
	public String getCount() {
		return count;
	}
	public CommonMessage getMsg() {
		return msg;
	}
	public void setMsg(CommonMessage msg) {
		this.msg = msg;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public SecMessage getMessage() {
		return message;
	}
	public void setMessage(SecMessage message) {
		this.message = message;
	}
	/** The later generation's message the count belongs to. */
	private com.sec.uskytecsec.bms.application.bean.BmsMessage bmsMessage;
	public com.sec.uskytecsec.bms.application.bean.BmsMessage getBmsMessage() {
		return bmsMessage;
	}
	
}
