/*
 * Handles a tap on one amount option of the card-payment screen by restyling the options in the
 * activity's amount container. The tapped option is styled as selected and its amount is shown,
 * and the other enabled options get the normal style.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class CardAmountSelectClickListener implements View.OnClickListener
{
	final PayMobileCardActivity activity;
	
	CardAmountSelectClickListener(final PayMobileCardActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		// A tap on a disabled option is ignored entirely, so the current selection and its styles
		// stay as they were.
		if (((PayMobileCardActivity.AmountTag) v.getTag()).enabled)
		{
			for (int i = 0; i < activity.amountContainer.getChildCount(); ++i)
			{
				// The container is expected to hold ViewGroup rows of TextViews tagged with
				// AmountTag; any other child type throws ClassCastException.
				ViewGroup layout = (ViewGroup) activity.amountContainer.getChildAt(i);
				for (int j = 0; j < layout.getChildCount(); ++j)
				{
					TextView tv = (TextView) layout.getChildAt(j);
					
					PayMobileCardActivity.AmountTag at = (PayMobileCardActivity.AmountTag) tv.getTag();
					// Disabled options are never restyled.
					if (at.enabled)
					{
						if (tv == v)
						{
							activity.showAmountInfo(at.amount);
							activity.setSelectedStyle(tv);
						}
						else
						{
							activity.setNormalStyle(tv);
						}
					}
				}
			}
		}
	}
}
