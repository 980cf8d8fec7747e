package com.sec.uskytecsec;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): runs the app under Robolectric, its host, from the manifest's
 * launcher, or from the declared activity that -Dstart.activity names (string extras in
 * -Dstart.extras=key=value,key=value). Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		StandIn.pointAppAtIt();
		Intent intent;
		String name = System.getProperty("start.activity", "");
		if (name.isEmpty()) {
			intent = AppHost.launcherIntent();
		} else {
			intent = new Intent().setClassName(AppHost.app(), name);
			// only a declared activity can be started, as on the platform
			AppHost.app().getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
			for (String kv : System.getProperty("start.extras", "").split(",")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
				}
			}
		}
		AppHost host = new AppHost();
		host.print = true;
		host.screenDir = new File("target/screens");
		host.start(intent, Integer.getInteger("start.screens", 8));
	}
}
