package com.sec.uskytecsec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.utility.TextHelper;

/**
 * One chat text shown on a page of its own, faces drawn as pictures, opened by a double tap on
 * the text in the chat. The "content" extra holds the text. A tap anywhere closes the page.
 */
public class MessageDetailActivity extends BaseActivity {

	private RelativeLayout message_detail_RL;
	private TextView message_detail_TV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		message_detail_RL = (RelativeLayout) findViewById(R.id.message_detail_RL);
		message_detail_TV = (TextView) findViewById(R.id.message_detail_TV);

		String content = getIntent().getStringExtra("content");
		message_detail_TV.setText(TextHelper.formatImage("" + content, this));

		message_detail_RL.setOnClickListener(this);
		message_detail_TV.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.message_detail_RL:
		case R.id.message_detail_TV:
			finish();
			break;
		default:
			break;
		}
	}
}
