/*
 * An activity base that, once the superclass is set up, asks its BaseListOptions field for list
 * data.
 */
package com.sec.uskytecsec.ui.base;

import android.os.Bundle;

import com.sec.uskytecsec.ui.BaseActivity;

public class BaseListActivity extends BaseActivity {
BaseListOptions options;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);	
	options.getData();
}

}
