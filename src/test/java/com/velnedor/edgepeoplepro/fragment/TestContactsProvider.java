package com.velnedor.edgepeoplepro.fragment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/**
 * Test stand-in for the phone's contacts provider: one contact (id 7, raw contact 70) with a phone
 * number, an email address and a WhatsApp chat row, answering the queries Controller and
 * ControllerContact make.
 */
public class TestContactsProvider extends ContentProvider {

    public static final Uri CONTACT_URI = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");

    public static void register() {
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uri.getPath()) {
            case "/contacts":
            case "/contacts/7":
                return cursor(projection, new String[]{"_id", "display_name", "has_phone_number"}, "7", "Carol", "1");
            case "/raw_contacts":
                return cursor(projection, new String[]{"_id"}, 70);
            case "/data/phones":
                return cursor(projection, new String[]{"data1", "is_super_primary", "data2"}, "555-0107", 1, 2);
            case "/data/emails":
                return cursor(projection, new String[]{"data1", "is_super_primary", "data2"}, "carol@example.com", 1, 1);
            case "/raw_contacts/70/entity":
                return cursor(projection, new String[]{"data_id", "mimetype", "data1", "display_name"},
                        701, "vnd.android.cursor.item/vnd.com.whatsapp.profile", "15550107@s.whatsapp.net", "Carol");
            default:
                return null;
        }
    }

    /** One row: each requested column gets the value given for it, or null. */
    private static Cursor cursor(String[] projection, String[] names, Object... values) {
        String[] columns = projection != null ? projection : names;
        List<String> known = Arrays.asList(names);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            int index = known.indexOf(columns[i]);
            row[i] = index >= 0 ? values[index] : null;
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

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
