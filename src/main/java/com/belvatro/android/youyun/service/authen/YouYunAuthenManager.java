/*
 * Wraps each gateway authentication endpoint as a static method that builds the URL from the
 * gateway base chosen by the debug flag plus an endpoint name. Each method then passes the
 * caller's parameters and the response keys it wants to requestAuthen. requestAuthen adds fixed
 * channel and device values, sends the request, parses the listed keys, copies selected request
 * values into the result and reports the call duration in second-based buckets. Ticket lookups are
 * plain per-package queries through the adapter. The last login user id is cached per package in a
 * static map that setLastUserId writes and getLastUserId reads before falling back to the
 * database.
 */
package com.belvatro.android.youyun.service.authen;

import android.util.Log;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.api.util.YouYunHttpHelper;
import com.belvatro.android.youyun.service.data.report.YouYunDataReportHelper;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;
import com.belvatro.android.youyun.service.util.YouYunSecurityHttpHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录授权管理类。
 */
public class YouYunAuthenManager {
	/**
	 * 日志记录类名。
	 */
	private static final String TAG = YouYunAuthenManager.class.getSimpleName();
	
	/**
	 * 缓存上一次登录用户ID。
	 */
	private static Map<String,String> lastUserIdCache = new HashMap<String,String>();
	
	/**
	 * 初始化请求。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 初始化结果信息
	 */
	public static YouYunAuthenResult init(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		// The endpoint name is appended directly to the base that getGatewayUrl returns for this
		// debug value, and every endpoint method below builds its URL the same way.
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"init";
		// These are the response keys that parseReturnParams extracts into the result. Each
		// endpoint below lists its own keys.
		String[] returnParamsName = {"failReason"};
		// Only init passes false and goes through YouYunHttpHelper. All other endpoints use
		// YouYunSecurityHttpHelper.
		return requestAuthen(requestUrl, params, returnParamsName, adapter, false, debug);
	}
	
