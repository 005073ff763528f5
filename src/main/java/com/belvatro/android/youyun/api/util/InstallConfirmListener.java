/*
 * Click listener for an install dialog that keeps everything needed to show that dialog again.
 */
package com.belvatro.android.youyun.api.util;

import android.content.Context;
import android.content.DialogInterface;

class InstallConfirmListener implements DialogInterface.OnClickListener {
	final YouYunPackageHelper helper;
	final boolean forceInstall;
	final Context context;
	final String apkPath;
	final String title;
	final String message;
	final String positiveLabel;
	final String negativeLabel;

	InstallConfirmListener(YouYunPackageHelper _helper,
			boolean _forceInstall, Context _context, String _apkPath,
			String _title, String _message, String _positiveLabel,
			String _negativeLabel) {
		helper = _helper;
		forceInstall = _forceInstall;
		context = _context;
		apkPath = _apkPath;
		title = _title;
		message = _message;
		positiveLabel = _positiveLabel;
		negativeLabel = _negativeLabel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The pressed button is ignored. With forceInstall set, any click reopens the forced
		// upgrade dialog with the same path and texts, so the dialog comes back; otherwise the
		// click does nothing here.
		if (forceInstall) {
			helper.showUpgradeDialogForce(context, apkPath, title, message,
					positiveLabel, negativeLabel, false, null, null, null);
		}
	}
}
