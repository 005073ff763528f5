/*
 * Shows and dismisses spinner-style progress dialogs, and turns cancellation into a simulated
 * back-key press on the owning Activity.
 */
package com.belvatro.android.youyun.api.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class YouYunProcessDialogHelper {
    /**
     * 显示等待框。
     */
    public static ProgressDialog showProgress(Context context, int style, CharSequence title,
            CharSequence msg, boolean indeterminate, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(style);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(indeterminate);
        progressDialog.setCancelable(cancelable);
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException before the dialog appears.
        progressDialog.setOnCancelListener(new ActivityCancelListener((Activity) context));
        progressDialog.setMax(100);
        progressDialog.show();
        return progressDialog;
    }
    /*
     * 等待框被取消时，向Activity发送返回键事件
     */
    static class ActivityCancelListener implements DialogInterface.OnCancelListener {
        private Activity activity;
        ActivityCancelListener(Activity activity) {
            this.activity = activity;
        }
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Cancelling sends a synthetic back-key press to the Activity, which reacts as if the
            // user had pressed back.
            this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }
    /**
     * 关闭等待框。
     */
    public static void closeProgress(ProgressDialog progress) {
        // Null is ignored, so callers can pass a dialog that was never created.
        if (progress != null) {
            progress.dismiss();
        }
    }
}
