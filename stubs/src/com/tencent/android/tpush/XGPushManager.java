// Plain stand-in for the XG push SDK (a push service, not served here): registering gives the app
// a new random token kept in its preferences; unregistering drops it.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(Context context) {
		XGPushConfig.prefs(context).edit()
				.putString(XGPushConfig.TOKEN, UUID.randomUUID().toString().replace("-", ""))
				.commit();
	}

	public static void unregisterPush(Context context) {
		XGPushConfig.prefs(context).edit().remove(XGPushConfig.TOKEN).commit();
	}
}
