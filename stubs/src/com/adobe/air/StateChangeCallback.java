// Stand-in for Adobe AIR's StateChangeCallback: AIR itself can't be had, so the host here is a plain stand-in.
package com.adobe.air;

import android.content.res.Configuration;

public interface StateChangeCallback {
	void onActivityStateChanged(AndroidActivityWrapper.ActivityState state);

	void onConfigurationChanged(Configuration newConfig);
}
