/*
 * Shows a static introduction screen: a title bar whose back action finishes the activity, and a
 * text view filled with a fixed description built around AppConfig.APP_NAME.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

/**
 * 软件说明
 */
public class SchoolCircleIntroduceActivity extends BaseActivity {

	private CommonTitle titleBar;
	private TextView descText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_scoolcircle_introduce);
		initViews();
	}

	/**
	 * If a lookup or setup throws, the error is logged and false returned, so the description may
	 * stay unset; onCreate ignores the result.
	 */
	private boolean initViews() {
		try {
			titleBar = (CommonTitle) findViewById(R.id.about_title);
			// 标题栏各属性的初始化.
			titleBar.init(AppConfig.APP_NAME + "介绍", "返回",
					R.drawable.pubtitle_b_back, new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});

			// TextView的初始化
			descText = (TextView) findViewById(R.id.tv_desc);
			// The description is set in code rather than in the layout, so that it picks up the
			// current APP_NAME.
			descText.setText(AppConfig.APP_NAME + "是一款集校园资讯获取,校内群组交流，教务信息及时查询等校园移动化应用的APP，它具备校园通知、班级空间、笔记分享，校园动态等功能，是专属高校师生的综合信息交流平台。");

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
		}
		return true;
	}
}
