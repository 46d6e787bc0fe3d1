// Stand-in for Adobe AIR's FREExtension: AIR itself can't be had, so the host here is a plain stand-in.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
