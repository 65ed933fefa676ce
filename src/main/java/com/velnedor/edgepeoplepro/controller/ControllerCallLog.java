/*
 * Reads the device call log through the CallLog content provider into ModelCallLog lists, each
 * read gated by a call-log permission check. It offers a paged full listing, a count and a list of
 * new missed calls, and the entries for one exact number. For a page, getAllCalllog asks
 * getCallLogCursor for a cursor, then hands it to getCallLogsFromCursor, which builds models,
 * looks up contact ids and folds consecutive similar calls with getMergedCount. getCallLogCursor
 * records in the static mWay which query produced rows, and getCallLogsFromCursor reads it to
 * decide how to position and cap the page, so the two must run in that order. Errors are logged
 * and swallowed, and the readers close their cursors in finally blocks.
 */
package com.velnedor.edgepeoplepro.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.util.Log;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.model.ModelCallLog;
import com.velnedor.edgepeoplepro.utils.DateUtils;
import com.velnedor.edgepeoplepro.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every public query is static synchronized, so calls from different threads take turns on the
 * class lock and cannot interleave their writes and reads of mWay.
 */
public class ControllerCallLog {
    private static String TAG = "EdgePeople_ControllerCallLog";

    /**
     * Returns prev's count, plus next's count when both calls share the phone number and
     * calendar day. Their types must also match, or be one incoming and one outgoing. Otherwise it
     * returns prev's count unchanged, so a result larger than prev.getCount() means "merge". A
     * null prev yields 1, and a null next yields prev's count. Example: prev count 2, next
     * count 1, same number and day, incoming after outgoing gives 3.
     */
    public static int getMergedCount(ModelCallLog prev, ModelCallLog next) {
        boolean merge = false;
        int number = 1;
        if (prev != null) {
            number = prev.getCount();
        }
        if (next == null) {
            return number;
        }

        if (prev == null) {
            return number;
        }

        // A null number on next never merges, even when prev's number is also null, because equals
        // is called on next's value.
        if (next.getPhoneNumber() != null && next.getPhoneNumber().equals(prev.getPhoneNumber())) {
            merge = true;
        }
        if (!merge) {
            return number;
        }

        merge = false;
        // Example: missed after missed merges, and outgoing after incoming merges, but missed
        // after incoming returns prev's count unchanged.
        if ((next.getType() == prev.getType())
                || (next.getType() == CallLog.Calls.INCOMING_TYPE && prev.getType() == CallLog.Calls.OUTGOING_TYPE)
                || (next.getType() == CallLog.Calls.OUTGOING_TYPE && prev.getType() == CallLog.Calls.INCOMING_TYPE)) {
            merge = true;
        }

        if (!merge) {
            return number;
        }

        merge = false;
        // Days are compared as the strings DateUtils.getDate gives for each timestamp, so two
        // calls share a day only when that text is equal.
        String nextDate = DateUtils.getDate(next.getDate());
        if (nextDate != null && nextDate.equals(DateUtils.getDate(prev.getDate()))) {
            merge = true;
        }

        if (!merge) {
            return number;
        }

        // next's own count is added rather than 1, so a row that already absorbed others carries
        // its whole total.
        number = number + next.getCount();
        return number;
    }

