/*
 * Click handler that opens the registration URL, read from a string resource by name, through the
 * activity's openUrl.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class RegisterUrlClickListener implements View.OnClickListener {

    final MobileRegisterOperation operation;

    RegisterUrlClickListener(MobileRegisterOperation registerOperation) {
        super();
        operation = registerOperation;
    }

    public void onClick(View view) {
        operation.mActivity.openUrl(operation.getString("R.string.youyun_snda_register_url"));
    }
}
