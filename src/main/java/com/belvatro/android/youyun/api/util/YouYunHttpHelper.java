/*
 * Sends GET and POST requests through one lazily created shared client and returns the response
 * body text. The body is returned only for status 200; any other status or exception gives null.
 * Each request method has a Map overload, which converts through parseMap to a NameValuePair list,
 * and process() picks GET or POST by name. GET encodes the list into a query string with
 * getQueryString and encode. POST sends it as a UTF-8 form body. The other helpers convert between
 * query strings, NameValuePair lists and Maps, with encode and decode turning null or a failed
 * conversion into an empty string.
 */
package com.belvatro.android.youyun.api.util;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 功能: 封装了通过HttpGet/HttpPost请求数据的方法
 * 
 */
public final class YouYunHttpHelper {
	private YouYunHttpHelper() {
		// Do nothing
	}

	private static final String TAG = YouYunHttpHelper.class.getSimpleName();

	/**
	 * Shared by every request once getClient() creates it; nothing here closes it.
	 */
	private static HttpClient client;

	/**
	 * 初始化SSL设定
	 */
	private static SSLSocketFactory createSslSocketFactory() {
		// 使用系统默认的SSLSocketFactory，由系统证书库校验服务器证书并进行主机名验证
		return SSLSocketFactory.getSocketFactory();
	}

	/**
	 * Synchronized so that concurrent first calls create exactly one client.
	 */
	private static synchronized HttpClient getClient() {
		if (client == null) {
			// 根据UA字符串创建新的AndroidHttpClient实例
			client = AndroidHttpClient.newInstance("HttpComponents/1.1");
			// The settings below change the shared instance, so they apply to every later request.
			HttpParams params = client.getParams();

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// 启用Expect: 100-continue握手
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams.setUserAgent(params, "HttpComponents/1.1");

			// 设置在连接管理器中，当连接被租凭的时候等待连接的最长时间，以毫秒为单位
			ConnManagerParams.setTimeout(params, 1000);

			// 设置连接超时时间
			HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);

			// 设置socket超时时间
			HttpConnectionParams.setSoTimeout(params, 30 * 1000);

			// 设置HTTP和HTTPS的Socket工厂
			SchemeRegistry schemeRegistry = client.getConnectionManager().getSchemeRegistry();
			// Registers plain sockets on port 80 and the platform default SSL factory on port 443,
			// replacing any existing entries for these schemes.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", createSslSocketFactory(), 443));
		}

