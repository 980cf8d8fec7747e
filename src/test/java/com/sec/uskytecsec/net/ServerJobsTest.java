/*
 * Runs account, feed and chat flows against the server through the request helpers and parsers the
 * screens use, and awaits each reply through Replies. firstSchool takes a school from the province
 * and university lists, so registrations carry a real school id. register, login and keep then
 * make the app act as a chosen user, and later requests take that user from GaldaTiaData's default
 * params. The chat test also starts UschoolService and the push connection, and closes that
 * connection in a finally block.
 */
package com.sec.uskytecsec.net;

import static com.sec.uskytecsec.net.Replies.keep;
import static com.sec.uskytecsec.net.Replies.login;
import static com.sec.uskytecsec.net.Replies.map;
import static com.sec.uskytecsec.net.Replies.register;
import static com.sec.uskytecsec.net.Replies.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.jalsalor.http.task.AjaxParams;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.domain.StudentSquare;
import com.sec.uskytecsec.net.Replies.Reply;
import com.sec.uskytecsec.parser.StudentSquareParser;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.utility.AliveUtil;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.utility.XXUrlBank;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The account, feed and chat jobs against the stand-in, through the app's request and parser code. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
	}

	/** A school from the lists the registration screens load (RegSchoolProvinceList, RegUnivercityListActivity). */
	private String firstSchool() throws Exception {
		// The screens request page index 0 with page size -1, and the same values are sent here.
		RequestResult provinces = XXRequestServerData.getProvinceOfSchool(map("pageIndex", "0", "pageSize", "-1"));
		assertSame("0", provinces.getResultCode()); // RegSchoolProvinceList compares it with ==
		// The first province's id selects the school list, and the first school's shlId is
		// returned.
		String province = new JSONObject(provinces.getResultData()).getJSONArray("result").getJSONObject(0).getString("id");
		RequestResult schools = XXRequestServerData.getUniversity(map("provinceId", province, "pageSize", "-1"));
		return new JSONObject(schools.getResultData()).getJSONArray("result").getJSONObject(0).getString("shlId");
	}

	@Test
	public void registeredPasswordLogsInAndAnotherDoesNot() throws Exception {
		String school = firstSchool();
		JSONObject user = register("13800000001", "secret1", school);
		// register returns the result object when the code is "0", and that object echoes the
		// school.
		assertEquals(school, user.getString("schoolId"));

		JSONObject in = login("13800000001", "secret1");
		assertEquals("0", in.getString("code"));
		assertEquals(user.getString("userId"), in.getJSONObject("result").getString("userId"));
		// login() checks only that the request's result code is "0", so a wrong password shows up
		// as a different code inside the answer.
		assertNotEquals("0", login("13800000001", "secret2").getString("code"));
		// the number is taken now: RegistStepOneActivity's code request is refused
		assertEquals("1007", new JSONObject(XXRequestServerData.getVcode(map("mobile", "13800000001"))).getString("code"));
	}

	@Test
	public void markerFilesOnSharedStorageLeaveTheVersionCheckOnTheServer() throws Exception {
		// Empty marker files are created on external storage, and the version URL must still point
		// at Config.USCHOOL_SERVER.
		for (String marker : new String[] { "uuid.txt", "kaifaip.txt" }) {
			new File(android.os.Environment.getExternalStorageDirectory(), marker).createNewFile();
		}
		assertEquals(Config.USCHOOL_SERVER + "/version/versionManage.do", XXUrlBank.checkVersion());
	}

	@Test
	public void postedFeedWithPhotoIsInTheSquare() throws Exception {
		register("13800000002", "pw", firstSchool());
		// Keeping the login's result makes getDefaultParams below send as this user.
		keep(login("13800000002", "pw").getJSONObject("result"));
		File photo = File.createTempFile("feed", ".jpg");
		byte[] bytes = new byte[20000];
		// A seed of 1 gives fixed photo bytes to compare with the download at the end.
		new java.util.Random(1).nextBytes(bytes);
		Files.write(photo.toPath(), bytes);

		// SendFeedsActivity.sendFeeds
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("content", "第一条动态");
		params.put("photo", photo);
		Reply<String> sent = new Reply<String>();
		RequestServerData.makeNewsFeed(params, sent);
		assertEquals("0", new JSONObject(sent.await().value).getString("code"));

		// SchoolSquareActivity.getSchoolSquare
		AjaxParams page = GaldaTiaData.getInstance().getDefaultParams();
		page.put("pageIndex", "0");
		page.put("version", "0");
		page.put("pageSize", "30");
		Reply<String> list = new Reply<String>();
		RequestServerData.getSchoolSquare(page, list);
		// Exactly one feed appears in the square: the one just posted.
		List<StudentSquare> feeds = new StudentSquareParser().parseJSON(list.await().value);
		assertEquals(1, feeds.size());
		assertEquals("第一条动态", feeds.get(0).getContent());

		// the picture as the square's item loads it
		File target = new File(photo.getParent(), "big-" + photo.getName());
		Reply<File> got = new Reply<File>();
		// The URL in the feed's big photo is downloaded unchanged, just as the square's item loads
		// it.
		RequestServerData.downloadPic(feeds.get(0).getBigPhoto(), target.getPath(), got);
		assertArrayEquals(bytes, Files.readAllBytes(got.await().value.toPath()));
	}

	@Test
	public void chatMessageReachesTheOtherUsersAliveConnection() throws Exception {
		String school = firstSchool();
		// The sender is registered but never kept. Only the receiver's login is kept, so appDB()
		// below opens the receiver's store.
		String from = register("13800000003", "pa", school).getString("userId");
		JSONObject to = register("13800000004", "pb", school);
		keep(login("13800000004", "pb").getJSONObject("result"));
		// the receiving phone: its service runs and, after login, the app opens the push connection;
		// the phone can play the app's message sound
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + AppHost.app().getPackageName()
				+ "/" + R.raw.msg2), new ShadowMediaPlayer.MediaInfo(500, 0));
		Robolectric.buildService(UschoolService.class).create();
		AliveUtil.openAlive();
		try {
			// ChatActivity's send, from the other user
			AjaxParams params = GaldaTiaData.getInstance().getDefaultParams(from);
			params.put("reciever", to.getString("userId"));
			params.put("content", "你好");
			params.put("type", "chat");
			params.put("userName", "A");
			params.put("userPhoto", "");
			Reply<String> sent = new Reply<String>();
			RequestServerData.sendMsg(params, sent);
			assertEquals("0", new JSONObject(sent.await().value).getString("code"));

			// ResponsePush stores what the push line carried
			until(() -> !GaldatiaApplication.appDB().findAll(SecMessage.class).isEmpty());
			SecMessage got = GaldatiaApplication.appDB().findAll(SecMessage.class).get(0);
			assertEquals("你好", got.getContent());
			assertEquals(from, got.getUserId());
		} finally {
			// The push connection is closed even when an assertion above fails, so it does not
			// stay open after the test.
			AliveUtil.closeAlive();
		}
	}
}
