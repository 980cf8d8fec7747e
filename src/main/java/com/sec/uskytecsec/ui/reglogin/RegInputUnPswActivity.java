/*
 * Collects a username and password for a new account, checks them locally, and then posts a
 * registration request. The request combines them with the shared school card and with static
 * values left by earlier registration screens. The click handler from setUpView runs
 * checkUserNameAndPassword and, only if that returns true, commitUserInfo. When the server reports
 * success, the callback stores the returned keys, ids and configuration, opens
 * ConversationActivity and starts uploadLargePic. That upload resends itself on failure, using the
 * mUploadRetries counter kept on the activity. mTm is set in onCreate before any click can reach
 * commitUserInfo, which needs it for the device token.
 */
package com.sec.uskytecsec.ui.reglogin;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lidroid.xutils.util.LogUtils;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.UserImage;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.BaseActivity;
import com.sec.uskytecsec.ui.ConversationActivity;
import com.sec.uskytecsec.utility.PersistTool;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.TextPattern;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.UserData;
import com.sec.uskytecsec.utility.UserInfoLoadUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.UskyAnimationUtils;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;
import com.galdatia.jackdb.db.table.TableInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegInputUnPswActivity extends BaseActivity {
	private EditText mUserName;
	private EditText mPassword;
	RelativeLayout mRlInSchool;
	/**
	 * Passed to GaldaTiaData.getImei in commitUserInfo to build the "token" parameter.
	 */
	TelephonyManager mTm;
	/** How many times the large photo's upload has been sent again after a failure. */
	private int mUploadRetries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before setUpView so the click handler never runs with a null manager.
		mTm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		setContentView(R.layout.user_reg_input_un_psw);
		setUpView();
	}

	private void setUpView() {
		mUserName = (EditText) findViewById(R.id.et_user_name);
		mPassword = (EditText) findViewById(R.id.et_password);

		mRlInSchool = (RelativeLayout) findViewById(R.id.rl_inschool);
		mRlInSchool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are trimmed, so surrounding spaces count neither toward the length
				// limits nor toward emptiness.
				String userName = mUserName.getText().toString().trim();
				String passWord = mPassword.getText().toString().trim();
				if (checkUserNameAndPassword(userName, passWord)) {
					commitUserInfo(userName, passWord);
				}
			}

			/**
			 * 检查用户名和密码
			 * 
			 * @param userName
			 * @param passWord
			 * @return
			 */
			private boolean checkUserNameAndPassword(String userName,
					String passWord) {
				// Stays false in every rejecting branch, and only the final else makes it true.
				// The checks run in order and stop at the first problem, so only one error is
				// shown per click.
				boolean flag = false;
				if (TextUtils.isEmpty(userName)) {
					mUserName.requestFocus();
					mUserName.setError("用户名不能为空");
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								mUserName.getWindowToken(), 0);
					}
					imm.hideSoftInputFromWindow(mUserName.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else if (TextPattern.validatePhoneNumber(userName)) {
					mUserName.requestFocus();
					mUserName.setError("用户名不能为手机号");
				} else {
					// 字节数判断
					byte[] bytes = null;
					try {
						// The length limit is measured in GBK bytes, not characters. ASCII takes
						// one byte and a common Chinese character takes two. "ab" gives 2 bytes
						// and fails the minimum of 3, while two Chinese characters give 4 and
						// pass. Six Chinese characters give 12 and pass, but seven give 14 and
						// fail.
						bytes = userName.getBytes("gbk");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (bytes.length < 3) {
						mUserName.setError("用户名为3-12位字母、数字、下划线和@");
						mUserName.requestFocus();
					} else if (bytes.length > 12) {
						mUserName.setError("用户名为3-12位字母、数字、下划线和@");
						mUserName.requestFocus();
					} else if (TextUtils.isEmpty(passWord)) {
						mPassword.requestFocus();
						mPassword.setError("密码不能为空");
					} else if (passWord.length() < 6) {
						mPassword.setError("密码为6-20位字符");
					} else if (passWord.length() > 20) {
						mPassword.setError("密码为6-20位字符");
					} else {
						flag = true;
					}
				}
				return flag;
			}
		});

	}

	protected void commitUserInfo(String userName, String passWord) {
		AjaxParams params = new AjaxParams();
		// The phone number comes from the school card, falling back to the persisted "phoneNum"
		// value and then to an empty string.
		String phoneNumber = StaticValues.schoolCard.getPhoneNumber();
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = PersistTool.getString("phoneNum", "");
		}
		params.put("mobile", phoneNumber);// 手机号
		params.put("userName", userName);// 用户名
		params.put("password", passWord);// 密码
		params.put("token", GaldaTiaData.getInstance().getImei(this, mTm));// 移动设备
		params.put("sex", StaticValues.schoolCard.getSex());// 性别 根据学院名片传值
		params.put("userType", StaticValues.schoolCard.getUserType());
		// When isOtherUniversity is true, the school, department, specialty, class and year ids
		// are left out of the request. appType, provinceId and uniq are sent in both cases.
		if (!MyUniversityActivity.isOtherUniversity) {
			params.put("schoolId", StaticValues.schoolCard.getSchoolId());// 大学Id
																			// 根据学院名片传值
			params.put("departmentId", StaticValues.schoolCard.getDeptId());// 院系
																			// ID
																			// 根据学院名片传值
			params.put("specialtyId", StaticValues.schoolCard.getMajorId());// 专业
																			// Id
																			// 根据学院名片传值
			params.put("classId", StaticValues.schoolCard.getClassID());// 班级Id
																		// 根据学院名片传值
			params.put("year", StaticValues.schoolCard.getYearInSchool());// 入学年份
																			// 根据学院名片传值

		}

		params.put("appType", "android");// 应用类别 android
		params.put("provinceId", StaticValues.schoolCard.getProvinceId());// 省份：根据学院名片传值
		// Read from a static field of RegistStepOneActivity, so that step must have set it before
		// this screen submits.
		params.put("uniq", RegistStepOneActivity.uniq);

		RequestServerData.registUserBJ(params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						pd.setMsg("正在提交数据,请稍候...");
						pd.show();
						super.onStart();
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						pd.cancel();
						// Any failure while parsing or storing lands in the catch below. This
						// includes non-JSON text, a missing key, or a missing "result" or
						// "userConf" object. The user then gets the retry toast instead of the
						// server's message.
						try {
							JSONObject jobj = new JSONObject(result);
							String code = jobj.getString("code");
							String desc = jobj.getString("desc");
							// Only the code "0" counts as success. Any other code shows the
							// server's own desc text.
							if ("0".equals(code)) {// 注册成功
								JSONObject jsonObject = jobj
										.getJSONObject("result");
								String userId = jsonObject.getString("userId");
								TableInfo.clearTableInfoMap();// 清除原来存储的表信息
								String pickName = jsonObject
										.getString("pickName");
								String poolAddrss = jsonObject
										.getString("poolAddrss");
								String photo = jsonObject.getString("photo");

								String schoolId = jsonObject
										.getString("schoolId");
								String secretKey = jsonObject
										.getString("secretKey");
								String userKey = jsonObject
										.getString("userKey");
								JSONObject userConf = jsonObject
										.getJSONObject("userConf");
								// Every key read here must be present. getString throws on a
								// missing key, which aborts the rest of the saves and jumps to the
								// catch.
								String event = userConf.getString("event");
								String user = userConf.getString("user");
								String wall = userConf.getString("wall");
								String menu = userConf.getString("menu");
								UserData.UserConf userConfig = UserData.getUserConfig();
								userConfig.saveEvent(event);
								userConfig.saveUser(user);
								userConfig.saveWall(wall);
								userConfig.saveMenu(menu);

								String eventFirstLoad = userConf
										.getString("eventFirstLoad");
								String userFirstLoad = userConf
										.getString("userFirstLoad");
								String wallFirstLoad = userConf
										.getString("wallFirstLoad");

								userConfig.saveEventFirstLoad(eventFirstLoad);
								userConfig.saveUserFirstLoad(userFirstLoad);
								userConfig.saveWallFirstLoad(wallFirstLoad);

								GaldaTiaData.getUserData().saveSecretKey(
										secretKey);
								GaldaTiaData.getUserData().saveUserKey(userKey);
								GaldaTiaData.getUserData().saveSchoolId(
										schoolId);
								// schoolId, userId, the nickname and the pool address come from
								// the response. The specialty, class, entry year, department and
								// sex are copied from the local school card.
								GaldaTiaData.getUserData().saveSpecialtyId(
										StaticValues.schoolCard.getMajorId());
								GaldaTiaData.getUserData().saveClassId(
										StaticValues.schoolCard.getClassID());
								GaldaTiaData.getUserData().saveEntryYear(
										StaticValues.schoolCard
												.getYearInSchool());
								GaldaTiaData.getUserData().saveDepartmentId(
										StaticValues.schoolCard.getDeptId());
								Log.i("bbb", "schoolId = " + schoolId);
								GaldaTiaData.getUserData().saveUserId(userId);
								GaldaTiaData.getUserData().saveSex(
										StaticValues.schoolCard.getSex());
								GaldaTiaData.getUserData().saveNickName(
										pickName);
								GaldaTiaData.getUserData().savePoolAddrss(
										poolAddrss);
								GaldaTiaData.getUserData().saveUserName(userName);
								// The pool address is stored twice: in the user data and under the
								// "host" key in PersistTool.
								PersistTool.saveString("host",
										poolAddrss);

								GaldaTiaData.getUserData().saveUserPhoto(photo);

								PersistTool.saveBoolean(StaticValues.ISSHOWTIPS,
										true);
								// goToNextUI finishes this activity before the user-info reload
								// and the photo upload are started, so both are requested after
								// finish().
								goToNextUI(); // 注册成功后跳转

								// 重新获取用户信息
								UserInfoLoadUtil.loadUserInfo();

								// 上传大头像
								uploadLargePic(userId);
							} else {
								UiUtil.showToast(desc);
							}

						} catch (Exception e) {
							pd.cancel();
							UiUtil.showToast("注册失败,请重试");// 异常信息
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						pd.cancel();
						Log.i("prirotec", "errorNo<<" + errorNo + " strMsg<<"
								+ strMsg);
						UiUtil.showToast("网络不给力,注册失败");
					}
				});
	}

	/**
	 * 上传大头像
	 * 
	 * @param userId
	 */
	protected void uploadLargePic(final String userId) {

		AjaxParams params = new AjaxParams();

		params.put("userId", userId);

		// Used only for the success log, which shows whole seconds by integer division. For
		// example, 2500 ms logs 2.
		final long startTime = System.currentTimeMillis();
		try {

			// If the photo file is missing, the exception is only printed. The request is then
			// sent with userId alone.
			params.put("photo", new File(StaticValues.schoolCard.getPhoto()));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		RequestServerData.uploadPhoto(params, new AjaxCallBack<String>() {
			@Override
			public boolean isProgress() {
				return super.isProgress();
			}

			@Override
			public void onStart() {
				LogUtils.i("上传头像开始");
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {

				super.onSuccess(t);
				long now = System.currentTimeMillis();

				LogUtils.i("上传头像成功 时间：" + (now - startTime) / 1000);
				try {
					JSONObject jo = new JSONObject(t);

					// The result array is read by position. Index 0 is saved as the large photo
					// URL. Index 1 overwrites the photo value saved during registration.
					JSONArray ja = jo.getJSONArray("result");
					String bigPicUrl = ja.getString(0);
					GaldaTiaData.getUserData().saveUserProphoto(bigPicUrl);
					String smallPicUrl = ja.getString(1);
					GaldaTiaData.getUserData().saveUserPhoto(smallPicUrl);

					// Reached only when both URLs were read and saved, because a parse error skips
					// straight to the catch.
					GaldatiaApplication.appDB().deleteByWhere(UserImage.class, "");// 清空可用的用户头像
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			@Override
			public AjaxCallBack<String> progress(
					boolean progress, int rate) {

				LogUtils.i("进度<<" + rate);
				return super.progress(progress, rate);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);

				LogUtils.i("上传头像成功失败");
				// A failure sends the same upload again for the same userId, with freshly built
				// params, at most three times.
				if (mUploadRetries++ < 3) {
					uploadLargePic(userId);
				}

			}
		});

	}

	public void goToNextUI() {
		// Two numeric messages go to UschoolService through MessageHandlerList before navigation
		// begins.
		MessageHandlerList.sendMessage(UschoolService.class, 10013);
		MessageHandlerList.sendMessage(UschoolService.class, 10005);
		Intent intent = new Intent(this, ConversationActivity.class);
		startActivity(intent);
		// Finishing removes the registration screen, so pressing back from ConversationActivity
		// does not return here.
		finish();
		UskyAnimationUtils.getInstance(this).showGoto();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart rather than onCreate, so the title and buttons are reapplied each time
		// the activity becomes visible. The empty-text left button just closes the screen.
		mTitlePane.setTitle("登录信息设置");
		mTitlePane.getRightButton().setVisibility(View.GONE);
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
