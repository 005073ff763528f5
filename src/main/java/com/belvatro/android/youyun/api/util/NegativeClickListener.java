/*
 * View listener for a dialog's negative button. It passes the click to the builder's
 * negativeListener as BUTTON_NEGATIVE, then always dismisses the dialog.
 */
package com.belvatro.android.youyun.api.util;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	final YouYunDialog.Builder builder;
	final YouYunDialog dialog;

	NegativeClickListener(YouYunDialog.Builder builder, YouYunDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.negativeListener.onClick(dialog,
				DialogInterface.BUTTON_NEGATIVE);
		dialog.dismiss();
	}
}
