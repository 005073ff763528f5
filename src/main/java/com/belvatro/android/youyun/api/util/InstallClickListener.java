/*
 * Dialog button listener that installs the APK at the stored path through the static installApk.
 * It does this whichever button fires it, since the button code is ignored.
 */
package com.belvatro.android.youyun.api.util;

import android.content.Context;
import android.content.DialogInterface;

class InstallClickListener implements android.content.DialogInterface.OnClickListener {
	final YouYunPackageHelper helper;
	final Context context;
	final String apkPath;
	
	InstallClickListener(YouYunPackageHelper helper, Context context, 
			String apkPath) {
		this.helper = helper;
		this.context = context;
		this.apkPath = apkPath;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		YouYunPackageHelper.installApk(context, apkPath);

	}
}
