/*
 * Timer task that, on each tick, posts a CountdownTick to the operation's activity so the button
 * update runs on the UI thread.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import java.util.TimerTask;

/**
 * 获取验证码按钮的倒数任务
 * 
 */
class CountdownTask extends TimerTask {
	final MobileOperation operation;

	CountdownTask(MobileOperation operation) {
		this.operation = operation;
	}

	@Override
	public void run() {
		operation.mActivity.runOnUiThread(new CountdownTick(this));
	}

}
