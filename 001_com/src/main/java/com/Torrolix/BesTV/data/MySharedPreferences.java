/*
 * Persists the user id, an open flag, app version info and a download flag in one private Android
 * preferences file named by BESTV_ID_INFOS. Every method is static and takes a Context: with a
 * null Context, the savers return without writing and the readers return null or false. The savers
 * write with commit(), and the readers fall back to empty or false defaults when a key was never
 * written.
 */
package com.Torrolix.BesTV.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.Torrolix.Home.Debug;
import com.Torrolix.update.AppInfo;

public class MySharedPreferences {

	/**
	 * Name of the preferences file; the key constants below are entries inside it, so renaming
	 * this file name hides every value saved under the old one.
	 */
	public static final String BESTV_ID_INFOS = "BESTV_ID_Infos";
	public static final String USER_ID = "user_id";
	public static final String APP_NAME = "versionName";
	public static final String APP_CODE = "versionCode";
	public static final String IS_OPEN = "is_open";
	public static final String DOWNLOAD = "download";
	public static final String INSTALL = "install";

	public static void SaveUserId(String userid, Context context) {
		if (userid == null || context == null)
			return;
		Debug.debug("MySharedPreferences", "userid = " + userid);
		SharedPreferences setting = context.getSharedPreferences(
				BESTV_ID_INFOS, Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread and returns whether the write
		// succeeded.
		setting.edit().putString(USER_ID, userid).commit();
		Debug.debug("SharePreferences", "save userid data ok");
	}

	public static String GetUserId(Context context) {
		if (context == null)
			return null;
		SharedPreferences setting = context.getSharedPreferences(
				BESTV_ID_INFOS, Context.MODE_PRIVATE);
		String userId = setting.getString(USER_ID, "");
		// An empty stored value and a missing key both come back as null, so saving "" reads back
		// as null.
		if (userId.equals(""))
			userId = null;
		return userId;
	}

	public static void SaveIsOpen(boolean IsOpen, Context context) {
		if (context == null)
			return;
		Debug.debug("MySharedPreferences", "isopen = " + IsOpen);
		SharedPreferences setting = context.getSharedPreferences(
				BESTV_ID_INFOS, Context.MODE_PRIVATE);
		setting.edit().putBoolean(IS_OPEN, IsOpen).commit();
		Debug.debug("SharePreferences", "save isopen data ok");
	}

	public static boolean GetIsOpen(Context context) {
		if (context == null)
			return false;
		SharedPreferences setting = context.getSharedPreferences(
				BESTV_ID_INFOS, Context.MODE_PRIVATE);
		boolean IsOpen = setting.getBoolean(IS_OPEN, false);
		Debug.debug("SharePreferences", "get isopen data = " + IsOpen);
		return IsOpen;
	}

	public static void SaveAppinfo(AppInfo Appinfo, Context context) {
		if (Appinfo == null || context == null)
			return;
		Debug.debug("MySharedPreferences", "Appinfo = " + Appinfo);
		SharedPreferences setting = context.getSharedPreferences(
				BESTV_ID_INFOS, Context.MODE_PRIVATE);
		// Both version strings go into one edit, so they are committed together.
		setting.edit().putString(APP_NAME, Appinfo.getVersionName())
				.putString(APP_CODE, Appinfo.getVersionCode()).commit();
		Debug.debug("SharePreferences", "save Appinfo data ok");
	}

	public static AppInfo GetAppinfo(Context context) {
		if (context == null)
			return null;
		SharedPreferences setting = context.getSharedPreferences(
				BESTV_ID_INFOS, Context.MODE_PRIVATE);
		// Returns a new AppInfo whenever context is non-null; if nothing was saved, both version
		// fields are empty strings.
		AppInfo Appinfo = new AppInfo();
		Appinfo.setVersionName(setting.getString(APP_NAME, ""));
		Appinfo.setVersionCode(setting.getString(APP_CODE, ""));

		if (Appinfo == null)
			Appinfo = null;
		return Appinfo;
	}
	
	
	public static void Savedownload(boolean IsDownload, Context context) {
		if (context == null)
			return;
		Debug.debug("MySharedPreferences", "IsDownload = " + IsDownload);
		SharedPreferences setting = context.getSharedPreferences(
				BESTV_ID_INFOS, Context.MODE_PRIVATE);
		setting.edit().putBoolean(DOWNLOAD, IsDownload).commit();
		Debug.debug("SharePreferences", "save isopen data ok");
	}

	public static boolean GetIsDownload(Context context) {
		if (context == null)
			return false;
		SharedPreferences setting = context.getSharedPreferences(
				BESTV_ID_INFOS, Context.MODE_PRIVATE);
		// Defaults to false when Savedownload has never run.
		boolean IsDownload = setting.getBoolean(DOWNLOAD, false);
		Debug.debug("SharePreferences", "get IsDownload data = " + IsDownload);
		return IsDownload;
	}

}
