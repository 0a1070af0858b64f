package com.Torrolix.wifidirect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pManager;

import com.Torrolix.MultiScreen3.MultiScreenApplication;

/**
 * Receives the Wi-Fi P2P broadcasts the application registers it for and keeps the
 * application's P2P-enabled flag current. Nothing in the app asks the manager, channel or an
 * activity for peers or connection details, so only the application is kept.
 */
public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

	private MultiScreenApplication app;

	public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel,
			Activity activity, MultiScreenApplication app) {
		super();
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
			int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
			app.setWifiP2pEnabled(state == WifiP2pManager.WIFI_P2P_STATE_ENABLED);
		}
	}
}
