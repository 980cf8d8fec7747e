/*
 * Lazily builds and caches a static map from each emoticon name in faceNames to its drawable
 * resource id. Each id is found by reflection on the R.drawable field of the same name. The first
 * call fills the map, and later calls return that same map and ignore their context.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;

import com.sec.uskytecsec.R;

import java.lang.reflect.Field;
import java.util.HashMap;

public class Face {
	private static final String TAG = "Face";
	private static HashMap<String,Integer> faces;
	public static String[] faceNames = {
    "badsmile","beer","cake","call","cry","fendou","funk","ha",
    "handshake","huffy","biggrin","hug","jiujie","kiss","ku",
    "lol","loveliness","mad","moon","ok","pig","sad","shy",
    "smile","sweat","tiaoxi","time","titter","tongue","victory",
    "yiwen","yun"};
	
	public static HashMap<String,Integer> getfaces(Context context) {
		if (faces == null) {
			faces = new HashMap<String,Integer>();
			for(int i = 0;i < faceNames.length; i++)
			{
				try {
					// resolve the drawable id by its field name in R.drawable
					Field field = R.drawable.class.getDeclaredField(faceNames[i]);
					// The field is static, so getInt ignores its argument. A name with no matching
					// field throws NoSuchFieldException, which is logged, and the name is left out
					// of the map.
					int resourceId = field.getInt(context);
					LogUtil.debugI(TAG, (resourceId+"***"+faceNames[i]));
					faces.put(faceNames[i], resourceId);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
			return faces;
		}else {
			return faces;
		}
	}
}
