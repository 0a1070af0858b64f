package com.Torrolix.service;

import java.io.File;
import java.io.IOException;

import fi.iki.elonen.SimpleWebServer;

/**
 * Serves the files below wwwroot over HTTP; it starts serving at once, on every address, or on the
 * one the setting "multiscreen.http.host" names.
 */
public class NanoHTTPD extends SimpleWebServer {

	public NanoHTTPD(int port, File wwwroot) throws IOException {
		super(System.getProperty("multiscreen.http.host"), port, wwwroot, true);
		start();
	}
}
