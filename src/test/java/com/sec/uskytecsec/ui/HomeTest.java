package com.sec.uskytecsec.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.MessageHandlerList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
		org.robolectric.shadows.ShadowLog.stream = System.out;
	}

	static void dump(android.view.View v, String ind) {
		System.out.println("V " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
		}
	}

	@Test
	public void explore() throws Exception {
		String school = "1";
		JSONObject me = Replies.register("13900000001", "pw", school);
		Replies.keep(Replies.login("13900000001", "pw").getJSONObject("result"));
		Robolectric.buildService(UschoolService.class).create();
		MessageHandlerList.sendMessage(UschoolService.class, 10013);
		AppHost.idle(Duration.ofMillis(500));
		AppHost host = new AppHost();
		host.print = true;
		ConversationActivity home = (ConversationActivity) host.launch(new Intent(AppHost.app(), ConversationActivity.class));
		TabHost tabs = home.getTabHost();
		for (int i = 0; i < 5; i++) {
			tabs.setCurrentTab(i);
			Intent in = org.robolectric.Shadows.shadowOf(org.robolectric.Shadows.shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
			Activity cur = host.launch(in);
			AppHost.idle(Duration.ofMillis(2000));
			System.out.println("TAB " + i + " " + cur + " " + AppHost.texts(cur));
		}
	}
}
