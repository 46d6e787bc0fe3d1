/*
 * Holds the display width in pixels, stored by initScreen and returned by getScreenW; it reads 0
 * until initScreen has run.
 */
package com.chinark.apppickimagev3.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕宽度: read once from the display metrics.
 */
public class ScreenUtils {
	private static int screenW;

	public static void initScreen(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenW = metric.widthPixels;
	}

	public static int getScreenW() {
		return screenW;
	}

}
