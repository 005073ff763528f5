/*
 * Carries session values from an authentication result and turns them into an encrypted ticket
 * string. The result-based constructor copies the named data params, and both constructors log the
 * field names. toString builds an ampersand-joined query string, encrypts it with a key taken from
 * ak through YouYunSecurityHelper, and prefixes akGuid. Setters change fields after construction,
 * and the next toString call uses the new values.
 */
package com.belvatro.android.youyun.service.authen;

import android.util.Base64;
import android.util.Log;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.api.util.YouYunSecurityHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数类
 */
public class YouYunTicket {

	private static final String TAG = YouYunTicket.class.getSimpleName();

	private String appPackageName = "";
	private String userId = "";
	private String akGuid = "";
	private String autoTicket = "";
	private int sequence = 0;
	private int appId = 0;
	private String ak = "";
	private String domain = "";
	private String sdkVersion = "";
	private String device = "";
	private String logId = "";
	private String sndaId = "";

	/**
	 * 构造函数  
	 */
	public YouYunTicket() {
	}
	
	/**
	 * 构造函数  
	 */
	public YouYunTicket(String appPackageName, String version,
			YouYunAuthenResult authenResult) {

		this.appPackageName = appPackageName;
		// userId takes inputuserid when that is non-empty, else customerAcc, and otherwise keeps
		// its empty default.
		if (StringUtils.isNotEmpty(authenResult.getDataParam("inputuserid"))) {
			this.userId = authenResult.getDataParam("inputuserid");
		} else if (StringUtils.isNotEmpty(authenResult.getDataParam("customerAcc"))) {
			this.userId = authenResult.getDataParam("customerAcc");
		}
		this.akGuid = authenResult.getDataParam("akGuid");
		this.autoTicket = authenResult.getDataParam("autoTicket");
		// A ticket built from a result always starts at sequence 1 with device "1", whatever the
		// result holds.
		this.sequence = 1;
		// appId must be present and numeric in the result, otherwise Integer.parseInt throws
		// NumberFormatException out of the constructor.
		this.appId = Integer.parseInt(authenResult.getDataParam("appId"));
		this.ak = authenResult.getDataParam("ak");
		this.domain = authenResult.getDataParam("domain");
		this.sdkVersion = version;
		this.device = "1";
		this.logId = authenResult.getDataParam("logId");
		this.sndaId = authenResult.getDataParam("sndaId");
		logTicketData();
	}

	public YouYunTicket(String appPackageName, String userId, String akGuid, String autoTicket, int sequence,
			int appId, int appVersionCode,
			String ak, String domain, String sdkVersion, String device, String logId, String sndaId) {
		this.appPackageName = appPackageName;
		this.userId = userId;
		this.akGuid = akGuid;
		this.autoTicket = autoTicket;
		this.sequence = sequence;
		this.appId = appId;
		this.ak = ak;
		this.domain = domain;
		this.sdkVersion = sdkVersion;
		this.device = device;
		this.logId = logId;
		this.sndaId = sndaId;
		logTicketData();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Empty optional fields are left out, while device, seq and appId are always written, and
		// every pair, including the last, ends with '&'. Example: autoTicket t, logId L, version
		// 2, device 1, seq 1, appId 7 and the rest empty give
		// autoTicket=t&logId=L&version=2&device=1&seq=1&appId=7&.
		String data = new String();
		if (!StringUtils.isEmpty(autoTicket)) {
			data += "autoTicket=" + autoTicket + "&";
		}
		if (!StringUtils.isEmpty(domain)) {
			data += "domain=" + domain + "&";
		}
		if (!StringUtils.isEmpty(logId)) {
			data += "logId=" + logId + "&";
		}
		if (!StringUtils.isEmpty(sdkVersion)) {
			data += "version=" + sdkVersion + "&";
		}
		if (!StringUtils.isEmpty(sndaId)) {
			data += "sndaId=" + sndaId + "&";
		}
		data += "device=" + device + "&";
		data += "seq=" + sequence + "&";
		data += "appId=" + appId + "&";

		// Every call logs, but only whether a key exists and the plaintext length, not the
		// plaintext itself.
		Log.v(TAG, "encrypt key present: " + !StringUtils.isEmpty(ak)); 
		Log.v(TAG, "data to be encrypted: " + data.length() + " chars");
		Log.v(TAG, "ak guid: " + akGuid); 
		
		// AES 密钥: ak 字节放入 16 字节数组，不足部分补零
		byte[] keyAesBytes = new byte[16];
		// ak's bytes fill the array from index 0; with an empty ak the array is left as allocated.
		if (!StringUtils.isEmpty(ak)) {
			System.arraycopy(ak.getBytes(), 0, keyAesBytes, 0, ak.length());
		}
		// The helper receives the key in Base64 form, not as raw bytes.
		String keyAesBase64 = Base64.encodeToString(keyAesBytes, Base64.NO_WRAP);
		
		String encryptData = YouYunSecurityHelper.encryptAesBase64(keyAesBase64, "0000000000000000", data);
		// The returned form is akGuid, an underscore, then the encrypted text, e.g. g1_ followed
		// by the cipher output.
		data = akGuid + "_" + encryptData;
		
		Log.v(TAG, "encrypted data: " + data); 
		
		return data;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAkGuid() {
		return akGuid;
	}

	public void setAkGuid(String akGuid) {
		this.akGuid = akGuid;
	}

	public String getAutoTicket() {
		return autoTicket;
	}

	public void setAutoTicket(String autoTicket) {
		this.autoTicket = autoTicket;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAk() {
		return ak;
	}

	public void setAk(String ak) {
		this.ak = ak;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String version) {
		this.sdkVersion = version;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getLogid() {
		return logId;
	}

	public void setLogid(String logId) {
		this.logId = logId;
	}

	public String getSndaId() {
		return sndaId;
	}

	public void setSndaId(String sndaId) {
		this.sndaId = sndaId;
	}

	/**
	 * Logs only the key names of the JSON, never its values, so this method prints no field
	 * contents; ak and sndaId are not added at all.
	 */
	private void logTicketData() {
		JSONObject json = new JSONObject();
		try {
			json.put("appPackageName", appPackageName);
			json.put("inputuserid", userId);
			json.put("akGuid", akGuid);
			json.put("autoTicket", autoTicket);
			json.put("seq", sequence);
			json.put("appId", appId);
			json.put("domain", domain);
			json.put("sdkVersion", sdkVersion);
			json.put("device", device);
			json.put("logId", logId);
		} catch (JSONException ex) {
			Log.e(TAG, "json authen error", ex);
		}
		Log.v(TAG, "Ticket data:");
		Log.v(TAG, String.valueOf(json.names()));
	}

}
