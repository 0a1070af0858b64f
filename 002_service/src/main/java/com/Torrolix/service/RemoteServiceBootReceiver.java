/*
 * Starts MultiService, with the action "com.Torrolix.multiservice", when the device-boot-completed
 * broadcast arrives. Every other action is only logged.
 */
package com.Torrolix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RemoteServiceBootReceiver extends BroadcastReceiver {
	static final String TAG = "BootReceiver";
	static final String ACTION = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Boot completed");
		if (intent.getAction().equals(ACTION)) {
			Intent myintent = new Intent(context, MultiService.class);
			myintent.setAction("com.Torrolix.multiservice");
			context.startService(myintent);
		}

	}

}
