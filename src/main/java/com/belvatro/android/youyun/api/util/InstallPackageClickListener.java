/*
 * Dialog click listener that hands the stored APK path to YouYunPackageHelper.installApk for
 * whatever button it is attached to, ignoring which one was pressed.
 */
package com.belvatro.android.youyun.api.util;

import android.content.Context;
import android.content.DialogInterface;

class InstallPackageClickListener implements DialogInterface.OnClickListener {
	final YouYunPackageHelper helper;
	final Context context;
	final String apkPath;

	InstallPackageClickListener(YouYunPackageHelper _helper, Context _context,
			String _apkPath) {
		helper = _helper;
		context = _context;
		apkPath = _apkPath;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		YouYunPackageHelper.installApk(context, apkPath);
	}
}
