/*
 * Returns the device model string from Build.MODEL to the caller, ignoring any arguments passed.
 */
package com.tellerex.kaopu.functions;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.utils.FunctionHelper;

public class GetDeviceFunction extends FunctionHelper{

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		return FREObject.newObject(Build.MODEL);
	}

}
