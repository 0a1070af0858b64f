/*
 * Saves and reads string values in a named SharedPreferences file opened in mode 0 through the
 * given Activity.
 */
package com.Torrolix.IntelligentControl.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

public class ShPfDB {
	private static final String LOG_TAG = "ShPfDB";
	private Activity mParent = null;
	public ShPfDB (Activity context){
		mParent = context;
	}
	

	// 保存SharedPreference值
	public void dbStore(String fileName, String storeKey, String val) {
		SharedPreferences settings = mParent.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Every store also sets silentMode to true in the same file; commit writes synchronously
		// before logging.
		editor.putBoolean("silentMode", true);
		editor.putString(storeKey, val);
		editor.commit();
		Log.v(LOG_TAG, "dbStore success " + val);
		
	}
	
	// 读取SharedPreference值
	public String dbRead(String fileName, String storeKey) {
		SharedPreferences settings = mParent.getSharedPreferences(fileName, 0);
		// The silentMode value is read but discarded.
		settings.getBoolean("silentMode", false);
		// Returns null when the key has never been stored.
		String ip = settings.getString(storeKey, null);
		Log.v(LOG_TAG, "ToReadIPData success "+ip);
		return ip;
	}
}
