/*
 * Activity that implements the list item click callback; its handler ignores every tap.
 */
package com.sec.uskytecsec.ui;

import android.view.View;
import android.widget.AdapterView;

public class ActionListActivity  extends BaseActivity implements AdapterView.OnItemClickListener{

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}
