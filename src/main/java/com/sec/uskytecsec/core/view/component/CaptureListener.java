package com.sec.uskytecsec.core.view.component;

/**
 * Told when the capture panel's start button is tapped.
 */
public interface CaptureListener {
	void onCircleClicked();
}
