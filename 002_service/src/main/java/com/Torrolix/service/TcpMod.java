/*
 * Wraps an ITcpConn connection to one address and port. The constructor tries once and then
 * retries through reConnect. isConnSuccess follows start results and the onConSucc and onConError
 * callbacks. onConError reports through MultiService.getService(), so the service must already be
 * created.
 */
package com.Torrolix.service;

import process.inf.ITcpConn;

public class TcpMod extends ITcpConn {

	private String connIP = "";
	private int port = 0;
	public boolean isConnSuccess = false;

	private Object lock_obj = new Object();

	// create a new TcpMod
	public TcpMod(String IP, int portNum) {
		super();
		connIP = IP;
		port = portNum;
		isConnSuccess = start(connIP, port);

		if (!isConnSuccess) {
			reConnect();
		}
	}

	/**
	 * Stops the connection, waits one second and starts again, returning the new state.
	 */
	public boolean reConnect() {
		try {
			stop();
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		isConnSuccess = start(connIP, port);
		return isConnSuccess;
	}

	public void toReCon() {
		synchronized (lock_obj) {
			onReCon();
		}
	}

	public void stopConn() {
		stop();
		isConnSuccess = false;
	}

	/**
	 * Sends only when connected; otherwise it asks the base class to reconnect instead.
	 */
	public void toSendData(byte[] buf) {
		if (isConnSuccess) {
			sendData(buf);
		} else {
			toReCon();
		}
	}

	@Override
	public void onConError(int error) {
		isConnSuccess = false;
		MultiService.getService().sendBroadStringMsg(
				"Q_Q CONNECT EXCEPTION@"
						+ MultiService.getService().getResources()
								.getString(R.string.connect_closed) + ": "
						+ connIP);
		stop();
	}

	@Override
	public void onConSucc() {
		isConnSuccess = true;
	}
}
