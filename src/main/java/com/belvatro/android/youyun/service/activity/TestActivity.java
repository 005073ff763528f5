/*
 * Shows a test screen that keeps a database adapter open for its lifetime and logs the calling
 * process id and the free-form info that the launching intent carries in its extras. When
 * destroyed it closes the adapter and then broadcasts an exit action, so the process that launched
 * it can tell the screen has closed.
 */
package com.belvatro.android.youyun.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belvatro.android.youyun.service.util.YouYunDbAdapter;
import com.belvatro.android.youyun.service.util.YouYunResourceHelper;

public class TestActivity extends Activity {

	private static final String logTag = TestActivity.class.getSimpleName();

	/** 数据库适配器 */
	private YouYunDbAdapter dbAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(logTag, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(YouYunResourceHelper.getId(getApplicationContext(), "R.layout.youyun_test"));

		// 获取数据库访问对象
		dbAdapter = new YouYunDbAdapter(this);
		// 打开数据库
		dbAdapter.open(true);

		// The caller must launch with extras: without them getExtras() returns null and the reads
		// below fail.
		Bundle bundle = this.getIntent().getExtras();
		// 调用方进程的pid
		int callingPid = bundle.getInt("callingPid");
		// 调用方传递的任意信息
		String info = bundle.getString("info");

		Log.d(logTag, "callingPid: [" + callingPid + "]");
		Log.d(logTag, "info: [" + info + "]");
	}

	@Override
	protected void onDestroy() {
		Log.v(logTag, "onDestroy");
		dbAdapter.close();
		sendExitBroadcast();
		super.onDestroy();
	}

	/**
	 * 发送退出广播
	 */
	private void sendExitBroadcast() {
		// 向启动Activity所在的进程传递信息
		Intent intent = new Intent();
		intent.setAction("com.belvatro.android.youyun.api.exit_TestActivity");
		sendBroadcast(intent);
	}
}
