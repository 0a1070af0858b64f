/*
 * Runs a background Android service that holds a Wi-Fi lock, serves files over HTTP on port 8085,
 * and manages one TCP connection on port 10101 for bound clients. Clients use the binder to list
 * devices on the current Wi-Fi network, connect, send command bytes, close the connection and
 * query its state. Connection results are broadcast as strings on CONNECT_ACTION, and received
 * data is broadcast as byte arrays on STATE_ACTION. Swaps of the shared m_tcpClient happen under
 * lock_obj, and m_handler must exist before any binder call can post work, so onCreate has to run
 * first.
 */
package com.Torrolix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.Torrolix.net.ipAddrHelper;

import java.io.File;
import java.io.IOException;

import util.comm.myQueue;

public class MultiService extends Service {

	public static final String CONNECT_ACTION = "andriod.tcp.connect.ack";
	public static final String STATE_ACTION = "andriod.tv.state.ack";

	public static final String BROADCAST_CONNECT_ACK = "connect_ack";
	public static final String BROADCAST_STATE_ACK = "state_ack";
	public static final String SAVE_CONN = "connIP";

	public static final String SAVE_CONN_IP = "connect_ip";

	/**
	 * Address and name of the last successful connection, shared as statics; connIP is kept after
	 * a close so the close broadcast and tcpListen can still use it.
	 */
	private static String connIP = "";
	private static String connDevName = null;
	/**
	 * Shared monitor that the connect thread, closeDevConnect and playState hold while they
	 * replace or read m_tcpClient.
	 */
	private static Object lock_obj = new Object();
	private static MultiService service = null;

	private static final String TAG = "MultiService";

	private WifiInfo mWifiInfo;
	private WifiManager mWifiManager;
	private NanoHTTPD m_httpd = null;

	private ipAddrHelper m_devScan = null;
	private boolean tcpThreadDisable = false;
	private TcpMod m_tcpClient = null;
	private ServiceHandler m_handler = null;
	/**
	 * Wi-Fi network id recorded in onCreate or at the last rescan, which getListenDevice compares
	 * against the current one.
	 */
	private int m_netConnId = 0;
	// spec for wifi con
	private WifiManager.WifiLock mWifiLock = null;

	@Override
	public IBinder onBind(Intent arg0) {
		return serviceBinder;
	}

	private static final int TCP_PORT = 10101;

	private IMultiService.Stub serviceBinder = new IMultiService.Stub() {
		@Override
		public String getListenDevice() throws RemoteException {
			String devices = null;
			mWifiInfo = mWifiManager.getConnectionInfo();
			if (mWifiInfo != null) {
				int id = mWifiInfo.getNetworkId();
				if (m_devScan == null)
					m_devScan = ipAddrHelper.getIpAddrHelper();
				devices = ipAddrHelper.getIpAddr(2, 0);
				Log.e(TAG, "wifi m_netConnId:" + m_netConnId);
				if (m_netConnId != id) {
					Log.e(TAG, "wifi id:" + id);
					ipAddrHelper.closeAddrHelper();
					m_devScan = ipAddrHelper.getIpAddrHelper();
					devices = ipAddrHelper.getIpAddr(2, 0);
					m_netConnId = id;
				}
			}
			return devices;
		}

		@Override
		public void openDevConnect(String addr, String devName)
				throws RemoteException {
			// Building a TcpMod can block, since it may retry after a one-second sleep, so the
			// connection is made on a new thread and not on the binder thread.
			Thread ConnTread = new Thread() {
				public void run() {
					TcpMod tm = new TcpMod(addr, TCP_PORT);
					if (tm != null) {
						synchronized (lock_obj) {
							// Any previous client is stopped before it is replaced, so only one
							// connection stays open.
							if (m_tcpClient != null) {
								m_tcpClient.stopConn();
								m_tcpClient = null;
							}
							// The new client is stored even when it failed to connect, so
							// isDevConnect then reports false and not the old state.
							m_tcpClient = tm;
							if (m_tcpClient != null && m_tcpClient.isConnSuccess) {
								connIP = addr;
								connDevName = devName;
								// Broadcast strings take the form "marker@localized text:address",
								// which receivers of CONNECT_ACTION split on '@'.
								sendBroadStringMsg("(^_^) CONNECT SUCCESS@"
										+ getResources().getString(
												R.string.connect_suc) + ":"
										+ addr);
								tcpThreadDisable = false;
								// while connected, forwards received data
								// every 100 ms
								m_handler.postDelayed(playState, 100);
								// checks the connection 3s later
								m_handler.postDelayed(tcpListen, 3000);
							} else {
								sendBroadStringMsg("Q_Q CONNECT FAILED@"
										+ getResources().getString(
												R.string.connect_fail) + ":"
										+ addr);
								// On failure, polling and the reconnect check from an earlier
								// connection are cancelled.
								m_handler.removeCallbacks(tcpListen);
								m_handler.removeCallbacks(playState);
							}
						}
					}
				}
			};
			ConnTread.start();
		}

		@Override
		public void closeDevConnect() throws RemoteException {
			synchronized (lock_obj) {
				if (m_tcpClient != null) {
					m_tcpClient.stop();
					m_handler.removeCallbacks(playState);
					m_handler.removeCallbacks(tcpListen);
					tcpThreadDisable = true;
					m_tcpClient = null;
					connDevName = null;
					sendBroadStringMsg("Q_Q CONNECT CLOSE@"
							+ getResources().getString(
									R.string.connect_closed) + ":" + connIP);
					m_handler.removeCallbacks(tcpListen);
					m_handler.removeCallbacks(playState);
				}
			}
		}

		@Override
		public void sendCtrCmd(byte[] buf) throws RemoteException {
			// Commands are dropped without error when there is no connected client.
			if (m_tcpClient != null && m_tcpClient.isConnSuccess) {
				m_tcpClient.sendData(buf);
			}
		}

		@Override
		public boolean isDevConnect() throws RemoteException {
			return m_tcpClient != null ? m_tcpClient.isConnSuccess : false;
		}

		@Override
		public String getConnSvrIP() throws RemoteException {
			return m_tcpClient != null && m_tcpClient.isConnSuccess ? connIP
					: null;
		}

		@Override
		public String getConnSvrName() throws RemoteException {
			return connDevName;
		}
	};

