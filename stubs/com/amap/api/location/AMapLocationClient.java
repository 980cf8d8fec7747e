// Stand-in for the newer AMap location SDK's AMapLocationClient (not on Maven Central), under the
// short names the app calls: a() starts, e() tells whether it runs, f() stops. Started, it hands
// the fix that LocationManagerProxy reads from the system properties stub.location.* to its
// listener on the main thread (none when no stub.location.city is set).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private final Context context;
	private AMapLocationListener listener;
	private boolean started;

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void a() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AMapLocation fix = LocationManagerProxy.getInstance(context).getLastKnownLocation("lbs");
				if (started && fix != null && listener != null) {
					listener.onLocationChanged(fix);
				}
			}
		});
	}

	public boolean e() {
		return started;
	}

	public void f() {
		started = false;
	}
}
