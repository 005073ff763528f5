/*
 * Stores per-app records in one local SQLite database through a single shared connection:
 * configuration key/value rows, a login ticket per app key with a separate '.tourist' row, the
 * last region and user per app, and a row of integer counters with a start timestamp. Every data
 * method first calls getWritableDatabase, which goes through open to reuse the static handle or,
 * when that handle is null or closed, to get a new one from the singleton YouYunDbHelper. The
 * helper creates the four tables on first use and drops and rebuilds them when it finds an older
 * stored version. Reading a regular ticket advances its stored sequence counter, and a counter row
 * is upserted by update, then insert, then update. A call to close releases the handle for every
 * adapter instance at once.
 */
package com.belvatro.android.youyun.service.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belvatro.android.youyun.api.util.StringUtils;
import com.belvatro.android.youyun.service.authen.YouYunTicket;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances hold only a Context. The connection lives in a static field, so all adapters share it,
 * and one adapter calling close closes it for the others.
 */
public class YouYunDbAdapter {

	/**
	 * Database file name passed to the helper. SQLiteOpenHelper places the file in the app's
	 * private database directory.
	 */
	public final static String DB_NAME                 = "youyun";

	// ========================================================
	// data_report
	// ========================================================
	public final static int    DB_VERSION              = 6;
	/**
	 * One row per app key holding integer counters. A row is created only by
	 * insertDefaultDataReport, which updateDataReportRecord calls when its update changes nothing.
	 */
	public final static String DB_TABLE_DATA_REPORT    = "data_report";

	/**
	 * Primary key column of the data_report, ticket and login_history tables, so each of those
	 * tables holds at most one row per value. In the ticket table the value may end in '.tourist'.
	 */
	public final static String DB_COLUMN_APP_PACKAGE_NAME       = "app_package_name";
	/**
	 * The names key1 through key104 double as the map keys that updateDataReportRecord accepts and
	 * queryDataReport returns.
	 */
	public final static String DB_COLUMN_KEY1                   = "key1";
	public final static String DB_COLUMN_KEY2                   = "key2";
	public final static String DB_COLUMN_KEY3                   = "key3";
	public final static String DB_COLUMN_KEY4                   = "key4";
	public final static String DB_COLUMN_KEY5                   = "key5";
	public final static String DB_COLUMN_KEY6                   = "key6";
	public final static String DB_COLUMN_KEY7                   = "key7";
	public final static String DB_COLUMN_KEY8                   = "key8";
	public final static String DB_COLUMN_KEY9                   = "key9";
	public final static String DB_COLUMN_KEY10                  = "key10";
	public final static String DB_COLUMN_KEY11                  = "key11";
	public final static String DB_COLUMN_KEY12                  = "key12";
	public final static String DB_COLUMN_KEY13                  = "key13";
	public final static String DB_COLUMN_KEY14                  = "key14";
	public final static String DB_COLUMN_KEY15                  = "key15";
	public final static String DB_COLUMN_KEY16                  = "key16";
	public final static String DB_COLUMN_KEY17                  = "key17";
	public final static String DB_COLUMN_KEY18                  = "key18";
	public final static String DB_COLUMN_KEY19                  = "key19";
	public final static String DB_COLUMN_KEY20                  = "key20";
	public final static String DB_COLUMN_KEY101                 = "key101";
	public final static String DB_COLUMN_KEY102                 = "key102";
	public final static String DB_COLUMN_KEY103                 = "key103";
	public final static String DB_COLUMN_KEY104                 = "key104";
	/**
	 * Holds a start time in whole seconds since the epoch. It is set when a counter row is created
	 * or cleared.
	 */
	public final static String DB_COLUMN_BEGIN_DATE             = "keybegindate";

