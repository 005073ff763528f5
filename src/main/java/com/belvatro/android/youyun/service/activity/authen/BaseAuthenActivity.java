/*
 * Base login screen that owns the plumbing its subclasses and operations share. It keeps a
 * database adapter open between onStart and onStop, drives a loading dialog through mHandler,
 * finishes itself when a login broadcast arrives, and forwards SMS bodies from a content observer
 * to mCurrentOperation. onCreate registers the receiver and observer, and onDestroy dismisses the
 * dialog and unregisters both. LoginResultReceiver stores the login result in mLoginResult, and
 * sendBroadcast sends it back out when a subclass exits.
 */
package com.belvatro.android.youyun.service.activity.authen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.api.util.YouYunPackageHelper;
import com.belvatro.android.youyun.api.util.YouYunSmsHelper;
import com.belvatro.android.youyun.api.util.YouYunSmsObserver;
import com.belvatro.android.youyun.service.activity.authen.operation.BaseOperation;
import com.belvatro.android.youyun.service.activity.authen.operation.OperationConfig;
import com.belvatro.android.youyun.service.authen.AuthenAction;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;
import com.belvatro.android.youyun.service.util.YouYunResourceHelper;

public class BaseAuthenActivity extends Activity {

	static final String logTag = BaseAuthenActivity.class.getSimpleName();

	/**
	 * These are the message codes for mHandler; ProgressHandler switches on the literal values 0
	 * and 1, so the two must stay in step.
	 */
	protected final int SHOW = 0;
	protected final int CANCEL = 1;

	/** 上下文对象 */
	protected Context mContext;

	/** 进度对话框 */
	protected ProgressDialog mPd;

	/** 登录返回结果 */
	protected String mLoginResult = "";

	/**
	 * Stays null until registerSmsObserver succeeds and is set back to null by
	 * unregisterSmsObserver, so a second unregister does nothing.
	 */
	protected ContentObserver mYouYunSmsObserver;

	/** Handler：消息提示 */
	protected Handler mHandler = new ProgressHandler(this);

	/** 异步接收登录授权结果的广播接收器 */
	private BroadcastReceiver loginReceiver = new LoginResultReceiver(this);

	private Handler smsHandler = new SmsHandler(this);

	protected YouYunDbAdapter youYunDbAdapter;