    /**
     * Returns one merged page starting at raw row offset, or null when permission is missing, no
     * rows come back or a step throws. A cancelled task stops the read early and yields the
     * entries built so far.
     */
    public synchronized static ArrayList<ModelCallLog> getAllCalllog(Context context, int offset, AsyncTask task) {
        long timeStart = System.currentTimeMillis();
        ArrayList<ModelCallLog> retCallLogs = null;

        if (PermissionUtils.checkCallLogPermission(context)) {
            try {
                // The cursor is handed to getCallLogsFromCursor, which closes it in its finally
                // block, so it is not closed here.
                Cursor cursor = getCallLogCursor(context, offset, Constants.LIMIT_NUMBER_OF_CALL_LOG);
                if (Constants.ENABLE_DEBUGGING)
                    Log.i(TAG, "getAllCalllog() count: " + cursor.getCount()
                            + ", query time: " + (System.currentTimeMillis() - timeStart));
                if (cursor != null)
                    retCallLogs = getCallLogsFromCursor(cursor, offset, Constants.LIMIT_NUMBER_OF_CALL_LOG, context, task);
            } catch (Exception exp) {
                Log.e(TAG, "getAllCalllog() exp: " + exp.toString());
                exp.printStackTrace();
            }
        }

        // Logging only; the returned list is the same whether or not debugging is on.
        if (Constants.ENABLE_DEBUGGING) {
            if (retCallLogs != null)
                Log.i(TAG, "getAllCalllog() size: " + retCallLogs.size()
                        + ", time: " + (System.currentTimeMillis() - timeStart));
            else
                Log.i(TAG, "getAllCalllog() NO call log!!!");
        }
        return retCallLogs;
    }

    /**
     * Only the number of matching rows is needed, so the projection stays minimal. Returns 0
     * without permission or when the query fails or returns no cursor.
     */
    public synchronized static int getMissedCallCount(Context context) {
        int countMissed = 0;
        long timeStart = System.currentTimeMillis();

        if (PermissionUtils.checkCallLogPermission(context)) {
            Cursor cursor =  null;
            try
            {
                String[] proj =
                        new String[]{
                                CallLog.Calls.TYPE,
                                CallLog.Calls.NEW
                        };
                Uri calls = CallLog.Calls.CONTENT_URI;
                // The selection is built from the integer constant, so no selection arguments are
                // needed; it matches rows still flagged new and of missed type.
                String whereCondition = "new = 1 AND type = " + CallLog.Calls.MISSED_TYPE;
                cursor = context.getContentResolver().query(calls, proj, whereCondition, null, null);

                if (cursor != null) {
                    countMissed = cursor.getCount();
                }
            } catch (Exception exp) {
                Log.e(TAG, "getMissedCall() exp: " + exp.toString());
                exp.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }
        if (Constants.ENABLE_DEBUGGING)
            Log.i(TAG, "getMissedCall() countMissed: " + countMissed
                    + ", time: " + (System.currentTimeMillis() - timeStart));
        return countMissed;
    }

    /**
     * Uses the same new-and-missed filter but reads each row's id and date only. Returns null, not
     * an empty list, when nothing matches or permission is missing.
     */
    public synchronized static ArrayList<ModelCallLog> getMissedCall(Context context) {
        ModelCallLog missedCallLog;
        ArrayList<ModelCallLog> retCallLog = null;
        long timeStart = System.currentTimeMillis();
        Cursor cursor = null;

        if (PermissionUtils.checkCallLogPermission(context)) {
            try {
                String[] proj =
                        new String[]{
                                CallLog.Calls._ID,
                                CallLog.Calls.DATE,
                                CallLog.Calls.TYPE,
                                CallLog.Calls.NEW
                        };
                Uri calls = CallLog.Calls.CONTENT_URI;
                String whereCondition = "new = 1 AND type = " + CallLog.Calls.MISSED_TYPE;
                cursor = context.getContentResolver().query(calls, proj, whereCondition, null, null);

                // The getCount check is required because the do-while reads the first row before
                // any move result is tested.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        missedCallLog = new ModelCallLog();
                        missedCallLog.setId(cursor.getString(
                                cursor.getColumnIndex(CallLog.Calls._ID)));
                        missedCallLog.setDate(cursor.getLong(
                                cursor.getColumnIndex(CallLog.Calls.DATE)));

                        if (retCallLog == null)
                            retCallLog = new ArrayList<ModelCallLog>();
                        retCallLog.add(missedCallLog);
                    } while (cursor.moveToNext());
                }
            } catch (Exception exp) {
                Log.e(TAG, "getMissedCall() exp: " + exp.toString());
                exp.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }
        if (Constants.ENABLE_DEBUGGING) {
            if (retCallLog != null)
                Log.i(TAG, "getMissedCall() countMissed: " + retCallLog.size()
                        + ", time: " + (System.currentTimeMillis() - timeStart));
            else
                Log.i(TAG, "getMissedCall() countMissed: " + 0
                        + ", time: " + (System.currentTimeMillis() - timeStart));
        }
        return retCallLog;
    }

