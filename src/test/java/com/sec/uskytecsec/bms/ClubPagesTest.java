/*
 * Drives the club screens end to end in Robolectric against a server that the test fills through
 * EventsTest.server and multipart uploads. Each test logs in its own user, seeds clubs, events or
 * files, and launches a screen. It then taps a web view entry or calls the page's JavaScript
 * bridge object directly, and checks the activity started next or the HTML the page rendered.
 * next() takes one queued start intent per call, so its calls must follow the order in which the
 * screens start activities. The session is ended after every test.
 */
package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.bms.LaterSession.page;
import static com.sec.uskytecsec.bms.LaterSession.tap;
import static com.sec.uskytecsec.bms.LaterSession.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galdatia.http.request.MultipartRequest;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.SchoolSocietyActivity;
import com.sec.uskytecsec.bms.application.activity.SchoolSocietyAuditaMemberActivity;
import com.sec.uskytecsec.bms.application.activity.SchoolSocietyDetailActivity;
import com.sec.uskytecsec.bms.application.activity.SchoolSocietySpaceActivity;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.net.Replies;
import com.sec.uskytecsec.ui.EventsTest;
import com.sec.uskytecsec.view.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The later generation's campus clubs: the clubs of my school, a club's events and its photo album. */
@RunWith(RobolectricTestRunner.class)
public class ClubPagesTest {

