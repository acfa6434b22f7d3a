/*
 * Prepares the phone the app runs on in Robolectric and fills it. setUp must come first: it
 * registers in-memory call log and contacts providers and grants the manifest's permissions.
 * contact and call then insert rows through the application's ContentResolver, which routes them
 * to those providers by authority. list then polls the main looper until an activity's ListView
 * holds the wanted rows.
 */
package com.example.tanweer.smartlog;

import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_CALL_LOG;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import device.CallLogProvider;
import device.ContactsProvider;

/** The stand-in phone that the tests and the start run the app on. */
final class Phone {
    /** The permissions the manifest declares, in the order the app asks for them. */
    static final String[] PERMISSIONS = {READ_CALL_LOG, READ_CONTACTS, WRITE_CALL_LOG};
    /**
     * The L makes the later multiplication long arithmetic.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Registers the call log and contacts stand-ins, empty, and grants the manifest's permissions.
     * Marks kept in an earlier process are gone, as on a fresh start.
     */
    static void setUp() {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity.selectedid = new ArrayList<>();
    }

    /**
     * The contacts provider stores the row in its one table; the URI only picks that provider by
     * authority.
     */
    static void contact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.PhoneLookup.DISPLAY_NAME, name);
        values.put(ContactsContract.PhoneLookup.NUMBER, number);
        resolver().insert(ContactsContract.AUTHORITY_URI, values);
    }

    /** Adds a call made hoursAgo and returns its _id. */
    static String call(String number, int type, double hoursAgo, int durationSeconds) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        // hoursAgo may be fractional. It is multiplied before the cast, so 49.5 gives 178,200,000
        // ms before now and keeps the half hour.
        values.put(CallLog.Calls.DATE, System.currentTimeMillis() - (long) (hoursAgo * HOUR));
        values.put(CallLog.Calls.DURATION, durationSeconds);
        // insert answers the call log URI with the new row id appended, and the last segment is
        // that id as text.
        return resolver().insert(CallLog.Calls.CONTENT_URI, values).getLastPathSegment();
    }

    /**
     * The loader queries on a background thread and delivers through the main looper: idles it
     * until the list shows its rows, for ten seconds at most.
     */
    static ListView list(Activity activity, int rows) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // 500 rounds of 20 ms give the ten seconds. The list is returned even if the rows never
        // come, so callers assert the count themselves.
        for (int k = 0; k < 500 && list.getChildCount() < rows; k++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list;
    }

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }
}
