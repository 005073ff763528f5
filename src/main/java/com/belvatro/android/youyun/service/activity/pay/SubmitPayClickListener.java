/*
 * Starts order retrieval on the mobile pay screen. Taps are ignored while receivingOrder is set,
 * and the selected amount must be positive. It then sets the flag and runs ReceiveOrderTask with
 * the pay package, a null second argument and the amount.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.view.View;
import android.widget.Toast;

class SubmitPayClickListener implements View.OnClickListener {
    final PayMobileActivity activity;

    SubmitPayClickListener(final PayMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (!this.activity.receivingOrder) {
            if (this.activity.selectedAmount <= 0) {
                Toast.makeText(this.activity, "请选择充值金额", Toast.LENGTH_SHORT).show();
                return;
            }
            // The flag is set before the task starts, so repeated taps cannot launch duplicate
            // requests.
            this.activity.receivingOrder = true;
            this.activity.new ReceiveOrderTask(
                    this.activity.payPackage, null, this.activity.selectedAmount)
                    .execute(new String[0]);
        }
    }
}