		return client;
	}

	/**
	 * 功能: 用HttpGet方法提交请求，并返回字符串类型的响应数据
	 * 
	 * @param url
	 *            网络资源地址
	 * @param params
	 *            请求参数
	 * @return 返回响应数据
	 */
	public static String get(String url, Map params) {
		// Map keys and values are cast to String in parseMap, so any other type throws
		// ClassCastException, which the caller sees.
		return get(url, parseMap(params));
	}

	/**
	 * 功能: 用HttpGet方法提交请求，并返回字符串类型的响应数据
	 * 
	 * @param url
	 *            网络资源地址
	 * @param params
	 *            请求参数
	 * @return 返回响应数据
	 */
	public static String get(String url, List params) {
		long beginTime = System.currentTimeMillis();
		String result = null;

		try {
			String queryString = getQueryString(params, "UTF-8");
			// "?" is always appended, so an empty parameter list sends a URL ending in "?".
			HttpGet request = new HttpGet(url + "?" + queryString);

			HttpResponse response = getClient().execute(request);
			final int statusCode = response.getStatusLine().getStatusCode();
			// Only 200 yields a body. Other successes such as 201 or 204 also return null, after
			// the entity is consumed to release the connection.
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {
					result = null;
				} else {
					result = EntityUtils.toString(entity, "UTF-8");
				}
			} else {
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}

		long periodTime = System.currentTimeMillis() - beginTime;
		// The full response body and parameters are logged at debug level.
		Log.d(TAG, "get: url[" + url + "] params[" + params + "] response["
				+ result + "] [" + periodTime + "ms]");

		return result;
	}

	/**
	 * 功能: 用HttpPost方法提交请求，并返回字符串类型的响应数据
	 * 
	 * @param url
	 *            网络资源地址
	 * @param params
	 *            请求参数
	 * @return 返回响应数据
	 */
	public static String post(String url, Map params) {
		return post(url, parseMap(params));
	}

	/**
	 * 功能: 用HttpPost方法提交请求，并返回字符串类型的响应数据
	 * 
	 * @param url
	 *            网络资源地址
	 * @param params
	 *            请求参数
	 * @return 返回响应数据
	 */
	public static String post(String url, List params) {
		long beginTime = System.currentTimeMillis();

		String result = null;
		try {
			// Encodes the pairs as an application/x-www-form-urlencoded body in UTF-8; elements
			// that are not NameValuePair fail here and return null.
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			HttpPost request = new HttpPost(url);
			request.setEntity(httpEntity);

			HttpClient client = getClient();
			HttpResponse response = client.execute(request);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {
					result = null;
				} else {
					result = EntityUtils.toString(entity, "UTF-8");
				}
			} else {
				// Consumed for the same reason as in get: the connection goes back to the shared
				// client's pool.
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}

		long periodTime = System.currentTimeMillis() - beginTime;
		Log.d(TAG, "post: url[" + url + "] params[" + params + "] response["
				+ result + "] [" + periodTime + "ms]");

		return result;
	}

	/**
	 * 功能: 封装HttpGet和HttpPost
	 * 
	 * @param method
	 *            请求方法
	 * @param url
	 *            网络资源地址
	 * @param params
	 *            请求参数
	 * @return 返回响应数据
	 */
	public static String process(String method, String url, Map params) {
		return process(method, url, parseMap(params));
	}

	/**
	 * 功能: 封装HttpGet和HttpPost
	 * 
	 * @param method
	 *            请求方法
	 * @param url
	 *            网络资源地址
	 * @param params
	 *            请求参数
	 * @return 返回响应数据
	 */
	public static String process(String method, String url, List params) {
		// Matching ignores case. Any other method, such as PUT, returns null without a request.
		if ("GET".equalsIgnoreCase(method)) {
			return get(url, params);
		} else if ("POST".equalsIgnoreCase(method)) {
			return post(url, params);
		} else {
			return null;
		}
	}

	/**
	 * 功能: 将参数列表编码为查询字符串
	 * 
	 * @param params
	 *            请求参数
	 * @param charset
	 *            编码
	 * @return 查询字符串
	 */
	public static String getQueryString(List params, String charset) {
		StringBuilder sb = new StringBuilder();

		if (params != null) {
			Iterator it = params.iterator();
			while (it.hasNext()) {
				NameValuePair pair = (NameValuePair) it.next();
				// Each pair gets a leading "&", and the first one is removed below: [(a,1),(b,"x
				// y")] gives "&a=1&b=x+y", then "a=1&b=x+y". A null value encodes as "", giving
				// "b=".
				sb.append("&")
					.append(encode(pair.getName(), charset))
					.append("=")
					.append(encode(pair.getValue(), charset));
			}

			if (sb.length() > 0) {
				sb.deleteCharAt(0);
			}
		}

		return sb.toString();
	}

	/**
	 * 功能: 将查询字符串解析为参数列表
	 * 
	 * @param query
	 *            查询字符串
	 * @param charset
	 *            编码
	 * @return 参数列表
	 */
	public static List getNameValuePair(String query, String charset) {
		List params = new ArrayList();

		if (query != null) {
			String[] pieces = query.split("&");
			for (String piece : pieces) {
				String[] nameValue = piece.split("=");
				// Pieces without exactly one "=" are dropped. "a=" splits to ["a"] because split
				// removes trailing empty strings, and "a=b=c" splits to three parts.
				if (nameValue.length == 2) {
					params.add(new BasicNameValuePair(decode(nameValue[0], charset), decode(
							nameValue[1], charset)));
				}
			}
		}

		return params;
	}

	/**
	 * 功能: 将Map转换成List<NameValuePair>
	 * 
	 * @param map
	 *            参数Map
	 * @return 参数列表
	 */
	public static List parseMap(Map map) {
		List params = new ArrayList();
		if (map != null) {
			Set entries = map.entrySet();
			Iterator it = entries.iterator();
			while (it.hasNext()) {
				Map.Entry keyValue = (Map.Entry) it.next();
				// Keys and values must be Strings, or the casts throw ClassCastException.
				params.add(new BasicNameValuePair((String) keyValue.getKey(),
						(String) keyValue.getValue()));
			}
		}

		return params;
	}

	/**
	 * 功能: 将List<NameValuePair>转换成Map
	 * 
	 * @param params
	 *            参数列表
	 * @return 参数Map
	 */
	public static Map parseNameValuePair(List params) {
		// In a HashMap a repeated name keeps only its last value, and list order is lost.
		Map result = new HashMap();

		if (params != null) {
			Iterator it = params.iterator();
			while (it.hasNext()) {
				NameValuePair pair = (NameValuePair) it.next();
				// Null entries are skipped rather than stored.
				if (pair != null) {
					result.put(pair.getName(), pair.getValue());
				}
			}
		}

		return result;
	}

	/**
	 * 功能: 对一段字符串进行URL编码，避免出现乱码
	 * 
	 * @return 编码后的字符串, 失败时返回空字符串
	 */
	public static String encode(String str, String enc) {
		if (str != null) {
			// A null charset means UTF-8; an unsupported charset name gives "" instead of
			// throwing.
			String charset = enc == null ? "UTF-8" : enc;

			try {
				str = URLEncoder.encode(str, charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				str = "";
			}
		} else {
			str = "";
		}

		return str;
	}

	/**
	 * 功能: 对一段字符串进行URL解码，避免出现乱码
	 * 
	 * @return 解码后的字符串, 失败时返回空字符串
	 */
	public static String decode(String str, String enc) {
		if (str != null) {
			String charset = enc == null ? "UTF-8" : enc;
			try {
				// A malformed escape such as "%zz" throws IllegalArgumentException, which this
				// method does not catch.
				str = URLDecoder.decode(str, charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				str = "";
			}
		} else {
			str = "";
		}

		return str;
	}
}
