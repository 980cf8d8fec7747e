/*
 * Each constant pairs a display label with an integer state code; the add and remove constants for
 * the same relation share one code, and the three REQUEST_ constants declared without arguments
 * keep a null name and type 0.
 */
package com.sec.uskytecsec.domain;

/** 
 * 通讯录中的状态： 1、添加好友 2、添加课程 3、添加活动 4、好友身份 5、粉丝添加 6、关注添加
 */
public enum ContactsEnum {
	
	FRIENDS_ADD("添加好友",4),
	
	FRIDENS_DEL("删除好友",4),
	
	FANS_ADD("增加粉丝",5),
	
	FANS_DEL("移除粉丝",5),
	
	FLOWERS_ADD("关注某人",6),
	
	FLOWERS_DEL("取消关注某人",6),
	
	COURSE_ADD("增加课程",2),
	
	COURSE_DEL("删除课程",2),
	
	ACT_ADD("增加活动",3),
	
	ACT_DEL("活动删除",3),
	
	REQUEST_FRIENDS("请求好友",1),
	
	REQUEST_FANS("请求我的粉丝",2),
	
	REQUEST_FLOWERS("请求我的关注",0),
	
	REQUEST_COURSE,
	
	REQUEST_GRADE,
	
	REQUEST_ACTIVE;
	
	private ContactsEnum(){};
	
	private ContactsEnum(String name){
		this.name = name;
	}
	
	private String name;
	
	public String getName() {
		return name;
	}

	/**
	 * Changes the label of the constant itself, and every caller in the process shares that one
	 * instance; setType does the same for the code.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private int type;
	
	
	private ContactsEnum(String name,int type){
		this.name = name;
		this.type = type;
	}
}
