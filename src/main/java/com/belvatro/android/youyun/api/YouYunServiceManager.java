/*
 * Static entry point through which a game reaches the SDK service: initialization, login, ticket
 * fetch, quit, logout, area login, payment and balance query. Each public operation follows the
 * same steps. It checks the network and the initialized flag, binds the service if it is not bound
 * yet, and builds a JSON string from the stored app credentials, manifest ids and display options,
 * with any per-call overrides applied. It then rejects repeats inside a 15-minute window and
 * starts a task on a new thread. Results come back through the notify methods, which post to the
 * activity's UI thread. initialize must come first, because every other operation checks the flag
 * it sets, and close resets the shared static state.
 */
package com.belvatro.android.youyun.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.belvatro.android.youyun.api.callback.AccountQueryHandler;
import com.belvatro.android.youyun.api.callback.GetTicketHandler;
import com.belvatro.android.youyun.api.callback.InitializeHandler;
import com.belvatro.android.youyun.api.callback.LoginAreaHandler;
import com.belvatro.android.youyun.api.callback.LoginHandler;
import com.belvatro.android.youyun.api.callback.LogoutHandler;
import com.belvatro.android.youyun.api.callback.PayHandler;
import com.belvatro.android.youyun.api.callback.QuitHandler;
import com.belvatro.android.youyun.api.model.ExtendInfo;
import com.belvatro.android.youyun.api.model.InitializeExtendInfo;
import com.belvatro.android.youyun.api.model.PayRequest;
import com.belvatro.android.youyun.api.model.PayResponse;
import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.api.util.YouYunNetworkHelper;
import com.belvatro.android.youyun.api.util.YouYunPackageHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游云SDK客户端接口服务<br>
 * 游云SDK支持的操作请参照YouYunServiceManager类的公共方法。调用每一个操作前，请务必先调用<strong>initialize()</strong>方法!<br>
 * <p>
 * 渠道Id与推广Id从AndroidManifest.xml的meta-data中读取：
 * </p>
 * <pre>
 *&lt;meta-data   android:name="SNDA_PROMOTER_ID"   android:value="..."&gt;   &lt;/meta-data&gt;
 *&lt;meta-data   android:name="SNDA_CHANNEL_ID"   android:value="..."&gt;   &lt;/meta-data&gt;
 *</pre>
 */

public final class YouYunServiceManager implements YouYunConstants {

	static final String TAG = YouYunServiceManager.class.getSimpleName();

	/**
	 * Bound service proxy. Null means not bound, and every operation then calls bindYouYunService
	 * before building its request. This class only reads it and resets it to null in close; it is
	 * filled asynchronously after binding, not by the bind call itself.
	 */
	static IYouYunService youYunService = null;

	/**
	 * Application context used to bind, and kept so that close can unbind through the same
	 * context.
	 */
	private static Context context = null;

	/**
	 * Host package name, taken from the application context at bind time and passed to the service
	 * in loginAgain and unregisterCallback.
	 */
	static String packageName = null;

	/**
	 * Shared monitor: close calls notifyAll on it, so any thread waiting on this object is woken
	 * when the SDK shuts down.
	 */
	static Integer syncLock = new Integer(0);

	/**
	 * Repeat-guard window in milliseconds: 60 × 15 × 1000 = 900000, i.e. 15 minutes.
	 */
	static long callIntervalMillis = 60L * 15L * 1000L;

	/**
	 * Maps an operation code to the Long time of its last accepted call. isOperationRunning reads
	 * and writes it, and clearPendingOperation and close remove entries.
	 */
	private static Map lastCallTimes = new HashMap();

	/**
	 * Maps an operation code to the activity that started it. initialize, login, loginAgain, both
	 * pay paths and accountQuery fill it; close clears it and clearPendingOperation removes single
	 * keys.
	 */
	static Map activities = new HashMap();

	/**
	 * Maps an operation code to the caller's handler; only login and the two pay paths store into
	 * it.
	 */
	static Map handlers = new HashMap();

	/**
	 * Credentials stored by initialize after its null check and copied into every request JSON
	 * afterwards.
	 */
	private static String appId, appKey;

	/**
	 * Becomes true in bindYouYunService when the standalone service package is installed. Nothing
	 * shown sets it back to false, and close leaves it as it is. It picks the remote intent, the
	 * pay path and the "isRemote" flag.
	 */
	private static boolean isRemote = false;

	/**
	 * Read from manifest meta-data on each initialize. Either is null when the key is missing, and
	 * org.json then leaves it out of the request.
	 */
	private static String promoterId, channelId;

	/**
	 * Set true once initialize has launched its task, not when the service reports success; close
	 * sets it false. Every other public operation refuses to run while it is false.
	 */
	private static boolean isInitialized = false;

	/**
	 * Login state as an int: isLogin treats 1 as logged in, and getTicket treats 0 as not logged
	 * in. quit sets it to 0; other values arrive through setState.
	 */
	private static int state = 0;

	/**
	 * Guards only state, so readers on other threads see the latest value.
	 */
	private static Object stateLock = new Object();

	// 游戏方传参，包括横竖屏、透明度等
	private static InitializeExtendInfo extendInfo;

	/**
	 * One shared connection instance: unbindService in close must receive the same object that was
	 * given to bindService.
	 */
	private static ServiceConnection serviceConnection = new YouYunServiceConnection();

	static IYouYunServiceCallback serviceCallback = new YouYunServiceCallback();

	/**
	 * No instances; everything is static.
	 */
	private YouYunServiceManager() {
	}

