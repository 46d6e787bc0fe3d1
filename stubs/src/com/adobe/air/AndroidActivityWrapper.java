// Stand-in for Adobe AIR's AndroidActivityWrapper: AIR itself can't be had, so the host here is a plain stand-in.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {

	public enum ActivityState {
		STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED
	}

	private static AndroidActivityWrapper wrapper;

	private Activity activity;
	private final List<ActivityResultCallback> resultListeners = new ArrayList<ActivityResultCallback>();
	private final List<StateChangeCallback> stateListeners = new ArrayList<StateChangeCallback>();

	public static AndroidActivityWrapper GetAndroidActivityWrapper() {
		if (wrapper == null) {
			wrapper = new AndroidActivityWrapper();
		}
		return wrapper;
	}

	/** Host side: a new wrapper around this activity, with no listeners yet. */
	public static AndroidActivityWrapper start(Activity activity) {
		wrapper = new AndroidActivityWrapper();
		wrapper.activity = activity;
		return wrapper;
	}

	public Activity getActivity() {
		return activity;
	}

	public void addActivityResultListener(ActivityResultCallback listener) {
		resultListeners.add(listener);
	}

	public void addActivityStateChangeListner(StateChangeCallback listener) {
		stateListeners.add(listener);
	}

	public void removeActivityResultListener(ActivityResultCallback listener) {
		resultListeners.remove(listener);
	}

	public void removeActivityStateChangeListner(StateChangeCallback listener) {
		stateListeners.remove(listener);
	}

	/** Host side: an activity result, handed to every listener. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityResultCallback listener : new ArrayList<ActivityResultCallback>(resultListeners)) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

}
