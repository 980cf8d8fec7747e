/*
 * Drives the class screens through Robolectric: each test logs a user in with LaterSession, seeds
 * courses or freshmen on the server side through LaterClass and Freshmen, launches activities with
 * AppHost and polls with until() for results that arrive asynchronously. LaterSession.switchTo
 * must come before acting as another user, because the screens read whoever is logged in at
 * launch. The tests share state beyond the activities: system properties carrying the position and
 * the scanned code, the stored latitude in PrefUtils, and the latest toast.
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
import android.os.Environment;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.FilesListActivity;
import com.sec.uskytecsec.bms.application.activity.ClassAttendanceActivity;
import com.sec.uskytecsec.bms.application.activity.ConfirmFreshmanActivity;
import com.sec.uskytecsec.bms.application.activity.me.SettingActivity;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.sign.activity.CourseDetailActivity;
import com.sec.uskytecsec.bms.application.sign.activity.SignListActivity;
import com.sec.uskytecsec.bms.application.sign.model.CourseInfo;
import com.sec.uskytecsec.core.utils.PrefUtils;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Freshmen;
import server.LaterClass;

/** The class jobs of the later generation: class files, sign-in, freshmen. */
@RunWith(RobolectricTestRunner.class)
public class LaterClassTest {

	private final AppHost host = new AppHost();
	/**
	 * Id returned by login, later compared with who the server records as confirming an arrival.
	 */
	private String me;

	@Before
	public void setUp() throws Exception {
		me = LaterSession.login("13900000021", "小明");
	}

	@After
	public void tearDown() {
		LaterSession.end();
	}

