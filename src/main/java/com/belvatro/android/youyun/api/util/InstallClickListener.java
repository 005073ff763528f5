package com.belvatro.android.youyun.api.util;

import android.content.Context;
import android.content.DialogInterface;

class InstallClickListener implements android.content.DialogInterface.OnClickListener {
	final YouYunPackageHelper helper;
	final Context context;
	final String packageName;
	
	InstallClickListener(YouYunPackageHelper helper, Context context, 
			String packageName) {
		this.helper = helper;
		this.context = context;
		this.packageName = packageName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		YouYunPackageHelper.installApk(context, packageName);

	}
}