    /**
     * Matches the NUMBER column exactly through a bound argument, so the same number stored in
     * another format does not match. Rows come back in the provider's default sort order.
     */
    public synchronized static ArrayList<ModelCallLog> getCallLogByPhoneNumber(Context context,
                                                                                   String id) {
        ModelCallLog callLog;
        ArrayList<ModelCallLog> retCallLog = null;
        // A null or empty id returns null before the permission check or any query.
        if (id == null || id.isEmpty()) {
            Log.e(TAG, "getCallLogByPhoneNumber() id is null");
            return null;
        }
        if (Constants.ENABLE_DEBUGGING)
            Log.d(TAG, "getCallLogByPhoneNumber() id: " + id);

        long timeStart = System.currentTimeMillis();
        if (PermissionUtils.checkCallLogPermission(context)) {
            Cursor cursor =  null;
            try {
                String[] proj =
                        new String[]{
                                CallLog.Calls._ID,
                                CallLog.Calls.DATE,
                                CallLog.Calls.NUMBER,
                                CallLog.Calls.TYPE,
                                CallLog.Calls.DURATION,
                                CallLog.Calls.CACHED_NAME
                        };
                Uri calls = CallLog.Calls.CONTENT_URI;
                // The ? placeholder takes whereArgs, so the number is passed as data rather than
                // spliced into the selection.
                String whereCondition = CallLog.Calls.NUMBER + " = ?";
                String[] whereArgs = new String[]{id};
                String sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
                cursor = context.getContentResolver().query(calls, proj,
                        whereCondition, whereArgs, sortOrder);

                if (cursor != null && cursor.getCount() > 0) {
                    if (Constants.ENABLE_DEBUGGING)
                        Log.d(TAG, "getCallLogByPhoneNumber() count: " + cursor.getCount());
                    cursor.moveToFirst();
                    do {
                        callLog = new ModelCallLog();
                        callLog.setId(cursor.getString(
                                cursor.getColumnIndex(CallLog.Calls._ID)));
                        callLog.setContactName(cursor.getString(
                                cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)));
                        callLog.setPhoneNumber(cursor.getString(
                                cursor.getColumnIndex(CallLog.Calls.NUMBER)));
                        callLog.setDate(cursor.getLong(
                                cursor.getColumnIndex(CallLog.Calls.DATE)));
                        callLog.setDuration(cursor.getLong(
                                cursor.getColumnIndex(CallLog.Calls.DURATION)));
                        callLog.setType(cursor.getInt(
                                cursor.getColumnIndex(CallLog.Calls.TYPE)));
                        // Each entry's contact id is set to the id argument itself, the same
                        // string matched against NUMBER.
                        callLog.setContactId(id);

                        if (retCallLog == null)
                            retCallLog = new ArrayList<ModelCallLog>();
                        if (Constants.ENABLE_DEBUGGING)
                            callLog.toString();

                        retCallLog.add(callLog);
                    } while (cursor.moveToNext());
                }
            } catch (Exception exp) {
                Log.e(TAG, "getCallLogByPhoneNumber() exp 1: " + exp.toString());
                exp.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }
        if (Constants.ENABLE_DEBUGGING) {
            if (retCallLog != null)
                Log.i(TAG, "getCallLogByPhoneNumber() size: " + retCallLog.size()
                        + ", time: " + (System.currentTimeMillis() - timeStart));
            else
                Log.i(TAG, "getCallLogByPhoneNumber() NO call log by " + id);
        }
        return retCallLog;
    }


