/*
 * Tests JackHttp behaviour the screens depend on, using Replies.Reply to record each callback and
 * its await to pump the main looper until success or failure. A missing path fails with its HTTP
 * status, and a stopped server fails with status 0. A multipart upload reports its progress and
 * returns a stored path. A download replaces an existing file, and a resumed download keeps the
 * bytes it already has.
 */
package com.sec.uskytecsec.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalsalor.http.JackHttp;
import com.jalsalor.http.task.AjaxParams;
import com.sec.uskytecsec.StandIn;
import com.sec.uskytecsec.net.Replies.Reply;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.GaldaTiaData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import server.StandInServer;

/** What the screens rest on in JackHttp: failures with their status, multipart uploads, downloads. */
@RunWith(RobolectricTestRunner.class)
public class JackHttpTest {

	@Before
	public void setUp() throws Exception {
		StandIn.pointAppAtIt();
	}

	@Test
	public void failureCarriesTheHttpStatusOrZeroWithoutAnswer() throws Exception {
		// Reply starts with errorNo at -1, so a value of 404 shows that onFailure set it.
		Reply<String> missing = new Reply<String>();
		new JackHttp().post(Config.USCHOOL_SERVER + "/system/none.do", new AjaxParams(), missing);
		assertEquals(404, missing.await().errorNo);
		// onStart fires even when the request fails, and value stays null because onSuccess never
		// ran.
		assertTrue(missing.started);
		assertNull(missing.value);

		// With the server stopped no HTTP answer comes at all, so the failure carries status 0.
		StandInServer.stop();
		Reply<String> down = new Reply<String>();
		RequestServerData.login(new AjaxParams(), down);
		assertEquals(0, down.await().errorNo);
	}

	@Test
	public void uploadedFileIsServedBackAndADownloadResumes() throws Exception {
		String userId = Replies.register("13800000005", "pw", "s1").getString("userId");
		// A fixed seed makes these 50 000 bytes the same on every run.
		byte[] bytes = new byte[50000];
		new Random(2).nextBytes(bytes);
		File photo = File.createTempFile("head", ".jpg");
		Files.write(photo.toPath(), bytes);

		// RegInputUnPswActivity.uploadLargePic: a multipart post with the file
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("photo", photo);
		Reply<String> up = new Reply<String>();
		RequestServerData.uploadPhoto(params, up);
		String path = new JSONObject(up.await().value).getJSONArray("result").getString(0);
		// The total counted is larger than the file because the multipart body also holds the
		// userId field and the part headers. At the end, current equals count.
		assertTrue(up.count > bytes.length);
		assertEquals(up.count, up.current);
		String url = GaldaTiaData.getPhotoUrl(path);

		// a plain download replaces a longer file that stood there
		File target = new File(photo.getParent(), "got-" + photo.getName());
		// The 60 000 zero bytes are longer than the download, so matching exactly 50 000 bytes
		// afterwards shows the old file was replaced and not overwritten in place.
		Files.write(target.toPath(), new byte[60000]);
		Reply<File> whole = new Reply<File>();
		RequestServerData.downloadPic(url, target.getPath(), whole);
		assertArrayEquals(bytes, Files.readAllBytes(whole.await().value.toPath()));

		// a resumed one keeps the bytes it has and asks only for the rest
		byte[] had = new byte[1000];
		Arrays.fill(had, (byte) 'x');
		Files.write(target.toPath(), had);
		Reply<File> resumed = new Reply<File>();
		// true asks JackHttp to resume from the current length of the file, here 1000 bytes.
		new JackHttp().download(url, target.getPath(), true, resumed);
		byte[] got = Files.readAllBytes(resumed.await().value.toPath());
		assertArrayEquals(had, Arrays.copyOf(got, 1000));
		assertArrayEquals(Arrays.copyOfRange(bytes, 1000, bytes.length), Arrays.copyOfRange(got, 1000, got.length));
		// The progress counts the bytes already on disk, so current reaches the full 50 000.
		assertEquals(bytes.length, resumed.current);
	}
}
