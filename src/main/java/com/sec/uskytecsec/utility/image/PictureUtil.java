/*
 * Holds one static method, getFitSize, which takes no arguments and returns null.
 */
package com.sec.uskytecsec.utility.image;

import java.io.File;

public class PictureUtil {
	public static File getFitSize(){
		return null;
	}
}
