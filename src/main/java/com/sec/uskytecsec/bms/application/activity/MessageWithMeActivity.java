/*
 * Lists, newest first, the content of each stored BmsMessageByme whose ISOWN column equals the
 * signed-in user's id, one text row each. The list is read from the database when the screen is
 * created, and read again whenever message 20001 arrives.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sec.uskytecsec.bms.application.bean.BmsMessageByme;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.view.Activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 与我相关: what others did to the user (club, fans, praise, comment, group actions), newest
 * first. PubThreadsPoolServer tells it of a new one (20001).
 */
public class MessageWithMeActivity extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		refresh();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Other message codes are left to BaseActivity.
		if (msg.what == 20001) {
			refresh();
		}
	}

	/**
	 * Each refresh runs a fresh query and sets a new adapter, rather than updating the old one.
	 */
	private void refresh() {
		List<String> rows = new ArrayList<String>();
		for (BmsMessageByme m : GaldatiaApplication.getDatabase().findAllByWhere(BmsMessageByme.class, "ISOWN = ?",
				new String[] { UserManager.getInstance().getUserId() }, "crtime DESC")) {
			rows.add(m.getContent());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
