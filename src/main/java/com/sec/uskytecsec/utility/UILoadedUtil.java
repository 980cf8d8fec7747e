/*
 * Loads bitmaps from app resources or file paths, caches them as soft references in a map held by
 * the singleton, and builds button state backgrounds and number-badged icons from them.
 * getBitmapDrawable is the single loader: setButtonBg calls it for each state image, while
 * setExBitmapDrawable fills the same map in advance from a directory read from preferences. The
 * map is created lazily by whichever method needs it first, and entries may disappear whenever the
 * garbage collector clears a soft reference, so readers must cope with a null result.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/***
 * 管理资源载入显示的类
 */
public class UILoadedUtil {

	private static UILoadedUtil instance = null;
	public final String DATA_LOAD_COMPLETE = "已到最后记录";
	public boolean isLoaded = false;//是否已加载数据完毕
	public HashMap<String, SoftReference<BitmapDrawable>> bitmapDraw = null;  //内存保存
	


	private UILoadedUtil() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances; access to the cache
	 * map itself is not synchronized.
	 */
	public static synchronized UILoadedUtil getInstance() {
		if (instance == null) {
			instance = new UILoadedUtil();
		}
		return instance;
	}


	/**
	 * A resId other than -1 decodes that resource and caches it under mapKey; -1 treats mapKey as
	 * a file path and decodes the file without reading or writing the cache. Returns null when
	 * nothing could be decoded.
	 */
	public BitmapDrawable getBitmapDrawable(Context context, String mapKey, int resId) {
		BitmapDrawable img = null;
		try {
			Bitmap tempBm = null;
			if (resId != -1) {
				try {
					// The else-if means the very first call only creates the map and skips the
					// lookup, so it always decodes.
					if (getInstance().bitmapDraw == null) {
						getInstance().bitmapDraw = new HashMap<String, SoftReference<BitmapDrawable>>();
					}
					else  if (getInstance().bitmapDraw.containsKey(mapKey)) {
						img = getInstance().bitmapDraw.get(mapKey).get();
					}
					// Also reached when the soft reference was cleared, in which case the image is
					// decoded again and the entry replaced.
					if (img == null) {
						img = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), resId));
						getInstance().bitmapDraw.put(mapKey, new SoftReference<BitmapDrawable>(img));
					}
				}
				catch(Exception e){
					img = null;
					e.printStackTrace();
				}
			}else {
				try {
					File file = new File(mapKey);
					if (file.exists()) {
						tempBm = BitmapFactory.decodeFile(mapKey);
					}
					if (tempBm == null) {
						return null;
					}
					img = new BitmapDrawable(tempBm);
				}catch(Exception e){
					img = null;
					e.printStackTrace();
				}
			}
			
		} catch (Throwable e) {
			// e.g. out of memory while decoding: return what was loaded so far
		}
		return img;
	}

	/**
	 * Decodes every image file in the configured directory and caches it under its full path, so a
	 * later getBitmapDrawable call finds it only with that path as mapKey and a resId other than
	 * -1. Returns false when no path is stored, the directory is empty or decoding fails with an
	 * exception. It returns true when the path is not a directory.
	 */
	public boolean setExBitmapDrawable( Context context) {
		boolean bRet = false;
		Bitmap tempBm = null;
		File[] fileDirs = null;
		String filePath = null;
		BitmapDrawable img = null;
		try {
			filePath = PubSharedPreferences.getValue(context,"IMG","String");
			if (filePath == null) {
				return bRet;
			}
			File dir = new File(filePath);
			if (dir == null) {
				return bRet;
			}
			if (dir.isDirectory()) {
				fileDirs = dir.listFiles();
				if (fileDirs == null || fileDirs.length == 0) {
					return bRet;
				}
				for (int i = 0,icout=fileDirs.length; i < icout; i++) {
					Log.e("setExBitmapDrawable",fileDirs[i].getName());
					String filename = fileDirs[i].getName();
					// A substring test, so a name like "a.png.txt" also passes.
					if (filename.indexOf(".png") < 0
							&& filename.indexOf(".jpg") < 0
							&& filename.indexOf(".jpeg") < 0
							&& filename.indexOf(".bmp") < 0
							&& filename.indexOf(".gif") < 0) {
						continue;
					}
					if (fileDirs[i].isDirectory()) {
						continue;
					}

					// The key is built as the directory string plus "/" plus the name, e.g.
					// "/sdcard/img" and "btn.png" give "/sdcard/img/btn.png".
					filename = filePath+"/"+filename;
					File file = new File(filename);
					if (file.exists()) {
						tempBm = BitmapFactory.decodeFile(filename);
					}
					if (tempBm == null) {
						continue;
					}
					img = new BitmapDrawable(tempBm);
					if (img != null) {
						Log.e("","将文件<"+filename+">加入资源缓存列表");
						if (getInstance().bitmapDraw == null) {
							getInstance().bitmapDraw = new HashMap<String, SoftReference<BitmapDrawable>>();
						}
						getInstance().bitmapDraw.put(filename, new SoftReference<BitmapDrawable>(img));
					}
				}
			}

			if (fileDirs != null && fileDirs.length > 0) {
				for (int idex = fileDirs.length-1; idex >=0 ; idex--) {
					fileDirs[idex] = null;
				}
			}
			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// e.g. out of memory while decoding: reported as failure below
		}
		finally {
			if(bRet){
				Log.e("", "加载外部资源成功");
			}else{
				Log.e("", "加载外部资源失败");	
			}
		}
		return bRet;
	}
	
	/**
	 * StateListDrawable uses the first state set that matches, so the specific states are added
	 * before the catch-all default. Pressed, focused and disabled images are added only when their
	 * name is non-empty and their id is positive.
	 */
	public StateListDrawable setButtonBg(Context context,String normalRes,int idNormal,String pressedRes,int idPressed,
			String focusedRes,int idFocused,String unableRes,int idUnable) {
		StateListDrawable bg = new StateListDrawable();
		BitmapDrawable spam = null;
		BitmapDrawable selected = null;
		BitmapDrawable disabledBMD = null;

		BitmapDrawable normalBMD = this.getBitmapDrawable(context, normalRes, idNormal);
		disabledBMD = this.getBitmapDrawable(context, unableRes, idUnable);

		if( StringUtils.isNotEmpty(pressedRes) && idPressed > 0 ) {
			spam = this.getBitmapDrawable(context, pressedRes, idPressed);
			bg.addState(new int[] {
					android.R.attr.state_pressed, android.R.attr.state_enabled },
					spam);
		}


		if( StringUtils.isNotEmpty(focusedRes) && idFocused > 0 ) {
			selected = this.getBitmapDrawable(context, focusedRes, idFocused);
			bg.addState(new int[] {
					android.R.attr.state_enabled, android.R.attr.state_focused },
					selected);
			// Also added on its own so focus matches even when the view is not enabled.
			bg.addState(new int[] { android.R.attr.state_focused }, selected);
		}
		if( StringUtils.isNotEmpty(unableRes) && idUnable > 0 ) {
			bg.addState(new int[] { -android.R.attr.state_enabled }, disabledBMD);
		}
		// The empty state set matches every state, so it must stay last or it would hide the other
		// entries.
		bg.addState(new int[] {}, normalBMD);
		return bg;
	}

	/***
	 * 自动生成带有数字的图标
	 * @param scaleDpi
	 * @param numDiv
	 * @param icon
	 * @param num
	 * @return
	 */
	public Bitmap generatorImgCountIcon(float scaleDpi, Bitmap numDiv, Bitmap icon, int num) {
		// Output has the icon's size; the badge is drawn at the top-right corner, so numDiv should
		// fit inside the icon.
		Bitmap contactIcon = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contactIcon);

		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);

		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Rect dst = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		canvas.drawBitmap(icon, src, dst, iconPaint);

		canvas.drawBitmap(numDiv, icon.getWidth()-numDiv.getWidth(), 0, iconPaint);
		String text = String.valueOf(num);
		Paint pFont = new Paint();
		Rect rect = new Rect();
		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		countPaint.setColor(Color.WHITE);
		countPaint.setTextAlign(Align.CENTER);

		// Smaller text for longer numbers: one digit 16, two 14, three 12, and above 999 the text
		// becomes "999+" at 10.
		if (num <= 9) {
			pFont.getTextBounds(text, 0, 1, rect);
			countPaint.setTextSize(16);
		}

		if (num >= 10 && num <= 99) {
			pFont.getTextBounds(text, 0, 2, rect);
			countPaint.setTextSize(14);
		}

		if (num > 99 && num <= 999) {
			pFont.getTextBounds(text, 0, 3, rect);
			countPaint.setTextSize(12);
		}

		if (num > 999) {
			text = "999+";
			pFont.getTextBounds(text, 0, 4, rect);
			countPaint.setTextSize(10);
		}

		// Height comes from pFont at its default size, not from countPaint's chosen size.
		int numHight = rect.height();

		// x is the badge's horizontal centre, used with centre alignment; y is a baseline near its
		// vertical middle. For example, a 60-wide icon with a 20×20 badge showing 42 gives x = 50,
		// y = 10 + half the text height.
		int x = icon.getWidth() - numDiv.getWidth()/2;
		int y = numDiv.getHeight()/2 + numHight/2;

		countPaint.setTypeface(Typeface.DEFAULT_BOLD);
		canvas.drawText(text, x, y, countPaint);
		return contactIcon;
	}
}
