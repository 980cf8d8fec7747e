/*
 * Campus news guide screen; as soon as it opens it stores false under StaticValues.ISSHOWTIPS
 * through PersistTool. The back image simply closes the screen. The other image opens
 * UserInfoEditActivity with a new UserInfo carrying only the current nickname, then closes this
 * screen so it is not left behind the editor.
 */
package com.sec.uskytecsec.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.domain.UserInfo;
import com.sec.uskytecsec.utility.PersistTool;
import com.sec.uskytecsec.utility.StaticValues;
import com.sec.uskytecsec.utility.GaldaTiaData;

/**
 * 校园资讯引导页
 */
public class NewsTipsActivity extends Activity {

	private ImageView ivGotoUseInfoEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_news_tishi);
		
		PersistTool.saveBoolean(StaticValues.ISSHOWTIPS, false);
		
		ivGotoUseInfoEdit = (ImageView) findViewById(R.id.iv_goto_useinfo_edit);
		
		ImageView tab_news_back = (ImageView)findViewById(R.id.tab_news_back);
		
		tab_news_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ivGotoUseInfoEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the nickname is copied from the global user data; every other UserInfo
				// field keeps its default.
				UserInfo userInfo=new UserInfo();
				userInfo.setNickName(GaldaTiaData.getUserData().getNickName());
				
				Intent intent = new Intent(NewsTipsActivity.this, UserInfoEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("userInfo", userInfo);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}
}
