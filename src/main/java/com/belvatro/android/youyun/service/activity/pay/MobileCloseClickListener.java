/*
 * Click listener that finishes the held PayMobileActivity when the view is clicked, without
 * reporting any result first.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.view.View;

class MobileCloseClickListener implements View.OnClickListener {

    final PayMobileActivity activity;

    MobileCloseClickListener(PayMobileActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
