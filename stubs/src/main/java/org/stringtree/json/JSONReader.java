package org.stringtree.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for the JSON reader of the Stringtree library (not served by any Maven registry),
 * written from its one caller, com.Torrolix.BesTV.http.JsonParser. It hands the text on to
 * org.json and returns the value as plain Java objects: objects as HashMap, arrays as ArrayList,
 * whole numbers as Long, other numbers as Double, and String, Boolean or null. Text that is not
 * JSON gives null.
 */
public class JSONReader {

	public Object read(String string) {
		try {
			return convert(new JSONTokener(string).nextValue());
		} catch (JSONException e) {
			return null;
		}
	}

	private Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			HashMap<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, convert(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i)));
			}
			return list;
		}
		if (value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
			return Long.valueOf(((Number) value).longValue());
		}
		if (value instanceof Float) {
			return Double.valueOf(((Number) value).doubleValue());
		}
		return value;
	}
}
