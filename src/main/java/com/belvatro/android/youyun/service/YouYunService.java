/*
 * Bound service that owns the database adapter and the data-report helper for its lifetime, and
 * returns YouYunServiceBinder for every bind. Its static locks and results maps form a per-type
 * mailbox shared with YouYunReceiver and the binder. A result is put under a WHAT__ type, and the
 * lock for that type is notified. getResult then takes the result out once.
 */
package com.belvatro.android.youyun.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.belvatro.android.youyun.api.IYouYunService;
import com.belvatro.android.youyun.api.YouYunConstants;
import com.belvatro.android.youyun.service.data.report.YouYunDataReportHelper;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YouYunService extends Service implements YouYunConstants {
	static final String logTag = YouYunService.class.getSimpleName();
	private final IYouYunService.Stub binder;
	String packageName;
	YouYunDbAdapter dbAdapter;
	private static Map locks = new HashMap();
	private static Map results = new HashMap();

	public YouYunService() {
		binder = new YouYunServiceBinder(this);
	}

	final String makePayResult(int resultCode, String payOrderNo) {
		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", resultCode);
			json.put("payOrderNo", payOrderNo);
		} catch (JSONException e) {
			Log.e(logTag, "makePayResult error", e);
			return null;
		}
		return json.toString();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.v(logTag, "onBind");
		if (IYouYunService.class.getName().equals(intent.getAction())) {
			return binder;
		}
		return binder;
	}

	@Override
	public void onCreate() {
		Log.v(logTag, "onCreate");
		super.onCreate();
		packageName = getApplicationContext().getPackageName();
		dbAdapter = new YouYunDbAdapter(this);
		dbAdapter.open(true);
		YouYunDataReportHelper.getInstance().start();
	}

	@Override
	public void onDestroy() {
		Log.v(logTag, "onDestroy");
		// Teardown runs in the reverse order of onCreate, so the report helper is stopped before
		// the database adapter it was given is closed.
		YouYunDataReportHelper.getInstance().quit();
		YouYunDataReportHelper.doDestory();

		dbAdapter.close();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		Log.v(logTag, "onRebind");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.v(logTag, "onUnbind");
		return super.onUnbind(intent);
	}

	public static synchronized Integer getLock(int type) {
		Integer lock = (Integer) locks.get(type);
		if (lock == null) {
			// A fresh Integer rather than a cached boxed value gives each type its own monitor
			// object. The method is synchronized so that two threads asking for a new type get the
			// same one.
			lock = new Integer(0);
			locks.put(type, lock);
		}
		return lock;
	}

	public static void putResult(int type, String result) {
		results.put(type, result);
	}

	public static String getResult(int type) {
		// Removes the entry, so a result is read at most once; returns null when none is stored.
		return (String) results.remove(type);
	}

	static boolean hasResult(int type) {
		return results.containsKey(type);
	}
}
