/*
 * Shows a fixed "my games" page whose only behaviour is its title bar, where the back control
 * closes the activity.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

public class GamePageActivity extends BaseActivity {

	private CommonTitle title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_page);
		context = this;

		initTitle();
	}

	/**
	 * Returns true once the title is set up. A missing view or other exception is printed and
	 * logged through ErrorReporter, and false comes back instead.
	 */
	private boolean initTitle() {
		boolean result = false;
		try {

			title = (CommonTitle) findViewById(R.id.game__title);
			title.setTitleAndLeft("我的游戏", "返回", R.drawable.fanhui, new GamePageBackListener(this));
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().logException(e);
		}
		return result;
	}

	// the title's back closes the page
	private static class GamePageBackListener implements android.view.View.OnClickListener {
		private final GamePageActivity activity;

		GamePageBackListener(GamePageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.finish();
		}
	}
}
