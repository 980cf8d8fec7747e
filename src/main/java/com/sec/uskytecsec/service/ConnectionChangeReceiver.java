/*
 * Tracks whether Wi‑Fi is connected and uses the once-a-minute time-tick broadcast as a watchdog.
 * While Wi‑Fi is up, it restarts the heartbeat thread if that thread has died and the app is in
 * the foreground. It also starts UschoolService if the service is not running. Every broadcast
 * first refreshes the shared StaticValues.isWifi flag.
 */
package com.sec.uskytecsec.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sec.uskytecsec.task.XXAliveThread;
import com.sec.uskytecsec.utility.Config;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.StaticValues;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	private static final String TAG = "ConnectionChangeReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
	      ConnectivityManager conMan = (ConnectivityManager) context
	              .getSystemService(Context.CONNECTIVITY_SERVICE);
	      NetworkInfo.State wifi = conMan.getNetworkInfo(
	              ConnectivityManager.TYPE_WIFI).getState();
	      // State.toString() gives the enum name, so only CONNECTED sets the flag; CONNECTING,
	      // DISCONNECTED and the other states count as no Wi‑Fi.
	      String wifiState = wifi.toString();
	      if (("CONNECTED").equals(wifiState)) {
	    	  StaticValues.isWifi = true;
	    	  // Other actions delivered here only update the flag; the restart checks run on
	    	  // ACTION_TIME_TICK alone, so they happen at most once a minute.
	    	  if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
	              if (!XXAliveThread.getAlive() && !Config.isAppBackgroud()) {
	      			//启动心跳线程
	            	  XXAliveThread.create().start();
	      		}
	    		  boolean isServiceWork = UschoolService.isServiceRunning(context);
	    		  if(!isServiceWork) {
	    			  LogUtil.debugI(TAG, "开启服务-------------定时检查开启服务是否运行");
	    			  Intent it = new Intent(context, UschoolService.class);
	    			  context.startService(it);
	    		  }
	    		}
	      } else {
	    	  StaticValues.isWifi = false;
	      }
	}

}
