/*
 * Triggers MSManager.takePhoto on the shared manager; arguments are ignored and null is returned.
 */
package com.tellerex.kaopu.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.MSManager;
import com.tellerex.kaopu.utils.FunctionHelper;

/**
 * 拍照
 */
public class TakePhotoFunction extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		
		MSManager.getManager().takePhoto();
		return null;
	}

	
	

}
