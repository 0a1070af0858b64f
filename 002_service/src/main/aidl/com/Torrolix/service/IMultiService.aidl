package com.Torrolix.service;

interface IMultiService {
	String getListenDevice();
	void openDevConnect(String addr, String devName);
	void closeDevConnect();
	void sendCtrCmd(in byte[] buf);
	boolean isDevConnect();
	String getConnSvrIP();
	String getConnSvrName();
}
