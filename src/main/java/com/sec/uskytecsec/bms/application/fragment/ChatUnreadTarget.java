/*
 * Shows the current user's display name and school name, and sends taps on the two rows to the
 * profile page or the settings screen. refresh reads both from UserManager when the view is built.
 * It reads them again on any message to the handler registered under this class's name, from
 * onCreate until onDestroy. The handler runs on the main looper, so the text views change on the
 * UI thread.
 */
package com.sec.uskytecsec.bms.application.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;

/**
 * The "me" tab: the user's name (the way to his profile) and school, and the way to the settings.
 * Home asks it to read the user anew (300032) when it comes back to this tab.
 */
public class ChatUnreadTarget extends Fragment implements View.OnClickListener {

	private TextView nameText;
	private TextView schoolText;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			refresh();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityNavigator.getInstance().register(ChatUnreadTarget.class.getName(), handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		nameText = (TextView) view.findViewById(R.id.tv_me_name);
		schoolText = (TextView) view.findViewById(R.id.tv_me_school);
		view.findViewById(R.id.rl_me_info).setOnClickListener(this);
		view.findViewById(R.id.rl_me_setting).setOnClickListener(this);
		refresh();
		return view;
	}

	void refresh() {
		// Both text views are null until onCreateView runs, and they are set together, so checking
		// nameText covers schoolText.
		if (nameText == null) {
			return;
		}
		PubUsers user = UserManager.getInstance().getCurrentUser();
		// With no current user the name keeps the text it already held, while the school line is
		// still set.
		if (user != null) {
			// PICKNAME wins when it has text; a null or empty PICKNAME falls back to USERNAME.
			nameText.setText(TextUtils.isEmpty(user.getPICKNAME()) ? user.getUSERNAME() : user.getPICKNAME());
		}
		// A null school shows empty text rather than failing.
		schoolText.setText(UserManager.getInstance().getSchool() == null ? ""
				: UserManager.getInstance().getSchool().getSCHOOLNAME());
	}

	@Override
	public void onClick(View v) {
		// Only the info row and the settings row have this listener, so any click that is not on
		// the info row opens the settings.
		if (v.getId() == R.id.rl_me_info) {
			PageNavigator.openMyInfo(getActivity(), "");
			return;
		}
		// The settings screen is named by a string, so renaming that class is not caught when
		// compiling.
		startActivity(new Intent().setClassName(getActivity(), "com.sec.uskytecsec.bms.application.activity.me.SettingActivity"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityNavigator.getInstance().unregister(ChatUnreadTarget.class.getName());
	}
}
