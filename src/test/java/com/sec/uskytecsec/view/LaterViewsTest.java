/*
 * Tests later-generation views on a plain activity that is built for each test. The common title
 * shows its text and runs its back listener. The pull-to-refresh list fires a refresh only when
 * pulled far enough. The page navigator puts into its intents the extras each screen reads.
 * Touches are simulated by dispatching single-pointer motion events built by touch.
 */
package com.sec.uskytecsec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.view.component.CommonTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The later generation's title bar, pull-to-refresh list and page opener. */
@RunWith(RobolectricTestRunner.class)
public class LaterViewsTest {

	/**
	 * JUnit creates a new test instance for each test, so each test gets its own resumed activity
	 * to host views and record started intents.
	 */
	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void titleShowsItsTextAndItsBackFinishesTheScreen() {
		CommonTitle title = new CommonTitle(screen);
		screen.setContentView(title);
		title.setTitleAndLeft("设置", "返回", R.drawable.schoollogo_def, new CommonTitle.LeftMenuEventListener() {
			@Override
			public void onClick() {
				screen.finish();
			}
		});
		assertEquals("设置", ((TextView) screen.findViewById(R.id.title_centerText)).getText().toString());
		assertFalse(screen.isFinishing());
		// Clicking the left area must call the listener given to setTitleAndLeft, which finishes
		// the screen.
		screen.findViewById(R.id.title_leftLayout).performClick();
		assertTrue(screen.isFinishing());
	}

	private void touch(PullToRefreshListView view, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant; x stays at 50 and the meta state at 0, so
		// only y changes from one call to the next.
		MotionEvent e = MotionEvent.obtain(t, t, action, 50, y, 0);
		view.dispatchTouchEvent(e);
		// Recycled once dispatched, since obtain takes its events from a shared pool.
		e.recycle();
	}

	@Test
	public void pullingTheListDownPastItsHeaderRefreshesIt() {
		final List<String> calls = new ArrayList<String>();
		PullToRefreshListView view = new PullToRefreshListView(screen, null);
		view.getRefreshableView().setAdapter(new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1,
				new String[] { "a", "b" }));
		view.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				calls.add("down");
			}
		});
		screen.setContentView(view);
		// Runs pending main-thread work before the first touch arrives.
		shadowOf(Looper.getMainLooper()).idle();
		// A 50-pixel pull, from 100 to 150, is too short to start a refresh.
		touch(view, MotionEvent.ACTION_DOWN, 100);
		touch(view, MotionEvent.ACTION_MOVE, 130);
		touch(view, MotionEvent.ACTION_MOVE, 150);
		touch(view, MotionEvent.ACTION_UP, 150);
		assertTrue("a short pull only springs back", calls.isEmpty());
		// A 500-pixel pull goes past the threshold, so releasing it calls onPullDownToRefresh once
		// and leaves the list refreshing until onRefreshComplete.
		touch(view, MotionEvent.ACTION_DOWN, 100);
		touch(view, MotionEvent.ACTION_MOVE, 130);
		touch(view, MotionEvent.ACTION_MOVE, 600);
		touch(view, MotionEvent.ACTION_UP, 600);
		assertEquals("[down]", calls.toString());
		assertTrue(view.isRefreshing());
		view.onRefreshComplete();
		assertFalse(view.isRefreshing());
	}

	@Test
	public void pageNavigatorStartsEachScreenWithTheExtrasItReads() {
		// The empty first argument and the name and picture values are not checked; only the
		// extras below are.
		PageNavigator.openChat(screen, "", "小王", "p.png", "custom", "g7", "u1", "1");
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.sec.uskytecsec.bms.application.publogic.im.PubChatActivity", chat.getComponent().getClassName());
		assertEquals("custom", chat.getStringExtra("chat_type"));
		assertEquals("g7", chat.getStringExtra("chatGroupId"));
		assertEquals("u1", chat.getStringExtra("chatHostId"));
		assertEquals("1", chat.getStringExtra("from"));

		PageNavigator.openEventList(screen, "http://x/e", "g7", "1", "2");
		Intent events = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.sec.uskytecsec.bms.application.activity.SchoolSocietyEventListActivity",
				events.getComponent().getClassName());
		assertEquals("http://x/e", events.getStringExtra("baseUrl"));
		assertEquals("1", events.getStringExtra("auditsStatus"));
		assertEquals("2", events.getStringExtra("userStatus"));

		// The number passed is used both as the type extra and as the request code of a start for
		// result.
		PageNavigator.openSchoolList(screen, 2);
		Intent schools = shadowOf(screen).getNextStartedActivity();
		assertEquals(2, schools.getIntExtra("type", -1));
		assertEquals(2, shadowOf(screen).getNextStartedActivityForResult().requestCode);
	}
}
