/*
 * Dialog button listener that reopens the forced upgrade dialog with the stored path, title,
 * message and labels, but only when forceInstall is set; otherwise a click does nothing.
 */
package com.belvatro.android.youyun.api.util;

import android.content.Context;
import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final YouYunPackageHelper helper;
	final boolean forceInstall;
	final Context context;
	final String apkPath;
	final String title;
	final String message;
	final String positiveLabel;
	final String negativeLabel;
	
	RetryClickListener(
			YouYunPackageHelper helper,
			boolean forceInstall,
			Context context,
			String apkPath,
			String title, 
			String message,
			String positiveLabel,
			String negativeLabel) {
		this.helper = helper;
		this.forceInstall = forceInstall;
		this.context = context;
		this.apkPath = apkPath;
		this.title = title;
		this.message = message;
		this.positiveLabel = positiveLabel;
		this.negativeLabel = negativeLabel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if(forceInstall){
			// Matching the argument order used in UpdateMessageHandler, the last four positions
			// hold the force flag, the reason text and the two retry labels, so the dialog reopens
			// with force off and none of these.
			helper.showUpgradeDialogForce(context, apkPath, title, message, positiveLabel,negativeLabel, false, null,null,null);
		}

	}
	
}
