/*
 * Tests the says composers: a picture with a tag, a picture with a recorded voice, and a short
 * video. Each test logs in a fresh user in setUp and ends the session in tearDown. The static
 * helpers act for the device: they save a picture file, send touch events, and write the
 * recorder's output themselves, because the media shadows record nothing. They also wait on the
 * wall clock, which the screens use to time presses. mySay and fetch read back from the server
 * what was posted, so stored text, type and file bytes can be compared with what the test
 * supplied.
 */
package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.bms.TalkingTest.close;
import static com.sec.uskytecsec.bms.TalkingTest.list;
import static com.sec.uskytecsec.bms.TalkingTest.row;
import static com.sec.uskytecsec.bms.TalkingTest.toast;
import static com.sec.uskytecsec.net.Replies.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.LocalImageGalleryActivity;
import com.galdatia.bitmapfun.util.BitmapUtils;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.BiaoqianActivity;
import com.sec.uskytecsec.bms.application.activity.BmsTalkingTuWenActivity;
import com.sec.uskytecsec.bms.application.activity.MiaoPaiActivity;
import com.sec.uskytecsec.bms.application.activity.MyTalkingActivity;
import com.sec.uskytecsec.bms.application.activity.TalkingDetailActivity;
import com.sec.uskytecsec.bms.application.activity.TuShuoActivity;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.config.AppConfig;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.utils.FileStorage;
import com.sec.uskytecsec.core.view.component.CommonTitle;
import com.sec.uskytecsec.core.view.pubvideo.FullPlayVideoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The says (同学说) composers: a picture with a tag, a picture with a recorded voice, a short video. */
@RunWith(RobolectricTestRunner.class)
public class ComposersTest {

	/**
	 * The id of the user logged in for the current test; mySay queries that user's says.
	 */
	private String me;

	@Before
	public void setUp() throws Exception {
		me = LaterSession.login("13900000041", "小明");
	}

	@After
	public void tearDown() {
		LaterSession.end();
	}

	/** A picture on the phone: a small solid JPEG. */
	static String picture() {
		// A 64×48 bitmap filled with one opaque colour, saved as a JPEG at quality 100 into the
		// app's image directory; the returned path is what the gallery and cutter results pass
		// back.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		return BitmapUtils.saveBitmap(b, AppConfig.imageDir, "campus", 100);
	}

	static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same and the point is (10,10), so a single press or
		// release lands inside the view.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	/** The one file the recorder records into, in dir, once there. */
	static File take(File dir, String ending) throws Exception {
		// Waits for exactly one entry; leftover files or a second take keep the condition from
		// ever holding.
		until(() -> dir.listFiles() != null && dir.listFiles().length == 1);
		File f = dir.listFiles()[0];
		// The file's name is the failure message, so a wrong extension shows what was actually
		// written.
		assertTrue(f.getName(), f.getName().endsWith(ending));
		return f;
	}

	/** The microphone's or camera's take, written where the recorder records (its shadow records nothing). */
	static byte[] record(File f, String what) throws Exception {
		// Known bytes put into the take, so the posted file can later be compared byte for byte
		// with what the server serves.
		byte[] data = what.getBytes("UTF-8");
		Files.write(f.toPath(), data);
		return data;
	}

	/** Holds the press until seconds have passed since it began. */
	static void hold(long since, int seconds) throws Exception {
		// Uses the wall clock because the screens time a press by it. The 300 ms margin clears the
		// limit: with seconds = 3 the wait ends only after more than 3300 ms have passed since the
		// press.
		until(() -> System.currentTimeMillis() - since > seconds * 1000 + 300);
	}

