/*
 * View listener for a dialog's positive button. It passes the click to the builder's
 * positiveListener as BUTTON_POSITIVE, then always dismisses the dialog.
 */
package com.belvatro.android.youyun.api.util;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
	final YouYunDialog.Builder builder;
	final YouYunDialog dialog;

	PositiveClickListener(YouYunDialog.Builder builder, YouYunDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		dialog.dismiss();
	}
}
