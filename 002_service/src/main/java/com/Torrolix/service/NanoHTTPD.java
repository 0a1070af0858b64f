package com.Torrolix.service;

import java.io.File;
import java.io.IOException;

import fi.iki.elonen.SimpleWebServer;

/** Serves the files below wwwroot over HTTP; it starts serving at once. */
public class NanoHTTPD extends SimpleWebServer {

	public NanoHTTPD(int port, File wwwroot) throws IOException {
		super(null, port, wwwroot, true);
		start();
	}
}
