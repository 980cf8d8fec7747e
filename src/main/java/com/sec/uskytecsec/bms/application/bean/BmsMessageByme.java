/*
 * Holds one message entry as a row of the BMS_MESSAGE_BYME table, keyed by msgid. It carries the
 * chat, the sender entity, the event source, the send status and the read flag. Besides the
 * content and extcontent strings it keeps a HashMap of string pairs, the only field here that is
 * not a String. Every method is a plain getter or setter, so the object holds whatever callers put
 * in and checks nothing.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Unlike BmsMessage, the read flag here is a String, so a message never given a value has
 * readedflag null rather than 0.
 */
@Table(name = "BMS_MESSAGE_BYME")
public class BmsMessageByme implements Serializable {
	/**
	 * 消息ID
	 */
	@Id(column = "MSGID")
	private String msgid;
	/**
	 * 消息对话ID
	 */
	private String chatid;
	/**
	 * 本地消息ID
	 */
	private String localmsgid;
	/**
	 * 0:对方回复1:我回复
	 */
	private String isown;
	/**
	 * 消息类型
	 */
	private String type;
	
	/**
     * 消息附加类型
     */
    private String exttype;

	/**
	 * 消息内容
	 */
	private String content;
	/**
	 * 消息扩展内容
	 */
	private String extcontent;
	/**
	 * Only the reference is stored: getMap returns the same HashMap that setMap received, so a
	 * change made through one holder of it is seen by the other. HashMap is itself Serializable,
	 * so this field does not stop the object from being serialized.
	 */
	private HashMap<String, String> map;
	/**
	 * 接收消息用户标识
	 */
	private String reciever;
	/**
	 * 发送消息实体id号
	 */
	private String entityid;
	/**
	 * 消息通道名称、单播：人的姓名，群组、班级、学校：其名称
	 */
	private String entityname;
	/**
	 * 消息实体头像：单播人的头像、群组头像、班级头像，学校头像
	 */
	private String entityphoto;
	/**
	 * 消息来源id
	 */
	private String eventid;
	/**
	 * 消息来源头像
	 */
	private String eventphoto;
	/**
	 * 消息来源名称
	 */
	private String eventname;
	/**
	 * 消息发送状态，0:正在发送，1： 成功，2：失败，3：成功，未读标记
	 */
	private String status;
	/**
	 * 0:未读 1:已读
	 */
	private String readedflag;
	/**
	 * 创建时间 （本地创建时间)
	 */
	private String crtime;

	/**
	 * The nine excolumn fields are only stored and returned; nothing in the class reads them.
	 */
	private String excolumn01; // 预留字段
	private String excolumn02; // 预留字段
	private String excolumn03; // 预留字段
	private String excolumn04; // 预留字段
	private String excolumn05; // 预留字段
	private String excolumn06; // 预留字段
	private String excolumn07; // 预留字段
	private String excolumn08; // 预留字段
	private String excolumn09; // 预留字段

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getIsown() {
		return isown;
	}

	public void setIsown(String isown) {
		this.isown = isown;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	/**
	 * localmsgid is not the key; only msgid is, so as far as this class is concerned two entries
	 * may share a localmsgid.
	 */
	public String getLocalmsgid() {
		return localmsgid;
	}

	public void setLocalmsgid(String localmsgid) {
		this.localmsgid = localmsgid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * exttype is kept alongside type, and neither is derived from or checked against the other.
	 */
	public String getExttype() {
        return exttype;
    }

    public void setExttype(String exttype) {
        this.exttype = exttype;
    }
    
    public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returned as stored, with no link to content; an entry may have either, both or neither set.
	 */
	public String getExtcontent() {
		return extcontent;
	}

	public void setExtcontent(String extcontent) {
		this.extcontent = extcontent;
	}

	public String getReciever() {
		return reciever;
	}

	public void setReciever(String reciever) {
		this.reciever = reciever;
	}

	public String getEntityid() {
		return entityid;
	}

	public void setEntityid(String entityid) {
		this.entityid = entityid;
	}

	public String getEntityname() {
		return entityname;
	}

	public void setEntityname(String entityname) {
		this.entityname = entityname;
	}

	public String getEntityphoto() {
		return entityphoto;
	}

	public void setEntityphoto(String entityphoto) {
		this.entityphoto = entityphoto;
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public String getEventphoto() {
		return eventphoto;
	}

	public void setEventphoto(String eventphoto) {
		this.eventphoto = eventphoto;
	}

	public String getEventname() {
		return eventname;
	}

	public void setEventname(String eventname) {
		this.eventname = eventname;
	}

	/**
	 * status is text, so comparisons must use the string codes from its comment; null means it was
	 * never set.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReadedflag() {
		return readedflag;
	}

	public void setReadedflag(String readedflag) {
		this.readedflag = readedflag;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	/**
	 * Returns null until setMap is called, since the field has no initial value.
	 */
	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}

	public String getExcolumn01() {
		return excolumn01;
	}

	public void setExcolumn01(String excolumn01) {
		this.excolumn01 = excolumn01;
	}

	public String getExcolumn02() {
		return excolumn02;
	}

	public void setExcolumn02(String excolumn02) {
		this.excolumn02 = excolumn02;
	}

	public String getExcolumn03() {
		return excolumn03;
	}

	public void setExcolumn03(String excolumn03) {
		this.excolumn03 = excolumn03;
	}

	public String getExcolumn04() {
		return excolumn04;
	}

	public void setExcolumn04(String excolumn04) {
		this.excolumn04 = excolumn04;
	}

	public String getExcolumn05() {
		return excolumn05;
	}

	public void setExcolumn05(String excolumn05) {
		this.excolumn05 = excolumn05;
	}

	public String getExcolumn06() {
		return excolumn06;
	}

	public void setExcolumn06(String excolumn06) {
		this.excolumn06 = excolumn06;
	}

	public String getExcolumn07() {
		return excolumn07;
	}

	public void setExcolumn07(String excolumn07) {
		this.excolumn07 = excolumn07;
	}

	public String getExcolumn08() {
		return excolumn08;
	}

	public void setExcolumn08(String excolumn08) {
		this.excolumn08 = excolumn08;
	}

	public String getExcolumn09() {
		return excolumn09;
	}

	public void setExcolumn09(String excolumn09) {
		this.excolumn09 = excolumn09;
	}

}
