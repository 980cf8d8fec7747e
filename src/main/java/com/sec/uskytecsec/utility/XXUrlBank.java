/*
 * Builds the server endpoint URLs the app calls. Each method returns a fresh string of a base
 * address plus a fixed path, so a change in the base shows up on the next call. Three bases are
 * used: getServerIp for the .php paths, getLocalIp for most .do paths, and Config.USCHOOL_SERVER
 * directly for registration, school, grade and several system paths. Two methods choose their
 * result at run time: checkVersion by marker files in the app's private files folder, and
 * getUniversity by whether a host has been saved through GaldaTiaData.
 */
package com.sec.uskytecsec.utility;

import android.text.TextUtils;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.io.File;

public class XXUrlBank extends UrlBank {
	/**
	 * Only checkVersion logs with this tag.
	 */
	private static String TAG = "XXUrlBank";
	
	public static String getGrade() {
		StringBuffer buf = new StringBuffer();
		buf.append(getServerIp());
		// No separator is added here, unlike on the getLocalIp paths, so the getServerIp value has
		// to end with one; a base ending in a slash yields base plus get_grade.php.
		buf.append("get_grade.php");
		return buf.toString();
	}
	
	public static String getCourse() {
		StringBuffer buf = new StringBuffer();
		buf.append(getServerIp());
		buf.append("get_course.php");
		return buf.toString();
	}
	
	public static String getFriends() {
		StringBuffer buf = new StringBuffer();
		buf.append(getServerIp());
		buf.append("get_friends.php");
		return buf.toString();
	}
	
	public static String getVcode() {  // 验证码 checkMobile
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/system/checkMobile.do");
		return buf.toString();
	}
	public static String getRegInfo() {  // 注册 register
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/system/register.do");
		return buf.toString();
	}
	/**
	 * 新版注册接口
	 * */
	public static String getRegNewInfo() {
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/system/registerEx.do");
		return buf.toString();
	}
	public static String getLoginUrl() {  // 登陆
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/system/login.do");
		return buf.toString();
	}
	public static String getQueryUser() {  // 查询用户
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/queryUser.do");
		return buf.toString();
	}
	
	public static String getCommendPersional() { // 获取推荐宝贝接口
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/recommendUser.do");
		return buf.toString();
	}
	
	
	public static String getVcodeForUpdatePassword() {  // 验证码 smsCode.do
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/system/smsCode.do");
		return buf.toString();
	}
	
	public static String mygetVcode() {  // 验证码 checkMobile
		StringBuffer buf = new StringBuffer();
		// Same path as getVcode, but on Config.USCHOOL_SERVER instead of getLocalIp, so the two
		// can reach different hosts when those bases differ.
		buf.append(Config.USCHOOL_SERVER);
		buf.append("/system/checkMobile.do");
		return buf.toString();
	}
	public static String setPasswordForUpdatePassword(String userId) {  // 修改密码  
		// An empty or null id gives base plus /user/changePwdUser.do; otherwise the id becomes a
		// path segment, so id 42 gives base plus /42/user/changePwdUser.do.
		if(TextUtils.isEmpty(userId)){
			StringBuffer buf = new StringBuffer();
			buf.append(getLocalIp());
			buf.append("/user/changePwdUser.do");
			return buf.toString();
		}else{
			StringBuffer buf = new StringBuffer();
			buf.append(getLocalIp());
			buf.append("/");
			buf.append(userId);
			buf.append("/user/changePwdUser.do");
			return buf.toString();
		}
		
	}

	public static String getRecommendEvent() {  // 推荐活动接口
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/event/recommendEvent.do");
		return buf.toString();
		
	}
	public static String loadUser() {  // 获取用户信息接口
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/loadUser.do");
		return buf.toString();
	}
	
	public static String getFeedBack(){
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/feedbackUser.do");
		return buf.toString();
	}
	
	public static String getTaUserInfo(){
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/loadTaUser.do");
		return buf.toString();
	}
	
	public static String getMeUserInfo(){
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/loadMeUser.do");
		return buf.toString();
	}

	/**
	 * 发布动态
	 * */
	@Deprecated
	public static String addPictureUser(){
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/addPictureUser.do");
		return buf.toString();
	}
	/**
	 * 我的圈子接口
	 * */
	public static String loadUserPictures(){
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/loadPicturesUser.do");
		return buf.toString();
	}