	/**
	 * 游云SDK初始化
	 *
	 * @param activity
	 *            主游戏activity
	 * @param initHandler
	 *            初始化返回值
	 * @param appId
	 *            应用Id
	 * @param appKey
	 *            应用Key
	 * @param extendInfo
	 *            游戏方传参，包括横竖屏、透明度等
	 * @return 返回True表示初始化已发起
	 */
	public static boolean initialize(Activity activity, InitializeHandler initHandler, String appId, String appKey, InitializeExtendInfo extendInfo) {
		Log.v(TAG, "initialize: [" + appId + "] [" + appKey + "] (" + extendInfo + ")");
		// A second initialize first tears down the old binding and clears activities and
		// timestamps, so the stale 15-minute guard for the new initialize call does not apply.
		if (isInitialized) {
			close();
		}
		if (!YouYunNetworkHelper.isNetworkAvailable(activity)) {
			notifyInitializeError(YouYunResultEnum.COMMON__NETWORKS_ACCESS_FAILURE.getCode(), activity, initHandler);
			return false;
		}
		// Only null is rejected; empty strings pass through to the service unchanged.
		if (appId == null || appKey == null) {
			notifyInitializeError(YouYunResultEnum.COMMON__PARAM_ERROR.getCode(), activity, initHandler);
			return false;
		}
		YouYunServiceManager.appId = appId;
		YouYunServiceManager.appKey = appKey;
		// The caller's object is kept and changed in place: an empty transparency or orientation
		// is filled with the default on the caller's own instance.
		if (extendInfo != null) {
			YouYunServiceManager.extendInfo = extendInfo;
			// 透明度
			if (StringUtils.isEmpty(extendInfo.getBgTransparent())) {
				extendInfo.setBgTransparent(ExtendInfo.IS_BG_TRANSPARENT__FALSE);
			}
			// 横竖屏，默认为"2"
			if (StringUtils.isEmpty(extendInfo.getOrientation())) {
				extendInfo.setOrientation(ExtendInfo.ORIENTATION__AUTO);
			}
		} else {// 默认参数
			YouYunServiceManager.extendInfo = new InitializeExtendInfo(ExtendInfo.IS_BG_TRANSPARENT__FALSE, ExtendInfo.ORIENTATION__AUTO,
					InitializeExtendInfo.NEED_CLOSE_BTN__FALSE, InitializeExtendInfo.IS_DEBUG__FALSE);
		}
		// Read here rather than at bind time, so a changed manifest value takes effect on the next
		// initialize.
		channelId = getMetaData(activity, "SNDA_CHANNEL_ID");
		promoterId = getMetaData(activity, "SNDA_PROMOTER_ID");

		// The debug value is compared by identity against the constants. An unrecognized value is
		// only logged as UNKNOWN and is still sent unchanged in "isDebug".
		if (YouYunServiceManager.extendInfo.getDebug() == InitializeExtendInfo.IS_DEBUG__FALSE) {
			Log.d(TAG, "youyun service initialize [PRODUCT] mode, extendInfo[" + YouYunServiceManager.extendInfo + "]");
		} else if (YouYunServiceManager.extendInfo.getDebug() == InitializeExtendInfo.IS_DEBUG__TRUE) {
			Log.d(TAG, "youyun service initialize [DEBUG] mode, extendInfo[" + YouYunServiceManager.extendInfo + "]");
		} else {
			Log.d(TAG, "youyun service initialize [UNKNOWN] mode, use [PRODUCT] mode, extendInfo["
					+ YouYunServiceManager.extendInfo + "]");

		}

		// 是否允许盛大通行证账号登陆，不允许时也不允许访客登陆
		if (YouYunServiceManager.extendInfo.getAllowSndaAccount() == InitializeExtendInfo.ALLOW_SNDA_ACCOUNT__FALSE) {
			// Turning the account option off also forces guest login off, overriding whatever the
			// caller set for guests.
			YouYunServiceManager.extendInfo.setAllowGuest(InitializeExtendInfo.ALLOW_GUEST__FALSE);
		} else {
			Log.d(TAG, "youyun service initialize [ALLOW SNDA ACCOUNT] mode, extendInfo[" + YouYunServiceManager.extendInfo + "]");
		}

		// 是否允许使用访客登陆方式, 1表示允许，0表示不允许
		if (YouYunServiceManager.extendInfo.getAllowGuest() == InitializeExtendInfo.ALLOW_GUEST__TRUE) {
			Log.d(TAG, "youyun service initialize [ALLOW GUEST] mode, extendInfo[" + YouYunServiceManager.extendInfo + "]");
		} else if (YouYunServiceManager.extendInfo.getAllowGuest() == InitializeExtendInfo.ALLOW_GUEST__FALSE) {
			Log.d(TAG, "youyun service initialize [NOT ALLOW GUEST] mode, extendInfo[" + YouYunServiceManager.extendInfo + "]");
		} else {
			Log.d(TAG, "youyun service initialize [UNKNOWN GUEST] mode, extendInfo[" + YouYunServiceManager.extendInfo + "]");
		}

		// Binding starts here, but the proxy arrives later; bindYouYunService returns true as soon
		// as the bind request is issued.
		if (youYunService == null) {
			if (!bindYouYunService(activity)) {
				notifyInitializeError(YouYunResultEnum.BIND_SERVICE_FAILURE.getCode(), activity, initHandler);
				return false;
			}
		}
		// JSON keys must match what the service side expects. A null value passed to put removes
		// the key instead of storing null.
		JSONObject object = new JSONObject();
		try {
			object.put("appId", YouYunServiceManager.appId);
			object.put("appKey", YouYunServiceManager.appKey);
			object.put("isBgTransparent", YouYunServiceManager.extendInfo.getBgTransparent());
			object.put("orientation", YouYunServiceManager.extendInfo.getOrientation());
			object.put("needCloseBtn", YouYunServiceManager.extendInfo.getNeedCloseBtn());
			object.put("isDebug", YouYunServiceManager.extendInfo.getDebug());
			object.put("channelId", YouYunServiceManager.channelId);
			object.put("promoterId", YouYunServiceManager.promoterId);

			// isRemote may have just been set by the bind above, so the flag reflects the binding
			// chosen for this session.
			object.put("isRemote", isRemote ? "1" : "0");
			// The guest flag goes out under the key "allowDemoAcc", after the account rule above
			// may have forced it off.
			object.put("allowDemoAcc", YouYunServiceManager.extendInfo.getAllowGuest());
			object.put("allowSndaAccount", YouYunServiceManager.extendInfo.getAllowSndaAccount());

			object.put("transparency", YouYunServiceManager.extendInfo.getTransparency());
			object.put("locale", YouYunServiceManager.extendInfo.getLocale());
		} catch (JSONException ex) {
			Log.e(TAG, "json initialize error", ex);
			notifyInitializeError(YouYunResultEnum.COMMON__PARAM_ERROR.getCode(), activity, initHandler);
			return false;
		}
		String info = object.toString();
		Log.d(TAG, "try to initialize, info [" + info + "]");

		// The guard runs after the JSON is built. A refused call does not refresh the timestamp,
		// so the window still counts from the first accepted call.
		if (isOperationRunning(WHAT__INITIAL)) {
			Log.d(TAG, "prepare initialize operation is running...");
			notifyInitializeError(YouYunResultEnum.COMMON__IS_RUNNING.getCode(), activity, initHandler);
			return false;
		}

		// The activity is registered under the initialize code before the thread starts, so code
		// that runs on completion can find it.
		activities.put(WHAT__INITIAL, activity);
		new Thread(new InitializeTask(info, activity, initHandler)).start();
		isInitialized = true;
		return true;
	}

