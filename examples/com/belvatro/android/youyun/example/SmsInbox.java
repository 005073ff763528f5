/*
 * Keeps received messages in one static list, newest at index 0, that deliver() and every provider
 * instance Robolectric creates share. Each message is stored as {sender, body, millis as text}.
 * deliver() registers the provider under the "sms" authority the first time it sees a given
 * application context, so a new test's context gets a fresh registration. query() builds a new
 * cursor from the list on each call.
 */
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
 * The phone's SMS store, which is the Android host's part: a content provider for the "sms"
 * authority whose inbox holds the messages the phone received (newest first). deliver() is the
 * phone receiving a message: it is stored and content://sms/ is notified, as the system does.
 */
public class SmsInbox extends ContentProvider {

    private static final List<String[]> messages = new ArrayList<String[]>();
    private static Context registeredFor;

    /** The phone receives an SMS from the given sender. */
    public static void deliver(Context context, String from, String body) {
        // The comparison is by identity: each new application context triggers one registration,
        // and repeated deliveries to the same context do not.
        if (registeredFor != context.getApplicationContext()) {
            Robolectric.setupContentProvider(SmsInbox.class, "sms");
            registeredFor = context.getApplicationContext();
        }
        // deliver() and query() both lock the list, so a query never iterates while a message is
        // being added.
        synchronized (messages) {
            messages.add(0, new String[] { from, body, String.valueOf(System.currentTimeMillis()) });
        }
        context.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The inbox, newest first: the columns asked for among address, body and date. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] all = { "address", "body", "date" };
        // A null projection means all three columns. A requested column outside them is filled
        // with null, so {"body", "_id"} gives rows of {body, null}.
        String[] columns = projection == null ? all : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        synchronized (messages) {
            for (String[] message : messages) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    int c = java.util.Arrays.asList(all).indexOf(columns[i]);
                    row[i] = c < 0 ? null : message[c];
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes through the resolver are ignored, and the inbox changes only through deliver().
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