	/**
	 * 版本检查地址：应用文件目录下有 uuid.txt 时使用测试地址，
	 * 另有 kaifaip.txt 时使用开发者地址，否则使用上线地址
	 * */
	public static String checkVersion(){
		String format = null;
		File sdCardPathDir = null;
		try {
			// 开发者使用IP,这里动态设置
			// 标记文件只从应用自己的目录读取，其他应用写不进去。
			sdCardPathDir = GaldatiaApplication.appContext.getFilesDir();
			// getFilesDir is the app's private folder; if appContext is not yet set, this line
			// throws and the exception is caught below.
			String absolutePath = sdCardPathDir.getAbsolutePath();
			final StringBuffer strIdTxt = new StringBuffer(absolutePath).append("/uuid.txt");
			File devMappingIp = new File(strIdTxt.toString());
			// kaifaip.txt is checked only when uuid.txt exists; without uuid.txt the release
			// address is used whatever else is in the folder.
			if(devMappingIp.exists()){
				final StringBuffer strIds = new StringBuffer(absolutePath).append("/kaifaip.txt");
				devMappingIp = new File(strIds.toString());
				if (devMappingIp.exists()) {
					// The marker-file branches use hard-coded hosts, so neither Config nor UrlBank
					// affects them.
					format = "http://192.168.0.96:8096/version/versionManage.do";
				} else {
					format = "http://192.168.0.80:8096/version/versionManage.do";
				}
			} else {
				format = Config.USCHOOL_SERVER + "/version/versionManage.do";
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		// If reading the folder throws, format is still null here, and null is both logged
		// and returned.
		LogUtil.debugI(TAG, format);
		// Callers receive null when the folder lookup failed and have to handle that case.
		return format;
	}
	
	
	
	/**
	 * 新接口： 编辑用户图片上传
	 * @return
	 */
	public static String editUserPic() {
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		// Unlike the other paths in this class, this one has no .do suffix.
		buf.append("/user/uploadBatch");
		return buf.toString();
	}
	
	/**
	 * 新接口： 检查用户名
	 * @return
	 */
	public static String checkUserName() {
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/system/checkUserName.do");
		return buf.toString();
	}
	
	/**
	 * 新接口：添加院系
	 * @return
	 */
	public static String addDeptInfo() {
		StringBuffer buf = new StringBuffer();
		// Built on Config.USCHOOL_SERVER, so it does not follow the address that getLocalIp
		// returns.
		buf.append(Config.USCHOOL_SERVER);
		buf.append("/system/addDeptInfo.do");
		return buf.toString();
	}
	
	/**
	 * 新接口：获取院系
	 * @return
	 */
	public static String getDept() {
		StringBuffer buf = new StringBuffer();
		buf.append(Config.USCHOOL_SERVER);
		buf.append("/system/getDept.do");
		return buf.toString();
	}
	
	/**
	 * 新接口：我的班级
	 * @return
	 */
	public static String getClasses() {
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/listClassesUser.do");
		return buf.toString();
	}
	
	/**
	 * 新接口：我的活动
	 * @return
	 */
	public static String getActive() {
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/event/listMyEvent.do");
		return buf.toString();
	}
	
	/**
	 * 新接口：我的朋友
	 * @return
	 */
	public static String getMyFriends() {
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/listFollowUser.do");
		return buf.toString();
	}
	
	/**
	 * 接口：删除用户状态或状态所有图片或该状为设置头像或背景图片，
	 * @return
	 */
	public static String takenUser() {
		StringBuffer buf = new StringBuffer();
		buf.append(Config.USCHOOL_SERVER);
		buf.append("/system/takenUser.do");
		return buf.toString();
	}
	
	
	/**
	 *  背景图片接口
	 * @return
	 */
	public static String updatePictureBackground() {
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/bgUser.do");
		return buf.toString();
	}
	
	/**
	 * 检测其它终端用户接口
	 * @return
	 */
	public static String checkOtherClientUser() {
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/checkOtherClientUser.do");
		return buf.toString();
	}
	
	/**
	 * 获取班级
	 * @return
	 */
	public static String getClassesName() {
		StringBuffer buf = new StringBuffer();
		// Like getDept and addDeptInfo, this lookup is built on Config.USCHOOL_SERVER rather than
		// getLocalIp.
		buf.append(Config.USCHOOL_SERVER);
		buf.append("/system/getClasses.do");
		return buf.toString();
	}
	
	/**
	 * 获取单个用户身份信息
	 * @return
	 */
	public static String getIdentityUsesr() {
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/loadIdentityUser.do");
		return buf.toString();
	}
	 
	public static String getRegisterNew(){
		StringBuffer buf = new StringBuffer();
		// Unlike getRegInfo and getRegNewInfo, which use getLocalIp, this registration path sits
		// on Config.USCHOOL_SERVER.
		buf.append(Config.USCHOOL_SERVER);
		buf.append("/system/registerNew.do");
		return buf.toString();
	}
	/**
	 * 上传头像 接口：/system/uploadPhoto.do
	 */
	public static String uploadPhoto(){
		StringBuffer buf = new StringBuffer();
		buf.append(Config.USCHOOL_SERVER);
		buf.append("/system/uploadPhoto.do");
		return buf.toString();
	}
	/**
	 * 获取所有备注名称
	 * @return
	 */
	public static String getRemarkInfo(){
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/listRemarkUser.do");
		return buf.toString();
	}
	/**
	 * 
	 * 修改备注名接口
	 * @return
	 */
	public static String setRemark(){
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/user/remarkUser.do");
		return buf.toString();
	}
	
	/**
	 * 接口名：查询相同学校活动
	 * @return
	 */
	public static String listBySchoolIdEvent() {
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/event/listBySchoolIdEvent.do");
		return buf.toString();
	}
	
	/**
	 * 登录时 查询所有学校信息
	 * @return
	 */
	public static String getUniversity() {
		StringBuffer buf = new StringBuffer();
		// An empty saved host, whether never set or cleared by GaldaTiaData.clearHost, selects the
		// /system path, and a saved host selects the /user path; getLocalIp is the base in both
		// cases.
		if (TextUtils.isEmpty(GaldaTiaData.getHost())) {
			buf.append(getLocalIp());
			buf.append("/system/infoSchool.do");
		} else {
			buf.append(getLocalIp());
			buf.append("/user/infoSchool.do");
		}
		
		return buf.toString();
	}
	
	/**
	 * 接口名：按省份加载学校信息
	 * @return
	 */
	public static String getProvinceOfSchoolUrl() {
		// StringBuilder gives the same result as the StringBuffer pattern used elsewhere:
		// Config.USCHOOL_SERVER plus /system/provinceSchool.do.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(Config.USCHOOL_SERVER);
		stringBuilder.append("/system");
		stringBuilder.append("/provinceSchool.do");
		return stringBuilder.toString();
	}
	
	/**
	 * 接口名：加载所有省份的学校信息
	 * 
	 * @return
	 */
	public static String getAllSchoolUrl() {
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		// Loads schools through the /user path on getLocalIp, while getProvinceOfSchoolUrl uses a
		// /system path on Config.USCHOOL_SERVER.
		buf.append("/user/infoAllSchool.do");
		return buf.toString();
	}
	
	/**
	 * 接口名：获取入学年份
	 * @return
	 */
	public static String getYear(){
		StringBuffer buf = new StringBuffer();
		buf.append(Config.USCHOOL_SERVER);
		buf.append("/system/getGrade.do");
		return buf.toString();
	}
	/**
	 * 修改手机号时验证验证码接口 与忘记密码 验证接口  使用同一接口  申明两张地址
	 * @return
	 */
	public static String checkCode() {
		StringBuffer buf = new StringBuffer();
		buf.append(getLocalIp());
		buf.append("/system/checkCode.do");
		return buf.toString();
	}
	/**
	 * 发送验证码接口
	 */
	public static String mycheckCode() {
		// Despite its name, this points to /system/modMobile.do on Config.USCHOOL_SERVER, not to
		// the checkCode path.
		StringBuffer buf = new StringBuffer();
		buf.append(Config.USCHOOL_SERVER);
		buf.append("/system/modMobile.do");
		return buf.toString();
	}
}