	/**
	 * 登录游云账户
	 *
	 * @param activity
	 *            主游戏activity
	 * @param loginHandler
	 *            游云账户登录返回值
	 * @param extendInfo
	 *            游戏方传参,包括横竖屏、透明度等
	 * @return 返回True表示登录操作已发起
	 */
	public static boolean login(Activity activity, LoginHandler loginHandler, ExtendInfo extendInfo) {
		Log.v(TAG, "login: (" + extendInfo + ")");

		if (!YouYunNetworkHelper.isNetworkAvailable(activity)) {
			notifyLoginError(YouYunResultEnum.COMMON__NETWORKS_ACCESS_FAILURE.getCode(), activity, loginHandler);
			return false;
		}
		// Login requires a prior initialize; the network is checked first, so offline callers get
		// the network error even when not initialized.
		if (!isInitialized) {
			notifyLoginError(YouYunResultEnum.COMMON__SDK_IS_NOT_INITIALIZE.getCode(), activity, loginHandler);
			return false;
		}

		if (youYunService == null) {
			if (!bindYouYunService(activity)) {
				notifyLoginError(YouYunResultEnum.BIND_SERVICE_FAILURE.getCode(), activity, loginHandler);
				return false;
			}
		}

		// A login token handed over in the launching intent is read once. Reading it blanks it in
		// the intent, so a later login sends an empty token.
		String loginST = getLoginStFromIntent(activity);
		if (StringUtils.isNotEmpty(loginST)) {
			Log.v(TAG, "loginST found in intent");
		}

		JSONObject object = new JSONObject();
		try {
			object.put("appId", appId);
			object.put("appKey", appKey);
			// Per-call display options win only when non-empty; otherwise the values stored at
			// initialize are used, and the same rule applies to orientation below.
			if (extendInfo != null && StringUtils.isNotEmpty(extendInfo.getBgTransparent())) {
				object.put("isBgTransparent", extendInfo.getBgTransparent());
			} else {
				object.put("isBgTransparent", YouYunServiceManager.extendInfo.getBgTransparent());
			}

			if (extendInfo != null && StringUtils.isNotEmpty(extendInfo.getOrientation())) {
				object.put("orientation", extendInfo.getOrientation());
			} else {
				object.put("orientation", YouYunServiceManager.extendInfo.getOrientation());
			}

			object.put("needCloseBtn", YouYunServiceManager.extendInfo.getNeedCloseBtn());
			object.put("isDebug", YouYunServiceManager.extendInfo.getDebug());
			object.put("channelId", channelId);
			object.put("promoterId", promoterId);
			object.put("isRemote", isRemote ? "1" : "0");
			// When no token was found this is null, and put then omits "loginST" entirely.
			object.put("loginST", loginST);

			object.put("transparency",YouYunServiceManager.extendInfo.getTransparency());
			object.put("locale", YouYunServiceManager.extendInfo.getLocale());
		} catch (JSONException ex) {
			Log.e(TAG, "json authen error", ex);
			notifyLoginError(YouYunResultEnum.COMMON__PARAM_ERROR.getCode(), activity, loginHandler);
			return false;
		}
		String info = object.toString();
		Log.d(TAG, "try to login");

		if (isOperationRunning(WHAT__LOGIN)) {
			Log.d(TAG, "prepare login operation is running...");
			notifyLoginError(YouYunResultEnum.COMMON__IS_RUNNING.getCode(), activity, loginHandler);
			return false;
		}

		activities.put(WHAT__LOGIN, activity);
		// The handler is also stored under the login code alongside the activity, in addition to
		// being passed to the task.
		handlers.put(WHAT__LOGIN, loginHandler);
		new Thread(new LoginTask(info, activity, loginHandler)).start();
		return true;
	}

	/**
	 * 获取服务端认证
	 *
	 * @param activity
	 *            主游戏activity
	 * @param getTicketHandler
	 *            获取Ticket返回值
	 * @param appid
	 *            应用Id，为null时使用初始化时的appId
	 * @param domain
	 *            域名串
	 * @return 返回True表示获取操作已发起
	 */
	public static boolean getTicket(Activity activity, GetTicketHandler getTicketHandler, String appid, String domain) {
		Log.v(TAG, "getTicket: [" + appid + "][" + domain + "]");

		if (!isInitialized) {
			notifyGetTicketError(YouYunResultEnum.COMMON__SDK_IS_NOT_INITIALIZE.getCode(), activity, getTicketHandler);
			return false;
		}

		if (youYunService == null) {
			if (!bindYouYunService(activity)) {
				notifyGetTicketError(YouYunResultEnum.BIND_SERVICE_FAILURE.getCode(), activity, getTicketHandler);
				return false;
			}
		}
		// A ticket is refused while the login state is 0, before any JSON is built.
		if (getState() == 0) {
			notifyGetTicketError(YouYunResultEnum.NOT_LOGIN.getCode(), activity, getTicketHandler);
			return false;
		}

		JSONObject object = new JSONObject();
		try {
			object.put("domain", domain);
			// A null appid falls back to the appId from initialize; a non-null one, even if empty,
			// is sent as given.
			object.put("appId", appid != null ? appid : appId);
			object.put("appKey", appKey);
			object.put("isDebug", YouYunServiceManager.extendInfo.getDebug());
			object.put("channelId", channelId);
			object.put("promoterId", promoterId);
			object.put("isRemote", isRemote ? "1" : "0");
		} catch (JSONException ex) {
			Log.e(TAG, "json authen error", ex);
			notifyGetTicketError(YouYunResultEnum.COMMON__PARAM_ERROR.getCode(), activity, getTicketHandler);
			return false;
		}
		String info = object.toString();
		Log.d(TAG, "try to getTicket, info [" + info + "]");

		if (isOperationRunning(WHAT__GET_TICKET)) {
			Log.d(TAG, "prepare getTicket operation is running...");
			notifyGetTicketError(YouYunResultEnum.COMMON__IS_RUNNING.getCode(), activity, getTicketHandler);
			return false;
		}

		// Unlike login and pay, nothing is stored in activities or handlers; the task receives the
		// activity and handler directly.
		new Thread(new GetTicketTask(info, activity, getTicketHandler)).start();
		return true;
	}

