package com.sec.uskytecsec.bms.application.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.MessageWithMeActivity;
import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The message tab: the last message of each conversation kept on the phone, newest first
 * (its shown name: text); a tap opens it. PubService tells it of a stored message (11111234) and
 * it reads the list anew.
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
		final List<BmsMessage> last = new ArrayList<BmsMessage>();
		List<String> rows = new ArrayList<String>();
		Set<String> chats = new HashSet<String>();
		// newest first; of two stored in one second, the later stored
		for (BmsMessage m : UserManager.getInstance().queryMessages(null, "crtime DESC, rowid", 0, Integer.MAX_VALUE, "DESC")) {
			if (chats.add(m.getChatid())) {
				last.add(m);
				rows.add(m.getRecievername() + ": " + m.getContent());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(last.get(position));
			}
		});
	}

	/** 与我相关 (chat 10001) lists what others did to the user; any other row opens its chat. */
	private void open(BmsMessage m) {
		if ("10001".equals(m.getChatid())) {
			startActivity(new Intent(getActivity(), MessageWithMeActivity.class));
			return;
		}
		// the other party: the sender of a one-to-one message not sent by the user, else whom it went to
		String other = "chat".equals(m.getType()) && !UserManager.getInstance().getUserId().equals(m.getUserid())
				? m.getUserid() : m.getReciever();
		PageNavigator.openChat(getActivity(), m.getChatid(), m.getRecievername(), m.getHeadurl(), m.getType(), other, "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityNavigator.getInstance().unregister(MessageEventTarget.class.getName());
	}
}
