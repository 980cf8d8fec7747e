/*
 * Refreshes the locally stored contacts from the server in the background and notifies
 * TabContactsActivity through MessageHandlerList once rows change. A full load fetches the class,
 * then the active list, then three friend lists, and each answer with code "0" replaces that
 * part's ContactsInfo rows. requestFriendFansFlowers repeats just the friend lists. Static flags
 * shared by all tasks record whether a full load is running and which parts succeeded. The fetch
 * methods wait for each server reply, so they run inside AsyncTask.doInBackground.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.ContactsInfo;
import com.sec.uskytecsec.net.XXRequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.TabContactsActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsUtil {
	Context mContext;
	/**
	 * True from requestConstactsInfo until that load's onPostExecute runs on the main thread; read
	 * through isLoading().
	 */
	private static boolean isLoading;
	/**
	 * Per-part success flags, set true only when the matching request returns code "0" and its
	 * rows are stored; a failed part stays false after reSetFlags.
	 */
	private static boolean isLoadingClassSucc;
	private static boolean isLoadingActSucc;
	private static boolean isLoadingFriendsSucc;
	private static boolean isLoadingFansSucc;
	private static boolean isLoadingAttSucc;
	public static Map<String, Boolean>map=new HashMap<String, Boolean>();

	/**
	 * Setting the flag before execute makes isLoading() report true even before the task starts.
	 */
	public static void requestConstactsInfo(){
		isLoading=true;
		requestAllConstactsInfo();
	}
	/**
	 * Runs one AsyncTask for the full reload: flags are reset first, the stores are refilled in
	 * the background, and two messages follow, 10003 from the worker once data is stored and 10006
	 * on the main thread afterward.
	 */
	private static void requestAllConstactsInfo() {

		AsyncTask<Void, Void, Void>asyncTask = new AsyncTask<Void, Void, Void>() {

			// doInBackground catches exceptions from the fetches, so a failed request still
			// reaches this step and clears isLoading.
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				isLoading=false;
				MessageHandlerList.sendMessage(TabContactsActivity.class,
						10006);
			}

			@Override
			protected Void doInBackground(Void... param) {
				String json;
				try {
					Map<String, String> paramsMap = GaldaTiaData.getInstance()
							.getDefaultParamsMap();
					paramsMap.put("pageSize", "-1");
					json = XXRequestServerData.getClasses(paramsMap);
					LogUtil.debugI("devtag",
							"classes=======" + json.toString());
					JSONObject jobj = new JSONObject(json);
					String code = jobj.getString("code");
					// On code "0", deleteByWhere is called with an empty condition rather than a
					// type filter before the class row is stored as type 1; it runs before
					// requestActive and requestFriendsInfo, so rows they store in this load are
					// not hit by it.
					if ("0".equals(code)) {
						try {
							GaldatiaApplication.appDB().deleteByWhere(ContactsInfo.class,"");
						} catch (Exception e) {
							e.printStackTrace();
						}
						JSONObject jsonObject = jobj.getJSONObject("result");
						String cls_name = jsonObject.getString("class_name");
						String cls_pic = jsonObject.getString("photo");
						String cls_id = jsonObject.getString("class_id");
						ContactsInfo contactsInfo = new ContactsInfo(cls_id,
								cls_name, GaldaTiaData.getPhotoUrl(cls_pic), "",
								"", 1, "1", "", "",
								"");
						contactsInfo.save(contactsInfo);
						isLoadingClassSucc = true;
					}
					// Code "1" gets the same unfiltered delete but stores no class row, and the
					// load goes on.
					if ("1".equals(code)) {
						try {
							GaldatiaApplication.appDB().deleteByWhere(ContactsInfo.class,"");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Inside the try, so an exception from the class request skips the active list
					// for this load, while the friend lists below still run.
					requestActive();
				} catch (Exception e) {
					e.printStackTrace();
				}
				requestFriendsInfo();
				// Sent from the worker thread, before onPostExecute posts 10006.
				MessageHandlerList.sendMessage(TabContactsActivity.class, 10003);
				return null;
			}

			// Runs on the main thread before doInBackground, so every part flag starts false for
			// this load.
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				reSetFlags();
			}

		};
		asyncTask.execute();
	}
	public static boolean isLoading(){
		return isLoading;
	}
	/**
	 * Reloads only the three friend lists and posts 10003 on the main thread; isLoading is left
	 * untouched.
	 */
	public static void requestFriendFansFlowers() {
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				MessageHandlerList.sendMessage(TabContactsActivity.class, 10003);
			}

			@Override
			protected Void doInBackground(Void... params) {
				requestFriendsInfo();
				return null;
			}
		};
		asyncTask.execute();
	}
	/**
	 * Waits for the server reply, so callers run it off the main thread as requestAllConstactsInfo
	 * does; errors are caught and printed, leaving isLoadingActSucc as it was.
	 */
	public static void requestActive() {
		String json;
		try {
			Map<String, String> paramsMap = GaldaTiaData.getInstance()
					.getDefaultParamsMap();
			// Only the first page of at most 100 entries is fetched; later entries are not stored.
			paramsMap.put("pageIndex", "0");
			paramsMap.put("pageSize", "100");
			json = XXRequestServerData.getActive(paramsMap);
			LogUtil.debugI("devtag", "active========" + json.toString());
			JSONObject jobj = new JSONObject(json);
			String code = jobj.getString("code");
			if ("0".equals(code)) {
				try {
					// Type 3 rows are deleted before the loop, so a JSON error partway through
					// keeps only the entries saved before it and isLoadingActSucc stays false.
					GaldatiaApplication.appDB().deleteByWhere(ContactsInfo.class,"type=3");
				} catch (Exception e) {
					e.printStackTrace();
				}
				JSONArray jArray = jobj.getJSONArray("result");
				ContactsInfo contactsInfo = null;
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jsonObject = jArray.getJSONObject(i);
					String cls_name = jsonObject.getString("name");
					String cls_pic = jsonObject.getString("photo");
					String cls_id = jsonObject.getString("id");
					String cls_bgPicture = jsonObject.optString("bgPicture");
					contactsInfo = new ContactsInfo(cls_id, cls_name,
							GaldaTiaData.getPhotoUrl(cls_pic), "", "",
							3, "1",
							cls_bgPicture, "", "", "");
					contactsInfo.save(contactsInfo);
				}
				isLoadingActSucc = true;
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fetches three lists with request types 2, 0 and 1 and stores them as row types 5, 6 and 4;
	 * each block has its own try, so one failed request does not stop the others.
	 */
	private static void requestFriendsInfo() {
		String json;
		try {
			Map<String, String> paramsMap = GaldaTiaData.getInstance()
					.getDefaultParamsMap();
			paramsMap.put("type", "2");
			paramsMap.put("pageSize", "-1");
			json = XXRequestServerData.getFriends(paramsMap);
			JSONObject jobj = new JSONObject(json);
			String code = jobj.getString("code");
			// total is read before code is checked, so a reply without total throws and is caught
			// even when code is not "0".
			String total = jobj.getString("total");
			if ("0".equals(code)) {
				try {
					GaldatiaApplication.appDB().deleteByWhere(ContactsInfo.class,"type=5");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// total is parsed after the delete, so a non-numeric total or a total of 0 leaves
				// type 5 empty. Fields read with getString must exist or the loop stops at that
				// entry; optString fields fall back to an empty string.
				if (Integer.parseInt(total) > 0) {
					JSONArray jsonArray = jobj.getJSONArray("result");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject friends = jsonArray.getJSONObject(i);
						String userId = friends.getString("userId");
						String pickName = friends.getString("pickName");
						String photo = friends.getString("photo");
						String signature = friends.getString("signature");
						String sex = friends.getString("sex");
						String cls_bgPicture = friends.optString("bgPicture");
						String birthdayDay = friends.optString("birthdayDay");
						String school = friends.optString("school");
						String identity = friends.optString("identity");
						ContactsInfo frs = new ContactsInfo(userId, pickName,
								GaldaTiaData.getPhotoUrl(photo), "", signature,
								5, sex,
								cls_bgPicture, birthdayDay, school, identity);
						frs.save(frs);
					}
				}
				// Set once the list is stored, including when total is 0.
				isLoadingFansSucc = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same steps as above for request type 0, stored as type 6 and marking isLoadingAttSucc.
		try {
			Map<String, String> paramsMap = GaldaTiaData.getInstance()
					.getDefaultParamsMap();
			paramsMap.put("type", "0");
			paramsMap.put("pageSize", "-1");
			json = XXRequestServerData.getFriends(paramsMap);
			JSONObject jobj = new JSONObject(json);
			String code = jobj.getString("code");
			String total = jobj.getString("total");
			if ("0".equals(code)) {
				try {
					GaldatiaApplication.appDB().deleteByWhere(ContactsInfo.class,"type=6");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (Integer.parseInt(total) > 0) {
					JSONArray jsonArray = jobj.getJSONArray("result");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject friends = jsonArray.getJSONObject(i);
						String userId = friends.getString("userId");
						String pickName = friends.getString("pickName");
						String photo = friends.getString("photo");
						String signature = friends.getString("signature");
						String sex = friends.getString("sex");
						String cls_bgPicture = friends.optString("bgPicture");
						String birthdayDay = friends.optString("birthdayDay");
						String school = friends.optString("school");
						String identity = friends.optString("identity");
						ContactsInfo frs = new ContactsInfo(userId, pickName,
								GaldaTiaData.getPhotoUrl(photo), "", signature,
								6, sex, cls_bgPicture,
								birthdayDay, school, identity);
						frs.save(frs);
					}

				}
				isLoadingAttSucc = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Same steps for request type 1, stored as type 4 and marking isLoadingFriendsSucc.
		try {
			Map<String, String> paramsMap = GaldaTiaData.getInstance()
					.getDefaultParamsMap();
			paramsMap.put("type", "1");
			paramsMap.put("pageSize", "-1");
			json = XXRequestServerData.getFriends(paramsMap);
			JSONObject jobj = new JSONObject(json);
			String code = jobj.getString("code");
			String total = jobj.getString("total");
			if ("0".equals(code)) {
				try {
					GaldatiaApplication.appDB().deleteByWhere(ContactsInfo.class,"type=4");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (Integer.parseInt(total) > 0) {
					JSONArray jsonArray = jobj.getJSONArray("result");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject friends = jsonArray.getJSONObject(i);
						String userId = friends.getString("userId");
						String pickName = friends.getString("pickName");
						String photo = friends.getString("photo");
						String signature = friends.getString("signature");
						String sex = friends.getString("sex");
						String cls_bgPicture = friends.optString("bgPicture");
						String birthdayDay = friends.optString("birthdayDay");
						String school = friends.optString("school");
						String identity = friends.optString("identity");
						ContactsInfo frs = new ContactsInfo(userId, pickName,
								GaldaTiaData.getPhotoUrl(photo), "", signature,
								4, sex,
								cls_bgPicture, birthdayDay, school, identity);
						frs.save(frs);
					}
				}
				isLoadingFriendsSucc = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Clears only the five part flags; isLoading is not touched.
	 */
	public static void reSetFlags(){
		isLoadingClassSucc=false;
		isLoadingActSucc=false;
		isLoadingFriendsSucc=false;
		isLoadingFansSucc=false;
		isLoadingAttSucc=false;
	}
}
