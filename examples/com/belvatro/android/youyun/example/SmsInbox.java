package com.belvatro.android.youyun.example;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part that Robolectric leaves out: the SMS store (content://sms/). An SMS that arrives is
 * kept in the inbox and observers of content://sms/ are told, as Android's SMS provider does; a query of
 * the inbox gives address and body, newest first.
 */
public class SmsInbox extends ContentProvider {

    private final List<String[]> inbox = new ArrayList<String[]>();

    /** Puts the SMS store on the device. */
    public static void install() {
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
    }

    /** An SMS from address arrives. */
    public static void receive(Context context, String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (inbox) {
            inbox.add(0, new String[] { values.getAsString("address"), values.getAsString("body") });
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(inbox.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "address", "body" });
        synchronized (inbox) {
            for (String[] sms : inbox) {
                cursor.addRow(sms);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
