/*
 * Runs on the UI thread once per timer tick. It shows the remaining seconds on the check-code
 * button, then decrements the counter shared through the operation, and at zero restores the
 * button and stops the timer.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

class CountdownTick implements Runnable {
	final CountdownTask task;

	CountdownTick(CountdownTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.operation.mGetCheckCodeBtn != null) {
			task.operation.mGetCheckCodeBtn.setText(task.operation.countdownSeconds + "秒");
		}

		--task.operation.countdownSeconds;
		// Example: with the counter at 1, the button shows "1秒", the counter drops to 0, and it is
		// reset to 30 for the next request.
		if (task.operation.countdownSeconds == 0) {
			task.operation.countdownSeconds = 30;
			task.operation.mGetCheckCodeBtn.setText(task.operation.getString("R.string.youyun_get_phone_check_code"));
			task.operation.mGetCheckCodeBtn.setEnabled(true);
			task.operation.mGetCheckCodeBtnEnabled = true;
			// 号码不为空时才恢复获取验证码按钮的背景
			if (task.operation.mUserIdEdit.getText().toString().length() != 0) {
				task.operation.setGetCheckCodeBtnBg();
			}
			// Cancelling the timer here stops further ticks, so the counter stays at 30 until a
			// new timer is started.
			task.operation.timer.cancel();
		}
	}
}
