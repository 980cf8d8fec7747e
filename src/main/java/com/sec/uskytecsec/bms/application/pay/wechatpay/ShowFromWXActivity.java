/*
 * Activity that sets the pay_result layout and at once opens a dialog built from its launching
 * intent. The showmsg_title and showmsg_message extras fill the dialog's title and text. A
 * non-empty showmsg_thumb_data byte array is decoded into a bitmap and shown inside the dialog as
 * an image.
 */
package com.sec.uskytecsec.bms.application.pay.wechatpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.sec.uskytecsec.R;

public class ShowFromWXActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		showResultDialog();
	}

	private void showResultDialog() {
		String title = getIntent().getStringExtra(
				"showmsg_title");
		String message = getIntent().getStringExtra(
				"showmsg_message");
		byte[] thumbData = getIntent().getByteArrayExtra(
				"showmsg_thumb_data");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		if (thumbData != null && thumbData.length > 0) {
			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(BitmapFactory.decodeByteArray(thumbData,
					0, thumbData.length));
			builder.setView(imageView);
		}
		builder.show();
	}
}
