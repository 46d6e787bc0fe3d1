package com.solvefen.ane;

import android.app.Activity;
import android.os.Bundle;

/**
 * 点击下载通知时打开: closes at once, leaving the app as it was.
 */
public class LocalServiceController extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
