/*
 * Fetches a user profile from the server, parses the JSON reply and spreads it over the UserData
 * store, the app database and UI handlers. The two AsyncTask methods send the request in
 * doInBackground and do all parsing, saving and messaging in onPostExecute. The two MainUI methods
 * run the request on the caller's thread and report success as a boolean. Replies count only when
 * their code field is "0", and any other code leaves everything untouched. Each method catches its
 * own exceptions, so failures show only as a printed stack trace or a false result.
 */
package com.sec.uskytecsec.utility;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.RemarkInfo;
import com.sec.uskytecsec.domain.UserInfo;
import com.sec.uskytecsec.net.RequestResult;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.MyNewsFeedActivity;
import com.sec.uskytecsec.ui.SchoolSquareActivity;
import com.sec.uskytecsec.ui.UserInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 个人信息加载处理
 * */
public class UserInfoLoadUtil {
	/**
	 * Log tag used by loadUserInfoById.
	 */
	private static String TAG = "UserInfoLoadUtil";
	public static int count = 0;
	public static String oldBgPicture;
	private static void load() {
		loadUserInfo();
		
	}

	/**
	 * 加载用户信息
	 */
	public static void loadUserInfo() {

		// Loads the signed-in user's own profile with the default parameter map and replaces the
		// stored UserInfo row.
		AsyncTask<String, Void, String> mMeLoadUserInfoTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				// The network call runs off the main thread, and only the raw reply string is
				// passed to onPostExecute.
				Map<String, String> map = GaldaTiaData.getInstance()
						.getDefaultParamsMap();
				String response = XXRequestServerData.getMeUserInfoStr(map);
				return response;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				// Any exception, including a missing key for getString or a non-numeric bgPicture,
				// lands in the outer catch and skips everything after the failing line.
				try {
					JSONObject jobj = new JSONObject(response);
					String code = jobj.getString("code");

					if ("0".equals(code)) {
						JSONObject result = jobj.getJSONObject("result");

						// bgUrl and photo are saved before the remaining keys are read. If a later
						// getString throws, these two are already stored, while the database row
						// and messages are not updated.
						String bgUrl = result.getString("bgUrl");
						
						if(!TextUtils.isEmpty(bgUrl)){
							GaldaTiaData.getUserData().savePhotoBackground2(bgUrl);	
						}
						
						String photo = result.getString("photo");

						GaldaTiaData.getUserData().saveUserPhoto(photo);
						String sex = result.getString("sex");
						String hometown = result.getString("hometown");
						String pickName = result.getString("pickName");
						String userId = result.getString("userId");
						String signature = result.getString("signature");

						// The dept fields use optString, which yields the empty string for a
						// missing key, so the isEmpty checks below just skip saving them.
						JSONObject dept = result.getJSONObject("dept");
						String entryDay = dept.optString("entryDay");
						String school = dept.optString("school");
						
						String schoolId = dept.optString("schoolId");
						
						String department = dept.optString("department");
						String departmentId = dept.optString("departmentId");
						
						String classes = dept.optString("className");
						String classId = dept.optString("classId");
						
						String grade = dept.optString("grade");
						String specialty = dept.optString("specialty");
						String specialtyId = dept.optString("specialtyId");
						String bgPicture = result.getString("bgPicture");
						
						String userType = result.getString("userType");
						String identity = result.getString("identity");
						String identityId = result.getString("identityId");
						String birthdayDay = result.getString("birthdayDay");
						
						if(!XXTextUtils.isEmpty(schoolId)){
							GaldaTiaData.getUserData().saveNewSchoolId(schoolId);
						}
						
						
						if(!TextUtils.isEmpty(departmentId)){
							GaldaTiaData.getUserData().saveDepartmentId(departmentId);
						}
						if(!TextUtils.isEmpty(specialtyId)){
							GaldaTiaData.getUserData().saveSpecialtyId(specialtyId);
						}
						if(!TextUtils.isEmpty(classId)){
							GaldaTiaData.getUserData().saveClassId(classId);
						}
						if(!TextUtils.isEmpty(entryDay)){
							GaldaTiaData.getUserData().saveEntryYear(entryDay);
						}
						if(!TextUtils.isEmpty(bgPicture)){
							// bgPicture must be an integer string: "3" stores 3, while "a" throws
							// NumberFormatException and the row is never saved.
							int parseInt = Integer.parseInt(bgPicture);
							GaldaTiaData.getUserData().savePhotoBackground(parseInt);
						}
						
						Log.i("bbb", userType+" userType");
						Log.i("bbb", classes+" classes");
						Log.i("bbb", school+" school");
						
						UserInfo userInfo = new UserInfo(userId, pickName, 
								birthdayDay, bgPicture, "", hometown, "", signature, "",
								 sex, school, department, classes, grade,
								 specialty, entryDay,userType,identity,identityId);

						// 清理个人信息数据库
						try {
							// Old UserInfo rows are deleted only after the result is parsed,
							// just before the new row is saved.
							GaldatiaApplication.appDB().deleteByWhere(
									UserInfo.class, "");
						} catch (Exception e) {
							// A failed delete is only printed; the new row is still saved, so old
							// rows may remain beside it.
							e.printStackTrace();
						}
						userInfo.save(userInfo);

						// Both screens are told only after the save, so they can read the new row;
						// SchoolSquareActivity also receives the UserInfo object itself.
						MessageHandlerList.sendMessage(UserInfoActivity.class,
								10012);
						MessageHandlerList.sendMessage(SchoolSquareActivity.class,SchoolSquareActivity.GET_USER_INFO,userInfo);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		mMeLoadUserInfoTask.execute();
	}

	/**
	 * 加载好友
	 * 
	 * @param id
	 */
	public static void loadUserInfoById(final String id, final String tag) {
		// Loads another user's profile by id and routes it by tag. Unlike loadUserInfo, it sends
		// only userId and appType rather than the default map, and it deletes no older UserInfo
		// rows before saving.
		AsyncTask<String, Void, String> mMeLoadUserInfoTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {

				Map<String, String> params2 = new HashMap<String, String>();
				params2.put("userId", id);
				params2.put("appType", "android");
				String response = XXRequestServerData
						.getMeUserInfoStr(params2);

				return response;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				try {
					LogUtil.debugI(TAG, "loadUserInfoById--" + response);
					JSONObject jobj = new JSONObject(response);
					String code = jobj.getString("code");

					if ("0".equals(code)) {

						JSONObject result = jobj.getJSONObject("result");
						String sex = result.getString("sex");// . 男，女
						LogUtil.debugI(TAG, "sex----" + sex);
						String hometown = result.getString("hometown");// . 乡镇
						String pickName = result.getString("pickName");
						String middleSchool = result.getString("middleSchool");
						String birthdayDay = result.getString("birthdayDay");
						String userId = result.getString("userId");
						String signature = result.getString("signature");
						result.getString("photo");
						String bgPicture = result.getString("bgPicture");

						// entryDay is read from the top level of result rather than from dept as
						// in the other loaders, and through getString, so it must be present.
						String entryDay = result.getString("entryDay");

						LogUtils.i("bgPicture<<" + bgPicture);

						// An empty bgPicture becomes "0", so the check below always passes and 0
						// is stored; a non-numeric value still throws.
						if (TextUtils.isEmpty(bgPicture))
							bgPicture = "0";

						LogUtils.i("bgPicture<<" + bgPicture);

						if (!TextUtils.isEmpty(bgPicture)) {
							// This writes into the same "bg" key that the own-profile loaders
							// fill, so loading another user's profile changes the stored
							// background number.
							int parseInt = Integer.parseInt(bgPicture);
							GaldaTiaData.getUserData().savePhotoBackground(
									parseInt);
						}

						String interests = result.getString("interests");
						String userType = result.getString("userType");
						/**
						 * 个人学校信息
						 */
						JSONObject dept = result.getJSONObject("dept");
						String school = dept.optString("school");
						String department = dept.optString("department");
						String classes = dept.optString("className");
						String grade = dept.optString("grade");
						String specialty = dept.optString("specialty");
						String identity = result.getString("identity");
						String identityId = result.getString("identityId");

						UserInfo userInfo = new UserInfo(userId, pickName,
								birthdayDay, bgPicture, "", hometown,
								middleSchool, signature, interests, sex,
								school, department, classes, grade, specialty,
								entryDay, userType,identity,identityId);
						Log.i("bbb", userType+" 2userType");
						Log.i("bbb", classes+" 2classes");
						Log.i("bbb", school+" 2school");
						userInfo.save(userInfo);

						// A tag of "0" in any case goes to SchoolSquareActivity, and any other
						// value goes to MyNewsFeedActivity with code 191105. A null tag throws
						// here after the save, and the catch means no message is sent.
						if (tag.equalsIgnoreCase("0")) {
                            MessageHandlerList.sendMessage(SchoolSquareActivity.class,SchoolSquareActivity.GET_USER_INFO,userInfo);
						} else {
							MessageHandlerList.sendMessage(MyNewsFeedActivity.class,
									191105, userInfo);
						}

					}
				} catch (Exception e) {

					e.printStackTrace();

				}

			}
		};
		mMeLoadUserInfoTask.execute();

	}
	
	/****
     * 获取个人信息
     * 
     * 传递参数
        userId    登陆用户id
     */
	public static boolean loadUserInfoMainUI(String strUserId)
	{
		// Runs the request on the calling thread; true comes back only when the transport code,
		// the reply code and every later step succeed.
		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", strUserId);
		RequestResult result = XXRequestServerData.getMeUserInfo(params);
		boolean success = false;
		// Parsing starts only when the transport result code is "0" and the data is non-empty.
		if("0".equals(result.getResultCode()))
		{
			if(!XXTextUtils.isEmpty(result.getResultData()))
			{
				try{
					JSONObject jobj = new JSONObject(result.getResultData());
					String code = jobj.getString("code");
	
					if ("0".equals(code)) 
					{
						// 清理个人信息数据库
						try 
						{
							// Rows are deleted before the fields are read, so a missing key or a
							// bad bgPicture later leaves no UserInfo row at all and the method
							// returns false.
							GaldatiaApplication.appDB().deleteByWhere(UserInfo.class, "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						JSONObject jsresult = jobj.getJSONObject("result");
	
						String sex = jsresult.getString("sex");// . 男，女
						String hometown = jsresult.getString("hometown");// . 乡镇
						String pickName = jsresult.getString("pickName");
						String userId = jsresult.getString("userId");
						String signature = jsresult.getString("signature");
						String photo = jsresult.getString("photo");
						GaldaTiaData.getUserData().saveUserPhoto(photo);
						// proPhoto is read with getString, so this loader fails without it; the
						// AsyncTask loaders never read that key.
						String proPhoto = jsresult.getString("proPhoto");
						GaldaTiaData.getUserData().saveUserProphoto(proPhoto);

						/**
						 * 个人学校信息
						 */
						JSONObject dept = jsresult.getJSONObject("dept");
						String entryDay = dept.optString("entryDay");
						String school = dept.optString("school");
						String schoolId = dept.optString("schoolId");
						String department = dept.optString("department");
						String departmentId = dept.optString("departmentId");
						String classes = dept.optString("className");
						String classId = dept.optString("classId");
						String grade = dept.optString("grade");
						String specialty = dept.optString("specialty");
						String specialtyId = dept.optString("specialtyId");
						String bgPicture = jsresult.getString("bgPicture");
						String bgUrl = jsresult.getString("bgUrl");
						String userType = jsresult.getString("userType");
						String identity = jsresult.getString("identity");
						String identityId = jsresult.getString("identityId");
						String birthdayDay = jsresult.getString("birthdayDay");
	
						// Fills the shared StaticValues.schoolCard with names and ids even when
						// optString left them empty; only the UserData saves below skip empty ids.
						StaticValues.schoolCard.setSchoolName(school, schoolId);
						StaticValues.schoolCard.setDeptName(department,
								departmentId);
						StaticValues.schoolCard.setMajor(specialty, specialtyId);
						StaticValues.schoolCard.setYearInSchool(entryDay);
						StaticValues.schoolCard.setClasses(classes, classId);
	
						// schoolId goes to both the newschoolId key and USER_SCHOOL_ID;
						// loadUserInfo writes only the first.
						if(!TextUtils.isEmpty(schoolId)){
							GaldaTiaData.getUserData().saveNewSchoolId(schoolId);
						}
						if (!TextUtils.isEmpty(schoolId)) {
							GaldaTiaData.getUserData().saveSchoolId(schoolId);
						}
						if (!TextUtils.isEmpty(departmentId)) {
							GaldaTiaData.getUserData()
									.saveDepartmentId(departmentId);
						}
						if (!TextUtils.isEmpty(specialtyId)) {
							GaldaTiaData.getUserData().saveSpecialtyId(
									specialtyId);
						}
						if (!TextUtils.isEmpty(classId)) {
							GaldaTiaData.getUserData().saveClassId(classId);
						}
						if (!TextUtils.isEmpty(entryDay)) {
							GaldaTiaData.getUserData().saveEntryYear(entryDay);
						}
						if (!TextUtils.isEmpty(bgPicture)) {
							LogUtils.i("bgPicture<<" + bgPicture);
							int parseInt = Integer.parseInt(bgPicture);
							GaldaTiaData.getUserData().savePhotoBackground(
									parseInt);
						}
						
						if(!TextUtils.isEmpty(bgUrl)){
							GaldaTiaData.getUserData().savePhotoBackground2(bgUrl);
						}
						Log.i("bbb", userType+" 3userType");
						Log.i("bbb", classes+" 3classes");
						Log.i("bbb", school+" 3school");
						UserInfo userInfo = new UserInfo(userId, pickName,birthdayDay, bgPicture, "", hometown,"", signature, "", sex, school, department,
								classes, grade,specialty, entryDay, userType,identity,identityId);
	
						userInfo.save(userInfo);
					   // Set only after the save returns, so a save that throws leaves the result
					   // false.
					   success = true;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return success;
	}
	
	/****
     * 获取个人备注信息
     * 
     * 传递参数
        userId    登陆用户id
     */
	public static boolean loadUserRemarkInfoMainUI(String strUserId)
	{
		// Loads remark names keyed by fansId and replaces all stored RemarkInfo rows, returning
		// true only if the whole sequence completes.
		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", strUserId);
		RequestResult result = XXRequestServerData.getRemarkInfo(params);
		boolean success = false;
		if("0".equals(result.getResultCode()))
		{
			if(!XXTextUtils.isEmpty(result.getResultData()))
			{
				try
				{
					JSONObject jobj = new JSONObject(result.getResultData());
					String code = jobj.getString("code");
					
					if("0".equals(code))
					{
						JSONArray jArray = jobj.getJSONArray("result");
						// Entries are collected first, so a malformed entry throws before any
						// stored rows are deleted.
						List<RemarkInfo> remarkInfos = new ArrayList<RemarkInfo>();
						for(int i = 0 ; i < jArray.length(); i++)
						{
							JSONObject jsonObject = jArray.getJSONObject(i);
							String reMarkUserId = jsonObject.getString("fansId");
							String reMarkName = jsonObject.getString("remarkName");
							
							RemarkInfo remarkInfo = new RemarkInfo(reMarkUserId,reMarkName);
							remarkInfos.add(remarkInfo);
						}
						// 清理备注信息数据库
						try {
							// An empty result array still reaches here, so all remark rows are
							// cleared, none are added, and the method returns true.
							GaldatiaApplication.appDB().deleteByWhere(RemarkInfo.class, "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// If a save fails partway, the rows saved so far stay, the rest are lost,
						// and the method returns false.
						for(RemarkInfo remarkInfo : remarkInfos)
						{
							GaldatiaApplication.appDB().save(remarkInfo);
						}
						success = true;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return success;
	}
}
