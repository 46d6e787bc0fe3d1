/*
 * Calls the extension's functions by their ActionScript keys through AirHost after init. It checks
 * the device identity values, the push token's life cycle, alert answers, toast, log and keyboard
 * calls, and the analytics calls. It also checks that a throwing function returns null while later
 * calls keep working.
 */
package com.tellerex.kaopu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import example.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** identity, push, ui and analytics, through the function keys */
@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {
	private AirHost host;

	@Before
	public void setUp() throws Exception {
		host = AirHost.load();
		host.call("init", "key", "secret");
	}

	private void assertNoFailure() {
		// When a function throws, its log line under MSManager.TAG contains " failed: ", so any
		// such line fails the test.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MSManager.TAG)) {
			assertFalse(item.msg, item.msg.contains(" failed: "));
		}
	}

	@Test
	public void identity() {
		String udid = host.call("getOpenUDID").getAsString();
		assertNotNull(udid);
		// The UDID must be the same on every call.
		assertEquals(udid, host.call("getOpenUDID").getAsString());
		assertEquals(Build.MODEL, host.call("getDevice").getAsString());

		// The phone-state permission is granted before the device id is set and read.
		shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		assertEquals("356938035643809", host.call("getImei").getAsString());
		assertEquals("356938035643809", host.call("ane_getDeviceId").getAsString());
	}

	@Test
	public void identityFallsBackToTheMacWithoutColons() {
		shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
		// With no device id, both keys fall back to the Wi-Fi MAC with its colons removed:
		// aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
		shadowOf(telephony).setDeviceId(null);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
		WifiManager wifi = (WifiManager) host.activity.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		assertEquals("aabbccddeeff", host.call("getImei").getAsString());
		assertEquals("aabbccddeeff", host.call("ane_getDeviceId").getAsString());
	}

	@Test
	public void push() {
		host.call("xgPushRegister");
		String token = host.call("getdevicetoken").getAsString();
		assertNotNull(token);
		assertEquals(token, host.call("getdevicetoken").getAsString());
		host.call("xgPushUnRegister");
		// After unregistering, the token result's toString gives "null".
		assertEquals("null", host.call("getdevicetoken").toString());
	}

	@Test
	public void alertButtonsAnswer() {
		host.call("androidAlert", 2, "title", "message", "OK", "Cancel");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("message", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle lets the posted answer reach host.events before the next dialog opens.
		host.idle();
		host.call("androidAlert", 2, "title", "message", "OK", "Cancel");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.idle();
		// The same id 2 comes back with 1 for the positive button and 0 for the negative one.
		assertTrue(host.events.toString(), host.events.contains("AlertCloseEvent {\"id\":2,\"result\":1}"));
		assertTrue(host.events.toString(), host.events.contains("AlertCloseEvent {\"id\":2,\"result\":0}"));
	}

	@Test
	public void toastLogAndKeyboard() {
		host.call("showtoast", "hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		host.call("androidlog", "a log line");
		host.call("hideSoftKeyboard");
		assertNoFailure();
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MSManager.TAG)) {
			// ORs over every line, so the message only has to appear once among the logs.
			logged |= item.msg.equals("a log line");
		}
		assertTrue(logged);
	}

	@Test
	public void analyticsCallsReachUmeng() {
		host.call("umOnResume");
		host.call("umOnEvent", "share", "qq");
		host.call("umOnPause");
		assertNoFailure();
	}

	@Test
	public void aFailingFunctionReturnsNullAndTheNextStillWorks() {
		// androidlog called with no argument throws inside the function, and the call returns null
		// with the class name logged.
		assertNull(host.call("androidlog"));
		assertTrue(ShadowLog.getLogsForTag(MSManager.TAG).toString().contains("AndroidLogFunction failed"));
		// A later call still returns its value after the failure.
		assertEquals(Build.MODEL, host.call("getDevice").getAsString());
	}
}
