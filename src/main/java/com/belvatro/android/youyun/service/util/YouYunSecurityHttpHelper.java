/*
 * Sends GET and POST requests either over an encrypted channel, using a session key (dk) issued by
 * a gateway, or over plain HTTPS when no valid key is cached. The public get/post overloads all go
 * to requestWithList. A single static DkCache, shared by every caller, holds the key id, the key
 * and the time it was stored, and entries older than a configured lifetime are ignored. getDk
 * builds a random 16-character secret, RSA-encrypts it with a configured public key and posts it
 * to the gateway, then decrypts the returned dk with that secret before caching it. A failed
 * request triggers one getDk and one resend with retry disabled, so the recursion stops after one
 * level.
 */
package com.belvatro.android.youyun.service.util;

import android.util.Base64;
import android.util.Log;

import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.api.util.YouYunHpsHelper;
import com.belvatro.android.youyun.api.util.YouYunHttpHelper;
import com.belvatro.android.youyun.api.util.YouYunSecurityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全HTTP请求助手<br>
 * 
 */
public final class YouYunSecurityHttpHelper {
	/**
	 * TAG
	 */
	private static final String TAG = YouYunSecurityHttpHelper.class.getSimpleName();
	/**
	 * 缓存变量
	 */
	private static DkCache dkCache = new DkCache();

	/**
	 * Holds only static methods and is never instantiated.
	 */
	private YouYunSecurityHttpHelper() {
	}

	/**
	 * All four public entry points allow one retry. The map overloads first turn the map into a
	 * pair list, so both forms reach requestWithList the same way.
	 */
	public static String get(String originalUrl, Map<String, String> params, YouYunDbAdapter adapter, int gatewayId) {
		return requestWithMap("GET", originalUrl, params, adapter, true, gatewayId);
	}

	public static String get(String originalUrl, List<NameValuePair> params, YouYunDbAdapter adapter, int gatewayId) {
		return requestWithList("GET", originalUrl, params, adapter, true, gatewayId);
	}

	public static String post(String originalUrl, Map<String, String> params, YouYunDbAdapter adapter, int gatewayId) {
		return requestWithMap("POST", originalUrl, params, adapter, true, gatewayId);
	}

	public static String post(String originalUrl, List<NameValuePair> params, YouYunDbAdapter adapter, int gatewayId) {
		return requestWithList("POST", originalUrl, params, adapter, true, gatewayId);
	}

