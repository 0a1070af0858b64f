/*
 * Fetches the update server's reply over HTTP as a map that holds the status code under RESP_CODE
 * and the UTF-8 body under RESP_RETURN, both as Strings. getContent() sends a GET through
 * getHttpCon and doGet, while getContent(url, name) posts form fields through doHttpsPost. Both
 * paths end in doWithConn, which reads the reply and follows a single 302 by hand. A GET that
 * fails with an IOException becomes code "0" with body "fail".
 */
package com.Torrolix.update;

import android.util.Log;

import com.Torrolix.BesTV.util.UrlEncoderUtils;
import com.Torrolix.Home.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class NetworkTool {

	private static final String TAG = "NetworkTool";

	public static final String APP_NAME = "appname";
	public static final String RESP_CODE = "code";
	public static final String RESP_RETURN = "return";
	/**
	 * Connect timeout in milliseconds: 30 * 1000 = 30000, or 30 seconds.
	 */
	public static final int TIMEOUT = 30 * 1000;

	/**
	 * The update server's address is a setting: the system property "update.baseurl" (without a
	 * trailing slash) replaces the default, so a run can point the app at another server. It is
	 * read at each check.
	 */
	private static String getUpdateUrl() {
		return System.getProperty("update.baseurl", "http://www.update-server.example/HotelTopBox")
				+ "/getMultiScreen.action";
	}

	/**
	 * The url argument is overwritten by getUpdateUrl(). The name is encoded here because
	 * formatParams appends values unchanged.
	 */
	public static Map<String, Object> getContent(String url, String name)
			throws Exception {
		TreeMap<String, String> commonParams = new TreeMap<String, String>();
		commonParams.put(APP_NAME, UrlEncoderUtils.encode(name, false));
		url = getUpdateUrl();
		return doHttpsPost(url, commonParams);
	}

	/**
	 * Only an IOException is caught. The failure map it builds parses as code 0, so callers that
	 * check for 200 take their error path instead of crashing.
	 */
	public static Map<String, Object> getContent() {
		Map<String, Object> resultMap;
		try {
			resultMap = doGet(getUpdateUrl(), null);
		} catch (IOException e) {
			e.printStackTrace();
			resultMap = new HashMap<String, Object>();
			resultMap.put(RESP_CODE, String.valueOf(0));
			resultMap.put(RESP_RETURN, "fail");
		}
		return resultMap;
	}

	public static Map<String, Object> doHttpsPost(String baseurl,
			TreeMap<String, String> params) throws IOException {

		URL url = new URL(baseurl);
		final HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setRequestMethod("POST");
		con.setDoOutput(true);

		con.connect();
		OutputStream os = con.getOutputStream();
		os.write(formatParams(params).getBytes());
		os.flush();
		os.close();

		return doWithConn(con);
	}

	/**
	 * Keys go through UrlEncoderUtils.encode and values are appended as given. Pairs are joined by
	 * '&' in the map's iteration order, which for a TreeMap is ascending key order. For example,
	 * keys b and a come out as a's pair, then '&', then b's pair, and the hasNext check keeps a
	 * trailing '&' off. A null or empty map gives an empty string.
	 */
	public static String formatParams(Map<String, String> parameters) {

		StringBuffer params = new StringBuffer();
		if (parameters != null) {
			for (Iterator<String> iter = parameters.keySet().iterator(); iter
					.hasNext();) {
				String name = iter.next();
				String value = parameters.get(name);
				params.append(UrlEncoderUtils.encode(name, true)).append('=')
						.append(value);
				if (iter.hasNext()) {
					params.append('&');
				}
			}
		}
		return params.toString();
	}

	public static Map<String, Object> doGet(String baseurl,
			TreeMap<String, String> params) throws IOException {

		// Redirects are turned off so that a 302 reaches doWithConn, which follows it itself and
		// carries the cookie across.
		HttpURLConnection con = getHttpCon(baseurl, params);
		con.setRequestMethod("GET");
		con.setInstanceFollowRedirects(false);
		return doWithConn(con);
	}

	private static HttpURLConnection getHttpCon(String baseurl,
			TreeMap<String, String> params) throws IOException {

		String urlStr = "";
		if (params == null) {
			urlStr = baseurl;
		} else {
			urlStr = baseurl + '?' + formatParams(params);
		}

		Log.v(TAG, urlStr);

		URL url = new URL(urlStr);
		final HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setConnectTimeout(TIMEOUT);

		return con;
	}

	private static Map<String, Object> doWithConn(HttpURLConnection con)
			throws IOException {

		Map<String, Object> resultMap;
		// getResponseCode() sends the request, so the connection must be fully set up before this
		// call. Only 302 is followed, and only once: whatever the second connection returns is
		// stored, even another redirect.
		if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
			Debug.debug(TAG, "con.getResponseCode() == 302");
			// Follow the redirect by hand, passing on the cookies
			String rloc = con.getHeaderField("location");
			String cookies = con.getHeaderField("set-cookie");

			URL url = new URL(rloc);
			final HttpURLConnection rcon = (HttpURLConnection) url
					.openConnection();
			if (cookies != null) {
				rcon.setRequestProperty("Cookie", cookies);
			}

			resultMap = new HashMap<String, Object>();
			InputStream is = null;
			// getInputStream throws on error statuses such as 404, so the error body is read
			// instead. A null error stream becomes an empty body in getContentBytes.
			try {
				is = rcon.getInputStream();
			} catch (IOException ex) {
				is = rcon.getErrorStream();
			}
			resultMap.put(RESP_CODE, String.valueOf(rcon.getResponseCode()));
			resultMap.put(RESP_RETURN, getContent(is));
			rcon.disconnect();
		} else {
			Debug.debug(TAG, "con.getResponseCode() != 302");
			resultMap = new HashMap<String, Object>();
			InputStream is = null;
			try {
				is = con.getInputStream();
			} catch (IOException ex) {
				is = con.getErrorStream();
			}
			resultMap.put(RESP_CODE, String.valueOf(con.getResponseCode()));
			resultMap.put(RESP_RETURN, getContent(is));
			con.disconnect();
		}
		return resultMap;
	}

	public static String getContent(final InputStream is)
			throws IOException {

		return new String(getContentBytes(is), "UTF-8");
	}

	public static byte[] getContentBytes(final InputStream is)
			throws IOException {

		// Reads in 4096-byte chunks until read returns -1. A null stream yields an empty array,
		// and read errors are printed, then rethrown.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int len;
		byte[] buf = new byte[4096];

		try {
			while (is != null && (len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return os.toByteArray();
	}
}
