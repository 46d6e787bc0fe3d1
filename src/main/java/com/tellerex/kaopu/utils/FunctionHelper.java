package com.tellerex.kaopu.utils;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.MSManager;

/**
 * 所有函数的基类: a failing function is logged and returns null, so it never brings the app down.
 */
public abstract class FunctionHelper implements FREFunction {

	public abstract FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable;

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		try {
			return invoke(context, passedArgs);
		} catch (Throwable e) {
			Log.i(MSManager.TAG, getClass().getSimpleName() + " failed: " + e);
			return null;
		}
	}
}
