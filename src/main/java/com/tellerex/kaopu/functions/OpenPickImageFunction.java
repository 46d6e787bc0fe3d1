/*
 * Opens PhotoWallActivity over the extension's activity, passing the first int argument as the
 * "imageCount" extra.
 */
package com.tellerex.kaopu.functions;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.chinark.apppickimagev3.ui.PhotoWallActivity;
import com.chinark.apppickimagev3.utils.ScreenUtils;
import com.tellerex.kaopu.utils.FunctionHelper;

/**
 * 打开照片选取器
 */
public class OpenPickImageFunction extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		int imageCount = passedArgs[0].getAsInt();
		// ScreenUtils.initScreen runs with the current activity before the picker activity is
		// started.
		ScreenUtils.initScreen(context.getActivity());
		Intent intent = new Intent(context.getActivity(), PhotoWallActivity.class);
		intent.putExtra("imageCount", imageCount);
		context.getActivity().startActivity(intent);
		return null;
	}

}