	/**
	 * 账户退出。 调用成功后，客户端用户状态为未登录
	 *
	 * @param activity
	 *            主游戏activity
	 * @param quitHandler
	 *            退出返回值
	 * @return 返回True表示退出操作没有异常发生
	 */
	public static boolean quit(Activity activity, QuitHandler quitHandler) {
		Log.v(TAG, "quit");

		if (!isInitialized) {
			notifyQuitResult(YouYunResultEnum.COMMON__SDK_IS_NOT_INITIALIZE.getCode(), activity, quitHandler);
			return false;
		}

		if (youYunService == null) {
			if (!bindYouYunService(activity)) {
				notifyQuitResult(YouYunResultEnum.BIND_SERVICE_FAILURE.getCode(), activity, quitHandler);
				return false;
			}
		}

		// Quit only clears the local login flag; no service call is made and no thread is started.
		setState(0);

		// Success is reported through the same path used for quit errors, carrying the SUCCESS
		// code.
		notifyQuitResult(YouYunResultEnum.SUCCESS.getCode(), activity, quitHandler);
		return true;
	}

	/**
	 * 登出用户
	 *
	 * @param activity
	 *            主游戏activity
	 * @param logoutHandler
	 *            注销登录返回值
	 * @return 返回True表示注销操作已发起
	 */
	public static boolean logout(Activity activity, LogoutHandler logoutHandler) {
		Log.v(TAG, "logout");

		if (!isInitialized) {
			notifyLogoutError(YouYunResultEnum.COMMON__SDK_IS_NOT_INITIALIZE.getCode(), activity, logoutHandler);
			return false;
		}

		if (youYunService == null) {
			if (!bindYouYunService(activity)) {
				notifyLogoutError(YouYunResultEnum.BIND_SERVICE_FAILURE.getCode(), activity, logoutHandler);
				return false;
			}
		}

		JSONObject object = new JSONObject();
		try {
			object.put("appId", appId);
			object.put("appKey", appKey);
			// extendInfo is non-null here, because initialize always stores either the caller's
			// object or a default one before setting the flag.
			object.put("isDebug", extendInfo.getDebug());
			object.put("channelId", channelId);
			object.put("promoterId", promoterId);
			object.put("isRemote", isRemote ? "1" : "0");
		} catch (JSONException ex) {
			Log.e(TAG, "json logout error", ex);
			notifyLogoutError(YouYunResultEnum.COMMON__PARAM_ERROR.getCode(), activity, logoutHandler);
			return false;
		}
		String info = object.toString();
		Log.d(TAG, "try to logout, info [" + info + "]");

		if (isOperationRunning(WHAT__LOGOUT)) {
			Log.d(TAG, "prepare logout operation is running...");
			notifyLogoutError(YouYunResultEnum.COMMON__IS_RUNNING.getCode(), activity, logoutHandler);
			return false;
		}

		new Thread(new LogoutTask(info, activity, logoutHandler)).start();
		return true;
	}

	/**
	 * 游戏分区登录
	 *
	 * @param activity
	 *            主游戏activity
	 * @param loginAreaHandler
	 *            游戏分区登录返回值
	 * @param areaId
	 *            游戏分区ID
	 * @return 返回True表示分区登录操作已发起
	 */
	public static boolean loginArea(Activity activity, LoginAreaHandler loginAreaHandler, String areaId) {
		Log.v(TAG, "login area");

		if (!isInitialized) {
			notifyLoginAreaError(YouYunResultEnum.COMMON__SDK_IS_NOT_INITIALIZE.getCode(), activity, loginAreaHandler);
			return false;
		}

		if (youYunService == null) {
			if (!bindYouYunService(activity)) {
				notifyLoginAreaError(YouYunResultEnum.BIND_SERVICE_FAILURE.getCode(), activity, loginAreaHandler);
				return false;
			}
		}

		JSONObject object = new JSONObject();
		try {
			object.put("appId", appId);
			object.put("appKey", appKey);
			object.put("isDebug", extendInfo.getDebug());
			object.put("channelId", channelId);
			object.put("promoterId", promoterId);
			// A null areaId is dropped from the JSON by put rather than sent as null.
			object.put("areaId", areaId);
			object.put("isRemote", isRemote ? "1" : "0");
		} catch (JSONException ex) {
			Log.e(TAG, "json login area error", ex);
			notifyLoginAreaError(YouYunResultEnum.COMMON__PARAM_ERROR.getCode(), activity, loginAreaHandler);
			return false;
		}
		String info = object.toString();
		Log.d(TAG, "try to login area, info [" + info + "]");

		if (isOperationRunning(WHAT__LOGIN_AREA)) {
			Log.d(TAG, "login area operation is running...");
			notifyLoginAreaError(YouYunResultEnum.COMMON__IS_RUNNING.getCode(), activity, loginAreaHandler);
			return false;
		}

		new Thread(new LoginAreaTask(info, activity, loginAreaHandler)).start();
		return true;
	}

	/***
	 * 判断是否处于登录状态
	 *
	 * @return 返回True表示已经登录
	 */
	public static boolean isLogin() {
		Log.v(TAG, "isLogin");

		// Only the exact value 1 counts as logged in; any other value returns false.
		return getState() == 1 ? true : false;
	}

