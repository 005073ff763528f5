/*
 * Passes downloader callbacks on to the helper. Progress percentages go straight to
 * helper.progressDialog, while success and failure are posted to helper.handler as what codes 3
 * and 4, each with the task as obj.
 */
package com.belvatro.android.youyun.api.util;

import android.os.Message;
import android.util.Log;

class DownloadProgressListener implements YouYunFileDownloader.IDownloadProgress {
	final YouYunPackageHelper helper;
	final YouYunPackageHelper.UpgradeInfo task;

	DownloadProgressListener(YouYunPackageHelper _helper, YouYunPackageHelper.UpgradeInfo _task) {
		helper = _helper;
		task = _task;
	}

	@Override
	public void downloadProgress(int percent) {
		Log.d(YouYunPackageHelper.TAG, "downloadProgress: " + percent);
		// The percent is passed on as received, with no clamping here.
		helper.progressDialog.setProgress(percent);
	}

	@Override
	public void downloadSuccess() {
		Message showResultMsg = helper.handler.obtainMessage(
				3, task);
		helper.handler.sendMessage(showResultMsg);
	}

	@Override
	public void downloadFailure() {
		Message resultMessage = helper.handler.obtainMessage(
				4, task);
		helper.handler.sendMessage(resultMessage);
	}
}
