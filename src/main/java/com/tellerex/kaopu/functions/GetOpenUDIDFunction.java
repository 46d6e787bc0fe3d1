/*
 * Returns the identifier from OpenUDID_manager.getOpenUDID, wrapped as an FREObject, ignoring any
 * arguments passed to the function.
 */
package com.tellerex.kaopu.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.utils.FunctionHelper;

import org.OpenUDID.OpenUDID_manager;

public class GetOpenUDIDFunction extends FunctionHelper{

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		return FREObject.newObject(OpenUDID_manager.getOpenUDID());
	}

}
