/*
 * Shows the terms-of-use and privacy-policy screen. onCreate inflates the layout, then initTitle
 * sets the title bar's caption, back label and icon. The bar's left click goes to a listener that
 * closes the activity.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

public class TiaoKuanActivity extends BaseActivity {
	private CommonTitle title;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_tiao_kuan);
		this.context = this;
		initTitle();
	}

	/**
	 * Any failure while finding or setting up the title bar is printed and reported, and the
	 * method returns false instead of throwing. onCreate does not read the result.
	 */
	private boolean initTitle() {
		boolean initTitle = false;
		try {
			title = (CommonTitle) findViewById(R.id.tiaokuan_Title);
			title.setTitleAndLeft("使用条款和隐私政策", "返回", R.drawable.fanhui, new TitleBackListener(this));
			initTitle = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().reportException(e);
			initTitle = false;
		} finally {
			return initTitle;
		}
	}

	/** 返回 */
	static class TitleBackListener implements android.view.View.OnClickListener {
		private final TiaoKuanActivity activity;

		TitleBackListener(TiaoKuanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.finish();
		}
	}
}
