/*
 * Tab click handler on the mobile card payment screen. It stores card tab value 1 in the activity.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.view.View;

class CmTabClickListener implements View.OnClickListener
{
	final PayMobileCardActivity activity;
	
	CmTabClickListener(final PayMobileCardActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		// cardTypeOf reads this value on submit. The tabs refresh after it is set.
		activity.cardTab = 1;
		
		activity.refreshTabs();
	}
}