	/**
	 * Twenty-four INTEGER counter columns plus the begin date. SQLite leaves any column not given
	 * on insert as NULL, which is why the default insert sets every column explicitly.
	 */
	public final static String DB_TABLE_DATA_REPORT_CREATE = "CREATE TABLE " + DB_TABLE_DATA_REPORT + " ("
	+ DB_COLUMN_APP_PACKAGE_NAME + " TEXT PRIMARY KEY, "
	+ DB_COLUMN_KEY1             + " INTEGER, " 
	+ DB_COLUMN_KEY2             + " INTEGER, " 
	+ DB_COLUMN_KEY3             + " INTEGER, " 
	+ DB_COLUMN_KEY4             + " INTEGER, " 
	+ DB_COLUMN_KEY5             + " INTEGER, " 
	+ DB_COLUMN_KEY6             + " INTEGER, " 
	+ DB_COLUMN_KEY7             + " INTEGER, " 
	+ DB_COLUMN_KEY8             + " INTEGER, " 
	+ DB_COLUMN_KEY9             + " INTEGER, " 
	+ DB_COLUMN_KEY10            + " INTEGER, " 
	+ DB_COLUMN_KEY11            + " INTEGER, " 
	+ DB_COLUMN_KEY12            + " INTEGER, " 
	+ DB_COLUMN_KEY13            + " INTEGER, " 
	+ DB_COLUMN_KEY14            + " INTEGER, " 
	+ DB_COLUMN_KEY15            + " INTEGER, " 
	+ DB_COLUMN_KEY16            + " INTEGER, " 
	+ DB_COLUMN_KEY17            + " INTEGER, " 
	+ DB_COLUMN_KEY18            + " INTEGER, " 
	+ DB_COLUMN_KEY19            + " INTEGER, " 
	+ DB_COLUMN_KEY20            + " INTEGER, " 
	+ DB_COLUMN_KEY101           + " INTEGER, " 
	+ DB_COLUMN_KEY102           + " INTEGER, " 
	+ DB_COLUMN_KEY103           + " INTEGER, " 
	+ DB_COLUMN_KEY104           + " INTEGER, " 
	+ DB_COLUMN_BEGIN_DATE       + " INTEGER"
    + ")";

	/**
	 * Used only by onUpgrade, together with the other three drop statements.
	 */
	public final static String DB_TABLE_DATA_REPORT_DROP  = "DROP TABLE IF EXISTS " + DB_TABLE_DATA_REPORT;

	// ========================================================
	// tickets
	// ========================================================
	public final static String DB_TABLE_TICKET    = "ticket";

	public final static String DB_COLUMN_USER_ID      = "userid";
	public final static String DB_COLUMN_AK_GUID      = "ak_guid";
	public final static String DB_COLUMN_AUTOTICKET   = "autoticket";
	/**
	 * Per-row counter. Both inserts and updateTicket store the ticket's sequence plus one, and
	 * queryTicket advances it again for non-tourist rows.
	 */
	public final static String DB_COLUMN_SEQUENCE     = "sequence";
	public final static String DB_COLUMN_APPID        = "appid";
	public final static String DB_COLUMN_AREAID       = "areaid";
	public final static String DB_COLUMN_AK           = "ak";
	public final static String DB_COLUMN_DOMAIN       = "domain";
	public final static String DB_COLUMN_SDK_VERSION  = "sdk_version";
	public final static String DB_COLUMN_DEVICE       = "device";
	public final static String DB_COLUMN_LOGID        = "logid";
	/**
	 * Written as text in the form yyyy-MM-dd HH:mm:ss by the ticket-object insert and by
	 * updateTicket. queryTicket does not read it back.
	 */
	public final static String DB_COLUMN_UPDATE_TIME  = "update_time";
	public final static String DB_COLUMN_SNDAID       = "sndaid";

	/**
	 * Keyed by the app key. Inserting a second ticket for the same key and tourist flag fails on
	 * the primary key constraint instead of adding a row.
	 */
	public final static String DB_TABLE_TICKET_CREATE = "CREATE TABLE " + DB_TABLE_TICKET + " ("
	+ DB_COLUMN_APP_PACKAGE_NAME + " TEXT PRIMARY KEY, "
	+ DB_COLUMN_USER_ID          + " TEXT, " 
	+ DB_COLUMN_AK_GUID          + " TEXT, " 
	+ DB_COLUMN_AUTOTICKET       + " TEXT, " 
	+ DB_COLUMN_SEQUENCE         + " INTEGER, " 
	+ DB_COLUMN_APPID            + " INTEGER, " 
	+ DB_COLUMN_AREAID           + " INTEGER, " 
	+ DB_COLUMN_AK               + " TEXT, "
	+ DB_COLUMN_DOMAIN           + " TEXT, "
	+ DB_COLUMN_SDK_VERSION      + " TEXT, "
	+ DB_COLUMN_DEVICE           + " TEXT, "
	+ DB_COLUMN_LOGID            + " TEXT, "
	+ DB_COLUMN_UPDATE_TIME      + " TEXT, "
	+ DB_COLUMN_SNDAID           + " TEXT"
	+ ")";

	public final static String DB_TABLE_TICKET_DROP   = "DROP TABLE IF EXISTS " + DB_TABLE_TICKET;

	// =======================================================
	// login_history 
	// =======================================================
	public final static String DB_TABLE_LOGIN_HISTORY        = "login_history";

	public final static String DB_COLUMN_REGIONCODE          = "region_code";
	

