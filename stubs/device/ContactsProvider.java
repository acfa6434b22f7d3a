/*
 * Stand-in for the device's contacts provider (authority com.android.contacts): contacts of
 * display_name and number in an in-memory SQLite database. phone_lookup/NUMBER answers the names
 * stored with that number; the selection and its arguments are ignored there, as words passes an
 * argument with no selection.
 */
package device;

import android.database.Cursor;
import android.net.Uri;

public class ContactsProvider extends TableProvider {
    public ContactsProvider() {
        super("contacts", "display_name TEXT, number TEXT");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return db.query(table, projection, "number=?", new String[]{uri.getLastPathSegment()},
                null, null, sortOrder);
    }
}
