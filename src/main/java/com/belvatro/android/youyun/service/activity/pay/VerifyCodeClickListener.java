/*
 * Submits the entered verification code. If the code field is empty, a toast asks for it.
 * Otherwise, unless confirmingOrder is already set, it sets the flag and runs ConfirmOrderTask
 * with the activity's order number and the code.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.view.View;
import android.widget.Toast;

import com.belvatro.android.youyun.api.util.StringUtils;

class VerifyCodeClickListener implements View.OnClickListener {
    final PayMobileActivity activity;

    VerifyCodeClickListener(final PayMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The empty check comes before the in-flight check, so the toast still appears while a
        // confirmation is running.
        if (StringUtils.isEmpty(
                this.activity.codeEdit.getText().toString())) {
            Toast.makeText(this.activity, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!this.activity.confirmingOrder) {
            this.activity.confirmingOrder = true;
            this.activity.new ConfirmOrderTask(
                    this.activity.payOrderNo, this.activity.codeEdit.getText()
                            .toString()).execute(new String[0]);
        }
    }
}