    /**
     * API 26 is the level that adds the Bundle-based query overload and the QUERY_ARG keys used
     * below.
     */
    private static boolean isAndroidOLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Starts at -1 and keeps its last value when neither query returns rows. getCallLogCursor is
     * the only writer and getCallLogsFromCursor the only reader.
     */
    private static int mWay = -1; // 0 old way, 1 - new way for Android 8+, to know position = offset
    private static final int OLD_WAY = 0;
    private static final int NEW_WAY = 1;


    /**
     * Tries a limit and offset appended to the sort order string first, then on Android O and
     * later a Bundle query sorted by DATE descending. Example: offset 50 and limit 50 give the
     * sort string "date DESC limit 50 offset 50". The cursor returned may be null or empty, and
     * the caller owns it.
     */
    private static Cursor getCallLogCursor(Context context, int offset, int limit) {
        Cursor cursor = null;

        // First, try old way
        try {
            String[] proj =
                    new String[] {
                            CallLog.Calls._ID,
                            CallLog.Calls.DATE,
                            CallLog.Calls.NUMBER,
                            CallLog.Calls.TYPE,
                            CallLog.Calls.DURATION,
                            CallLog.Calls.CACHED_NAME
                    };
            Uri calls = CallLog.Calls.CONTENT_URI;
            if (Constants.ENABLE_DEBUGGING)
                Log.d(TAG, "getCallLogCursor() offset: " + offset + ", limit: " + limit);
            String sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER
                     + " limit " + limit
                    + " offset " + offset;
            cursor = context.getContentResolver().query(calls, proj,
                    null, null, sortOrder);
        } catch (Exception exp) {
            Log.e(TAG, "getCallLogCursor() exp 1: " + exp.toString());
            exp.printStackTrace();
        }
        // A non-empty cursor counts as success. An empty one may mean the page is past the end or
        // that the clause was not applied, so the second attempt runs.
        if (cursor != null && cursor.getCount() > 0) {
            mWay = OLD_WAY;
            if (Constants.ENABLE_DEBUGGING)
                Log.d(TAG, "getCallLogCursor() old way");

            return cursor;
        }

        try {
            String[] proj =
                    new String[] {
                            CallLog.Calls._ID,
                            CallLog.Calls.DATE,
                            CallLog.Calls.NUMBER,
                            CallLog.Calls.TYPE,
                            CallLog.Calls.DURATION,
                            CallLog.Calls.CACHED_NAME
                    };
            Uri calls = CallLog.Calls.CONTENT_URI;
            if (Constants.ENABLE_DEBUGGING)
                Log.d(TAG, "getAllCalllog() offset: " + offset + ", limit: " + limit);
            // Below O there is no second query, and the cursor from the first attempt is returned
            // as it is.
            if (isAndroidOLater()) {
                // the first, empty cursor is closed before this query takes its place
                if (cursor != null)
                    cursor.close();
                cursor = null;
                Bundle queryArgs = new Bundle();
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
                queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION,
                        ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        new String[] {CallLog.Calls.DATE});
                cursor = context.getContentResolver().query(calls, proj,
                        queryArgs, null);
            }
        } catch (Exception exp) {
            Log.e(TAG, "getCallLogCursor() exp 2: " + exp.toString());
            exp.printStackTrace();
        }
        // If this result is also empty, mWay keeps whatever value it had before.
        if (cursor != null && cursor.getCount() > 0) {
            mWay = NEW_WAY;
            if (Constants.ENABLE_DEBUGGING)
                Log.d(TAG, "getCallLogCursor() new way");
        }
        return cursor;
    }

    /**
     * Turns rows into models, merging each into the last entry when getMergedCount allows. Returns
     * null when no row is read. The cursor is always closed on the way out, including after an
     * exception.
     */
    private static ArrayList<ModelCallLog> getCallLogsFromCursor(Cursor cursor,
                                                                 int offset,
                                                                 int limit,
                                                                 Context context,
                                                                 AsyncTask task) {
        ModelCallLog callLog;
        ArrayList<ModelCallLog> retCallLogs = null;
        if (cursor == null) {
            if (Constants.ENABLE_DEBUGGING)
                Log.e(TAG, "getCallLogsFromCursor() cursor is null");
            return retCallLogs;
        }

        try {
            boolean next = false;
            // On the bundle-based query the provider may apply the offset itself (it then lists it
            // in the cursor's honored args) or return rows from the start, so only then is the
            // offset applied by position. If the cursor has fewer rows than offset, moveToPosition
            // returns false and the page comes back null.
            String[] honored = cursor.getExtras().getStringArray(ContentResolver.EXTRA_HONORED_ARGS);
            // With the sort-string query or offset 0, reading starts at the first row, since any
            // offset was already applied in the query or not needed.
            if (mWay == NEW_WAY && offset > 0 && (honored == null
                    || !Arrays.asList(honored).contains(ContentResolver.QUERY_ARG_OFFSET))) {
                cursor.moveToFirst();
                next = cursor.moveToPosition(offset);
            } else {
                next = cursor.moveToFirst();
            }
            // Counts raw rows consumed for the bundle-based query, not list entries.
            int i = 0;
            while (next) {
                // Cancellation is checked before each row, so at most the row in progress is lost.
                if (task != null && task.isCancelled()) {
                    if (Constants.ENABLE_DEBUGGING)
                        Log.e(TAG, "getCallLogsFromCursor() cancel AsyncTask, RETURN");
                    break;
                }
                callLog = new ModelCallLog();
                callLog.setId(cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID)));
                callLog.setContactName(cursor.getString(
                        cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)));
                callLog.setPhoneNumber(cursor.getString(
                        cursor.getColumnIndex(CallLog.Calls.NUMBER)));
                callLog.setDate(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
                callLog.setDuration(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION)));
                callLog.setType(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)));

                // One contact lookup runs for every row, including rows that are then merged away.
                String contactId = ControllerContact.getContactId_fromPhoneNumberOrEmail(context,
                        callLog.getPhoneNumber());
                callLog.setContactId(contactId);

                if (retCallLogs == null)
                    retCallLogs = new ArrayList<ModelCallLog>();

                if (Constants.ENABLE_DEBUGGING)
                    callLog.toString();

                //merge repeated call logs into the previous entry
                boolean add = true;
                // Only the last list entry is compared, so only runs of consecutive rows merge.
                // Example with rows of count 1: A outgoing, A incoming the same day, B, A gives
                // entries A with count 2, B, then A.
                if (retCallLogs.size() > 0) {
                    ModelCallLog prev = retCallLogs.get(retCallLogs.size() - 1);
                    if (prev != null) {
                        int prevCount = prev.getCount();
                        int curCount = getMergedCount(prev, callLog);
                        // A larger result signals a merge. The kept entry keeps the id, date, type
                        // and name of the first row of the run and only gains count.
                        if (curCount > prevCount) {
                            retCallLogs.get(retCallLogs.size() - 1).setCount(curCount);
                            add = false;
                        }
                    }
                }
                if (add) {
                    retCallLogs.add(callLog);
                }

                // The cursor advances before the limit check, so the loop ends on either the end
                // of rows or the limit.
                next = cursor.moveToNext();
                // Counts rows read, whether or not they were merged, only for the bundle-based
                // query, and stops once limit rows are consumed.
                if (mWay == NEW_WAY) {
                    i++;
                    if (i >= limit)
                        break;
                }
            }
        } catch (Exception exp) {
            Log.e(TAG, "getCallLogsFromCursor() exp: " + exp.toString());
            exp.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return retCallLogs;
    }
}
