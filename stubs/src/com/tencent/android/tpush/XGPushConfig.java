// Plain stand-in for the XG push SDK (a push service, not served here): the token while registered.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
	static final String TOKEN = "token";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("xgpush", Context.MODE_PRIVATE);
	}

	/** The token, or null while not registered. */
	public static String getToken(Context context) {
		return prefs(context).getString(TOKEN, null);
	}
}