	/**
	 * Picks the remote-service payment when the standalone package was detected at bind time, and
	 * otherwise the page-based payment.
	 */
	public static boolean pay(Activity activity, PayHandler payHandler, PayRequest payRequest, ExtendInfo extendInfo) {
		if(isRemote){
			return payService(activity,payHandler,payRequest,extendInfo);
		}else{
			return payPage(activity,payHandler,payRequest,extendInfo);
		}
	}

	/**
	 * 通过远程游云服务支付
	 *
	 * @param activity
	 *            主游戏activity
	 * @param payHandler
	 *            支付返回值
	 * @param payRequest
	 *            填装参数
	 * @param extendInfo
	 *            游戏方传参,包括横竖屏、透明度等
	 *
	 * @return 返回True表示支付操作已发起
	 */
	@Deprecated
	private static boolean payService(Activity activity, PayHandler payHandler, PayRequest payRequest,
			ExtendInfo extendInfo) {
		Log.v(TAG, "payService: [" + payRequest + "] (" + extendInfo + ")");

		if (!YouYunNetworkHelper.isNetworkAvailable(activity)) {
			notifyPayError(payRequest, YouYunResultEnum.COMMON__NETWORKS_ACCESS_FAILURE.getCode(), activity, payHandler);
			return false;
		}
		if (!isInitialized) {
			notifyPayError(payRequest, YouYunResultEnum.COMMON__SDK_IS_NOT_INITIALIZE.getCode(), activity, payHandler);
			return false;
		}

		if (youYunService == null) {
			if (!bindYouYunService(activity)) {
				notifyPayError(payRequest, YouYunResultEnum.BIND_SERVICE_FAILURE.getCode(), activity, payHandler);
				return false;
			}
		}

		JSONObject object = new JSONObject();
		try {
			// payRequest must not be null. Its getters would throw NullPointerException, which
			// escapes this method because only JSONException is caught.
			object.put("traceNo", payRequest.getTraceNo());
			object.put("amount", payRequest.getAmount());
			object.put("bizType", payRequest.getBizType());
			object.put("areaId", payRequest.getAreaId());
			object.put("subject", payRequest.getSubject());
			object.put("itemDetail", payRequest.getItemDetail());
			object.put("notifyUrl", payRequest.getNotifyUrl());
			object.put("memo", payRequest.getMemo());

			object.put("appId", appId);
			object.put("appKey", appKey);
			if (extendInfo != null && StringUtils.isNotEmpty(extendInfo.getBgTransparent())) {
				object.put("isBgTransparent", extendInfo.getBgTransparent());
			} else {
				object.put("isBgTransparent", YouYunServiceManager.extendInfo.getBgTransparent());
			}

			if (extendInfo != null && StringUtils.isNotEmpty(extendInfo.getOrientation())) {
				object.put("orientation", extendInfo.getOrientation());
			} else {
				object.put("orientation", YouYunServiceManager.extendInfo.getOrientation());
			}

			object.put("needCloseBtn", YouYunServiceManager.extendInfo.getNeedCloseBtn());
			object.put("isDebug", YouYunServiceManager.extendInfo.getDebug());
			object.put("channelId", channelId);
			object.put("promoterId", promoterId);
		} catch (JSONException ex) {
			Log.e(TAG, "json payService error", ex);
			notifyPayError(payRequest, YouYunResultEnum.COMMON__PARAM_ERROR.getCode(), activity, payHandler);
			return false;
		}
		String info = object.toString();
		Log.d(TAG, "try to payService, info [" + info + "]");

		if (isOperationRunning(WHAT__PAY_SERVICE)) {
			Log.d(TAG, "prepare payService operation is running...");
			notifyPayError(payRequest, YouYunResultEnum.COMMON__IS_RUNNING.getCode(), activity, payHandler);
			return false;
		}

		// The activity and handler are stored under the remote-pay code before the task starts.
		activities.put(WHAT__PAY_SERVICE, activity);
		handlers.put(WHAT__PAY_SERVICE, payHandler);
		new Thread(new PayServiceTask(info, activity, payRequest, payHandler)).start();
		return true;
	}

	/**
	 * 调用游云支付页面
	 *
	 * @param activity
	 *            主游戏activity
	 * @param payHandler
	 *            支付返回值
	 * @param payRequest
	 *            填装参数
	 * @param extendInfo
	 *            游戏方传参,包括横竖屏、透明度等
	 *
	 * @return 返回True表示支付操作已发起
	 */
	@Deprecated
	private static boolean payPage(Activity activity, PayHandler payHandler, PayRequest payRequest,
			ExtendInfo extendInfo) {
		Log.v(TAG, "payPage: [" + payRequest + "] (" + extendInfo + ")");

		if (!YouYunNetworkHelper.isNetworkAvailable(activity)) {
			notifyPayError(payRequest, YouYunResultEnum.COMMON__NETWORKS_ACCESS_FAILURE.getCode(), activity, payHandler);
			return false;
		}
		if (!isInitialized) {
			notifyPayError(payRequest, YouYunResultEnum.COMMON__SDK_IS_NOT_INITIALIZE.getCode(), activity, payHandler);
			return false;
		}

		if (youYunService == null) {
			if (!bindYouYunService(activity)) {
				notifyPayError(payRequest, YouYunResultEnum.BIND_SERVICE_FAILURE.getCode(), activity, payHandler);
				return false;
			}
		}

		JSONObject object = new JSONObject();
		try {
			object.put("traceNo", payRequest.getTraceNo());
			object.put("amount", payRequest.getAmount());
			object.put("bizType", payRequest.getBizType());
			object.put("areaId", payRequest.getAreaId());
			object.put("subject", payRequest.getSubject());
			object.put("itemDetail", payRequest.getItemDetail());
			object.put("notifyUrl", payRequest.getNotifyUrl());
			object.put("memo", payRequest.getMemo());

			object.put("appId", appId);
			object.put("appKey", appKey);
			if (extendInfo != null && StringUtils.isNotEmpty(extendInfo.getBgTransparent())) {
				object.put("isBgTransparent", extendInfo.getBgTransparent());
			} else {
				object.put("isBgTransparent", YouYunServiceManager.extendInfo.getBgTransparent());
			}

			if (extendInfo != null && StringUtils.isNotEmpty(extendInfo.getOrientation())) {
				object.put("orientation", extendInfo.getOrientation());
			} else {
				object.put("orientation", YouYunServiceManager.extendInfo.getOrientation());
			}

			object.put("needCloseBtn", YouYunServiceManager.extendInfo.getNeedCloseBtn());
			object.put("isDebug", YouYunServiceManager.extendInfo.getDebug());
			object.put("channelId", channelId);
			object.put("promoterId", promoterId);
			// Sends "1" or "0" depending on whether the Alipay package is installed on the device.
			object.put("hasAlipaySdk", YouYunPackageHelper.isAliayPackageExist(activity) ? "1" : "0");
		} catch (JSONException ex) {
			Log.e(TAG, "json payPage error", ex);
			notifyPayError(payRequest, YouYunResultEnum.COMMON__PARAM_ERROR.getCode(), activity, payHandler);
			return false;
		}
		String info = object.toString();
		Log.d(TAG, "try to payPage, info [" + info + "]");

		if (isOperationRunning(WHAT__PAY_HTML5)) {
			Log.d(TAG, "prepare payPage operation is running...");
			notifyPayError(payRequest, YouYunResultEnum.COMMON__IS_RUNNING.getCode(), activity, payHandler);
			return false;
		}

		// The page path uses its own operation code, so its guard window is separate from the
		// remote path's.
		activities.put(WHAT__PAY_HTML5, activity);
		handlers.put(WHAT__PAY_HTML5, payHandler);
		new Thread(new PayPageTask(info, activity, payRequest, payHandler)).start();
		return true;
	}

