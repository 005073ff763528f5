package com.belvatro.android.youyun.api.util;

import android.content.Context;
import android.content.DialogInterface;

class ProceedDownloadClickListener implements DialogInterface.OnClickListener {
	final YouYunPackageHelper helper;
	final boolean forceInstall;
	final Context context;
	final String packageName;
	final String appId;
	final String areaId;
	final String channelId;
	final String promoterId;

	ProceedDownloadClickListener(YouYunPackageHelper _helper,
			boolean _forceInstall, Context _context, String _packageName,
			String _appId, String _areaId, String _channelId,
			String _promoterId) {
		helper = _helper;
		forceInstall = _forceInstall;
		context = _context;
		packageName = _packageName;
		appId = _appId;
		areaId = _areaId;
		channelId = _channelId;
		promoterId = _promoterId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (forceInstall) {
			helper.showUpgradeDialogForce(context, packageName, appId, areaId,
					channelId, promoterId, false, null, null, null);
		}
	}
}
