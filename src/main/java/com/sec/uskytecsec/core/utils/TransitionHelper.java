package com.sec.uskytecsec.core.utils;

import android.app.Activity;
import android.content.Context;

import com.sec.uskytecsec.R;

/**
 * The slide of a screen change: the new screen comes in from the right, the old one leaves to
 * the left. Called just after startActivity or finish.
 */
public class TransitionHelper {

	private final Context context;

	private TransitionHelper(Context context) {
		this.context = context;
	}

	public static TransitionHelper getInstance(Context context) {
		return new TransitionHelper(context);
	}

	public static TransitionHelper with(Context context) {
		return new TransitionHelper(context);
	}

	public static TransitionHelper from(Context context) {
		return new TransitionHelper(context);
	}

	public void startTransition() {
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	public void applyTransition() {
		startTransition();
	}

	public void apply() {
		startTransition();
	}

	public void slideIn() {
		startTransition();
	}

	public void play() {
		startTransition();
	}

	public void start() {
		startTransition();
	}
}
