package com.velnedor.edgepeoplepro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: the phone's contacts (or call log) provider holding one contact. Rows are kept per
 * URI path; a query returns the rows of its path in the columns it asks for (selection ignored).
 */
public class FakeContactsProvider extends ContentProvider {
    /**
     * Keyed by the URI path without its leading slash, e.g. "data/phones"; each row maps column
     * name to value.
     */
    private final Map<String, List<Map<String, Object>>> mTables = new HashMap<>();

    public static FakeContactsProvider register(String authority) {
        // Registers the provider under the authority, so ContentResolver queries for that
        // authority reach it.
        return Robolectric.buildContentProvider(FakeContactsProvider.class).create(authority).get();
    }

    /**
     * The contacts provider holding one contact (id 7, raw contact 70): Carol, with a phone number,
     * an email address and a WhatsApp chat row. Returns the contact's URI, as a picker gives it.
     */
    public static Uri registerCarol() {
        register("com.android.contacts")
                .add("contacts", "_id", "7", "display_name", "Carol", "has_phone_number", "1")
                .add("contacts/7", "_id", "7", "display_name", "Carol", "has_phone_number", "1")
                .add("raw_contacts", "_id", 70)
                .add("data/phones", "data1", "555-0107", "is_super_primary", 1, "data2", 2)
                .add("data/emails", "data1", "carol@example.com", "is_super_primary", 1, "data2", 1)
                .add("raw_contacts/70/entity", "data_id", 701, "mimetype", "vnd.android.cursor.item/vnd.com.whatsapp.profile",
                        "data1", "15550107@s.whatsapp.net", "display_name", "Carol");
        // Its path, "contacts/7", matches the rows added above, so querying this URI returns
        // Carol.
        return Uri.parse("content://com.android.contacts/contacts/7");
    }

    /** Adds a row to a path, e.g. add("data/phones", "data1", "555", "is_super_primary", 1). */
    public FakeContactsProvider add(String path, Object... columnsAndValues) {
        Map<String, Object> row = new HashMap<>();
        // Arguments alternate name and value: an odd count throws on the last name, and a name
        // that is not a String throws ClassCastException.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        List<Map<String, Object>> rows = mTables.get(path);
        if (rows == null) {
            rows = new ArrayList<>();
            mTables.put(path, rows);
        }
        rows.add(row);
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // substring(1) drops the leading slash: "/contacts/7" becomes "contacts/7". Selection and
        // sort order are ignored, so every row of the path comes back.
        List<Map<String, Object>> rows = mTables.get(uri.getPath().substring(1));
        if (rows == null) {
            // An unknown path gives an empty cursor, not null.
            rows = new ArrayList<>();
        }
        String[] columns = projection;
        if (columns == null) {
            // With no projection the columns are the first row's keys, in HashMap order; with no
            // rows, a lone "_id" column still gives a valid cursor.
            columns = rows.isEmpty() ? new String[] {"_id"} : rows.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A column the row lacks comes back as null.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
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