	@Test
	public void aDocumentUploadedToTheClassFilesIsListed() throws Exception {
		// The file starts with a PDF header, so the picker's document list finds exactly one
		// entry, which is the count awaited below.
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "课件.pdf"));
		out.write("%PDF-1.4".getBytes());
		out.close();
		Activity files = host.launch(new Intent(AppHost.app(), FilesListActivity.class));
		((CommonTitle) files.findViewById(R.id.title_files_list)).getRightLayout().performClick();
		// The right button of the title starts the picker, which is launched here from the next
		// started intent.
		Activity picker = host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
		ListView docs = (ListView) picker.findViewById(R.id.lv_files_doc);
		// The adapter is null until the storage scan has filled the list, so both conditions are
		// polled.
		until(() -> docs.getAdapter() != null && docs.getAdapter().getCount() == 1);
		docs.performItemClick(null, 0, 0);
		picker.findViewById(R.id.title_rightLayout).performClick();
		// The picker finishing marks the upload as done, and only then is the class files page
		// read.
		until(picker::isFinishing);
		assertTrue(page(web(files)).contains("课件.pdf"));
	}

	/** The sign-in list of the logged-in user, once its courses and the location fix are in. */
	private Activity signList() throws Exception {
		Activity list = host.launch(new Intent(AppHost.app(), SignListActivity.class));
		ListView rows = (ListView) ((PullToRefreshListView) list.findViewById(R.id.sign_in_list)).getRefreshableView();
		// Latitudes lie in -90..90, so the default -181 can never be a real fix; the wait ends
		// once any other value is stored.
		until(() -> rows.getAdapter() != null && rows.getCount() > 0
				&& !"-181".equals(PrefUtils.getString("latitude", "-181")));
		return list;
	}

	private static View row(Activity list, int i) {
		ListView rows = (ListView) ((PullToRefreshListView) list.findViewById(R.id.sign_in_list)).getRefreshableView();
		// Offsets by the header views so that i = 0 is the first course row.
		return rows.getAdapter().getView(i + rows.getHeaderViewsCount(), null, rows);
	}

	private static void at(String latitude, String longitude) {
		// These properties stay set until overwritten, so each change of place calls this method
		// again before the list is opened.
		System.setProperty("stub.location.city", "北京");
		System.setProperty("stub.location.latitude", latitude);
		System.setProperty("stub.location.longitude", longitude);
	}

	@Test
	public void aTeacherStartsASignInAStudentNearbySignsInAndTheTeacherSeesWhoDidAndWhoDidNot() throws Exception {
		// With the GPS provider disabled the list would not wait for a fix, so it is enabled
		// first.
		shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		String teacher = LaterSession.user("13900000022", "王老师", "0");
		String absent = LaterSession.user("13900000023", "小红", "0");
		LaterClass.course(LaterSession.SCHOOL, "高等数学", teacher, "教一101", "08:00-09:40");
		at("39.9000", "116.4000");

		// Switching before the launch makes the list show the teacher's courses and the start
		// button.
		LaterSession.switchTo(teacher, "王老师");
		Activity list = signList();
		ListView rows = (ListView) ((PullToRefreshListView) list.findViewById(R.id.sign_in_list)).getRefreshableView();
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		Activity course = host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
		TextView button = (TextView) course.findViewById(R.id.tv_btn);
		assertEquals("启动签到", button.getText().toString());
		button.performClick();
		// The button text changing from 启动签到 to 查看签到详情 is the sign that the start reached the
		// server.
		until(() -> "查看签到详情".equals(button.getText().toString()));
		// Finishing the teacher's list lets the student's signList() be a fresh launch that reads
		// the student's rows.
		list.finish();

		LaterSession.switchTo(me, "小明");
		// 0.0005° of latitude is about 55 m and 0.0005° of longitude at 39.9° is about 43 m, which
		// gives roughly 70 m in all.
		at("39.9005", "116.4005"); // some 70 m away
		Activity mine = signList();
		Button sign = (Button) row(mine, 0).findViewById(R.id.btn_course_sign);
		assertEquals("签到", sign.getText().toString());
		sign.performClick();
		until(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful sign-in turns the same row's button into 签退.
		assertEquals("签退", ((Button) row(mine, 0).findViewById(R.id.btn_course_sign)).getText().toString());

		LaterSession.switchTo(teacher, "王老师");
		// Once started, the teacher's button opens the detail page instead of starting again.
		button.performClick();
		Activity detail = host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
		until(() -> AppHost.texts(detail).contains("u13900000021"));
		assertFalse(AppHost.texts(detail).contains("u13900000023"));
		// The not-signed tab lists the absent student; the teacher is not counted among the
		// students.
		detail.findViewById(R.id.btn_nosign).performClick();
		until(() -> AppHost.texts(detail).contains("u13900000023"));
		assertFalse(AppHost.texts(detail).contains("u13900000022"));
	}

	@Test
	public void noSignInBeforeTheTeacherStartsItNorFarFromTheTeacher() throws Exception {
		shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		String teacher = LaterSession.user("13900000022", "王老师", "0");
		// The returned course id is needed to build the CourseInfo used below.
		String course = LaterClass.course(LaterSession.SCHOOL, "高等数学", teacher, "教一101", "08:00-09:40");
		at("39.9000", "116.4000");
		// Before the teacher starts the sign-in, the student's row hides the sign button, but the
		// attendance page still lists the course.
		assertEquals(View.GONE, row(signList(), 0).findViewById(R.id.btn_course_sign).getVisibility());
		assertTrue(page(web(host.launch(new Intent(AppHost.app(), ClassAttendanceActivity.class)))).contains("高等数学"));

		LaterSession.switchTo(teacher, "王老师");
		// Here the detail page is opened directly with a CourseInfo rather than through the list.
		Activity detail = host.launch(new Intent(AppHost.app(), CourseDetailActivity.class)
				.putExtra("bmsSignCourse", new CourseInfo(course, "高等数学", "", "", "", "", "", "5", "0")));
		detail.findViewById(R.id.tv_btn).performClick();
		until(() -> ((TextView) detail.findViewById(R.id.tv_btn)).getText().toString().equals("查看签到详情"));

		LaterSession.switchTo(me, "小明");
		// 0.01° of latitude is about 1.1 km, which is far enough for the range check to refuse the
		// sign-in.
		at("39.9100", "116.4000"); // some 1.1 km away
		Activity far = signList();
		row(far, 0).findViewById(R.id.btn_course_sign).performClick();
		// The error comes in a dialog, so every shown dialog is searched for the message view and
		// its text.
		until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
				&& d.findViewById(R.id.tv_error_message) != null
				&& "不在签到范围内".equals(((TextView) d.findViewById(R.id.tv_error_message)).getText().toString())));
	}

	/** The check-in screen once the school's freshmen are synced to the phone. */
	private Activity checkIn(String expected) throws Exception {
		Activity a = host.launch(new Intent(AppHost.app(), ConfirmFreshmanActivity.class));
		// The planned count equals the number of freshmen seeded, so its text shows that the sync
		// is complete.
		until(() -> ("计划招生：" + expected).equals(((TextView) a.findViewById(R.id.tv_scan_all_num)).getText().toString()));
		return a;
	}

	private static ListView search(Activity a, String text) {
		((EditText) a.findViewById(R.id.et_scan_search)).setText(text);
		// Idling lets the search react to the text change before the list is read.
		AppHost.idle(java.time.Duration.ofMillis(50));
		return (ListView) a.findViewById(R.id.lv_scan);
	}

	@Test
	public void staffConfirmAFreshmansArrivalFoundBySearch() throws Exception {
		// The tags name the searchable fields; with letter and mobile the hint names both fields.
		Freshmen.welcome(LaterSession.SCHOOL, "m1", "letter,mobile");
		String wang = Freshmen.freshman(LaterSession.SCHOOL, "王小二", "2023001", "110101200501010011", "13811110001",
				"S01", "信息学院", "软件工程");
		Freshmen.freshman(LaterSession.SCHOOL, "李小三", "2023002", "", "13811110002", "S02", "信息学院", "网络工程");
		// Two freshmen were seeded, so the plan shows 2.
		Activity a = checkIn("2");
		assertEquals("请输入准考证号/手机号", ((EditText) a.findViewById(R.id.et_scan_search)).getHint().toString());
		ListView list = search(a, "2023001");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("王小二", ((TextView) a.findViewById(R.id.tv_scan_name)).getText().toString());
		assertEquals("软件工程", ((TextView) a.findViewById(R.id.tv_scan_zhuanye)).getText().toString());
		a.findViewById(R.id.bt_queren).performClick();
		until(() -> "确认报到成功".equals(ShadowToast.getTextOfLatestToast()));
		// The confirmed count goes up to 1, and the server records the logged-in user as the one
		// who confirmed.
		assertEquals("1", ((TextView) a.findViewById(R.id.tv_scan_queren_num)).getText().toString());
		assertEquals(me, Freshmen.confirmedBy(wang));
	}

	/** A shared phone: after one user logs out, the next one's check-in syncs the freshmen from the start. */
	@Test
	public void theNextUsersCheckInAfterALogoutListsEveryFreshman() throws Exception {
		Freshmen.welcome(LaterSession.SCHOOL, "m1", "letter");
		Freshmen.freshman(LaterSession.SCHOOL, "王小二", "2023001", "", "13811110001", "", "信息学院", "软件工程");
		// The first user's check-in syncs once and is closed before logging out from the settings
		// page.
		checkIn("1").finish();
		Activity settings = host.launch(new Intent(AppHost.app(), SettingActivity.class));
		settings.findViewById(R.id.layout_exit).performClick();
		until(settings::isFinishing);
		LaterSession.switchTo(LaterSession.user("13900000022", "小红", UserManager.STATUS_LOGGED_IN), "小红");
		// Expecting 1 again shows the new user's sync starts from the beginning rather than from
		// where the last user left off.
		checkIn("1");
	}

	@Test
	public void searchLooksOnlyInTheTaggedFieldsAndAnArrivalIsConfirmedOnce() throws Exception {
		Freshmen.welcome(LaterSession.SCHOOL, "m1", "letter");
		String wang = Freshmen.freshman(LaterSession.SCHOOL, "王小二", "2023001", "", "13811110001", "", "信息学院",
				"软件工程");
		Activity a = checkIn("1");
		// Only letter is tagged, so a search by phone number finds nothing.
		assertEquals(0, search(a, "13811110001").getAdapter().getCount());
		search(a, "2023001").performItemClick(null, 0, 0);
		// For this freshman the serial number and id card rows stay hidden.
		assertEquals(View.GONE, a.findViewById(R.id.ll_serialnum).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_idcard).getVisibility());
		a.findViewById(R.id.bt_queren).performClick();
		until(() -> me.equals(Freshmen.confirmedBy(wang)));
		// another staff member on this phone: the arrival is kept as confirmed, and no second one is sent
		LaterSession.switchTo(LaterSession.user("13900000024", "张老师", "0"), "张老师");
		Activity b = checkIn("1");
		search(b, "2023001").performItemClick(null, 0, 0);
		b.findViewById(R.id.bt_queren).performClick();
		assertEquals("已经确认报到过喽", ShadowToast.getTextOfLatestToast());
		assertEquals("0", ((TextView) b.findViewById(R.id.tv_scan_queren_num)).getText().toString());
		assertEquals(me, Freshmen.confirmedBy(wang));
	}

	@Test
	public void aFreshmansScannedCodeShowsHimReadyToConfirm() throws Exception {
		Freshmen.welcome(LaterSession.SCHOOL, "m1", "");
		String wang = Freshmen.freshman(LaterSession.SCHOOL, "王小二", "2023001", "", "13811110001", "", "信息学院",
				"软件工程");
		Activity a = checkIn("1");
		// The property carries the scanned content, his user id and the model id m1 given to
		// welcome.
		System.setProperty("zbar.code", "{\"userId\":\"" + wang + "\",\"modelId\":\"m1\"}"); // his code
		try {
			a.findViewById(R.id.bt_scan_code).performClick();
			// The scanner is launched from the intent started for a result, and its result code
			// and intent are fed back to the check-in screen.
			Activity scanner = host.launch(shadowOf(a).getNextStartedActivityForResult().intent);
			shadowOf(a).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(),
					shadowOf(scanner).getResultIntent());
		} finally {
			// Clearing in finally keeps the code from reaching any later test, even when the scan
			// fails.
			System.clearProperty("zbar.code");
		}
		assertEquals("王小二", ((TextView) a.findViewById(R.id.tv_scan_name)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bt_queren).getVisibility());
	}
}
