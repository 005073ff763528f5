/*
 * Fires on the Timer's own thread and only posts message 1 to the report handler, so the upload
 * itself runs on the looper thread.
 */
package com.belvatro.android.youyun.service.data.report;

import java.util.TimerTask;

class ReportTimerTask
		extends TimerTask {

	final YouYunDataReportHelper reporter;

	ReportTimerTask(YouYunDataReportHelper helper) {
		super();
		reporter = helper;
	}

	@Override
	public void run() {
		reporter.handler.sendEmptyMessage(1);
	}
}
