package com.Torrolix.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Decides whether an update is wanted by comparing version codes. AppInfo keeps the code as a
 * string; one that is missing or not a number (MySharedPreferences gives "" when nothing was
 * saved) counts as older than any real version.
 */
public class Config {

	/**
	 * True when info offers a newer version than the installed app.
	 */
	public static boolean getUpdate(Context context, AppInfo info) {
		int curCode;
		try {
			curCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return getVersionCode(info) > curCode;
	}

	/**
	 * True when the server offers a newer version than the one saved for the file already
	 * downloaded, so that file is stale and must be downloaded again.
	 */
	public static boolean getUpdate(Context context, AppInfo saved, AppInfo server) {
		return getVersionCode(server) > getVersionCode(saved);
	}

	private static int getVersionCode(AppInfo info) {
		if (info == null || info.getVersionCode() == null) {
			return -1;
		}
		try {
			return Integer.parseInt(info.getVersionCode().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
