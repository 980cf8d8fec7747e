/*
 * Runs only the base screen setup; it sets no layout and adds no behavior.
 */
package com.sec.uskytecsec.ui;

import android.os.Bundle;

public class ResetPasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
