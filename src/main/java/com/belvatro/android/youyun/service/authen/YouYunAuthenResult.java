/*
 * Holds the outcome of an authentication call. parseReturnParams unpacks a raw HPS response string
 * through YouYunHpsHelper into a return code, a message and a data string. It then reads only the
 * requested keys out of the data JSON into a string map, which getDataParam serves. Callers must
 * name every key they want in items, and any other field in the data is dropped.
 */
package com.belvatro.android.youyun.service.authen;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.api.util.YouYunHpsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 返回参数类
 */
public class YouYunAuthenResult {

	private int returnCode = 0;

	private String returnMessage = "";
	
	/**
	 * Only non-empty values are ever stored, so getDataParam returns null both for an absent field
	 * and for an empty one.
	 */
	Map dataParams = new HashMap();

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	public String getDataParam(String param) {
		return (String) dataParams.get(param);
	}

	public String putDataParam(String key, String value) {
		return (String) dataParams.put(key, value);
	}
	
	public void parseReturnParams(String result, String[] items) {
		// An empty result leaves code 0, the empty message and the map unchanged.
		if (StringUtils.isEmpty(result)) return;
		YouYunHpsHelper.HpsResponse response = YouYunHpsHelper.convertHpsResponse(result);
		returnCode = response.getReturn_code();
		returnMessage = response.getReturn_message();
		String data = response.getData();
		parseData(data, items);
	}
	
	private void parseData(String str, String params[]) {
		JSONTokener jsonParser = new JSONTokener(str);
		try {
			JSONObject jsonData = (JSONObject) jsonParser.nextValue();
			for (String item : params) {
				parseParam(jsonData, item);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	private void parseParam(JSONObject jsonData, String param) {
		String strParam = jsonData.optString(param);
		if (StringUtils.isNotEmpty(strParam)) {
			putDataParam(param, strParam);
		}
	}

}