	/**
	 * One row per app key, holding the latest region code and user id written for it.
	 */
	public final static String DB_TABLE_LOGIN_HISTORY_CREATE = "CREATE TABLE " + DB_TABLE_LOGIN_HISTORY + " (" 
	+ DB_COLUMN_APP_PACKAGE_NAME + " TEXT PRIMARY KEY, "
	+ DB_COLUMN_USER_ID  + " TEXT, " 
	+ DB_COLUMN_REGIONCODE  + " TEXT"
	+ ")";

	public final static String DB_TABLE_LOGIN_HISTORY_DROP   = "DROP TABLE IF EXISTS " + DB_TABLE_LOGIN_HISTORY;


	// =======================================================
	// config
	// =======================================================
	public final static String DB_TABLE_CONFIG        = "config";

	public final static String DB_COLUMN_CONFIG_ID    = "_id";
	public final static String DB_COLUMN_CONFIG_KEY   = "key";
	public final static String DB_COLUMN_CONFIG_VALUE = "value";
	public final static String DB_COLUMN_CONFIG_TIME  = "time";

	/**
	 * The autoincrement id is the only key in this table. The key column is not unique, so
	 * repeated insertConfig calls with one key leave several rows.
	 */
	public final static String DB_TABLE_CONFIG_CREATE = "CREATE TABLE " + DB_TABLE_CONFIG + " ("
	+ DB_COLUMN_CONFIG_ID    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ DB_COLUMN_CONFIG_KEY   + " TEXT, "
	+ DB_COLUMN_CONFIG_VALUE + " TEXT, " 
	+ DB_COLUMN_CONFIG_TIME  + " TEXT"
	+ ")";

	public final static String DB_TABLE_CONFIG_DROP   = "DROP TABLE IF EXISTS " + DB_TABLE_CONFIG;


	private final static String TAG = YouYunDbAdapter.class.getSimpleName();

	/**
	 * Used only when getInstance builds the helper, so contexts passed to later adapters do not
	 * change the context the helper holds.
	 */
	private final Context      context;
	/**
	 * Static, so one connection serves every adapter instance. close sets it to null, and the next
	 * open creates a fresh handle.
	 */
	private static SQLiteDatabase database = null;

	public YouYunDbAdapter(Context ctx) {
		context = ctx;
	}

	/**
	 * Returns true only when this call actually opened a connection. An already open handle gives
	 * false, and so does an exception, which is logged and swallowed. Callers that need the handle
	 * read the static field instead of relying on this result.
	 */
	public synchronized boolean open(boolean readwrite)
	{
		boolean bRet = false;
		try {
			// A handle closed elsewhere, with isOpen false, is replaced rather than reused.
			if (database == null || database.isOpen() != true) {					
				if (readwrite) {
					database = YouYunDbHelper.getInstance(context).getWritableDatabase();
				} else {
					database = YouYunDbHelper.getInstance(context).getReadableDatabase();
				}			
				bRet = true;
				if (bRet) {
					Log.v(TAG, "connected db: " + database.getPath());
				}					
			}
			else {
				bRet = false;
			}
		} catch (Exception ex) {
			Log.e(TAG, "connect db: " + ex.getMessage(), ex);
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Closes the shared handle, which affects every adapter instance. The field is cleared even if
	 * close throws, so the next open starts fresh.
	 */
	public synchronized void close()
	{
		if (database != null) {
			try {
				database.close();
				Log.v(TAG, "closed db: " + database.getPath());
			} catch (Exception ex) {
				Log.e(TAG, "close db: " + ex.getMessage(), ex);
			}
			
			database = null;
		}
	}

	/**
	 * Opens read-write only when no usable handle exists. Otherwise it returns the handle already
	 * held, whichever mode opened it.
	 */
	private SQLiteDatabase getWritableDatabase()
	{
		return openDatabase(true);
	}
	
	/**
	 * Ignores the boolean from open and returns the static field, because open also reports false
	 * when the handle is already open.
	 */
	private SQLiteDatabase openDatabase(boolean readwrite)
	{
		open(readwrite);
		return database;
	}
	
	/**
	 * Always adds a new row, even when the key already exists. Returns the new row id, or -1 when
	 * SQLite's insert fails.
	 */
	public long insertConfig(String strKey, String strValue, String strTime) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(DB_COLUMN_CONFIG_KEY, strKey);
		initialValues.put(DB_COLUMN_CONFIG_VALUE, strValue);
		initialValues.put(DB_COLUMN_CONFIG_TIME, strTime);

		return getWritableDatabase().insert(DB_TABLE_CONFIG, null, initialValues);
	}

	/**
	 * Returns the value from the first row found for the key, or null when no row matches. The
	 * query gives no order, so with duplicate keys it does not fix which row comes first.
	 */
	public String queryConfig(String strKey)
	{
		Cursor cursor = 
			getWritableDatabase().query(DB_TABLE_CONFIG,
					new String[] {DB_COLUMN_CONFIG_VALUE},
					DB_COLUMN_CONFIG_KEY + "=?", new String[] {strKey},						  
					null, null, null);

		String result = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
			cursor.close();
		}	
		return result;		
	}		

