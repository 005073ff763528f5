/*
 * Reacts to change notifications by querying the inbox beneath YouYunSmsHelper.SMS_URI_ALL for
 * address and body, newest first. It turns only the top row into an SmsInfo. The handler serves
 * twice: ContentObserver delivers onChange on its thread, and the result is posted back to it. Any
 * failure is logged and nothing is sent.
 */
package com.belvatro.android.youyun.api.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

/**
 * 短信变化监听：读取收件箱中最新一条短信，交给handler（what 0，obj为SmsInfo）
 */
public class YouYunSmsObserver extends ContentObserver {

    private static final String TAG = YouYunSmsObserver.class.getSimpleName();

    private final Handler handler;
    private final ContentResolver resolver;

    public YouYunSmsObserver(Handler handler, ContentResolver resolver) {
        super(handler);
        this.handler = handler;
        this.resolver = resolver;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = null;
        try {
            // Only the first row is read, so several messages arriving together produce one post,
            // for the newest.
            cursor = resolver.query(Uri.withAppendedPath(YouYunSmsHelper.SMS_URI_ALL, "inbox"),
                    new String[] { "address", "body" }, null, null, "date desc");
            // A null cursor or an empty inbox sends nothing.
            if (cursor != null && cursor.moveToFirst()) {
                YouYunSmsHelper.SmsInfo smsInfo = new YouYunSmsHelper.SmsInfo(cursor.getString(0), cursor.getString(1));
                handler.obtainMessage(0, smsInfo).sendToTarget();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            // Closing in finally releases the cursor on success, on an empty result and after an
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
