/*
 * Checks the extension's social functions through AirHost. Each login call starts an activity for
 * result on the host activity, and the test feeds that activity's answer back through AIR's
 * AndroidActivityWrapper, then reads the status events the extension dispatches. The share call is
 * checked by the chooser intent it starts.
 */
package com.tellerex.kaopu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adobe.air.AndroidActivityWrapper;

import example.AirHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** sign-in answers come back through AIR's activity results; share opens a chooser */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	private AirHost host;

	@Before
	public void setUp() throws Exception {
		host = AirHost.load();
		host.call("init", "key", "secret");
	}

	/** the sign-in screen's answer, as AIR hands it on */
	private void answer(int requestCodeShift, int resultCode, Intent data) {
		// Takes the activity the login call started, whose request code is the one the extension
		// waits for; a shift of 0 answers it, and any other shift sends a code it never asked for.
		ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(
				started.requestCode + requestCodeShift, resultCode, data);
	}

	@Test
	public void loginQQGivesTheUsersInfo() throws Exception {
		host.call("loginQQ");
		answer(0, Activity.RESULT_OK, new Intent().putExtra("uid", "42").putExtra("name", "kaopu"));
		assertEquals(1, host.events.size());
		assertTrue(host.events.get(0).startsWith("loginQQ "));
		// The event is "loginQQ " followed by a JSON body, and 8 skips that prefix.
		JSONObject event = new JSONObject(host.events.get(0).substring(8));
		assertEquals(1, event.getInt("response"));
		assertEquals("42", event.getJSONObject("result").getString("uid"));
		assertEquals("kaopu", event.getJSONObject("result").getString("name"));
	}

	@Test
	public void cancelledLoginWeibo() {
		host.call("loginWeibo");
		// A cancel with no data intent still gives exactly one event, with response 0.
		answer(0, Activity.RESULT_CANCELED, null);
		assertEquals("[loginWeibo {\"response\":0,\"result\":\"cancel\"}]", host.events.toString());
	}

	@Test
	public void anotherRequestCodeIsNotItsOwn() {
		host.call("loginWeixin");
		// Shifted by 100, the result is ignored, and no event is dispatched.
		answer(100, Activity.RESULT_OK, new Intent().putExtra("uid", "42"));
		assertEquals(0, host.events.size());
	}

	@Test
	public void shareOpensAChooser() {
		host.call("umshare", "title", "content", "http://share.example/page", "http://share.example/a.png");
		Intent chooser = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("title", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the content, a space, then the page URL; being an exact match, it holds no
		// image URL.
		assertEquals("content http://share.example/page", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
