/*
 * Opens the find-password web page from the find-password screen, taking its address from a string
 * resource rather than a constant.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

import android.view.View;

class FindPasswdUrlListener implements View.OnClickListener {
    final MobileFindPasswdOperation operation;

    FindPasswdUrlListener(MobileFindPasswdOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        operation.mActivity.openUrl(operation.getString("R.string.youyun_find_password_url"));
    }
}
