/*
 * Wraps a key-value store reached through PersistTool with typed save and get pairs for the
 * signed-in user's profile, keys, school placement ids and display flags, and each pair shares one
 * key string. getData copies several stored values into one shared UserDataDetail snapshot.
 * getUserConfig hands out one shared UserConf that keeps per-screen settings and first-load marks
 * in the same store. Getters fall back to a default when a key was never saved. That default is
 * mostly the empty string but null or 0 for some, so callers must check each method.
 */
package com.sec.uskytecsec.utility;

public class UserData {
	/**
	 * Key names passed to PersistTool; renaming one makes the getters stop finding values saved
	 * under the old name.
	 */
	public static final String USER_ID="user_id";
	public static final String USER_MOBILE="user_mobile";
	public static final String USER_NICKNAME="user_nickname";
	public static final String USER_PHOTO="user_photo";
	public static final String USER_PROPHOTO = "user_prophoto";
	public static final String USER_SCHOOL_ID="user_school_id";
	public static final String USER_POOLADDRSS="user_pooladdrss";
	public static final String USER_SECRETKEY="user_secretkey";
	public static final String USER_USERKEY="user_userkey";
	public static final String USER_SEX = "user_sex";
	public static final String USER_NAME = "user_name";
	
	/**
	 * One snapshot reused by every getData call; because it is static, all UserData instances
	 * share it and see each other's refreshes.
	 */
	public static UserDataDetail userDataDetail;
	
	/**
	 * Non-static inner class, so an instance can only be created through an enclosing UserData,
	 * which getData supplies; it only holds values and has no link back to the store.
	 */
	class UserDataDetail
	{
		private String userId;
		private String userPhone;
		private String userNickName;
		private String userPhoto;
		private String userSchoolId;
		
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getUserPhone() {
			return userPhone;
		}
		public void setUserPhone(String userPhone) {
			this.userPhone = userPhone;
		}
		public String getUserNickName() {
			return userNickName;
		}
		public void setUserNickName(String userNickName) {
			this.userNickName = userNickName;
		}
		public String getUserPhoto() {
			return userPhoto;
		}
		public void setUserPhoto(String userPhoto) {
			this.userPhoto = userPhoto;
		}
		public String getUserSchoolId() {
			return userSchoolId;
		}
		public void setUserSchoolId(String userSchoolId) {
			this.userSchoolId = userSchoolId;
		}
		public UserDataDetail(){}
		public UserDataDetail(String userId,String userPhone,String userNickName,String userPhoto,String userSchoolId){
			this.userId=userId;
			this.userPhone=userPhone;
			this.userNickName=userNickName;
			this.userPhoto=userPhoto;
			this.userSchoolId=userSchoolId;
		}
		
	}
	
	/**
	 * Creates the shared snapshot on first use, then overwrites all five fields from the store on
	 * every call. The result reflects the current saved values but is the same object each time,
	 * so a caller holding an earlier result sees it change. The photo comes from the no-argument
	 * getUserPhoto, so it is the trimmed form rather than the raw stored URL.
	 */
	public UserDataDetail getData(){
		if(userDataDetail == null){
			userDataDetail = new UserDataDetail();
		}
		userDataDetail.setUserId(getUserId());
		userDataDetail.setUserPhone(getUserPhoneNubmer());
		userDataDetail.setUserNickName(getNickName());
		userDataDetail.setUserPhoto(getUserPhoto());
		userDataDetail.setUserSchoolId(getSchoolId());
		return userDataDetail;
	}
	public static UserConf userConf;
	/**
	 * Creates the UserConf on the first call and returns that same instance afterwards; it carries
	 * only key names, so all of its reads go to the store.
	 */
	public static UserConf getUserConfig() {
		if(userConf == null){
			userConf = new UserConf(); 
		}
		return userConf;
	}

	/**
	 * Like most getters below, returns the empty string when nothing is stored; the old-school id,
	 * bg2 and new placement getters return null instead.
	 */
	public String getUserId(){
		return PersistTool.getString(USER_ID, "");
	}
	/**
	 * Returns PersistTool's success flag; the void save methods further down discard it.
	 */
	public boolean saveUserId(String uId){
		return PersistTool.saveString(USER_ID, uId);
	}
	public boolean saveUserPhoneNumber(String phoneNubmer){
		return PersistTool.saveString(USER_MOBILE, phoneNubmer);
	}
	public String getUserPhoneNubmer(){
		return PersistTool.getString(USER_MOBILE, "");
	}
	
