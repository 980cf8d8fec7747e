package com.sec.uskytecsec.core.view.component;

/**
 * Told when a CircleView's ring stops, stopped or closed.
 */
public interface CircleListener {
	void onStop();
}
