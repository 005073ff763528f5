package com.belvatro.android.youyun.api.util;

import android.content.Context;
import android.content.DialogInterface;

class LaunchPackageClickListener implements DialogInterface.OnClickListener {
	final YouYunPackageHelper helper;
	final Context context;
	final String packageName;

	LaunchPackageClickListener(YouYunPackageHelper _helper, Context _context,
			String _packageName) {
		helper = _helper;
		context = _context;
		packageName = _packageName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		YouYunPackageHelper.installApk(context, packageName);
	}
}
