/*
 * Counts report events in a database and periodically uploads them over HTTP from one background
 * thread. A caller gets the singleton and calls start, so that run() creates the looper and
 * ReportHandler. It then calls initialize to load settings and schedule the timer. postDataItem
 * queues message 0, whose handling increments a counter stored under dataKey. Every timer tick
 * queues message 1, whose handling builds request parameters from the stored counters and sends
 * them. quit stops the timer and the looper.
 */
package com.belvatro.android.youyun.service.data.report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.api.util.YouYunHttpHelper;
import com.belvatro.android.youyun.service.util.YouYunConfigHelper;
import com.belvatro.android.youyun.service.util.YouYunDbAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report Helper
 */
public class YouYunDataReportHelper extends Thread {

	private static final String TAG = YouYunDataReportHelper.class.getSimpleName();

	/**
	 * Created in run() on this thread; it stays null until the thread has started, and
	 * postDataItem drops keys while it is null.
	 */
	Handler handler;

	private String appId;
	private String appKey;
	private String channelId;
	private String promoterId;
	private String channelType;
	private String device;
	private String version;
	private int isDebug;
	private String logId;
	private String dataKey;

	private YouYunDbAdapter dbAdapter;
	private Timer timer = null;
	private TimerTask timerTask = null;

	private boolean initialized = false;

	private static YouYunDataReportHelper instance;

	private YouYunDataReportHelper() {
	}

	/**
	 * @return 单例
	 */
	public static YouYunDataReportHelper getInstance() {
		if (instance == null) {
			initInstance();
		}

		return instance;
	}

	private static synchronized void initInstance() {
		Log.v(TAG, "syncInit");
		if (instance == null) {
			instance = new YouYunDataReportHelper();
		}
	}

	@Override
	public synchronized void start() {
		Log.v(TAG, "start");
		// Starting only when the thread is not alive avoids the IllegalThreadStateException that
		// Thread.start throws on a running thread.
		if (!isAlive()) {
			super.start();
		}
	}

	/**
	 * 初始化方法
	 * 
	 * @param key  	一次统计响应的渠道key
	 * @param dbAdapter  数据库adapter
	 */
	public void initialize(String key, YouYunDbAdapter dbAdapter, String inputInfo) {
		Log.v(TAG, "initialize");
		// Runs once per instance; later calls, even with another key or adapter, are ignored until
		// doDestory drops the singleton.
		if (!initialized) {
			initialized = true;

			dataKey = key;
			this.dbAdapter = dbAdapter;
			parseInputInfo(inputInfo);

			startTimerTask();
		}
	}

	/**
	 * 关闭函数. 停止定时器和消息循环
	 */
	public void quit() {
		Log.v(TAG, "quit");
		timer.cancel();
		timerTask.cancel();
		handler.getLooper().quit();
	}

	/**
	 * 注销方法，清除全局对象
	 */
	public static void doDestory() {
		// Only the static reference is cleared; the thread, looper and timer keep running, and
		// quit is what stops them.
		Log.v(TAG, "doDestory");
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * Missing fields become empty strings and isDebug becomes 0, and malformed input gives an
	 * empty object, so every field takes its default. logId is read from the database config, so
	 * dbAdapter must already be set, as initialize does.
	 */
	private void parseInputInfo(String str) {
		Log.v(TAG, "parseInputInfo");

		JSONObject json = toJsonObject(str);
		appId = json.optString("appId", "");
		appKey = json.optString("appKey", "");
		channelId = json.optString("channelId", "");
		promoterId = json.optString("promoterId", "");
		channelType = "1";
		device = "1";
		version = "1.3.1";
		isDebug = json.optInt("isDebug", 0);
		logId = YouYunConfigHelper.getConfigValue("LOG_ID",
				YouYunConfigHelper.CONFIG_KEY__LOG_ID_DEFAULT,
				dbAdapter);
	}

	private JSONObject toJsonObject(String str) {
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(str);
		} catch (JSONException ex) {
			// 格式错误时保留空对象
		}
		return json;
	}

