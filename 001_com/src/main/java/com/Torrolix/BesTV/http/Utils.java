package com.Torrolix.BesTV.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Endpoints of the video service and small helpers for the HTTP calls.
 */
public class Utils {

	public static enum HttpMethod {
		GET,
		POST,
	}

	/**
	 * The service's address is a setting: the system property "bestv.baseurl" (without a trailing
	 * slash) replaces the default, so a run can point the app at another server. EPG_HOST and
	 * IMG_HOST start at the same address and are overwritten by the login reply.
	 */
	public static class BaseUrl {
		private static final String HOST = System.getProperty("bestv.baseurl", "http://api.example/CloudService");

		public static String EPG_HOST = HOST;
		public static String IMG_HOST = HOST;

		public static String login_baseurl = HOST + "/Login";
		public static String get_category_baseurl = HOST + "/Category";
		public static String get_programee_baseurl = HOST + "/Programee";
		public static String get_detail_baseurl = HOST + "/Detail";
		public static String search_programs_baseurl = HOST + "/SearchPrograms";
		public static String favoriteList_baseurl = HOST + "/favorite/FavoriteList";
		public static String addFavorite_baseurl = HOST + "/favorite/AddFavorite";
	}

	/**
	 * Reads the whole stream as UTF-8 text. A null stream (a reply with no body) gives "".
	 */
	public static String getContent(InputStream is) throws UnsupportedEncodingException {
		if (is == null) {
			return "";
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(os.toByteArray(), "UTF-8");
	}

	public static boolean isEmptyOrBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
