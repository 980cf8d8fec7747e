/*
 * Tests the comment flow on campus detail pages. A list screen's web page is tapped to open an
 * item's detail, a comment is typed and sent, and the code waits for the box to clear and the
 * success toast. A reply is made by calling the page's JavaScript interface with the argument of
 * the last 回复 link. Each test logs in through LaterSession first and ends the session afterwards.
 * It also opens the school information page and the class space with its member count, page and
 * attachment button.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.ClassRoomActivity;
import com.sec.uskytecsec.bms.application.activity.NoticeActivity;
import com.sec.uskytecsec.bms.application.activity.SchoolInformationActivity;
import com.sec.uskytecsec.bms.application.activity.SchoolNewsActivity;
import com.sec.uskytecsec.bms.application.activity.SchoolServiceActivity;
import com.sec.uskytecsec.bms.application.publogic.javascript.PubInterfaceForJSAgent;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.net.Replies;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The campus items' detail pages with their comments, and the web-service pages they lead to. */
@RunWith(RobolectricTestRunner.class)
public class CampusDetailsTest {

	/**
	 * One host per test instance; the activities it launches are collected in its screens list.
	 */
	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		LaterSession.login("13900000012", "小明");
	}

	@After
	public void tearDown() {
		LaterSession.end();
	}

	/** Opens the item of the list screen's page, writes the comment under it and sends it. */
	private Activity comment(Class<? extends Activity> list, String item, String text) throws Exception {
		// Launches the list screen, taps the item's link in its web view, and launches the detail
		// activity from the resulting intent.
		Activity detail = host.launch(tap(web(host.launch(new Intent(AppHost.app(), list))), item));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_comment_detail).getVisibility());
		send(detail, text);
		return detail;
	}

	/** Taps 回复 under the item's last comment (its script hands the app the comment); the answer is listed as one. */
	private void reply(Activity detail, String text) throws Exception {
		// Takes the argument of the last reply link on the page; the assertion fails when the page
		// has no comment to reply to.
		Matcher m = Pattern.compile("excComment\\('([^']+)'\\)\">回复</a></li></ul>").matcher(page(web(detail)));
		assertTrue(m.find());
		((PubInterfaceForJSAgent) shadowOf(web(detail)).getJavascriptInterface("PubInterfaceForJSAgent")).excComment(m.group(1));
		// Gives the main looper time to handle the interface call before the reply is typed.
		AppHost.idle(java.time.Duration.ofMillis(50));
		send(detail, text);
		// The second "^^^"-separated field of the link argument must appear after " 回复 " in the
		// listed answer.
		assertTrue(page(web(detail)).contains(" 回复 " + m.group(1).split("\\^\\^\\^")[1] + "：" + text));
	}

	private void send(Activity detail, String text) throws Exception {
		EditText box = (EditText) detail.findViewById(R.id.edit_write_comment);
		box.setText(text);
		detail.findViewById(R.id.btn_submit_comment).performClick();
		// A cleared input box means the send finished; waiting only on the looper would not cover
		// the network reply.
		Replies.until(() -> {
			AppHost.idle(java.time.Duration.ofMillis(50));
			return box.getText().length() == 0;
		});
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNoticeAndANewsItemShowTheCommentsWrittenUnderThem() throws Exception {
		// Both items are published for the logged-in school before the screens load their pages.
		StandInServer.publish(LaterSession.SCHOOL, "news", "停水通知", "周三停水");
		StandInServer.publish(LaterSession.SCHOOL, "UNEWS", "运动会", "下周开幕");

		Activity notice = comment(NoticeActivity.class, "停水通知", "收到");
		assertTrue(page(web(notice)).contains("周三停水"));
		assertTrue(page(web(notice)).contains("：收到"));
		reply(notice, "好的");

		Activity news = comment(SchoolNewsActivity.class, "运动会", "加油");
		assertTrue(page(web(news)).contains("：加油"));
		reply(news, "一起");
		// The news page must not show the comment written under the notice.
		assertFalse(page(web(news)).contains("收到"));

		news.findViewById(R.id.btn_submit_comment).performClick(); // an empty box sends nothing
		assertEquals("评论内容不能为空哦~", ShadowToast.getTextOfLatestToast());
		// Counting "<li>" pieces gives 2 entries: the comment and its reply, with nothing added by
		// the empty send.
		assertEquals(2, page(web(news)).split("<li>").length - 1);
	}

	@Test
	public void theServiceDetailSchoolInformationAndClassSpaceShowTheirPages() throws Exception {
		StandInServer.publish(LaterSession.SCHOOL, "USERVER", "宿舍报修", "登记报修");
		Activity service = comment(SchoolServiceActivity.class, "宿舍报修", "已报修");
		assertTrue(page(web(service)).contains("登记报修"));
		assertTrue(page(web(service)).contains("：已报修"));
		reply(service, "谢谢");

		// a row of the home's school menu: a page of the school's server, named relative to it
		StandInServer.publish(LaterSession.SCHOOL, "UNEWS", "运动会", "下周开幕");
		// info_url is given relative to the school's server, and the page must show the published
		// news item.
		Activity info = host.launch(new Intent(AppHost.app(), SchoolInformationActivity.class)
				.putExtra("info_title", "校园看点").putExtra("info_url", "news.do"));
		assertTrue(AppHost.texts(info).contains("校园看点"));
		assertTrue(page(web(info)).contains("下周开幕"));

		// Enrols one member in the class, so the class space shows a member count of 1 and the
		// member's name.
		StandInServer.enrol(LaterSession.SCHOOL, LaterSession.CLASS, "xh", "小红", "", "0");
		Activity room = host.launch(new Intent(AppHost.app(), ClassRoomActivity.class));
		TextView name = (TextView) room.findViewById(R.id.tv_class_name_space);
		// The class name is filled in after a reply arrives, so the test waits until the text is
		// not empty.
		Replies.until(() -> {
			AppHost.idle(java.time.Duration.ofMillis(50));
			return name.getText().length() > 0;
		});
		assertEquals("软件1班", name.getText().toString());
		assertEquals("1", ((TextView) room.findViewById(R.id.tv_member_num_space)).getText().toString());
		assertTrue(page(web(room)).contains("小红"));
		((CommonTitle) room.findViewById(R.id.title_class_space)).getRightLayout().performClick();
		// The title's right action starts the attachment screen; the activity is only recorded,
		// not launched.
		assertEquals("com.sec.uskytecsec.bms.application.activity.AttachmentActivity",
				shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
	}
}
