/*
 * Implements the remote service interface, with each call keyed by the caller's package name.
 * registerCallback stores an IYouYunServiceCallback. Calls that need a screen ask that callback to
 * start an activity, then block the binder thread in waitForLock until YouYunReceiver stores a
 * result for the same WHAT__ type. That result is taken with YouYunService.getResult and returned
 * as a JSON string. Configuration, tickets and billing queries are delegated to helper classes
 * using the service's dbAdapter.
 */
package com.belvatro.android.youyun.service;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.belvatro.android.youyun.api.IYouYunService;
import com.belvatro.android.youyun.api.IYouYunServiceCallback;
import com.belvatro.android.youyun.api.YouYunConstants;
import com.belvatro.android.youyun.api.YouYunResultEnum;
import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.activity.TestActivity;
import com.belvatro.android.youyun.service.activity.authen.SndaLoginActivity;
import com.belvatro.android.youyun.service.activity.pay.PayActivity;
import com.belvatro.android.youyun.service.activity.pay.PayPageActivity;
import com.belvatro.android.youyun.service.authen.YouYunAuthenHelper;
import com.belvatro.android.youyun.service.data.report.YouYunDataReportHelper;
import com.belvatro.android.youyun.service.pay.PayOrderResponse;
import com.belvatro.android.youyun.service.pay.PayPackage;
import com.belvatro.android.youyun.service.util.YouYunBillingHelper;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class YouYunServiceBinder  extends IYouYunService.Stub
{
	/**
	 * Maps package name to callback and is wrapped in a synchronized map because binder calls can
	 * arrive on several threads. Registering twice for one package replaces the earlier callback.
	 */
	private Map callbacks;
	final YouYunService service;
	
	YouYunServiceBinder(YouYunService _service)
	{
		callbacks = Collections.synchronizedMap(new HashMap());
		service = _service;
	}
	
	@Override
	public void registerCallback(String appPackageName, IYouYunServiceCallback callback)
			throws RemoteException
	{
		Log.v(YouYunService.logTag, "registerCallback");
		callbacks.put(appPackageName, callback);
	}

	@Override
	public void unregisterCallback(String appPackageName)
			throws RemoteException
	{
		Log.v(YouYunService.logTag, "unregisterCallback");
		callbacks.remove(appPackageName);
	}

	@Override
	public String initialize(String appPackageName, String params)
			throws RemoteException
	{
		Log.v(YouYunService.logTag, "initialize");
		// The report helper gets the raw params before they are validated, so it runs even when
		// parsing fails below.
		YouYunDataReportHelper.getInstance().initialize(appPackageName,service.dbAdapter,params);
		
		JSONObject json = parseJson(params);
		// Invalid JSON returns only the COMMON__PARAM_ERROR code and stores no configuration.
		if (json == null) {
			return makeResult(YouYunResultEnum.COMMON__PARAM_ERROR.getCode());
		}
		// Each missing key is stored as its default: 0 for isDebug and an empty string for the
		// others.
		YouYunConfigHelper.setDebug(appPackageName, json.optInt("isDebug", 0), service.dbAdapter);
		
		String channelId = json.optString("channelId", "");
		YouYunConfigHelper.setChannelId(appPackageName, channelId, service.dbAdapter);
		
		String promoterId = json.optString("promoterId", "");
		YouYunConfigHelper.setPromoterId(appPackageName, promoterId, service.dbAdapter);
		
		String isRemote = json.optString("isRemote", "");
		YouYunConfigHelper.setRemote(appPackageName, isRemote, service.dbAdapter);
		
		String allowDemoAcc = json.optString("allowDemoAcc", "");
		YouYunConfigHelper.setAllowDemoAcc(appPackageName, allowDemoAcc, service.dbAdapter);
		
		String allowSndaAccount = json.optString("allowSndaAccount", "");
		YouYunConfigHelper.setAllowSndaAccount(appPackageName, allowSndaAccount, service.dbAdapter);
		
		// The final result comes from YouYunAuthenHelper.init, which receives the unparsed params.
		return YouYunAuthenHelper.init(appPackageName, params, service.dbAdapter);
	}
	
	@Override
	public String testActivity(String appPackageName, String info)
			throws RemoteException
	{
		Log.v(YouYunService.logTag, "testActivity");
		Bundle bundle = new Bundle();
		bundle.putString("info", info);
		// Without a registered callback no screen is started and nothing waits, so the read below
		// returns whatever is already stored for WHAT__TEST_ACTIVITY, or null.
		IYouYunServiceCallback callback = getCallback(appPackageName);
		if (callback != null) {
			callback.startActivity(service.packageName, TestActivity.class.getName(),
					getCallingPid(), YouYunConstants.WHAT__TEST_ACTIVITY, bundle);
			waitForLock(YouYunConstants.WHAT__TEST_ACTIVITY);
		}
		String result = YouYunService.getResult(YouYunConstants.WHAT__TEST_ACTIVITY);
		if (callback != null)
			callback.testResult(true, result);
		return result;
	}
	
	@Override
	public String test(String appPackageName, String info)
			throws RemoteException
	{
		Log.v(YouYunService.logTag, "test");
		// The result is stored and then removed at once, which leaves the WHAT__TEST slot empty
		// afterwards. For info "a" the result is "a:" followed by the current time in
		// milliseconds.
		YouYunService.putResult(YouYunConstants.WHAT__TEST,
				new StringBuffer().append(info).append(":")
						.append(System.currentTimeMillis()).toString());
		String result = YouYunService.getResult(YouYunConstants.WHAT__TEST);
		IYouYunServiceCallback callback = getCallback(appPackageName);
		if (callback != null)
			callback.testResult(true, result);
		return result;
	}
	
	@Override
	public String login(String appPackageName, String params)
			throws RemoteException
	{
		Log.v(YouYunService.logTag, (new StringBuilder())
				.append("try to login in background service, params[")
				.append(params).append("]").toString());

		String result;
		// Null means params were not valid JSON; the result then carries COMMON__PARAM_ERROR with
		// an empty ticket, so no ticket key is added.
		JSONObject userInput = parseJson(params);
		if (userInput == null) {
			result = makeAuthenResult(
					YouYunResultEnum.COMMON__PARAM_ERROR.getCode(), "");
		} else {
			// Options are copied into the bundle for the login screen; optString gives an empty
			// string for any missing key.
			Bundle bundle = new Bundle();
			bundle.putString("appPackageName", appPackageName);
			bundle.putString("appId", userInput.optString("appId"));
			bundle.putString("areaId", userInput.optString("areaId"));
			bundle.putString("channelId", userInput.optString("channelId"));
			bundle.putString("promoterId", userInput.optString("promoterId"));
			bundle.putString("needCloseBtn", userInput.optString("needCloseBtn"));
			bundle.putString("appKey", userInput.optString("appKey"));
			bundle.putString("orientation", userInput.optString("orientation"));
			bundle.putString("isBgTransparent",userInput.optString("isBgTransparent"));
			bundle.putString("isRemote", userInput.optString("isRemote"));
			bundle.putString("needUpgrade", userInput.optString("needUpgrade"));
			bundle.putString("transparency", userInput.optString("transparency"));
			bundle.putString("locale", userInput.optString("locale"));
			
			String loginST = userInput.optString("loginST");
			String ticket = null;
			// Ticket sources are tried in order: loginST first when present, then loginByTicket.
			// The login screen is shown only if both give an empty ticket.
			if (StringUtils.isNotEmpty(loginST)) {
				ticket = YouYunAuthenHelper.loginByWOA(this.service, appPackageName, params,
						loginST, this.service.dbAdapter);
			}
			if (!StringUtils.isNotEmpty(ticket)) {
				ticket = YouYunAuthenHelper.loginByTicket(this.service, appPackageName, params, this.service.dbAdapter);
			}

			if (StringUtils.isEmpty(ticket)) {
				// Clears any stale WHAT__LOGIN result before the screen starts, so the wait below
				// cannot return a leftover from an earlier screen.
				notifyUiWillShow(appPackageName, YouYunConstants.WHAT__LOGIN);
				startSndaLogin(appPackageName,bundle,params);
				// The wait is skipped without a callback because startSndaLogin then starts
				// nothing, and no result would ever arrive.
				if (getCallback(appPackageName) != null)
					waitForLock(YouYunConstants.WHAT__LOGIN);
				ticket = YouYunService.getResult(YouYunConstants.WHAT__LOGIN);
			}else{
				// Posted only when a ticket was obtained without showing the login screen.
				YouYunDataReportHelper.getInstance().postDataItem("key20");
			}
			Log.v(YouYunService.logTag, (new StringBuilder()).append("ticket [")
					.append(ticket).append("]").toString());
			// An empty ticket counts as a canceled login. If the screen returned nothing,
			// resultCode is the LOGIN_CANCELED code and there is no ticket key. A ticket "t" gives
			// resultCode "0" and ticket "t". Codes are written as strings here, unlike in
			// makeResult.
			result = makeAuthenResult(StringUtils.isEmpty(ticket) ? YouYunResultEnum.LOGIN_CANCELED
					.getCode() : 0, ticket);
		}
		return result;
	}
	
	@Override
	public String getTicket(String appPackageName, String params)
			throws RemoteException
	{
		return YouYunAuthenHelper.getTicket(appPackageName, params,service.dbAdapter);
	}
	
	@Override
	public String logout(String appPackageName, String params)
			throws RemoteException
	{
		return YouYunAuthenHelper.logout(service, appPackageName,params,service.dbAdapter);
	}
	
	@Override
	public String loginArea(String appPackageName, String params)
			throws RemoteException
	{
		return YouYunAuthenHelper.loginArea(service,appPackageName,params,service.dbAdapter);
	}
	
	@Override
	public String pay(String appPackageName, String params)
			throws RemoteException
	{
		// A null PayPackage means params could not be parsed into a pay request.
		PayPackage pp = YouYunBillingHelper.parsePP(appPackageName, params);
		
		String result;
		if (pp == null) {
			result = makeResult(YouYunResultEnum.COMMON__PARAM_ERROR.getCode());
		}else{
			
			// Without a stored ticket the call ends here with GET_TICKET_IS_NULL, and the pay
			// screen is never shown.
			String ticket = YouYunAuthenHelper.getTicketString(appPackageName, "",service.dbAdapter);
			if (StringUtils.isEmpty(ticket)) {
				result = makeResult(YouYunResultEnum.GET_TICKET_IS_NULL.getCode());
			}else{
				int debug = YouYunConfigHelper.getDebug(appPackageName,service.dbAdapter);
				PayOrderResponse payOrderResponse = YouYunBillingHelper.payQuery(ticket,pp,service.dbAdapter,debug);
				
				Log.v(YouYunService.logTag, "try to payQuery in background service, params[" + params + "]");
				// A successful query with billingType 2 completes without any screen and returns
				// the order number directly.
				if (payOrderResponse != null && 2 == payOrderResponse.billingType && YouYunResultEnum.SUCCESS.getCode() == payOrderResponse.code)  {
					result = service.makePayResult(YouYunResultEnum.SUCCESS.getCode(), payOrderResponse.payOrderNo);
				} else {
					
					Bundle bundle = new Bundle();					
					bundle.putString("info", params);
					bundle.putString("appPackageName", appPackageName);
					// When the query returned null, the pay screen still starts but gets only the
					// raw params and the package name.
					if (payOrderResponse != null){
						bundle.putString("payTypeName", payOrderResponse.payTypeName);
						bundle.putInt("ptBalance", payOrderResponse.ptBalance);
						bundle.putInt("balance", payOrderResponse.balance);
						bundle.putInt("rmbAmount", payOrderResponse.rmbAmount);
						bundle.putString("sndaId", payOrderResponse.sndaId);
						bundle.putString("displayAccount", payOrderResponse.displayAccount);
						bundle.putInt("billingType", payOrderResponse.billingType);
					}
					
					Log.v(YouYunService.logTag, "try to pay in background service, params[" + params + "]");					
					
					IYouYunServiceCallback callback = getCallback(appPackageName);
					if (callback != null)
					{
						//启动pay界面
						notifyUiWillShow(appPackageName, YouYunConstants.WHAT__PAY_SERVICE);
						// notifyUiWillShow ran just before, so a stale WHAT__PAY_SERVICE result
						// was dropped before this screen can post a new one.
						callback.startActivity(service.packageName, PayActivity.class.getName(), getCallingPid(), YouYunConstants.WHAT__PAY_SERVICE, bundle);
						waitForLock(YouYunConstants.WHAT__PAY_SERVICE);
					}
					// With no callback nothing waits, so this reads whatever result is stored, or
					// null.
					result = YouYunService.getResult(YouYunConstants.WHAT__PAY_SERVICE);
				}
			}
		}
		return result;
	}

	@Override
	public String payPage(String appPackageName, String params) throws RemoteException {
		// Both ticket flags are read before parsing and decide needUpgrade below.
		boolean hasTouristTicket = YouYunAuthenHelper.hasTouristTicket(appPackageName, service.dbAdapter);
		boolean hasFormalTicket = YouYunAuthenHelper.hasFormalTicket(appPackageName, service.dbAdapter);
		PayPackage pp = YouYunBillingHelper.parsePP(appPackageName, params);
		String result;
		if (pp == null) {
			result = makeResult(YouYunResultEnum.COMMON__PARAM_ERROR.getCode());
		}else{
			String ticket = YouYunAuthenHelper.getTicketString(appPackageName, "",service.dbAdapter);
			if (StringUtils.isEmpty(ticket)) {
				result = makeResult(YouYunResultEnum.GET_TICKET_IS_NULL.getCode());
			}else{
				int debug = YouYunConfigHelper.getDebug(appPackageName,service.dbAdapter);
				PayOrderResponse payOrderResponse = YouYunBillingHelper.payQuery(ticket,pp,service.dbAdapter,debug);
				// Same shortcut as pay, but success is checked as code 0 directly and the result
				// is built by this class's makePayResult.
				if(payOrderResponse!=null && payOrderResponse.code==0 &&  payOrderResponse.billingType == 2 ) {
					result = makePayResult(payOrderResponse.code , payOrderResponse.payOrderNo);
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("info", params);
					bundle.putString("appPackageName", appPackageName);
					
					// needUpgrade is "1" only when there is a tourist ticket and no formal ticket.
					// Tourist true with formal false gives "1", and every other combination gives
					// "0".
					if(hasTouristTicket && !hasFormalTicket){ //拥有游客账号但没有正式账号时
						bundle.putString("needUpgrade", "1");
					}else{
						bundle.putString("needUpgrade", "0");
					}

					Log.v(YouYunService.logTag, "try to pay (html5) in background service, params[" + params + "]");					
					
					IYouYunServiceCallback callback = getCallback(appPackageName);
					if (callback != null)
					{
						//启动pay界面
						notifyUiWillShow(appPackageName, YouYunConstants.WHAT__PAY_HTML5);
						callback.startActivity(service.packageName, PayPageActivity.class.getName(), getCallingPid(), YouYunConstants.WHAT__PAY_HTML5, bundle);
						waitForLock(YouYunConstants.WHAT__PAY_HTML5);
					}
					result = YouYunService.getResult(YouYunConstants.WHAT__PAY_HTML5);
				}
			}
		}
		return result;
	}
	
	@Override
	public String accountQuery(String appPackageName, String params)
			throws RemoteException
	{
		Log.v(YouYunService.logTag, "accountQuery");
		// Invalid JSON leaves userInput null; the optString call inside the try then throws, and
		// the catch reports ACCOUNT_QUERY_FAILURE.
		JSONObject userInput = parseJson(params);
		String result;
		String ticket = YouYunAuthenHelper.getTicketString(appPackageName, "",service.dbAdapter);
		// Only a null ticket is rejected here. An empty one goes on to the billing query, unlike
		// in pay and payPage.
		if (ticket == null) {
			result = makeResult(YouYunResultEnum.GET_TICKET_IS_NULL.getCode());
		}else{
			try {
				// A missing appId or areaId defaults to "0".
				String appId = userInput.optString("appId", "0");
				String areaId = userInput.optString("areaId", "0");
				
				int debug = YouYunConfigHelper.getDebug(appPackageName,service.dbAdapter);
				int accountMoney = YouYunBillingHelper.accountQuery(ticket, appId, areaId,appPackageName,service.dbAdapter,debug);

				JSONObject jsonResult = new JSONObject();
				jsonResult.put("resultCode", YouYunResultEnum.SUCCESS.getCode());
				jsonResult.put("balance", accountMoney);

				result = jsonResult.toString();
			} catch (Exception e) {
				// Any failure in the query or in building the JSON becomes ACCOUNT_QUERY_FAILURE.
				result = makeResult(YouYunResultEnum.ACCOUNT_QUERY_FAILURE.getCode());
			}
			
		}
		return result;
	}
	
	/**
	 * Blocks the calling binder thread on the shared lock for lockType until a result is stored
	 * for that type. hasResult does not remove the result, so the caller still reads it with
	 * getResult afterwards.
	 */
	private void waitForLock(int lockType)
	{
		Log.d(YouYunService.logTag, (new StringBuilder()).append("lock [").append(lockType).append("] begin...").toString());
		synchronized (YouYunService.getLock(lockType))
		{
			try
			{
				// The screen may have sent its result before this thread got here.
				while (!YouYunService.hasResult(lockType))
					YouYunService.getLock(lockType).wait();
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the wait early and is only logged; the caller then reads null
				// from getResult if nothing was stored.
				Log.e(YouYunService.logTag, e.toString());
			}
		}
		Log.d(YouYunService.logTag, (new StringBuilder()).append("lock [").append(lockType).append("] end...").toString());
	}
	
	private IYouYunServiceCallback getCallback(String appPackageName)
	{
		// Null when the package never registered or has unregistered.
		return (IYouYunServiceCallback)callbacks.get(appPackageName);
	}
	
	private void notifyUiWillShow(String appPackageName, int actionId)
			throws RemoteException
	{
		YouYunService.getResult(actionId); // drop a result left by a screen nobody waited for
		IYouYunServiceCallback callback = getCallback(appPackageName);
		if (callback != null)
			callback.uiWillShow(actionId);
	}
	
	/**
	 * Adds the last user id entered for this package as inputuserid, then asks the callback to
	 * start the login screen for WHAT__LOGIN. With no callback it does nothing.
	 */
	private void startSndaLogin(String appPackageName,Bundle bundle,String params) throws RemoteException{
		IYouYunServiceCallback callback = getCallback(appPackageName);
		if (callback != null)
		{
			String userId = YouYunAuthenHelper.getLastInputUserId(appPackageName, service.dbAdapter);
			String loginClassName = SndaLoginActivity.class
					.getName();
			
			bundle.putString("inputuserid", userId);
			callback.startActivity(service.packageName, loginClassName, getCallingPid(), YouYunConstants.WHAT__LOGIN, bundle);
		}
	}
	
	
	// Returns null when the params are not valid JSON.
	private JSONObject parseJson(String params)
	{
		JSONObject userInput = null;
		try
		{
			userInput = new JSONObject(params);
		}
		catch (JSONException e) {}
		return userInput;
	}
	
	/**
	 * Builds a JSON string whose only key is resultCode, written as a number; returns null if
	 * building fails.
	 */
	private String makeResult(int resultCode)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("resultCode", resultCode);
		}
		catch (JSONException e)
		{
			Log.e(YouYunService.logTag, "makeJsonResult error", e);
			return null;
		}
		return json.toString();
	}
	
	/**
	 * Same shape as YouYunService.makePayResult: resultCode and payOrderNo.
	 */
	private String makePayResult(int resultCode,String payOrderNo) {
		JSONObject json = new JSONObject();
		try
		{
			json.put("resultCode", resultCode);
			json.put("payOrderNo", payOrderNo);
		}
		catch (JSONException e)
		{
			Log.e(YouYunService.logTag, "makeJsonResult error", e);
			return null;
		}
		
		return json.toString();
	}
	
	/**
	 * resultCode is written as a string, and ticket is added only when it is non-empty.
	 */
	private String makeAuthenResult(int result, String ticket)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("resultCode", String.valueOf(result));
			if (!StringUtils.isEmpty(ticket))
				json.put("ticket", ticket);
		}
		catch (JSONException e)
		{
			Log.e(YouYunService.logTag, "json authen error", e);
			return null;
		}
		return json.toString();
	}
}
