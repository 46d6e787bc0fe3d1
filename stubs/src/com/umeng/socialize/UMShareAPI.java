// Plain stand-in for the Umeng social SDK (a share and sign-in service): a sign-in starts the
// platform's sign-in screen for a result; the result's extras are the user's info.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the Umeng SDK, which signs in through each platform's own SDK, this stub starts an
 * activity for the AUTH action, keeps the listener by request code and answers only once
 * onActivityResult is forwarded here.
 */
public class UMShareAPI {
	public static final String ACTION_AUTH = "com.umeng.socialize.AUTH";
	/** A platform's request code is this plus its ordinal. */
	public static final int REQUEST_CODE = 10100;
	private static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI api;
	private final Map<Integer, UMAuthListener> pending = new HashMap<Integer, UMAuthListener>();

	public static UMShareAPI get(Context context) {
		if (api == null) {
			api = new UMShareAPI();
		}
		return api;
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Intent intent = new Intent(ACTION_AUTH);
		intent.putExtra("platform", platform.name());
		try {
			activity.startActivityForResult(intent, REQUEST_CODE + platform.ordinal());
			pending.put(REQUEST_CODE + platform.ordinal(), listener);
		} catch (ActivityNotFoundException e) {
			listener.onError(platform, ACTION_GET_PROFILE, e);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMAuthListener listener = pending.remove(requestCode);
		if (listener == null) {
			return;
		}
		SHARE_MEDIA platform = SHARE_MEDIA.values()[requestCode - REQUEST_CODE];
		if (resultCode == Activity.RESULT_OK) {
			Map<String, String> info = new HashMap<String, String>();
			Bundle extras = data == null ? null : data.getExtras();
			if (extras != null) {
				for (String key : extras.keySet()) {
					info.put(key, String.valueOf(extras.get(key)));
				}
			}
			listener.onComplete(platform, ACTION_GET_PROFILE, info);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel(platform, ACTION_GET_PROFILE);
		} else {
			listener.onError(platform, ACTION_GET_PROFILE, new Exception("result code " + resultCode));
		}
	}
}
