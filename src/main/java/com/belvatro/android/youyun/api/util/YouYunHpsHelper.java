/*
 * Computes MD5 request signatures and parses HPS JSON replies without any SDK. sign() copies the
 * parameters into key order with toSortedMap. It joins them as key=value pairs with no separator,
 * appends the secret, and hashes the string with md5() into 32 lowercase hex digits.
 * convertHpsResponse() rewrites the reply with HPS_JSON_RESULT_PATTERN into three pieces and
 * copies them into an HpsResponse.
 */
package com.belvatro.android.youyun.api.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 功能: HPS相关工具, 此类独立出来不依赖任何SDK
 * 
 */
public final class YouYunHpsHelper {

	/**
	 * 构造函数
	 */
	private YouYunHpsHelper() {
		// Do nothing
	}

	/**
	 * 本类常量
	 */
	public static final String HPS_JSON_RESULT_PATTERN = "\\{\\s*\"return_code\":(.*),\\s*\"return_message\":\\s*\"(.*)\",\\s*\"data\":(.*)\\}";

	/**
	 * 功能: 签名算法，用于在调用API时计算签名
	 * 
	 * @param appSecret
	 *            参与签名的密钥
	 * @param parames
	 *            请求参数
	 * @return 返回签名
	 */
	public static String sign(String appSecret, Map parames) {
		// Sorting makes the signature independent of the caller's map iteration order.
		TreeMap paramValue = toSortedMap(parames);
		StringBuilder sb = new StringBuilder();

		// TreeMap内部是经过排序的
		Iterator<Map.Entry> it = paramValue.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = it.next();
			// No separator is added, so {b=2, a=1} with secret "s" is hashed as "a=1b=2s".
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}

		// 增加SK参与MD5运算,MD5的结果就是签名[sign]值
		sb.append(appSecret);
		return md5(sb.toString());
	}

	/**
	 * 功能: 转换成可以排序的对象
	 * 
	 * @param parames
	 *            原始参数
	 * @return 排序后的参数, 参数为空时返回null
	 */
	@SuppressWarnings("unchecked")
	private static TreeMap toSortedMap(Map parames) {
		// Returns an empty TreeMap rather than null, so sign() then hashes only the secret.
		if (parames == null || parames.size() == 0) {
			return new TreeMap();
		}

		// A TreeMap is used as it is, keeping its own comparator.
		if (parames instanceof TreeMap) {
			return (TreeMap) parames;
		}

		// Natural ordering needs keys that compare with each other (for example all Strings);
		// mixed key types make putAll throw ClassCastException.
		TreeMap result = new TreeMap();
		result.putAll(parames);
		return result;
	}

	/**
	 * 功能: 解析HPS返回的JSON响应，其中包含三个一级的字段：
	 *         return_code、return_message和data。
	 * 
	 * @param values
	 *            HPS返回的应答信息
	 * @return HPS应答的抽象对象
	 */
	public static HpsResponse convertHpsResponse(String values) {
		if (values == null) {
			return null;
		}

		HpsResponse response = new HpsResponse();

		// {"return_code":0, "return_message":"ok", "data":{}} becomes "0|,|ok|,|{}", which splits
		// into the three fields. Input the pattern does not match is left unchanged and usually
		// splits into one piece.
		final String replacement = "$1|,|$2|,|$3";
		String[] arr = values.replaceAll(HPS_JSON_RESULT_PATTERN, replacement).split("\\|,\\|");
		// A message or data value that itself contains "|,|" changes the count, so null is
		// returned.
		if (arr.length != 3) {
			return null;
		}

		// A code that is not a bare integer, such as a quoted "0", throws NumberFormatException
		// out of this method.
		response.setReturn_code(Integer.valueOf(arr[0].trim()).intValue());
		response.setReturn_message(arr[1].trim());
		response.setData(arr[2].trim());

		return response;
	}

	/**
	 * 功能: 计算MD5摘要
	 * 
	 * @param value
	 *            待计算的字符串
	 * @return 十六进制的MD5值
	 */
	private static final String md5(String value) {
		// Null input gives null.
		if (value == null || value == null) {
			return null;
		}

		String result = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(value.getBytes("UTF-8"));
			final int size = bytes.length;
			StringBuilder sb = new StringBuilder(size * 2);
			for (int i = 0; i < size; i++) {
				// Masking with 0xFF turns a negative byte into 0–255 before hex conversion.
				String hex = Integer.toHexString(bytes[i] & 0xFF);
				if (hex.length() < 2) {
					// Pads single digits, so byte 0x0a appears as "0a" and the result always has
					// two characters per byte.
					sb.append(0);
				}
				sb.append(hex);
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Null if MD5 or UTF-8 is unavailable.
		return result;
	}

	/**
	 * 功能: HPS服务响应的抽象对象
	 * 
	 */
	public static class HpsResponse implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * The accessors use the JSON names return_code and return_message, while the fields are
		 * camelCase.
		 */
		public int getReturn_code() {
			return returnCode;
		}

		public void setReturn_code(int returnCode) {
			this.returnCode = returnCode;
		}

		public String getReturn_message() {
			return returnMessage;
		}

		public void setReturn_message(String returnMessage) {
			this.returnMessage = returnMessage;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		private int returnCode;

		private String returnMessage;

		private String data;
	}

}
