package com.sec.uskytecsec.bms.application.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.uskytecsec.R;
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

	private String newPasswordHash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revisepassword);
		initViews();
	}

	/**
	 * Any failure while binding views is printed and reported as false; onCreate ignores the
	 * result.
	 */
	private boolean initViews() {
		try {
			tempList = new LinkedList();
			titleBar = (CommonTitle) findViewById(R.id.revise_password_title);
			// 标题栏各属性的初始化.
			titleBar.init("修改密码", "返回", R.drawable.pubtitle_b_back, this);
			titleBar.setRightText("保存");
			titleBar.setRightTextColor(Color.parseColor("#A6E7C0"));
			// Title taps are handled in onClick below.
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
		// Holds the filtered plain text at this point; it is only encoded after validation passes.
		this.oldPasswordHash = TextFilter.getInstance().filter(oldPassword);
		String newPassword = newPasswordEdit.getText().toString();
		// 新密码记录在全局变量中
		newPasswordHash = TextFilter.getInstance().filter(newPassword);
		// The limits apply to the filtered text, 6 to 20 inclusive. An empty new password gets
		// this message, since its length 0 is below 6.
		if (newPasswordHash.length() < 6 || newPasswordHash.length() > 20) {
			ToastUtils.show("新密码长度应为6至20位");
		} else if (TextUtils.isEmpty(oldPasswordHash)) {
			ToastUtils.show("旧密码不能为空");
		} else if (TextUtils.isEmpty(newPasswordHash)) {
			ToastUtils.show("新密码不能为空");
		} else {
			// Both passwords take the same suffix and the same encoding, so the two values are
			// produced the same way.
			oldPasswordHash = StringUtils.encode(oldPasswordHash
					+ "{SALT_PLACEHOLDER}");
			newPasswordHash = StringUtils.encode(newPasswordHash
					+ "{SALT_PLACEHOLDER}");
			// Only encoded values go into the params; the raw input is never put there.
			map.put("oldPassword", oldPasswordHash);
			map.put("password", newPasswordHash);
			UserService.getInstance().updatePassword(map,
					new Updatepassword(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
