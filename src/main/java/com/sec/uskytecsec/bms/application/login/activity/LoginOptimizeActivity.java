/*
 * Shows the entry screen, whose activation and login buttons each open a page through
 * PageNavigator (page 0 and page 1). The picture at the top is chosen at start by ErrorReporter.
 * The screen closes itself when BaseActivity delivers message 122111.
 */
package com.sec.uskytecsec.bms.application.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;

public class LoginOptimizeActivity extends BaseActivity {

	private Button activateButton;

	private Button loginButton;

	private Context context;

	private ImageView inceptImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login_optimize);
		this.context = this;
		
		initViews();
	}

	private boolean initViews() {
		boolean success = false;
		
		try {
			inceptImage = (ImageView) findViewById(R.id.iv_incept);
			
			// ErrorReporter decides which of the two incept images is shown.
			if(ErrorReporter.getInstance().useDefaultInceptPage(this)){
				inceptImage.setImageResource(R.drawable.test_incept_page);
			}else{
				inceptImage.setImageResource(R.drawable.test_incept_page_zxt);
			}
			
			
			activateButton = (Button) findViewById(R.id.cbtn_jihuo);
			activateButton.setOnClickListener(this);
			loginButton = (Button) findViewById(R.id.cbtn_login);
			loginButton.setOnClickListener(this);
			// Stays false if a view lookup throws; the error is reported and the screen keeps
			// whatever was set before the failure.
			success = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {

		}
		return success;
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// 登录
			case R.id.cbtn_login:
				PageNavigator.startPage(this, 1);
				break;
			//激活
			case R.id.cbtn_jihuo:
				PageNavigator.startPage(this, 0);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(e);
		} finally {

		}
	}

	/**
	 * Messages arrive through BaseActivity, whose handling runs first; only code 122111 closes the
	 * screen, and other codes get just the base handling.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 122111:
			finish();
			break;

		}

	}

}
