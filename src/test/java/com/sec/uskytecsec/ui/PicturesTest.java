/*
 * Robolectric tests drive the app's picture flows from end to end: picking pictures from a gallery
 * grouped by folder, taking a camera photo and cutting it, keeping a cut picture across
 * recreation, and showing big pictures from the server or the phone. A small content provider,
 * registered in setUp under the media store authority, serves the rows that picture() inserts, so
 * the gallery lists the test's own files. Screens started for a result are chained by hand. next()
 * drains a caller's started intents into the static asked, startAsked() builds that activity, and
 * answer() passes a finished callee's result back to its caller. until() pumps the main looper
 * while background work completes.
 */
package com.sec.uskytecsec.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galdatia.bitmapfun.model.ImageFolder;
import com.galdatia.bitmapfun.ui.GalleryListActivity;
import com.galdatia.bitmapfun.ui.ImageCutActivity;
import com.galdatia.bitmapfun.ui.ShowImageActivity;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.image.ShowCutImgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Pictures: picking from the gallery by folder, taking and cutting a photo, big pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

	/** The platform's media store, as far as the gallery reads it: picture paths and their dates. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static, so the rows outlive a single provider instance; onCreate empties them when setUp
		 * registers a fresh provider, which keeps one test's pictures out of the next.
		 */
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			rows.clear();
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Inserting at index 0 keeps the list newest first with no sorting, since query
			// ignores its selection and order arguments.
			rows.add(0, values);
			// The returned uri ends in the row count, so the third insert yields the base uri plus
			// "/3".
			return Uri.withAppendedPath(uri, "" + rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (ContentValues v : rows) { // newest first, as the gallery asks
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) {
					// A column the row never set, such as any column other than data path and
					// modified date, comes back as null.
					row[i] = v.get(projection[i]);
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports a JPEG type.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			// Nothing is deleted or updated; both report zero rows touched.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
		// Mounted external storage is set so that code checking the storage state before reading
		// or writing picture files goes ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Binding the provider to MediaStore.AUTHORITY routes the app's queries on the media store
		// uris to the rows above.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** A JPEG of one colour in a folder of the app's storage, put into the media store. */
	private static String picture(String folder, String name, int color) throws Exception {
		File file = new File(ImageUtil.SDCARD_CACHE_USCHOOL_PATH + "/" + folder, name);
		file.getParentFile().mkdirs();
		writeJpeg(file, color);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, file.getPath());
		// The media store keeps modification dates in seconds, so the milliseconds are divided by
		// 1000.
		v.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
		// Each insert lands at the head of the provider's rows, so the pictures created last are
		// listed first.
		AppHost.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return file.getPath();
	}

	private static void writeJpeg(File file, int color) throws Exception {
		// A 400 by 300 single-colour bitmap saved at quality 90; later checks sample one pixel
		// with thresholds because JPEG compression shifts colours slightly.
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Runs the main looper, letting worker threads go on, until done says so (10 s at most). */
	private static void until(Callable<Boolean> done) throws Exception {
		// Each pass idles the main looper for 50 ms and then sleeps 20 ms so that worker threads
		// can post their results; the loop gives up after 10000 ms.
		for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end;) {
			AppHost.idle(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// done is checked once more, so a condition that turns true exactly at the deadline still
		// passes.
		assertTrue("timed out", done.call());
	}

	/** The intent of the last activity that the app asked for with startActivityForResult. */
	private static Intent asked;

	/** The intent of what caller asked for last with startActivityForResult. */
	private static Intent next(Activity caller) {
		asked = null;
		// All pending for-result intents are drained and only the last is kept, so earlier
		// requests from the same caller are discarded.
		for (ShadowActivity.IntentForResult i; (i = shadowOf(caller).getNextStartedActivityForResult()) != null;) {
			asked = i.intent;
		}
		assertNotNull("nothing started", asked);
		return asked;
	}

	/** Starts the activity that caller asked for last with startActivityForResult. */
	private static Activity startAsked(Activity caller) {
		// next() both returns the intent and stores it in asked, which builds the activity here
		// and which callers read right afterwards.
		return Robolectric.buildActivity(classOf(next(caller)), asked).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// Only explicit intents work here, because the class comes from the intent's
			// component.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the finished callee's result to the caller, which asked for it with request. */
	private static void answer(Activity caller, Intent request, Activity callee) {
		// The callee must already have finished, so a screen that never calls finish fails here
		// and does not pass a stale result.
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** In the gallery started by caller: opens the named folder and taps its picture at index. */
	private static void pick(Activity caller, String folder, int index) throws Exception {
		final GalleryListActivity gallery = (GalleryListActivity) startAsked(caller);
		// This copy is needed because the startAsked(gallery) call below overwrites asked with the
		// intent for the picture grid.
		Intent toGallery = asked;
		final AdapterView<?> folders = (AdapterView<?>) gallery.findViewById(R.id.main_grid);
		until(() -> folders.getAdapter() != null);
		// at ends as the last index whose folder name matches.
		int at = -1;
		for (int i = 0; i < folders.getAdapter().getCount(); i++) {
			if (((ImageFolder) folders.getAdapter().getItem(i)).getName().equals(folder)) {
				at = i;
			}
		}
		// Tapping the folder makes the gallery start the grid of that folder's pictures for a
		// result.
		folders.performItemClick(null, at, at);
		ShowImageActivity grid = (ShowImageActivity) startAsked(gallery);
		AdapterView<?> pictures = (AdapterView<?>) grid.findViewById(R.id.child_grid);
		pictures.performItemClick(null, index, index);
		// Results go back innermost first: the grid answers the gallery, and only then can the
		// finished gallery answer the caller.
		answer(gallery, asked, grid);
		answer(caller, toGallery, gallery);
	}

	@Test
	public void picksPicturesByFolderAndTheyComeBackToTheAskingScreen() throws Exception {
		// Insertion order is older, camera, newer, so the provider lists newer, camera, older; in
		// the images folder index 0 is newer.jpg and index 1 is older.jpg.
		String older = picture("images", "older.jpg", Color.RED);
		String camera = picture("Camera", "shot.jpg", Color.BLUE);
		String newer = picture("images", "newer.jpg", Color.GREEN);
		Activity action = host.launch(new Intent(AppHost.app(), BuildAction.class));

		// one picture: the cover of a new activity goes to the cut screen with the picked path
		action.findViewById(R.id.action_pic).performClick();
		// The first pick must yield an intent for ImageCutActivity that carries the picked path
		// under RESULT_DATA_PIC_PATH.
		pick(action, "Camera", 0);
		Intent cut = next(action);
		assertEquals(ImageCutActivity.class.getName(), cut.getComponent().getClassName());
		assertEquals(camera, cut.getStringExtra(ImageCutActivity.RESULT_DATA_PIC_PATH));

		// several: the gallery asked again gives other folders' pictures, newest first
		action.findViewById(R.id.action_pic).performClick();
		pick(action, "images", 1);
		// Later picks come back carrying the path under the "path" extra, and the index follows
		// the newest-first order: index 1 is older.jpg and index 0 is newer.jpg.
		assertEquals(older, next(action).getStringExtra("path"));
		action.findViewById(R.id.action_pic).performClick();
		pick(action, "images", 0);
		assertEquals(newer, next(action).getStringExtra("path"));
	}

	@Test
	public void takesAPhotoAndCutsIt() throws Exception {
		Activity post = host.launch(new Intent(AppHost.app(), SendPostActivity.class));
		post.findViewById(R.id.iv_post_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt2).performClick();

		// the camera writes its photo where the app asked, and answers RESULT_OK
		Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test plays the camera by writing a blue JPEG to the path the app put in
		// EXTRA_OUTPUT.
		writeJpeg(new File(out.getPath()), Color.BLUE);
		// A null data intent is passed, so the app has to find the photo at the output path it
		// chose.
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);

		final ImageCutActivity cut = (ImageCutActivity) startAsked(post);
		assertEquals(out.getPath(), cut.getIntent().getStringExtra("path"));
		final ImageView picture = (ImageView) cut.findViewById(R.id.pv);
		// The picture loads in the background, so the cut button is pressed only once the
		// ImageView has a drawable.
		until(() -> picture.getDrawable() != null);
		cut.findViewById(R.id.button1).performClick();
		// Saving runs off the main thread; finishing marks the end of the save.
		until(() -> cut.isFinishing());
		// the screen may still draw its picture after the save
		picture.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

		assertEquals(ImageCutActivity.RESULT_CODE_PIC_PATH, shadowOf(cut).getResultCode());
		String cutPath = shadowOf(cut).getResultIntent().getStringExtra(ImageCutActivity.RESULT_DATA_PIC_PATH);
		Bitmap written = BitmapFactory.decodeFile(cutPath);
		assertNotNull("the cut picture is a JPEG", written);
		// The centre pixel of the saved cut is expected to be strongly blue, the photo's colour.
		int px = written.getPixel(written.getWidth() / 2, written.getHeight() / 2);
		assertTrue("the cut shows the photo", Color.blue(px) > 200 && Color.red(px) < 60);
		answer(post, asked, cut);
		// filePath is a private field of SendPostActivity, so it is read by reflection.
		java.lang.reflect.Field filePath = SendPostActivity.class.getDeclaredField("filePath");
		filePath.setAccessible(true);
		assertEquals("the post now carries the cut picture", cutPath, filePath.get(post));
	}

	@Test
	public void aPhotoNotTakenLeavesAnEmptyPostUnsent() throws Exception {
		Activity post = host.launch(new Intent(AppHost.app(), SendPostActivity.class));
		post.findViewById(R.id.iv_post_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt2).performClick();
		Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
		// A cancelled camera gives the post no picture, and the content stays empty.
		shadowOf(post).receiveResult(camera, Activity.RESULT_CANCELED, null);
		post.findViewById(R.id.ii_title_right).performClick();
		// The toast text is compared exactly, so a change to that string resource breaks this
		// check.
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
	}

	@Test
	public void aCutPictureStaysShownWhenTheScreenTurns() throws Exception {
		Bitmap cut = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		cut.eraseColor(Color.BLUE);
		// m_bmp is a static field, so the bitmap set here is what the activity shows, and it is
		// still there after recreation.
		ShowCutImgActivity.m_bmp = cut;
		ActivityController<ShowCutImgActivity> c = Robolectric.buildActivity(ShowCutImgActivity.class).setup();
		// recreate() destroys and rebuilds the activity, as a rotation does; the bitmap must come
		// through neither swapped nor recycled.
		c.recreate(); // the device turns
		assertTrue(ShowCutImgActivity.m_bmp == cut && !cut.isRecycled());
		final View body = c.get().findViewById(R.id.ll_body_show_cut);
		until(() -> {
			// Bitmap.createBitmap throws on a zero size, so drawing waits until layout has given
			// the body a height.
			if (body.getHeight() == 0) {
				return false;
			}
			Bitmap seen = Bitmap.createBitmap(body.getWidth(), body.getHeight(), Bitmap.Config.ARGB_8888);
			body.draw(new Canvas(seen));
			int px = seen.getPixel(seen.getWidth() / 2, seen.getHeight() / 2);
			return Color.blue(px) > 200 && Color.red(px) < 60;
		});
	}

	/** Uploads a picture to the stand-in server as the app does; returns the server's path of it. */
	private static String upload(byte[] jpeg) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Config.USCHOOL_SERVER + "/system/uploadPhoto.do").openConnection();
		c.setDoOutput(true);
		// The boundary XxX must match the delimiters written below: each part opens with "--XxX"
		// and the body closes with "--XxX--".
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XxX");
		OutputStream o = c.getOutputStream();
		o.write(("--XxX\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"p.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		o.write(jpeg);
		o.write("\r\n--XxX--\r\n".getBytes("UTF-8"));
		o.close();
		// With \A as the delimiter, the whole response body is read as a single token.
		String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// The greedy leading .* selects the last quoted value that starts with an optional slash
		// and "files/"; a reply of {"url":"/files/a.jpg"} gives "files/a.jpg", and a reply with no
		// such value is returned unchanged.
		return reply.replaceAll("(?s).*\"/?(files/[^\"]+)\".*", "$1");
	}

	private static byte[] jpeg(int color) throws Exception {
		File f = File.createTempFile("web", ".jpg");
		writeJpeg(f, color);
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void showsAndSavesABigWebPictureAndSwipesBetweenPictures() throws Exception {
		final byte[] red = jpeg(Color.RED);
		String onServer = upload(red);

		Intent big = new Intent(AppHost.app(), ImageBigActivity.class);
		big.putExtra(ImageBigActivity.BIG_PATH, onServer);
		final Activity viewer = host.launch(big);
		// The viewer is expected to cache the download under the server file's own name inside the
		// image cache folder.
		final File saved = new File(ImageUtil.SDCARD_CACHE_IMG_PATH, new File(onServer).getName());
		// Equal lengths alone could match before the write finishes, so the progress circle must
		// also be gone before the bytes are compared.
		until(() -> saved.length() == red.length
				&& viewer.findViewById(R.id.roundBar_prs).getVisibility() == View.GONE);
		assertArrayEquals(red, Files.readAllBytes(saved.toPath()));
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.uschool_look_bigpic_see).getVisibility());

		Intent browse = new Intent(AppHost.app(), PicBrowserActivity.class);
		browse.putExtra("pics", new String[] { onServer, upload(jpeg(Color.GREEN)) });
		Activity browser = host.launch(browse);
		// The browser's pager is taken as the first child of the content view.
		final ViewPager pager = (ViewPager) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		pager.beginFakeDrag();
		// A negative drag of 0.8 of the width pulls the pages left and settles on the next one,
		// index 1.
		pager.fakeDragBy(-pager.getWidth() * 0.8f);
		pager.endFakeDrag();
		// The green picture loads only after the swipe, so the wait covers both the page change
		// and the decoded bitmap.
		until(() -> pager.getCurrentItem() == 1 && shown(pager, Color.GREEN));
	}

	@Test
	public void showsAPictureOfThePhoneBigWithoutTheDownloadCircle() throws Exception {
		Intent big = new Intent(AppHost.app(), ImageBigActivity.class); // as the chat opens a picture it sent
		big.putExtra(ImageBigActivity.BIG_PATH, picture("images", "sent.jpg", Color.RED)).putExtra("isCome", false);
		final View frame = host.launch(big).findViewById(R.id.bigImage_frame);
		until(() -> {
			// Each pass draws the whole frame and samples its centre, where a red picture must
			// appear with no download circle over it.
			Bitmap seen = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
			frame.draw(new android.graphics.Canvas(seen));
			int px = seen.getPixel(seen.getWidth() / 2, seen.getHeight() / 2);
			return Color.red(px) > 200 && Color.green(px) < 60;
		});
	}

	/** Whether a page of the pager shows a picture of the colour. */
	private static boolean shown(ViewPager pager, int color) {
		// The pager holds only the pages it has created as children, and each is cast to an
		// ImageView.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			if (page.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
				Bitmap b = ((android.graphics.drawable.BitmapDrawable) page.getDrawable()).getBitmap();
				int px = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
				// A page counts when its bitmap's centre pixel has green above 200 and red below
				// 60; a drawable that is not a BitmapDrawable, such as one still loading, is
				// skipped.
				if (Color.green(px) > 200 && Color.red(px) < 60 && Color.green(color) > 200) {
					return true;
				}
			}
		}
		return false;
	}
}