	/**
	 * 账户资金查询
	 *
	 * @param activity
	 *            主游戏activity
	 * @param accountQueryHandler
	 *            查询账户资金返回值
	 * @param areaId
	 *            游戏分区ID
	 * @return 返回True表示查询操作已发起
	 */
	public static boolean accountQuery(Activity activity, AccountQueryHandler accountQueryHandler, String areaId) {
		Log.v(TAG, "accountQuery: [" + areaId + "]");

		if (!isInitialized) {
			notifyAccountQueryError(YouYunResultEnum.COMMON__SDK_IS_NOT_INITIALIZE.getCode(), activity,
					accountQueryHandler);
			return false;
		}

		if (youYunService == null) {
			if (!bindYouYunService(activity)) {
				notifyAccountQueryError(YouYunResultEnum.BIND_SERVICE_FAILURE.getCode(), activity, accountQueryHandler);
				return false;
			}
		}

		JSONObject object = new JSONObject();
		try {
			// Each query gets a fresh trace number: a random UUID string of 36 characters with its
			// 4 hyphens removed, leaving 32 hex digits.
			object.put("traceNo", UUID.randomUUID().toString().replaceAll("-", ""));
			object.put("areaId", areaId);

			object.put("appId", appId);
			object.put("appKey", appKey);
			object.put("isDebug", extendInfo.getDebug());
			object.put("channelId", channelId);
			object.put("promoterId", promoterId);
		} catch (JSONException ex) {
			Log.e(TAG, "json accountQuery error", ex);
			notifyAccountQueryError(YouYunResultEnum.COMMON__PARAM_ERROR.getCode(), activity, accountQueryHandler);
			return false;
		}
		String info = object.toString();
		Log.d(TAG, "try to accountQuery, info [" + info + "]");

		if (isOperationRunning(WHAT__ACCOUNT_QUERY)) {
			Log.d(TAG, "prepare accountQuery operation is running...");
			notifyAccountQueryError(YouYunResultEnum.COMMON__IS_RUNNING.getCode(), activity, accountQueryHandler);
			return false;
		}

		// Only the activity is stored; the handler travels inside the task.
		activities.put(WHAT__ACCOUNT_QUERY, activity);
		new Thread(new AccountQueryTask(info, activity, accountQueryHandler)).start();
		return true;
	}

	/**
	 * 获得游云SDK版本号
	 *
	 * @return SDK版本号
	 */
	public static String getSdkVersion() {
		return YOUYUN_SDK_VERSION;
	}

	/**
	 * 获取游云SDK编译号
	 *
	 * @return 游云SDK编译号
	 */
	public static String getSdkBuild() {
		return YOUYUN_SDK_BUILD;
	}

	/**
	 * 关闭游云SDK
	 */
	public static void close() {
		Log.v(TAG, "close");

		try {
			// Waiters are woken before the service is unregistered and unbound.
			synchronized (syncLock) {
				syncLock.notifyAll();
			}
			if (youYunService != null) {
				// Unregisters this package's callback with the service before the connection is
				// dropped.
				youYunService.unregisterCallback(packageName);
			}
			if (context != null) {
				// Runs even when youYunService is still null, because a bind may have been
				// requested without a connection arriving yet.
				context.unbindService(serviceConnection);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString(), ex);
		} finally {
			// The finally block resets the binding fields even when unregister or unbind throws,
			// so a later initialize starts from scratch. Credentials, isRemote, the login state
			// and the handlers map keep their values.
			activities.clear();
			lastCallTimes.clear();

			packageName = null;
			context = null;
			youYunService = null;
			isInitialized = false;
		}
		Log.v(TAG, "close done");
	}

