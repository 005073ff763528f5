/*
 * Runs on the report thread's looper and dispatches its two message codes: 0 counts the key
 * carried in msg.obj, 1 triggers an upload, and any other code is ignored.
 */
package com.belvatro.android.youyun.service.data.report;

import android.os.Handler;
import android.os.Message;

class ReportHandler
		extends Handler {

	final YouYunDataReportHelper reporter;

	ReportHandler(YouYunDataReportHelper helper) {
		super();
		reporter = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			reporter.onUpdateDataReport((String) msg.obj);
			break;

		case 1:
			reporter.onSendDataReport();
			break;

		default:
			break;
		}
	}
}
