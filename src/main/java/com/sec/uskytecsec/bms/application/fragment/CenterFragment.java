package com.sec.uskytecsec.bms.application.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.PubSchool;
import com.sec.uskytecsec.bms.application.bean.PubUsers;
import com.sec.uskytecsec.bms.application.bean.PubWarrant;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.data.DataManager;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.view.component.SlidingMenu;

/**
 * The home tab (首页): the school's name and the functions the user may use, by their place and
 * priority, each opening its screen, with its unread count when it has one. A user who has not
 * finished registering (ISREGISTER 0) is led to complete his profile first; the student card's
 * "enter" (1000201) marks him registered, and the other messages (65, 195, 1000999, 1110019)
 * refresh the tab.
 */
public class CenterFragment extends Fragment {

	private final Context context;
	private final SlidingMenu slidingMenu;
	private TextView schoolText;
	private LinearLayout functionLayout;
	private boolean profileAsked;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000201 && AppConfig.selectedUser != null) {
				PubUsers user = GaldatiaApplication.getDatabase().findById(AppConfig.selectedUser.getUSERID(), PubUsers.class);
				if (user != null) {
					user.setISREGISTER("1");
					GaldatiaApplication.getDatabase().update(user);
				}
			}
			refresh();
		}
	};

	public CenterFragment(Context context, SlidingMenu slidingMenu) {
		this.context = context;
		this.slidingMenu = slidingMenu;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityNavigator.getInstance().register(CenterFragment.class.getName(), handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_center, container, false);
		schoolText = (TextView) view.findViewById(R.id.tv_center_school);
		functionLayout = (LinearLayout) view.findViewById(R.id.ll_center_functions);
		refresh();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		PubUsers user = UserManager.getInstance().getCurrentUser();
		if (!profileAsked && user != null && "0".equals(user.getISREGISTER())) {
			profileAsked = true;
			Intent intent = new Intent().setClassName(context,
					"com.sec.uskytecsec.bms.application.activity.LetOtherKnowUserActivity");
			intent.putExtra("pubUsers", user);
			startActivity(intent);
		}
	}

	void refresh() {
		if (schoolText == null) {
			return;
		}
		PubSchool school = UserManager.getInstance().getSchool();
		schoolText.setText(school == null ? "" : TextUtils.isEmpty(school.getSCHOOLSIMPLENAME())
				? school.getSCHOOLNAME() : school.getSCHOOLSIMPLENAME());
		functionLayout.removeAllViews();
		for (PubWarrant warrant : DataManager.getInstance().getWarrants()) {
			// the screen the alias names under bms.application takes from these extras what it reads:
			// a web page's title and address (H5URL), the freshman portal's first page
			Intent screen = new Intent().setClassName(context, "com.sec.uskytecsec.bms.application." + warrant.getALIAS())
					.putExtra("info_title", warrant.getFUNCTION_NAME()).putExtra("info_url", warrant.getH5URL())
					.putExtra("welcomeId", "");
			if (context.getPackageManager().resolveActivity(screen, 0) == null) {
				continue; // a right with no screen of its own (sendAppNotice)
			}
			TextView item = new TextView(context);
			item.setText(warrant.getFUNCTION_NAME());
			if (!TextUtils.isEmpty(warrant.getUNREADNUM()) && !"0".equals(warrant.getUNREADNUM())) {
				item.append(Html.fromHtml(" <font color=\"#E53935\">●" + warrant.getUNREADNUM() + "</font>"));
			}
			item.setPadding(24, 16, 24, 16);
			item.setOnClickListener(new FunctionClickListener(context, screen));
			functionLayout.addView(item);
		}
	}

	/** A function of the grid opens its screen. */
	static class FunctionClickListener implements View.OnClickListener {
		private final Context context;
		private final Intent screen;

		FunctionClickListener(Context context, Intent screen) {
			this.context = context;
			this.screen = screen;
		}

		@Override
		public void onClick(View v) {
			context.startActivity(screen);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityNavigator.getInstance().unregister(CenterFragment.class.getName());
	}
}
