/*
 * Adobe AIR native-extension entry point: each createContext call builds a new MSFREContext, and
 * dispose forwards to the latest one.
 */
package com.tellerex.kaopu;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MSExtension implements FREExtension {

	private FREContext context;

	public FREContext createContext(String contextType) {
		context = new MSFREContext();
		return context;
	}

	public void dispose() {
		context.dispose();
	}

	public void initialize() {

	}

}
