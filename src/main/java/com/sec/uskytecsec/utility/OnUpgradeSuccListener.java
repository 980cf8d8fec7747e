/*
 * Callback interface receiving the downloaded APK file through downloadOver.
 */
package com.sec.uskytecsec.utility;

import java.io.File;

public interface OnUpgradeSuccListener {
	void downloadOver(File apkFile);
}
