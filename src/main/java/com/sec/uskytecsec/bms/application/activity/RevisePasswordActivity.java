/*
 * Lets the user change a password. The old and new passwords are typed, optionally shown as plain
 * text, and sent when Save on the right of the title is tapped. The new-password field is enabled
 * only while the old one has text. On save both values pass through TextFilter, the new one must
 * be 6 to 20 characters and neither may be empty. Each is then suffixed, encoded with StringUtils
 * and posted through UserService, and Updatepassword closes the screen on code "0" and shows a
 * toast otherwise.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import org.json.JSONObject;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;
import android.widget.CompoundButton;
import android.text.method.PasswordTransformationMethod;
import android.text.method.HideReturnsTransformationMethod;
import android.text.TextWatcher;
import android.text.Editable;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.service.UserService;
import com.sec.uskytecsec.core.utils.StringUtils;
import com.sec.uskytecsec.core.utils.TextFilter;
import com.sec.uskytecsec.core.utils.ToastUtils;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.PubEditText;
import com.jalsalor.http.params.RequestParams;

import java.util.LinkedList;

public class RevisePasswordActivity extends BaseActivity {

	PubEditText oldPasswordEdit, newPasswordEdit;

	CommonTitle titleBar;

	// 显示密码
	TextView showPasswordText;

	LinkedList tempList;

	// 选择是否显示密码
	private CheckBox showPasswordCheckBox;
	// 旧密码哈希
	private String oldPasswordHash;

	/**
	 * Like oldPasswordHash, this holds the filtered text until a submit passes the checks, when it
	 * is replaced by the encoded value.
	 */
	private String newPasswordHash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revisepassword);
		initViews();
	}

	/**
	 * Any exception during lookup or setup is logged and makes this return false, leaving the
	 * later steps undone.
	 */
	private boolean initViews() {
		try {
			tempList = new LinkedList();
			titleBar = (CommonTitle) findViewById(R.id.revise_password_title);
			// 标题栏各属性的初始化.
			titleBar.init("修改密码", "返回", R.drawable.pubtitle_b_back, this);
			titleBar.setRightText("保存");
			titleBar.setRightTextColor(Color.parseColor("#A6E7C0"));
			// Both sides of the title report to this activity's onClick: title_leftLayout closes
			// the screen and title_rightLayout submits.
			titleBar.setRightClickListener(this);
			// 旧密码
			oldPasswordEdit = (PubEditText) findViewById(R.id.pet_old_password);
			// 新密码
			newPasswordEdit = (PubEditText) findViewById(R.id.pet_new_password);
			// 显示密码
			showPasswordCheckBox = (CheckBox) findViewById(R.id.cb_show_password);
			// 显示密码提示文字
			showPasswordText = (TextView) findViewById(R.id.tv_show_password);
			// 显示密码点击的响应动作
			showPasswordCheckBox
					.setOnCheckedChangeListener(new ShowPasswordCheckedChangeListener(this));

			// Until the first character is typed, the new-password field keeps the enabled state
			// the layout gives it.
			oldPasswordEdit
					.addTextChangedListener(new OldPasswordTextWatcher(this));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_leftLayout:
			finish();
			break;
		case R.id.title_rightLayout:
			submitPasswordChange();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交修改密码
	 */
	private void submitPasswordChange() {
		RequestParams map = RequestFactory.getInstance().createParams();
		String oldPassword = oldPasswordEdit.getText().toString();
		this.oldPasswordHash = TextFilter.getInstance().filter(oldPassword);
		String newPassword = newPasswordEdit.getText().toString();
		// 新密码记录在全局变量中
		newPasswordHash = TextFilter.getInstance().filter(newPassword);
		// Length is checked on the filtered text before emptiness, so an empty new password gets
		// the length message. For example, 0 or 5 characters fail, 6 through 20 pass, and 21
		// fails.
		if (newPasswordHash.length() < 6 || newPasswordHash.length() > 20) {
			ToastUtils.show("新密码长度应为6至20位");
		} else if (TextUtils.isEmpty(oldPasswordHash)) {
			ToastUtils.show("旧密码不能为空");
		} else if (TextUtils.isEmpty(newPasswordHash)) {
			ToastUtils.show("新密码不能为空");
		} else {
			// The same fixed suffix is appended to each filtered password before encoding, so the
			// request carries only encoded values and never the typed text.
			oldPasswordHash = StringUtils.encode(oldPasswordHash
					+ "{SALT_PLACEHOLDER}");
			newPasswordHash = StringUtils.encode(newPasswordHash
					+ "{SALT_PLACEHOLDER}");
			map.put("oldPassword", oldPasswordHash);
			map.put("password", newPasswordHash);
			// The screen stays open here; it closes only when Updatepassword sees code "0".
			UserService.getInstance().updatePassword(map,
					new Updatepassword(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows both passwords as plain text while the box is ticked, hidden otherwise.
	 */
	static class ShowPasswordCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private final RevisePasswordActivity activity;

		ShowPasswordCheckedChangeListener(RevisePasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Both fields switch together, so they are always shown or hidden alike.
				activity.oldPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				activity.newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				activity.oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				activity.newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
	}

	/**
	 * The old password lets the new one be typed only once it is there.
	 */
	static class OldPasswordTextWatcher implements TextWatcher {
		private final RevisePasswordActivity activity;

		OldPasswordTextWatcher(RevisePasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the length is checked, so a single space counts as an entered old password.
			activity.newPasswordEdit.setEnabled(s.length() > 0);
		}
	}

	/**
	 * The server's answer: "0" means the password was changed and the screen closes; otherwise
	 * its reason is shown.
	 */
	static class Updatepassword extends VolleyJsonResponseListener {
		private final RevisePasswordActivity activity;

		Updatepassword(RevisePasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			if ("0".equals(response.optString("code"))) {
				ToastUtils.show("密码修改成功");
				activity.finish();
			} else {
				ToastUtils.show(response.optString("desc", "密码修改失败"));
			}
		}

		@Override
		public void onFailure(com.sec.uskytecsec.core.net.http.Request request, Exception error) {
			// Request failures get a fixed message and leave the screen open for another try.
			ToastUtils.show("密码修改失败");
		}
	}
}