	/**
	 * Entries are copied in the map's iteration order, which for a HashMap is not fixed, so
	 * parameter order in the request or pack can differ between calls.
	 */
	private static String requestWithMap(String method, String originalUrl, Map<String, String> params, YouYunDbAdapter adapter,
			boolean enableRetry, int gatewayId) {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> paramPair : params.entrySet()) {
			paramList.add(new BasicNameValuePair(paramPair.getKey(), paramPair.getValue()));
		}
		return requestWithList(method, originalUrl, paramList, adapter, enableRetry, gatewayId);
	}

	/**
	 * Returns the decrypted response, the HTTPS response, or null when every path fails. Only the
	 * outer call has enableRetry true and every recursive call passes false, so one call makes at
	 * most one key refresh and one extra request.
	 */
	private static String requestWithList(String method, String originalUrl, List<NameValuePair> params, YouYunDbAdapter adapter,
			boolean enableRetry, int gatewayId) {
		String result = null;

		// The key lifetime is read from config on every call, so a changed value applies from the
		// next request.
		long dkValidTime = YouYunConfigHelper.getConfigValue(YouYunConfigHelper.CONFIG_KEY__SECURITY_HTTP_DK_VALID_TIME_MILLIS, YouYunConfigHelper.CONFIG_KEY__SECURITY_HTTP_DK_VALID_TIME_MILLIS_DEFAULT, adapter);
		// getValidEntry returns a snapshot copy, so dkguid and dk below stay a matching pair even
		// if another thread stores a new key meanwhile.
		DkCache cache = dkCache.getValidEntry(dkValidTime);
		if (cache != null) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			String dkguid = cache.getDkGuid();
			String dk = cache.getDk();
			// buildEncryptedPack returns null for an empty parameter list, and the map then
			// carries a null pack.
			String pack = buildEncryptedPack(dk, params);
			paramsMap.put("dkguid", dkguid);
			paramsMap.put("pack", pack);

			// Encrypted requests go to the original URL with "/__encrypt__" appended and carry
			// only the key id and the AES-encrypted parameter string.
			String processResult = YouYunHttpHelper.process(method, originalUrl + "/__encrypt__", paramsMap);
			YouYunHpsHelper.HpsResponse hpsResponse = YouYunHpsHelper.convertHpsResponse(processResult);

			Log.v(TAG, "process[_encrypt_]: dkGuid[" + dkguid + "] pack[" + pack + "] encryptResult[" + processResult
					+ "]");
			// A missing or non-success response is treated as a stale key: a fresh key is fetched
			// and the request is sent once more. If retry is off or getDk fails, control falls
			// through and null is returned.
			if (hpsResponse == null || hpsResponse.getReturn_code() != YouYunResultEnum.SUCCESS.getCode()) {
				if (enableRetry) {
					if (getDk(adapter, true, gatewayId)) {
						return requestWithList(method, originalUrl, params, adapter, false, gatewayId);
					}
				}
			} else {
				String data = hpsResponse.getData();
				if (data != null) {
					byte[] keyBytes = new byte[16];
					// The AES key is the first 16 bytes of dk's bytes, zero-padded when dk is
					// shorter. For example, a 10-character ASCII dk gives 10 key bytes plus 6 zero
					// bytes. buildEncryptedPack derives its key the same way, so requests and
					// responses use one key.
					System.arraycopy(dk.getBytes(), 0, keyBytes, 0, dk.length() < 16 ? dk.length() : 16);
					String dkBase64 = Base64.encodeToString(keyBytes, Base64.NO_WRAP);

					String decryptResult = YouYunSecurityHelper.decryptAesBase64(dkBase64, "0000000000000000", data);
					Log.v(TAG, "decrypt: dkGuid[" + dkguid + "] data[" + data + "] result[" + decryptResult + "]");

					return decryptResult;
				} else {
					// A success code with no data is handled like a failure: the key is refreshed
					// and the request is retried once.
					if (enableRetry) {
						if (getDk(adapter, true, gatewayId)) {
							return requestWithList(method, originalUrl, params, adapter, false, gatewayId);
						}
					}
				}
			}
		} else {
			String host = originalUrl.replaceFirst("http", "https");
			result = YouYunHttpHelper.process(method, host, params);
			Log.v(TAG, "process[https]: params[" + params + "] result[" + result + "]");

			// Only a null HTTPS result triggers a key fetch. Once that fetch succeeds, the retry
			// finds the new key in the cache and takes the encrypted path.
			if (result == null && enableRetry) {
				if (getDk(adapter, true, gatewayId)) {
					result = requestWithList(method, originalUrl, params, adapter, false, gatewayId);
				}
			}
		}

		return result;
	}

	/**
	 * Returns true only when a new key was decrypted and stored in dkCache. The endpoint is the
	 * gateway URL for gatewayId with "getdk" appended directly, with no separator added.
	 */
	public static boolean getDk(YouYunDbAdapter adapter, boolean enableRetry, int gatewayId) {
		String url = YouYunConfigHelper.getGatewayUrl(gatewayId, adapter) + "getdk";
		String logId = YouYunConfigHelper.getConfigValue("LOG_ID", YouYunConfigHelper.CONFIG_KEY__LOG_ID_DEFAULT, adapter);

		// The public key and its version come from config, with a built-in fallback. The server
		// can replace both through the non-success branch below.
		String rsaPub = YouYunConfigHelper
				.getConfigValue(
						"SECURITY_HTTP_RSA_PUB",
						"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCx5dO8eVZH9QUdrIChBSWpGy7B+qT0+U4xAHQ1xa9B/PQrz1DjhWxx1/6J9USZwBy78vkIS2z2Tj7UeUUi9pT4QLo4+WuiKhhDBZlSbIslOVzjBQw+gjJ0H569oDgS6kZ+Qm3K1h19jEkxRZ9AsUvJ+95N2Sm6J45sMAWt0uiZlwIDAQAB",
						adapter);
		String rsaVersion = YouYunConfigHelper.getConfigValue("SECURITY_HTTP_RSA_VERSION", "1.0.0", adapter);
		// The client secret is the first 16 hex characters of a random UUID with its dashes
		// removed, which always gives 16 ASCII bytes for an AES key.
		String dkPlainText = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 16);
		String dkPack = YouYunSecurityHelper.encryptRsaBase64(rsaPub, dkPlainText);
		Log.d(TAG, "rsaPub[" + rsaPub + "] rsaVersion[" + rsaVersion + "] aesKeyPack[" + dkPack + "]");

		Map<String, String> params = new HashMap<String, String>();
		params.put("logId", logId);
		params.put("aeskeypack", dkPack);
		params.put("version", rsaVersion);

		String postResult = YouYunHttpHelper.post(url, params);
		YouYunHpsHelper.HpsResponse hpsResponse = YouYunHpsHelper.convertHpsResponse(postResult);
		if (hpsResponse != null) {
			String data = hpsResponse.getData();

			if (data != null) {
				// On success, data is JSON holding dkguid and dkpack. dkpack is the server's key
				// encrypted with the client secret, so decrypting it with that secret yields dk.
				if (hpsResponse.getReturn_code() == YouYunResultEnum.SUCCESS.getCode()) {
					try {
						JSONObject json = new JSONObject(data);
						String dkguid = json.getString("dkguid");
						String dkpack = json.getString("dkpack");

						// Unlike the dk-derived key, the secret is used whole, with no padding or
						// truncation, because it is always 16 bytes.
						String dkPlainTextBase64 = Base64.encodeToString(dkPlainText.getBytes(), Base64.NO_WRAP);
						String dk = YouYunSecurityHelper.decryptAesBase64(dkPlainTextBase64, "0000000000000000", dkpack);

						// A null result means the key could not be recovered. The cache is left
						// unchanged and the method ends by returning false.
						if (dk != null) {
							Log.v(TAG, "GET_DK_SUCCESS: dkGuid[" + dkguid + "] dkPack[" + dkpack + "]");

							dkCache.set(dkguid, dk);
							return true;
						} else {
							Log.v(TAG, "GET_DK_FAILURE: dkGuid[" + dkguid + "] dk[" + dk + "] dkPack[" + dkpack + "]");
						}
					} catch (JSONException e) {
						Log.e(TAG, "json convert error: " + data);
					}
				} else {
					// Any non-success code that comes with data is read as a public-key rotation.
					// The new key and version are saved to config so later calls use them, then
					// getDk runs once more with retry disabled.
					try {
						JSONObject json = new JSONObject(data);
						String newRsaPub = json.getString("rsapub");
						String newRsaVersion = json.getString("rsaversion");

						YouYunConfigHelper.setConfigValue("SECURITY_HTTP_RSA_PUB", newRsaPub, adapter);
						YouYunConfigHelper.setConfigValue("SECURITY_HTTP_RSA_VERSION", newRsaVersion, adapter);
						Log.v(TAG, "GET_DK_NEED_UPDATE_RSA_PUB: rsaPub[" + newRsaPub + "] rsaVersion[" + newRsaVersion + "]");

						if (enableRetry) {
							Log.v(TAG, "retry getDk");

							if (getDk(adapter, false, gatewayId)) {
								return true;
							}
						}
					} catch (JSONException e) {
						Log.e(TAG, "json convert error: " + data);
					}
				}
			}
		}

		// Reached on a missing response, missing data, a JSON error, failed decryption or a failed
		// retry.
		return false;
	}

	/**
	 * Joins the pairs as name=value separated by "&", without URL encoding, then AES-encrypts the
	 * text with the key derived from dk. For example, [a=1, b=2] becomes "a=1&b=2" after the
	 * leading "&" is deleted. Returns null for an empty list.
	 */
	private static String buildEncryptedPack(String dk, List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair nvp : params) {
			sb.append("&").append(nvp.getName()).append("=").append(nvp.getValue());
		}

		String encryptedPack = null;
		if (sb.length() > 0) {
			sb.deleteCharAt(0);

			byte[] keyBytes = new byte[16];
			System.arraycopy(dk.getBytes(), 0, keyBytes, 0, dk.length() < 16 ? dk.length() : 16);
			String dkBase64 = Base64.encodeToString(keyBytes, Base64.NO_WRAP);

			encryptedPack = YouYunSecurityHelper.encryptAesBase64(dkBase64, "0000000000000000", sb.toString());
		}

		Log.d(TAG, "aesPack: aesPack[" + encryptedPack + "]");

		return encryptedPack;
	}

	/**
	 * Holds one key id, one key and the time they were stored. Writes go through synchronized set
	 * and reads through synchronized copy, so a reader always sees all three fields from a single
	 * set call.
	 */
	static class DkCache implements Cloneable {
		private String dkGuid = null;
		private String dk = null;
		private long timestamp;

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return this.copy();
		}

		public DkCache() {
			super();
		}

		public DkCache(String dkGuid, String dk, long timestamp) {
			this.dkGuid = dkGuid;
			this.dk = dk;
			this.timestamp = timestamp;
		}

		/**
		 * Returns a copy only when both strings are set and the entry is younger than
		 * validMilliseconds. For example, a key stored at t=1000 with a 5000 ms lifetime is valid
		 * through t=5999. A cache that was never set holds nulls, so it always yields null. copy
		 * never throws, so the catch exists only for its signature.
		 */
		public DkCache getValidEntry(long validMilliseconds) {
			try {
				DkCache cache = this.copy();
				if (cache.getDkGuid() != null && cache.getDk() != null && (System.currentTimeMillis() - cache.getTimestamp()) < validMilliseconds) {
					return cache;
				}
			} catch (CloneNotSupportedException e) {
				Log.e(TAG, e.toString());
			}

			return null;
		}

		/**
		 * The timestamp is taken here, so the lifetime counts from when the key was stored.
		 */
		public synchronized void set(String dkGuid, String dk) {
			this.dkGuid = dkGuid;
			this.dk = dk;
			this.timestamp = System.currentTimeMillis();
		}

		protected synchronized DkCache copy() throws CloneNotSupportedException {
			return new DkCache(this.dkGuid, this.dk, this.timestamp);
		}

		public String getDkGuid() {
			return this.dkGuid;
		}

		public String getDk() {
			return this.dk;
		}

		public long getTimestamp() {
			return this.timestamp;
		}
	}
}
