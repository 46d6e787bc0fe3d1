/*
 * Checks that loading the extension registers exactly 29 function keys and that each ActionScript
 * key listed below is among them, then disposes the extension.
 */
package com.tellerex.kaopu;

import static org.junit.Assert.assertEquals;

import example.AirHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {

	@Test
	public void airGetsAllFunctions() throws Exception {
		AirHost host = AirHost.load();
		// The list below holds 29 distinct keys, so the count and the lookups together pin the key
		// set to that list.
		assertEquals(29, host.functions.size());
		for (String key : new String[] { "init", "openScanView", "closeScanView", "msSearch",
				"openTakePhotoView", "openTakeUserPhotoView", "closeTakePhotoView", "takePhoto",
				"getPhoto", "getOpenUDID", "getImei", "getdevicetoken", "getDevice", "androidlog",
				"androidAlert", "showtoast", "umshare", "umOnPause", "umOnResume", "umOnEvent",
				"xgPushRegister", "xgPushUnRegister", "ane_update", "ane_getDeviceId",
				"hideSoftKeyboard", "loginWeibo", "loginQQ", "loginWeixin", "pickImage" }) {
			// The key is the message, so a failure names the missing key.
			assertEquals(key, true, host.functions.containsKey(key));
		}
		host.extension.dispose();
	}
}
