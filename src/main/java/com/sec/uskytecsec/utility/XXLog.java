/*
 * Wraps android.util.Log with per-tag switches and adds an HTML file log for development. i, e and
 * w look the tag up in the shared LogType map: a tag with no entry is logged, and one mapped to
 * false is dropped. e2f, active only in dev mode, hands the message to log2f, which names the file
 * after today's date. The four-argument log2f then formats a timestamped, colored paragraph, and
 * saveToFile appends it. LOG_FILE keeps the last file name so clearLogFile can delete it.
 */
package com.sec.uskytecsec.utility;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class XXLog {
	
	static LogType lt = new LogType(); 
	
	public static void i(String tag, String msg) {
		// Null means the tag has no entry, which counts as enabled, so only tags explicitly mapped
		// to false are silenced.
		Boolean b = lt.map.get(tag);
		if (b != null) 
			info(tag, msg, b);
		else
			info(tag, msg, true);
	}
	
	public static void info(String tag, String msg, boolean isShow) {
		if (isShow) 
			Log.i(tag, msg);
	}
	
	public static void infoE(String tag, String msg, boolean isShow) {
		if (isShow) 
			Log.e(tag, msg);
	}
	
	public static void e(String tag, String msg) {
		Boolean b = lt.map.get(tag);
		if (b != null) 
			infoE(tag, msg, b);
		else
			infoE(tag, msg, true);
	}
	
	public static void error(String tag, String msg, boolean isShow) {
		if (isShow) 
			Log.e(tag, msg);
	}
	
	public static void w(String tag, String msg) {
		Boolean b = lt.map.get(tag);
		if (b != null) 
			warn(tag, msg, b);
		else
			warn(tag, msg, true);
	}
	
	public static void warn(String tag, String msg, boolean isShow) {
		if (isShow) 
			Log.w(tag, msg);
	}
	
	/**
	 * Runs only when GaldatiaApplication.devMode is true. It goes to both logcat and the day file,
	 * in red.
	 */
	public static void e2f(String tag, String msg) {
		if (GaldatiaApplication.devMode) {
			Log.e(tag, msg);
			String color = LOG_COLOR_RED;
			log2f(tag, msg, color);
		}
	}
	
	public static final String LOG_COLOR_RED = "#ff0000";
	public static final String LOG_COLOR_BLUE = "#0000ff";
	public static final String LOG_COLOR_MEGENTA = "#ff00ff";
	public static final String LOG_COLOR_BLACK = "#000000";
	
	/**
	 * Replaced by the dated name on every log2f call; this initial name is only what clearLogFile
	 * targets before the first file write.
	 */
	private static String LOG_FILE = "/log_uschool.htm";
    // 根据不同SD卡的情况，设置日志文件夹
    private static final String LOG_PATH = Environment.getExternalStorageDirectory() + "/U/log/";
    private static void log2f(String tag, String msg, String color) {
    	// The yyyyMMdd pattern gives one file per calendar day, so all entries of a day append to
    	// the same .htm file.
    	DateFormat format = new SimpleDateFormat("yyyyMMdd"); 
    	String str = format.format(new Date());
    	LOG_FILE = str + ".htm";
    	log2f(tag, msg, color, LOG_FILE);
    }
    public static void log2f(String tag, String msg, String color, String fileName) {
    	try {
    	    if (color == null) {
    	    	color = LOG_COLOR_BLACK;
    	    }
    	    String head = "";
    		File dir = new File(LOG_PATH);
    	    if (dir.isDirectory()) {
	    	    File[] fs = dir.listFiles();
	    		// Once the folder holds more than 30 files, all of them are deleted, including
	    		// today's, before this entry is written; the day file is then recreated with a
	    		// fresh head.
	    		if(fs.length>30){
	    			for(int i=0;i<fs.length;i++){
	    				fs[i].delete();
	    			}
	    		}
	    	    long t = dir.lastModified();
    	    }
    	    File s = new File(LOG_PATH, fileName);
    	    // Only a newly created file gets the charset head, so the meta tag appears once at the
    	    // top and later entries append without it.
    	    if(!s.exists()){
    	         File LOG = new File(LOG_PATH);
    	         if(!LOG.exists()) {
	       	          LOG.mkdirs();
    	         }
    	         s.createNewFile();
    	         head = "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head>";
    	    }
    			String sTime = ""; 
    	  	    Calendar C = Calendar.getInstance();
    		    int month = C.get(Calendar.MONTH) + 1; 
    		    int day = C.get(Calendar.DATE); 
    		    int hour24 = C.get(Calendar.HOUR_OF_DAY); 
    		    int minute = C.get(Calendar.MINUTE); 
    		    int second = C.get(Calendar.SECOND); 
    		    int millisecond = C.get(Calendar.MILLISECOND);
    			// Calendar months start at 0, hence the +1 above; hour 9, minute 5, second 3 and
    			// millisecond 7 give the time part 09:05:03.007.
    			sTime = String.format("%02d.%02d %02d:%02d:%02d.%03d ", month, day, hour24, minute, second, millisecond);
    			String pre = "<p><span lang=\"zh-cn\">"; 
    			String and = "</span></p>"; 
    			// A null color was already turned into black above, so only an empty string leaves
    			// the entry without a font tag.
    			if (!TextUtils.isEmpty(color)) {
    				pre = pre + "<font color=\"" + color + "\">";
    				and = "</font>" + and;
    			} 
    		    saveToFile(LOG_PATH + fileName, head + (pre + sTime + "   [" + tag + "]  " + msg + and)); 
    	    } catch (Exception e) {
    	        e.printStackTrace();
    	    } 
    	}
    private static void saveToFile(String sdFileName, String log) {
    	RandomAccessFile rf = null;
    	try {
		    // Mode rw creates the file if it is absent, and seeking to its length turns every
		    // write into an append.
		    rf = new RandomAccessFile(sdFileName, "rw");
		    long pos = rf.length();
		    rf.seek(pos);
		    rf.write(log.getBytes());
    	} catch (Exception e) {
	      e.printStackTrace();
    	} finally {
    		// Closing in finally releases the file handle even when the write throws.
    		if (rf != null) {
    			try {
    				rf.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
	}
    
    /**
     * Deletes whatever LOG_FILE names at the time of the call: the initial name until log2f first
     * runs in this process, then the most recent day file.
     */
    public static void clearLogFile() {
	    File s = new File(LOG_PATH, LOG_FILE);
	    s.delete();
    }
	
    static class LogType {
		HashMap<String, Boolean> map = new HashMap<String, Boolean>(); 

		public LogType() {
		}
	}
}
