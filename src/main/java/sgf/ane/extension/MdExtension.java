/*
 * Native extension entry point. Each createContext call makes a new MdContext and stores it in a
 * static field that Constant uses to dispatch events.
 */
package sgf.ane.extension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MdExtension implements FREExtension {
	public static FREContext context;
	 @Override 
	    public void initialize() { } 
	 @Override 
	    public void dispose() { } 
	 @Override 
	    public FREContext createContext(String contextType) { 
	    		MdExtension.context = new MdContext(); 
	        return context;
	    }

}
