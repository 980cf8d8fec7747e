package com.sec.uskytecsec.bms.application.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.component.PubEditText;

/**
 * 
 * 密码填写
 */
public class SetPasswordActivity extends BaseActivity {
	// 手机号码输入框
	PubEditText phoneEditText;
	// 用户名获取
	String userId;
	String globalValue;
	// 下一步按钮
	Button nextButton;
	// 标题栏
	private CommonTitle title;

	private RelativeLayout noLayout, callLayout;

	private LinearLayout callButtonLayout;
	Dialog callDialog;
	ImageView xiaoluImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		Intent intent = getIntent();
		// Either extra may be absent, in which case the field is null; nothing in this class
		// checks for that.
		userId = intent.getStringExtra("userId");
		globalValue = intent.getStringExtra("global");
		initViews();
	}

	/**
	 * 
	 * 
	 * 初始化
	 */
	private void initViews() {
		title = (CommonTitle) findViewById(R.id.pubTitle_step_one);
		phoneEditText = (PubEditText) findViewById(R.id.et_phonenumber);
		xiaoluImage = (ImageView) findViewById(R.id.iv_xiaolu);
		callButtonLayout = (LinearLayout) findViewById(R.id.ll_call);
		callButtonLayout.setOnClickListener(new CallClickListener(this));
		phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
		// 显示密码获取
		CheckBox showPasswordBox = (CheckBox) findViewById(R.id.cb_show_password);
		showPasswordBox.setOnCheckedChangeListener(new ShowPasswordListener(this,showPasswordBox));
		// 下一步点击按钮
		nextButton = (Button) findViewById(R.id.bt_next);
		// The button starts disabled. Nothing in this class turns it back on, so only the
		// listeners attached here can enable it.
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(new NextClickListener(this));
	}
	
	
	final void showCallDialog(){
		
		// Each call builds a new dialog and overwrites callDialog, so the field always holds the
		// most recently shown one.
		callDialog = new Dialog(context);
		// The title feature must be requested before setContentView, or the platform throws.
		callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.setting_tall_dialog, null);
		TextView settingTitle = (TextView) view.findViewById(R.id.setting_title);
		settingTitle.setText("400-555-0100");
		noLayout = (RelativeLayout) view.findViewById(R.id.no_layout);
		callLayout = (RelativeLayout) view.findViewById(R.id.call_layout);
		callDialog.setContentView(view);
		// A transparent window background leaves only the inflated layout's own drawing visible.
		callDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		Button button_cancel = (Button) view.findViewById(R.id.setting_btn_ok);
		Button button_call = (Button) view.findViewById(R.id.setting_btn_cancel);
		button_cancel.setText("取消");
		button_call.setText("呼叫");
		button_call.setTextColor(Color.parseColor("#597ae4"));
		button_cancel.setTextColor(Color.parseColor("#597ae4"));

		button_call.setOnClickListener(new CancelCallListener(this));
		button_cancel.setOnClickListener(new ConfirmCallListener(this));
		callDialog.show();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart rather than onCreate, so the title is applied again each time the screen
		// comes back to the front.
		title.setTitleWithBack("新密码", "", R.drawable.new_arrow, this);
		title.setRightTextColor(Color.BLACK);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_leftLayout:
			finish();
			break;
		default:
			break;
		}
	}
}
