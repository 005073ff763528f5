/*
 * Click handler for the amount choices on the mobile payment screen, shared by every amount view.
 * It walks the two-level grid inside amountContainer, shows the tapped amount's details and
 * restyles the usable entries so that exactly one is selected. A tapped view with no tag throws
 * before any of this runs.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class MobileAmountSelectListener implements View.OnClickListener {
    final PayMobileActivity activity;

    MobileAmountSelectListener(final PayMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Taps on an amount whose tag is not usable change nothing.
        if (((PayMobileActivity.AmountTag) v.getTag()).usable) {
            // Every child of amountContainer must be a ViewGroup whose children are TextViews
            // tagged with AmountTag, or the casts throw.
            for (int i = 0; i < this.activity.amountContainer.getChildCount(); i++) {
                // Every entry is rescanned on each tap, so no earlier selection has to be
                // remembered and kept in sync.
                final ViewGroup layout = (ViewGroup) this.activity.amountContainer
                        .getChildAt(i);
                for (int j = 0; j < layout.getChildCount(); j++) {
                    final TextView tv = (TextView) layout.getChildAt(j);
                    final PayMobileActivity.AmountTag at = (PayMobileActivity.AmountTag) tv
                            .getTag();
                    // Entries that are not usable keep their style. Among usable ones, only the
                    // tapped view ends up selected.
                    if (at.usable) {
                        // Views are matched by identity. If the tapped view is not inside
                        // amountContainer, every usable entry ends up unselected and no amount is
                        // shown.
                        if (tv == v) {
                            this.activity.showAmountInfo(
                                    at.amount);
                            this.activity.markSelected(tv);
                        } else {
                            this.activity.markUnselected(tv);
                        }
                    }
                }
            }
        }
    }
}
