/*
 * Writes the string passed as the first argument to the Android info log, under the shared
 * MSManager tag.
 */
package com.tellerex.kaopu.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.MSManager;
import com.tellerex.kaopu.utils.FunctionHelper;

//打印信息
public class AndroidLogFunction extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		// An empty argument array throws here, before anything is logged.
		String logs = passedArgs[0].getAsString();
		Log.i(MSManager.TAG, logs);
		return null;
	}

}
