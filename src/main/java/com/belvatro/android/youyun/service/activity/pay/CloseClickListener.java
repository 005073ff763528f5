/*
 * Closes the card-payment screen: any click on the attached view finishes PayMobileCardActivity.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
	final PayMobileCardActivity activity;
	
	CloseClickListener(final PayMobileCardActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
