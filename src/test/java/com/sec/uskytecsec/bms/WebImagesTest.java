/*
 * Checks the web image browser and the looping pager with native graphics, so bitmaps are really
 * drawn, compressed and decoded. The image tests upload pictures of one colour as the other user's
 * avatar and open BrowseWebImageActivity with their URLs, either from his profile or from a built
 * intent. They then compare the page counter, and the centre pixel of the file each download
 * saves, with what was uploaded. The pager tests put plain views in a PubViewPager with looping on
 * and read which page its inner ViewPager shows and which dot has the focused colour.
 */
package com.sec.uskytecsec.bms;

import static com.sec.uskytecsec.net.Replies.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdatia.http.request.MultipartRequest;
import com.sec.uskytecsec.AppHost;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.activity.BrowseWebImageActivity;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;
import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;
import com.sec.uskytecsec.core.net.http.HttpClient;
import com.sec.uskytecsec.core.view.component.PubViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** A user's photo opened from his profile, swiped through and downloaded; the looping pager's dots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebImagesTest {

	final AppHost host = new AppHost();
	String other;

	@Before
	public void setUp() throws Exception {
		// Logs in as the viewer; the second user is the one whose avatars are uploaded and
		// browsed.
		LaterSession.login("13900000071", "小明");
		other = LaterSession.user("13900000072", "小红", "1002");
	}

	@After
	public void tearDown() {
		LaterSession.end();
	}

	/** A 40x30 picture of one colour, uploaded as the user's avatar; its address on the server. */
	static String upload(String user, int color) throws Exception {
		// Named after the colour, so each colour gets its own file: Color.RED, 0xFFFF0000, gives
		// pffff0000.png.
		File file = new File(AppHost.app().getCacheDir(), "p" + Integer.toHexString(color) + ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A one-element array the callback can write into; until polls it.
		String[] path = new String[1];
		HttpClient.getInstance().createRequest(ApiUrls.getUploadHeadUrl()).put("userId", user).put("appType", "android")
				.put("key", "photo").putFile("photo", file.getName(), file).build().execute(new MultipartRequest.Callback() {
					@Override
					public void onSuccess(String response) {
						try {
							// The server's path is the first entry of result. On a parse failure
							// the exception text is stored instead, so the wait still ends and the
							// bad value shows in the URL that comes back.
							path[0] = new JSONObject(response).getJSONArray("result").getString(0);
						} catch (Exception e) {
							path[0] = e.toString();
						}
					}
				});
		until(() -> path[0] != null);
		// The path is joined to the image base URL with one slash.
		return ApiUrls.getImageBaseUrl() + "/" + path[0];
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Downloads the page shown; the picture saved, as the toast names it. */
	static Bitmap download(Activity browse) throws Exception {
		// Cleared first, so the wait below sees this download's toast and not one from earlier.
		ShadowToast.reset();
		browse.findViewById(R.id.iv_download_image).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("图片已保存到"));
		// The saved path follows the toast's fixed prefix; decodeFile gives null if nothing can be
		// read there.
		return BitmapFactory.decodeFile(toast.substring("图片已保存到".length()));
	}

	static void assertColor(int color, Bitmap saved) {
		// The saved picture must keep the uploaded 40 by 30 size.
		assertEquals(40, saved.getWidth());
		assertEquals(30, saved.getHeight());
		int pixel = saved.getPixel(20, 15); // saved as JPEG: near the colour
		// Only red and blue are compared, each within 7. A saved RED pixel of (250, 4, 2) passes;
		// a BLUE pixel whose red reads 9 fails.
		assertTrue(Math.abs(Color.red(pixel) - Color.red(color)) < 8 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 8);
	}

	@Test
	public void hisAvatarOpensFromHisProfileAndDownloads() throws Exception {
		String photo = upload(other, Color.RED);
		PageNavigator.openUserInfo(AppHost.app(), "", "", "", "", other, "");
		Activity page = host.launch(shadowOf(AppHost.app()).getNextStartedActivity());
		until(() -> text(page, R.id.otherprofile_name).length() > 0);
		page.findViewById(R.id.otherprofile_photo).performClick();
		// The photo tap may start the browser later, so this waits for an intent before taking it.
		until(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
		// Exactly one URL, the uploaded avatar's, goes to the browser.
		assertEquals(Arrays.asList(photo), intent.getStringArrayListExtra("pic_urls"));
		Activity browse = host.launch(intent);
		assertTrue(browse instanceof BrowseWebImageActivity);
		assertEquals("1/1", text(browse, R.id.tv_curr_num) + "/" + text(browse, R.id.tv_count_num));
		assertColor(Color.RED, download(browse));
	}

	@Test
	public void swipingShowsThePageAndDownloadsThePictureShown() throws Exception {
		// Uploaded in this order, so page 2 of 3 holds blue.
		ArrayList<String> urls = new ArrayList<String>(
				Arrays.asList(upload(other, Color.RED), upload(other, Color.BLUE), upload(other, Color.GREEN)));
		Intent intent = new Intent(AppHost.app(), BrowseWebImageActivity.class).putStringArrayListExtra("pic_urls", urls);
		Activity browse = host.launch(intent);
		((ViewPager) browse.findViewById(R.id.vp_browse_web_image)).setCurrentItem(1);
		assertEquals("2/3", text(browse, R.id.tv_curr_num) + "/" + text(browse, R.id.tv_count_num));
		assertColor(Color.BLUE, download(browse));

		// a picture the server does not have
		urls.set(1, urls.get(1) + "-gone");
		ShadowToast.reset();
		browse.findViewById(R.id.iv_download_image).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("图片下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theLoopingPagerLightsTheDotOfThePageShown() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PubViewPager pager = new PubViewPager(activity);
		activity.setContentView(pager);
		pager.setPages(Arrays.asList(new View(activity), new View(activity), new View(activity)), true, null);
		ViewPager inner = (ViewPager) pager.findViewById(R.id.vp);
		LinearLayout dots = (LinearLayout) pager.findViewById(R.id.dot_layout);
		inner.setCurrentItem(4); // past the last page it goes on with the first ones
		int focused = ((GradientDrawable) activity.getResources().getDrawable(R.drawable.dot_focused_img, null)).getColor().getDefaultColor();
		for (int i = 0; i < 3; i++) {
			int color = ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor();
			// With 3 pages, position 4 falls on page 4 mod 3 = 1, so only dot 1 may have the
			// focused colour. A dot's colour is compared with that of the dot_focused_img
			// drawable.
			assertEquals("dot " + i, i == 1, color == focused);
		}
	}

	@Test
	public void aLoopingPagerOfTwoShowsThePageOfTheLitDot() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PubViewPager pager = new PubViewPager(activity);
		activity.setContentView(pager);
		View first = new View(activity);
		pager.setPages(Arrays.asList(first, new View(activity)), true, null);
		ViewPager inner = (ViewPager) pager.findViewById(R.id.vp);
		AppHost.idle(java.time.Duration.ofMillis(100)); // laid out
		inner.setCurrentItem(2, false); // the first page again, after the second
		AppHost.idle(java.time.Duration.ofMillis(100));
		// The view scrolled to must be the first page's own view: position 2 of 2 pages lands on 2
		// mod 2 = 0.
		assertEquals(inner.getScrollX(), first.getLeft());
		LinearLayout dots = (LinearLayout) pager.findViewById(R.id.dot_layout);
		int focused = ((GradientDrawable) activity.getResources().getDrawable(R.drawable.dot_focused_img, null)).getColor().getDefaultColor();
		// Dot 0 must then be the lit one.
		assertEquals(focused, ((GradientDrawable) dots.getChildAt(0).getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void swipingBackThroughTheLoopingPagerKeepsEachPageShown() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PubViewPager pager = new PubViewPager(activity);
		activity.setContentView(pager);
		View first = new View(activity);
		pager.setPages(Arrays.asList(first, new View(activity), new View(activity)), true, null);
		ViewPager inner = (ViewPager) pager.findViewById(R.id.vp);
		for (int i : new int[] { 1, 2, 1, 0 }) { // back again: the first page also served position 3
			inner.setCurrentItem(i, false);
		}
		// The first view must still be a child of the inner pager at the end.
		assertEquals(inner, first.getParent());
	}
}
