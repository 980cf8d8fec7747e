package com.sec.uskytecsec.bms.application.publogic.im;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;

/**
 * The chat account of this device: the token that names the device to the server.
 */
public class ImAccount {

	private static final ImAccount instance = new ImAccount();

	public static ImAccount getInstance() {
		return instance;
	}

	public String getToken(Context context, TelephonyManager telephonyManager) {
		return RequestFactory.getInstance().getToken(context, telephonyManager);
	}

	/** The school card of the account as the chat knows it (ConfirmSchoolCardActivity sets it). */
	private String schoolId = "";
	private String deptId = "";
	private String majorId = "";
	private String entryYear = "";
	private String classId = "";

	/** The account in use. */
	public static ImAccount getCurrentUser() {
		return instance;
	}

	/** The logged-in user's id, "" when no one is logged in. */
	public String getId() {
		PubUsers user = UserManager.getInstance().getCurrentUser();
		return user == null || user.getUSERID() == null ? "" : user.getUSERID();
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	/** The account moves to another school (the card's school was changed). */
	public void switchSchool(String schoolId) {
		this.schoolId = schoolId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public void setMajorId(String majorId) {
		this.majorId = majorId;
	}

	public void setEntryYear(String entryYear) {
		this.entryYear = entryYear;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}
}
