/*
 * Reads and writes text settings kept in a config store reached through YouYunDbAdapter, with a
 * static in-memory map in front so each key usually goes to the store once while the class stays
 * loaded. Every read passes through the String getConfigValue, which checks the map, then the
 * store, and on a miss writes the caller's default into the store. The long, int and boolean
 * overloads wrap that read and parse its result. Writes go through setConfigValue, which picks
 * insert or update and refreshes the map only when the store reports success. Per-application
 * settings build their key as a fixed prefix followed by appKey, and the URL getters choose a
 * debug or normal key by a mode flag.
 */
package com.belvatro.android.youyun.service.util;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.api.util.YouYunTimeHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Config help class for read or write config value
 */
public final class YouYunConfigHelper {
	
	/**
	 * Config key for log identity
	 */
	public final static String	CONFIG_KEY__LOG_ID					= "LOG_ID";
	/**
	 * Config default value for log identity
	 */
	public final static String	CONFIG_KEY__LOG_ID_DEFAULT			= UUID.randomUUID().toString().replaceAll("-", "");
	
	/**
	 * Config key for youyun gateway url
	 */
	public final static String	CONFIG_KEY__YOUYUN_GATEWAY_URL		= "YOUYUN_GATEWAY_URL";
	
	/**
	 * Key read by getGatewayUrl in place of CONFIG_KEY__YOUYUN_GATEWAY_URL when the mode argument
	 * is 1.
	 */
	public final static String	CONFIG_KEY__YOUYUN_GATEWAY_URL_DEBUG		= "YOUYUN_GATEWAY_URL_DEBUG";
	
	/**
	 * Key read by getReportUrl for any mode other than 1; its _DEBUG partner below is read for
	 * mode 1.
	 */
	public final static String	CONFIG_KEY__YOUYUN_REPORT_URL		= "YOUYUN_REPORT_URL";
	
	/**
	 * Key read by getReportUrl only when mode is 1.
	 */
	public final static String	CONFIG_KEY__YOUYUN_REPORT_URL_DEBUG		= "YOUYUN_REPORT_URL_DEBUG";
	
	/**
	 * Key pair for getPayUrl: this one for any mode other than 1, the _DEBUG one below for mode 1.
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_URL		= "YOUYUN_PAY_URL";
	
	public final static String	CONFIG_KEY__YOUYUN_PAY_URL_DEBUG		= "YOUYUN_PAY_URL_DEBUG";
	
	/**
	 * Config key for http dk timeout in millis
	 */
	public final static String	CONFIG_KEY__SECURITY_HTTP_DK_VALID_TIME_MILLIS					= "SECURITY_HTTP_DK_VALID_TIME_MILLIS";
	/**
	 * Config default value for http dk timeout in millis
	 */
	public final static long	CONFIG_KEY__SECURITY_HTTP_DK_VALID_TIME_MILLIS_DEFAULT			= 600000;
	
	/**
	 * Config key for http security public key used for data encrypt
	 */
	public final static String	CONFIG_KEY__SECURITY_HTTP_RSA_PUB				= "SECURITY_HTTP_RSA_PUB";
	/**
	 * Config default value for http security public key used for data encrypt
	 */
	public final static String	CONFIG_KEY__SECURITY_HTTP_RSA_PUB_DEFAULT		= "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCx5dO8eVZH9QUdrIChBSWpGy7B+qT0+U4xAHQ1xa9B/PQrz1DjhWxx1/6J9USZwBy78vkIS2z2Tj7UeUUi9pT4QLo4+WuiKhhDBZlSbIslOVzjBQw+gjJ0H569oDgS6kZ+Qm3K1h19jEkxRZ9AsUvJ+95N2Sm6J45sMAWt0uiZlwIDAQAB";
	
	/**
	 * Config key for http security public key version
	 */
	public final static String	CONFIG_KEY__SECURITY_HTTP_RSA_VERSION				= "SECURITY_HTTP_RSA_VERSION";
	/**
	 * Config default value for http security public key version
	 */
	public final static String	CONFIG_KEY__SECURITY_HTTP_RSA_VERSION_DEFAULT		= "1.0.0";
	
