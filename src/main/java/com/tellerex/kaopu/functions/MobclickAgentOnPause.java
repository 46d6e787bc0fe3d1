/*
 * Forwards a pause to MobclickAgent.onPause with the extension's activity, logging "onPause"
 * first; it is the counterpart of MobclickAgentOnResume.
 */
package com.tellerex.kaopu.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.umeng.analytics.MobclickAgent;
import com.tellerex.kaopu.MSManager;
import com.tellerex.kaopu.utils.FunctionHelper;

public class MobclickAgentOnPause extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] args)
			throws Throwable {
		Log.i(MSManager.TAG, "onPause");
		MobclickAgent.onPause(context.getActivity());
		return null;
	}

}
