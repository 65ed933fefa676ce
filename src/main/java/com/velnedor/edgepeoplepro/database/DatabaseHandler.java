/*
 * Stores contacts ("friends") with their per-app identifiers, and call-log entries, in two SQLite
 * tables through an Android SQLiteOpenHelper. Every data-access method takes one shared static
 * lock, opens the database, does its work inside a single transaction, and closes the database
 * before returning, so these calls run one at a time and no connection is held between them.
 * Cursor readers turn rows into model objects and ContentValues builders turn them back, so both
 * sides must name the same columns; the per-friend on/off action flags travel as one
 * semicolon-joined string. Schema changes move forward in onUpgrade, which applies each step from
 * the stored version in order. Failures are logged and swallowed, so callers see null, -1 or an
 * unchanged table instead of an exception.
 */
package com.velnedor.edgepeoplepro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.model.FriendData;
import com.velnedor.edgepeoplepro.model.ModelCallLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * getInstance hands out one shared helper built on the application context, but the constructor is
 * public too, so extra helpers that open the same database file can still be made; the static lock
 * below still serializes their data calls.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Log tag used by every message in this class, including the error paths that replace thrown
     * exceptions.
     */
    private String TAG = "EdgePeople_Database";

    /**
     * SQLiteOpenHelper compares versions as plain integers, so each new version constant must be
     * larger than the one before it, and onUpgrade matches on these exact values to pick which
     * steps to run.
     */
    private static final int DATABASE_VERSION_1 = 20190924;
    private static final int DATABASE_VERSION_2 = 20200222;
    private static final int DATABASE_VERSION_3 = 20200725;
    //new database version is set when add/edit new database
    private static final int DATABASE_VERSION = DATABASE_VERSION_3;
    /**
     * This string is the on-disk database name; changing it makes the helper open a different,
     * empty database and leaves every existing row behind.
     */
    private static final String DATABASE_NAME = "com.velnedor.edgepeoplefreetrial.DATABASE_NAME";

    //database table
    private static final String TABLE_FRIEND = "TABLE_FRIEND";
    /**
     * Table and column names are concatenated unquoted into SQL, so they must stay valid bare
     * identifiers.
     */
    private static final String TABLE_CALL_LOG = "TABLE_CALL_LOG";

    //Friend
    //ID | NAME | ACTION | PHONE_NUMBER | EMAIL | WHATSAPP ID | SKYPE ID| VIBER ID | TELEGRAM_ID | GOOGLE_DUO_ID | MESSENGER_ID | ZALO_ID | LINE_ID
    private static final String KEY_FRIEND_ID = "KEY_FRIEND_ID";
    private static final String KEY_FRIEND_NAME = "KEY_FRIEND_NAME";
    /**
     * Declared as a TEXT column, but getContentValue writes an int here and getFriendFromCursor
     * parses it back with Integer.parseInt, so a stored value that is not a whole number makes
     * that read throw.
     */
    private static final String KEY_FRIEND_ACTION = "KEY_FRIEND_ACTION";
    private static final String KEY_FRIEND_PHONE_NUMBER = "KEY_FRIEND_PHONE_NUMBER";
    private static final String KEY_FRIEND_EMAIL = "KEY_FRIEND_EMAIL";

    private static final String KEY_FRIEND_WHATSAPP_ID = "KEY_FRIEND_WHATSAPP_ID";
    private static final String KEY_FRIEND_WHATSAPP_ID_VOICE_CALL = "KEY_FRIEND_WHATSAPP_ID_VOICE_CALL";
    /**
     * The spelling of this value is also the column name already on disk, so changing the string
     * would point reads and writes at a column that older databases do not have; it carries the
     * WhatsApp conversation value.
     */
    private static final String KEY_FRIEND_WHATSAPP_ID_CONVERSION = "KEY_FRIEND_WHATSAPP_ID_CONVERSION";
    private static final String KEY_FRIEND_WHATSAPP_ID_VIDEO_CALL = "KEY_FRIEND_WHATSAPP_ID_VIDEO_CALL";

    private static final String KEY_FRIEND_SKYPE_ID = "KEY_FRIEND_SKYPE_ID";
    private static final String KEY_FRIEND_SKYPE_ID_CALL = "KEY_FRIEND_SKYPE_ID_CALL";
    /**
     * Holds the Skype conversation value, read into skype_id_conversation; the string keeps its
     * spelling because it is the stored column name.
     */
    private static final String KEY_FRIEND_SKYPE_ID_MESSSAGE = "KEY_FRIEND_SKYPE_ID_MESSSAGE";
    private static final String KEY_FRIEND_SKYPE_ID_VIDEO  = "KEY_FRIEND_SKYPE_ID_VIDEO";

    private static final String KEY_FRIEND_VIBER_ID = "KEY_FRIEND_VIBER_ID";
    private static final String KEY_FRIEND_VIBER_ID_CALL = "KEY_FRIEND_VIBER_ID_CALL";
    private static final String KEY_FRIEND_VIBER_ID_MESSAGE = "KEY_FRIEND_VIBER_ID_MESSAGE";
    /**
     * Despite the column name, getContentValue writes the Viber video-call value here and
     * getFriendFromCursor reads it back into the video-call field.
     */
    private static final String KEY_FRIEND_VIBER_ID_OUT_CALL = "KEY_FRIEND_VIBER_ID_OUT_CALL";


    /**
     * One TEXT value per friend holding all action flags joined by SEPARATOR_ACTION_STATE, for
     * example "true;false;true" when there are three flags.
     */
    private static final String KEY_FRIEND_ACTION_STATES = "KEY_FRIEND_ACTION_STATES";

    /**
     * Stored as INTEGER and used as the ORDER BY key in getFriendList, so it decides the order
     * friends come back in.
     */
    private static final String KEY_FRIEND_POSITION_IN_LIST = "KEY_FRIEND_POSITION_IN_LIST";

    private static final String KEY_FRIEND_TELEGRAM_ID = "KEY_FRIEND_TELEGRAM_ID";
    private static final String KEY_FRIEND_TELEGRAM_ID_MESSAGE = "KEY_FRIEND_TELEGRAM_ID_MESSAGE";
    private static final String KEY_FRIEND_GOOGLE_DUO_ID_VOICE_CALL = "KEY_FRIEND_GOOGLE_DUO_ID_VOICE_CALL";
    private static final String KEY_FRIEND_GOOGLE_DUO_ID_VIDEO_CALL = "KEY_FRIEND_GOOGLE_DUO_ID_VIDEO_CALL";


    /**
     * This and every column down to KEY_FRIEND_GOOGLE_DUO_ID are added to older tables by
     * updateDatabaseVersion_3, so any new column here needs both a place in CREATE_FRIEND_TABLE
     * and a matching upgrade step.
     */
    private static final String KEY_FRIEND_MESSENGER_ID = "KEY_FRIEND_MESSENGER_ID";
    private static final String KEY_FRIEND_MESSENGER_ID_CONVERSATION = "KEY_FRIEND_MESSENGER_ID_CONVERSATION";
    private static final String KEY_FRIEND_MESSENGER_ID_VOICE_CALL = "KEY_FRIEND_MESSENGER_ID_VOICE_CALL";
    private static final String KEY_FRIEND_MESSENGER_ID_VIDEO_CALL = "KEY_FRIEND_MESSENGER_ID_VIDEO_CALL";

    private static final String KEY_FRIEND_MESSENGER_SECRET_ID = "KEY_FRIEND_MESSENGER_SECRET_ID";
    private static final String KEY_FRIEND_MESSENGER_SECRET_ID_CONVERSATION = "KEY_FRIEND_MESSENGER_SECRET_ID_CONVERSATION";

    private static final String KEY_FRIEND_ZALO_ID = "KEY_FRIEND_ZALO_ID";
    private static final String KEY_FRIEND_ZALO_ID_CONVERSATION = "KEY_FRIEND_ZALO_ID_CONVERSATION";
    private static final String KEY_FRIEND_ZALO_ID_VOICE_CALL = "KEY_FRIEND_ZALO_ID_VOICE_CALL";
    private static final String KEY_FRIEND_ZALO_ID_VIDEO_CALL = "KEY_FRIEND_ZALO_ID_VIDEO_CALL";

    private static final String KEY_FRIEND_TELEGRAM_ID_VOICE_CALL = "KEY_FRIEND_TELEGRAM_ID_VOICE_CALL";
    private static final String KEY_FRIEND_TELEGRAM_ID_VIDEO_CALL = "KEY_FRIEND_TELEGRAM_ID_VIDEO_CALL";

    private static final String KEY_FRIEND_LINE_ID = "KEY_FRIEND_LINE_ID";
    private static final String KEY_FRIEND_LINE_ID_CONVERSATION = "KEY_FRIEND_LINE_ID_CONVERSATION";
    private static final String KEY_FRIEND_LINE_ID_VOICE_CALL = "KEY_FRIEND_LINE_ID_VOICE_CALL";
    private static final String KEY_FRIEND_LINE_ID_VIDEO_CALL = "KEY_FRIEND_LINE_ID_VIDEO_CALL";


    /**
     * The base Duo id column arrives in the version 3 upgrade, while its voice and video columns
     * were already part of the earlier table.
     */
    private static final String KEY_FRIEND_GOOGLE_DUO_ID = "KEY_FRIEND_GOOGLE_DUO_ID";



    //Call log
    ///CALL_LOG_KEY_ID | CALL_LOG_KEY_TYPE | CALL_LOG_KEY_PHONE_NUMBER | CALL_LOG_KEY_CONTACT_NAME
    private static final String CALL_LOG_KEY_ID                 = "CALL_LOG_KEY_ID";
    /**
     * Type and count are INTEGER columns, while date and duration are TEXT; the longs written
     * there are read back with Long.parseLong.
     */
    private static final String CALL_LOG_KEY_TYPE               = "CALL_LOG_KEY_TYPE";
    private static final String CALL_LOG_KEY_PHONE_NUMBER       = "CALL_LOG_KEY_PHONE_NUMBER";
    private static final String CALL_LOG_KEY_CONTACT_NAME       = "CALL_LOG_KEY_CONTACT_NAME";
    private static final String CALL_LOG_KEY_DATE               = "CALL_LOG_KEY_DATE";
    private static final String CALL_LOG_KEY_DURATION           = "CALL_LOG_KEY_DURATION";
    private static final String CALL_LOG_KEY_COUNT              = "CALL_LOG_KEY_COUNT";
    /**
     * Call-log rows are keyed by a TEXT id, so inserting a second row with an id already present
     * fails for that row only.
     */
    private static final String CALL_LOG_KEY_CONTACT_ID         = "CALL_LOG_KEY_CONTACT_ID";




    /**
     * Static, so one lock covers every helper object; each data method holds it from its null
     * check until it returns, which also keeps one call's close() from running while another call
     * is still using the database.
     */
    private static final Object mObject = new Object();
    /**
     * Set once by getInstance and never cleared, so the first context passed in decides which
     * application context the shared helper holds.
     */
    private static DatabaseHandler mInstance = null;

    /**
     * Reads look columns up by name with getColumnIndex, so column order here does not matter, but
     * each name must exist in both new and upgraded tables.
     */
    private String CREATE_FRIEND_TABLE = "CREATE TABLE " + TABLE_FRIEND + "("
            + KEY_FRIEND_ID  + " TEXT PRIMARY KEY" + ","
            + KEY_FRIEND_NAME + " TEXT" + ","
            + KEY_FRIEND_ACTION + " TEXT" + ","
            + KEY_FRIEND_PHONE_NUMBER + " TEXT" + ","
            + KEY_FRIEND_EMAIL + " TEXT" + ","
            + KEY_FRIEND_WHATSAPP_ID + " TEXT" + ","
            + KEY_FRIEND_WHATSAPP_ID_VOICE_CALL + " TEXT" + ","
            + KEY_FRIEND_WHATSAPP_ID_CONVERSION + " TEXT" + ","
            + KEY_FRIEND_SKYPE_ID + " TEXT" + ","
            + KEY_FRIEND_SKYPE_ID_CALL + " TEXT" + ","
            + KEY_FRIEND_SKYPE_ID_MESSSAGE + " TEXT" + ","
            + KEY_FRIEND_SKYPE_ID_VIDEO + " TEXT" + ","
            + KEY_FRIEND_VIBER_ID + " TEXT" + ","
            + KEY_FRIEND_VIBER_ID_CALL + " TEXT" + ","
            + KEY_FRIEND_VIBER_ID_MESSAGE + " TEXT" + ","
            + KEY_FRIEND_VIBER_ID_OUT_CALL + " TEXT" + ","
            + KEY_FRIEND_ACTION_STATES + " TEXT" + "," //string of boolean means contact's actions state such as: on/off
            + KEY_FRIEND_POSITION_IN_LIST + " INTEGER" + ","
            + KEY_FRIEND_TELEGRAM_ID + " TEXT" + ","
            + KEY_FRIEND_TELEGRAM_ID_MESSAGE + " TEXT" + ","
            + KEY_FRIEND_WHATSAPP_ID_VIDEO_CALL + " TEXT" + ","
            + KEY_FRIEND_GOOGLE_DUO_ID_VOICE_CALL + " TEXT" + ","
            + KEY_FRIEND_GOOGLE_DUO_ID_VIDEO_CALL + " TEXT" + ","

            + KEY_FRIEND_MESSENGER_ID + " TEXT" + ","
            + KEY_FRIEND_MESSENGER_ID_CONVERSATION + " TEXT" + ","
            + KEY_FRIEND_MESSENGER_ID_VOICE_CALL + " TEXT" + ","
            + KEY_FRIEND_MESSENGER_ID_VIDEO_CALL + " TEXT" + ","
            + KEY_FRIEND_MESSENGER_SECRET_ID + " TEXT" + ","
            + KEY_FRIEND_MESSENGER_SECRET_ID_CONVERSATION + " TEXT" + ","
            + KEY_FRIEND_ZALO_ID + " TEXT" + ","
            + KEY_FRIEND_ZALO_ID_CONVERSATION + " TEXT" + ","
            + KEY_FRIEND_ZALO_ID_VOICE_CALL + " TEXT" + ","
            + KEY_FRIEND_ZALO_ID_VIDEO_CALL + " TEXT" + ","
            + KEY_FRIEND_TELEGRAM_ID_VOICE_CALL + " TEXT" + ","
            + KEY_FRIEND_TELEGRAM_ID_VIDEO_CALL + " TEXT" + ","
            + KEY_FRIEND_LINE_ID + " TEXT" + ","
            + KEY_FRIEND_LINE_ID_CONVERSATION + " TEXT" + ","
            + KEY_FRIEND_LINE_ID_VOICE_CALL + " TEXT" + ","
            + KEY_FRIEND_LINE_ID_VIDEO_CALL + " TEXT" + ","
            + KEY_FRIEND_GOOGLE_DUO_ID + " TEXT" + ")";

    /**
     * Run both by onCreate for a fresh database and by updateDatabasesVersion_2, so one definition
     * keeps new and upgraded call-log tables identical.
     */
    private String CREATE_CALL_LOG_TABLE = "CREATE TABLE " + TABLE_CALL_LOG + "("
            + CALL_LOG_KEY_ID  + " TEXT PRIMARY KEY" + ","
            + CALL_LOG_KEY_TYPE + " INTEGER" + ","
            + CALL_LOG_KEY_PHONE_NUMBER + " TEXT" + ","
            + CALL_LOG_KEY_CONTACT_NAME + " TEXT" + ","
            + CALL_LOG_KEY_DATE + " TEXT" + ","
            + CALL_LOG_KEY_DURATION + " TEXT" + ","
            + CALL_LOG_KEY_COUNT + " INTEGER" + ","
            + CALL_LOG_KEY_CONTACT_ID + " TEXT" + ")";

    /**
     * Joins and splits the action flags; Boolean text is only "true" or "false", so a semicolon
     * never appears inside one flag.
     */
    private String SEPARATOR_ACTION_STATE = ";";

    /**
     * No database is opened here; SQLiteOpenHelper opens or creates the file lazily on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Class-level synchronization means two threads calling this at the same time still end up
     * with one shared helper.
     */
    public static synchronized DatabaseHandler getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept rather than the caller's context, so the helper does
            // not hold on to a short-lived component such as an activity.
            mInstance = new DatabaseHandler(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);

        // onConfigure runs on every open, before onCreate or onUpgrade, so the foreign-key setting
        // is in force for all later statements on that connection.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate()");
        // A fresh install gets the latest schema directly from these two statements, and onUpgrade
        // is not called for it, so both create strings must always describe the newest version.
        db.execSQL(CREATE_FRIEND_TABLE);
        db.execSQL(CREATE_CALL_LOG_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade() oldVersion: " + oldVersion + ", newVersion: " + newVersion);

        // Guards against a call with equal versions so no upgrade step can run twice.
        if (oldVersion == newVersion) return;

        // Steps are chained from the stored version: for example an old value of
        // DATABASE_VERSION_1 with a new value of DATABASE_VERSION_3 first creates the call-log
        // table and then adds the version 3 friend columns, in that order.
        switch (oldVersion) {
            // Each case handles only newVersion values listed here; any other combination leaves
            // the schema untouched.
            case DATABASE_VERSION_1:
                if (newVersion == DATABASE_VERSION_2) {
                    updateDatabasesVersion_2(db);
                } else if (newVersion == DATABASE_VERSION_3) {
                    // Order matters here: the version 2 step has to exist before version 3 is
                    // applied, so each step's changes build on the one before it.
                    updateDatabasesVersion_2(db);
                    updateDatabaseVersion_3(db);
                }
                break;
            // A database already at version 2 has the call-log table, so only the column additions
            // run.
            case DATABASE_VERSION_2:
                if (newVersion == DATABASE_VERSION_3) {
                    updateDatabaseVersion_3(db);
                }
                break;
            // Nothing to do at the newest version; an old version not listed in any case also
            // falls through without changes.
            case DATABASE_VERSION_3:
                break;
        }
    }

    /**
     * Creates the call-log table; running it on a database that already has that table makes
     * execSQL throw.
     */
    private void updateDatabasesVersion_2(SQLiteDatabase db) {
        db.execSQL(CREATE_CALL_LOG_TABLE);
    }

    /**
     * Adds the seventeen friend columns introduced in version 3; ALTER TABLE ADD COLUMN fills them
     * with NULL for existing rows, which getFriendFromCursor reads as null strings.
     */
    private void updateDatabaseVersion_3(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_MESSENGER_ID + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_MESSENGER_ID_CONVERSATION + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_MESSENGER_ID_VOICE_CALL + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_MESSENGER_ID_VIDEO_CALL + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_MESSENGER_SECRET_ID + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_MESSENGER_SECRET_ID_CONVERSATION + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_ZALO_ID + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_ZALO_ID_CONVERSATION + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_ZALO_ID_VOICE_CALL + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_ZALO_ID_VIDEO_CALL + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_TELEGRAM_ID_VOICE_CALL + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_TELEGRAM_ID_VIDEO_CALL + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_LINE_ID + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_LINE_ID_CONVERSATION + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_LINE_ID_VOICE_CALL + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_LINE_ID_VIDEO_CALL + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN " + KEY_FRIEND_GOOGLE_DUO_ID + " TEXT");
    }

    /** FRIEND **/

    /***
     * Add friend
     * @param friend
     * */

    public void addFriend(FriendData friend) {
        // Same pattern as every write here: check input, open a writable database, run one
        // transaction, commit with setTransactionSuccessful, then endTransaction and close in
        // finally.
        synchronized (mObject) {
            if (friend == null) {
                Log.e(TAG, "addFriend() friend is null");
                return;
            }

            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                db.beginTransaction();

                // SQLiteDatabase.insert catches SQL errors and returns -1 instead of throwing, so
                // a friend whose id already exists is skipped without any log here and the
                // transaction still commits.
                db.insert(TABLE_FRIEND, null, getContentValue(friend));

                // Without this call endTransaction would roll back the insert.
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(TAG, "addFriend() exp: " + ex.toString());
                ex.printStackTrace();
            } finally {
                if (db != null) {
                    // endTransaction commits or rolls back depending on whether
                    // setTransactionSuccessful ran; close comes after so the transaction is
                    // finished before the connection is released.
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * Add friend list
     * @param friendList
     * @param friendOrder
     * */

    public void addFriendList(ArrayList<FriendData> friendList, int []friendOrder) {
        // The whole list is written in one transaction, so an exception thrown during the loop
        // rolls back every friend inserted before it.
        synchronized (mObject) {
            if (friendList == null) {
                Log.e(TAG, "addFriendList() list is null");
                return;
            }

            // An empty list returns early without opening the database.
            if (friendList.size() <= 0) {
                Log.e(TAG, "addFriendList() size is 0");
                return;
            }

            Log.i(TAG, "addFriendList() size: " + friendList.size());

            SQLiteDatabase db = null;

            try {
                db = this.getWritableDatabase();
                db.beginTransaction();

                // Null entries are skipped, and because insert returns -1 on a duplicate id
                // instead of throwing, one duplicate drops only its own row while the rest are
                // kept.
                for (int i=0; i<friendList.size(); i++) {
                    if (friendList.get(i) != null) {
                        db.insert(TABLE_FRIEND, null, getContentValue(friendList.get(i)));
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(TAG, "addFriendList() exp: " + ex.toString());
                ex.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     *  get friend
     * @param id
     *
     * */

    public FriendData getFriend(String id) {
        // Returns null for a null id, when no row has this id, or when reading the row fails.
        synchronized (mObject) {
            Log.i(TAG, "getFriend() id: " + id);
            FriendData friend = null;

            if (id == null) {
                Log.e(TAG, "getFriend() id is null");
                return null;
            }

            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = this.getReadableDatabase();
                // The read runs inside a transaction only to follow the same open, transaction,
                // close pattern as the other methods.
                db.beginTransaction();

                // Select All Query
                String selectQuery = "SELECT " + " * FROM " + TABLE_FRIEND + " WHERE " + KEY_FRIEND_ID + " = ?";
                // The id is bound as a parameter, so any text, quotes included, is matched
                // literally.
                cursor = db.rawQuery(selectQuery, new String[]{ id });

                if (cursor != null) {
                    // When no row matches, moveToFirst leaves the cursor before the first row;
                    // getFriendFromCursor then throws while reading a column, the catch logs it,
                    // and friend stays null.
                    if (!cursor.isClosed()) cursor.moveToFirst();
                }

                // getFriendFromCursor only returns null for a null cursor, so the missing-row case
                // is handled by the exception path, not by its return value.
                friend = getFriendFromCursor(cursor);

                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(TAG, "getFriend exp: " + ex.toString());
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    if (!cursor.isClosed()) cursor.close();
                }
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
            // Returned after finally has closed both the cursor and the database, so the
            // FriendData object does not depend on any open resources.
            return friend;
        }
    }

    /**
     * Getting All Friend list
     * */

    public ArrayList<FriendData> getFriendList() {
        // Returns friends sorted by stored position, or null when the table is empty or the first
        // row cannot be read, never an empty list.
        synchronized (mObject) {
            SQLiteDatabase db = null;
            ArrayList<FriendData> friendList = null;
            Cursor cursor = null;
            try {
                // A writable database is opened for a read-only query; the transaction wraps just
                // the SELECT.
                db = this.getWritableDatabase();
                db.beginTransaction();

                // Select All Query
                String selectQuery = "SELECT " + " * FROM " + TABLE_FRIEND + " ORDER BY " + KEY_FRIEND_POSITION_IN_LIST + " ASC";

                // The ORDER BY on KEY_FRIEND_POSITION_IN_LIST is what callers rely on for list
                // order; rows with equal positions come back in no fixed order.
                cursor = db.rawQuery(selectQuery, null);

                if (cursor != null) {
                    // moveToFirst returns false for an empty result, so the do-while body runs
                    // only when at least one row exists.
                    if (cursor.moveToFirst()) {
                        do {
                            FriendData friend = getFriendFromCursor(cursor);
                            if (friend != null) {
                                // The list is created lazily on the first row, which is why an
                                // empty table yields null rather than an empty list.
                                if (friendList == null) friendList = new ArrayList<>();

                                friendList.add(friend);
                            }
                        } while (cursor.moveToNext());
                    }
                }
                // Debug logging happens before the commit, so it reports exactly what was read
                // inside the transaction.
                if (Constants.ENABLE_DEBUGGING) {
                    if (friendList != null) Log.i(TAG, "getFriendList() size: " + friendList.size());
                    else Log.i(TAG, "getFriendList() list is null");
                }
                // If a row fails to parse, control jumps to the catch before this line; the rows
                // already added stay in friendList and are still returned.
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(TAG, "getFriendList() " + ex.toString());
                ex.printStackTrace();

            } finally {
                if (cursor != null) {
                    if (!cursor.isClosed()) cursor.close();
                }
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }

            if (Constants.ENABLE_DEBUGGING) printLog(friendList);

            // May be a partial list when reading stopped at a bad row, as described above.
            return friendList;
        }
    }

    /***
     * Update friend
     * @param friend
     * */

    public int updateFriend(FriendData friend) {
        // Returns the number of rows changed: 1 when the id exists, 0 when it does not, and -1 for
        // a null friend or any exception.
        synchronized (mObject) {
            // -1 marks failure so callers can tell it apart from the 0 that db.update returns for
            // an id with no row.
            int ret = -1;
            if (friend == null) {
                Log.e(TAG, "updateFriend() friend is null");
                return ret;
            }

            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                db.beginTransaction();

                // Writes every column, including the id itself with its current value, so an
                // update fully replaces the stored row rather than merging fields.
                ContentValues values = getContentValue(friend);
                // updating row
                // id is string
                ret = db.update(TABLE_FRIEND, values, KEY_FRIEND_ID + " = ?",
                        new String[]{ friend.getId() });

                // Only reached when update did not throw, so ret keeps the real row count when a
                // commit happens.
                db.setTransactionSuccessful();

                if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "updateFriend() ret: " + ret + ", name: " + friend.getName() + ", pos: " + friend.getPosition() + ", id: " + friend.getId());
            } catch (Exception ex) {
                Log.e(TAG, "updateFriend() " + ex.toString());
                ex.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
            // An update never inserts: a friend with no existing row leaves the table unchanged
            // and returns 0.
            return ret;
        }
    }

    /***
     * Delete friend
     * @param id
     * */

    public void deleteFriend(String id) {
        // A null id returns before the database is opened; an id with no row deletes nothing and
        // raises no error.
        synchronized (mObject) {
            if (id == null) {
                Log.e(TAG, "deleteFriend() id is null");
                return;
            }

            Log.i(TAG, "deleteFriend() id: " + id);

            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                db.beginTransaction();

                // id is string
                db.delete(TABLE_FRIEND, KEY_FRIEND_ID + " = ?",
                        new String[] { String.valueOf(id) });

                // The delete is committed here; if delete had thrown, endTransaction in finally
                // would roll it back.
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(TAG, "deleteFriend() " + ex.toString());
                ex.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /***
     * Get total friend count
     * @return
     * */

    public int getFriendCount() {
        // Returns the number of friend rows, or -1 if the query fails.
        synchronized (mObject) {
            SQLiteDatabase db = null;
            // Starts at -1 so a failed query is distinguishable from an empty table, which gives
            // 0.
            int count = -1;
            Cursor cursor = null;

            try {
                db = this.getReadableDatabase();
                db.beginTransaction();
                // Selects every row just to count them, so the cost grows with table size;
                // getCount walks the whole result to return the total.
                String countQuery = "SELECT  * FROM " + TABLE_FRIEND;
                cursor = db.rawQuery(countQuery, null);

                if (cursor != null) {
                    // For example with three stored friends getCount returns 3; on an exception
                    // before this line count stays -1.
                    count = cursor.getCount();
                }

                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(TAG, "getFriendCount() " + ex.toString());
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    if (!cursor.isClosed()) cursor.close();
                }
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
            Log.i(TAG, "getFriendCount() " + count);
            return count;
        }
    }

    /**
     * Reads the row the cursor currently points at, so the caller must position it first; a cursor
     * before the first row or past the last makes the first getString throw.
     */
    private FriendData getFriendFromCursor(Cursor cursor) {
        if (cursor == null) {
            Log.d(TAG, "getFriendFromCursor() cursor is null");
            return null;
        }

        FriendData friend = new FriendData();

        // Each column is found by name, which keeps reads correct whatever order the columns have
        // in the table.
        String id = cursor.getString(cursor.getColumnIndex(KEY_FRIEND_ID));
        String name = cursor.getString(cursor.getColumnIndex(KEY_FRIEND_NAME));
        // Integer.parseInt throws NumberFormatException on a null or non-numeric value, which
        // aborts this row and, in getFriendList, stops reading further rows.
        int action = Integer.parseInt(cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_ACTION)));
        String phoneNumber = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_PHONE_NUMBER));
        String email = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_EMAIL));


        String whatsapp_id = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_WHATSAPP_ID));
        String whatsapp_id_conversation = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_WHATSAPP_ID_CONVERSION));
        String whatsapp_id_voice_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_WHATSAPP_ID_VOICE_CALL));
        String whatsapp_id_video_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_WHATSAPP_ID_VIDEO_CALL));


        String skype_id = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_SKYPE_ID));
        // Skype columns map crosswise to field names: the MESSSAGE column feeds the conversation
        // field and the CALL column feeds the voice-call field, matching how getContentValue
        // writes them.
        String skype_id_conversation = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_SKYPE_ID_MESSSAGE));
        String skype_id_voice_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_SKYPE_ID_CALL));

        String skype_id_video_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_SKYPE_ID_VIDEO));

        String viber_id = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_VIBER_ID));
        String viber_id_conversation = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_VIBER_ID_MESSAGE));
        String viber_id_voice_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_VIBER_ID_CALL));
        String viber_id_video_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_VIBER_ID_OUT_CALL));


        String action_state = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_ACTION_STATES));

        // getInt returns 0 for a NULL value, so a row without a stored position sorts with
        // position 0.
        int pos = cursor.getInt(cursor
                .getColumnIndex(KEY_FRIEND_POSITION_IN_LIST));

        String telegram_id = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_TELEGRAM_ID));
        String telegram_id_conversation = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_TELEGRAM_ID_MESSAGE));
        String telegram_id_voice_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_TELEGRAM_ID_VOICE_CALL));
        String telegram_id_video_call= cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_TELEGRAM_ID_VIDEO_CALL));

        String google_duo_id = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_GOOGLE_DUO_ID));
        String google_duo_id_voice_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_GOOGLE_DUO_ID_VOICE_CALL));
        String google_duo_id_video_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_GOOGLE_DUO_ID_VIDEO_CALL));


        String messenger_id = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_MESSENGER_ID));
        String messenger_id_conversation = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_MESSENGER_ID_CONVERSATION));
        String messenger_id_voice_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_MESSENGER_ID_VOICE_CALL));
        String messenger_id_video_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_MESSENGER_ID_VIDEO_CALL));
        String messenger_secret_id = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_MESSENGER_SECRET_ID));
        String messenger_secret_id_conversation = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_MESSENGER_SECRET_ID_CONVERSATION));

        String zalo_id = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_ZALO_ID));
        String zalo_id_conversation = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_ZALO_ID_CONVERSATION));
        String zalo_id_voice_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_ZALO_ID_VOICE_CALL));
        String zalo_id_video_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_ZALO_ID_VIDEO_CALL));

        String line_id = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_LINE_ID));
        String line_id_conversation = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_LINE_ID_CONVERSATION));
        String line_id_voice_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_LINE_ID_VOICE_CALL));
        String line_id_video_call = cursor.getString(cursor
                .getColumnIndex(KEY_FRIEND_LINE_ID_VIDEO_CALL));


        // Every value read above is copied into the model through setters; a column added later
        // must be read above and set here, or its data is lost on load.
        friend.setId(id);
        friend.setName(name);
        friend.setAction(action);
        friend.setPhoneNumber(phoneNumber);
        friend.setEmail(email);
        friend.setWhatsapp_id(whatsapp_id);
        friend.setWhatsapp_id_voice_call(whatsapp_id_voice_call);
        friend.setWhatsapp_id_conversation(whatsapp_id_conversation);
        friend.setWhatsapp_id_video_call(whatsapp_id_video_call);
        friend.setSkype_id(skype_id);
        friend.setSkype_id_call(skype_id_voice_call);
        friend.setSkype_id_conversation(skype_id_conversation);
        friend.setSkype_id_video(skype_id_video_call);
        friend.setViber_id(viber_id);
        friend.setViber_id_voice_call(viber_id_voice_call);
        friend.setViber_id_conversation(viber_id_conversation);
        friend.setViber_id_video_call(viber_id_video_call);


        friend.setTelegram_id(telegram_id);
        friend.setTelegram_id_conversation(telegram_id_conversation);
        friend.setTelegram_id_voice_call(telegram_id_voice_call);
        friend.setTelegram_id_video_call(telegram_id_video_call);


        friend.setGoogle_duo_id(google_duo_id);
        friend.setGoogle_duo_id_voice_call(google_duo_id_voice_call);
        friend.setGoogle_duo_id_video_call(google_duo_id_video_call);

        friend.setMessenger_id(messenger_id);
        friend.setMessenger_id_conversation(messenger_id_conversation);
        friend.setMessenger_id_voice_call(messenger_id_voice_call);
        friend.setMessenger_id_video_call(messenger_id_video_call);
        friend.setMessenger_secret_id(messenger_secret_id);
        friend.setMessenger_secret_id_conversation(messenger_secret_id_conversation);

        friend.setZalo_id(zalo_id);
        friend.setZalo_id_conversation(zalo_id_conversation);
        friend.setZalo_id_voice_call(zalo_id_voice_call);
        friend.setZalo_id_video_call(zalo_id_video_call);
        friend.setLine_id(line_id);
        friend.setLine_id_conversation(line_id_conversation);
        friend.setLine_id_voice_call(line_id_voice_call);
        friend.setLine_id_video_call(line_id_video_call);


        // A NULL flags column leaves every action state as FriendData's own default, since no
        // setter is called.
        if (action_state != null) {
            // For example "true;false;true" splits into three parts giving flags true, false and
            // true for indexes 0, 1 and 2.
            String []action_state_separate = action_state.split(SEPARATOR_ACTION_STATE);
            if (action_state_separate != null) {
                // This must match size in getContentValue, or flags written for high indexes are
                // never read back.
                int size = FriendData.ACTION_TOTAL_NUMBER;
                // Parts beyond size are ignored, and when the stored string has fewer parts than
                // size the remaining indexes are not set here.
                for (int i=0; i<size; i++) {
                    if (i < action_state_separate.length) {
                        // Boolean.valueOf returns true only for "true" in any letter case; any
                        // other text, including an empty part, becomes false.
                        friend.setActionState(i, Boolean.valueOf(action_state_separate[i]));
                    }
                }
            }
        }
        // Position is set last, after the action states, and carries the value used for ordering
        // in getFriendList.
        friend.setPosition(pos);
        return friend;
    }

    /**
     * Builds the full column set for one friend; addFriend and updateFriend both use it, so an
     * insert and an update write exactly the same columns.
     */
    private ContentValues getContentValue(FriendData friend) {
        if (friend == null) return null;

        ContentValues values = new ContentValues();
        // The id is written on both insert and update, and on insert it is the primary key, so a
        // friend with an existing id is rejected by the table.
        values.put(KEY_FRIEND_ID, friend.getId());
        values.put(KEY_FRIEND_NAME, friend.getName());
        // Stored into a TEXT column, where SQLite keeps it as digit text such as "4", which
        // getFriendFromCursor parses back to 4.
        values.put(KEY_FRIEND_ACTION, friend.getAction());
        values.put(KEY_FRIEND_PHONE_NUMBER, friend.getPhoneNumber());
        values.put(KEY_FRIEND_EMAIL, friend.getEmail());

        values.put(KEY_FRIEND_WHATSAPP_ID, friend.getWhatsapp_id());
        values.put(KEY_FRIEND_WHATSAPP_ID_VOICE_CALL, friend.getWhatsapp_id_voice_call());
        values.put(KEY_FRIEND_WHATSAPP_ID_CONVERSION, friend.getWhatsapp_id_conversation());
        values.put(KEY_FRIEND_WHATSAPP_ID_VIDEO_CALL, friend.getWhatsapp_id_video_call());

        values.put(KEY_FRIEND_SKYPE_ID, friend.getSkype_id());
        values.put(KEY_FRIEND_SKYPE_ID_CALL, friend.getSkype_id_call());
        values.put(KEY_FRIEND_SKYPE_ID_MESSSAGE, friend.getSkype_id_conversation());
        values.put(KEY_FRIEND_SKYPE_ID_VIDEO, friend.getSkype_id_video());

        values.put(KEY_FRIEND_VIBER_ID, friend.getViber_id());
        values.put(KEY_FRIEND_VIBER_ID_CALL, friend.getViber_id_voice_call());
        values.put(KEY_FRIEND_VIBER_ID_MESSAGE, friend.getViber_id_conversation());
        values.put(KEY_FRIEND_VIBER_ID_OUT_CALL, friend.getViber_id_video_call());

        values.put(KEY_FRIEND_TELEGRAM_ID, friend.getTelegram_id());
        values.put(KEY_FRIEND_TELEGRAM_ID_MESSAGE, friend.getTelegram_id_conversation());
        values.put(KEY_FRIEND_TELEGRAM_ID_VOICE_CALL, friend.getTelegram_id_voice_call());
        values.put(KEY_FRIEND_TELEGRAM_ID_VIDEO_CALL, friend.getTelegram_id_video_call());

        values.put(KEY_FRIEND_GOOGLE_DUO_ID, friend.getGoogle_duo_id());
        values.put(KEY_FRIEND_GOOGLE_DUO_ID_VOICE_CALL, friend.getGoogle_duo_id_voice_call());
        values.put(KEY_FRIEND_GOOGLE_DUO_ID_VIDEO_CALL, friend.getGoogle_duo_id_video_call());


        values.put(KEY_FRIEND_MESSENGER_ID, friend.getMessenger_id());
        values.put(KEY_FRIEND_MESSENGER_ID_CONVERSATION, friend.getMessenger_id_conversation());
        values.put(KEY_FRIEND_MESSENGER_ID_VOICE_CALL, friend.getMessenger_id_voice_call());
        values.put(KEY_FRIEND_MESSENGER_ID_VIDEO_CALL, friend.getMessenger_id_video_call());
        values.put(KEY_FRIEND_MESSENGER_SECRET_ID, friend.getMessenger_secret_id());
        values.put(KEY_FRIEND_MESSENGER_SECRET_ID_CONVERSATION, friend.getMessenger_secret_id_conversation());

        values.put(KEY_FRIEND_ZALO_ID, friend.getZalo_id());
        values.put(KEY_FRIEND_ZALO_ID_CONVERSATION, friend.getZalo_id_conversation());
        values.put(KEY_FRIEND_ZALO_ID_VOICE_CALL, friend.getZalo_id_voice_call());
        values.put(KEY_FRIEND_ZALO_ID_VIDEO_CALL, friend.getZalo_id_video_call());

        values.put(KEY_FRIEND_LINE_ID, friend.getLine_id());
        values.put(KEY_FRIEND_LINE_ID_CONVERSATION, friend.getLine_id_conversation());
        values.put(KEY_FRIEND_LINE_ID_VOICE_CALL, friend.getLine_id_voice_call());
        values.put(KEY_FRIEND_LINE_ID_VIDEO_CALL, friend.getLine_id_video_call());


        // Writes exactly ACTION_TOTAL_NUMBER flags; the reader uses the same count, so both ends
        // agree on how many parts the string has.
        int size = FriendData.ACTION_TOTAL_NUMBER;
        boolean action_state [] = new boolean[size];
        Arrays.fill(action_state, Boolean.FALSE);
        // Copies each flag from the model by index; getActionState must accept every index from 0
        // to size - 1.
        for (int i=0; i<size; i++) {
            action_state[i] = friend.getActionState(i);
        }

        // Joins the flags with the separator between them and none at the end: with three flags
        // true, false, true the result is "true;false;true".
        StringBuilder action_string = new StringBuilder();
        for (int i=0; i<size; i++) {
            action_string.append(action_state[i]);
            // Skipping the separator after the last flag keeps split from seeing a trailing empty
            // part.
            if (i < size - 1) action_string.append(SEPARATOR_ACTION_STATE);
        }
        // With size 0 this stores an empty string, and the reader then has no flags to set.
        values.put(KEY_FRIEND_ACTION_STATES, action_string.toString());

        // Position is written as an integer so the ORDER BY in getFriendList sorts numerically
        // rather than as text.
        values.put(KEY_FRIEND_POSITION_IN_LIST, friend.getPosition());

        return values;
    }

    /** CALL LOG **/
    private ModelCallLog getCallLogFromCursor(Cursor cursor) {
        if (cursor == null) {
            Log.d(TAG, "getCallLogFromCursor() cursor is null");
            return null;
        }

        // Same contract as getFriendFromCursor: the cursor must already be on a row, otherwise the
        // first getString throws and the caller's catch handles it.
        ModelCallLog call_log_item = new ModelCallLog();

        String id                 = cursor.getString(cursor.getColumnIndex(CALL_LOG_KEY_ID));
        int type                  = cursor.getInt(cursor.getColumnIndex(CALL_LOG_KEY_TYPE));
        String phoneNumber        = cursor.getString(cursor.getColumnIndex(CALL_LOG_KEY_PHONE_NUMBER));
        String contactName        = cursor.getString(cursor.getColumnIndex(CALL_LOG_KEY_CONTACT_NAME));
        // Date was written as a long into a TEXT column, so it comes back as digit text; for
        // example 1500 is read as "1500" and parsed to 1500, while a NULL value makes parseLong
        // throw.
        long date                 = Long.parseLong(cursor.getString(cursor.getColumnIndex(CALL_LOG_KEY_DATE)));
        // Duration follows the same long-to-text round trip as date, and a missing value also
        // throws here.
        long duration             = Long.parseLong(cursor.getString(cursor.getColumnIndex(CALL_LOG_KEY_DURATION)));
        int count                 = cursor.getInt(cursor.getColumnIndex(CALL_LOG_KEY_COUNT));
        String contactId          = cursor.getString(cursor.getColumnIndex(CALL_LOG_KEY_CONTACT_ID));


        call_log_item.setId(id);
        call_log_item.setType(type);
        call_log_item.setPhoneNumber(phoneNumber);
        call_log_item.setContactName(contactName);
        call_log_item.setDate(date);
        call_log_item.setDuration(duration);
        call_log_item.setCount(count);
        call_log_item.setContactId(contactId);

        return call_log_item;
    }

    /**
     * The builders and the cursor reader must name the same eight columns, so a new call-log field
     * needs a line in both.
     */
    private ContentValues getContentValueFromCallLog(ModelCallLog call_log) {
        if (call_log == null) return null;

        ContentValues values = new ContentValues();
        values.put(CALL_LOG_KEY_ID, call_log.getId());
        values.put(CALL_LOG_KEY_TYPE, call_log.getType());
        values.put(CALL_LOG_KEY_PHONE_NUMBER, call_log.getPhoneNumber());
        values.put(CALL_LOG_KEY_CONTACT_NAME, call_log.getContactName());
        // A long put into a TEXT column is stored as its decimal text, which getCallLogFromCursor
        // later turns back into a long.
        values.put(CALL_LOG_KEY_DATE, call_log.getDate());
        values.put(CALL_LOG_KEY_DURATION, call_log.getDuration());
        values.put(CALL_LOG_KEY_COUNT, call_log.getCount());
        values.put(CALL_LOG_KEY_CONTACT_ID, call_log.getContactId());

        return values;
    }

    /**
     * Add a call log
     * @param call_log_item
     * */

    public void addCallLog(ModelCallLog call_log_item) {
        // Inserts one entry in its own transaction; the debug log shows the new row id, or -1 when
        // insert rejected the row, for example for a duplicate id.
        synchronized (mObject) {
            if (call_log_item == null) {
                Log.e(TAG, "addCallLog() call log is null");
                return;
            }

            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                db.beginTransaction();

                // getContentValueFromCallLog cannot return null here because the item was
                // null-checked above.
                long ret = db.insert(TABLE_CALL_LOG, null, getContentValueFromCallLog(call_log_item));
                if (Constants.ENABLE_DEBUGGING) Log.i(TAG, "addCallLog() return: " + ret);
                db.setTransactionSuccessful();

            } catch (Exception ex) {
                Log.e(TAG,"addCallLog() exp: " + ex.toString());
                ex.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * Add call log list
     * @param call_log_list
     * */

    public void addCallLogList(ArrayList<ModelCallLog> call_log_list) {
        // All entries go in one transaction, so an exception during the loop rolls back the whole
        // batch, while a duplicate id only makes insert return -1 for that entry.
        synchronized (mObject) {
            if (call_log_list == null) {
                Log.e(TAG, "addCallLogList() list is null");
                return;
            }

            if (call_log_list.size() <= 0) {
                Log.e(TAG, "addCallLogList() size is " + call_log_list.size());
                return;
            }
            if (Constants.ENABLE_DEBUGGING) Log.i(TAG, "addCallLogList() size: " + call_log_list.size());

            SQLiteDatabase db = null;

            try {
                db = this.getWritableDatabase();
                db.beginTransaction();

                // Null entries are skipped and the rest keep their list order as insert order.
                for (int i=0; i<call_log_list.size(); i++) {
                    if (call_log_list.get(i) != null) {
                        ContentValues values = getContentValueFromCallLog(call_log_list.get(i));
                        // A second guard on the built values, matching the null return of
                        // getContentValueFromCallLog.
                        if (values != null) {
                            db.insert(TABLE_CALL_LOG, null, values);
                        }
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(TAG, "addCallLogList() exp: " + ex.toString());
                ex.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * Get Call Log
     * @param id
     * @return
     * */

    public ModelCallLog getCallLog(String id) {
        // Returns null for a null id, for an id with no row, or on any read error.
        synchronized (mObject) {
            if (Constants.ENABLE_DEBUGGING) Log.i(TAG, "getCallLog() id: " + id);
            ModelCallLog call_log_item = null;

            if (id == null) {
                Log.e(TAG, "getCallLog() id is null");
                return null;
            }

            SQLiteDatabase db = null;
            Cursor cursor = null;

            try {
                db = this.getReadableDatabase();
                db.beginTransaction();

                String selectQuery = "SELECT " + " * FROM " + TABLE_CALL_LOG + " WHERE " + CALL_LOG_KEY_ID + " = ?";
                // The id is bound as a parameter rather than concatenated into the SQL.
                cursor = db.rawQuery(selectQuery, new String[]{ id });

                if (cursor != null) {
                    // With no matching row the cursor stays before the first row, so
                    // getCallLogFromCursor throws, the catch logs it, and null is returned.
                    if (!cursor.isClosed()) cursor.moveToFirst();
                }
                // getCallLogFromCursor only returns null for a null cursor, so a missing row
                // reaches the caller as null through the exception path.
                call_log_item = getCallLogFromCursor(cursor);

                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(TAG, "getCallLog exp: " + ex.toString());
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    if (!cursor.isClosed()) cursor.close();
                }
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }

            return call_log_item;
        }
    }

    /**
     * Get call log list
     * */

    public ArrayList<ModelCallLog> getCallLogList() {
        // Returns every call-log row, or null when the table is empty or the first row cannot be
        // read; rows read before a failing row are still returned.
        synchronized (mObject) {
            SQLiteDatabase db = null;
            ArrayList<ModelCallLog> call_log_list = null;
            Cursor cursor = null;

            try {
                db = this.getWritableDatabase();
                db.beginTransaction();

                // No ORDER BY, so SQL does not guarantee the row order; callers that need an order
                // must sort the list themselves.
                String selectQuery = "SELECT " + " * FROM " + TABLE_CALL_LOG;

                cursor = db.rawQuery(selectQuery, null);

                if (cursor != null) {
                    // The list is created only when a row is read, so an empty table gives null
                    // rather than an empty list.
                    if (cursor.moveToFirst()) {
                        do {
                            ModelCallLog call_log_item = getCallLogFromCursor(cursor);
                            if (call_log_item != null) {
                                if (call_log_list == null) call_log_list = new ArrayList<>();
                                call_log_list.add(call_log_item);
                            }
                        } while (cursor.moveToNext());
                    }
                }

                if (Constants.ENABLE_DEBUGGING) {
                    if (call_log_list != null) Log.i(TAG, "getCallLogList() size: " + call_log_list.size());
                    else Log.i(TAG, "getCallLogList() list is null");
                }
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(TAG, "getCallLogList() " + ex.toString());
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    if (!cursor.isClosed()) cursor.close();
                }
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }

            if (Constants.ENABLE_DEBUGGING) printCallLogList(call_log_list);

            // Returned after the cursor and database have been closed in finally.
            return call_log_list;
        }
    }

    /**
     * Delete call log
     * @param id
     * */

    public void deleteCallLog(String id) {
        // Deletes the row with this id; a null id returns early and an unknown id deletes nothing
        // without error.
        synchronized (mObject) {
            if (id == null) {
                Log.e(TAG, "deleteCallLog() id is null");
                return;
            }

            if (Constants.ENABLE_DEBUGGING) Log.i(TAG, "deleteCallLog() id: " + id);

            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                db.beginTransaction();

                // id is string
                db.delete(TABLE_CALL_LOG, CALL_LOG_KEY_ID + " = ?",
                        new String[] { String.valueOf(id) });

                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(TAG, "deleteCallLog() " + ex.toString());
                ex.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * Delete call log list
     * @param call_log_list
     * */

    public void deleteCallLogList(ArrayList<ModelCallLog> call_log_list) {
        // Deletes by the id of each entry, one DELETE per entry, all inside one transaction so
        // they are committed together.
        synchronized (mObject) {
            SQLiteDatabase db = null;

            if (call_log_list == null) {
                Log.e(TAG, "deleteCallLogList() list is null");
                return;
            }

            if (call_log_list.size() <= 0) {
                Log.e(TAG, "deleteCallLogList() size <= 0: " + call_log_list.size());
                return;
            }


            if (Constants.ENABLE_DEBUGGING) Log.i(TAG, "deleteCallLogList() size: " + call_log_list.size());

            try {
                db = this.getWritableDatabase();
                db.beginTransaction();

                // Null entries and entries with a null id are skipped, so they neither match rows
                // nor stop the loop.
                for (int i=0; i<call_log_list.size(); i++) {
                    if (call_log_list.get(i) != null) {
                        String id = call_log_list.get(i).getId();
                        if (id != null) {
                            // Each delete matches on the id alone, so other fields of the passed
                            // entry are ignored; an id listed twice just deletes nothing the
                            // second time.
                            db.delete(TABLE_CALL_LOG, CALL_LOG_KEY_ID + " = ?",
                                    new String[] { String.valueOf(id) });
                        }
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.e(TAG, "deleteCallLogList() " + ex.toString());
                ex.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * Delete all call log
     * */

    public void deleteAllCallLog() {
        // Empties the call-log table while keeping its definition, so later inserts need no schema
        // step.
        synchronized (mObject) {
            SQLiteDatabase db = null;
            try {
                db = this.getWritableDatabase();
                db.beginTransaction();

                // Unlike insert, execSQL throws on failure; the catch then logs it and
                // endTransaction rolls the delete back.
                db.execSQL("delete from " + TABLE_CALL_LOG);

                db.setTransactionSuccessful();
                if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "deleteAllCallLog() success");
            } catch (Exception ex) {
                Log.e(TAG, "deleteAllCallLog() " + ex.toString());
                ex.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /** END CALL LOG **/

    private void printLog(ArrayList<FriendData> list) {
    }

    /**
     * Logs the index, id, type and count of each entry between start and end markers, and is only
     * called from getCallLogList after the database is closed.
     */
    private void printCallLogList(ArrayList<ModelCallLog> call_log_list) {
        // The flag is checked here as well as at the call site, so this method logs nothing in a
        // non-debug build whoever calls it.
        if (!Constants.ENABLE_DEBUGGING) return;

        if (call_log_list == null) return;

        Log.d(TAG, "printCallLogList() start");
        // Null entries are skipped, but their index still counts, so the logged numbers match
        // positions in the list.
        for (int i = 0; i< call_log_list.size(); i++) {
            if (call_log_list.get(i) != null) {
                Log.d(TAG, "printCallLogList() " + i + ": id " + call_log_list.get(i).getId()
                        + ", type " + call_log_list.get(i).getType() + ", count " + call_log_list.get(i).getCount());
            }
        }
        Log.d(TAG, "printCallLogList() end");
    }


}
