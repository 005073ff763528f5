/*
 * Retry button handler on the mobile payment screen. It repeats the request by simulating a tap on
 * payButton, so retry and pay run the same listener.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.view.View;

class CodeRetryClickListener implements View.OnClickListener {
    final PayMobileActivity activity;

    CodeRetryClickListener(final PayMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The tap is forwarded to payButton only while the retry timer is hidden.
        if (this.activity.retryTimeView.getVisibility() == View.GONE) {
            this.activity.payButton.performClick();
        }
    }
}