	static byte[] fetch(String url) throws Exception {
		// try-with-resources closes the stream once all bytes are read.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** My newest say as the server keeps it. */
	JSONObject mySay() throws Exception {
		String answer = new String(fetch(ApiUrls.getBaseUrl() + "/bms/say/list.do?type=103&userId=" + me), "UTF-8");
		// Takes the first element of the result array, which these tests treat as the say just
		// posted.
		return new JSONObject(answer).getJSONArray("result").getJSONObject(0);
	}

	@Test
	public void aPictureIsPostedWithItsTag() throws Exception {
		String picture = picture();
		// setup() runs create, start and resume, and the composer at once starts the gallery for a
		// result.
		ActivityController<BmsTalkingTuWenActivity> c = Robolectric.buildActivity(BmsTalkingTuWenActivity.class).setup();
		Activity composer = c.get();
		Intent gallery = shadowOf(composer).getNextStartedActivityForResult().intent;
		assertEquals(LocalImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// Hands back the picture as the gallery's pick; the composer then starts the cutter, whose
		// result repeats the same path.
		shadowOf(composer).receiveResult(gallery, LocalImageGalleryActivity.PICK_REQUEST_CODE,
				new Intent().putExtra(ImageCutActivity.PATH_KEY, picture));
		Intent cut = shadowOf(composer).getNextStartedActivityForResult().intent;
		assertEquals(ImageCutActivity.class.getName(), cut.getComponent().getClassName());
		shadowOf(composer).receiveResult(cut, ImageCutActivity.CUT_REQUEST_CODE,
				new Intent().putExtra(ImageCutActivity.PATH_KEY, picture));

		((EditText) composer.findViewById(R.id.edit_write_comment)).setText("操场");
		TextView tag = (TextView) composer.findViewById(R.id.tag_text);
		assertEquals("操场", tag.getText().toString());
		assertEquals(View.VISIBLE, tag.getVisibility());
		composer.findViewById(R.id.image_layout).performClick();
		Intent tags = shadowOf(composer).getNextStartedActivity();
		assertEquals(BiaoqianActivity.class.getName(), tags.getComponent().getClassName());
		Activity tagScreen = Robolectric.buildActivity(BiaoqianActivity.class, tags).setup().get();
		((CommonTitle) tagScreen.findViewById(R.id.biaoqian__title)).getLeftLayout().performClick();
		assertTrue(tagScreen.isFinishing());

		File made = new File(AppConfig.imageDir);
		// Counted before publishing so that only the one new file made from picture and tag is
		// waited for.
		int before = made.listFiles().length; // earlier tests may have left pictures there
		composer.findViewById(R.id.btn_fabu).performClick(); // the picture with its tag is made
		until(() -> made.listFiles().length == before + 1);
		// Gives the work posted after the file appears time to run before posting.
		AppHost.idle(java.time.Duration.ofMillis(100));
		((CommonTitle) composer.findViewById(R.id.ct_tu_wen)).getRightLayout().performClick();
		toast("发布成功");
		assertTrue(composer.isFinishing());
		ActivityController<MyTalkingActivity> mine = list(MyTalkingActivity.class,
				new Intent(AppHost.app(), MyTalkingActivity.class), 1);
		assertEquals(View.VISIBLE, row(mine.get(), 0).findViewById(R.id.rl_talking_photo).getVisibility());
		close(mine);
		JSONObject say = mySay();
		// SAYTYPE "0" is the picture-with-tag say; the voice test expects "1".
		assertEquals("0", say.getString("SAYTYPE"));
		assertEquals("操场", say.getString("CONTENT"));
		Bitmap posted = android.graphics.BitmapFactory.decodeStream(
				new java.io.ByteArrayInputStream(fetch(ApiUrls.getBaseUrl() + "/" + say.getString("PHOTOPATH"))));
		View image = composer.findViewById(R.id.image_layout);
		// Compares the uploaded bitmap's width with the width of image_layout, the view the
		// picture was shown in.
		assertEquals(image.getWidth(), posted.getWidth()); // the picture as the screen showed it
	}

	/**
	 * Here btn_fabu is never tapped: the first tap on the title's right button must make and post
	 * the picture by itself.
	 */
	@Test
	public void aPictureIsPostedOnTheFirstTapOfPublish() throws Exception {
		String picture = picture();
		Activity composer = Robolectric.buildActivity(BmsTalkingTuWenActivity.class).setup().get();
		Intent gallery = shadowOf(composer).getNextStartedActivityForResult().intent;
		shadowOf(composer).receiveResult(gallery, LocalImageGalleryActivity.PICK_REQUEST_CODE,
				new Intent().putExtra(ImageCutActivity.PATH_KEY, picture));
		Intent cut = shadowOf(composer).getNextStartedActivityForResult().intent;
		shadowOf(composer).receiveResult(cut, ImageCutActivity.CUT_REQUEST_CODE,
				new Intent().putExtra(ImageCutActivity.PATH_KEY, picture));
		((EditText) composer.findViewById(R.id.edit_write_comment)).setText("食堂");

		((CommonTitle) composer.findViewById(R.id.ct_tu_wen)).getRightLayout().performClick();
		toast("发布成功");
		assertTrue(composer.isFinishing());
		assertEquals("食堂", mySay().getString("CONTENT"));
	}

	@Test
	public void aPictureIsPostedWithAVoiceRecordedForIt() throws Exception {
		ActivityController<TuShuoActivity> c = Robolectric.buildActivity(TuShuoActivity.class,
				new Intent(AppHost.app(), TuShuoActivity.class).putExtra("imgPath", picture())).setup();
		Activity composer = c.get();
		CommonTitle title = (CommonTitle) composer.findViewById(R.id.ct_tu_shuo);
		// Posting before anything is recorded only shows a toast asking for a recording.
		title.getRightLayout().performClick();
		assertEquals("请录制声音", ShadowToast.getTextOfLatestToast());

		View start = composer.findViewById(R.id.ib_ts_start);
		// Taken before the press so that hold() measures from no later than the moment the screen
		// saw the down.
		long pressed = System.currentTimeMillis();
		touch(start, MotionEvent.ACTION_DOWN);
		// The recorder writes into voice/<user id> under the storage root; the take is the single
		// .amr file there.
		File voice = take(new File(FileStorage.getInstance().getRootPath() + "/voice/" + me), ".amr");
		byte[] data = record(voice, "voice of the campus");
		hold(pressed, 3);
		touch(start, MotionEvent.ACTION_UP);
		// Lets the release's follow-up work finish before posting.
		AppHost.idle(java.time.Duration.ofMillis(100));
		title.getRightLayout().performClick();
		toast("发布成功");
		assertTrue(composer.isFinishing());

		JSONObject say = mySay();
		assertEquals("1", say.getString("SAYTYPE"));
		assertTrue(say.getString("PHOTOPATH").length() > 0);
		// The server's FILEPATH must serve exactly the bytes written into the take.
		assertArrayEquals(data, fetch(ApiUrls.getBaseUrl() + "/" + say.getString("FILEPATH")));
	}

	@Test
	public void theVoiceTickerEndsWithItsScreen() throws Exception {
		ActivityController<TuShuoActivity> c = Robolectric.buildActivity(TuShuoActivity.class,
				new Intent(AppHost.app(), TuShuoActivity.class).putExtra("imgPath", picture())).setup();
		// Reads the private audioTicker thread by reflection; it is already running after setup.
		Thread ticker = org.robolectric.util.ReflectionHelpers.getField(c.get(), "audioTicker");
		assertTrue(ticker.isAlive());
		c.pause().stop().destroy();
		// Waits for the thread to end after destroy, which shows that the screen's teardown stops
		// it.
		until(() -> !ticker.isAlive());
	}

	@Test
	public void aShortVideoIsRecordedPostedAndPlayedFullScreen() throws Exception {
		ActivityController<MyTalkingActivity> home = list(MyTalkingActivity.class,
				new Intent(AppHost.app(), MyTalkingActivity.class), 0);
		// The home list is only needed as a Context from which to open the video composer.
		PageNavigator.openMiaopai(home.get()); // as the home's menu does
		Intent open = shadowOf(home.get()).getNextStartedActivity();
		close(home);
		assertEquals(MiaoPaiActivity.class.getName(), open.getComponent().getClassName());
		Activity camera = Robolectric.buildActivity(MiaoPaiActivity.class, open).setup().get();
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.sv_camera_preview);
		// Robolectric creates no surface, so each registered callback is told the preview's
		// surface exists, as the platform would do.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder()); // the platform gives the preview its surface
		}

		View start = camera.findViewById(R.id.ib_mp_start);
		long pressed = System.currentTimeMillis();
		touch(start, MotionEvent.ACTION_DOWN);
		// The camera composer records under MediaConfig.rootDir/video on external storage, as one
		// .mp4 file.
		File video = take(new File(android.os.Environment.getExternalStorageDirectory(),
				com.galdatia.media.MediaConfig.rootDir + "/video"), ".mp4");
		byte[] data = record(video, "ten seconds of the campus");
		hold(pressed, 3);
		String path = video.getPath(); // what the platform reads of the take: its size, length and a frame
		// The metadata are registered under the take's path before release: 64×48 pixels, 2000 ms
		// long, a frame at 1,000,000 µs (1 s), and a player duration of 2000 ms with no
		// preparation delay.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
		touch(start, MotionEvent.ACTION_UP);
		// After release the hint reads 重拍, showing that the take was kept.
		assertEquals("重拍", ((TextView) camera.findViewById(R.id.tv_mp_hint)).getText().toString());
		((CommonTitle) camera.findViewById(R.id.ct_mp_title)).getRightLayout().performClick();
		toast("发布成功");

		ActivityController<MyTalkingActivity> mine = list(MyTalkingActivity.class,
				new Intent(AppHost.app(), MyTalkingActivity.class), 1);
		// The comment icon of the newest row opens that say's detail screen.
		row(mine.get(), 0).findViewById(R.id.iv_talking_comment).performClick();
		Intent detail = shadowOf(AppHost.app()).getNextStartedActivity();
		close(mine);
		Activity say = Robolectric.buildActivity(TalkingDetailActivity.class, detail).setup().get();
		// The play button is added only once the detail has loaded, so the test waits for it to
		// exist.
		until(() -> say.findViewById(R.id.ib_video_play) != null);
		say.findViewById(R.id.ib_video_play).performClick();
		Intent full = shadowOf(say).getNextStartedActivity();
		assertEquals(FullPlayVideoActivity.class.getName(), full.getComponent().getClassName());
		Robolectric.buildActivity(FullPlayVideoActivity.class, full).setup();
		// The full-screen player's url must serve the bytes written into the take.
		assertArrayEquals(data, fetch(full.getStringExtra("url")));
	}
}
