/*
 * Exercises the notice composer as a teacher: contacts are chosen in a search screen whose result
 * is handed back by hand, a title and body are typed, and the send control in the title bar is
 * clicked. The student's session then reads the notice in the notices page and opens its detail.
 * Two more tests check the validation toasts for missing recipients, a missing title and a title
 * over 40 characters, including a recipient removed after a failed send. setUp logs in the teacher
 * and creates the student, keeping the student's id for the session switch.
 */
package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.bms.LaterSession.page;
import static com.sec.uskytecsec.bms.LaterSession.web;
import static com.sec.uskytecsec.net.Replies.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.NoticeActivity;
import com.sec.uskytecsec.bms.application.activity.SendNoticeActivity;
import com.sec.uskytecsec.core.view.component.CommonTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A teacher sends a notice to contacts chosen in the search; the student reads it in the notices. */
@RunWith(RobolectricTestRunner.class)
public class SendNoticeTest {

	private final AppHost host = new AppHost();
	/**
	 * Id returned by LaterSession.user, used later to switch the session to the student.
	 */
	private String student;

	@Before
	public void setUp() throws Exception {
		LaterSession.login("13900000021", "王老师");
		student = LaterSession.user("13900000022", "小红", "1002");
	}

	@After
	public void tearDown() {
		LaterSession.end();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The send control is the right-hand part of the CommonTitle bar, not a separate button.
	 */
	private static void send(Activity composer) {
		((CommonTitle) composer.findViewById(R.id.pubTitle)).getRightLayout().performClick();
	}

	/** Adds the one contact that the search finds for the query; gives the add button's word. */
	private String pick(Activity composer, String query) throws Exception {
		// The add icon starts the contact search through the app; its intent is taken from the
		// shadow and launched by hand.
		composer.findViewById(R.id.img_add_more).performClick();
		Intent pick = shadowOf(AppHost.app()).getNextStartedActivity();
		Activity search = host.launch(pick);
		type(search, R.id.et_notice_search_content, query);
		final ListView found = (ListView) search.findViewById(R.id.lv_notice_contacts_content);
		// Waits for exactly one match, so a query that finds none or several fails here instead of
		// picking a wrong row.
		until(() -> found.getAdapter().getCount() == 1);
		// A null view is enough; the list's item listener gets position 0.
		found.performItemClick(null, 0, 0);
		Button add = (Button) search.findViewById(R.id.btn_notice_cancle);
		// The label is read before the click because it carries the count chosen, such as 添加(1)
		// after one pick.
		String word = add.getText().toString();
		add.performClick();
		// Robolectric does not pass results between activities launched this way, so the search's
		// result code and intent are delivered to the composer as the answer to the same intent.
		shadowOf(composer).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		return word;
	}

	@Test
	public void aTeacherSendsANoticeToAContactChosenInTheSearch() throws Exception {
		Activity composer = host.launch(new Intent(AppHost.app(), SendNoticeActivity.class));
		// The query is the tail of the student's phone number, which should match that one
		// contact.
		assertEquals("添加(1)", pick(composer, "00022"));

		type(composer, R.id.text_content, "期中考试");
		type(composer, R.id.et_notice_content, "下周三上午九点");
		send(composer);
		// The composer finishes itself after a successful send, so the toast is read only once it
		// is finishing.
		until(composer::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		LaterSession.switchTo(student, "小红");
		// page(web(...)) gives the notices screen's web content as text to search for the title
		// and body.
		String notices = page(web(host.launch(new Intent(AppHost.app(), NoticeActivity.class))));
		assertTrue(notices.contains("期中考试") && notices.contains("下周三上午九点"));
		// A second notices screen is opened for the tap, which yields the intent for the detail of
		// the notice titled 期中考试.
		Activity detail = host.launch(LaterSession.tap(web(host.launch(new Intent(AppHost.app(), NoticeActivity.class))), "期中考试"));
		assertEquals(android.view.View.GONE, detail.findViewById(R.id.ll_comment_detail).getVisibility()); // no reply asked
	}

	@Test
	public void aNoticeNeedsRecipientsAndATitleOfAtMost40() throws Exception {
		Activity composer = host.launch(new Intent(AppHost.app(), SendNoticeActivity.class));
		type(composer, R.id.text_content, "期中考试");
		type(composer, R.id.et_notice_content, "下周三");
		// With no recipient chosen, the recipient check fails first, even though the title is
		// present.
		send(composer);
		assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());
		// Forty-one characters, one more than the 40 the title may have.
		type(composer, R.id.text_content, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		send(composer);
		assertEquals("主题长度不能超过40", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecipientTakenOffAfterAFailedSendIsNotSentTo() throws Exception {
		Activity composer = host.launch(new Intent(AppHost.app(), SendNoticeActivity.class));
		pick(composer, "00022");
		type(composer, R.id.et_notice_content, "下周三");
		send(composer);
		// A recipient is present now, so the missing title is what stops the send, and the
		// composer stays open.
		assertEquals("主题不能为空", ShadowToast.getTextOfLatestToast());

		((ViewGroup) composer.findViewById(R.id.composer_contact_input)).getChildAt(0).performClick(); // takes 小红 off
		type(composer, R.id.text_content, "期中考试");
		send(composer);
		// Removing the chip also removes the recipient from the send, so the recipient check fails
		// again and nothing is sent.
		assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(composer.isFinishing());
	}
}
