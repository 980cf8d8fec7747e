/*
 * Carries one chat message as a row of the BMS_MESSAGE table, holding the sender and receiver, the
 * content and its kind, and the send state. It also links the message to an event and keeps file
 * details. Most values, including the numeric codes listed in the field comments, are stored as
 * Strings; the read flag is the one int field. The class only stores and returns values and
 * validates none of them, so which codes are allowed and how content is read for each message type
 * rests with whoever fills it.
 */
package com.sec.uskytecsec.bms.application.bean;

import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * The table name binds the class to BMS_MESSAGE. msgid, annotated as the MSGID key column,
 * identifies each row, while localmessageid is a separate plain field with no key role here.
 */
@Table(name = "BMS_MESSAGE")
public class BmsMessage implements Serializable {
	/**
	 * 消息ID
	 */
	@Id(column = "MSGID")
	private String msgid;
	/**
	 * 本地消息ID
	 */
	private String localmessageid;
	/**
	 * 消息对话ID
	 */
	private String chatid;
	/**
	 * 发送人的id
	 */
	private String userid;

	/**
	 * 发送人姓名
	 */
	private String username;
	/**
	 * 接收方的id
	 */
	private String reciever;
	/**
	 * 消息类型0为文字消息，1为图片，2为语音
	 */
	private String msgtype;
	/**
	 * 文本消息为消息的文本，图片为小图Urls，语音为语音的口述文本（要保存文本，后续用于语音的播放）
	 */
	private String content;
	/**
	 * 消息附加解释，代表content的文本(保存相关的文本），如图片的解释，语音的说明,如果没有就是空值
	 */
	private String contentmemo;
	/**
	 * 文本消息为消息本身的大小，单位为字，图片为小图的大小,单位为byte，语音为语音的时长（以秒为单位）
	 */
	private String contentsize;
	/**
	 * 消息类型如果是文本即1，其他为内部处理：0为发送的消息，1为接收的消息。
	 */
	private String type;
	/**
	 * 消息发送成功状态 0：成功，1：失败
	 */
	private String state;
	/**
	 * 头像url
	 */
	private String headurl;
	/**
	 * Kept next to reciever with no check linking the two; the class never derives one from the
	 * other.
	 */
	private String recievername;
	/**
	 * 活动id
	 */
	private String eventid;
	/*
	 * 0:对方回复1:我回复
	 */
	private String isown;
	/**
	 * 0:旧消息1：新消息
	 */
	private String islocal;
	/**
	 * 来自活动名称
	 */
	private String eventname;
	/**
	 * 活动图片
	 */
	private String eventphoto;

	/**
	 * 创建时间 （本地创建时间)
	 */
	private String crtime;

	/**
	 * No code here parses or formats this value; it is a String set and read as given, separate
	 * from crtime.
	 */
	private String times;
	/**
	 * 0:未读 1:已读
	 */
	private int readedflag;
	/**
	 * 图片大图
	 */
	private String bigphoto;
	/**
	 * 文件路径
	 */
	private String filepath;
	/**
	 * 文件名称
	 */
	private String filename;
	/**
	 * 文件大小
	 */
	private String filesize;

	/**
	 * 文件类型后缀
	 */
	private String filesuffix;
	/**
	 * 密级类型
	 */
	private String sectype;
	/**
	 * 电教http版本号
	 */
	private String version;
	/**
	 * 是否需要重发消息 0否，1是
	 */
	private String isNeedReChat;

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

	/**
	 * Returns the key as stored, which stays null until setMsgid is called.
	 */
	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getLocalmessageid() {
		return localmessageid;
	}

	public void setLocalmessageid(String localmessageid) {
		this.localmessageid = localmessageid;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getReciever() {
		return reciever;
	}

	public void setReciever(String reciever) {
		this.reciever = reciever;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentmemo() {
		return contentmemo;
	}

	public void setContentmemo(String contentmemo) {
		this.contentmemo = contentmemo;
	}

	/**
	 * contentsize is text even where it stands for a count or a duration, so a caller needing a
	 * number must parse it and handle null or non-digit values.
	 */
	public String getContentsize() {
		return contentsize;
	}

	public void setContentsize(String contentsize) {
		this.contentsize = contentsize;
	}

	/**
	 * type is separate from msgtype; the class keeps both as given and does not derive one from
	 * the other.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * state holds the send result as text; null means it was never set, which matches neither code
	 * in its comment.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getRecievername() {
		return recievername;
	}

	public void setRecievername(String recievername) {
		this.recievername = recievername;
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public String getIsown() {
		return isown;
	}

	public void setIsown(String isown) {
		this.isown = isown;
	}

	public String getEventname() {
		return eventname;
	}

	public void setEventname(String eventname) {
		this.eventname = eventname;
	}

	public String getEventphoto() {
		return eventphoto;
	}

	public void setEventphoto(String eventphoto) {
		this.eventphoto = eventphoto;
	}

	public String getIslocal() {
		return islocal;
	}

	public void setIslocal(String islocal) {
		this.islocal = islocal;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	/**
	 * 参加活动头片
	 */
	private String photo;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getBigphoto() {
		return bigphoto;
	}

	public void setBigphoto(String bigphoto) {
		this.bigphoto = bigphoto;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getFilesuffix() {
		return filesuffix;
	}

	public void setFilesuffix(String filesuffix) {
		this.filesuffix = filesuffix;
	}

	public String getSectype() {
		return sectype;
	}

	public void setSectype(String sectype) {
		this.sectype = sectype;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Because readedflag is a primitive int, a message that was never given a value reads as 0,
	 * which the field comment treats as unread. It can never be null, unlike the String fields.
	 */
	public int getReadedflag() {
		return readedflag;
	}

	/**
	 * Accepts any int; values other than 0 and 1 are stored as given, since nothing here checks
	 * the range.
	 */
	public void setReadedflag(int readedflag) {
		this.readedflag = readedflag;
	}

	/**
	 * The flag is text, "0" or "1" per its comment; nothing in this class acts on it.
	 */
	public String getIsNeedReChat() {
		return isNeedReChat;
	}

	public void setIsNeedReChat(String isNeedReChat) {
		this.isNeedReChat = isNeedReChat;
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
