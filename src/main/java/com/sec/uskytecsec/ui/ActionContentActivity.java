/*
 * Displays the text passed in the TEXT extra, run through TextHelper.formatImage, under a title
 * bar whose left button closes the screen.
 */
package com.sec.uskytecsec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.utility.TextHelper;

/**
 * 查看活动内容
 */
public class ActionContentActivity extends BaseActivity {

	private TextView action_text_tv;
	public static final String TEXT = "text";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.action_content);

		// If the starting intent has no TEXT extra, s is null and that null is what formatImage
		// receives.
		String s = getIntent().getStringExtra(TEXT);

		action_text_tv = (TextView) findViewById(R.id.action_text_tv);
		action_text_tv.setText(TextHelper.formatImage(s, this));

	}

	@Override
	protected void onStart() {
		super.onStart();

		mTitlePane.setTitle("活动内容");
		mTitlePane.setLeftButtonTextAndListener("",new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
