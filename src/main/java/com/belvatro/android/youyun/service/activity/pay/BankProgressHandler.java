/*
 * Shows or hides PayBankActivity's single shared progressDialog in response to messages: what 0
 * shows it, what 1 dismisses it, and any other value does nothing.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.os.Handler;
import android.os.Message;

class BankProgressHandler extends Handler {

    final PayBankActivity activity;

    BankProgressHandler(PayBankActivity ref) {
        activity = ref;
    }

    @Override
    public void handleMessage(Message msg) {

        // Messages are dropped once the activity is finishing or while its dialog is still null,
        // so a late message cannot show a dialog on a closing window.
        if (!activity.isFinishing() && activity.progressDialog != null) {
            switch (msg.what) {
                // 显示进度条
                case 0: {
                    // The isShowing checks make repeated show or hide messages harmless.
                    if (!activity.progressDialog.isShowing()) {
                        activity.progressDialog.show();
                    }
                    break;
                }

                // 关闭进度条
                case 1: {
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    break;
                }

                default:
                    break;

            }
        }
    }

}
