/*
 * Connects the device contacts provider, a local friend database and an in-memory friend list.
 * Static helpers look up a contact by id, then read the entity rows of each of its raw contacts
 * and copy messaging-app ids and per-action data row ids into a FriendData, chosen by MIME type. A
 * Controller instance loads the friend list from DatabaseHandler when it is built and keeps it in
 * step with the database. updateFriend replaces a matching entry or appends a new one with a
 * 1-based position, and close drops the list. Other static helpers build cached circular or letter
 * contact icons keyed by id plus icon size, and pass analytics events to Firebase Analytics.
 */
package com.velnedor.edgepeoplepro.controller;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContacts.Entity;
import android.util.Log;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.database.DatabaseHandler;
import com.velnedor.edgepeoplepro.model.FriendData;
import com.velnedor.edgepeoplepro.utils.BitmapUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Instance state is one friend list, shared with callers through getFriendList. The static methods
 * use only the Context passed to them and keep no state between calls.
 */
public class Controller {
    private final static String TAG = "EdgePeople_Controller";
    /**
     * In-memory copy of the stored friends. Only close sets it to null, after which updateFriend
     * returns -1 and isExist returns false.
     */
    private ArrayList<FriendData> mFriendList;
    private Context mContext;
    /**
     * Obtained once in the constructor; the static updateFriend gets its own handler through
     * getInstance.
     */
    private DatabaseHandler mDatabaseHandler;

    /**
     * Forces a database read so the list reflects the stored rows. A null result is replaced with
     * an empty list so later calls can append to it.
     */
    public Controller(Context _context) {
        mContext = _context;
        mDatabaseHandler = DatabaseHandler.getInstance(mContext);
        // getDataFromDatabase also assigns mFriendList itself, so this assignment stores the same
        // reference.
        mFriendList = getDataFromDatabase(true);
        if (mFriendList != null) {
            Log.d(TAG, "construct() from database: " + mFriendList.size());
        }
        if (mFriendList == null) {
            // initial
            mFriendList = new ArrayList<>();
        }
    }

