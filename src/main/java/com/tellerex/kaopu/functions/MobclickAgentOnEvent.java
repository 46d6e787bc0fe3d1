/*
 * Records an analytics event through MobclickAgent.onEvent from two string arguments, an event id
 * and a label, logging them first.
 */
package com.tellerex.kaopu.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.umeng.analytics.MobclickAgent;
import com.tellerex.kaopu.MSManager;
import com.tellerex.kaopu.utils.FunctionHelper;

public class MobclickAgentOnEvent extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		String id = passedArgs[0].getAsString();
		String label = passedArgs[1].getAsString();
		// Example: id "share" and label "qq" log "onEvent share qq".
		Log.i(MSManager.TAG, "onEvent " + id + " " + label);
		MobclickAgent.onEvent(context.getActivity(), id, label);
		return null;
	}

}