	/***
	 * 再次登录游云
	 *
	 * @param activity
	 *            主游戏activity
	 * @param needUpgrade
	 *            是否需要升级
	 * @return 是否再次登录成功
	 */
	static boolean loginAgain(Activity activity, boolean needUpgrade) {
		// Makes a synchronous service login on the calling thread rather than a new task. It
		// returns true when resultCode is empty or "0": for example {"resultCode":"0"} gives true
		// and {"resultCode":"7"} gives false.
		Log.d(TAG, "try to login again, need upgrade[" + needUpgrade + "]");

		try {
			// The activity is registered under the login code before the request is made.
			activities.put(WHAT__LOGIN, activity);

			JSONObject object = new JSONObject();
			object.put("appId", appId);
			object.put("appKey", appKey);

			if (extendInfo != null && StringUtils.isNotEmpty(extendInfo.getBgTransparent())) {
				object.put("isBgTransparent", extendInfo.getBgTransparent());
			}

			if (extendInfo != null && StringUtils.isNotEmpty(extendInfo.getOrientation())) {
				object.put("orientation", extendInfo.getOrientation());
			} else {
				object.put("orientation", extendInfo.getOrientation());
			}

			object.put("needCloseBtn", extendInfo.getNeedCloseBtn());
			object.put("isDebug", extendInfo.getDebug());
			object.put("channelId", channelId);
			object.put("promoterId", promoterId);
			object.put("isRemote", isRemote ? "1" : "0");
			object.put("needUpgrade", needUpgrade ? "1" : "0");

			// An unbound service, a bad reply or a JSON parse failure all end in the catch below
			// and return false.
			String result = youYunService.login(packageName, object.toString());
			Log.d(TAG, "result: " + result);
			// Closes any activity this activity started with the login code as its request code,
			// before the reply is parsed.
			activity.finishActivity(WHAT__LOGIN);
			object = new JSONObject(result);
			String resultCode = object.optString("resultCode");
			if (resultCode == null || resultCode.equals("") || resultCode.equals("0")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString(), ex);
			return false;
		}
	}

