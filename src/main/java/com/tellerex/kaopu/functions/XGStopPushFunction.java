/*
 * Unregisters the extension's activity from push messages through XGPushManager.unregisterPush;
 * the counterpart of XGPushFunction, returning null.
 */
package com.tellerex.kaopu.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tencent.android.tpush.XGPushManager;
import com.tellerex.kaopu.utils.FunctionHelper;

public class XGStopPushFunction extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		XGPushManager.unregisterPush(context.getActivity());
		return null;
	}

}
