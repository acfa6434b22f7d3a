/*
 * Checks the auto-delete menu. Choosing the start item deletes call log entries two or more days
 * old unless a row was tapped to keep them, and choosing stop deletes nothing. Both choices finish
 * MainActivity, start a new one and swap which menu item is enabled. choose drives a run: it taps
 * a row, picks the item, follows the restart and waits for deletions on the serial executor. The
 * tests then read the stored flag, the remaining _ids and a freshly prepared menu.
 */
package com.example.tanweer.smartlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AutoDeleteTest {
    @Before
    public void setUp() {
        Phone.setUp();
    }

    @Test
    public void startDeletesUnmarkedEntriesTwoOrMoreDaysOld() throws Exception {
        // 49 hours is past the two-day mark and this row is never tapped, so it is the only one
        // deleted.
        Phone.call("5551001", CallLog.Calls.INCOMING_TYPE, 49, 10);
        // Oldest of the four, so it is row 3 of the newest-first list, which choose taps to mark
        // it; the mark spares it although it is 49.5 hours old.
        String kept = Phone.call("5551002", CallLog.Calls.INCOMING_TYPE, 49.5, 10);
        // 47 hours is under 48, so it stays even though it is unmarked.
        String recent = Phone.call("5551003", CallLog.Calls.MISSED_TYPE, 47, 0);
        String newest = Phone.call("5551004", CallLog.Calls.OUTGOING_TYPE, 1, 10);

        MainActivity activity = choose(R.id.backtofront, 3);
        assertEquals("Started", ShadowToast.getTextOfLatestToast());
        // Start stores 1 and stop stores 0; flag gives -1 when nothing was written.
        assertEquals(1, flag(activity));
        // ids come back in _id order, which is insertion order, so only the 49-hour entry is
        // missing.
        assertEquals(Arrays.asList(kept, recent, newest), ids());
        assertFalse(prepared(activity).findItem(R.id.backtofront).isEnabled());
        assertTrue(prepared(activity).findItem(R.id.stop).isEnabled());
    }

    @Test
    public void stopDeletesNothing() throws Exception {
        String old = Phone.call("5551001", CallLog.Calls.INCOMING_TYPE, 49, 10);

        // keep -1 skips the tap, so no row is marked.
        MainActivity activity = choose(R.id.stop, -1);
        assertEquals("Stopped", ShadowToast.getTextOfLatestToast());
        assertEquals(0, flag(activity));
        assertEquals(Arrays.asList(old), ids());
        assertFalse(prepared(activity).findItem(R.id.stop).isEnabled());
        assertTrue(prepared(activity).findItem(R.id.backtofront).isEnabled());
    }

    /**
     * Taps the row at keep (none when -1), chooses the menu item and returns the MainActivity it
     * restarts, once that has listed the call log and its deletions, if any, are done.
     */
    private static MainActivity choose(int item, int keep) throws Exception {
        // The count is taken before the activity starts so Phone.list knows how many rows to wait
        // for.
        int rows = ids().size();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = Phone.list(activity, rows);
        if (keep >= 0) {
            list.performItemClick(list.getChildAt(keep), keep, 0);
        }
        shadowOf(activity).clickMenuItem(item);
        // A menu choice finishes this activity and starts a new MainActivity, whose intent is
        // checked and then built.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // The restarted screen still lists every counted row; the deletions are checked afterwards
        // through ids.
        assertEquals(rows, Phone.list(restarted, rows).getChildCount());
        // DeleteTasks run one after another on the serial executor: this runs after them.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The wait is bounded, so a stuck task fails the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return restarted;
    }

    /**
     * A new MenuBuilder runs the activity's create and prepare callbacks, so enabled states come
     * only from what onPrepareOptionsMenu sets.
     */
    private static Menu prepared(MainActivity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static int flag(Context context) {
        return context.getSharedPreferences("yours_prefs", Context.MODE_PRIVATE).getInt("your_int_key", -1);
    }

    /**
     * Reads only _id, sorted by it, and closes the cursor when done.
     */
    private static List<String> ids() {
        List<String> ids = new ArrayList<>();
        try (Cursor cursor = Phone.resolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID}, null, null, CallLog.Calls._ID)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }
}
