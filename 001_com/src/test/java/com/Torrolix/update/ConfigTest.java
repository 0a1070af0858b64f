package com.Torrolix.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Config's comparisons: version codes compare as numbers, and nothing saved yet (prefs give "")
 * is older than any version, without an error (the splash asks at every start).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void comparesVersionCodesAsNumbers() {
		Context c = RuntimeEnvironment.getApplication(); // the app is version code 1
		assertTrue(Config.getUpdate(c, code("2")));
		assertFalse(Config.getUpdate(c, code("1")));
		assertFalse(Config.getUpdate(c, code("")));
		// saved download, then the server's offer
		assertTrue(Config.getUpdate(c, code("9"), code("10")));
		assertFalse(Config.getUpdate(c, code("10"), code("10")));
		assertFalse(Config.getUpdate(c, code("10"), code("9")));
		assertTrue(Config.getUpdate(c, code(""), code("2")));
	}

	private static AppInfo code(String versionCode) {
		AppInfo info = new AppInfo();
		info.setVersionCode(versionCode);
		return info;
	}
}
