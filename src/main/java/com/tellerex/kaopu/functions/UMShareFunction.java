/*
 * Shares a title, content, link and image URL through UMShareManager.share, posting the call to
 * the activity's UI thread.
 */
package com.tellerex.kaopu.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.UMShareManager;
import com.tellerex.kaopu.utils.FunctionHelper;

public class UMShareFunction extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		// Arguments go into final locals because the anonymous Runnable runs later and can capture
		// only final values; the function returns before the share starts.
		final Activity activity = context.getActivity();
		final String title = passedArgs[0].getAsString();
		final String content = passedArgs[1].getAsString();
		final String url = passedArgs[2].getAsString();
		final String imageurl = passedArgs[3].getAsString();

		context.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				UMShareManager.share(activity, title, content, url, imageurl);

			}
		});
		return null;
	}


}
