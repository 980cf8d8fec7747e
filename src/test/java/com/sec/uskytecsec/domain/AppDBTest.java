/*
 * Tests the per-user database that GaldatiaApplication.appDB() returns, using the same where and
 * order texts the screens pass. News rows are saved, filtered, sorted, updated and deleted.
 * SecMessage rows are paged and deleted one conversation at a time through the SQL that
 * SqlTextUtil builds. setUp empties the database and saves u1 as the user id, which picks the
 * store appDB() opens; saving another id switches to a different store.
 */
package com.sec.uskytecsec.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdatia.jackdb.JackDb;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.SqlTextUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The message tab's rows and the chat history go through appDB() with the where texts the screens give. */
@RunWith(RobolectricTestRunner.class)
public class AppDBTest {

	@Before
	public void setUp() {
		GaldatiaApplication.clearDB();
		GaldaTiaData.getUserData().saveUserId("u1");
	}

	/**
	 * The content is "c" plus the id, so n1's content is "cn1".
	 */
	private static News news(String id, String type, String time, int unread) {
		News n = new News();
		n.setId(id);
		n.setType(type);
		n.setTime(time);
		n.setUnreadNum(unread);
		n.setContent("c" + id);
		return n;
	}

	@Test
	public void newsRowsRoundTripAndFollowTheWhereTexts() {
		JackDb db = GaldatiaApplication.appDB();
		db.save(news("n1", "UNEWS", "2015-06-01 10:00:00", 2));
		db.save(news("n2", "UNEWS", "2015-06-02 10:00:00", 1));
		db.save(news("n3", "news", "2015-06-03 10:00:00", 5));

		// Only the two UNEWS rows match, newest first: n2 (June 2), then n1 (June 1). n3 has the
		// type "news" and is left out.
		List<News> unews = db.findAllByWhere(News.class, "type = 'UNEWS'", "time desc");
		assertEquals(2, unews.size());
		assertEquals("n2", unews.get(0).getId());
		assertEquals("cn1", unews.get(1).getContent());
		assertEquals(2, unews.get(1).getUnreadNum());

		News read = unews.get(1);
		read.setUnreadNum(0);
		// Setting the content to null checks that update skips null fields: after the update, the
		// unread count is 0 but the content is still "cn1".
		read.setContent(null);
		db.update(read);
		News back = db.findById("n1", News.class);
		assertEquals(0, back.getUnreadNum());
		assertEquals("cn1", back.getContent());

		// The leading space is kept as the screens write it. Only n3 is deleted, leaving two rows.
		db.deleteByWhere(News.class, " type= 'news'");
		assertEquals(2, db.findAll(News.class).size());
		// Another user's login opens another store.
		GaldaTiaData.getUserData().saveUserId("u9");
		assertTrue(GaldatiaApplication.appDB().findAll(News.class).isEmpty());
		// Saving u1 again switches back to its store, where an empty where text deletes every News
		// row.
		GaldaTiaData.getUserData().saveUserId("u1");
		GaldatiaApplication.appDB().deleteByWhere(News.class, "");
		assertTrue(GaldatiaApplication.appDB().findAll(News.class).isEmpty());
	}

	@Test
	public void chatHistoryPagesBothDirectionsAndDeletesOneConversation() {
		JackDb db = GaldatiaApplication.appDB();
		// Each row holds a message id, sender, receiver and minute. m3 is between u3 and u1, so it
		// belongs to no u1–u2 conversation.
		String[][] rows = { { "m1", "u1", "u2", "10:00" }, { "m2", "u2", "u1", "10:01" }, { "m3", "u3", "u1", "10:02" },
				{ "m4", "u1", "u2", "10:01" } }; // m4 in the same second as m2, stored after it
		for (String[] r : rows) {
			SecMessage m = new SecMessage();
			m.setMsgId(r[0]);
			m.setUserId(r[1]);
			m.setReciever(r[2]);
			m.setCrtime("2015-06-01 " + r[3] + ":00");
			m.setType(Config.TYPE_CHAT);
			m.setFirst(true);
			db.save(m);
		}
		// This fetches page 1 with a page size of 2, newest first. m2 and m4 share 10:01, and m4
		// comes first because it was stored after m2. m1 is left for page 2.
		List<SecMessage> page = db.findAllBySql(SecMessage.class, SqlTextUtil.getChatMsgs("u1", "u2", "crtime", 1, 2, "desc"));
		assertEquals(2, page.size());
		assertEquals("m4", page.get(0).getMsgId());
		assertEquals("m2", page.get(1).getMsgId());
		// The first flag saved as true is read back as true.
		assertTrue(page.get(0).isFirst());
		// Page 2 holds the one remaining u1–u2 message, m1.
		assertEquals("m1", db.findAllBySql(SecMessage.class, SqlTextUtil.getChatMsgs("u1", "u2", "crtime", 2, 2, "desc")).get(0).getMsgId());

		// The conversation is deleted in both directions, which removes m1, m2 and m4 and leaves
		// only m3.
		db.deleteByWhere(SecMessage.class, SqlTextUtil.delChatMsgs("u1", "u2", Config.TYPE_CHAT));
		List<SecMessage> left = db.findAll(SecMessage.class);
		assertEquals(1, left.size());
		assertEquals("m3", left.get(0).getMsgId());
	}
}