	/**
	 * 发送手机校验码。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 授权结果信息
	 */
	public static YouYunAuthenResult sendPhoneCheckCode(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "send phone checkcode.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"sendPhoneCheckCode";
		String[] returnParamsName = {"failReason","smsGuid","isRegisted","nextAction","checkCodeGuid","checkCodeUrl"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * 手机号码+校验码登录。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 授权结果信息
	 */
	public static YouYunAuthenResult phoneCheckCodeLogin(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "phone checkcode login.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"phoneCheckCodeLogin";
		String[] returnParamsName = {"failReason","ak","akGuid","autoTicket","nextAction"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * 手机号码注册。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 授权结果信息
	 */
	public static YouYunAuthenResult phoneRegister(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "phone register.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"phoneRegister";
		String[] returnParamsName = {"failReason","ak","akGuid","autoTicket"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * 静态登录。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 授权结果信息
	 */
	public static YouYunAuthenResult staticLogin(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "static login.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"staticLogin";
		String[] returnParamsName = {"failReason","ak","akGuid","autoTicket","nextAction","checkCodeGuid","checkCodeUrl"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * 校验码登录。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 授权结果信息
	 */
	public static YouYunAuthenResult checkCodeLogin(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "checkcode login.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"checkCodeLogin";
		String[] returnParamsName = {"failReason","ak","akGuid","autoTicket","nextAction","checkCodeGuid","checkCodeUrl"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * 校验码校验。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 授权结果信息
	 */
	public static YouYunAuthenResult checkCodeVerify(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "checkcode verify.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"checkCodeVerify";
		String[] returnParamsName = {"failReason","ak","akGuid","autoTicket","nextAction","checkCodeGuid","checkCodeUrl"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * 退出登录。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 退出结果信息
	 */
	public static YouYunAuthenResult logout(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "logout.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"logout";
		String[] returnParamsName = {"failReason"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * 重新登录校验。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 登录校验结果信息
	 */
	public static YouYunAuthenResult testValidate(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "test validate.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"testValidate";
		String[] returnParamsName = {"failReason", "needRelogin"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * Ticket登录。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 授权结果信息
	 */
	public static YouYunAuthenResult loginByTicket(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "login by ticket.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"loginByTicket";
		String[] returnParamsName = {"failReason", "ak", "akGuid", "autoTicket", "needRelogin", "autoTicketPack"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * WOA登录。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 授权结果信息
	 */
	public static YouYunAuthenResult loginByWOA(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "login by WOA.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"loginByWOA";
		String[] returnParamsName = {"failReason", "ak", "akGuid", "autoTicket"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * 游客账号注册登录。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 授权结果信息
	 */
	public static YouYunAuthenResult dAccountRegLogin(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "tourist account reg login.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"dAccountRegLogin";
		String[] returnParamsName = {"sndaId", "customerAcc", "failReason"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * 游客账号登录。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 授权结果信息
	 */
	public static YouYunAuthenResult dAccountLogin(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "tourist account login.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"dAccountLogin";
		// The key list is empty, so no named response fields are requested for this endpoint.
		String[] returnParamsName = {};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * 游客账号升级。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 授权结果信息
	 */
	public static YouYunAuthenResult dAccountUpgrade(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "tourist account upgrade.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"dAccountUpgrade";
		String[] returnParamsName = {"autoTicket", "ak", "akGuid", "failReason"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * 发送短信绑定校验码。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 授权结果信息
	 */
	public static YouYunAuthenResult sendSmsBind(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "send sms bind.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"SendSmsBind";
		String[] returnParamsName = {"bindPhoneGuid", "failReason", "nextAction", "checkCodeGuid", "checkCodeUrl"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * 短信绑定校验码校验。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 授权结果信息
	 */
	public static YouYunAuthenResult validateSmsBind(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "validate sms bind.");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"validateSmsBind";
		String[] returnParamsName = {"failReason"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * 使用Ticket进行区域登录。
	 * @param params 业务参数
	 * @param adapter 数据库操作类
	 * @param debug 调试标志
	 * @return 区域登录信息
	 */
	public static YouYunAuthenResult loginArea(Map<String, String> params, 
			YouYunDbAdapter adapter, int debug) {
		Log.v(TAG, "login area");
		String requestUrl = YouYunConfigHelper.getGatewayUrl(debug, adapter)+"loginArea";
		String[] returnParamsName = {"failReason"};
		return requestAuthen(requestUrl, params, returnParamsName, adapter, true, debug);
	}
	
	/**
	 * 获取用户票据。
	 * @param params 业务参数，需包含appPackageName
	 * @param adapter 数据库操作类
	 * @param isTourist 是否为游客
	 * @return 业务票据对象
	 */
	public static YouYunTicket getTicket(Map<String, String> params, YouYunDbAdapter adapter, 
			boolean isTourist) {
		YouYunTicket ticket = null;
		// Only appPackageName is read. If it is missing or empty, the method returns null without
		// touching the adapter, which is not null-checked otherwise.
		String appPackageName = params.get("appPackageName");
		if (!StringUtils.isEmpty(appPackageName)) {
			ticket = adapter.queryTicket(appPackageName, isTourist);
		}
		return ticket;
	}
	
	/**
	 * 直接获取用户票据字符串。
	 * @param params 业务参数，需包含appPackageName
	 * @param adapter 数据库操作类
	 * @param isTourist 是否为游客
	 * @return 业务票据字符串
	 */
	public static String getTicketString(Map<String, String> params, 
			YouYunDbAdapter adapter, boolean isTourist) {
		String ticketString = null;
		YouYunTicket ticket = getTicket(params, adapter, isTourist);
		if (ticket != null) {
			ticketString = ticket.toString();
		}
		return ticketString;
	}
	
	/**
	 * 从缓存或数据库中获取登陆者id。
	 * @param appPackageName 应用包名
	 * @param adapter 数据库操作类
	 * @return 用户id
	 */
	public static String getLastUserId(String appPackageName, YouYunDbAdapter adapter) {
		String inputUserId = null;
		// The method returns null when the package name is empty or the adapter is null. An empty
		// cached value also falls through to the database.
		if(!StringUtils.isEmpty(appPackageName)){
			if(adapter!=null){
				inputUserId = lastUserIdCache.get(appPackageName);
				if(StringUtils.isEmpty(inputUserId)){
					inputUserId = adapter.queryLoginHistory(appPackageName);
				}
			}
		}
		
		return inputUserId;
	}
	
	/**
	 * 缓存并保存上次登录信息。
	 * @param appPackageName 应用包名
	 * @param regionCode 手机归属地区号
	 * @param userId 用户id
	 * @param adapter 数据库操作类
	 * @return  0为成功
	 */
	public static int setLastUserId(String appPackageName, String regionCode, String userId, 
			YouYunDbAdapter adapter) {
		int ret = -1;
		// The old entry is removed first, so if both database writes fail the cache holds nothing
		// rather than a value the database does not have.
		lastUserIdCache.remove(appPackageName);
		// The update returns the number of changed rows. 0 means no history row exists yet, so an
		// insert follows, and -1 from the insert means failure.
		if (adapter.updateLoginHistory(appPackageName, regionCode, userId) == 0) {
			if (adapter.insertLoginHistory(appPackageName, regionCode, userId) != -1) {
				ret = 0;
				// For example, regionCode "86" and userId "1001" are cached as "86-1001".
				lastUserIdCache.put(appPackageName, regionCode+"-"+userId);
			}else{
				Log.e(TAG, "update last userid failed.");
			}
		} else {
			ret = 0;
			lastUserIdCache.put(appPackageName, regionCode+"-"+userId);
		}
		return ret;
	}
	
	/**
	 * 获取最后一次游客登录信息。
	 * @param appPackageName 应用包名
	 * @param adapter 数据库操作类
	 * @return 游客票据对象
	 */
	public static YouYunTicket getLastTouristLoginInfo(String appPackageName, YouYunDbAdapter adapter) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appPackageName", appPackageName);
		return getTicket(params, adapter, true);
	}
	
	/**
	 * 请求认证。
	 * @param requestUrlBase 请求地址
	 * @param params 业务参数
	 * @param returnParamsName 返回参数key列表
	 * @param adapter 数据库操作类
	 * @param useSecureHttp 是否使用安全HTTP请求
	 * @param debug 调试标志
	 * @return 授权结果信息
	 */
	private static YouYunAuthenResult requestAuthen(String requestUrlBase, 
			Map<String, String> params, String[] returnParamsName, YouYunDbAdapter adapter, 
			boolean useSecureHttp, int debug) {
		String response = null;

		// 统计授权接口耗时
		Calendar calendar = Calendar.getInstance();
		// Times are whole seconds from integer division, so a 0.9 s call that crosses a second
		// boundary still measures as 1.
		long beginTime = calendar.getTimeInMillis() / 1000;
		
		// 渠道类型
		params.put("channelType", "1");
		// 设备类型
		params.put("device", "1");
		
		YouYunAuthenResult authenResult = new YouYunAuthenResult();
		if (useSecureHttp) {
			response = YouYunSecurityHttpHelper.get(requestUrlBase, params, adapter, debug);
		}	else {
			response = YouYunHttpHelper.get(requestUrlBase, params);
		}
		
		// An empty or null response sets the network-failure code, but parsing still runs below
		// with that response.
		if (StringUtils.isEmpty(response)) {
			authenResult.setReturnCode(YouYunResultEnum.COMMON__NETWORKS_ACCESS_FAILURE.getCode());
			authenResult.setReturnMessage("网络访问错误");
		}
		Log.v(TAG, "rspText length: " + (response == null ? 0 : response.length()));
		authenResult.parseReturnParams(response, returnParamsName);
		
		// 将请求中的关键信息添加到认证结果中
		String[] storeParamsName = {
				"appId",
				"areaId",
				"smsGuid",
				"logId",
				"inputuserid",
				"channelId",
				"promoterId",
				"autoTicketPack",
				"sndaId",
				"customerAcc",
				};
		// Non-empty request values under these keys are copied into the result's data, so callers
		// such as YouYunTicket construction receive request context like logId and appId together
		// with the response fields.
		for(String key : storeParamsName){
			String value = params.get(key);
			if(!StringUtils.isEmpty(value)){
				// Only the key name is logged, never the value.
				Log.v(TAG, "key : ["+key+"]");
				authenResult.putDataParam(key, value);
			}
		}
		
		// 统计授权接口耗时
		reportDuration(beginTime, Calendar.getInstance().getTimeInMillis() / 1000);
		
		return authenResult;
	}
	
	/**
	 * 对接口耗时进行统计。
	 * @param beginTime 开始时间
	 * @param endTime 结束时间
	 */
	private static void reportDuration(long beginTime, long endTime) {
		// For example, beginTime 100 and endTime 104 give duration 4, which falls in the second
		// bucket (key102).
		long duration = endTime - beginTime;
		Log.v(TAG, "begin[" + beginTime+"], end[" + endTime +"], duration[" + duration +"]");
		// The buckets are under 3 s, 3 to 4 s, 5 to 9 s, and 10 s or more. A negative duration
		// from a clock change falls in the first bucket.
		if (duration < 3) {
			YouYunDataReportHelper.getInstance().postDataItem("key101");
		} else if (duration >= 3 && duration < 5) {
			YouYunDataReportHelper.getInstance().postDataItem("key102");
		} else if (duration >= 5 && duration < 10) {
			YouYunDataReportHelper.getInstance().postDataItem("key103");
		} else {
			YouYunDataReportHelper.getInstance().postDataItem("key104");
		}
	}
}
