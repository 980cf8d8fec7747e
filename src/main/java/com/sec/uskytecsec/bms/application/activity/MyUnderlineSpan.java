/*
 * A span that leaves the text it covers without an underline, by clearing the underline flag on
 * the paint.
 */
package com.sec.uskytecsec.bms.application.activity;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

class MyUnderlineSpan extends UnderlineSpan {


	@Override
	public void updateDrawState(TextPaint tp) { 
		tp.setUnderlineText(false);
	}
}
