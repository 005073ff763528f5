/*
 * Holds the event names and helpers that send messages to the ActionScript side through the
 * status-event channel of the shared MdExtension context. It also builds an XML result string and
 * finds the app icon id by reflection.
 */
package sgf.ane.extension;

import android.content.Context;

import java.lang.reflect.Field;

public class Constant {
	public static String eventTrace = "trace";
	private static String eventError = "EXTENSION_ERROR";
	public static String eventPayment = "EXTENSION_PAYMENT";
	public static String eventInit = "EXTENSION_INIT";
	public static String eventLogin = "EXTENSION_LOGIN";
	public static String eventLogout = "EXTENSION_LOGOUT";
	public static String eventOpenMC = "EXTENSION_OPEN_MC";
	public static String eventSDKErr = "EXTENSION_SDK_ERR";
	
	
	/**
	 * Every dispatch helper uses MdExtension.context, so createContext must have run first; before
	 * then the field is null.
	 */
	public static void trace(String msg){ 
		MdExtension.context.dispatchStatusEventAsync(eventTrace,msg);
	}
	
	public static void exception(Exception e){
		MdExtension.context.dispatchStatusEventAsync(eventError, e.getMessage()+","+e.getCause()+"\n"+e.getStackTrace()[0].toString());
	}
	
	public static void sdk_error(Error e){
		MdExtension.context.dispatchStatusEventAsync(eventSDKErr, e.getMessage()+'\n'+e.getStackTrace()[0].toString());
	}
	
	/**
	 * Values are inserted as given, and orderNo is left out when null or empty. For example, (0,
	 * "ok", null) gives <result><errorCode>0</errorCode><errorMsg>ok</errorMsg></result>.
	 */
	public static String xmlResultString(int errorCode,String errorMsg,String orderNo){
		String str = "<result>";
		if(orderNo!=null&&!"".equals(orderNo)){
			str+="<orderNo>"+orderNo+"</orderNo>";
		}
		str+="<errorCode>"+errorCode+"</errorCode>";
		str+="<errorMsg>"+errorMsg+"</errorMsg>";
		str+="</result>";
		return str;
	}
	
	/**
	 * Cached icon id. Zero means it has not been found yet, so a failed lookup runs again on every
	 * call.
	 */
	private static int appIconId = 0;

	public static int getAppIconId(Context ctx) {
		if (appIconId != 0) {
			return appIconId;
		} else {
			try {
				// Loads the app's R class by package name, switches to the nested class whose name
				// contains "drawable", and reads the static "icon" field there. If no such nested
				// class exists, the fields of R itself are searched.
				Class<?> classType = Class.forName(ctx.getPackageName() + ".R");
				Class<?>[] clss = classType.getDeclaredClasses();
				for (int j = 0; j < clss.length; j++) {
					if (clss[j].getName().contains("drawable")) {
						classType = clss[j];
					}
				}
				Field[] fields = classType.getDeclaredFields();
				for (Field f : fields) {
					if (f.getName().equals("icon")) {
						appIconId = f.getInt(f);
					}
				}
			} catch (Exception e) {
				Constant.exception(e);
			}
			return appIconId;
		}
	}
}