	/**
	 * 绑定游云服务
	 *
	 * @param activity
	 *            主游戏activity
	 * @return 是否绑定成功
	 */
	private static boolean bindYouYunService(Activity activity) {
		Log.v(TAG, "bindService");

		// Already bound: nothing to do, and the guard timestamp is not touched.
		if (youYunService != null) {
			return true;
		}

		// A second bind within 15 minutes of an accepted one returns false, even if the first is
		// still connecting. Callers then report BIND_SERVICE_FAILURE.
		if (isOperationRunning(WHAT__BIND_SERVICE)) {
			Log.d(TAG, "prepare bindService operation is running...");
			return false;
		}

		// The application context is kept rather than the activity, so the binding can outlive the
		// activity.
		context = activity.getApplicationContext();
		packageName = context.getPackageName();
		// 已安装独立的游云应用时绑定远程服务
		if (YouYunPackageHelper.isYouYunPackageExist(activity)) {
			isRemote = true;
		}

		Intent intent;
		Log.d(TAG, "mYouYunService is null");
		if (isRemote) {
			// Remote binding uses the interface name as the intent action and restricts the intent
			// to the standalone package.
			intent = new Intent(IYouYunService.class.getName()).setPackage(YOUYUN_PACKAGE_NAME);
		} else {
			try {
				// Local binding loads the service class through the host class loader and uses an
				// explicit intent to it.
				Class<?> clz = activity.getClassLoader().loadClass("com.belvatro.android.youyun.service.YouYunService");
				intent = new Intent(activity, clz);
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "clz not found youyun service");
				// If the class is absent, the remote intent is used anyway, but isRemote stays
				// false.
				intent = new Intent(IYouYunService.class.getName()).setPackage(YOUYUN_PACKAGE_NAME);
			}
		}
		Log.d(TAG, "mYouYunService is to bind on [isRemote:" + isRemote + "] " + intent);
		// The return value of bindService is ignored. The proxy is delivered later through
		// serviceConnection, and a wait task is started for it.
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		new Thread(new ServiceWaitTask()).start();
		return true;
	}

	/**
	 * 初始化回调通知
	 */
	static void notifyInitializeSuccess(String result, Activity activity, InitializeHandler initHandler) {
		// A null handler means the caller gets no callback. A null activity throws inside the try
		// and is only logged. The same rules hold for every notify method below.
		if (initHandler != null) {
			try {
				activity.runOnUiThread(new InitializeResultTask(result, initHandler));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/**
	 * 初始化回调通知
	 */
	private static void notifyInitializeError(int errorCode, Activity activity, InitializeHandler initHandler) {
		// Error codes come from YouYunResultEnum and are delivered on the UI thread of the given
		// activity.
		if (initHandler != null) {
			try {
				activity.runOnUiThread(new InitializeFailureTask(initHandler, errorCode));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/**
	 * 登录成功回调通知
	 */
	static void notifyLoginSuccess(String loginInfo, Activity activity, LoginHandler loginHandler) {
		// Passes the service's login info string through unchanged on the UI thread.
		if (loginHandler != null) {
			try {
				activity.runOnUiThread(new LoginResultTask(loginInfo, loginHandler));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/**
	 * 登录失败回调通知
	 */
	private static void notifyLoginError(int errorCode, Activity activity, LoginHandler loginHandler) {
		if (loginHandler != null) {
			try {
				activity.runOnUiThread(new LoginFailureTask(loginHandler, errorCode));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/**
	 * 获取服务端认证成功回调通知
	 */
	static void notifyGetTicketSuccess(String result, Activity activity, GetTicketHandler getTicketHandler) {
		// The ticket result string is handed to the handler unchanged.
		if (getTicketHandler != null) {
			try {
				activity.runOnUiThread(new GetTicketResultTask(result, getTicketHandler));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/***
	 * 获取服务端认证失败回调通知
	 */
	private static void notifyGetTicketError(int errorCode, Activity activity, GetTicketHandler getTicketHandler) {
		if (getTicketHandler != null) {
			try {
				activity.runOnUiThread(new GetTicketFailureTask(getTicketHandler, errorCode));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/**
	 * 退出结果回调通知，成功时也经此通知
	 */
	private static void notifyQuitResult(int errorCode, Activity activity, QuitHandler quitHandler) {
		// Wraps whatever code it is given, including SUCCESS, in the same quit task.
		if (quitHandler != null) {
			try {
				activity.runOnUiThread(new QuitFailureTask(quitHandler, errorCode));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/**
	 * 注销成功回调通知
	 */
	static void notifyLogoutSuccess(String result, Activity activity, LogoutHandler logoutHandler) {
		// The logout result string is posted to the handler on the UI thread.
		if (logoutHandler != null) {
			try {
				activity.runOnUiThread(new LogoutResultTask(result, logoutHandler));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/**
	 * 注销失败回调通知
	 */
	private static void notifyLogoutError(int errorCode, Activity activity, LogoutHandler logoutHandler) {
		if (logoutHandler != null) {
			try {
				activity.runOnUiThread(new LogoutFailureTask(logoutHandler, errorCode));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/**
	 * 游戏分区登录成功回调通知
	 */
	static void notifyLoginAreaSuccess(String result, Activity activity, LoginAreaHandler loginAreaHandler) {
		// The area login result string is posted to the handler on the UI thread.
		if (loginAreaHandler != null) {
			try {
				activity.runOnUiThread(new LoginAreaResultTask(result, loginAreaHandler));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/**
	 * 游戏分区登录失败回调通知
	 */
	private static void notifyLoginAreaError(int errorCode, Activity activity, LoginAreaHandler loginAreaHandler) {
		if (loginAreaHandler != null) {
			try {
				activity.runOnUiThread(new LoginAreaFailureTask(loginAreaHandler, errorCode));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/**
	 * 支付成功回调通知
	 */
	static void notifyPaySuccess(PayRequest request, String result, Activity activity, PayHandler payHandler) {
		// The original request travels with the result, so the handler can tell which order it
		// belongs to.
		if (payHandler != null) {
			try {
				activity.runOnUiThread(new PayResultTask(request, result, payHandler));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/**
	 * 支付失败回调通知
	 */
	private static void notifyPayError(PayRequest request, int errorCode, Activity activity, PayHandler payHandler) {
		// Errors also carry the request, including errors raised before any JSON was built.
		if (payHandler != null) {
			try {
				activity.runOnUiThread(new PayFailureTask(request, payHandler, errorCode));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/**
	 * 账户资金查询成功回调通知
	 */
	static void notifyAccountQuerySuccess(String result, Activity activity,
											 AccountQueryHandler accountQueryHandler) {
		// The balance query result string is posted to the handler on the UI thread.
		if (accountQueryHandler != null) {
			try {
				activity.runOnUiThread(new AccountQueryResultTask(result, accountQueryHandler));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/**
	 * 账户资金查询失败回调通知
	 */
	private static void notifyAccountQueryError(int errorCode, Activity activity,
										   AccountQueryHandler accountQueryHandler) {
		// Query errors are posted with their YouYunResultEnum code on the UI thread.
		if (accountQueryHandler != null) {
			try {
				activity.runOnUiThread(new AccountQueryFailureTask(accountQueryHandler, errorCode));
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
	}

	/**
	 * Copies the eight order fields one by one from the request into a new response; request must
	 * be non-null.
	 */
	static PayResponse buildPayResponse(PayRequest request) {
		PayResponse result = new PayResponse();
		result.setTraceNo(request.getTraceNo());
		result.setAmount(request.getAmount());
		result.setBizType(request.getBizType());
		result.setAreaId(request.getAreaId());
		result.setSubject(request.getSubject());
		result.setItemDetail(request.getItemDetail());
		result.setNotifyUrl(request.getNotifyUrl());
		result.setMemo(request.getMemo());
		return result;
	}

	// 同一操作在间隔时间内再次调用时视为仍在运行，否则记录本次调用时间
	private static boolean isOperationRunning(int operation) {
		// Example: an accepted call at t=0 is recorded. A call at t=600000 returns true without
		// updating the time, and at t=900000 it is still refused because the check is inclusive.
		// At t=900001 it returns false and records the new time.
		long currentMillis = System.currentTimeMillis();
		Long lastCallMillis = (Long) lastCallTimes.get(operation);
		if (lastCallMillis != null) {
			if (currentMillis - lastCallMillis <= callIntervalMillis) {
				return true;
			}
		}
		// Recording happens only on the accepted path, so refused calls never extend the window.
		lastCallTimes.put(operation, new Long(currentMillis));
		return false;
	}

	/**
	 * Lets the next call of this operation through at once instead of waiting out the 15-minute
	 * window.
	 */
	static void clearPendingOperation(int operation) {
		activities.remove(operation);
		lastCallTimes.remove(operation);
	}

	private static String getMetaData(Context context, String name) {
		String value = null;
		// A null context or a null or empty name returns null without touching the package
		// manager.
		if (context == null) {
			return value;
		}
		if (name == null || name.equals("")) {
			return value;
		}
		try {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null) {
				// When the manifest has no meta-data at all, metaData is null and the resulting
				// exception is logged, giving null. A value stored as a non-string type, such as a
				// purely numeric value, also gives null from getString.
				value = info.metaData.getString(name);
				Log.d(TAG, "getMetaData[" + name + "=" + value + "]");
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString(), ex);
		}
		return value;
	}

	private static int getState() {
		// Reads and writes share the same lock, so the value is never read while setState is
		// writing it.
		synchronized (stateLock) {
			return state;
		}
	}

	static void setState(int state) {
		synchronized (stateLock) {
			YouYunServiceManager.state = state;
		}
	}

	private static String getLoginStFromIntent(Activity activity) {
		String result = null;
		Intent intent = activity.getIntent();
		// Returns null unless the launching intent has exactly the expected action and an "st"
		// extra.
		if (intent == null) {
			Log.v(TAG, "ghome intent is null!");
			return result;
		} else if (StringUtils.isEmpty(intent.getAction())) {
			Log.v(TAG, "ghome intent action name is empty!");
			return result;
		} else if (!intent.getAction().equals("com.sdo.sdaccountkey.action.PLUGIN_MAIN")) {
			Log.v(TAG, "ghome intent action name is not matched!");
			return result;
		}

		Bundle extras = intent.getExtras();
		if (extras == null || !extras.containsKey("st")) {
			Log.v(TAG, "failed to get ghome stkey!");
			return result;
		}

		// getExtras hands back a copy. The token is blanked in that copy, and putExtras merges it
		// back, so the intent itself no longer holds the old token.
		result = extras.getString("st");
		extras.putString("st", "");// 不清理，可能导致sdk获取到上次的登录st
		intent.putExtras(extras);
		Log.v(TAG, "clear old loginST from intent");
		return result;
	}
}
