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
import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tab: the last message of each conversation kept on the phone, newest first
 * (sender: text). PubService tells it of a stored message (11111234) and it reads the list anew.
 */
public class MessageEventTarget extends Fragment {

	private ListView listView;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			refresh();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityNavigator.getInstance().register(MessageEventTarget.class.getName(), handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		listView = (ListView) view.findViewById(R.id.lv_message);
		refresh();
		return view;
	}

	void refresh() {
		if (listView == null || getActivity() == null) {
			return;
		}
		List<String> rows = new ArrayList<String>();
		for (BmsMessage m : UserManager.getInstance().queryMessages(null, "crtime", 0, 100, "DESC")) {
			rows.add(m.getUsername() + ": " + m.getContent());
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityNavigator.getInstance().unregister(MessageEventTarget.class.getName());
	}
}
