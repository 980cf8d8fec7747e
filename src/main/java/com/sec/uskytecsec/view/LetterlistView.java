package com.sec.uskytecsec.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The A–Z side index of core.view.component, under the name and listener the main generation's
 * screens use.
 */
public class LetterlistView extends com.sec.uskytecsec.core.view.component.LetterlistView {

	public LetterlistView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
		setOnLetterChangeListener(listener == null ? null : new LetterChangeListener() {
			@Override
			public void onLetterChanged(String letter) {
				listener.onTouchingLetterChanged(letter);
			}
		});
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
