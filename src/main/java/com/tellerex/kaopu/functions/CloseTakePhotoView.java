/*
 * Asks the shared MSManager singleton to close its take-photo view; arguments are ignored and null
 * is returned.
 */
package com.tellerex.kaopu.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.MSManager;
import com.tellerex.kaopu.utils.FunctionHelper;

/**
 * 关闭拍照界面
 */
public class CloseTakePhotoView extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		MSManager.getManager().closeTakePhotoView();
		return null;
	}

}