	/*
	 * 启动上报定时器
	 */
	private void startTimerTask() {
		Log.v(TAG, "startTimerTask");
		if (timerTask == null) {
			timerTask = new ReportTimerTask(this);
			timer = new Timer();
			// The first upload attempt comes after 300000 ms (five minutes) and repeats every five
			// minutes; the null check keeps a second call from scheduling another timer.
			timer.schedule(timerTask, 300000L, 300000L);
		}
	}

	/*
	 * Handler-->数据落库，检查是否需要触发数据上传
	 */
	@Override
	public void run() {
		Looper.prepare();
		handler = new ReportHandler(this);
		Looper.loop();
		Log.v(TAG, "YouYunDataReportHelper thread quit.");
	}

	/**
	 * Reads the stored counters for dataKey and takes the current count of key, or 0 if absent. It
	 * then clears the map and passes only that key with the count plus one to
	 * updateDataReportRecord. Example: stored {abcclick=2} with key abcclick gives {abcclick=3}.
	 * Exceptions are logged and swallowed so the looper keeps running.
	 */
	final void onUpdateDataReport(String key) {
		Log.v(TAG, "onUpdateDataReport");
		try {
			if (dbAdapter != null && !StringUtils.isEmpty(key)) {
				Map record = dbAdapter.queryDataReport(dataKey);
				if (record != null) {
					Integer value = 0;
					Iterator itr = record.keySet().iterator();
					while (itr.hasNext()) {
						String recordKey = (String) itr.next();
						if (recordKey.equals(key)) {
							value = (Integer) record.get(recordKey);
						}
					}
					record.clear();
					record.put(key, value + 1);
					dbAdapter.updateDataReportRecord(dataKey, record);
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * 数据上报操作，数据库, 此函数在线程中执行
	 */
	final void onSendDataReport() {
		Log.v(TAG, "onSendDataReport");
		try {
			Map record = dbAdapter.queryDataReport(dataKey);
			if (record != null) {
				Map<String, String> params = new HashMap<String, String>();

				params.put("appId", appId);
				params.put("appKey", appKey);
				params.put("logId", logId);
				params.put("version", version);
				params.put("channelId", channelId);
				params.put("promoterId", promoterId);
				params.put("channelType", channelType);
				params.put("device", device);
				// enddate is the current time in whole seconds since the epoch.
				params.put("enddate", String.valueOf(Calendar.getInstance()
						.getTimeInMillis() / 1000L));

				boolean needLog = false;
				Iterator itr = record.keySet().iterator();
				while (itr.hasNext()) {
					String key = (String) itr.next();
					Integer count = (Integer) record.get(key);
					// Zero counts are skipped. A request is sent only if some non-zero counter
					// other than begindate exists, so a record holding just begindate is kept.
					// Example: {abcbegindate=5, abcclick=0} sends nothing, while {abcclick=2}
					// sends click=2.
					if (count.intValue() != 0) {
						// 记录键的前三个字符为前缀，上报时去掉
						params.put(key.substring(3), String.valueOf(count));
						Log.v(TAG, "reported data: [key:" + key.substring(3) + ",value:" + count + "]");
						if (!key.substring(3).equals("begindate")) {
							needLog = true;
						}
					}
				}

				if (needLog) {
					String response = YouYunHttpHelper.get(YouYunConfigHelper
							.getReportUrl(isDebug, dbAdapter), params);
					// Counters are cleared only after a non-empty response; an empty reply keeps
					// them for the next tick.
					if (StringUtils.isNotEmpty(response)) {
						Log.v(TAG, "onSendDataReport, clear old data");
						dbAdapter.clearDataReportRecord(dataKey);
					}
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * 数据上报操作，触发数据库item增加
	 * 
	 * @param key String
	 */
	public void postDataItem(String key) {
		Log.v(TAG, "post data [key:" + key + "]");
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = key;
			handler.sendMessage(msg);
		}
	}
}
