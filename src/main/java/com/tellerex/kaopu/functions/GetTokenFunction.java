/*
 * Returns the push token that XGPushConfig holds for the extension's activity, wrapped as a string
 * FREObject.
 */
package com.tellerex.kaopu.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tencent.android.tpush.XGPushConfig;
import com.tellerex.kaopu.utils.FunctionHelper;

public class GetTokenFunction extends FunctionHelper{

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		String token = XGPushConfig.getToken(context.getActivity());
		return FREObject.newObject(token);
	}

}
