// Stand-in for the AMap maps SDK's MapView (the old API the app calls is not on Maven Central):
// a plain view that the place screens' layout holds where the map was; it draws no map.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
