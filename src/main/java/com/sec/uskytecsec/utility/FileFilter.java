/*
 * Filters directory listings to names containing a given substring, for use with File.list or
 * File.listFiles.
 */
package com.sec.uskytecsec.utility;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 过滤指定类型的文件
 *
 */
public class FileFilter implements FilenameFilter {
	private String chartFlags;

	public FileFilter(String chartFlags) {
		this.chartFlags = chartFlags;
	}

	/**
	 * Matches anywhere in the name, not only at the end: with ".zip", both "a.zip" and "a.zip.bak"
	 * pass.
	 */
	public boolean containUDDI(String filename) {
		return filename.contains(chartFlags);
	}

	@Override
	public boolean accept(File dir, String filename) {
		return containUDDI(filename);
	}
	
	public static void main(String[] args) {
		File file = new File(PubUtil.getSDcardPath()+"/ucontactspf/newdata/2011-11-25 13-00-00/BmsDevlist");
		FileFilter fileFilter=new FileFilter(".zip");
		file.list(fileFilter);
		
	}

}
