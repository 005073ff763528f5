// Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre), which no registry serves.
// Only the members this project calls; AIR itself loads the extension and creates its contexts.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
