/*
 * Feeds the parsers JSON bodies built as literals and checks the lists and domain objects they
 * return. Setup saves the pool "pool1", and the assertions expect relative media paths to come
 * back with the server address and that pool in front. Success bodies come from ok(); bodies with
 * code "1" show how each parser reports a refusal: null, an empty list, or a filled object left
 * alone. Each test ends with a body that lacks a required field and expects a JSONException.
 */
package com.sec.uskytecsec.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sec.uskytecsec.domain.Action;
import com.sec.uskytecsec.domain.CommentNotice;
import com.sec.uskytecsec.domain.NearUser;
import com.sec.uskytecsec.domain.NewsFeed;
import com.sec.uskytecsec.domain.PushNews;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.domain.Squre_info;
import com.sec.uskytecsec.domain.TalkingInfo;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.GaldaTiaData;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The parsers, called as the screens and the push handler call them, on the bodies the server sends. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	private String base;

	@Before
	public void setUp() {
		// After login every media path carries the pool the server named.
		GaldaTiaData.saveHost("pool1");
		// Expected prefix for media: with the pool saved above, "img/u2.jpg" should come back as
		// USCHOOL_SERVER + "/pool1/img/u2.jpg".
		base = Config.USCHOOL_SERVER + "/pool1/";
	}

	private static String ok(String rest) {
		// Wraps the given fields in the success envelope (code "0") that the parsers accept; rest
		// must be comma-separated members with no trailing comma.
		return "{\"code\":\"0\",\"desc\":\"ok\"," + rest + "}";
	}

	/**
	 * The parsers return List<Object> whose slots hold differently typed values, so each slot is
	 * cast where it is read.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void pagedListsKeepTheirPagingAndPrefixMedia() throws Exception {
		List<Object> users = new NearUserListParser().parseJSON(ok("\"isAll\":\"1\",\"total\":\"9\",\"pageSize\":\"25\",\"pageIndex\":\"2\","
				+ "\"result\":[{\"userId\":\"u2\",\"pickName\":\"Bob\",\"photo\":\"img/u2.jpg\",\"status\":\"1\",\"className\":\"C1\"}]}"));
		// Slot 0 holds the users; the assertions show pickName read as the user name, status as
		// the attention flag and className as the classes.
		NearUser bob = ((List<NearUser>) users.get(0)).get(0);
		assertEquals("Bob", bob.getUserName());
		assertEquals(base + "img/u2.jpg", bob.getPhoto());
		assertEquals("1", bob.getIsAttention());
		assertEquals("C1", bob.getClasses());
		// Slot 3 is a map keyed by userId, slot 4 echoes pageIndex "2" and slot 5 echoes isAll
		// "1".
		assertTrue(((Map<String, String>) users.get(3)).containsKey("u2"));
		assertEquals("2", users.get(4));
		assertEquals("1", users.get(5));
		// A non-zero code makes this parser return null rather than an empty list.
		assertNull(new NearUserListParser().parseJSON("{\"code\":\"1\",\"desc\":\"busy\"}"));

		List<Object> events = new ActionListParser().parseJSON(ok("\"isAll\":\"0\",\"total\":\"1\",\"result\":[{\"id\":\"e1\","
				+ "\"content\":\"run\",\"place\":\"Gym\",\"photo\":\"\",\"startDate\":{\"month\":\"5\",\"date\":\"1\",\"hours\":\"9\",\"minutes\":\"0\"},"
				+ "\"endDate\":{\"month\":\"11\",\"date\":\"31\",\"hours\":\"23\",\"minutes\":\"5\"},\"crtime\":{\"month\":\"0\",\"date\":\"1\",\"hours\":\"0\",\"minutes\":\"0\"}}]}"));
		Action run = ((List<Action>) events.get(0)).get(0);
		assertEquals("e1", run.getEventId());
		assertEquals("run", run.getSummary());
		assertEquals("Gym", run.getLocation());
		// Months count from zero and every field is padded to two digits: month "5", date "1",
		// hours "9", minutes "0" become "06/01 09:00".
		assertEquals("06/01 09:00", run.getStartDate());
		// Month "11" becomes "12" and minutes "5" become "05".
		assertEquals("12/31 23:05", run.getEndDate());
		assertEquals("", run.getPhoto());
		assertEquals("1", events.get(1));

		// One wall body serves three parsers, each of which places the paging values in different
		// slots.
		String wall = ok("\"version\":\"77\",\"isAll\":\"1\",\"pageSize\":\"25\",\"pageIndex\":\"0\",\"total\":\"1\",\"result\":[{\"id\":\"w1\",\"userName\":\"Bob\","
				+ "\"content\":\"hi\",\"isPraise\":\"1\",\"photo\":\"null\",\"userPhoto\":\"img/u2.jpg\",\"bigPhoto\":\"\"}]}");
		List<Object> says = new TalkingParser().parseJSON(wall);
		TalkingInfo hi = ((List<TalkingInfo>) says.get(0)).get(0);
		// isPraise ends up as the status.
		assertEquals("1", hi.getStatus());
		// The literal string "null" for photo comes back as an empty string.
		assertEquals("", hi.getPhoto());
		assertEquals(base + "img/u2.jpg", hi.getUserPhoto());
		// Slot 1 holds version and slot 2 holds isAll.
		assertEquals("77", says.get(1));
		assertEquals("1", says.get(2));
		// Unlike the user list above, a non-zero code gives an empty list here, not null.
		assertTrue(new TalkingParser().parseJSON("{\"code\":\"1\"}").isEmpty());
		List<Object> things = new TalkingThingListParser().parseJSON(wall);
		assertEquals("hi", ((List<TalkingInfo>) things.get(0)).get(0).getContent());
		// This parser puts version in slot 3 and isAll in slot 4.
		assertEquals("77", things.get(3));
		assertEquals("1", things.get(4));
		Squre_info mine = new MySqureListParser().parseJSON(wall).get(0);
		// The square entry takes its name from userName and its head image from userPhoto, with
		// the prefix added.
		assertEquals("Bob", mine.getSqureName());
		assertEquals(base + "img/u2.jpg", mine.getHeadUrl());

		try {
			// An empty result still fails, because version and isAll are read from the envelope
			// even when there are no rows.
			new TalkingParser().parseJSON(ok("\"result\":[]"));
			fail("a wall page without version and isAll is dropped");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void feedsCommentsAndPraisesNeedTheirRequiredFields() throws Exception {
		List<NewsFeed> feeds = new NewsFeedParser().parseJSON(ok("\"version\":\"5\",\"result\":[{\"id\":\"f1\",\"content\":\"c\","
				+ "\"crtime\":\"t\",\"comments\":\"2\",\"address\":\"0123456789abcdefghij\",\"praises\":\"3\",\"status\":\"1\","
				+ "\"photo\":\"p.jpg\",\"bigPhoto\":\"pb.jpg\",\"userId\":\"u2\",\"userPhoto\":\"img/u2.jpg\",\"userName\":\"Bob\"}]}"));
		NewsFeed f = feeds.get(0);
		// The 20-character address is cut to its first 16 characters and "..." is appended.
		assertEquals("0123456789abcdef...", f.getAddress());
		assertEquals(base + "p.jpg", f.getPhoto());
		assertEquals(base + "pb.jpg", f.getBigPhoto());
		assertEquals("3", f.getPraises());
		assertEquals("2", f.getComments());

		assertEquals(base + "a.jpg", new StudentSquareParser().parseJSON(ok("\"result\":[{\"id\":\"s1\",\"photo\":\"a.jpg\",\"bigPhoto\":\"b.jpg\","
				+ "\"userPhoto\":\"\"}]}")).get(0).getPhoto());
		assertEquals("Ann", new CommentParser().parseJSON(ok("\"result\":[{\"id\":\"c1\",\"content\":\"x\",\"crtime\":\"t\",\"userId\":\"u3\","
				+ "\"pickName\":\"Ann\"}]}")).get(0).getUserName());
		assertEquals("t9", new PraiseParserList().parseListJSON(ok("\"result\":[{\"userName\":\"Ann\",\"crtime\":\"t9\",\"userPhoto\":\"\","
				+ "\"userId\":\"u3\"}]}")).get(0).getPraiseTime());
		CommentNotice cn = new CommentNotice();
		// This parser fills the CommentNotice it was built with; praises lands in extCode.
		new LoadFeedDetailParser(cn).parseJSON(ok("\"result\":{\"id\":\"f1\",\"praises\":\"4\",\"userName\":\"Bob\",\"photo\":\"null\"}"));
		assertEquals("f1", cn.getFeedId());
		assertEquals("4", cn.getExtCode());
		assertEquals("", cn.getPhoto());
		// A refused body gives null and leaves the notice unfilled.
		assertNull(new LoadFeedDetailParser(new CommentNotice()).parseJSON("{\"code\":\"1\",\"desc\":\"x\"}"));

		try {
			// The row has no photo field, so the whole page fails instead of skipping that row.
			new NewsFeedParser().parseJSON(ok("\"result\":[{\"id\":\"f1\",\"content\":\"c\",\"crtime\":\"t\",\"comments\":\"0\"}]"));
			fail("a feed without its photo field drops the page");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void pushMessagesByType() throws Exception {
		// One extParams block is shared by every push type; each parser picks the keys it needs.
		String ext = "\"extParams\":{\"voice\":\"v.amr\",\"voiceTimes\":\"3\",\"photo\":\"\",\"bigPhoto\":\"\",\"eventId\":\"e7\",\"eventName\":\"Run\","
				+ "\"eventPhoto\":\"e.jpg\",\"status\":\"1\",\"feedId\":\"f1\",\"url\":\"http://u\",\"noticeId\":\"n1\",\"title\":\"T\"}";
		String common = "\"chatId\":\"c1\",\"msgId\":\"m1\",\"userId\":\"u2\",\"userName\":\"\",\"userPhoto\":\"img/u2.jpg\",\"reciever\":\"u1\","
				+ "\"content\":\"hi\",\"crtime\":\"2015-06-01 10:00:05\",";

		SecMessage chat = new ChatMessageParser().parseJSON("{" + common + "\"type\":\"chat\"," + ext + "}");
		// userName is empty, so the receiver name falls back to the default text.
		assertEquals("未知", chat.getRecieverName());
		assertEquals("u1", chat.getReciever());
		// The message id is stored as the version, and a parsed chat is marked "success".
		assertEquals("m1", chat.getVersion());
		// A voice path read from extParams is kept as sent, without the prefix.
		assertEquals("v.amr", chat.getVoice());
		assertEquals("success", chat.getState());

		SecMessage room = new ChatRoomMessageParser().parseJSON("{" + common + "\"type\":\"chatRoom\"," + ext + "}");
		// In a room message the receiver is the chatId.
		assertEquals("c1", room.getReciever());
		SecMessage join = new ChatRoomMessageParser().parseJSON("{" + common + "\"type\":\"join\"," + ext + "}");
		// For a join, both chatId and receiver take the eventId.
		assertEquals("e7", join.getChatId());
		assertEquals("e7", join.getReciever());
		assertEquals("Run", join.getEventName());

		PushNews fans = new PushNewsParser().parseJSON("{" + common + "\"type\":\"fans\"," + ext + "}");
		// The only value "1" anywhere in this body is extParams' status.
		assertEquals("1", fans.getEventName());
		assertEquals(base + "img/u2.jpg", fans.getUserPhoto());
		PushNews added = new EventNewsParser().parseJSON("{" + common + "\"type\":\"addMembers\"," + ext + "}");
		assertEquals("e7", added.getEventId());
		assertEquals(base + "e.jpg", added.getEventPhoto());
		assertEquals("f1", new CommentNoticeParser().parseJSON("{" + common + "\"type\":\"comment\"," + ext + "}").getFeedId());
		assertEquals("n1", new MessageParser().parseJSON("{" + common + "\"type\":\"message\"," + ext + "}").getNoticeId());
		// beginTime and endTime arrive as strings, and the assertion expects endTime as a long.
		assertEquals(1500L, new AddMessageParser().parseJSON("{\"type\":\"transient \",\"extParams\":{\"serviceId\":\"s\","
				+ "\"beginTime\":\"1000\",\"endTime\":\"1500\",\"andphoto \":\"x\"}}").getEndTime());
		// noticeId and msgId are joined with a comma into the event name.
		assertEquals("n1,m1", new LongNewsParser().parseJSON("{\"result\":{\"noticeId\":\"n1\",\"msgId\":\"m1\"}}").getEventName());
		SecMessage voice = new SecMessageParser().parseJSON("{" + common + "\"type\":\"chat\",\"voice\":\"v.amr\",\"voiceTimes\":\"3\",\"photo\":\"\"}");
		// A voice read from the top level of the body does get the prefix, unlike a chat voice
		// read from extParams.
		assertEquals(base + "v.amr", voice.getVoice());
		assertEquals("", voice.getPhoto());

		try {
			// Without extParams the chat parser fails instead of returning a partly filled
			// message.
			new ChatMessageParser().parseJSON("{" + common + "\"type\":\"chat\"}");
			fail("a chat push without extParams is not a message");
		} catch (JSONException expected) {
		}
	}
}