	/**
	 * Runs 3 s after a successful connect. If the client has since been cleared, it reconnects to
	 * connIP and reschedules itself only on success; it then broadcasts a failure if a client
	 * exists but is not connected.
	 */
	Runnable tcpListen = new Runnable() {

		@Override
		public void run() {
			if (m_tcpClient == null) {
				m_tcpClient = new TcpMod(connIP, TCP_PORT);
				if (m_tcpClient != null && !m_tcpClient.isConnSuccess) {
					// Update connection state
					boolean reCon = m_tcpClient.reConnect();
					if (reCon) {
						sendBroadStringMsg(getResources().getString(
								R.string.connect_suc)
								+ ":" + connIP);
						m_handler.postDelayed(tcpListen, 3000);
					} else {
						sendBroadStringMsg("Q_Q CONNECT FAILED@"
								+ getResources().getString(
										R.string.connect_fail) + ":" + connIP);
					}
				}
			}
			if (m_tcpClient != null && !m_tcpClient.isConnSuccess) {
				sendBroadStringMsg("Q_Q CONNECT FAILED@"
						+ getResources().getString(R.string.connect_fail) + ":"
						+ connIP);
			}
		}

	};

	/**
	 * Every 100 ms, while holding lock_obj, takes queued received chunks, logs each byte and
	 * broadcasts each chunk. The rescheduling happens outside the check, so polling continues
	 * until removeCallbacks cancels it.
	 */
	Runnable playState = new Runnable() {

		@Override
		public void run() {
			synchronized (lock_obj) {
				if (m_tcpClient != null && m_tcpClient.isConnSuccess) {
					myQueue<byte[]> statQueue = m_tcpClient
							.getTcpConnRecvDataSet();
					if (statQueue != null && !statQueue.isEmpty()) {
						for (int i = 0; i < statQueue.size(); i++) {
							byte[] data = statQueue.dequeue();
							for (int j = 0; j < data.length; j++) {
								Log.i(TAG, "data[" + j + "]" + data[j]);
							}
							sendBroadByteMsg(data);
						}
					}
				}
			}
			m_handler.postDelayed(playState, 100);
		}

	};

	public void StartHttpd() {
		// Serves the parent directory of Environment.getRootDirectory(); if starting the server
		// throws IOException, m_httpd stays null and no server runs.
		File wwwRoot = Environment.getRootDirectory().getParentFile();
		if (wwwRoot.exists()) {
			try {
				m_httpd = new NanoHTTPD(8085, wwwRoot);
				if (m_httpd != null)
					Log.v(TAG, "httpd starts successfully");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void StopHttpd() {
		if (m_httpd != null) {
			m_httpd.stop();
			m_httpd = null;
			Log.v(TAG, "httpd stop");
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// wifi lock
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
		m_netConnId = mWifiInfo.getNetworkId();

		// Keeps the Wi-Fi radio active while the service lives; onDestroy releases it.
		mWifiLock = mWifiManager.createWifiLock("wifi_lock");
		if (mWifiLock != null)
			mWifiLock.acquire();
		// wifi lock end

		StartHttpd();

		if (m_handler == null)
			m_handler = new ServiceHandler();
		if (m_devScan == null)
			m_devScan = ipAddrHelper.getIpAddrHelper();
		// The static reference lets TcpMod's error callback reach broadcasts and resources; it is
		// null until onCreate runs.
		service = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWifiLock.isHeld())
			mWifiLock.release();
		m_handler.removeCallbacks(playState);
		m_handler.removeCallbacks(tcpListen);
		if (m_tcpClient != null)
			m_tcpClient.stopConn();
		StopHttpd();
		Log.v(TAG, "multiService on destroy");
	}

	public static MultiService getService() {
		return service;
	}

	public void sendBroadByteMsg(byte[] msg) {
		Intent intent = new Intent(STATE_ACTION);
		intent.putExtra(BROADCAST_STATE_ACK, msg);
		sendBroadcast(intent);
	}

	public void sendBroadStringMsg(String msg) {
		Intent intent = new Intent(CONNECT_ACTION);
		intent.putExtra(BROADCAST_CONNECT_ACK, msg);
		sendBroadcast(intent);
	}

	/**
	 * Only used to post Runnables; handleMessage just logs.
	 */
	class ServiceHandler extends Handler {
		public ServiceHandler() {
		};

		public ServiceHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d("ServiceHandler", "handleMessage......");
		}
	}
}
