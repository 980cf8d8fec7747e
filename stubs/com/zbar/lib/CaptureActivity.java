/*
 * Stand-in for the ZBar scanner screen com.zbar.lib.CaptureActivity (a camera preview that
 * decodes a QR code), which is not on Maven Central and needs a camera. It "scans" the text set in
 * the system property zbar.code: it shows that text, as the scanner does with what it decodes,
 * hands it back to the caller with RESULT_OK as its callers read it (the "scan_result" extra, of
 * "scan_type" "TEXT"), and closes. With no code set it shows a plain page saying nothing was
 * scanned and closes on back like the scanner.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class CaptureActivity extends Activity {

	/** The system property that holds the code the stand-in "scans". */
	public static final String CODE_PROPERTY = "zbar.code";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = System.getProperty(CODE_PROPERTY);
		if (code == null || code.length() == 0) {
			TextView text = new TextView(this);
			text.setGravity(Gravity.CENTER);
			text.setText("未扫描到二维码");
			setContentView(text);
			return;
		}
		handleDecode(code);
	}

	/**
	 * What the scanner does with a decoded code: shows it and returns it to the caller.
	 */
	private void handleDecode(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		Intent data = new Intent();
		data.putExtra("scan_result", result);
		data.putExtra("scan_type", "TEXT");
		setResult(RESULT_OK, data);
		finish();
	}
}
