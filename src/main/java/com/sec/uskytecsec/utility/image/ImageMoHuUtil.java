/*
 * Blurs a bitmap with repeated box averages, each iteration run along rows and then along columns.
 * blur writes its result transposed, so calling it again with width and height swapped treats the
 * former columns as rows. After each pair of calls the pixels are back in in, in their original
 * orientation, and a new drawable is built from them.
 */
package com.sec.uskytecsec.utility.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片模糊（用作背景）。
 */
public class ImageMoHuUtil {

	/** 模糊半径（像素） */
	private static final int RADIUS = 10;
	/** 盒式模糊的次数，三次接近高斯模糊 */
	private static final int ITERATIONS = 3;

	/**
	 * 对图片做盒式模糊，返回新的图片，原图不变。
	 */
	@SuppressWarnings("deprecation")
	public Drawable BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		bmp.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			blur(in, out, width, height, RADIUS);
			// Arguments are swapped: after the first call out holds height rows of width pixels,
			// and this call writes back into in.
			blur(out, in, height, width, RADIUS);
		}
		Bitmap blurred = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
		return new BitmapDrawable(blurred);
	}

	/**
	 * 沿行做一次盒式平均，结果转置写入 out（下一次调用即沿列处理）。
	 */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		// For radius 10 the window is 21 pixels, and each channel sum is divided by it.
		int tableSize = 2 * radius + 1;
		int outIndex = 0;
		int inIndex = 0;
		for (int y = 0; y < height; y++) {
			int ta = 0, tr = 0, tg = 0, tb = 0;
			for (int i = -radius; i <= radius; i++) {
				// Positions before the row start or past its end reuse the edge pixel, so every
				// window still averages tableSize samples.
				int rgb = in[inIndex + clamp(i, 0, width - 1)];
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}
			outIndex = y;
			for (int x = 0; x < width; x++) {
				out[outIndex] = ((ta / tableSize) << 24) | ((tr / tableSize) << 16) | ((tg / tableSize) << 8)
						| (tb / tableSize);
				// Slides the window right by one: it adds the pixel entering at x + radius + 1 and
				// drops the one leaving at x - radius, both clamped to the row.
				int i1 = x + radius + 1;
				if (i1 > width - 1) {
					i1 = width - 1;
				}
				int i2 = x - radius;
				if (i2 < 0) {
					i2 = 0;
				}
				int rgb1 = in[inIndex + i1];
				int rgb2 = in[inIndex + i2];
				ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
				tr += ((rgb1 >> 16) & 0xff) - ((rgb2 >> 16) & 0xff);
				tg += ((rgb1 >> 8) & 0xff) - ((rgb2 >> 8) & 0xff);
				tb += (rgb1 & 0xff) - (rgb2 & 0xff);
				// Stepping by height writes down a column, which transposes the output.
				outIndex += height;
			}
			inIndex += width;
		}
	}

	private static int clamp(int x, int min, int max) {
		return x < min ? min : (x > max ? max : x);
	}
}
