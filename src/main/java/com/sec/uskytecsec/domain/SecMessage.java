/*
 * One chat or notification record in the sec_message table, keyed by msgId, with sender, receiver,
 * content, media paths, a creation time string and type and state codes. Save persists a message
 * through the application database and reports success as a boolean rather than throwing.
 * compareTo orders messages by parsed crtime with the newest first, so sorting a list with
 * Collections.sort puts the latest message at index 0.
 */
package com.sec.uskytecsec.domain;

import android.annotation.SuppressLint;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.utility.LogUtil;
import com.galdatia.jackdb.annotation.sqlite.Id;
import com.galdatia.jackdb.annotation.sqlite.Table;

import java.text.SimpleDateFormat;

@Table(name = "sec_message")
public class SecMessage implements Comparable<SecMessage> {

	@Id(column = "msgId")
	private String msgId; // 本地编号

	private String userId; // 机主编号
	private String reciever; // 接收人编号
	private String content; // 消息内容
	private String photo; // 图片地址
	private String voice; // 语音地址
	private String crtime; // 内容发布时间
	private String type;// 消息类型：1 文本消息 、2 语音 、 3、图片 、4 系统消息发送 、5 homeWork 6 课程表 7 文件夹(此文件夹为个人消息资料库区分各个会话，非群体通知，此时 userId = reciever) 8 名片 9当前已经请求过的好友 10 16 的合成逻辑 11课程表课程在用户界面的展示；
	private String voiceTimes; // 语音播放时间长度

	private String eventName; // 活动名称
	
	private String bigPhoto; // 大图地址
	
	private boolean isFirst; // 是否是第一条
	
	private String headUrl;//头像网络地址

	private String recieverName;//接收者姓名
	
private String secType; // 分类类型标记（是否来源于活动/通讯录等）
	//私信消息的状态  1，草稿， 2，发送成功，3，已读，4，删除，5，发送中，6失败 16秒信不存储{这里当接受到秒信，之后又删除了，赋予此状态}  17秒信（被点赞）  18秒信（被评论）19秒信（被转发）
	private String state;
	
	private String eventPhoto;// 活动图片
	
	private String version;//0是老版本，既是未处理的短文本  1是新版本，已处理的短文本

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSecType() {
		return secType;
	}

	public void setSecType(String secType) {
		// Null becomes an empty string, so getSecType returns null only while the setter has never
		// been called.
		this.secType = secType == null ? "" : secType;
	}

	private String chatId; // 活动id
	
	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventPhoto() {
		return eventPhoto;
	}

	public void setEventPhoto(String eventPhoto) {
		this.eventPhoto = eventPhoto;
	}

	public String getVoiceTimes() {
		return voiceTimes;
	}

	public void setVoiceTimes(String voiceTimes) {
		this.voiceTimes = voiceTimes;
	}

	public String getBigPhoto() {
		return bigPhoto;
	}

	public void setBigPhoto(String bigPhoto) {
		this.bigPhoto = bigPhoto;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getRecieverName() {
		return recieverName;
	}

	public void setRecieverName(String recieverName) {
		this.recieverName = recieverName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getReciever() {
		return reciever;
	}

	public void setReciever(String reciever) {
		this.reciever = reciever;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 保存消息本地化，以消息类型分表存储
	 * 
	 * @param msg
	 */
	public boolean Save(SecMessage msg) {
		// Starts false and turns true only after save returns; any exception is logged and the
		// method returns false. It stores the argument, not this instance.
		boolean bRet = false;
		try {
			GaldatiaApplication.appDB().save(msg);
			bRet = true;
		} catch (Exception e) {
			LogUtil.debugE("消息持久话异常", "消息持久话异常" + e.toString());
		} finally {
			return bRet;
		}
	}

	// 判断新闻的新旧程度，大的，表示新
	@SuppressLint("SimpleDateFormat")
	@Override
	public int compareTo(SecMessage msg) {
		// Expects crtime in yyyy-MM-dd HH:mm:ss; a new formatter is built on each call.
		SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long newsTime;
		long thisTime;
		// Stays 0 when either crtime is null or fails to parse, so such a message compares as
		// equal to anything.
		int i = 0;
		try {
			thisTime = sf1.parse(this.getCrtime()).getTime();
			newsTime = sf1.parse(msg.getCrtime()).getTime();
			// Arguments are reversed so newer sorts first: this at 10:00 and msg at 11:00 gives
			// Long.compare(11:00, 10:00) = 1, placing this after msg.
			i = Long.compare(newsTime, thisTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

}
