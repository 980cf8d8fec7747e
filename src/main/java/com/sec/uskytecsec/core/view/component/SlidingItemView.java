/*
 * Builds the row in code, a picture followed by a name, side by side. bind fills the row from a
 * PubSliding item each time the row is shown.
 */
package com.sec.uskytecsec.core.view.component;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sec.uskytecsec.bms.application.bean.PubSliding;
import com.sec.uskytecsec.bms.application.publogic.config.ApiUrls;

/**
 * One item of the home screen's school menu: its picture and its name.
 */
public class SlidingItemView extends LinearLayout {

	private final ImageView photo;
	private final TextView name;

	public SlidingItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		photo = new ImageView(context);
		name = new TextView(context);
		// LayoutParams takes pixels, so the picture is 48 by 48 pixels whatever the screen
		// density.
		addView(photo, new LayoutParams(48, 48));
		addView(name);
	}

	public void bind(PubSliding item, ImageLoader imageLoader, DisplayImageOptions options) {
		name.setText(item.getPARAMNAME());
		// With no photo path or no loader, the ImageView is not touched and keeps whatever it
		// showed before.
		if (item.getPARAMPHOTO() != null && item.getPARAMPHOTO().length() > 0 && imageLoader != null) {
			// The address is the file server's base URL, then a slash, then the stored path. For
			// example, the path a/b.jpg gives base + "/a/b.jpg".
			imageLoader.displayImage(ApiUrls.getFileServerUrl() + "/" + item.getPARAMPHOTO(), photo, options);
		}
	}
}
