// Stand-in for the Xiaomi push SDK's PushMessageReceiver (not on Maven Central), under the
// short method names the app's receiver overrides: a/b/c(Context, MiPushMessage) for a passed
// through, clicked or arrived message, a/b(Context, MiPushCommandMessage) for a command result
// and the registration result. It does nothing else.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void a(Context context, MiPushMessage message) {
	}

	public void b(Context context, MiPushMessage message) {
	}

	public void c(Context context, MiPushMessage message) {
	}

	public void a(Context context, MiPushCommandMessage command) {
	}

	public void b(Context context, MiPushCommandMessage command) {
	}
}
