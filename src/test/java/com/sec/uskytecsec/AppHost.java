package com.sec.uskytecsec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the platform's part for the start command and the tests: launches activities by their
 * intents, creates the services they start, runs the main looper and follows each activity that
 * the app starts, printing its texts and saving a picture of it.
 */
public class AppHost {

	public final List<Activity> screens = new ArrayList<Activity>();
	public boolean print = false;
	public File screenDir;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher activity that the manifest names. */
	public static Intent launcherIntent() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("the manifest names no launcher");
		}
		return main.setClassName(app(), found.get(0).activityInfo.name);
	}

	/** Starts the activity of the intent, then follows what it starts for up to max screens. */
	public Activity start(Intent intent, int max) throws Exception {
		Activity last = null;
		while (intent != null && screens.size() < max) {
			last = launch(intent);
			if (print && last instanceof TabActivity) { // Robolectric's TabHost starts no tab: show the current one's screen
				launch(shadowOf(shadowOf(((TabActivity) last).getTabHost()).getCurrentTabSpec()).getContentAsIntent());
			}
			intent = runUntilNext();
		}
		return last;
	}

	@SuppressWarnings("unchecked")
	public Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		screens.add(a);
		idle(Duration.ofMillis(100));
		show(a);
		return a;
	}

	/** Runs the main looper (simulated time) until the app starts another activity, or 10 s pass. */
	public Intent runUntilNext() throws Exception {
		ShadowApplication sa = shadowOf(app());
		for (int i = 0; i < 100; i++) {
			startServices(sa);
			Intent next = sa.getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
			idle(Duration.ofMillis(100));
		}
		return null;
	}

	/** As runUntilNext, but gives the app's background threads up to ms of real time. */
	public Intent awaitNext(long ms) throws Exception {
		ShadowApplication sa = shadowOf(app());
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			startServices(sa);
			Intent next = sa.getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
			idle(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		return null;
	}

	private void startServices(ShadowApplication sa) throws Exception {
		Intent s;
		while ((s = sa.getNextStartedService()) != null) {
			ComponentName c = s.getComponent();
			if (c == null) {
				continue;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(c.getClassName());
			Robolectric.buildService(cls, s).create().startCommand(0, 1);
		}
	}

	public static void idle(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	/** Prints the screen's class and its texts, and saves its picture when screenDir is set. */
	public void show(Activity a) throws Exception {
		List<String> texts = new ArrayList<String>();
		View decor = a.getWindow().getDecorView();
		collectTexts(decor, texts);
		if (print) {
			System.out.println("SCREEN " + a.getClass().getName() + " " + texts);
		}
		if (screenDir != null) {
			screenDir.mkdirs();
			int w = Math.max(decor.getWidth(), 1);
			int h = Math.max(decor.getHeight(), 1);
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(b));
			File f = new File(screenDir, screens.size() + "-" + a.getClass().getSimpleName() + ".png");
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			if (print) {
				System.out.println("  picture " + f);
			}
		}
	}

	public static List<String> texts(Activity a) {
		List<String> texts = new ArrayList<String>();
		collectTexts(a.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collectTexts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectTexts(g.getChildAt(i), out);
			}
		}
	}
}
