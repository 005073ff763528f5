/*
 * Login screen that reads the caller's launch extras into an OperationConfig, an account and a
 * country code, then starts one of three operations: account upgrade when needUpgrade is "1",
 * mobile login when no account was given, and password login otherwise. onStart copies the
 * configured log id into the config and runs the version check. onDestroy broadcasts the exit
 * action with the stored login result. The back key deletes the app's ticket before finishing, and
 * a configuration change asks the current operation to rebuild its view.
 */
package com.belvatro.android.youyun.service.activity.authen;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.activity.authen.operation.AccountUpgradeOperation;
import com.belvatro.android.youyun.service.activity.authen.operation.BaseOperation;
import com.belvatro.android.youyun.service.activity.authen.operation.MobileLoginOperation;
import com.belvatro.android.youyun.service.activity.authen.operation.OperationConfig;
import com.belvatro.android.youyun.service.activity.authen.operation.OperationContext;
import com.belvatro.android.youyun.service.activity.authen.operation.PasswordLoginOperation;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;
import com.belvatro.android.youyun.service.util.YouYunResourceHelper;

public class SndaLoginActivity extends BaseAuthenActivity {

	private static final String logTag = SndaLoginActivity.class.getSimpleName();

	private OperationConfig operationConfig;

	private String appPackageName;

	private String loginAccount = "";
	private String countryCode = "+86";
	/**
	 * parseIntentExtras overwrites this with the needUpgrade extra, which may be null; the check
	 * in onCreate tolerates that.
	 */
	private String upgradeFlag = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(logTag, "onCreate");
		super.onCreate(savedInstanceState);

		// Must run after super.onCreate, because it reads the debug setting through the adapter
		// that the base class opens there.
		parseIntentExtras();

		// For example, inputuserid "44-user1" gives country "44" and account "user1", so with
		// needUpgrade absent the password branch runs; a missing inputuserid leaves the account
		// empty and picks mobile login with the default region code.
		if(StringUtils.isNotEmpty(upgradeFlag) && upgradeFlag.equals("1")){
			BaseOperation.getOperationContextManager().pushOperationContext(new OperationContext(OperationContext.OP_MOBILE_LOGIN, "", "", false));
			new AccountUpgradeOperation(this);
		}else if(StringUtils.isEmpty(loginAccount)){
			// 进入"通行证登录"界面
			String defaultCountryCode = getResources().getString(YouYunResourceHelper.getId(mContext,
					"R.string.youyun_default_region_code"));
			new MobileLoginOperation(this, defaultCountryCode, "");
		}else{
			new PasswordLoginOperation(this, countryCode, loginAccount);
		}
	}

	@Override
	protected void onDestroy() {
		// The exit broadcast is sent before super.onDestroy unregisters the receivers; its result
		// extra is "" unless a login_success broadcast stored one.
		Log.v(logTag, "onDestroy");
		// 发送登录结果改变广播
		sendBroadcast("com.belvatro.android.youyun.api.exit_PhoneCheckCodeActivity", getLoginResult());
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		Log.v(logTag, "onStart");
		super.onStart();

		// super.onStart has just reopened the adapter if it was closed, so the LOG_ID lookup
		// always has one.
		String sDefaultLogId = YouYunConfigHelper.CONFIG_KEY__LOG_ID_DEFAULT;
		String logId = YouYunConfigHelper.getConfigValue("LOG_ID", sDefaultLogId, youYunDbAdapter);
		if(null != operationConfig){
			operationConfig.setLogId(logId);
		}
		// 检测游云版本
		checkVersion(this, appPackageName, youYunDbAdapter);
	}

	@Override
	protected void onStop() {
		Log.v(logTag, "onStop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		Log.v(logTag, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.v(logTag, "onResume");
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// "返回"按钮单击事件

			// 注销登录票据
			if (null != getYouYunDbAdapter() && null != operationConfig) {
				// Backing out deletes the login ticket for the calling app's package and then
				// finishes; the key event still goes on to super.
				getYouYunDbAdapter().deleteTicket(operationConfig.getAppPackageName(), false);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 解析启动参数
	 */
	private void parseIntentExtras() {
		// 获取使用者输入的信息
		Bundle extras = this.getIntent().getExtras();
		appPackageName = extras.getString("appPackageName");
		String sAppId = extras.getString("appId");
		String sChannelId = extras.getString("channelId");
		String sPromoterId = extras.getString("promoterId");
		int nDebug = YouYunConfigHelper.getDebug(appPackageName, youYunDbAdapter);
		String sNeedCloseBtn = extras.getString("needCloseBtn");
		String sAppKey = extras.getString("appKey");
		String sOrientation = extras.getString("orientation");
		String isTransparent = extras.getString("isBgTransparent");
		String isRemote = extras.getString("isRemote");
		String transparency = extras.getString("transparency");
		// Missing or empty transparency becomes "0"; any other non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		transparency = StringUtils.isEmpty(transparency) ? "0" : transparency;
		String locale = extras.getString("locale");

		operationConfig = new OperationConfig(appPackageName, sAppId, sAppKey, "", sChannelId, sPromoterId, nDebug, sNeedCloseBtn,
				sOrientation, isTransparent, isRemote, Integer.valueOf(transparency), locale);

		//extract account
		String inputuserid = extras.getString("inputuserid");
		if(StringUtils.isNotEmpty(inputuserid)){
			// Only the first '-' decides the case: "-user1" gives no country and account "user1";
			// "44-" keeps the whole string "44-" as the country with no account; "user1" has no
			// dash and is all account; "44-a-b" splits into country "44" and account "a".
			int delimiter = inputuserid.indexOf("-");
			if(delimiter == 0){
				countryCode = "";
				loginAccount = inputuserid.substring(1);
			}else if(delimiter == inputuserid.length()-1){
				countryCode = inputuserid;
				loginAccount = "";
			}else if(delimiter == -1){
				countryCode = "";
				loginAccount = inputuserid.substring(0);
			}else{
				countryCode = inputuserid.split("-")[0];
				loginAccount = inputuserid.split("-")[1];
			}
		}

		upgradeFlag = extras.getString("needUpgrade");

		// 横屏或竖屏设置
		if (StringUtils.isEmpty(sOrientation)) {
			// A null or empty orientation, or any value other than "0" (portrait) or "1"
			// (landscape), leaves rotation to the sensor.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else if (sOrientation.equals("0")) {
			Log.v(logTag, "ORIENTATION__VERTICAL");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (sOrientation.equals("1")) {
			Log.v(logTag, "ORIENTATION__HORIZONTAL");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			Log.v(logTag, "SCREEN_ORIENTATION_SENSOR");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	@Override
	public OperationConfig getOperationConfig() {
		return operationConfig;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap that reaches the activity itself rather than an input field closes the soft
		// keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				// 关闭软键盘
				hideInputMethod();
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(logTag, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// The operation rebuilds its layout for the new configuration, for example after a change
		// of orientation.
		if (mCurrentOperation != null) {
			mCurrentOperation.reloadContentView();
		}
	}
	
}
