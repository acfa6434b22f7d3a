/*
 * Stand-in for the device's contacts provider (authority com.android.contacts): contacts of
 * display_name and number in an in-memory SQLite database. phone_lookup/NUMBER answers the names
 * stored with that number, narrowed by the caller's selection and its arguments.
 */
package device;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

public class ContactsProvider extends TableProvider {
    public ContactsProvider() {
        super("contacts", "display_name TEXT, number TEXT");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Numbers match exactly here, whereas the device's phone_lookup also matches numbers
        // written in other formats.
        return db.query(table, projection, DatabaseUtils.concatenateWhere(selection, "number=?"),
                DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}),
                null, null, sortOrder);
    }
}
