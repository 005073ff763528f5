/*
 * AIR native function that finishes the host activity. Errors go to Constant.exception, and AIR
 * always gets null.
 */
package sgf.ane.extension.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import sgf.ane.extension.Constant;

public class Finish implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			context.getActivity().finish();
		} catch (Exception e) {
			Constant.exception(e);
		}
		return null;
	}
}