	public boolean saveNickName(String nickName){
		return PersistTool.saveString(USER_NICKNAME,nickName);
	}
	public String getNickName(){
		return PersistTool.getString(USER_NICKNAME,"");
	}
	/**
	 * Logs the URL and stores it unchanged; any trimming happens later in getUserPhoto.
	 */
	public boolean saveUserPhoto(String photoUrl){
		XXLog.i("prirotec", "saveUserPhoto<<photoUrl<<"+photoUrl);
		return PersistTool.saveString(USER_PHOTO, photoUrl);
	}
	/**
	 * 取相对路径
	 * @return
	 */
	public String getUserPhoto(){
		String photo = PersistTool.getString(USER_PHOTO, "");
		// Only values starting with "http" are trimmed; anything else is returned as stored.
		if(photo.startsWith("http")){
			int photosub = photo.lastIndexOf(GaldaTiaData.getHost());
			if(photosub > 0){
				photo = photo.substring(photosub-1);
			}
		}
		return photo;
	}

	/**
	 * 判断取绝对or相对路径
	 * @param isRelativePath
	 * @return
	 */
	public String getUserPhoto(boolean isRelativePath){
		// With true, the stored value is prefixed with UrlBank.getLocalIp(); with false, it is
		// returned raw. Unlike the no-argument form, this never trims an "http" value.
		return isRelativePath?UrlBank.getLocalIp()+PersistTool.getString(USER_PHOTO, ""):PersistTool.getString(USER_PHOTO, "");
	}
	public boolean saveUserProphoto(String prophotoUrl){
        XXLog.i("^^4^^6", "^^%%%^^^"+prophotoUrl);
		return PersistTool.saveString(USER_PROPHOTO, prophotoUrl);
	}
	public String getUserProphoto(){
		String proPhoto = PersistTool.getString(USER_PROPHOTO, "");
		return proPhoto;
	}
	//判断取绝对or相对路径
	public String getUserProphoto(boolean isRelativePath){
		// Same rule as getUserPhoto(boolean): true prefixes UrlBank.getLocalIp() and false returns
		// the stored value, while getUserProphoto() never alters it.
		return isRelativePath?UrlBank.getLocalIp()+PersistTool.getString(USER_PROPHOTO, ""):PersistTool.getString(USER_PROPHOTO, "");
	}
	public boolean saveSchoolId(String schoolId){
		return PersistTool.saveString(USER_SCHOOL_ID,schoolId);
	}
	public String getSchoolId(){
		return PersistTool.getString(USER_SCHOOL_ID,"");
	}
	public boolean savePoolAddrss(String poolAddrss){
		return PersistTool.saveString(USER_POOLADDRSS, poolAddrss);
	}
	public String getPoolAddrss(){
		return PersistTool.getString(USER_POOLADDRSS, "");
	}
	/**
	 * Returns the result of PersistTool.clear; which keys it removes is decided there, not here.
	 */
	public boolean clear(){
		return PersistTool.clear();
	}
	public boolean saveSecretKey(String secretKey){
		return PersistTool.saveString(USER_SECRETKEY, secretKey);
	}
	public String getSecretKey(){
		return PersistTool.getString(USER_SECRETKEY, "");
	}
	public boolean saveUserKey(String userKey){
		return PersistTool.saveString(USER_USERKEY, userKey);
	}
	public String getUserKey(){
		return PersistTool.getString(USER_USERKEY, "");
	}
	public boolean saveSex(String sex){
		return PersistTool.saveString(USER_SEX, sex);
	}
	public String getSex(){
		return PersistTool.getString(USER_SEX, "");
	}
	public boolean saveUserName(String userName){
		return PersistTool.saveString(USER_NAME, userName);
	}
	public String getUserName(){
		return PersistTool.getString(USER_NAME, "");
	}
	//原学校名ID
	public boolean saveOldSchoolId(String schoolId){
		return PersistTool.saveString("oldSchoolNameId",schoolId);
	}
	/**
	 * Defaults to null, unlike the other old placement getters, which default to the empty string.
	 */
	public String getOldSchoolId(){
		return PersistTool.getString("oldSchoolNameId",null);
	}
	public boolean saveOldDeptId(String deptId){
		return PersistTool.saveString("oldDeptId",deptId);
	}
	public String getOldDeptId(){
		return PersistTool.getString("oldDeptId","");
	}
	public boolean saveOldPressionId(String pressionId){
		return PersistTool.saveString("oldPressionId",pressionId);
	}
	public String getOldPressionId(){
		return PersistTool.getString("oldPressionId","");
	}
	public boolean saveOldYear(String year){
		return PersistTool.saveString("oldYear",year);
	}
	public String getOldYear(){
		return PersistTool.getString("oldYear","");
	}
	public boolean saveOldClassId(String classId){
		return PersistTool.saveString("oldClassId",classId);
	}
	public String getOldClassId(){
		return PersistTool.getString("oldClassId","");
	}
	
