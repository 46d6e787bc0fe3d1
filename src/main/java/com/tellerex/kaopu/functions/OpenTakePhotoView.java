/*
 * Opens MSManager's take-photo view in a rectangle given by four int arguments: x, y, width and
 * height, in that order.
 */
package com.tellerex.kaopu.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.MSManager;
import com.tellerex.kaopu.utils.FunctionHelper;

/**
 * 启动拍照界面
 */
public class OpenTakePhotoView extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		// Example: arguments 0, 100, 480, 640 place a 480 by 640 view at x 0, y 100.
		int x = passedArgs[0].getAsInt();
		int y = passedArgs[1].getAsInt();
		int width = passedArgs[2].getAsInt();
		int height = passedArgs[3].getAsInt();
		MSManager.getManager().openTakePhotoView(x, y, width, height);
		return null;
	}

}
