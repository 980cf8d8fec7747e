/*
 * Exercises the demo list screen: a click on its load-more footer adds rows, and the message list
 * delivers a finish request to the screens registered for a class, or to every registered screen.
 * A screen started by reLoad must keep getting these messages after the old screen is destroyed.
 * Screens are built with Robolectric controllers so the test can drive their lifecycle by hand.
 */
package com.sec.uskytecsec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.view.xlistview.XListViewFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

/** The demo list grows on load-more; a screen gets the messages sent to its class or to all. */
@RunWith(RobolectricTestRunner.class)
public class TestXListActivityTest {

	@Test
	public void loadMoreAddsTwoRows() throws Exception {
		Activity a = new AppHost().launch(new Intent(AppHost.app(), TestXListActivity.class));
		// Counts rows by their text: one at launch, three after a single load-more.
		assertEquals(1, Collections.frequency(AppHost.texts(a), "prirotec"));
		ViewGroup list = (ViewGroup) a.findViewById(R.id.lv_students);
		// The footer is a child of the list, so it is found by its type and clicked to trigger
		// load-more.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof XListViewFooter) {
				child.performClick();
			}
		}
		// Lets the looper run for 100 ms so the load can finish before the rows are counted.
		AppHost.idle(Duration.ofMillis(100));
		assertEquals(3, Collections.frequency(AppHost.texts(a), "prirotec"));
	}

	@Test
	public void messagesReachTheRegisteredScreenByClass() {
		ActivityController<TestXListActivity> c = Robolectric.buildActivity(TestXListActivity.class).setup();
		// A finish sent to another class must leave this screen alone.
		MessageHandlerList.sendMessage(TabNewsActivity.class, BaseActivity.UI_FINISH);
		AppHost.idle(Duration.ofMillis(10));
		assertFalse(c.get().isFinishing());
		MessageHandlerList.sendMessage(TestXListActivity.class, BaseActivity.UI_FINISH);
		AppHost.idle(Duration.ofMillis(10));
		assertTrue(c.get().isFinishing());

		// A message to every registered screen, as the exit flows send it.
		ActivityController<TestXListActivity> next = Robolectric.buildActivity(TestXListActivity.class).setup();
		MessageHandlerList.sendMessage(BaseActivity.UI_FINISH_EXCEPT_TAB);
		AppHost.idle(Duration.ofMillis(10));
		assertTrue(next.get().isFinishing());

		// Reloaded, the new screen still gets them once the old one is destroyed.
		ActivityController<TestXListActivity> old = Robolectric.buildActivity(TestXListActivity.class).setup();
		old.get().reLoad();
		ActivityController<TestXListActivity> again = Robolectric.buildActivity(TestXListActivity.class,
				shadowOf(old.get()).getNextStartedActivity()).setup();
		old.pause().stop().destroy();
		MessageHandlerList.sendMessage(TestXListActivity.class, BaseActivity.UI_FINISH);
		AppHost.idle(Duration.ofMillis(10));
		assertTrue(again.get().isFinishing());
	}
}
