/*
 * Click listener that makes a click on any view run the held PayActivity's own onBackPressed
 * handling.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final PayActivity activity;

    BackClickListener(PayActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
