// Stand-in for Adobe AIR's FREContext: AIR itself can't be had, so the host here is a plain stand-in.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext {

	/** What an ActionScript StatusEvent listener gets. */
	public interface StatusEventListener {
		void onStatusEvent(String code, String level);
	}

	private StatusEventListener listener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
	}

	/** Host side: where status events go. */
	public void setStatusEventListener(StatusEventListener listener) {
		this.listener = listener;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		if (listener != null) {
			listener.onStatusEvent(code, level);
		}
	}
}
