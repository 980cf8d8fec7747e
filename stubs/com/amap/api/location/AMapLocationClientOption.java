// Stand-in for the newer AMap location SDK's AMapLocationClientOption (not on Maven Central),
// under the short setter names the app calls; the stand-in client reads none of them.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private AMapLocationMode mode;
	private boolean onceLocation;
	private boolean needAddress;
	private boolean wifiActiveScan;
	private long interval;

	public void setLocationMode(AMapLocationMode mode) {
		this.mode = mode;
	}

	public void a(boolean onceLocation) {
		this.onceLocation = onceLocation;
	}

	public void b(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void c(boolean wifiActiveScan) {
		this.wifiActiveScan = wifiActiveScan;
	}

	public void a(long interval) {
		this.interval = interval;
	}
}
