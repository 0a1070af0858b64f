/*
 * Percent-encodes strings as UTF-8 form data with URLEncoder, then rewrites the result so that
 * spaces come out as %20 and tildes stay literal; a static map can cache results keyed by the raw
 * input.
 */
package com.Torrolix.BesTV.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class UrlEncoderUtils {

	public static HashMap<String, String> cachedEncodedMap = new HashMap<String, String>();
	
	/**
	 * With isUseCache false the value is recomputed and nothing is stored; with true a cached
	 * value is returned if present, otherwise the new result is stored under the raw string until
	 * clearCache runs.
	 */
	public static String encode(String strToEncode, boolean isUseCache)
	{
		String res = null;
		
		if (!isUseCache) {
			try {
				res = URLEncoder.encode(strToEncode, "utf-8");
				res = filter(res);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// UTF-8 should be supported.
				res = URLEncoder.encode(strToEncode);
				res = filter(res);
			}
		} else {
			res = cachedEncodedMap.get(strToEncode);
			if (res == null) {
				try {
					res = URLEncoder.encode(strToEncode, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// UTF-8 should be supported.
					res = URLEncoder.encode(strToEncode);
				}
				res = filter(res);
				if (isUseCache) {
					cachedEncodedMap.put(strToEncode, res);
				}
			}
		}
		
		return res;
	}
	
	public static void clearCache() {
		cachedEncodedMap.clear();
	}
	
	/**
	 * Example: URLEncoder turns "a b~" into "a+b%7E", and the two replacements turn that into
	 * "a%20b~".
	 */
	private static String filter(String encodedStr) {
		String res = encodedStr;
		res = res.replaceAll("%7[e|E]", "~");
		res = res.replaceAll("\\+", "%20");
		return res;
	}
}
