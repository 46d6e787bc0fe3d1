/*
 * Registers the extension's activity for push messages through XGPushManager.registerPush; takes
 * no arguments and returns null.
 */
package com.tellerex.kaopu.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tencent.android.tpush.XGPushManager;
import com.tellerex.kaopu.utils.FunctionHelper;

public class XGPushFunction extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		XGPushManager.registerPush(context.getActivity());
		return null;
	}

}
