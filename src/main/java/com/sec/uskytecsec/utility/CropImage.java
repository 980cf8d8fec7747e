/*
 * Keeps image-picking state in PersistTool under three keys: one crop image path, an '@'-joined
 * list of used image paths and an '@'-joined list of positions to delete. The add methods append,
 * the array getters split on '@', and clear resets all three.
 */
package com.sec.uskytecsec.utility;

import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

public class CropImage {

	public static void setPath(String cropImagePath) {
		PersistTool.saveString("cropimage", cropImagePath);
	}

	public static String getPath() {
		return PersistTool.getString("cropimage", "");
	}
	public static void setUseImgPath(String useimgpath){
			String useImgPath = getUseImgPath();
			if(TextUtils.isEmpty(useImgPath)){
				PersistTool.saveString("useimgpath", useimgpath+"@");
			}else{
				PersistTool.saveString("useimgpath", useImgPath+"@"+useimgpath );
			}
	}
	public static String[]getUseImgPathBytes(){
		String string = PersistTool.getString("useimgpath", "");
		return string.split("@");
	}
	public static String getUseImgPath(){
		String path = PersistTool.getString("useimgpath", "");
		LogUtils.i("添加图片路径<<"+path);
		return path;
	}
	public static void delUserImage(String path){
		String imgPath = PersistTool.getString("useimgpath", "");
		LogUtils.i("delUserImage 之前<<"+imgPath);
		String replaceAll = imgPath.replace(path+"", "");
		LogUtils.i("delUserImage 之后<<"+replaceAll);
		PersistTool.saveString("useimgpath", replaceAll);
	}
	/**
	 * Same append scheme as setUseImgPath, under the key deletepicposition.
	 */
	public static void setDeletePicPosition(String position){
		String deletePicPositions = getPos();
		if(TextUtils.isEmpty(deletePicPositions)){
			PersistTool.saveString("deletepicposition", position+"@");
		}else{
			PersistTool.saveString("deletepicposition", deletePicPositions+"@"+position );
		}
	}
	public static String[]getDeletePicPositions(){
		String pos = PersistTool.getString("deletepicposition", "");
		LogUtils.i("位置<<"+pos);
		return pos.split("@");
	}
	private static String getPos(){
		String pos = PersistTool.getString("deletepicposition", "");
		return pos;
	}
	public static void clear(){
		PersistTool.saveString("useimgpath", "");
		PersistTool.saveString("cropimage","");
		PersistTool.saveString("deletepicposition","");
	}

}