	/**
	 * Config key for youyun pay amount array
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_AMOUNT_ARRAY		= "YOUYUN_PAY_AMOUNT_ARRAY";
	/**
	 * Config default value for youyun pay amount array
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_AMOUNT_ARRAY_DEFAULT	= "2,5,10,15,20,30,50,100";
	
	/**
	 * Config key for youyun pay amount length
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_AMOUNT_LENGTH		= "YOUYUN_PAY_AMOUNT_LENGTH";
	/**
	 * Config default value for youyun pay amount length
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_AMOUNT_LENGTH_DEFAULT	= "4";
	
	/**
	 * Config key for youyun pay amount discount
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_AMOUNT_DISCOUNT		= "YOUYUN_PAY_AMOUNT_DISCOUNT";
	/**
	 * Config default value for youyun pay amount discount
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_AMOUNT_DISCOUNT_DEFAULT	= "0.6";
	
	/**
	 * Config key for youyun pay mobile card ct amount array
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_MOBILE_CARD_CT_AMOUNT_ARRAY		= "YOUYUN_PAY_MOBILE_CARD_CT_AMOUNT_ARRAY";
	/**
	 * Config default value for youyun pay mobile card ct amount array
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_MOBILE_CARD_CT_AMOUNT_ARRAY_DEFAULT	= "20,30,50,100";
	
	/**
	 * Config key for youyun pay mobile card cmcc amount array
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_MOBILE_CARD_CM_AMOUNT_ARRAY		= "YOUYUN_PAY_MOBILE_CARD_CM_AMOUNT_ARRAY";
	/**
	 * Config default value for youyun pay mobile card cmcc amount array
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_MOBILE_CARD_CM_AMOUNT_ARRAY_DEFAULT	= "10,20,30,50,100,300,500";
	
	/**
	 * Config key for youyun pay mobile card uc amount array
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_MOBILE_CARD_UC_AMOUNT_ARRAY		= "YOUYUN_PAY_MOBILE_CARD_UC_AMOUNT_ARRAY";
	/**
	 * Config default value for youyun pay mobile card uc amount array
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_MOBILE_CARD_UC_AMOUNT_ARRAY_DEFAULT	= "20,30,50,100,200";

	/**
	 * Config key for youyun pay mobile card amount length
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_MOBILE_CARD_AMOUNT_LENGTH		= "YOUYUN_PAY_MOBILE_CARD_AMOUNT_LENGTH";
	/**
	 * Config default value for youyun pay mobile card amount length
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_MOBILE_CARD_AMOUNT_LENGTH_DEFAULT	= "4";
	
	/**
	 * Config key for youyun pay mobile card amount discount
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_MOBILE_CARD_AMOUNT_DISCOUNT		= "YOUYUN_PAY_MOBILE_CARD_AMOUNT_DISCOUNT";
	/**
	 * Config default value for youyun pay mobile card amount discount
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_MOBILE_CARD_AMOUNT_DISCOUNT_DEFAULT	= "0.6";
	
	/**
	 * Config key for youyun pay match mobile regex
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_MOBILE_REG		= "YOUYUN_PAY_MOBILE_REG";
	/**
	 * Config default value for youyun pay match mobile regex
	 */
	public final static String	CONFIG_KEY__YOUYUN_PAY_MOBILE_REG_DEFAULT	= "(134(\\d){8})|(135(\\d){8})|(136(\\d){8})|(137(\\d){8})|(138(\\d){8})|(139(\\d){8})|(147(\\d){8})|(150(\\d){8})|(151(\\d){8})|(152(\\d){8})|(157(\\d){8})|(158(\\d){8})|(159(\\d){8})|(182(\\d){8})|(183(\\d){8})|(184(\\d){8})|(187(\\d){8})|(188(\\d){8})";
	
	/**
	 * Helper used cache for config values
	 */
	private static Map			configCache							= new HashMap();
	
	/**
	 * Private empty constructor
	 */
	private YouYunConfigHelper() {}
	
	/**
	 * <p>Method: getConfigValue</p>
     * <p>Description: get value with the key from configs, or config default value if none</p>
	 * @param key config key
	 * @param defaultValue config default value
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return config value
	 */
	public static String getConfigValue(String key, String defaultValue, YouYunDbAdapter dbAdapter) {
		// The map is consulted first, and a hit returns without touching the store, so a value
		// changed in the store by other means is not seen while the class stays loaded unless it
		// is written through setConfigValue.
		String ret = null;
		ret = (String) configCache.get(key);
		// With a null adapter and no cached entry the whole block is skipped and null is returned,
		// not defaultValue.
		if (ret == null && dbAdapter != null) {
			ret = dbAdapter.queryConfig(key);
			// A store miss falls back to the default and writes it back, so the first read of a
			// key creates its row; e.g. getChannelId on a fresh store inserts an empty string, and
			// a later setChannelId then takes the update path.
			if (ret == null) {
				ret = defaultValue;
				if (ret != null) {
					dbAdapter.insertConfig(key, ret, YouYunTimeHelper.convertTimestamp(YouYunTimeHelper.getNow()));
				}
			}
			// Only non-null results are cached, so a key with no stored row and a null default is
			// looked up in the store again on every call.
			if (ret != null) {
				configCache.put(key, ret);
			}
		}
		return ret;
	}
	
