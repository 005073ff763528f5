/*
 * Same behaviour as DownloadConfirmListener. On click it reopens the upgrade dialog with the
 * stored task, title, message and labels when forceInstall is true. Otherwise it hands the task to
 * helper.handler as what code 2.
 */
package com.belvatro.android.youyun.api.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

class ReDownloadConfirmListener implements DialogInterface.OnClickListener {
	final YouYunPackageHelper helper;
	final boolean forceInstall;
	final Context context;
	final YouYunPackageHelper.UpgradeInfo task;
	final String title;
	final String message;
	final String positiveLabel;
	final String negativeLabel;

	ReDownloadConfirmListener(YouYunPackageHelper _helper, boolean _forceInstall,
			Context _context, YouYunPackageHelper.UpgradeInfo _task, String _title,
			String _message, String _positiveLabel, String _negativeLabel) {
		helper = _helper;
		forceInstall = _forceInstall;
		context = _context;
		task = _task;
		title = _title;
		message = _message;
		positiveLabel = _positiveLabel;
		negativeLabel = _negativeLabel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so every button of the dialog takes this same path.
		if (forceInstall) {
			helper.showUpgradeDialog(context, task, title, message,
					positiveLabel, negativeLabel, false, null, null, null);
		} else {
			Message closeProgressMsg = helper.handler.obtainMessage(
					2, task);
			helper.handler.sendMessage(closeProgressMsg);
		}
	}
}