	/**
	 * Changes the value and time of every row with that key and returns how many rows changed. A
	 * result of 0 means the key is absent and nothing was written, because this method never
	 * inserts.
	 */
	public int updateConfig(String strKey, String strValue, String strTime)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(DB_COLUMN_CONFIG_VALUE, strValue);
		initialValues.put(DB_COLUMN_CONFIG_TIME, strTime);

		return getWritableDatabase().update(DB_TABLE_CONFIG, initialValues, DB_COLUMN_CONFIG_KEY + "=?", 
				new String[] {strKey} );
	}

	/**
	 * Stores sequence + 1, so passing 4 leaves 5 in the row. The insert fails with -1 when a row
	 * with the same key already exists, so replacing a ticket needs updateTicket, or deleteTicket
	 * first.
	 */
	public long insertTicket(String appKey,
			String userId,
			String akGuid,
			String autoticket,
			int sequence,
			int appid,
			int areaid,
			String ak,
			String domain,
			String sdk_version,
			String device,
			String logid,
			String updateTime,
			String sndaid,
			boolean tourist) {

		// With tourist set, appKey 'com.app' becomes 'com.app.tourist', giving the tourist ticket
		// its own row beside the regular one. Every ticket method builds the key the same way.
		String key = tourist ? appKey + ".tourist" : appKey;
		ContentValues initialValues = new ContentValues();

		initialValues.put(DB_COLUMN_APP_PACKAGE_NAME, key);
		initialValues.put(DB_COLUMN_USER_ID, userId);
		initialValues.put(DB_COLUMN_AK_GUID, akGuid);
		initialValues.put(DB_COLUMN_AUTOTICKET, autoticket);
		initialValues.put(DB_COLUMN_SEQUENCE, sequence+1);
		initialValues.put(DB_COLUMN_APPID, appid);
		initialValues.put(DB_COLUMN_AREAID, areaid);
		initialValues.put(DB_COLUMN_AK, ak);
		initialValues.put(DB_COLUMN_DOMAIN, domain);
		initialValues.put(DB_COLUMN_SDK_VERSION, sdk_version);
		initialValues.put(DB_COLUMN_DEVICE, device);
		initialValues.put(DB_COLUMN_LOGID, logid);
		initialValues.put(DB_COLUMN_UPDATE_TIME, updateTime);
		initialValues.put(DB_COLUMN_SNDAID, sndaid);

		return getWritableDatabase().insert(DB_TABLE_TICKET, null, initialValues);
	}

	/**
	 * Uses the same row layout as the field-by-field overload, but the update time comes from the
	 * current clock instead of the caller.
	 */
	public long insertTicket(String appKey, YouYunTicket ticket, boolean tourist) {
		String key = tourist ? appKey + ".tourist" : appKey;
		// A new formatter is made on each call because SimpleDateFormat instances are not safe to
		// share across threads.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ContentValues values = new ContentValues();

		values.put(DB_COLUMN_APP_PACKAGE_NAME, key);
		values.put(DB_COLUMN_USER_ID, ticket.getUserId());
		values.put(DB_COLUMN_AK_GUID, ticket.getAkGuid());
		values.put(DB_COLUMN_AUTOTICKET, ticket.getAutoTicket());
		values.put(DB_COLUMN_SEQUENCE, ticket.getSequence() + 1);
		values.put(DB_COLUMN_APPID, ticket.getAppId());
		values.put(DB_COLUMN_AK, ticket.getAk());
		values.put(DB_COLUMN_DOMAIN, ticket.getDomain());
		values.put(DB_COLUMN_SDK_VERSION, ticket.getSdkVersion());
		values.put(DB_COLUMN_DEVICE, ticket.getDevice());
		values.put(DB_COLUMN_LOGID, ticket.getLogid());
		// java.sql.Date extends java.util.Date and keeps the full millisecond value, so the
		// formatted text still includes the time of day.
		values.put(DB_COLUMN_UPDATE_TIME, df.format(new Date(System.currentTimeMillis())));
		values.put(DB_COLUMN_SNDAID, ticket.getSndaId());

		return getWritableDatabase().insert(DB_TABLE_TICKET, null, values);
	}

	/**
	 * Reads the row for the key, with the suffix if tourist is set, and builds a ticket from
	 * thirteen columns in the listed order, so the columns array and the constructor arguments
	 * must stay aligned. Returns null when no row exists. The lock is this adapter instance, so
	 * calls through another adapter are not excluded.
	 */
	public synchronized YouYunTicket queryTicket(String appKey, boolean tourist) {
		Log.v(TAG, "queryTicket entry");
		String[] columns = new String[] { DB_COLUMN_APP_PACKAGE_NAME,
				DB_COLUMN_USER_ID,
				DB_COLUMN_AK_GUID,
				DB_COLUMN_AUTOTICKET,
				DB_COLUMN_SEQUENCE,
				DB_COLUMN_APPID,
				DB_COLUMN_AREAID,
				DB_COLUMN_AK,
				DB_COLUMN_DOMAIN,
				DB_COLUMN_SDK_VERSION,
				DB_COLUMN_DEVICE,
				DB_COLUMN_LOGID,
				DB_COLUMN_SNDAID
	    };
		String key = tourist ? appKey + ".tourist" : appKey;
		String[] values = new String[]{key};
		Cursor cursor = getWritableDatabase().query(DB_TABLE_TICKET,  columns,                    
				DB_COLUMN_APP_PACKAGE_NAME + "=?", values, 
				null, null, null);

		YouYunTicket ticket = null;	        

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				ticket = new YouYunTicket(cursor.getString(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3),cursor.getInt(4),
						cursor.getInt(5), cursor.getInt(6), cursor.getString(7),
						cursor.getString(8), cursor.getString(9),cursor.getString(10),
						cursor.getString(11), cursor.getString(12));
				// For a regular ticket, each successful read writes ticket.getSequence() + 1 back
				// to the row, so a read returning a ticket that reports 6 leaves 7 stored. Tourist
				// rows are not advanced here.
				if (!tourist && updateSequence(key, ticket.getSequence()+1) == 0)
					Log.v(TAG, "updateTicket: 0 row affected.");
				Log.v(TAG, "Seq[" + ticket.getSequence() + "]");
			}
			cursor.close();
		}

		Log.v(TAG, "queryTicket exit");
		return ticket;
	}

	/**
	 * Returns the number of rows removed, which the primary key limits to 0 or 1.
	 */
	public int deleteTicket(String appKey, boolean tourist)
	{
		String key = tourist ? appKey + ".tourist" : appKey;

		return getWritableDatabase().delete(DB_TABLE_TICKET, 
				DB_COLUMN_APP_PACKAGE_NAME + "=?", new String[] {key});		
	}

	/**
	 * Called only from queryTicket, which passes the already suffixed key.
	 */
	private int updateSequence(String appKey, int sequence) {
		ContentValues values = new ContentValues();
		values.put(DB_COLUMN_SEQUENCE, sequence);
		return getWritableDatabase().update(DB_TABLE_TICKET, values, 
				DB_COLUMN_APP_PACKAGE_NAME + "=?", new String[] {appKey});
	}

	/**
	 * Rewrites the whole row for the key with the ticket's fields, the sequence plus one and the
	 * current time. Returns 0, and writes nothing, when no row has that key.
	 */
	public int updateTicket(String appKey, YouYunTicket ticket, boolean tourist) {
		String key = tourist ? appKey + ".tourist" : appKey;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ContentValues values = new ContentValues();

		values.put(DB_COLUMN_APP_PACKAGE_NAME, key);
		values.put(DB_COLUMN_USER_ID, ticket.getUserId());
		values.put(DB_COLUMN_AK_GUID, ticket.getAkGuid());
		values.put(DB_COLUMN_AUTOTICKET, ticket.getAutoTicket());
		values.put(DB_COLUMN_SEQUENCE, ticket.getSequence() + 1);
		values.put(DB_COLUMN_APPID, ticket.getAppId());
		values.put(DB_COLUMN_AK, ticket.getAk());
		values.put(DB_COLUMN_DOMAIN, ticket.getDomain());
		values.put(DB_COLUMN_SDK_VERSION, ticket.getSdkVersion());
		values.put(DB_COLUMN_DEVICE, ticket.getDevice());
		values.put(DB_COLUMN_LOGID, ticket.getLogid());
		values.put(DB_COLUMN_UPDATE_TIME, df.format(new Date(System.currentTimeMillis())));
		values.put(DB_COLUMN_SNDAID, ticket.getSndaId());

		return getWritableDatabase().update(DB_TABLE_TICKET, values, 
				DB_COLUMN_APP_PACKAGE_NAME + "=?", new String[] {key});
	}

	/**
	 * Joins the region code and user id into one 'region-user' string, so region '86' and user
	 * 'u1' give '86-u1'. Fields that StringUtils.isEmpty reports as empty become '' first, and the
	 * dash is always present.
	 */
	public String queryLoginHistory(String appKey)
	{
		String[] columns = new String[] {DB_COLUMN_USER_ID, DB_COLUMN_REGIONCODE};
		String[] values = new String[]{appKey};

		String uid = null;
		String rcode = null;
		Cursor cursor = getWritableDatabase().query(DB_TABLE_LOGIN_HISTORY,  columns,
                                         DB_COLUMN_APP_PACKAGE_NAME + "=?", values, 
                                         null, null, null);		

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				uid = cursor.getString(0);
				rcode = cursor.getString(1);
			}
			cursor.close();
		}	
		if (StringUtils.isEmpty(uid)) {
			uid = "";
		}
		
		if (StringUtils.isEmpty(rcode)) {
			rcode = "";
		}
		
		String history = rcode + "-" + uid;
		return history;			
	}


	/**
	 * Returns 0 without creating a row when the app key has no history yet. insertLoginHistory
	 * covers that case.
	 */
	public int updateLoginHistory(String appKey, String regionCode, String userId)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(DB_COLUMN_REGIONCODE, regionCode);
		initialValues.put(DB_COLUMN_USER_ID, userId);

		return getWritableDatabase().update(DB_TABLE_LOGIN_HISTORY, initialValues, 
							     DB_COLUMN_APP_PACKAGE_NAME + "=?", 
							     new String[] {appKey} );		
	}

	/**
	 * Returns -1 when the app key already has a row, because the app key is the primary key.
	 */
	public long insertLoginHistory(String appKey, String regionCode, String userId)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(DB_COLUMN_APP_PACKAGE_NAME, appKey);
		initialValues.put(DB_COLUMN_REGIONCODE, regionCode);
		initialValues.put(DB_COLUMN_USER_ID, userId);

		return getWritableDatabase().insert(DB_TABLE_LOGIN_HISTORY, null, initialValues);		
	}

	/**
	 * Removes the app's history row and returns 0 or 1.
	 */
	public int deleteLoginHistory(String appKey)
	{
		return getWritableDatabase().delete(DB_TABLE_LOGIN_HISTORY, 
				DB_COLUMN_APP_PACKAGE_NAME + "=?", new String[] {appKey});		
	}

	/**
	 * Upserts counters. Each map key must be a column name and each value an Integer, or the casts
	 * throw ClassCastException. Mapped values replace the stored counts rather than adding to
	 * them, and columns not in the map keep their stored values.
	 */
	public int updateDataReportRecord(String appKey, Map keys)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(DB_COLUMN_APP_PACKAGE_NAME, appKey);
		for (Object key:keys.keySet()) {
				initialValues.put((String)key, (Integer)keys.get(key));
		}

		int count = getWritableDatabase().update(DB_TABLE_DATA_REPORT, initialValues, 
				DB_COLUMN_APP_PACKAGE_NAME + "=?", new String[] {appKey});

		//If update does not affect any row, insert a new one.
		if (count == 0) {
			// The default row is created first, so counters absent from the map start at 0 instead
			// of NULL and the begin date gets set. For example, {key3: 7} on a new app leaves key3
			// = 7 and the other counters at 0. The second update's count, normally 1, is returned.
			insertDefaultDataReport(appKey);
			count = getWritableDatabase().update(DB_TABLE_DATA_REPORT, initialValues, 
					DB_COLUMN_APP_PACKAGE_NAME + "=?", new String[] {appKey});
		}

		return count;		
	}

	/**
	 * Seeds a row with all twenty-four counters at 0 and the begin date at the current time in
	 * whole seconds. For example, 1,700,000,123,456 ms is stored as 1,700,000,123.
	 */
	private long insertDefaultDataReport(String appKey)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(DB_COLUMN_APP_PACKAGE_NAME, appKey);
		initialValues.put(DB_COLUMN_KEY1, 0);
		initialValues.put(DB_COLUMN_KEY2, 0);
		initialValues.put(DB_COLUMN_KEY3, 0);
		initialValues.put(DB_COLUMN_KEY4, 0);
		initialValues.put(DB_COLUMN_KEY5, 0);
		initialValues.put(DB_COLUMN_KEY6, 0);
		initialValues.put(DB_COLUMN_KEY7, 0);
		initialValues.put(DB_COLUMN_KEY8, 0);
		initialValues.put(DB_COLUMN_KEY9, 0);
		initialValues.put(DB_COLUMN_KEY10, 0);
		initialValues.put(DB_COLUMN_KEY11, 0);
		initialValues.put(DB_COLUMN_KEY12, 0);
		initialValues.put(DB_COLUMN_KEY13, 0);
		initialValues.put(DB_COLUMN_KEY14, 0);
		initialValues.put(DB_COLUMN_KEY15, 0);
		initialValues.put(DB_COLUMN_KEY16, 0);
		initialValues.put(DB_COLUMN_KEY17, 0);
		initialValues.put(DB_COLUMN_KEY18, 0);
		initialValues.put(DB_COLUMN_KEY19, 0);
		initialValues.put(DB_COLUMN_KEY20, 0);
		initialValues.put(DB_COLUMN_KEY101, 0);
		initialValues.put(DB_COLUMN_KEY102, 0);
		initialValues.put(DB_COLUMN_KEY103, 0);
		initialValues.put(DB_COLUMN_KEY104, 0);
		initialValues.put(DB_COLUMN_BEGIN_DATE, 
				Calendar.getInstance().getTimeInMillis()/1000);

		return getWritableDatabase().insert(DB_TABLE_DATA_REPORT, null, initialValues);		
	}

	/**
	 * Returns an empty map when the app has no row. Cursor index 0 is the app key and is not
	 * copied. Indexes 1-20 map to key1-key20, 21-24 to key101-key104, and 25 to keybegindate, so
	 * the columns array and these indexes must change together.
	 */
	public Map queryDataReport(String appKey)
	{
		String[] columns = new String[] {DB_COLUMN_APP_PACKAGE_NAME,
		                                 DB_COLUMN_KEY1,
 		                                 DB_COLUMN_KEY2,
 		                                 DB_COLUMN_KEY3,
 		                                 DB_COLUMN_KEY4,
 		                                 DB_COLUMN_KEY5,
 		                                 DB_COLUMN_KEY6,
 		                                 DB_COLUMN_KEY7,
 		                                 DB_COLUMN_KEY8,
 		                                 DB_COLUMN_KEY9,
 		                                 DB_COLUMN_KEY10,
 		                                 DB_COLUMN_KEY11,
 		                                 DB_COLUMN_KEY12,
 		                                 DB_COLUMN_KEY13,
 		                                 DB_COLUMN_KEY14,
 		                                 DB_COLUMN_KEY15,
 		                                 DB_COLUMN_KEY16,
 		                                 DB_COLUMN_KEY17,
 		                                 DB_COLUMN_KEY18,
 		                                 DB_COLUMN_KEY19,
 		                                 DB_COLUMN_KEY20,
 		                                 DB_COLUMN_KEY101,
 		                                 DB_COLUMN_KEY102,
 		                                 DB_COLUMN_KEY103,
 		                                 DB_COLUMN_KEY104,
 		                                 DB_COLUMN_BEGIN_DATE};
		String[] values = new String[]{appKey};
		Cursor cursor = getWritableDatabase().query(DB_TABLE_DATA_REPORT,  columns,
                                         DB_COLUMN_APP_PACKAGE_NAME + "=?", values, 
                                         null, null, null);
        
		HashMap record = new HashMap();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				record.put("key1", cursor.getInt(1));
				record.put("key2", cursor.getInt(2));
				record.put("key3", cursor.getInt(3));
				record.put("key4", cursor.getInt(4));
				record.put("key5", cursor.getInt(5));
				record.put("key6", cursor.getInt(6));
				record.put("key7", cursor.getInt(7));
				record.put("key8", cursor.getInt(8));
				record.put("key9", cursor.getInt(9));
				record.put("key10", cursor.getInt(10));
				record.put("key11", cursor.getInt(11));
				record.put("key12", cursor.getInt(12));
				record.put("key13", cursor.getInt(13));
				record.put("key14", cursor.getInt(14));
				record.put("key15", cursor.getInt(15));
				record.put("key16", cursor.getInt(16));
				record.put("key17", cursor.getInt(17));
				record.put("key18", cursor.getInt(18));
				record.put("key19", cursor.getInt(19));
				record.put("key20", cursor.getInt(20));
				record.put("key101", cursor.getInt(21));
				record.put("key102", cursor.getInt(22));
				record.put("key103", cursor.getInt(23));
				record.put("key104", cursor.getInt(24));
				// The begin date is read as a long and narrowed to int before boxing, so every map
				// value is an Integer.
				record.put("keybegindate", (int)cursor.getLong(25));
			}
			cursor.close();
		}			
		return record;	
	}


	/**
	 * Resets every counter to 0 and restarts the begin date at the current time, but only for an
	 * existing row. Unlike updateDataReportRecord, it returns 0 and creates nothing when the app
	 * has no row.
	 */
	public int clearDataReportRecord(String appKey)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(DB_COLUMN_APP_PACKAGE_NAME, appKey);
		initialValues.put(DB_COLUMN_KEY1, 0);
		initialValues.put(DB_COLUMN_KEY2, 0);
		initialValues.put(DB_COLUMN_KEY3, 0);
		initialValues.put(DB_COLUMN_KEY4, 0);
		initialValues.put(DB_COLUMN_KEY5, 0);
		initialValues.put(DB_COLUMN_KEY6, 0);
		initialValues.put(DB_COLUMN_KEY7, 0);
		initialValues.put(DB_COLUMN_KEY8, 0);
		initialValues.put(DB_COLUMN_KEY9, 0);
		initialValues.put(DB_COLUMN_KEY10, 0);
		initialValues.put(DB_COLUMN_KEY11, 0);
		initialValues.put(DB_COLUMN_KEY12, 0);
		initialValues.put(DB_COLUMN_KEY13, 0);
		initialValues.put(DB_COLUMN_KEY14, 0);
		initialValues.put(DB_COLUMN_KEY15, 0);
		initialValues.put(DB_COLUMN_KEY16, 0);
		initialValues.put(DB_COLUMN_KEY17, 0);
		initialValues.put(DB_COLUMN_KEY18, 0);
		initialValues.put(DB_COLUMN_KEY19, 0);
		initialValues.put(DB_COLUMN_KEY20, 0);
		initialValues.put(DB_COLUMN_KEY101, 0);
		initialValues.put(DB_COLUMN_KEY102, 0);
		initialValues.put(DB_COLUMN_KEY103, 0);
		initialValues.put(DB_COLUMN_KEY104, 0);
        initialValues.put(DB_COLUMN_BEGIN_DATE, 
				Calendar.getInstance().getTimeInMillis()/1000);


		return getWritableDatabase().update(DB_TABLE_DATA_REPORT, initialValues, 
				DB_COLUMN_APP_PACKAGE_NAME + "=?", new String[] {appKey});
	}

	/**
	 * Process-wide singleton. getInstance is synchronized on the class, so concurrent first calls
	 * still build only one helper.
	 */
	static class YouYunDbHelper extends SQLiteOpenHelper {
		private static YouYunDbHelper instance = null;

		public synchronized static YouYunDbHelper getInstance(Context context) {
			if (instance == null) {
				// DB_VERSION is fixed when the helper is built. Raising it makes the next open run
				// onUpgrade, which wipes all four tables.
				instance = new YouYunDbHelper(context, DB_NAME, null, DB_VERSION);
			}
			return instance;
		}

		public YouYunDbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Runs when the database file does not exist yet and creates all four tables.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.v(TAG, "create database: " + "[" + DB_NAME + "]" + "[" + DB_TABLE_CONFIG + "] " + DB_TABLE_CONFIG_CREATE);
			db.execSQL(DB_TABLE_CONFIG_CREATE);	

			Log.v(TAG, "create database: " + "[" + DB_NAME + "]" + "[" + DB_TABLE_TICKET + "] " + DB_TABLE_TICKET_CREATE);
			db.execSQL(DB_TABLE_TICKET_CREATE);	

			Log.v(TAG, "create database: " + "[" + DB_NAME + "]" + "[" + DB_TABLE_LOGIN_HISTORY + "] " + DB_TABLE_LOGIN_HISTORY_CREATE);
			db.execSQL(DB_TABLE_LOGIN_HISTORY_CREATE);	

			Log.v(TAG, "create database: " + "[" + DB_NAME + "]" + "[" + DB_TABLE_DATA_REPORT + "] " + DB_TABLE_DATA_REPORT_CREATE);
			db.execSQL(DB_TABLE_DATA_REPORT_CREATE);	
		}

		/**
		 * Called when the stored version is older than DB_VERSION. Whatever the old version was,
		 * it drops every table and rebuilds the schema, so stored tickets, config, history and
		 * counters are all lost.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "upgrading database from version " + oldVersion + " to " +
					newVersion + ", which will destroy all old data.");
			db.execSQL(DB_TABLE_CONFIG_DROP);
			db.execSQL(DB_TABLE_TICKET_DROP);
			db.execSQL(DB_TABLE_LOGIN_HISTORY_DROP);
			db.execSQL(DB_TABLE_DATA_REPORT_DROP);
			onCreate(db);
		}
	}	
}
