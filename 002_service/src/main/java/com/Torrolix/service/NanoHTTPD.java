package com.Torrolix.service;

import java.io.File;
import java.io.IOException;

import android.os.Environment;
import fi.iki.elonen.SimpleWebServer;

/**
 * Serves the files below wwwroot over HTTP, of them only those in the shared storage (the external storage
 * directory, asked for by their paths); it starts serving at once, on every address, or on the one the
 * setting "multiscreen.http.host" names.
 */
public class NanoHTTPD extends SimpleWebServer {

	public NanoHTTPD(int port, File wwwroot) throws IOException {
		super(System.getProperty("multiscreen.http.host"), port, wwwroot, true);
		start();
	}

	@Override
	public Response serve(IHTTPSession session) {
		if (!session.getUri().startsWith(Environment.getExternalStorageDirectory().getPath() + "/"))
			return getForbiddenResponse("Only the shared storage is served.");
		return super.serve(session);
	}
}