	/**
	 * The active step of the login flow; it must be set before any SMS arrives, because SmsHandler
	 * calls it without a null check.
	 */
	protected BaseOperation mCurrentOperation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first screen is built in onCreate and reads config through the adapter
		openDbAdapter();
		// 获取上下文对象
		mContext = this.getApplicationContext();
		// 注册广播接收器
		registerLoginReceiver();
		registerSmsObserver();
	}

	@Override
	protected void onDestroy() {
		// The dialog is only created on the first SHOW message, so it may still be null here.
		if (mPd != null) {
			mPd.dismiss();
		}
		unregisterSmsObserver();
		// 取消注册广播接收器
		unregisterLoginReceiver();
		super.onDestroy();
	}

	/**
	 * 发送广播
	 * @param sAction
	 * @param sResult
	 */
	public void sendBroadcast(String sAction, String sResult) {
		Intent intent = new Intent();
		intent.setAction(sAction);
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(getPackageName());
		// Only the login-success action and the two exit actions carry the result extra; for
		// example, reset_status goes out with no extra, while exit_PhoneCheckCodeActivity carries
		// whatever getLoginResult holds, possibly "".
		if (isLoginSuccessAction(sAction) || isExitAction(sAction)) {
			// 添加登录授权结果
			intent.putExtra("result", sResult);
		}
		sendBroadcast(intent);
	}

	/**
	 * 获取登录授权结果
	 * @return 返回登录授权结果。如果没有授权结果，返回空字符串
	 */
	public String getLoginResult() {
		return mLoginResult;
	}

	/**
	 * 设置登录授权结果
	 * @param result
	 *            登录授权结果
	 */
	public void setLoginResult(String result) {
		// Null and empty both become "", so getLoginResult never returns null.
		if (StringUtils.isEmpty(result)) {
			mLoginResult = "";
		} else {
			mLoginResult = result;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStop closes and clears the adapter, so this reopens it when the screen comes back; on
		// the first start the null check skips a second open.
		openDbAdapter();
	}

	private void openDbAdapter() {
		if (youYunDbAdapter == null) {
			youYunDbAdapter = new YouYunDbAdapter(this);
			youYunDbAdapter.open(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (youYunDbAdapter != null) {
			youYunDbAdapter.close();
			youYunDbAdapter = null;
		}
	}

	/**
	 * 进入Activity
	 * @param context
	 *            上下文
	 * @param cls
	 *            要启动的Activity类
	 * @param action
	 *            动作
	 * @param requestCode 请求码
	 */
	public void jumpToActivity(Context context, Class cls, AuthenAction action, int requestCode) {
		// The action travels as a Serializable extra under the key "action", and the answer comes
		// back to onActivityResult with requestCode.
		Bundle bundle = new Bundle();
		bundle.putSerializable("action", action);

		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);

		startActivityForResult(intent, requestCode);
	}

	/**
	 * 注册广播接收器
	 */
	private void registerLoginReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belvatro.android.youyun.api.login_success");
		filter.addAction("com.belvatro.android.youyun.api.reset_status");
		// Newer platforms register the receiver as not exported, so it only sees broadcasts from
		// this app; older ones use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(loginReceiver, filter);
		}
	}

	/**
	 * 取消注册广播接收器
	 */
	private void unregisterLoginReceiver() {
		// Called once from onDestroy to match the single registration in onCreate; unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		unregisterReceiver(loginReceiver);
	}

	/**
	 * 测试是否是登录授权成功Action
	 * @param sAction
	 *            动作
	 * @return 如果是登录授权成功Action，返回true，否则返回false
	 */
	private boolean isLoginSuccessAction(String sAction) {
		if (StringUtils.isEmpty(sAction)) {
			return false;
		} else {
			return sAction.equals("com.belvatro.android.youyun.api.login_success");
		}
	}

	/**
	 * 测试是否是退出Action
	 * @param sAction
	 *            动作
	 * @return 如果是退出Action，返回true，否则返回false
	 */
	private boolean isExitAction(String sAction) {
		if (StringUtils.isEmpty(sAction)) {
			return false;
		} else {
			return sAction.equals("com.belvatro.android.youyun.api.exit_PhoneCheckCodeActivity") || sAction.equals("com.belvatro.android.youyun.api.exit_PasswdLoginActivity");
		}
	}

	/**
	 * The base class returns null and subclasses override this, so callers must handle null.
	 */
	public OperationConfig getOperationConfig() {
		return null;
	}

	/**
	 * 获取上下文对象
	 * @return 上下文对象
	 */
	public Context getAppContext() {
		if (mContext == null) {
			mContext = getApplicationContext();
		}
		return mContext;
	}

	public YouYunDbAdapter getYouYunDbAdapter() {
		return youYunDbAdapter;
	}

	public void sendShowMessage() {
		mHandler.sendEmptyMessage(SHOW);
	}

	public void sendCancelMessage() {
		mHandler.sendEmptyMessage(CANCEL);
	}

	protected void showErrorMessage(String msg) {
		if (msg == null) {
			msg = this.getResources().getString(YouYunResourceHelper.getId(mContext, "R.string.youyun_unkown_error"));
		}
		Toast.makeText(BaseAuthenActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard can only be hidden through the focused view's window token, so with no
		// focused view this does nothing.
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 打开url
	 * @param url
	 */
	public void openUrl(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		startActivity(intent);
	}

	protected void checkVersion(final Activity activity, String sPackageName, YouYunDbAdapter youYunDbAdapter) {
		// Version checks run only when the package is configured as remote, and the results of
		// detection and the update check are only written to the log.
		boolean bRemote = YouYunConfigHelper.getRemote(sPackageName, youYunDbAdapter);
		if (bRemote) {
			// 如果不为本地调试，需要检测是否需要更新
			int nDebug = YouYunConfigHelper.getDebug(sPackageName, youYunDbAdapter);
			YouYunPackageHelper packageHelper = new YouYunPackageHelper(activity);
			boolean bDetectYouYunPackage = packageHelper.detectYouYunPackage(null, false, nDebug);
			Log.d(logTag, "detectYouYunPackage: " + bDetectYouYunPackage);
			if (!bDetectYouYunPackage || YouYunPackageHelper.needYouYunUpdate(activity, nDebug)) {
				Log.d(logTag, "needYouYunUpdate");
			}
		}
	}
	
	public void setOperation(BaseOperation op){
		mCurrentOperation = op;
	}

	public void onOperationChanged(){
		Log.v(logTag, "openSmsObserver");
		unregisterSmsObserver();
		registerSmsObserver();
	}
	
	private void registerSmsObserver() {
		Log.v(logTag, "openSmsObserver");
		// Without READ_SMS this logs the denial hint and returns without an observer, so SMS
		// bodies never reach the operation.
		if (!YouYunPackageHelper.checkPermission(getApplicationContext(), "android.permission.READ_SMS")) {
			String error = this.getResources().getString(
					YouYunResourceHelper.getId(mContext, "R.string.youyun_hint_access_sm_permission_denied"));
			Log.v(logTag, error);
			return;
		}
		// 注册短信监听
		// 内容解析对象
		final ContentResolver contentResolver = getContentResolver();
		mYouYunSmsObserver = new YouYunSmsObserver(smsHandler, contentResolver);
		// notifyForDescendants is true, so a change under any child of the SMS URI triggers the
		// observer.
		contentResolver.registerContentObserver(YouYunSmsHelper.SMS_URI_ALL, true, mYouYunSmsObserver);
	}
	
	private void unregisterSmsObserver() {
		Log.v(logTag, "closeSmsObserver");
		// This permission check mirrors the one in registerSmsObserver; clearing the field lets
		// both onDestroy and onOperationChanged call this without unregistering twice.
		if (YouYunPackageHelper.checkPermission(getApplicationContext(), "android.permission.READ_SMS")
				&& mYouYunSmsObserver != null) {
			getContentResolver().unregisterContentObserver(mYouYunSmsObserver);
			mYouYunSmsObserver = null;
		}
	}
}