    /**
     * Update friend with the raw contact data of the given contact id
     */
    public static boolean updateContactRawDataByID(Context _context, FriendData friend, String phoneId) {
        // Returns false without any lookup when friend is null, and false when no raw contact ids
        // are found. True means the entity loop ran, even if a query inside it threw and was only
        // logged.
        if (friend == null) {
            Log.e(TAG, "updateContactRawDataByID friend is null");
            return false;
        }

        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "updateContactRawDataByID id: " + phoneId + ", name: " + friend.getName() + ", phone: " + friend.getPhoneNumber());
        }
        // Maps the aggregate contact id to its raw contact ids, which are read in turn. Values
        // from later raw contacts overwrite earlier ones in the shared per-app id fields.
        int[] rawContactId = ControllerContact.getRawContactId(phoneId, _context);
        if (rawContactId == null) {
            Log.e(TAG, "updateContactRawDataByID rawContactId is null");
            return false;
        }

        // Base fields are refreshed before the entity rows. The default email set here wins,
        // because an email row only fills the field while it is still null; the name follows the
        // same rule.
        updateContactByID(_context, friend, phoneId);
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "updateContactRawDataByID 2 id: " + phoneId + ", name: " + friend.getName() + ", phone: " + friend.getPhoneNumber());
        }

        // read the entity rows of each raw contact
        int len = rawContactId.length;
        for (int i = 0; i < len; i++) {
            Uri rawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId[i]);
            // The entity directory under a raw contact returns its data rows joined with
            // raw-contact columns, so one query returns every MIME type.
            Uri entityUri = Uri.withAppendedPath(rawContactUri, Entity.CONTENT_DIRECTORY);

            Cursor c = null;
            try {
                // The projection order fixes the indices used by updateOttInfoForContact: 0 source
                // id, 1 data id, 2 MIME type, 3 to 6 DATA1 to DATA4, 7 display name. Reordering it
                // breaks that method.
                c = _context.getContentResolver().query(entityUri,
                        new String[]{
                                RawContacts.SOURCE_ID, // 0
                                Entity.DATA_ID, // 1
                                Entity.MIMETYPE, // 2
                                Entity.DATA1, // 3
                                Entity.DATA2, // 4
                                Entity.DATA3, // 5
                                Entity.DATA4, // 6
                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME_PRIMARY // 7
                        },
                        null, null, null);
                if (c != null) {
                    for (boolean hasData = c.moveToFirst(); hasData; hasData = c.moveToNext()) {
                        // A raw contact without data rows still yields one entity row whose data
                        // columns are null, and such a row has nothing to copy.
                        if (c.isNull(1)) {
                            continue; // data not available
                        }

                        updateOttInfoForContact(friend, c);
                    }
                }

            } catch (Exception e) {
                // The catch is per raw contact, so one failing query skips only that raw contact's
                // rows and the outer loop goes on.
                Log.e(TAG, "updateContactRawDataByID error: " + e.toString());
                e.printStackTrace();

            } finally {
                // Closing in finally releases the cursor whether the loop finished or threw.
                if (c != null && !c.isClosed()) {
                    c.close();
                    c = null;
                }
            }
        }

        return true;
    }

    /**
     * Get all OTT data from contact
     */
    public static FriendData getContactRawDataByID(Context _context, String phoneId) {
        // The start time is taken here and the elapsed time is logged at the end regardless of the
        // debug flag.
        long tTime = SystemClock.elapsedRealtime();
        int[] rawContactId = ControllerContact.getRawContactId(phoneId, _context);
        // No raw contacts is the only case that returns null; every other path returns a
        // FriendData.
        if (rawContactId == null) {
            return null;
        }
        FriendData friend = getContactByID(_context, phoneId);
        // When the base lookup fails, an empty FriendData still collects name, email and ids from
        // the entity rows, but this method never sets its id.
        if (friend == null) {
            Log.e(TAG, "getContactRawDataByID friend = null");
            friend = new FriendData();
        }
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "getContactRawDataByID id: " + phoneId + ", name: " + friend.getName() + ", phone: " + friend.getPhoneNumber());
        }

        // read the entity rows of each raw contact
        int len = rawContactId.length;
        for (int i = 0; i < len; i++) {
            if (Constants.ENABLE_DEBUGGING) {
                Log.d(TAG, "getContactRawDataByID rawContactId: " + rawContactId[i]);
            }
            Uri rawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId[i]);
            Uri entityUri = Uri.withAppendedPath(rawContactUri, Entity.CONTENT_DIRECTORY);

            Cursor c = null;
            try {
                c = _context.getContentResolver().query(entityUri,
                        new String[]{
                                RawContacts.SOURCE_ID, // 0
                                Entity.DATA_ID, // 1
                                Entity.MIMETYPE, // 2
                                Entity.DATA1, // 3
                                Entity.DATA2, // 4
                                Entity.DATA3, // 5
                                Entity.DATA4, // 6
                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME_PRIMARY // 7
                        },
                        null, null, null);
                if (c != null) {
                    for (boolean hasData = c.moveToFirst(); hasData; hasData = c.moveToNext()) {
                        // The source id is read only for the debug log and is not stored.
                        String sourceId = c.getString(0);
                        if (Constants.ENABLE_DEBUGGING) {
                            Log.d(TAG, "getContactRawDataByID sourceId: " + sourceId);
                        }
                        if (c.isNull(1)) {
                            continue; // data not available
                        }

                        updateOttInfoForContact(friend, c);
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "getContactRawDataByID exp: " + e.toString());
                e.printStackTrace();

            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                    c = null;
                }
            }
        }
        Log.d(TAG, "getContactRawDataByID() time: " + (SystemClock.elapsedRealtime() - tTime));
        return friend;
    }

    /**
     * Copies one entity row into friend. The column 7 name and an email row fill their fields only
     * while those are null, so the first value seen wins. Each messaging MIME type instead
     * overwrites the per-app id with DATA1 and stores the row's data id in that action's field, so
     * the last matching row wins. Rows of any other MIME type, phone rows included, leave friend
     * unchanged.
     */
    private static void updateOttInfoForContact(FriendData friend, Cursor c) {
        String name = c.getString(7);
        if (friend.getName() == null) {
            // No name
            friend.setName(name);
        }
        // Only DATA1 and DATA_ID feed the switch; DATA2 to DATA4 are read for the debug log alone.
        String MIMETYPE = c.getString(2);
        String DATA_ID = c.getString(1);
        String DATA1 = c.getString(3);
        String DATA2 = c.getString(4);
        String DATA3 = c.getString(5);
        String DATA4 = c.getString(6);

        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "updateOttInfoForContact: " +
                    "MIMETYPE = " + MIMETYPE + " - NAME = " + name + " - DATA_ID = " + DATA_ID +
                    " - DATA1 = " + DATA1 + " - DATA 2 = " + DATA2 + " - DATA 3 = " + DATA3 + " - DATA 4 = " + DATA4);
        }

        // A string switch throws NullPointerException on a null MIME type. The caller's catch logs
        // it and skips the rest of that raw contact's rows.
        switch (MIMETYPE) {
            // For example, a voice-call row with DATA1 "x" and DATA_ID "812" sets that app's id to
            // "x" and its voice-call field to "812". A later chat row for the same app replaces
            // the id but leaves "812" in place.
            case "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call":
                // ViberCall
                friend.setViber_id(DATA1);
                friend.setViber_id_voice_call(DATA_ID);

                break;

            case "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message":
                // ViberChat
                friend.setViber_id(DATA1);
                friend.setViber_id_conversation(DATA_ID);

                break;

            case "vnd.android.cursor.item/com.facebook.messenger.videocall":
                // MessengerVideoCall
                friend.setMessenger_id(DATA1);
                friend.setMessenger_id_video_call(DATA_ID);

                break;

            case "vnd.android.cursor.item/vnd.jp.naver.line.android.profile":
                // LineConversation
                friend.setLine_id(DATA1);
                friend.setLine_id_conversation(DATA_ID);

                break;

            case "vnd.android.cursor.item/vnd.jp.naver.line.android.call.video":
                // LineVideoCall
                friend.setLine_id(DATA1);
                friend.setLine_id_video_call(DATA_ID);

                break;

            case "vnd.android.cursor.item/vnd.jp.naver.line.android.call.voice":
                // LineVoiceCall
                friend.setLine_id(DATA1);
                friend.setLine_id_voice_call(DATA_ID);

                break;

            case "vnd.android.cursor.item/vnd.com.whatsapp.profile":
                // WAConversation
                friend.setWhatsapp_id(DATA1);
                friend.setWhatsapp_id_conversation(DATA_ID);
                break;

            case "vnd.android.cursor.item/vnd.com.whatsapp.voip.call":
                // WAVoiceCall
                friend.setWhatsapp_id(DATA1);
                friend.setWhatsapp_id_voice_call(DATA_ID);
                break;

            case "vnd.android.cursor.item/vnd.com.whatsapp.video.call":
                // WAVideoCall
                friend.setWhatsapp_id(DATA1);
                friend.setWhatsapp_id_video_call(DATA_ID);
                break;

            // Fills the email only when the earlier contact lookup left it null, and then only
            // from the first email row seen.
            case "vnd.android.cursor.item/email_v2":
                // Email
                if (friend.getEmail() == null) {
                    friend.setEmail(DATA1);
                }

                break;

            case "vnd.android.cursor.item/com.facebook.messenger.audiocall":
                // MessengerAudioCall
                friend.setMessenger_id(DATA1);
                friend.setMessenger_id_voice_call(DATA_ID);

                break;

            case "vnd.android.cursor.item/com.facebook.messenger.chat":
                // MessengerMessage
                friend.setMessenger_id(DATA1);
                friend.setMessenger_id_conversation(DATA_ID);

                break;

            case "vnd.android.cursor.item/com.google.android.apps.tachyon.phone":
                // GoogleDuoVideoCall
                friend.setGoogle_duo_id(DATA1);
                friend.setGoogle_duo_id_video_call(DATA_ID);

                break;

            case "vnd.android.cursor.item/com.google.android.apps.tachyon.phone.audio":
                // GoogleDuoVoiceCall
                friend.setGoogle_duo_id(DATA1);
                friend.setGoogle_duo_id_voice_call(DATA_ID);

                break;

            case "vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile":
                // TelegramConversation
                friend.setTelegram_id(DATA1);
                friend.setTelegram_id_conversation(DATA_ID);

                break;

            case "vnd.android.cursor.item/vnd.org.telegram.messenger.android.call":
                // TelegramVoiceCall
                friend.setTelegram_id(DATA1);
                friend.setTelegram_id_voice_call(DATA_ID);

                break;

            case "vnd.android.cursor.item/vnd.org.telegram.messenger.android.call.video":
                // TelegramVideoCall
                friend.setTelegram_id(DATA1);
                friend.setTelegram_id_video_call(DATA_ID);

                break;

            case "vnd.android.cursor.item/com.zing.zalo.call":
                // ZaloVoiceCall
                friend.setZalo_id(DATA1);
                friend.setZalo_id_voice_call(DATA_ID);

                break;

            case "vnd.android.cursor.item/com.zing.zalo.video.call":
                // ZaloVideoCall
                friend.setZalo_id(DATA1);
                friend.setZalo_id_video_call(DATA_ID);

                break;

            case "vnd.android.cursor.item/com.zing.zalo.message":
                // ZaloConversation
                friend.setZalo_id(DATA1);
                friend.setZalo_id_conversation(DATA_ID);

                break;

            // Two MIME types fall through to each of the three branches below, so rows of either
            // kind set the same id and action field.
            case "vnd.android.cursor.item/com.skype4life.message":
            case "vnd.android.cursor.item/com.skype.android.chat.action":
                // SkypeConversation
                friend.setSkype_id(DATA1);
                friend.setSkype_id_conversation(DATA_ID);

                break;

            case "vnd.android.cursor.item/com.skype4life.video":
            case "vnd.android.cursor.item/com.skype.android.videocall.action":
                // SkypeVideoCall
                friend.setSkype_id(DATA1);
                friend.setSkype_id_video(DATA_ID);

                break;

            case "vnd.android.cursor.item/com.skype4life.audio":
            case "vnd.android.cursor.item/com.skype.android.skypecall.action":
                // SkypeVoiceCall
                friend.setSkype_id(DATA1);
                friend.setSkype_id_call(DATA_ID);

                break;
        }
    }

    /**
     * Get contact item default info
     */
    private static FriendData getContactByID(Context _context, String phoneId) {
        // Returns null for a null or empty id, when no contact row matches, or when the query
        // throws before the object is created. If a later step throws, the partly filled
        // FriendData is still returned.
        FriendData info = null;
        Cursor cursor = null;
        if (phoneId != null && !phoneId.equals("")) {
            ContentResolver cr = _context.getContentResolver();

            try {
                // A null projection returns all Contacts columns, so the lookups by column name
                // below can find _ID, DISPLAY_NAME and HAS_PHONE_NUMBER. The id is bound as a
                // selection argument rather than concatenated into the SQL.
                cursor = cr.query(Contacts.CONTENT_URI, // URI
                        null, // projection
                        Contacts._ID + " = ?", // selection
                        new String[]{phoneId}, // selectionArgs
                        null); // sortOrder
                // getCount rules out an empty result. moveToNext from the initial position lands
                // on the first row, and only that row is read.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    // create new
                    info = new FriendData();
                    String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
                    info.setId(contactId);
                    info.setName(cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME)));
                    // get default email
                    info.setEmail(ControllerContact.getDefaultEmail(_context, phoneId));
                    // set number infos
                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER))) > 0) {
                        // Reached only when HAS_PHONE_NUMBER, read as text, parses above zero: "1"
                        // fetches the default phone and "0" leaves it unset. Non-numeric text
                        // throws into the catch.
                        info.setPhoneNumber(ControllerContact.getDefaultPhone(_context, contactId));
                    }
                } // end get phone info
            } catch (Exception e) {
                Log.e(TAG, "getContactByID exp: " + e.toString());
                e.printStackTrace();

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        }

        return info;
    }

    /**
     * Update item info
     */
    private static void updateContactByID(Context _context, FriendData friend, String phoneId) {
        // Does nothing for a null or empty id or a null friend, and leaves friend unchanged when
        // no row matches. Unlike getContactByID it keeps an existing name, but it overwrites the
        // email with the default lookup whenever a row is found.
        if (phoneId != null && !phoneId.equals("") && friend != null) {
            if (Constants.ENABLE_DEBUGGING) {
                Log.d(TAG, "updateContactByID id: " + phoneId + ", name: " + friend.getName() + ", phone: " + friend.getPhoneNumber());
            }
            ContentResolver cr = _context.getContentResolver();
            Cursor cursor = null;

            try {
                cursor = cr.query(Contacts.CONTENT_URI, // URI
                        null, // projection
                        Contacts._ID + " = ?", // selection
                        new String[]{phoneId}, // selectionArgs
                        null); // sortOrder
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
                    friend.setId(contactId);
                    if (friend.getName() == null) {
                        // set name only if none is set yet
                        friend.setName(cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME)));
                    }
                    // get default email
                    friend.setEmail(ControllerContact.getDefaultEmail(_context, phoneId));
                    // set number infos
                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER))) > 0) {
                        friend.setPhoneNumber(ControllerContact.getDefaultPhone(_context, contactId));
                    }
                } // end get phone info
            } catch (Exception e) {
                Log.e(TAG, "updateContactByID exp: " + e.toString());
                e.printStackTrace();

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
    }

    /**
     * Check if is existed in the list
     */
    public boolean isExist(String phoneId) {
        // Linear scan comparing phoneId with each friend's id. Returns false when the list is
        // empty or was closed.
        if (mFriendList != null) {
            int len = mFriendList.size();
            for (int i = 0; i < len; i++) {
                if (phoneId.equals(mFriendList.get(i).getId())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Update Friend Item, adding it if not in the list yet
     */
    public int updateFriend(FriendData friend) {
        // Returns -1 when friend is null or the list was closed, and 0 when an entry with the same
        // id was replaced both in the list and in the database. Returns 1 when friend was appended
        // and inserted.
        boolean debug = Constants.ENABLE_DEBUGGING;
        // update database
        if (friend != null && mFriendList != null) {
            int len = mFriendList.size();
            // check old item
            for (int i = 0; i < len; i++) {
                if (friend.getId().equals(mFriendList.get(i).getId())) {
                    // update item
                    mFriendList.set(i, friend);
                    mDatabaseHandler.updateFriend(friend);
                    if (debug) {
                        Log.i(TAG, "updateFriend() update id: " + friend.getId() + ", name: " + friend.getName()
                                + ", " + friend.getPosition());
                    }

                    return 0;
                }
            }
        } else {
            return -1;
        }

        // The position is set after the add, so it is 1-based: with three friends stored, a new
        // one gets position 4.
        mFriendList.add(friend);
        friend.setPosition(mFriendList.size());
        // The insert runs after the position is set, so the stored row includes it.
        mDatabaseHandler.addFriend(friend);
        if (debug) {
            Log.i(TAG, "updateFriend() add id: " + friend.getId() + ", name: " + friend.getName());
        }

        return 1;
    }

    /**
     * Writes to the database only; no Controller's list is updated by this call.
     */
    public static void updateFriend(FriendData friend, Context _context) {
        DatabaseHandler databaseHandler = DatabaseHandler.getInstance(_context);
        databaseHandler.updateFriend(friend);
    }

    public ArrayList<FriendData> getFriendList() {
        return mFriendList;
    }

    /**
     * With isForce false, a list already in memory is reused; the constructor always forces a
     * reload. The result is null if the handler returns null.
     */
    private ArrayList<FriendData> getDataFromDatabase(boolean isForce) {
        if (mFriendList == null || isForce) {
            DatabaseHandler dbHandler = DatabaseHandler.getInstance(mContext);
            mFriendList = dbHandler.getFriendList();
        }

        if (Constants.ENABLE_DEBUGGING) {
            if (mFriendList != null) {
                Log.d(TAG, "getDataFromDatabase() size: " + mFriendList.size());
            } else {
                Log.d(TAG, "getDataFromDatabase() list NULL");
            }
        }

        return mFriendList;
    }

    /**
     * Builds the icon cache key by appending the size to the id. For example, id "42" and size 96
     * give "4296", so each size of a contact's icon is stored separately.
     */
    public static String getKey(String id, int iconSize) {
        return (id + iconSize);
    }

    /**
     * Returns null for a null or empty id, or when there is no local copy, no contact photo and no
     * name. isRefresh skips the local cache and rebuilds the icon.
     */
    public static Bitmap getContactPhoto(Context context, String id, boolean isRefresh, String name, int iconSize) {
        boolean isDebug = Constants.ENABLE_DEBUGGING;
        Bitmap bmpTmp = null;
        if (id != null && !id.isEmpty()) {
            String key = getKey(id, iconSize);
            if (!isRefresh) {
                // check local resource
                bmpTmp = BitmapUtils.loadBitmapFromLocal(context, key);
            }
            // The contact is queried only on a cache miss or a refresh. A photo is resized to
            // iconSize, cropped to a circle and saved under the same key, so the next call without
            // refresh loads it locally.
            if (bmpTmp == null) {
                // try get contact display photo
                bmpTmp = ControllerContact.getDisplayPhoto(context, id);
                if (bmpTmp != null) {
                    bmpTmp = BitmapUtils.resizeBitmap(bmpTmp, iconSize);
                    // circle icon
                    bmpTmp = BitmapUtils.getCircleBitmap(bmpTmp);
                    BitmapUtils.saveBitmap2Local(context, bmpTmp, key);
                } else {
                    // Without a photo, an icon drawn from the name is built and cached. With a
                    // null name nothing is cached and null is returned.
                    if (name != null) {
                        // get bitmap from letter image
                        bmpTmp = BitmapUtils.getLetterBitmapIcon(name, iconSize);
                        BitmapUtils.saveBitmap2Local(context, bmpTmp, key);
                    }
                }
            }

        } else {
            if (isDebug) {
                Log.e(TAG, "getContactPhoto() id is null");
            }
        }

        return bmpTmp;
    }

    /**
     * Stores an icon built elsewhere under the same key scheme that getContactPhoto reads; a null
     * bitmap is ignored.
     */
    public static void saveImageIcon(Context context, Bitmap bitmap, String contactId, int iconSize) {
        if (bitmap != null) {
            BitmapUtils.saveBitmap2Local(context, bitmap, getKey(contactId, iconSize));
        }
    }

    /**
     * Logs eventName with the given parameters through the Firebase Analytics instance for this
     * context.
     */
    public static void trackAppByFirebase(Context _context, String eventName, Bundle eventData) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(_context);
        mFirebaseAnalytics.logEvent(eventName, eventData);
    }

    public static void trackAppByFirebase(Context _context, String eventName) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(_context);
        // An empty Bundle sends the event with no parameters.
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Clears the list before dropping it, so a caller still holding the reference from
     * getFriendList sees it emptied too. Afterwards this instance can no longer add or find
     * friends.
     */
    public void close() {
        if (mFriendList != null) {
            mFriendList.clear();
            mFriendList = null;
        }
    }
}
