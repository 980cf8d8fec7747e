package com.sec.uskytecsec.bms.baseserver.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.uskytecsec.core.utils.Logger;

/**
 * The timed broadcast: GaldatiaApplication registers it for TIME_TICK, once a minute. It logs
 * each tick.
 */
public class AlarmBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("AlarmBroadCast", intent.getAction());
	}
}
