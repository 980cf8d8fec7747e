/*
 * Gives each server call its own static method, which looks up the endpoint in a URL bank and
 * forwards the caller's form map or Ajax parameters to inherited helpers. Methods that return a
 * String or a RequestResult pass the map to requestPost or requestPostReturnRequestResult and
 * return that result directly. The void methods return nothing themselves and hand their
 * parameters and callback to mJackHttp.post. Several endpoints are reachable through more than one
 * of these forms.
 */
package com.sec.uskytecsec.net;

import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.XXUrlBank;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.util.Map;

/**
 * 该类专门用于请求服务器数据，实现网络访问层
 * 
 */
public class XXRequestServerData extends RequestServerData {

	/**
	 * Uses the same login endpoint as loginReturnRequestResult. The two differ only in which
	 * inherited helper they call, and so in their return type.
	 */
	public static String login(Map<String, String> map) {
		return requestPost(XXUrlBank.getLoginUrl(), map);
	}

	public static RequestResult loginReturnRequestResult(Map<String, String> map) {
		return requestPostReturnRequestResult(XXUrlBank.getLoginUrl(), map);
	}

	public static RequestResult queryUserRequestResult(Map<String, String> map) {
		return requestPostReturnRequestResult(XXUrlBank.getQueryUser(), map);
	}

	public static String getVcode(Map<String, String> map) {
		return requestPost(XXUrlBank.getVcode(), map);
	}

	/**
	 * Reads its address from mygetVcode, a different bank entry from the one getVcode uses.
	 */
	public static String getVcodeResult(Map<String, String> map) {
		return requestPost(XXUrlBank.mygetVcode(), map);
	}

	public static RequestResult getUserInfo(Map<String, String> map) {
		return requestPostReturnRequestResult(XXUrlBank.getUserInfo(), map);
	}

	/**
	 * Uses the same endpoint as getMeUserInfoStr, but returns a RequestResult instead of a String.
	 */
	public static RequestResult getMeUserInfo(Map<String, String> map) {
		return requestPostReturnRequestResult(XXUrlBank.getMeUserInfo(), map);
	}

	/**
	 * Uses the getTaUserInfo bank entry, not the getUserInfo entry that getUserInfo uses.
	 */
	public static String getTaUserInfoStr(Map<String, String> map) {
		return requestPost(XXUrlBank.getTaUserInfo(), map);
	}

	public static String getMeUserInfoStr(Map<String, String> map) {
		return requestPost(XXUrlBank.getMeUserInfo(), map);
	}

	public static String addDeptInfo(Map<String, String> map) {
		return requestPost(XXUrlBank.addDeptInfo(), map);
	}

	public static String getGrade(Map<String, String> map) {
		return requestPost(XXUrlBank.getGrade(), map);
	}

	public static String getDept(Map<String, String> map) {
		return requestPost(XXUrlBank.getDept(), map);
	}

	public static String getClassesName(Map<String, String> map) {
		return requestPost(XXUrlBank.getClassesName(), map);
	}

	public static String getIdentityUser(Map<String, String> map) {
		return requestPost(XXUrlBank.getIdentityUsesr(), map);
	}

	public static String getRegisterNew(Map<String, String> map) {
		return requestPost(XXUrlBank.getRegisterNew(), map);
	}

	public static String getClasses(Map<String, String> map) {
		return requestPost(XXUrlBank.getClasses(), map);
	}

	public static String getActive(Map<String, String> map) {
		return requestPost(XXUrlBank.getActive(), map);
	}

	/**
	 * Posts to the same endpoint as getActive, but through mJackHttp with a callback instead of
	 * returning a String.
	 */
	public static void getMyActionData(AjaxParams params,
			AjaxCallBack<String> ajaxCallBack) {
		mJackHttp.post(XXUrlBank.getActive(), params, ajaxCallBack);
	}

	public static void getOtherSchoolActionData(AjaxParams params,
			AjaxCallBack<String> ajaxCallBack) {
		// Uses the listBySchoolIdEvent bank entry, not getActive.
		mJackHttp.post(XXUrlBank.listBySchoolIdEvent(), params, ajaxCallBack);
	}

	public static String getFriends(Map<String, String> map) {
		return requestPost(XXUrlBank.getMyFriends(), map);
	}

	public static RequestResult getVersion(Map<String, String> map) {
		return requestPostReturnRequestResult(XXUrlBank.checkVersion(), map);
	}

	public static String takenUser(Map<String, String> map) {
		return requestPost(XXUrlBank.takenUser(), map);
	}

	public static String updatePictureBackground(Map<String, String> map) {
		return requestPost(XXUrlBank.updatePictureBackground(), map);
	}

	public static String checkOtherClientUser(Map<String, String> map) {
		return requestPost(XXUrlBank.checkOtherClientUser(), map);
	}

	public static String uploadPhoto(Map<String, String> map) {
		return requestPost(XXUrlBank.uploadPhoto(), map);
	}

	public static String checkUserName(Map<String, String> map) {
		return requestPost(XXUrlBank.checkUserName(), map);
	}

	public static RequestResult getRemarkInfo(Map<String, String> map) {
		return requestPostReturnRequestResult(XXUrlBank.getRemarkInfo(), map);
	}

	public static RequestResult setRemark(Map<String, String> map) {
		return requestPostReturnRequestResult(XXUrlBank.setRemark(), map);
	}

	// 获取大学列表
	public static RequestResult getUniversity(Map<String, String> map) {
		return requestPostReturnRequestResult(XXUrlBank.getUniversity(), map);
	}

	// 校内百科图片接口
	public static void addPostPic(AjaxParams params,
			AjaxCallBack<String> ajaxCallBack) {
		// This method and the two after it take their addresses from UrlBank, while the rest of
		// the class uses XXUrlBank.
		mJackHttp.post(UrlBank.addPostPic(), params, ajaxCallBack);
	}

	public static void savePostPic(AjaxParams params,
			AjaxCallBack<String> ajaxCallBack) {
		mJackHttp.post(UrlBank.savePostPic(), params, ajaxCallBack);
	}

	public static void delPostPic(AjaxParams params,
			AjaxCallBack<String> ajaxCallBack) {
		mJackHttp.post(UrlBank.delPostPic(), params, ajaxCallBack);
	}

	/**
	 * 获取省份地址
	 */
	public static RequestResult getProvinceOfSchool(Map<String, String> map) {
		// Same form as the other RequestResult methods: the map goes unchanged to
		// requestPostReturnRequestResult.
		return requestPostReturnRequestResult(
				XXUrlBank.getProvinceOfSchoolUrl(), map);
	}

	/**
	 * 获取所有院校
	 */
	public static RequestResult getAllSchool(Map<String, String> map) {
		return requestPostReturnRequestResult(XXUrlBank.getAllSchoolUrl(), map);
	}

	public static String getYear(Map<String, String> map) {
		return requestPost(XXUrlBank.getYear(), map);
	}

	public static String checkCode(Map<String, String> map) {
		return requestPost(XXUrlBank.checkCode(), map);
	}
	
	/**
	 * Reads its address from mycheckCode, a separate bank entry from the one checkCode uses.
	 */
	public static String mycheckCode(Map<String, String> map) {
		return requestPost(XXUrlBank.mycheckCode(), map);
	}
	

}
