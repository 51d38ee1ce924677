// Stand-in for Android's Contacts and CallLog providers (authorities "com.android.contacts" and "call_log"),
// which Robolectric lacks: an in-memory SQLite database answering what ContactManager asks, filled by inserts.
package com.quatenia.assistant.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;

/**
 * Register once per authority; each instance keeps its own database. A URI always reaches the
 * instance of its authority and no query joins contacts with the call log, so nothing is shared.
 * <ul>
 * <li>contacts: insert display_name (sort_key defaults to it, contact_last_updated_timestamp to now;
 * photo_id, last_time_contacted optional); has_phone_number turns 1 once a phone is added.</li>
 * <li>data/phones: insert contact_id, data1 (number), data2 (type), data3 (label); data4 is set to
 * the normalized number.</li>
 * <li>phone_lookup/&lt;number&gt;: contacts' phones whose normalized number equals the given one
 * (_id, display_name, photo_id, number).</li>
 * <li>calls: insert number, name, numbertype, type, date, duration.</li>
 * </ul>
 */
public class ContactsStubProvider extends ContentProvider
{
    /**
     * Answers only four URI patterns, from an in-memory SQLite database that is lost with the
     * instance, and throws IllegalArgumentException for any other URI; the real Contacts and
     * CallLog providers keep their data and match many more URIs.
     */
    private static final int CONTACTS = 1, PHONES = 2, PHONE_LOOKUP = 3, CALLS = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static
    {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate()
    {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, "
                        + "sort_key TEXT, photo_id INTEGER, contact_last_updated_timestamp INTEGER, "
                        + "last_time_contacted INTEGER DEFAULT 0, has_phone_number INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, "
                        + "data1 TEXT, data2 INTEGER, data3 TEXT, data4 TEXT)");
                db.execSQL("CREATE VIEW phone_lookup AS SELECT contacts._id AS _id, display_name, photo_id, "
                        + "data1 AS number, data4 AS normalized_number FROM phones JOIN contacts ON contacts._id = contact_id");
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, "
                        + "numbertype INTEGER, type INTEGER, date INTEGER, duration INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (MATCHER.match(uri))
        {
        case CONTACTS:
            qb.setTables("contacts");
            break;
        case PHONES:
            qb.setTables("phones");
            break;
        case PHONE_LOOKUP:
            qb.setTables("phone_lookup");
            // Matches only on exact equality of normalized numbers, whereas the real PhoneLookup
            // matches loosely on trailing digits, so a number written with or without a country
            // code can match there but not here.
            qb.appendWhere("normalized_number = ");
            qb.appendWhereEscapeString(PhoneNumberUtils.normalizeNumber(uri.getLastPathSegment()));
            break;
        case CALLS:
            qb.setTables("calls");
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return qb.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Returns the new row's URI. Observers are told on Contacts.CONTENT_URI for contacts and
     * phones (a phone changes its contact), on CallLog.Calls.CONTENT_URI for calls.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        values = new ContentValues(values);
        long id;
        Uri changed = Contacts.CONTENT_URI;
        switch (MATCHER.match(uri))
        {
        // The real provider rejects inserts into aggregate contacts and builds them from raw
        // contacts; this stub takes them directly.
        case CONTACTS:
            if (!values.containsKey(Contacts.SORT_KEY_PRIMARY))
                values.put(Contacts.SORT_KEY_PRIMARY, values.getAsString(Contacts.DISPLAY_NAME));
            if (!values.containsKey(Contacts.CONTACT_LAST_UPDATED_TIMESTAMP))
                values.put(Contacts.CONTACT_LAST_UPDATED_TIMESTAMP, System.currentTimeMillis());
            id = db.insert("contacts", null, values);
            break;
        case PHONES:
            values.put(Phone.NORMALIZED_NUMBER, PhoneNumberUtils.normalizeNumber(values.getAsString(Phone.NUMBER)));
            id = db.insert("phones", null, values);
            db.execSQL("UPDATE contacts SET has_phone_number = 1 WHERE _id = ?", new Object[] { values.getAsLong(Phone.CONTACT_ID) });
            break;
        case CALLS:
            id = db.insert("calls", null, values);
            changed = CallLog.Calls.CONTENT_URI;
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(changed, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        // Throws for every URI here, while the real provider supports updates and deletes.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }
}
