/*
 * Reads contact data from the Android contacts provider: phone numbers, email addresses, raw
 * contact ids and photos. The phone and email readers first resolve the given contact id through a
 * private check. When the id matches no contact, that check looks up a contact by the supplied
 * number or address through the phone lookup filter and uses its id instead. They then walk the
 * contact's data rows, append unseen values and their type labels to caller-supplied lists, and
 * return the super-primary value or the value the caller passed in. Exceptions raised inside the
 * query blocks are caught, and every query cursor is closed in a finally block.
 */
package com.velnedor.edgepeoplepro.controller;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.utils.PermissionUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ControllerContact {
    /**
     * Log tag shared by every log call in this class.
     */
    private static String TAG = "ControllerContact";

//  PHONE
    public static String getPhoneNumberForContact(String contactid, String currentSelectedPhoneNumber, Context context, ArrayList<String> phoneNumberList, ArrayList<String> phoneTypeList) {
        // The caller's current number comes back unchanged when no id is given, when the id
        // resolves to no contact with a phone, or when a query fails. Otherwise the result is the
        // number of the last super-primary row, or still the current number if no row is
        // super-primary.
        if (contactid == null || contactid.equals("")) {
            return currentSelectedPhoneNumber;
        }
        // May yield a different id than the one passed in, found through
        // currentSelectedPhoneNumber when contactid matches no contact.
        String contactId = getContactIdIfHasPhone(context, contactid, currentSelectedPhoneNumber);
        if (contactId == null) {
            return currentSelectedPhoneNumber;
        } else {
            String cuurentnumber = currentSelectedPhoneNumber;
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactId}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            String phoneNumberReturnFromDB = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Whitespace is stripped so that "555 123 4567" and "5551234567" count
                            // as the same entry in the list and the returned number carries no
                            // spaces.
                            phoneNumberReturnFromDB = phoneNumberReturnFromDB.replaceAll("\\s", "");
                            int index = cursor.getColumnIndex(ContactsContract.Data.IS_SUPER_PRIMARY);
                            int phoneNumberPrimary = 0;
                            // IS_SUPER_PRIMARY is 1 on the row the user chose as the default of
                            // its kind, and 0 otherwise.
                            phoneNumberPrimary = cursor.getInt(index);
                            // Entries reach the caller only through lists it passes in; a list
                            // created here when the argument is null is local and dropped on
                            // return.
                            if (phoneNumberList == null)
                                phoneNumberList = new ArrayList<>();
                            int phoneTypeInt = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            if (phoneTypeList == null)
                                phoneTypeList = new ArrayList<>();
                            String phoneTag = "";
                            // Type 0 is the custom type, whose text is stored in LABEL. Other
                            // types get their localized label from getTypeLabel, which only uses
                            // its third argument for the custom type.
                            if (phoneTypeInt == 0)
                                phoneTag = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                            else {
                                phoneTag = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), phoneTypeInt, "Mobile").toString();
                            }
                            // Number and tag are added together so both lists stay parallel: index
                            // i of phoneTypeList labels index i of phoneNumberList. A repeated
                            // number keeps the tag of its first row.
                            if (!phoneNumberList.contains(phoneNumberReturnFromDB)) {
                                phoneNumberList.add(phoneNumberReturnFromDB);
                                phoneTypeList.add(phoneTag);
                            }
                            // There is no break, so later rows still fill the lists; if several
                            // rows are super-primary, the last one wins.
                            if (phoneNumberPrimary == 1) {
                                cuurentnumber = phoneNumberReturnFromDB;
                            }
                        } while (cursor.moveToNext() && cursor != null && !cursor.isClosed());
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "getPhoneNumberForContact e: " + e.toString());
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return cuurentnumber;
        }
    }

    /**
     * Returns the first row's number, replaced by the first super-primary number if one exists, or
     * null when the query yields nothing or fails. Unlike getPhoneNumberForContact, the number
     * keeps its whitespace and no lists are filled.
     */
    public static String getDefaultPhone(Context context, String contactId) {
        String defaultPhone = null;
        Cursor phoneCursor = null;
        try {
            phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (phoneCursor != null) {
                phoneCursor.moveToFirst();
                String numberReturnedFromDB;
                // first number, unless a super-primary one is found
                do {
                    numberReturnedFromDB = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // The first row's number is kept as the fallback in case no row is
                    // super-primary.
                    if (defaultPhone == null) defaultPhone = numberReturnedFromDB;
                    if (phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY)) == 1) {
                        defaultPhone = numberReturnedFromDB;
                        break;
                    }
                } while (phoneCursor.moveToNext() && phoneCursor != null && !phoneCursor.isClosed());
            }

        } catch (Exception e) {
            Log.e(TAG, "getDefaultPhone exp: " + e.toString());
            e.printStackTrace();
        } finally {
            if (phoneCursor != null && !phoneCursor.isClosed()) {
                phoneCursor.close();
            }
        }

        return defaultPhone;
    }

    /**
     * Returns the id of a contact that has at least one phone number: either the given id or the
     * one found by phoneNumber. Returns null when neither qualifies, when context or contactId is
     * null, or on failure.
     */
    private static String getContactIdIfHasPhone(Context context, String contactId, String phoneNumber) {
        if (context == null || contactId == null)
            return null;

        ContentResolver contentResolver = context.getContentResolver();
        String contactIdWithPhone = null;
        Cursor cursor = null;
        try {
            // Exact match on the contact's _ID, so the cursor holds at most one row.
            cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID + " = ?", new String[]{contactId}, null);
            if (cursor == null || cursor.getCount() == 0) {
                // Fallback for an id that is not in the provider: the phone number is used to find
                // a contact instead.
                String contactIdFromPhone = getContactId_fromPhoneNumberOrEmail(context, phoneNumber);
                if (contactIdFromPhone != null && contactIdFromPhone.length() > 0) {
                    // The first, empty cursor is closed before it is replaced; the cursor held at
                    // the end is closed in finally.
                    if (cursor != null)
                        cursor.close();
                    cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID + " = ?", new String[]{contactIdFromPhone}, null);
                }
            }
            if (cursor != null && cursor.getCount() > 0) {
                // A fresh cursor sits before the first row, so moveToNext lands on the first and
                // only row.
                if (cursor.moveToNext()) {
                    int hasPhoneNumberIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                    String hasPhoneNumberStr = cursor.getString(hasPhoneNumberIndex);
                    // HAS_PHONE_NUMBER is read as text and parsed; any value above 0 means the
                    // contact has phone rows.
                    int hasPhoneNumberInt = Integer.parseInt(hasPhoneNumberStr);
                    if (hasPhoneNumberInt > 0) {
                        // Read from the row rather than copied from the argument, so the fallback
                        // contact's id is returned when the fallback query was used.
                        contactIdWithPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getContactIdIfHasPhone() exp: " + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }


        return contactIdWithPhone;
    }

//  EMAIL
    public static String getEmailFromContact(Context context, String contactId, String currentSelectEmail, ArrayList<String> emailIdList, ArrayList<String> emailTypeList) {
        // The email rows below are queried for the resolved id, which differs from contactId when
        // this check succeeded through the fallback lookup.
        contactId = getContactIdForEmail(context, contactId, currentSelectEmail);
        // Unlike the phone variant, an unresolved id yields null here rather than the current
        // selection.
        if (contactId == null) {
            return null;
        }
        // Returned unchanged unless some email row is super-primary.
        String cuurentEmail = currentSelectEmail;
        ContentResolver cr = context.getContentResolver();
        Cursor emailCursor = null;
        try {
            emailCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (emailCursor != null && emailCursor.getCount() > 0) {
                if (emailCursor.moveToFirst()) {
                    do {
                        String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                        int idxPrimary = emailCursor.getColumnIndex(ContactsContract.Data.IS_SUPER_PRIMARY);
                        int priCheck = emailCursor.getInt(idxPrimary);
                        if (emailIdList == null)
                            emailIdList = new ArrayList<>();
                        int emailTypeInt = emailCursor.getInt(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                        String cursorEmailTag = "";
                        if (emailTypeInt == 0)
                            cursorEmailTag = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
                        else {
                            cursorEmailTag = ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), emailTypeInt, "Home").toString();
                        }
                        // Address and tag are added together so the two lists stay parallel; a
                        // repeated address keeps the tag of its first row.
                        if (!emailIdList.contains(email)) {
                            emailIdList.add(email);
                            emailTypeList.add(cursorEmailTag);
                        }
                        // Without a break the loop keeps filling the lists; the last super-primary
                        // address wins.
                        if (priCheck == 1) {
                            cuurentEmail = email;
                        }
                    } while (emailCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getEmailFromContact exp: " + e.toString());
            e.printStackTrace();
        } finally {
            if(emailCursor != null && !emailCursor.isClosed())
            emailCursor.close();
        }
        return cuurentEmail;

    }

    /**
     * The id of the contact the id matches, or of the one the fallback lookup by the email argument
     * finds; null when neither does. It does not check that the contact has any email rows.
     */
    private static String getContactIdForEmail(Context context, String contactId, String email) {
        ContentResolver contentResolver = context.getContentResolver();
        String resolvedContactId = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID + " = ?", new String[]{contactId}, null);
            if (cursor == null || cursor.getCount() == 0) {
                // The email argument goes to the same phone lookup filter that the phone path
                // uses.
                String contactIdFromPhone = getContactId_fromPhoneNumberOrEmail(context, email);
                if (contactIdFromPhone != null && contactIdFromPhone.length() > 0) {
                    if (cursor != null)
                        cursor.close();
                    cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID + " = ?", new String[]{contactIdFromPhone}, null);
                }
            }
            if (cursor != null && cursor.getCount() > 0) {
                // A fresh cursor sits before its first row, so this reads the single matching
                // contact.
                if (cursor.moveToNext()) {
                    resolvedContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getContactIdForEmail() exp: " + e.toString());
            e.printStackTrace();
        }
        finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }


        return resolvedContactId;
    }

    /**
     * Returns the first address, replaced by the first super-primary address if one exists.
     * Returns null when the contact has no email rows or the query fails.
     */
    public static String getDefaultEmail(Context context, String contactId) {
        String defaultEmail = null;
        Cursor emailCursor = null;
        try {
            emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (emailCursor != null) {
                if (emailCursor.moveToFirst()) {
                    String emailReturnedFromDB;
                    // first address, unless a super-primary one is found
                    do {
                        emailReturnedFromDB = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                        if (defaultEmail == null) defaultEmail = emailReturnedFromDB;
                        if (emailCursor.getInt(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.IS_SUPER_PRIMARY)) == 1) {
                            defaultEmail = emailReturnedFromDB;
                            break;
                        }
                    } while (emailCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getDefaultEmail() exp: " + e.toString());
            e.printStackTrace();
        }
        finally {
            if(emailCursor != null && !emailCursor.isClosed()){
                emailCursor.close();
            }
        }

        return defaultEmail;
    }

    /**
     * Returns the _ID of the first contact that the provider's phone lookup matches for the given
     * string, or an empty string when nothing matches or the query fails. Callers therefore test
     * for a non-empty result rather than for null.
     */
    public static String getContactId_fromPhoneNumberOrEmail(Context c, String number) {
        // Uri.encode escapes characters such as '+' and spaces so the whole value forms one path
        // segment of the filter URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String contactId = "";
        Cursor contactLookup = null;
        try {
            contactLookup = c.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup._ID}, null, null, null);
            if (contactLookup != null && contactLookup.moveToFirst()) {
                // When several contacts share the number, only the first row the provider returns
                // is used.
                contactId = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup._ID));
            }
        } catch (Exception e) {
            Log.e(TAG, "getContactId_fromPhoneNumberOrEmail() exp: " + e.toString());
            e.printStackTrace();
        }
        finally {
            if(contactLookup != null && !contactLookup.isClosed()){
                contactLookup.close();
            }
        }

        return contactId;
    }

    /**
     * Collects the _ID of every raw contact aggregated into the given contact. Returns null when
     * there is none or the query fails.
     */
    public static int[] getRawContactId(String id, Context context) {
        String where = ContactsContract.RawContacts.CONTACT_ID + "=?";
        String[] projection = {ContactsContract.RawContacts._ID};
        String[] selectionArgs = {String.valueOf(id)};

        Cursor cursor = null;
        int[] ret = null;
        try {

            cursor = context.getContentResolver().query(
                    ContactsContract.RawContacts.CONTENT_URI, projection,
                    where, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                // The array is sized from the row count. The loop stores one id per row and stops
                // early if moveToNext runs out of rows, leaving any unfilled slots at 0.
                ret = new int[cursor.getCount()];
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        ret[i] = cursor.getInt(
                                cursor.getColumnIndex(ContactsContract.RawContacts._ID));
                        if (!cursor.moveToNext())
                            break;
                    }
                }
                // Returning inside try still runs finally, so the cursor is closed on this path
                // too.
                return ret;
            } else {
                Log.e(TAG, "getRawContactId null");
            }
        } catch (Exception e) {
            Log.e(TAG, "getRawContactId() exp: " + e.toString());
            e.printStackTrace();
        }
        finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        return ret;
    }

    public static Bitmap getDisplayPhoto(Context context, String contactId) {
        // Without contact permission, null is returned before any provider access.
        if(!PermissionUtils.checkContactPermission(context, true)){
            return null;
        }
        if(contactId == null || contactId.equals("")){
            Log.e(TAG, "getDisplayPhoto() contactId is " + contactId);
            return null;
        }
        long contactIdLong = Long.valueOf(contactId);
        // An id of 0 is rejected here, before any URI is built from it.
        if(contactIdLong == 0){
            Log.e(TAG, "getDisplayPhoto() contactId = 0");
            return null;
        }
        Bitmap photo = null;
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactIdLong);
        // Points at the contact's full-size display photo, which is read through a file descriptor
        // rather than a cursor.
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        AssetFileDescriptor afd = null;
        FileInputStream photoDataStream = null;
        try {
            afd = context.getContentResolver().openAssetFileDescriptor(photoUri, "r");
            if (afd != null) {
                photoDataStream = afd.createInputStream();
            }
            // decodeStream returns null when the data cannot be decoded, which sends control to
            // the thumbnail fallback below.
            photo = BitmapFactory.decodeStream(photoDataStream);
        } catch (Exception e) {
            // Exceptions from opening the photo are logged only when debugging is enabled, because
            // a contact without a display photo is expected.
            if (Constants.ENABLE_DEBUGGING) {
                Log.e(TAG, "getDisplayPhoto exception " + e.toString());
                e.printStackTrace();
            }
        }

        finally {
            // The stream is closed before its descriptor, and each close has its own try so that a
            // failure in one still lets the other run.
            if(photoDataStream != null){
                try {
                    photoDataStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(photo == null){
            // When the display photo is absent or undecodable, the smaller thumbnail stored in the
            // contact's photo row is tried instead.
            photo = getThumbnailPhoto(context, contactIdLong);
        }
        return photo;
    }

    /**
     * Decodes the thumbnail blob from the contact's photo directory. Returns null when there is no
     * row, no blob, or decoding fails.
     */
    private static Bitmap getThumbnailPhoto(Context context, long contactId) {
        Bitmap photo = null;
        Cursor cursor = null;
        ByteArrayInputStream bis = null;
        try{
            Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            Uri thumbUri = Uri.withAppendedPath(photoUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            // The projection has a single column, PHOTO, which is why getBlob reads index 0.
            cursor = context.getContentResolver().query(thumbUri, new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
            if(cursor != null){
                if(cursor.moveToFirst()){
                    byte[] thumbnailBytes = cursor.getBlob(0);
                    if (thumbnailBytes != null) {
                        bis = new ByteArrayInputStream(thumbnailBytes);
                        photo = BitmapFactory.decodeStream(bis);
                    } else {
                        // Early returns still run finally, which closes the cursor.
                        return null;
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e){
            Log.e(TAG, "getThumbnailPhoto exp: " + e.toString());
            e.printStackTrace();
        }
        finally {
            if(bis != null)
                try {
                    bis.close();
                } catch (IOException e) {
                    Log.e(TAG, "getThumbnailPhoto bis close fail: " + e.toString());
                    e.printStackTrace();
                }

            // The cursor is closed after the stream, whether the method returned early, threw or
            // finished normally.
            if(cursor != null)cursor.close();
        }
        return photo;
    }
}
