/*
 * Shows the notice text passed in the "detail" intent extra, with the "name" extra as the title.
 * setResult(20) is called at creation, so the caller gets result code 20 whenever this screen
 * finishes. The title's left button only closes the screen.
 */
package com.sec.uskytecsec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sec.uskytecsec.R;

public class ActionNoticeDetail extends BaseActivity{
	private TextView tvDetail;
	private String detail;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_notice_detail);
		init();
		name = getIntent().getStringExtra("name");
		detail = getIntent().getStringExtra("detail");
		tvDetail.setText(detail);
		setResult(20);
	}
	@Override
	protected void onStart() {
		super.onStart();
		mTitlePane.setLeftButtonTextAndListener("", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitlePane.setTitle(name);
	}

	private void init() {
		tvDetail = (TextView) findViewById(R.id.ii_action_detail);
	}
}