	/**
	 * Stores an int under "bg", separate from the string under "bg2"; getPhotoBackground returns 0
	 * when unset, and UserInfoLoadUtil fills it from the server's numeric bgPicture.
	 */
	public void savePhotoBackground(int bg){
		PersistTool.saveInt("bg", bg);
	}
	public int getPhotoBackground(){
		return PersistTool.getInt("bg", 0);
	}
	/**
	 * String kept under "bg2"; UserInfoLoadUtil stores the server's bgUrl here, and the getter
	 * returns null when nothing was saved.
	 */
	public void savePhotoBackground2(String bg){
		PersistTool.saveString("bg2", bg);
	}
	public String getPhotoBackground2(){
		return PersistTool.getString("bg2",null);
	}
	
	
	/**
	 * These placement ids use their own keys, so newschoolId is independent of USER_SCHOOL_ID
	 * written by saveSchoolId. All their getters return null when unset, and their save methods
	 * discard PersistTool's result.
	 */
	public void saveNewSchoolId(String schoolId){
		PersistTool.saveString("newschoolId", schoolId);
	}
	public String getNewSchoolId(){
		return PersistTool.getString("newschoolId",null);
	}
	public void saveDepartmentId(String departmentId){
		PersistTool.saveString("deptmId", departmentId);
	}
	public String getDepartmentId(){
		return PersistTool.getString("deptmId",null);
	}
	public void saveSpecialtyId(String specialtyId){
		PersistTool.saveString("specialtyId", specialtyId);
	}
	public String getSpecialtyId(){
		return PersistTool.getString("specialtyId",null);
	}
	public void saveClassId(String classId){
		PersistTool.saveString("classId", classId);
	}
	public String getClassId(){
		return PersistTool.getString("classId",null);
		
	}
	public void saveEntryYear(String entryYear){
		PersistTool.saveString("entryYear", entryYear);
	}
	public String getEntryYear(){
		return PersistTool.getString("entryYear",null);
	}
	
	/**
	 * Int under "come"; returns 0 when it was never saved.
	 */
	public int getWhereCome(){
		return PersistTool.getInt("come", 0);
	}
	public void saveWhereCome(int bg){
		PersistTool.saveInt("come", bg);
	}
	
	/**
	 * Boolean under "dimension_code"; stays false until saveIsShowDCode stores true.
	 */
	public boolean isShowDCode(){
		return PersistTool.getBoolean("dimension_code", false);
	}
	public void saveIsShowDCode(boolean isShowDcode){
		PersistTool.saveBoolean("dimension_code", isShowDcode);
	}
	
	/**
	 * Static nested class, so it needs no UserData instance; its fields are only key names, and
	 * every getter reads straight from PersistTool.
	 */
	public static class UserConf{
		private String userconf_event = "userconf_event";
		private String userconf_user = "userconf_user";
		private String userconf_wall = "userconf_wall";
		private String userconf_menu = "userconf_menu";
		private String eventFirstLoad = "eventFirstLoad";
		private String userFirstLoad = "userFirstLoad";
		private String wallFirstLoad = "wallFirstLoad";	
		
		
		/**
		 * The event, user, wall and menu settings default to the string "0" when unset, while the
		 * first-load marks below default to the empty string.
		 */
		public String getEvent() {
			return PersistTool.getString(this.userconf_event, "0");
		}
		public void saveEvent(String event) {
			PersistTool.saveString(this.userconf_event, event);
		}
		public String getUser() {
			String user = PersistTool.getString(this.userconf_user, "0");
			return user;
		}
		public void saveUser(String user) {
			PersistTool.saveString(this.userconf_user, user);
		}
		public String getWall() {
			return PersistTool.getString(this.userconf_wall, "0");
		}
		public void saveWall(String wall) {
			PersistTool.saveString(this.userconf_wall, wall);
		}
		public String getMenu() {
			return PersistTool.getString(this.userconf_menu, "0");
		}
		public void saveMenu(String menu) {
			PersistTool.saveString(this.userconf_menu, menu);
		}
		//保存第一次加载的标注
		public void saveUserFirstLoad(String uFirstLoad) {
			PersistTool.saveString(this.userFirstLoad, uFirstLoad);
		}
		public String getUserFirstLoad() {
			return PersistTool.getString(this.userFirstLoad, "");
		}
		public void saveEventFirstLoad(String eFirstLoad) {
			PersistTool.saveString(this.eventFirstLoad, eFirstLoad);
		}
		public String getEventFirstLoad() {
			return PersistTool.getString(this.eventFirstLoad, "");
		}
		public void saveWallFirstLoad(String wFirstLoad) {
			PersistTool.saveString(this.wallFirstLoad, wFirstLoad);
		}
		public String getWallFirstLoad() {
			return PersistTool.getString(this.wallFirstLoad, "");
		}
		
	}
	
	
}
