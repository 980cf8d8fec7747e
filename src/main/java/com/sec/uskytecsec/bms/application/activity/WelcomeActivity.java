/*
 * Shows a three-page introductory pager. When the entry button on its last page is tapped, it
 * stores false in "PubSharedPreferences" under the key returned by getDeviceInfo. It then opens
 * the login screen if no user id is stored, or the main screen otherwise, and finishes. onCreate
 * inflates the layout and initViews fetches the pager and the preferences; onResume builds the
 * pages once, and onClick depends on the preferences and context15 that initViews set up.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.adapter.GuidePagerAdapter;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CusButton;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
	private ViewPager viewPager;

	private Context context15;
	private CusButton nextButton;
	/**
	 * Set to false after the first handled tap, so later taps on the entry button before the
	 * activity closes neither write the flag again nor open a second screen.
	 */
	private boolean firstRun = true;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inner catch reports ordinary exceptions; the outer one absorbs any other Throwable
		// so onCreate returns normally.
		try {
			try {
				setContentView(R.layout.activity_welcome);
				initViews();

			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().handleException(e);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * 初始化Views
	 */
	private boolean initViews() {
		// Stays false unless every lookup below completes; onCreate ignores the returned value.
		boolean mark = false;
		try {
			context15 = this;
			firstRun = true;
			// This is the same preferences file that onClick writes the per-device flag into.
			preferences =  getSharedPreferences("PubSharedPreferences",
					Context.MODE_PRIVATE);
			viewPager = (ViewPager) findViewById(R.id.contentPager);

			mark = true;
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().handleException(e);
		} catch (Throwable e) {
		}

		return mark;
	}

	// 判断引导页是否显示完成
	private boolean guideShown = false;

	@Override
	protected void onResume() {
		super.onResume();

		// guideShown makes onResume build the pages only once, so every later resume, such as one
		// after returning from another app, keeps the existing adapter and the page the user is
		// on.
		if (!guideShown) {
			initPager();
			guideShown = true;
		}
	}

	/**
	 * 设置PagerAdapter
	 * 
	 * @return 成功 ：true 失败 ：false
	 */
	private boolean initPager() {
		boolean mark = false;
		try {
			// 获取Models
			boolean isDefault = ErrorReporter.getInstance().isDefaultVersion(WelcomeActivity.this);
			List<View> models = new ArrayList<View>();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			View v1 = new View(context15);
			v1.setLayoutParams(params);
			if (isDefault) {
				v1.setBackgroundResource(R.drawable.guide_page1);
			} else {
				v1.setBackgroundResource(R.drawable.guide_page1_zxt);
			}
			View v2 = new View(context15);
			v2.setLayoutParams(params);
			if (isDefault) {
				v2.setBackgroundResource(R.drawable.guide_page2);
			} else {
				v2.setBackgroundResource(R.drawable.guide_page2_zxt);
			}
			// Inflated with no parent; this third page carries both the image and the entry
			// button.
			View lastView = LayoutInflater.from(context15).inflate(
					R.layout.welcome_pager_last, null);
			ImageView ivLayout = (ImageView) lastView
					.findViewById(R.id.iv_welcome_fragment);
			
			if (isDefault) {
				ivLayout.setBackgroundResource(R.drawable.guide_page3);
			} else {
				ivLayout.setBackgroundResource(R.drawable.guide_page3_zxt);
			}
			nextButton = (CusButton) lastView.findViewById(R.id.cbtn_welcome);
			if (isDefault) {
				nextButton.setBackgroundResource(R.drawable.bg_in);
			} else {
				nextButton.setBackgroundResource(R.drawable.zxt_bt_in);
			}
			// Taps arrive in onClick below, which acts only on the cbtn_welcome id.
			nextButton.setOnClickListener(this);
			// Page order is fixed: two plain image pages, then the page with the button.
			models.add(v1);
			models.add(v2);
			models.add(lastView);
			if (models != null && models.size() != 0) {
				GuidePagerAdapter mPageAdapter = new GuidePagerAdapter(
						models);
				viewPager.setAdapter(mPageAdapter);
				mark = true;
			} else {
				mark = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().handleException(e);
		} catch (Throwable e) {
		}

		return mark;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			switch (v.getId()) {
			case R.id.cbtn_welcome:// 进入
				if (firstRun) {
					String m = this.getDeviceInfo();
					// A null or empty key skips the preference write, but the navigation below
					// still happens.
					if (m != null && !m.equalsIgnoreCase("")) {
						SharedPreferences.Editor editor = preferences.edit();
						if (editor != null)
							editor.putBoolean(m, false).commit();
					}
					
					// A null or empty user id means nobody is signed in, so login opens; any other
					// value opens the main screen.
					if (TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
						PageNavigator.openLogin(context15);
					} else {
						PageNavigator.openMain(context15);
					}
					
					firstRun = false;
					WelcomeActivity.this.finish();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().handleException(e);
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
