package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sec.uskytecsec.R;

/**
 * Loads the picture that CircleView draws in the middle of its ring while a voice plays back.
 */
public class BitmapLoader {

	private final Context context;

	private BitmapLoader(Context context) {
		this.context = context;
	}

	public static BitmapLoader create(Context context) {
		return new BitmapLoader(context);
	}

	public Bitmap load() {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_try_to_listner_default);
	}
}
