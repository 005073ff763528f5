/*
 * Exposes the authentication entry points that take a package name plus a JSON parameter string,
 * parse them into maps, add context such as logId and version, and hand them to
 * YouYunAuthenManager. Ticket lookups always try the formal-user ticket first and fall back to the
 * tourist ticket. init and loginArea start a background thread and return {"resultCode":"0"} at
 * once, so the caller never sees the gateway's answer. When a formal ticket's sequence is a
 * multiple of 5, a ReloginCheckTask validates it in the background and may delete it. Successful
 * logins write the new ticket back through the adapter.
 */
package com.belvatro.android.youyun.service.authen;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.api.util.YouYunSecurityHelper;
import com.belvatro.android.youyun.service.data.report.YouYunDataReportHelper;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权帮助类。
 */
public class YouYunAuthenHelper {
	/**
	 * 日志记录类名。
	 */
	private static final String TAG = YouYunAuthenHelper.class.getSimpleName();
	
	/**
	 * 初始化API，在后台线程中请求初始化接口。
	 * @param appPackageName
	 * 			应用包名
	 * @param params
	 * 			参数：{"appId":"","channelId":"","promoterId":"","isDebug":"","appKey":"","isRemote":""}
	 * @param adapter
	 * 			数据库操作Adapter
	 * @return String
	 * 			JSON字符串
	 */
	public static String init(String appPackageName, String params, YouYunDbAdapter adapter) {
		// Only these keys are copied from the JSON, and other keys are dropped. A listed key that
		// is missing from the JSON becomes an empty string.
		String[] paramsName = {"appId","channelId","promoterId","isDebug","appKey","isRemote"};
		Map<String, String> inParams = parseParams(params, paramsName);
		// 添加业务ID
		String logId = YouYunConfigHelper.getConfigValue("LOG_ID", YouYunConfigHelper.CONFIG_KEY__LOG_ID_DEFAULT, adapter);
		// logId is added after parsing, so it overrides any "logId" the caller sent.
		inParams.put("logId", logId);
		
		// The request runs on its own thread and the JSON below is built without waiting, so
		// resultCode "0" only means the task was started.
		new Thread(new InitTask(appPackageName, adapter, inParams)).start();
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("resultCode", "0");
			jsonObj.put("resultMsg", "");
		} catch (JSONException e) {
			Log.e(TAG, "json authen error", e);
			// Callers must handle null when the JSON cannot be built.
			return null;
		}
		return jsonObj.toString();
	}
	
	/**
	 * 根据输入参数获取优云凭据。
	 * <p>优先返回正式用户凭据，没有时返回游客凭据。</p>
	 * <p>正式用户凭据的序号为5的倍数时，在后台做一次登录校验。</p>
	 * @param appPackageName 应用包名
	 * @param params {"appId":"","ticket":"","channelId":"","promoterId":"","appKey":""}
	 * @param adapter
	 * @return {"resultCode":"","ticket":""}
	 * 			resultCode: 0 获取成功，否则为失败原因代码
	 * 			ticket: 凭据字符串
	 */
	public static String getTicket(String appPackageName, String params, YouYunDbAdapter adapter) {
		String[] paramsName = {"appId","ticket","channelId","promoterId","appKey"};
		// parseParams yields an empty map for both null and "" input, so with no params only
		// appPackageName reaches the manager.
		params = (StringUtils.isEmpty(params)) ? "" : params;
		Map<String, String> inParams = parseParams(params, paramsName);
		inParams.put("appPackageName", appPackageName);
		return getTicket(inParams, adapter);
	}
	/**
	 * 根据输入参数获取优云凭据。
	 * <p>优先返回正式用户凭据，没有时返回游客凭据。</p>
	 * <p>正式用户凭据的序号为5的倍数时，在后台做一次登录校验。</p>
	 * @param params 业务参数，需包含appPackageName
	 * @param adapter
	 * @return {"resultCode":"","ticket":""}
	 * 			resultCode: 0 获取成功，否则为失败原因代码
	 * 			ticket: 凭据字符串
	 */
	public static String getTicket(Map<String, String> params, YouYunDbAdapter adapter) {
		// A missing adapter is checked here because YouYunAuthenManager.getTicket calls the
		// adapter without a null check.
		if (adapter == null) {
			return "resultCode="+YouYunResultEnum.GET_TICKET_FAILURE.getCode();
		}
		
		String ticketString = "";
		int resultCode = 0;
		// 优先取正式用户凭据
		YouYunTicket ticket = YouYunAuthenManager.getTicket(params, adapter, false);
		if (ticket != null) {
			ticketString = ticket.toString();
			int sequence = ticket.getSequence();
			// For example, sequence 10 or 0 starts a check and sequence 7 does not. The ticket
			// string already read is still returned, even if the check later deletes that ticket.
			if (sequence % 5 == 0) {
				new Thread(new ReloginCheckTask(adapter, params)).start();
			}
		} else {
			// The tourist ticket is only the fallback, and no relogin check is made for it.
			ticket = YouYunAuthenManager.getTicket(params, adapter, true);
			if (ticket != null) {
				ticketString = ticket.toString();
			} else {
				// With neither ticket present, the result carries GET_TICKET_IS_NULL and an empty
				// ticket string.
				resultCode = YouYunResultEnum.GET_TICKET_IS_NULL.getCode();
			}
		}
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("resultCode", String.valueOf(resultCode));
			jsonObj.put("ticket", ticketString);
		} catch (JSONException e) {
			Log.e(TAG, "json authen error", e);
			return null;
		}
		return jsonObj.toString();
	}
	
	/**
	 * 检查业务是否存在正式用户凭据。
	 * @param appPackageName
	 * 			应用包名
	 * @param adapter
	 * 			数据库操作Adapter
	 * @return boolean
	 * 			true：有正式用户登录凭据；false：没有
	 */
	public static boolean hasFormalTicket(String appPackageName, YouYunDbAdapter adapter) {
		// YouYunAuthenManager.getTicket reads only appPackageName, so a one-key map is enough for
		// the lookup.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appPackageName", appPackageName);
		YouYunTicket ticket = YouYunAuthenManager.getTicket(params, adapter, false);
		if(null != ticket){
			return true;
		}
		return false;
	}
	
	/**
	 * 检查业务是否存在游客凭据。
	 * @param appPackageName
	 * 			应用包名
	 * @param adapter
	 * 			数据库操作Adapter
	 * @return boolean
	 * 			true：有游客登录凭据；false：没有
	 */
	public static boolean hasTouristTicket(String appPackageName, YouYunDbAdapter adapter) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appPackageName", appPackageName);
		YouYunTicket ticket = YouYunAuthenManager.getTicket(params, adapter, true);
		if(null != ticket){
			return true;
		}
		return false;
	}
	
	/**
	 * 根据输入参数获取优云凭据字符串。
	 * <p>优先返回正式用户凭据，没有时返回游客凭据。</p>
	 * @param appPackageName 应用包名
	 * @param params {"appid":"","areaid":"","ticket":"","channelId":"","promoterId":"","appKey":""}
	 * @param adapter
	 * @return 凭据字符串，没有凭据时为null
	 */
	public static String getTicketString(String appPackageName, String params, YouYunDbAdapter adapter) {
		// The first three keys are lower-cased both as map keys and as JSON lookup names, and
		// lookups are case-sensitive. So {"appId":"5"} gives appid="" while {"appid":"5"} gives
		// appid="5", and channelId, promoterId and appKey keep camel case.
		String[] paramsName = {"appId".toLowerCase(), 
				"areaId".toLowerCase(),
				"ticket".toLowerCase(),
				"channelId",
				"promoterId",
				"appKey"};
		params = (StringUtils.isEmpty(params)) ? "" : params;
		Map<String, String> inParams = parseParams(params, paramsName);
		inParams.put("appPackageName", appPackageName);
		return getTicketString(inParams, adapter);
	}
	/**
	 * 根据输入参数获取优云凭据字符串。
	 * <p>优先返回正式用户凭据，没有时返回游客凭据。</p>
	 * <p>正式用户凭据的序号为5的倍数时，在后台做一次登录校验。</p>
	 * @param inParams 业务参数，需包含appPackageName
	 * @param adapter 数据库操作类
	 * @return 凭据字符串，没有凭据时为null
	 */
	public static String getTicketString(Map<String, String> inParams, YouYunDbAdapter adapter) {
		// A missing adapter returns null, the same value as "no ticket", so callers cannot tell
		// the two apart.
		if (adapter == null) {
			return null;
		}
		
		String ticketString = null;
		// 优先取正式用户凭据
		YouYunTicket ticket = YouYunAuthenManager.getTicket(inParams, adapter, false);
		if (ticket != null) {
			ticketString = ticket.toString();
			int sequence = ticket.getSequence();
			if (sequence % 5 == 0) {
				new Thread(new ReloginCheckTask(adapter, inParams)).start();
			}
		} else {
			ticket = YouYunAuthenManager.getTicket(inParams, adapter, true);
			if (ticket != null) {
				ticketString = ticket.toString();
				// 游客凭据不做登录校验
			}
		}
		
		return ticketString;
	}
	
	/**
	 * 退出正式用户登录：删除本地凭据并请求logout接口。
	 * @param context
	 * @param appPackageName 应用包名
	 * @param params {"appId":"","areaId":"","ticket":"","channelId":"","promoterId":"","appKey":""}
	 * @param adapter
	 * @return {"resultCode":"0"}
	 */
	public static String logout(Context context, String appPackageName, String params, YouYunDbAdapter adapter) {
		Log.v(TAG, "logout: appPackageName:["+appPackageName+"],info:["+params+"]");
		
		String[] paramsName = {"appId","areaId",
				"ticket","channelId",
				"promoterId","appKey"};
		Map<String, String> inParams = parseParams(params, paramsName);
		// 添加应用包名
		inParams.put("appPackageName", appPackageName);
		// 添加业务ID
		String logId = YouYunConfigHelper.getConfigValue("LOG_ID", YouYunConfigHelper.CONFIG_KEY__LOG_ID_DEFAULT, adapter);
		inParams.put("logId", logId);
		inParams.put("version", "1.3.1");
		
		// Only a formal ticket triggers logout. With none, nothing is deleted, no request is sent
		// and "0" is still returned.
		YouYunTicket ticket = YouYunAuthenManager.getTicket(inParams, adapter, false);
		if (ticket != null) {
			// The stored ticket replaces whatever "ticket" value the caller passed.
			inParams.put("ticket", ticket.toString());
			// 先删除数据库中的ticket
			adapter.deleteTicket(appPackageName, false);
			// 请求logout接口
			int debug = YouYunConfigHelper.getDebug(appPackageName, adapter);  // 取调试标志为1则使用测试网关地址
			YouYunAuthenManager.logout(inParams, adapter, debug);
		}
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("resultCode", "0");
		} catch (JSONException e) {
			Log.e(TAG, "json authen error", e);
			return null;
		}
		return jsonObj.toString();
	}
	
	
	/** 
	 * 使用本地正式用户凭据请求ticket登录，成功后更新本地凭据。
	 * @param context
	 * @param appPackageName 应用包名
	 * @param params {"appId":"","appKey":"","channelId":"","promoterId":""}
	 * @param adapter
	 * @return 新的凭据字符串，没有凭据或登录失败时为null
	 */
	public static String loginByTicket(Context context, String appPackageName, String params, YouYunDbAdapter adapter) {
		Log.v(TAG, "loginByTicket: appPackageName:["+appPackageName+"], info:["+params+"]");
		String[] paramsName = {"appId",
				"appKey",
				"channelId",
				"promoterId",
				"appKey"};
		// Unlike loginByWOA, the ticket sent is taken from local storage, not from the caller.
		Map<String, String> inParams = parseParams(params, paramsName);
		// 添加应用包名
		inParams.put("appPackageName", appPackageName);
		// 添加业务ID
		String logId = YouYunConfigHelper.getConfigValue("LOG_ID", YouYunConfigHelper.CONFIG_KEY__LOG_ID_DEFAULT, adapter);
		inParams.put("logId", logId);
		String ticketStr = null;
		
		YouYunTicket ticket = YouYunAuthenManager.getTicket(inParams, adapter, false);
		// With no formal ticket, the method returns null without any network call.
		if (ticket == null) {
			return ticketStr;
		}
		
		inParams.put("ticket", ticket.toString());
		inParams.put("version", "1.3.1");
		
		// 请求login接口
		int debug = YouYunConfigHelper.getDebug(appPackageName, adapter);  // 取调试标志为1则使用测试网关地址
		YouYunAuthenResult authenResult = YouYunAuthenManager.loginByTicket(inParams, adapter, debug);
		// Only returnCode 0 counts as success. requestAuthen sets a network-failure code when the
		// response is empty.
		if (authenResult != null && authenResult.getReturnCode() == 0) {
			// 用ak补零到16字节作为解密密钥
			byte[] key = new byte[16];
			if (!StringUtils.isEmpty(ticket.getAk())) {
				System.arraycopy(ticket.getAk().getBytes(), 0, key, 0, ticket.getAk().length());
			}
			String base64Key = Base64.encodeToString(key, Base64.NO_WRAP);
			
			String encDataParam = authenResult.getDataParam("autoTicketPack");
			// When the response has no autoTicketPack, nothing is decrypted and the result keeps
			// whatever autoTicket the response itself carried.
			if (StringUtils.isNotEmpty(encDataParam)) {
				// 解密使用的偏移量
				String offset = "0000000000000000";
				String decryptStr = YouYunSecurityHelper.decryptAesBase64(base64Key, offset, encDataParam);
				// The decrypted value is stored in the result before the new YouYunTicket is built
				// from that result.
				authenResult.putDataParam("autoTicket", decryptStr);
			}
			
			// 把认证返回的相应数据信息保存到对象中
			ticket = new YouYunTicket(appPackageName, "1.3.1", authenResult);
			
			// ticket保存到本地
			if (adapter.updateTicket(appPackageName, ticket, false) == 0) {
				Log.v(TAG, "updateTicket: 0 row affected.");
			}
			
			ticketStr = ticket.toString();
		}
		return ticketStr;
	}
	
	/**
	 * 使用WOA登录票据登录，成功后将凭据保存到本地。
	 * @param context
	 * @param appPackageName 应用包名
	 * @param params {"appId":"","appKey":"","channelId":"","promoterId":""}
	 * @param woaLoginST WOA登录票据
	 * @param adapter
	 * @return 凭据字符串，登录失败时为null
	 */
	public static String loginByWOA(Context context, String appPackageName, String params, String woaLoginST, YouYunDbAdapter adapter) {
		Log.v(TAG, "loginByTicket: appPackageName:["+appPackageName+"],info["+params+"]");
		String ticketStr = null;
		// 记录走这里的数量
		YouYunDataReportHelper.getInstance().postDataItem("key19");
		
		// 初始化输入参数
		String[] paramsName = {"appId",
				"appKey",
				"channelId",
				"promoterId",
				"appKey"};
		Map<String, String> inParams = parseParams(params, paramsName);
		
		// 添加公共参数
		inParams.put("appPackageName", appPackageName);
		// The WOA login string is sent under the "ticket" key, in the same slot loginByTicket uses
		// for the stored ticket.
		inParams.put("ticket", woaLoginST);
		// 添加业务ID
		String logId = YouYunConfigHelper.getConfigValue("LOG_ID", YouYunConfigHelper.CONFIG_KEY__LOG_ID_DEFAULT, adapter);
		inParams.put("logId", logId);
		
		// 请求login接口
		int debug = YouYunConfigHelper.getDebug(appPackageName, adapter);  // 取调试标志为1则使用测试网关地址
		YouYunAuthenResult authenResult = YouYunAuthenManager.loginByWOA(inParams, adapter, debug);
		if (authenResult != null && authenResult.getReturnCode() == 0) {
			// 把认证返回的相应数据信息保存到对象中
			YouYunTicket ticket = new YouYunTicket(appPackageName, "1.3.1", authenResult);
			
			// ticket保存到本地，没有可更新的记录时插入
			if (adapter.updateTicket(appPackageName, ticket, false) == 0) {
				Log.v(TAG, "updateTicket: 0 row affected.");
				adapter.insertTicket(appPackageName, ticket, false);
			}
			ticketStr = ticket.toString();
		}
		
		return ticketStr;
	}
	
	/**
	 * 在后台使用本地凭据（优先正式用户，其次游客）请求区域登录接口。
	 * @param context
	 * @param appPackageName 应用包名
	 * @param params {"appId":"","appKey":"","channelId":"","promoterId":"","areaId":""}
	 * @param adapter
	 * @return {"resultCode":"0"}
	 */
	public static String loginArea(Context context, String appPackageName, String params, YouYunDbAdapter adapter) {
		Log.v(TAG, "loginArea: appPackageName:["+appPackageName+"], info:["+params+"]");
		String[] paramsName = {"appId",
				"appKey",
				"channelId",
				"promoterId",
				"areaId"};
		Map<String, String> inParams = parseParams(params, paramsName);

		// 添加应用包名
		inParams.put("appPackageName", appPackageName);
		// 添加业务ID
		String logId = YouYunConfigHelper.getConfigValue("LOG_ID", YouYunConfigHelper.CONFIG_KEY__LOG_ID_DEFAULT, adapter);
		inParams.put("logId", logId);
		inParams.put("version", "1.3.1");
		
		// The area login, including the ticket lookup, happens on the task thread. The "0"
		// returned below only means the task was started.
		new Thread(new LoginAreaTask(appPackageName, inParams, adapter)).start();
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("resultCode", "0");
		} catch (JSONException e) {
			Log.e(TAG, "json authen error", e);
			return null;
		}
		return jsonObj.toString();
	}
	
	/**
	 * 获取最新登陆的用户id。
	 * @param appPackageName 应用包名
	 * @param adapter
	 * @return 最新登陆用户的id
	 */
	public static String getLastInputUserId(String appPackageName, YouYunDbAdapter adapter) {
		// The cached value is preferred over the database, as YouYunAuthenManager.getLastUserId
		// handles it.
		return YouYunAuthenManager.getLastUserId(appPackageName, adapter);
	}
	
	/**
	 * 将参数key转为小写，再从JSON字符串解析为Map
	 * @param params 参数JSON字符串
	 * @param paramsName 参数key
	 * @return Map对象
	 */
	private static Map<String, String> parseLowerCaseParams(String params, 
			String[] paramsName) {
		// Each name is lower-cased both as the map key and as the JSON lookup, so "areaId" is
		// stored and looked up as "areaid".
		Map<String, String> inParams = new HashMap<String, String>();
		if (params != null && params.length() > 0) {
			try {
				JSONObject jsObj = new JSONObject(params);
				for (String name : paramsName) {
					inParams.put(name.toLowerCase(), 
							jsObj.optString(name.toLowerCase()));
				}
				
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}
		return inParams;
	}
	
	/**
	 * 将参数JSON字符串解析为Map
	 * @param params 参数JSON字符串
	 * @param paramsName 参数key
	 * @return Map对象
	 */
	private static Map<String, String> parseParams(String params, String[] paramsName) {
		Map<String, String> inParams = new HashMap<String, String>();
		// Null or empty input gives an empty map. Text that is not a JSON object makes the
		// constructor throw before the loop, which is logged and also gives an empty map.
		if (params != null && params.length() > 0) {
			try {
				JSONObject jsObj = new JSONObject(params);
				for (String name : paramsName) {
					// optString returns "" for a missing key and the text form of non-string
					// values, so every listed name is present in the result.
					inParams.put(name, jsObj.optString(name));
				}
				
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}
		return inParams;
	}
	
	/**
	 * 使用本地凭据请求区域登录接口
	 */
	static class LoginAreaTask implements Runnable {
		/**
		 * 应用包名
		 */
		String appPackageName;
		/**
		 * 业务参数
		 */
		Map<String, String> params = null;
		/**
		 * 数据库操作类
		 */
		YouYunDbAdapter adapter;
		
		/**
		 * The map is kept by reference and is changed in run(), so it should not be shared with
		 * other code after the task starts.
		 */
		public LoginAreaTask(String appPackageName, Map<String, String> params, YouYunDbAdapter adapter) {
			this.appPackageName = appPackageName;
			this.params = params;
			this.adapter = adapter;
		}
		
		@Override
		public void run() {
			// logId is read again on the worker thread and overwrites the value loginArea already
			// put in the map.
			String logId = YouYunConfigHelper.getConfigValue("LOG_ID", YouYunConfigHelper.CONFIG_KEY__LOG_ID_DEFAULT, adapter);
			params.put("logId", logId);
			YouYunTicket ticket = YouYunAuthenManager.getTicket(params, adapter, false);
			if (ticket == null) {
				// The formal ticket is preferred, and the tourist ticket is used only when no
				// formal one exists.
				ticket = YouYunAuthenManager.getTicket(params, adapter, true);
			}
			if (ticket != null) {
				params.put("ticket", ticket.toString());
				int debug = YouYunConfigHelper.getDebug(appPackageName, adapter);  // 取调试标志为1则使用测试网关地址
				// The area login result is ignored. With no ticket of either kind, no request is
				// sent.
				YouYunAuthenManager.loginArea(params, adapter, debug);
			}
		}
	}
	
	/**
	 * 校验正式用户凭据，需要重新登录时删除本地凭据
	 */
	static class ReloginCheckTask implements Runnable {
		/**
		 * 数据库操作类
		 */
		YouYunDbAdapter adapter;
		
		String appPackageName;
		String channelId;
		String promoterId;
		String appKey;
		
		/**
		 * Only four values are copied out of the caller's map. run() builds its own fresh map and
		 * never touches the original.
		 */
		public ReloginCheckTask(YouYunDbAdapter adapter, Map<String, String> params) {
			this.adapter = adapter;
			if (params != null) {
				this.appPackageName = params.get("appPackageName");
				this.channelId = params.get("channelId");
				this.promoterId = params.get("promoterId");
				this.appKey = params.get("appKey");
			}
		}
		
		@Override
		public void run() {
			if (this.adapter != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("appPackageName", this.appPackageName);
				// The ticket is read again on the worker thread, so a ticket deleted meanwhile,
				// for example by logout, means no check is made.
				YouYunTicket ticket = YouYunAuthenManager.getTicket(params, this.adapter, false);
				if (ticket != null) {
					// appId and logId come from the stored ticket rather than from the caller's
					// parameters.
					params.put("appId", String.valueOf(ticket.getAppId()));
					params.put("ticket", ticket.toString());
					params.put("logId", ticket.getLogid());
					params.put("channelId", this.channelId);
					params.put("promoterId", this.promoterId);
					params.put("appKey", this.appKey);
					params.put("version", "1.3.1");
					int debug = YouYunConfigHelper.getDebug(this.appPackageName, this.adapter);  // 取调试标志为1则使用测试网关地址
					// requestAuthen always returns a new result object, so testResult is not null
					// even when the network fails.
					YouYunAuthenResult testResult = YouYunAuthenManager.testValidate(params, this.adapter, debug);
					String needReloginStr = testResult.getDataParam("needRelogin");
					// Only the exact value "1" deletes the ticket. An empty value, including a
					// failed request that returned no needRelogin, keeps it.
					if(!StringUtils.isEmpty(needReloginStr) && needReloginStr.equals("1")){  //需要重新登录
						this.adapter.deleteTicket(ticket.getAppPackageName(), false);
					}
				}
			}
			
		}
	}
	
	/**
	 * 请求初始化接口
	 */
	static class InitTask implements Runnable {
		/**
		 * 应用包名
		 */
		String appPackageName;
		/**
		 * 数据库操作类
		 */
		YouYunDbAdapter adapter;
		
		Map<String, String> params = null;
		
		public InitTask(String appPackageName, YouYunDbAdapter adapter, Map<String, String> params) {
			this.appPackageName = appPackageName;
			this.adapter = adapter;
			this.params = params;
		}
		
		@Override
		public void run() {
			// 请求初始化接口
			int debug = YouYunConfigHelper.getDebug(appPackageName, adapter);  // 取调试标志为1则使用测试网关地址
			// This is the only call path in this document that uses plain HTTP (useSecureHttp
			// false), and its result is discarded.
			YouYunAuthenManager.init(params, adapter, debug);
		}
	}
}
