/*
 * Starts QQ login through UMShareManager.loginQQ with the extension's activity; takes no arguments
 * and returns null immediately.
 */
package com.tellerex.kaopu.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.UMShareManager;
import com.tellerex.kaopu.utils.FunctionHelper;

/**
 * QQ登录
 */
public final class LoginQQFunction extends FunctionHelper {


	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		UMShareManager.loginQQ(context.getActivity());
		return null;
	}

}
