/*
 * Creates and removes BasePayActivity's mPd progress dialog in response to messages: what 0 shows
 * a non-cancelable loading dialog, what 2 shows a non-cancelable paying dialog, and what 1
 * dismisses whichever is up.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.belvatro.android.youyun.service.util.YouYunResourceHelper;

// 继承Handler实现消息处理类
class ProgressHandler extends Handler {

    final BasePayActivity activity;

    ProgressHandler(BasePayActivity ref) {
        activity = ref;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 显示进度条
            case 0: {
                // Each show builds a new dialog and overwrites mPd without dismissing any earlier
                // one, so a what 1 should come before the next 0 or 2.
                activity.mPd = new ProgressDialog(activity);
                activity.mPd.setMessage(activity.getResources().getString(
                        YouYunResourceHelper.getId(activity.mContext, "R.string.youyun_loading")));
                activity.mPd.setCancelable(false);
                activity.mPd.show();
                break;
            }

            // 关闭进度条
            case 1: {
                if (activity.mPd != null && activity.mPd.isShowing()) {
                    activity.mPd.dismiss();
                    // Clearing mPd makes a repeated what 1 do nothing.
                    activity.mPd = null;
                }
                break;
            }
            case 2: {
                activity.mPd = new ProgressDialog(activity);
                activity.mPd.setMessage(activity.getResources().getString(
                        YouYunResourceHelper.getId(activity.mContext, "R.string.youyun_paying")));
                activity.mPd.setCancelable(false);
                activity.mPd.show();
                break;
            }
            default:
                break;

        }
    }

}
