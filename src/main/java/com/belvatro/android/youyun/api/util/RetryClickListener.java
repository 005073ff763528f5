package com.belvatro.android.youyun.api.util;

import android.content.Context;
import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final YouYunPackageHelper helper;
	final boolean retry;
	final Context context;
	final String name;
	final String title;
	final String message;
	final String positiveLabel;
	final String negativeLabel;
	
	RetryClickListener(
			YouYunPackageHelper helper,
			boolean retry,
			Context context,
			String name,
			String title, 
			String message,
			String positiveLabel,
			String negativeLabel) {
		this.helper = helper;
		this.retry = retry;
		this.context = context;
		this.name = name;
		this.title = title;
		this.message = message;
		this.positiveLabel = positiveLabel;
		this.negativeLabel = negativeLabel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if(retry){
			helper.showUpgradeDialogForce(context, name, title, message, positiveLabel,negativeLabel, false, null,null,null);
		}

	}
	
}