	/**
	 * Launches activities from intents; next() hands it what the app started, so those screens
	 * come up with a full lifecycle.
	 */
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		// Each test logs in under its own number; ending the session here keeps one test's login
		// from leaking into the next.
		LaterSession.end();
	}

	/** The activity a screen started, launched as the platform would. */
	private Activity next() throws Exception {
		// getNextStartedActivity removes the intent it returns, so a second call yields the
		// activity started after this one.
		return host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
	}

	@Test
	public void aClubsEventListAndAlbumShowWhatTheClubHas() throws Exception {
		String me = LaterSession.login("13900000031", "社长");
		String club = EventsTest.server("/bms/group/create.do", "userId", me, "groupName", "摄影社", "introduce", "拍照",
				"groupType", "association").getJSONObject("result").getString("groupId");
		// Event k1 carries the club's groupId and k2 carries none, so the club's event list
		// checked below must show 外拍 and not 晨跑.
		EventsTest.server("/event/saveEvent.do", "userId", me, "key", "k1", "type", "txt", "name", "外拍", "place", "公园",
				"groupId", club);
		EventsTest.server("/event/saveEvent.do", "userId", me, "key", "k2", "type", "txt", "name", "晨跑", "place", "操场");
		// The upload is attached to k1 as its photo; the club album later has to show it.
		String photo = upload(me, "p.jpg");

		Activity clubs = host.launch(new Intent(AppHost.app(), SchoolSocietyActivity.class));
		Activity detail = host.launch(tap(web(clubs), "摄影社"));
		assertEquals(SchoolSocietyDetailActivity.class, detail.getClass());
		// the club's page links its space, and its members and (for me, its creator) applicants through the bridge
		assertEquals(SchoolSocietySpaceActivity.class.getName(),
				tap(web(detail), "空间").getComponent().getClassName());
		// Captures the arguments of the members link (group 1) and the applicants link (group 2),
		// in that order. Without the DOTALL flag both links must be on one line. For example,
		// "checkGroupMember('a')">成员 … checkAuditGroupMember('b')">审核" gives a and b.
		Matcher links = Pattern.compile("checkGroupMember\\('([^']+)'\\)\">成员.*"
				+ "checkAuditGroupMember\\('([^']+)'\\)\">审核").matcher(page(web(detail)));
		assertTrue(links.find());
		// The bridge object is called directly, as the page's script would when a link is tapped.
		PubInterfaceForJSAgent bridge = (PubInterfaceForJSAgent) shadowOf(web(detail))
				.getJavascriptInterface("PubInterfaceForJSAgent");
		bridge.checkGroupMember(links.group(1));
		ListView members = ((PullToRefreshListView) next().findViewById(R.id.society_listview)).getRefreshableView();
		// Members are loaded asynchronously; more adapter rows than header views means at least
		// one member row, the creator's.
		Replies.until(() -> members.getAdapter() != null
				&& members.getAdapter().getCount() > members.getHeaderViewsCount()); // my row
		bridge.checkAuditGroupMember(links.group(2));
		// The members screen already took its own intent above, so this next() is the one started
		// by the audit call.
		assertEquals(SchoolSocietyAuditaMemberActivity.class, next().getClass());

		// The same groupId and userId query that the club page links, reused for both the event
		// list and the album.
		String ids = "groupId=" + club + "&userId=" + me; // as the club's page links them
		PageNavigator.openEventList(AppHost.app(), ApiUrls.getServerUrl() + "/h5/activity_eventList.do?" + ids, club, "1", "1");
		Activity events = next();
		String list = page(web(events));
		assertTrue(list.contains("外拍"));
		assertFalse(list.contains("晨跑"));
		assertEquals("com.sec.uskytecsec.bms.application.activity.SchoolEventDetailActivity",
				tap(web(events), "外拍").getComponent().getClassName());
		((CommonTitle) events.findViewById(R.id.ct_fragment_talking)).getRightLayout().performClick();
		// The title's right button only queues its intent here; the check is that its comUrl extra
		// ends with the club's id.
		assertTrue(shadowOf(AppHost.app()).getNextStartedActivity().getStringExtra("comUrl").endsWith("params=" + club));

		PageNavigator.openClubPhotoPage(AppHost.app(), ApiUrls.getServerUrl() + "/group/toClubPhotoPage.do?" + ids);
		// The album links the uploaded photo by its server path, relative to the site root.
		assertTrue(page(web(next())).contains("<img src=\"/" + photo + "\""));
	}

	/** Under an event I answer a comment, then write one of my own: the last is a comment, not an answer. */
	@Test
	public void aCommentWrittenAfterAnAnswerUnderAnEventAnswersNoOne() throws Exception {
		String me = LaterSession.login("13900000032", "社长");
		EventsTest.server("/event/saveEvent.do", "userId", me, "key", "k1", "type", "txt", "name", "外拍", "place", "公园");
		PageNavigator.openEventList(AppHost.app(), ApiUrls.getServerUrl() + "/h5/activity_eventList.do?userId=" + me, "", "1", "1");
		Activity event = host.launch(tap(web(next()), "外拍"));
		comment(event, "先到");
		// Captures the argument that the rendered comment hands to excComment; passing it to the
		// bridge marks that comment as the one to answer.
		Matcher m = Pattern.compile("excComment\\('([^']+)'\\)").matcher(page(web(event)));
		assertTrue(m.find());
		((PubInterfaceForJSAgent) shadowOf(web(event)).getJavascriptInterface("PubInterfaceForJSAgent")).excComment(m.group(1));
		// Lets the work that the bridge call posted run before the next comment is written.
		AppHost.idle(java.time.Duration.ofMillis(50));
		comment(event, "同去");
		// Takes the second "^^^"-separated field of that argument, the name the page prints in
		// rows: "a^^^b^^^c" gives b.
		String who = m.group(1).split("\\^\\^\\^")[1];
		assertTrue(page(web(event)).contains("<li>" + who + " 回复 " + who + "：同去"));
		comment(event, "出发");
		// The third comment renders with no 回复 part, so the answer target applied to one comment
		// only.
		assertTrue(page(web(event)).contains("<li>" + who + "：出发"));
	}

	/** Two files a page hands the app one after the other, both still coming: each opens as itself once down. */
	@Test
	public void twoFilesDownloadingAtOnceOpenEachItsOwn() throws Exception {
		String me = LaterSession.login("13900000033", "社长");
		EventsTest.server("/event/saveEvent.do", "userId", me, "key", "k1", "type", "txt", "name", "外拍", "place", "公园");
		String first = upload(me, "a.doc"), second = upload(me, "b.doc");
		PageNavigator.openEventList(AppHost.app(), ApiUrls.getServerUrl() + "/h5/activity_eventList.do?userId=" + me, "", "1", "1");
		Activity event = host.launch(tap(web(next()), "外拍"));
		PubInterfaceForJSAgent bridge = (PubInterfaceForJSAgent) shadowOf(web(event)).getJavascriptInterface("PubInterfaceForJSAgent");
		// Both downloads are started before either finishes, so two are in flight at once.
		bridge.downFile(ApiUrls.getServerUrl() + "/" + first);
		bridge.downFile(ApiUrls.getServerUrl() + "/" + second);
		java.util.List<String> opened = new java.util.ArrayList<>();
		// Each poll consumes at most one started intent, so the loop gathers both open intents in
		// whatever order the downloads finish.
		Replies.until(() -> {
			Intent open = shadowOf(AppHost.app()).getNextStartedActivity();
			if (open != null) {
				// The last path segment of the open intent's data is the file name, which is
				// matched against the uploaded paths' names.
				opened.add(open.getData().getLastPathSegment());
			}
			return opened.size() == 2;
		});
		assertTrue(opened.contains(new File(first).getName()) && opened.contains(new File(second).getName()));
	}

	/** A file put on the server as a picture of my event k1; its address under the server. */
	private static String upload(String me, String name) throws Exception {
		// The file's content is just its name, so each upload differs from the others.
		File f = File.createTempFile("club", ".doc");
		Files.write(f.toPath(), name.getBytes("UTF-8"));
		// A one-slot array, because the anonymous callback cannot assign to a local variable.
		final String[] photo = new String[1];
		new MultipartRequest(ApiUrls.getServerUrl() + "/event/saveEvent.do").addParam("userId", me).addParam("key", "k1")
				.addParam("type", "file").addFile("photo", name, f).build().execute(new MultipartRequest.Callback() {
					@Override
					public void onSuccess(String response) {
						try {
							// The server's answer carries the stored file's path under
							// result.photo.
							photo[0] = new JSONObject(response).getJSONObject("result").getString("photo");
						} catch (Exception e) {
							// onSuccess cannot throw the checked JSON exception, so it is rethrown
							// unchecked.
							throw new IllegalStateException(e);
						}
					}
				});
		// The request completes asynchronously; the method returns only once the callback has
		// filled the slot.
		Replies.until(() -> photo[0] != null);
		return photo[0];
	}

	/** Writes the comment in the event's box and sends it; back when the screen has taken the answer. */
	private static void comment(Activity event, String text) throws Exception {
		((EditText) event.findViewById(R.id.edit_write_comment)).setText(text);
		// Clearing earlier toasts makes the wait below match this submit's 评论成功 and not an earlier
		// comment's.
		ShadowToast.reset();
		event.findViewById(R.id.btn_submit_comment).performClick();
		Replies.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
