/*
 * Dialog click handler that starts the stored task's download through helper.startDownload, using
 * the context given at construction, and ignores which button was pressed.
 */
package com.belvatro.android.youyun.api.util;

import android.content.Context;
import android.content.DialogInterface;

class ShowDownloadClickListener implements DialogInterface.OnClickListener {
	final YouYunPackageHelper helper;
	final Context context;
	final YouYunPackageHelper.UpgradeInfo task;

	ShowDownloadClickListener(YouYunPackageHelper _helper, Context _context,
			YouYunPackageHelper.UpgradeInfo _task) {
		helper = _helper;
		context = _context;
		task = _task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        helper.startDownload(context, task);
	}
}
