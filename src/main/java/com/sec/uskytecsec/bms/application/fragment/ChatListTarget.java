/*
 * Shows the CONTENT of up to 100 stored says as plain text rows, newest CREDATE first. The list is
 * built once the view exists and rebuilt whenever any message reaches the handler registered with
 * ActivityNavigator under this class's name. That registration lasts from onCreate to onDestroy,
 * and the handler runs on the main looper, so every refresh touches the ListView on the UI thread.
 */
package com.sec.uskytecsec.bms.application.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.bean.BmsClassMatesDoc;
import com.sec.uskytecsec.bms.application.publogic.data.DataManager;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The talking tab (说说): the says kept on the phone, newest first. Home tells it of new says
 * (222233) and it reads them anew.
 */
public class ChatListTarget extends Fragment {

	private ListView listView;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Every message clears the "isTalking" preference before the reload, whatever its what
			// field holds.
			PrefUtils.putBoolean("isTalking", false);
			refresh();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityNavigator.getInstance().register(ChatListTarget.class.getName(), handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_talking, container, false);
		listView = (ListView) view.findViewById(R.id.lv_talking);
		refresh();
		return view;
	}

	void refresh() {
		// A message can arrive before onCreateView has set listView, or after the fragment has
		// left its activity and no adapter can be built; either way the refresh is skipped.
		if (listView == null || getActivity() == null) {
			return;
		}
		List<String> rows = new ArrayList<String>();
		// From the arguments as passed: no where clause, rows from offset 0, at most 100 of them.
		for (BmsClassMatesDoc doc : DataManager.getInstance().selectDocs(null, "CREDATE DESC", 0, 100, "")) {
			rows.add(doc.getCONTENT());
		}
		// A new adapter replaces the old rows outright each time.
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityNavigator.getInstance().unregister(ChatListTarget.class.getName());
	}
}
