/*
 * Shows the build_action layout as its content and does no further setup of its own.
 */
package com.sec.uskytecsec.ui;

import android.os.Bundle;

import com.sec.uskytecsec.R;

public class EventEditActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.build_action);
		findView();
	}

	private void findView() {
		
	}

}
