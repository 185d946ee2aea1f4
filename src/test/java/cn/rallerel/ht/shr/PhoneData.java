/*
 * A ContentProvider backed by an in-memory SQLite database. install registers it under the
 * contacts and call log authorities, so the app's resolver calls land here. Each operation uses
 * the uri's last path segment as the table or view name, so contacts/data/phones reads the phones
 * view. Triggers make each raw contact its own contact and copy that id onto its data rows.
 * contact, call and rows are static helpers that work through the app's ContentResolver, and
 * install must run before them.
 */
package cn.rallerel.ht.shr;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's contacts and call log for the tests: an in-memory SQLite provider for the platform's "com.android.contacts"
 * and "call_log" authorities, one contact per raw contact, answering the uris the app uses (data/phones, data,
 * raw_contacts, contacts, calls) by their last segment.
 */
public class PhoneData extends ContentProvider {
    /**
     * The phones view joins each phone_v2 row with the name row of the same raw contact. It takes
     * display_name and sort_key from data1, or from data2 when data1 is null, and uses contact_id
     * as lookup. A delete on the contacts view goes through its INSTEAD OF trigger to the raw
     * contacts, whose own trigger removes their data rows.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY, contact_id INTEGER)",
            "CREATE TABLE data(_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)",
            "CREATE TABLE calls(_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, type INTEGER, new INTEGER, name TEXT, numbertype INTEGER)",
            "CREATE VIEW contacts AS SELECT DISTINCT contact_id AS _id FROM raw_contacts",
            "CREATE VIEW phones AS SELECT p._id, p.contact_id, p.data1, p.data2, n.name AS display_name, n.name AS sort_key,"
                    + " p.contact_id AS lookup, NULL AS photo_thumb_uri FROM data p LEFT JOIN (SELECT raw_contact_id, COALESCE(data1, data2) AS name"
                    + " FROM data WHERE mimetype = 'vnd.android.cursor.item/name') n USING (raw_contact_id) WHERE p.mimetype = 'vnd.android.cursor.item/phone_v2'",
            "CREATE TRIGGER raw_new AFTER INSERT ON raw_contacts BEGIN UPDATE raw_contacts SET contact_id = NEW._id WHERE _id = NEW._id; END",
            "CREATE TRIGGER data_new AFTER INSERT ON data BEGIN UPDATE data SET contact_id = NEW.raw_contact_id WHERE _id = NEW._id; END",
            "CREATE TRIGGER raw_gone AFTER DELETE ON raw_contacts BEGIN DELETE FROM data WHERE raw_contact_id = OLD._id; END",
            "CREATE TRIGGER contact_gone INSTEAD OF DELETE ON contacts BEGIN DELETE FROM raw_contacts WHERE contact_id = OLD._id; END"};
    private SQLiteDatabase db;

    /** Registers both authorities (fresh and empty) and grants the app the permissions it asks for them. */
    public static void install() {
        // Each call creates and registers its own instance, whose onCreate opens a separate empty
        // database, so calls and contacts never share tables.
        Robolectric.setupContentProvider(PhoneData.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneData.class, CallLog.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
    }

    /** Adds a contact as the phone's contacts app would; returns its id. */
    public static long contact(String name, String... numbers) {
        // Inserting an empty row gets the next _id, and the raw_new trigger sets contact_id to the
        // same value; the first contact is raw id 1 with contact_id 1.
        long id = ContentUris.parseId(add(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        add(ContactsContract.Data.CONTENT_URI, row(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name));
        // Each number becomes its own phone_v2 row, so a contact with two numbers appears as two
        // rows in the phones view.
        for (String number : numbers) add(ContactsContract.Data.CONTENT_URI, row(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number));
        return id;
    }

    /** Adds a call as the phone's dialer would. */
    public static void call(String number, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        add(CallLog.Calls.CONTENT_URI, values);
    }

    /** The rows of a query as "column=value" joined by ", " (one string a row). */
    public static List<String> rows(Uri uri, String selection, String... columns) {
        List<String> out = new ArrayList<>();
        // Sorting by _id returns rows in insertion order. No selection arguments are passed, so
        // values must be written into selection itself.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, columns, selection, null, "_id")) {
            while (c.moveToNext()) {
                StringBuilder sb = new StringBuilder();
                // For example, columns number and type give "number=123, type=1"; a SQL NULL
                // prints as null.
                for (int i = 0; i < columns.length; i++) sb.append(i > 0 ? ", " : "").append(columns[i]).append('=').append(c.getString(i));
                out.add(sb.toString());
            }
        }
        return out;
    }

    private static ContentValues row(long rawId, String mimetype, String value) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, mimetype);
        values.put(ContactsContract.Data.DATA1, value);
        return values;
    }

    private static Uri add(Uri uri, ContentValues values) {
        return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) db.execSQL(sql);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // There is no uri matching: any uri whose last segment names a table or view is served,
        // and an unknown name throws from SQLite.
        return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The "_id" null-column hack lets an empty ContentValues insert a row. The new rowid is
        // appended to the uri, so ContentUris.parseId in contact reads it back.
        return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), "_id", values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
