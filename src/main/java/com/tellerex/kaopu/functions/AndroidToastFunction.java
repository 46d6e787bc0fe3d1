/*
 * Shows the first argument as a short toast over the extension's activity.
 */
package com.tellerex.kaopu.functions;

import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.utils.FunctionHelper;

public class AndroidToastFunction extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		String str = passedArgs[0].getAsString();
		// The toast is created with empty text and filled in by setText, so the shown message is
		// the passed string.
		Toast toast = Toast.makeText(context.getActivity(), "", Toast.LENGTH_SHORT);
		toast.setText(str);
		toast.show();
		return null;
	}

}