	/**
	 * <p>Method: getConfigValue</p>
     * <p>Description: get value with the key from configs, or config default value if none</p>
	 * @param key config key
	 * @param defaultValue config default value
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return config value
	 */
	public static long getConfigValue(String key, long defaultValue, YouYunDbAdapter dbAdapter) {
		// Starts at the default so that any failure below still returns it.
		long ret = defaultValue;
		try {
			// The default is passed as text, so on a store miss it is persisted in decimal form,
			// e.g. 600000 becomes the string "600000".
			String result = getConfigValue(key, String.valueOf(defaultValue), dbAdapter);
			// parseLong throws on null or non-numeric text, and null arises when dbAdapter is null
			// and nothing is cached; the catch then keeps defaultValue, while a bad string already
			// in the map stays there.
			ret = Long.parseLong(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * <p>Method: getConfigValue</p>
     * <p>Description: get value with the key from configs, or config default value if none</p>
	 * @param key config key
	 * @param defaultValue config default value
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return config value
	 */
	public static int getConfigValue(String key, int defaultValue, YouYunDbAdapter dbAdapter) {
		int ret = defaultValue;
		try {
			// Same flow as the long overload; Integer.parseInt also throws for text outside the
			// int range, e.g. "3000000000", which likewise yields defaultValue.
			String result = getConfigValue(key, String.valueOf(defaultValue), dbAdapter);
			ret = Integer.parseInt(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * <p>Method: getConfigValue</p>
     * <p>Description: get value with the key from configs, or config default value if none</p>
	 * @param key config key
	 * @param defaultValue config default value
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return config value
	 */
	public static boolean getConfigValue(String key, boolean defaultValue, YouYunDbAdapter dbAdapter) {
		boolean ret = defaultValue;
		try {
			String result = getConfigValue(key, String.valueOf(defaultValue), dbAdapter);
			// Boolean.parseBoolean does not throw: it gives true only for "true" in any letter
			// case and false for anything else, including null, so the default matters here only
			// through the text it stores on a miss.
			ret = Boolean.parseBoolean(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * <p>Method: setConfigValue</p>
     * <p>Description: set key value into configs</p>
	 * @param key config key
	 * @param value config value
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return success or not
	 */
	public static boolean setConfigValue(String key, String value, YouYunDbAdapter dbAdapter) {
		// dbAdapter must not be null, since it is dereferenced at once.
		long ret;
		// A lookup decides between insert and update; a key that was ever read through
		// getConfigValue with a non-null default already has a row and goes to update.
		if (dbAdapter.queryConfig(key) == null) {
			ret = dbAdapter.insertConfig(key, value, YouYunTimeHelper.convertTimestamp(YouYunTimeHelper.getNow()));
		} else {
			ret = dbAdapter.updateConfig(key, value, YouYunTimeHelper.convertTimestamp(YouYunTimeHelper.getNow()));
		}
		// A positive return from the store is taken as success, and only then is the map updated,
		// so a failed write leaves the previously cached value in place.
		if (ret > 0) {
			configCache.put(key, value);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * <p>Method: getLogId</p>
     * <p>Description: get the log identity from config data base</p>
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return log identity
	 */
	public static String getLogId(YouYunDbAdapter dbAdapter) {
		// The default is a random UUID with hyphens removed, 32 hex digits, made once when the
		// class loads; the first call with an adapter stores it, and later runs read that stored
		// id instead of their own new random default.
		return getConfigValue(CONFIG_KEY__LOG_ID, CONFIG_KEY__LOG_ID_DEFAULT, dbAdapter);
	}
	
	/**
	 * <p>Method: setDebug</p>
     * <p>Description: set debug mode</p>
	 * @param appKey application unique key or app account
	 * @param isDebug is debug mode: 1 debug mode, 0 not debug mode
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return success or not
	 */
	public static boolean setDebug(String appKey, int isDebug, YouYunDbAdapter dbAdapter) {
		// Stored as the decimal text of isDebug, e.g. 1 becomes "1", which getDebug parses back;
		// the key prefix must match the one in getDebug.
		return setConfigValue("YOUYUN_APP_IS_DEBUG_" + appKey, String.valueOf(isDebug), dbAdapter);
	}
	
	/**
	 * <p>Method: getDebug</p>
     * <p>Description: get debug mode</p>
	 * @param appKey application unique key or app account
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return is debug mode: 1 debug mode, 0 not debug mode
	 */
	public static int getDebug(String appKey, YouYunDbAdapter dbAdapter) {
		// Unset or unparsable values give 0, and on first read the 0 default is also written to
		// the store as "0".
		return getConfigValue("YOUYUN_APP_IS_DEBUG_" + appKey, 0, dbAdapter);
	}
	
	/**
	 * <p>Method: setChannelId</p>
     * <p>Description: set application channel id</p>
	 * @param appKey application unique key or app account
	 * @param channelId channel id
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return success or not
	 */
	public static boolean setChannelId(String appKey, String channelId, YouYunDbAdapter dbAdapter) {
		// Overwrites any earlier channel id for this appKey; the key shape must match
		// getChannelId.
		return setConfigValue("YOUYUN_APP_CHANNEL_ID_" + appKey, channelId, dbAdapter);
	}
	
	/**
	 * <p>Method: getChannelId</p>
     * <p>Description: get application channel id</p>
	 * @param appKey application unique key or app account
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return channel id
	 */
	public static String getChannelId(String appKey, YouYunDbAdapter dbAdapter) {
		// An unset channel id reads as an empty string, and that empty string is stored and cached
		// by the first read.
		return getConfigValue("YOUYUN_APP_CHANNEL_ID_" + appKey, "", dbAdapter);
	}
	
	/**
	 * <p>Method: setPromoterId</p>
     * <p>Description: set application promoter id</p>
	 * @param appKey application unique key or app account
	 * @param promoterId promoter id 
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return success or not
	 */
	public static boolean setPromoterId(String appKey, String promoterId, YouYunDbAdapter dbAdapter) {
		// Overwrites any earlier promoter id for this appKey; the key shape must match
		// getPromoterId.
		return setConfigValue("YOUYUN_APP_PROMOTER_ID_" + appKey, promoterId, dbAdapter);
	}
	
	/**
	 * <p>Method: getPromoterId</p>
     * <p>Description: get application promoter id</p>
	 * @param appKey application unique key or app account
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return promoter id
	 */
	public static String getPromoterId(String appKey, YouYunDbAdapter dbAdapter) {
		// An unset promoter id reads as an empty string, which the first read also stores and
		// caches.
		return getConfigValue("YOUYUN_APP_PROMOTER_ID_" + appKey, "", dbAdapter);
	}
	
	/**
	 * <p>Method: setRemote</p>
     * <p>Description: set application is remote or not</p>
	 * @param appKey application unique key or app account
	 * @param isRemote is remote mode: 1 remote mode, 0 not remote mode
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return success or not
	 */
	public static boolean setRemote(String appKey, String isRemote, YouYunDbAdapter dbAdapter) {
		// String.valueOf on a non-null String returns the same text, and a null isRemote becomes
		// the text "null", which getRemote treats as not remote.
		return setConfigValue("YOUYUN_APP_IS_REMOTE_" + appKey, String.valueOf(isRemote), dbAdapter);
	}
	
	/**
	 * <p>Method: getRemote</p>
     * <p>Description: get application is remote or not</p>
	 * @param appKey application unique key or app account
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return true if remote mode ("1"), false otherwise
	 */
	public static boolean getRemote(String appKey, YouYunDbAdapter dbAdapter) {
		// The empty default is written to the store on the first read of a never-set key, so a
		// later setRemote goes to update.
		String result = getConfigValue("YOUYUN_APP_IS_REMOTE_" + appKey, "", dbAdapter);
		// Only the exact text "1" counts as remote; "true", " 1" or the empty default all give
		// false.
		if (StringUtils.isNotEmpty(result) && "1".equals(result)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * get corresponding youyun gateway url by mode
	 * @param mode service mode(1:debug, 0: not debug)
	 * @param dbAdapter data base adapter
	 * @return corresponding youyun gateway url
	 */
	public static String getGatewayUrl(int mode, YouYunDbAdapter dbAdapter){
		String url = "";
		// Only mode 1 picks the debug key; 0 and every other value, e.g. 2 or -1, fall through to
		// the normal gateway key.
		if (mode == 1) {
			url = getConfigValue(CONFIG_KEY__YOUYUN_GATEWAY_URL_DEBUG, "http://test-gateway.example/youyun/", dbAdapter);
		} else {
			url = getConfigValue(CONFIG_KEY__YOUYUN_GATEWAY_URL, "http://gateway.example/youyun/", dbAdapter);
		}
		return url;
	}
	
	/**
	 * get corresponding youyun report url by mode
	 * @param mode service mode(1:debug, 0: not debug)
	 * @param dbAdapter data base adapter
	 * @return corresponding youyun report url
	 */
	public static String getReportUrl(int mode, YouYunDbAdapter dbAdapter){
		String url = "";
		// Same mode rule as getGatewayUrl: only 1 selects the debug report key.
		if (mode == 1) {
			url = getConfigValue(CONFIG_KEY__YOUYUN_REPORT_URL_DEBUG, "http://10.152.21.12/report", dbAdapter);
		} else {
			url = getConfigValue(CONFIG_KEY__YOUYUN_REPORT_URL, "http://report.example/report", dbAdapter);
		}
		return url;
	}
	
	/**
	 * get corresponding youyun pay url by mode
	 * @param mode service mode(1:debug, 0: not debug)
	 * @param dbAdapter data base adapter
	 * @return corresponding youyun pay url
	 */
	public static String getPayUrl(int mode, YouYunDbAdapter dbAdapter){
		String url = "";
		// Same mode rule as getGatewayUrl: only 1 selects the debug pay key, any other mode the
		// normal one.
		if (mode == 1) {
			url = getConfigValue(CONFIG_KEY__YOUYUN_PAY_URL_DEBUG, "http://test-gateway.example/pay/site/index?", dbAdapter);
		} else {
			url = getConfigValue(CONFIG_KEY__YOUYUN_PAY_URL, "http://gateway.example/pay/site/index?", dbAdapter);
		}
		return url;
	}
	
	/**
	 * <p>Method: setAllowDemoAcc</p>
     * <p>Description: set application is allow demo account login or not</p>
	 * @param appKey application unique key or app account
	 * @param allowDemoAcc is allow demo account login: 1 allow, 0 not allow
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return success or not
	 */
	public static boolean setAllowDemoAcc(String appKey, String allowDemoAcc, YouYunDbAdapter dbAdapter) {
		// Stores allowDemoAcc as given, with no mapping of empty input, unlike
		// setAllowSndaAccount.
		return setConfigValue("YOUYUN_ALLOW_DEMOACC_" + appKey, allowDemoAcc, dbAdapter);
	}
	
	/**
	 * <p>Method: getAllowDemoAcc</p>
     * <p>Description: get application is allow demo account login or not</p>
	 * @param appKey application unique key or app account
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return is allow demo account login: 1 allow, 0 not allow
	 */
	public static String getAllowDemoAcc(String appKey, YouYunDbAdapter dbAdapter) {
		// Returns the stored text unchanged, so an unset value reads as an empty string rather
		// than "0", unlike getAllowSndaAccount.
		return getConfigValue("YOUYUN_ALLOW_DEMOACC_" + appKey, "", dbAdapter);
	}
	
	
	/**
	 * <p>Method: setAllowSndaAccount</p>
     * <p>Description: set application is allow platform account login or not, empty is stored as "0"</p>
	 * @param appKey application unique key or app account
	 * @param allowSndaAccount is allow platform account login: 1 allow, 0 not allow
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return success or not
	 */
	public static boolean setAllowSndaAccount(String appKey, String allowSndaAccount, YouYunDbAdapter dbAdapter) {
		String strAllowSndaAccount = allowSndaAccount;
		// Empty input is stored as "0", so a value written through here is never empty.
		if (StringUtils.isEmpty(strAllowSndaAccount)) {
			strAllowSndaAccount = "0";
		}
		// The key prefix must match the one in getAllowSndaAccount for the value to be read back.
		return setConfigValue("YOUYUN_ALLOW_SNDA_ACCOUNT_" + appKey, strAllowSndaAccount, dbAdapter);
	}
	
	/**
	 * <p>Method: getAllowSndaAccount</p>
     * <p>Description: get application is allow platform account login or not</p>
	 * @param appKey application unique key or app account
	 * @param dbAdapter data base adapter used to store and read config values
	 * @return is allow platform account login: 1 allow, 0 not allow
	 */
	public static String getAllowSndaAccount(String appKey, YouYunDbAdapter dbAdapter) {
		// A never-set key has its empty default stored and cached by this first read, so later
		// calls see the empty string from the map.
		String allowSndaAccount = getConfigValue("YOUYUN_ALLOW_SNDA_ACCOUNT_" + appKey, "", dbAdapter);
		// An empty result, such as that never-set case, is reported as "0", so callers get "0" or
		// whatever non-empty text was stored.
		if (StringUtils.isNotEmpty(allowSndaAccount)) {
			return allowSndaAccount;
		} else {
			return "0";
		}
	}
}
