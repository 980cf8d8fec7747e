package com.sec.uskytecsec.core.view.component;

/**
 * Told when a CircleView's ring stops: closed, or stopped early.
 */
public interface CircleListener {
	void onStop();
}
