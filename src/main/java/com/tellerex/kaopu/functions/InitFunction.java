/*
 * Initialises the MSManager singleton from two string arguments, an API key and a secret key.
 */
package com.tellerex.kaopu.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.MSManager;
import com.tellerex.kaopu.utils.FunctionHelper;

public class InitFunction extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		String apikey = passedArgs[0].getAsString();
		String secretKey = passedArgs[1].getAsString();
		// The context-only init runs first, then the overload taking the activity and both keys.
		MSManager.getManager().init(context);
		MSManager.getManager().init(context.getActivity(), apikey, secretKey);
		return null;
	}

}
