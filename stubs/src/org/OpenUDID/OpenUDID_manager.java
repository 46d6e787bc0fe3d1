// Small working replacement for the open-source OpenUDID library, which no registry serves.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {
	private static final String PREFS = "openudid_prefs";
	private static final String KEY = "openudid";

	private static String openUDID;

	/** Reads the id kept in the app's preferences, or makes and keeps a new one. */
	public static void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY, id).commit();
		}
		openUDID = id;
	}

	public static boolean isInitialized() {
		return openUDID != null;
	}

	public static String getOpenUDID() {
		return openUDID;
	}
}
