/*
 * Wraps contact reads and changes on the app database: reads query appDB directly, while the
 * delete and save entry points hand follow-up work to ContactsUtil or MessageHandlerList.
 */
package com.sec.uskytecsec.utility;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.ContactsEnum;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.TabContactsActivity;

import java.util.List;

public class ContactsCRUD {
	public static void saveDataToContacts(ContactsEnum cenum, ContactsInfo info) {
		saveDataToDb(cenum, info);
	}

	/**
	 * Selects distinct name, desc and info_id for rows with type above 3, which are the types 4, 5
	 * and 6 that ContactsUtil.requestFriendsInfo stores.
	 */
	public static List<ContactsInfo> getContactsInfo() {
		List<ContactsInfo> findAllBySql = GaldatiaApplication.appDB()
				.findAllBySql(ContactsInfo.class, "select distinct name,desc,info_id from contacts_info where type>3");
		return findAllBySql;
	}

	public static ContactsInfo getContactInfo(String id) {

		return GaldatiaApplication.appDB().findById(id, ContactsInfo.class);
	}

	public static void delDataFromContacts(ContactsEnum cenum, ContactsInfo info) {
		delDataFromDB(cenum, info);
	}

	/**
	 * Deletes only the row matching both info_id and the enum's type, then starts a background
	 * reload of the friend lists so the stored rows follow the server.
	 */
	private static void delDataFromDB(ContactsEnum cenum, ContactsInfo info) {
		int type = cenum.getType();
		// escape single quotes so the id cannot break out of the SQL literal
		GaldatiaApplication.appDB().deleteByWhere(ContactsInfo.class,
				"info_id=" + "'" + String.valueOf(info.getInfo_id()).replace("'", "''") + "'" + " and type=" + type);
		ContactsUtil.requestFriendFansFlowers();
	}

	/**
	 * ACT_ADD and ACT_DEL only post message 10017 to TabContactsActivity; any other value starts
	 * ContactsUtil.requestFriendFansFlowers.
	 */
	private static void saveDataToDb(ContactsEnum cenum, ContactsInfo info) {
		if (cenum == ContactsEnum.ACT_ADD || cenum == ContactsEnum.ACT_DEL) {
			MessageHandlerList.sendMessage(TabContactsActivity.class, 10017);
		} else {
			ContactsUtil.requestFriendFansFlowers();
		}
	}

}
