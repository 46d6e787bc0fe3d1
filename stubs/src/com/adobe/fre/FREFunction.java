// Stand-in for Adobe AIR's FREFunction: AIR itself can't be had, so the host here is a plain stand-in.
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
