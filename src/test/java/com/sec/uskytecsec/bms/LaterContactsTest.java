package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.net.Replies.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.ClassmateActivity;
import com.sec.uskytecsec.bms.application.activity.LikeActivity;
import com.sec.uskytecsec.bms.application.activity.SearchClassmateActivity;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Contacts: who likes me, a classmate searched, another user's page liked and followed, my likes. */
@RunWith(RobolectricTestRunner.class)
public class LaterContactsTest {

	final AppHost host = new AppHost();
	String me;
	String other;

	@Before
	public void setUp() throws Exception {
		me = LaterSession.login("13900000051", "小明");
		other = LaterSession.user("13900000052", "小红", "1002");
	}

	@After
	public void tearDown() {
		LaterSession.end();
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The name on row i of the data (after the list's headers). */
	static String name(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.people_item_name)).getText().toString();
	}

	Activity next() throws Exception {
		return host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
	}

	Activity profile(String id) throws Exception {
		PageNavigator.openUserInfo(AppHost.app(), "", "", "", "", id, "");
		Activity page = next();
		until(() -> ((TextView) page.findViewById(R.id.otherprofile_name)).getText().length() > 0);
		return page;
	}

	@Test
	public void likedOnHisPageFoundInSearchAndInMyContactsAndLikes() throws Exception {
		// the other user likes me and follows me from my page
		LaterSession.switchTo(other, "小红");
		Activity mine = profile(me);
		mine.findViewById(R.id.otherprofile_like).performClick();
		until(() -> "1".equals(((TextView) mine.findViewById(R.id.otherprofile_like_num)).getText().toString()));
		assertTrue(mine.findViewById(R.id.otherprofile_like_heart).isSelected());
		mine.findViewById(R.id.ll_otherprofile_attention).performClick();
		until(() -> "已关注".equals(((TextView) mine.findViewById(R.id.ll_otherprofile_attention)).getText().toString()));

		// my contacts: he likes me; a tap on him starts a chat with him
		LaterSession.switchTo(me, "小明");
		Activity contacts = host.launch(new Intent(AppHost.app(), ClassmateActivity.class));
		ListView people = list(contacts, R.id.classmate_pullListView);
		until(() -> people.getAdapter().getCount() - people.getHeaderViewsCount() == 1);
		assertEquals("u13900000052", name(people, 0));
		people.performItemClick(null, people.getHeaderViewsCount(), 0);
		Intent chat = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals("com.sec.uskytecsec.bms.application.publogic.im.PubChatActivity", chat.getComponent().getClassName());
		assertEquals(other, chat.getStringExtra("recieverId"));

		// the search finds him by his phone
		contacts.findViewById(R.id.et_class_content).performClick();
		Activity search = next();
		assertTrue(search instanceof SearchClassmateActivity);
		((EditText) search.findViewById(R.id.et_outside_search_content)).setText("0052");
		ListView found = list(search, R.id.lv_outside_contacts_content);
		until(() -> found.getAdapter().getCount() - found.getHeaderViewsCount() == 1);
		assertEquals("u13900000052", name(found, 0));
		// erased and typed again, the same keyword is searched again
		EditText keyword = search.findViewById(R.id.et_outside_search_content);
		keyword.setText("");
		assertEquals(0, found.getAdapter().getCount() - found.getHeaderViewsCount());
		keyword.setText("0052");
		until(() -> found.getAdapter().getCount() - found.getHeaderViewsCount() == 1);
		// a new keyword's first page takes the old results' place, though the end of the list was reached before it came
		LaterSession.user("13900000053", "小刚", "1002");
		keyword.setText("0053");
		for (long end = System.currentTimeMillis() + 10000; !(Boolean) ReflectionHelpers.getField(search, "isLoading")
				&& System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).runOneTask(); // up to the search's start, before its answer
		}
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(found, "mOnScrollListener"))
				.onScrollStateChanged(found, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> "u13900000053".equals(name(found, 0)));
		assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());

		// my own page has no chat or follow; its heart opens who I like and who likes me
		Activity own = profile(me);
		assertEquals(android.view.View.GONE, own.findViewById(R.id.layout_other).getVisibility());
		own.findViewById(R.id.otherprofile_like).performClick();
		Activity likes = next();
		assertTrue(likes instanceof LikeActivity);
		ListView likeMe = list(likes, R.id.pullListView_like_me);
		until(() -> likeMe.getAdapter().getCount() - likeMe.getHeaderViewsCount() == 1);
		assertEquals("u13900000052", name(likeMe, 0));
		ListView myLikes = list(likes, R.id.pullListView_my_like);
		assertEquals(0, myLikes.getAdapter().getCount() - myLikes.getHeaderViewsCount());
	}
}
