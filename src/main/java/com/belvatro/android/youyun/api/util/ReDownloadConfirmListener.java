package com.belvatro.android.youyun.api.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

class ReDownloadConfirmListener implements DialogInterface.OnClickListener {
	final YouYunPackageHelper helper;
	final boolean forceInstall;
	final Context context;
	final YouYunPackageHelper.UpgradeInfo task;
	final String packageName;
	final String fileUrl;
	final String fileName;
	final String fileMd5;

	ReDownloadConfirmListener(YouYunPackageHelper _helper, boolean _forceInstall,
			Context _context, YouYunPackageHelper.UpgradeInfo _task, String _packageName,
			String _fileUrl, String _fileName, String _fileMd5) {
		helper = _helper;
		forceInstall = _forceInstall;
		context = _context;
		task = _task;
		packageName = _packageName;
		fileUrl = _fileUrl;
		fileName = _fileName;
		fileMd5 = _fileMd5;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (forceInstall) {
			helper.showUpgradeDialog(context, task, packageName, fileUrl,
					fileName, fileMd5, false, null, null, null);
		} else {
			Message proceedDownloadMsg = helper.handler.obtainMessage(
					2, task);
			helper.handler.sendMessage(proceedDownloadMsg);
		}
	}
}
