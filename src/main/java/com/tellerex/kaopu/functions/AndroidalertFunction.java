/*
 * Reads five arguments, an int id, a title, a message and the positive and negative button labels,
 * and hands them to AlertDialogShow.show with the activity.
 */
package com.tellerex.kaopu.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.utils.AlertDialogShow;
import com.tellerex.kaopu.utils.FunctionHelper;

public class AndroidalertFunction extends FunctionHelper {
	
	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
													throws Throwable {
		// Argument order is fixed; fewer than five arguments, or a first argument that is not an
		// int, makes these reads throw.
		int id = passedArgs[0].getAsInt();
		String title = passedArgs[1].getAsString();
		String message = passedArgs[2].getAsString();
		String postive=passedArgs[3].getAsString();
		String negative=passedArgs[4].getAsString();
		AlertDialogShow.show(context.getActivity(), id, title, message, postive,negative);
		return null;
	}

}
