/*
 * Lets a user set a new password after a lost-password flow. onCreate reads the userId and global
 * extras, and the OK button checks the typed password before sending it with userId through
 * RequestServerData.setPasswordForLostPassword. The reply is read as JSON. Code "0" shows a
 * success toast, notifies LostPassWordActivity through MessageHandlerList and closes this screen,
 * while any other code shows the server's desc text. onStart sets the title and makes the left
 * title button finish the activity.
 */
package com.sec.uskytecsec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.utility.UiUtil;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import org.json.JSONObject;

/**
 * 输入新的密码的页
 */
public class SetPasswordActivity extends BaseActivity{
	
	private EditText etPasswordOne;
	/**确定*/
	private Button btOk;
	private String userId;
	private String global;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		Intent intent = getIntent();
		// Both extras are kept for the request built in the click handler: global is the first
		// argument of the request call, and userId goes into the form params.
		userId = intent.getStringExtra("userId");
		global = intent.getStringExtra("global");
		setUpView();
		
	}

	private void setUpView() {
		etPasswordOne = (EditText) findViewById(R.id.et_set_password_one);
		btOk = (Button) findViewById(R.id.bt_ok);
		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are trimmed before the checks, so "  abc123  " counts as 6
				// characters. Each failing check focuses the field, shows an error on it and
				// returns without sending anything: a 5-character entry stops at the
				// length-below-6 check, and a 21-character one at the next check.
				String pwd1 = etPasswordOne.getText().toString().trim();
				if(TextUtils.isEmpty(pwd1)) {	
					etPasswordOne.requestFocus();
					etPasswordOne.setError("密码不能为空");
					return;
				} else if(pwd1.length() < 6){
					etPasswordOne.requestFocus();
					etPasswordOne.setError("密码最少于6位");
					return;
				} else if(pwd1.length() > 20) {
					etPasswordOne.requestFocus();
					etPasswordOne.setError("密码为6-20位字符");
					return;
				} else if(pwd1.length() > 20){
					etPasswordOne.setError("密码为6-20位字符");
				}
				
				AjaxParams params = new AjaxParams();
				params.put("userId", userId);
				params.put("password", pwd1);
				
				RequestServerData.setPasswordForLostPassword(global, params, new AjaxCallBack<String>() {					

					@Override
					public void onStart() {
						super.onStart();
						pd.setMsg("正在修改密码,请稍候...");
						pd.show();
					}
					
					@Override
					public void onSuccess(String  result) {
						super.onSuccess(result);
						// Dismissed before parsing, so it also closes when the reply is not valid
						// JSON.
						pd.cancel();
						try{
							JSONObject jobj = new JSONObject(result);
							String code = jobj.getString("code");
							String desc = jobj.getString("desc");
							if("0".equals(code)) {
								UiUtil.showToast("密码修改成功");
								MessageHandlerList.sendMessage(LostPassWordActivity.class, 11000);
								finish();
							}else {
								UiUtil.showToast(desc);
							}
						}catch (Exception e) {
							// Reached when the reply is not JSON or lacks code or desc, and shows
							// the generic failure text.
							UiUtil.showToast("密码修改失败");
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						pd.cancel();
						// Error numbers of 500 and above get a server-maintenance message; every
						// other value, including small or zero ones, gets the generic failure
						// text.
						if(errorNo >= 500) {
							UiUtil.showToast("服务器维护中...");
						} else {
							UiUtil.showToast("密码修改失败");
						}
						super.onFailure(t, errorNo, strMsg);
					}
				});
			}
		});;
	}


	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("重置密码");
		
		Button leftButton = mTitlePane.getLeftButton();
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		mTitlePane.getRightButton().setVisibility(View.GONE);
	}
}
