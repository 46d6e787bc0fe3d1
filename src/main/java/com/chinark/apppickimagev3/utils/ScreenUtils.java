package com.chinark.apppickimagev3.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸: read once from the display metrics.
 */
public class ScreenUtils {
	private static int screenW;
	private static int screenH;
	private static float screenDensity;

	public static void initScreen(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenW = metric.widthPixels;
		screenH = metric.heightPixels;
		screenDensity = metric.density;
	}

	public static int getScreenW() {
		return screenW;
	}

}
