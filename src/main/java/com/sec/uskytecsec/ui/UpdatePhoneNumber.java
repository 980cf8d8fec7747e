/*
 * onCreate fills the field from the stored user data, and onStart sets the title pane buttons.
 * onClick then routes the left button to finish, the right button to savePhoneNumber and the clear
 * icon to emptying the field. savePhoneNumber checks the input locally, then sends it, and its
 * callback shows and cancels the loading dialog pd around the request.
 */
package com.sec.uskytecsec.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.TextPattern;
import com.sec.uskytecsec.utility.UiUtil;

import org.json.JSONObject;

/**
 * 更换手机号: the user's phone number, which can be changed. The new number goes to the server
 * with the user's default parameters; when the server accepts it ("0") it is stored as the
 * user's number, which the settings screen shows on return.
 */
public class UpdatePhoneNumber extends BaseActivity {

	private EditText update_et_phonenumber;
	private ImageView update_iv_clear_phonenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatephonenumber_activity);
		update_et_phonenumber = (EditText) findViewById(R.id.update_et_phonenumber);
		update_iv_clear_phonenum = (ImageView) findViewById(R.id.update_iv_clear_phonenum);
		String phone = GaldaTiaData.getUserData().getUserPhoneNubmer();
		// A missing or empty stored number leaves the field as the layout defines it.
		if (!TextUtils.isEmpty(phone)) {
			update_et_phonenumber.setText(phone);
		}
		update_iv_clear_phonenum.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setTitle("我的手机号");
		mTitlePane.setLeftButtonTextAndListener("", this);
		mTitlePane.setRightButtonTextAndListener("保存", this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ii_title_left:
			finish();
			break;
		case R.id.ii_title_right:
			savePhoneNumber();
			break;
		case R.id.update_iv_clear_phonenum:
			update_et_phonenumber.setText("");
			break;
		default:
			break;
		}
	}

	private void savePhoneNumber() {
		// Surrounding spaces are trimmed, so the checked, sent and stored values are the same
		// string.
		final String phone = update_et_phonenumber.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			UiUtil.showToast("手机号不能为空");
			return;
		}
		// Both checks return before any request, so invalid input never reaches the server.
		if (!TextPattern.validatePhoneNumber(phone)) {
			UiUtil.showToast("请输入正确的手机号");
			return;
		}
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("mobile", phone);
		RequestServerData.updatePhoneNum(params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				pd.setMsg("正在提交,请稍候...");
				pd.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The dialog is cancelled first, so it closes whatever the reply holds.
				pd.cancel();
				try {
					JSONObject jobj = new JSONObject(t);
					// getString throws when "code" is missing, and the catch below then shows the
					// generic failure toast.
					if ("0".equals(jobj.getString("code"))) {
						GaldaTiaData.getUserData().saveUserPhoneNumber(phone);
						UiUtil.showToast("手机号修改成功");
						finish();
					} else {
						// The server's "desc" is shown when present, otherwise the fixed text.
						UiUtil.showToast(jobj.optString("desc", "修改失败"));
					}
				} catch (Exception e) {
					UiUtil.showToast("修改失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pd.cancel();
				// Codes of 500 and above count as server maintenance. For example, 503 gives the
				// maintenance toast and 404 gives the network message.
				if (errorNo >= 500) {
					UiUtil.showToast("服务器正在维护...");
				} else {
					UiUtil.showToast("修改失败,请检查网络状态");
				}
			}
		});
	}
}
