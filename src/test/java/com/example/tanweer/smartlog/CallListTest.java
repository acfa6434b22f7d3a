/*
 * Checks how MainActivity shows the call log and how row taps mark entries. Rows come newest
 * first. A number with a contact shows the contact's name, and any other number shows itself.
 * Colours, icons and duration visibility depend on the call type, and getCoolDuration formats
 * durations. A tap toggles an entry's mark and saves it to the default shared preferences, and a
 * new MainActivity reloads it from there. Destroying the activity must leave no cursor open.
 */
package com.example.tanweer.smartlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CallListTest {
    @Before
    public void setUp() {
        Phone.setUp();
    }

    @Test
    public void listsTheCallLogNewestFirst() throws Exception {
        // Names are matched by number and shown as stored, so the lower-case name stays
        // lower-case.
        Phone.contact("Alice", "5551001");
        Phone.contact("bob", "5551002");
        // Rows sort by age: the 1-hour missed call is row 0, then this 2-hour call, then 3, then 4
        // hours.
        Phone.call("5550000", CallLog.Calls.INCOMING_TYPE, 2, 65);
        // 3725 s is 1 h 2 min 5 s; the hours form drops the seconds.
        Phone.call("5551002", CallLog.Calls.OUTGOING_TYPE, 3, 3725);
        Phone.call("5551001", CallLog.Calls.MISSED_TYPE, 1, 0);
        // An empty number stays empty in the row rather than being replaced by any text.
        Phone.call("", CallLog.Calls.INCOMING_TYPE, 4, 10);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = Phone.list(controller.get(), 4);
        assertEquals(4, list.getChildCount());
        assertRow(list, 0, "Alice", Color.RED, View.INVISIBLE, R.drawable.ic_call_missed_black_24dp, Color.RED);
        assertRow(list, 1, "5550000", Color.BLACK, View.VISIBLE, R.drawable.ic_call_received_black_24dp,
                Color.WHITE);
        assertRow(list, 2, "bob", Color.BLACK, View.VISIBLE, R.drawable.ic_call_made_black_24dp, Color.BLUE);
        // A private number comes as an empty one.
        assertRow(list, 3, "", Color.BLACK, View.VISIBLE, R.drawable.ic_call_received_black_24dp, Color.WHITE);
        // 65 s gives 1m5s, which the row wraps in parentheses.
        assertEquals("(1m5s)", text(list, 1, R.id.Duration));
        assertEquals("(1 hrs 2 min)", text(list, 2, R.id.Duration));
        // The date cell is the entry's date in medium date and short time format.
        words first = (words) list.getItemAtPosition(0);
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(first.getDate()), text(list, 0, R.id.date));

        // ShadowCloseGuard records resources never closed. An entry naming CursorWindow means the
        // list's cursor outlived the activity.
        controller.pause().stop().destroy();
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(open.getMessage(), open.getMessage().contains("CursorWindow"));
        }
    }

    @Test
    public void durationRules() {
        // Only built, never created: getCoolDuration needs no lifecycle callbacks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        assertEquals("45s", activity.getCoolDuration(45));
        assertEquals("1m5s", activity.getCoolDuration(65));
        assertEquals("1 hrs 2 min", activity.getCoolDuration(3725));
        // A negative duration gives an empty string.
        assertEquals("", activity.getCoolDuration(-1));
    }

    @Test
    public void aTapKeepsAnEntryAndASecondTapDropsIt() throws Exception {
        String id = Phone.call("5551001", CallLog.Calls.INCOMING_TYPE, 1, 10);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = Phone.list(controller.get(), 1);

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Selected", ShadowToast.getTextOfLatestToast());
        // A mark holds the entry's _id in the static list.
        assertEquals(Arrays.asList(id), MainActivity.selectedid);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Unselected", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), MainActivity.selectedid);
        // Unmarking is saved at once, leaving an empty JSON-style list under the key Selected.
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(controller.get())
                .getString("Selected", null));

        // A third tap marks the entry again before the activity stops.
        list.performItemClick(list.getChildAt(0), 0, 0);
        controller.pause().stop();
        // Clearing the static list means only the saved preference can refill it in the next
        // activity.
        MainActivity.selectedid = new ArrayList<>();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList(id), MainActivity.selectedid);
    }

    /**
     * Name and date share one colour per call type, and the avatar's fill comes from the
     * TextDrawable the row builds.
     */
    private static void assertRow(ListView list, int row, String name, int color, int durationVisibility,
                                  int icon, int avatarColor) {
        View view = list.getChildAt(row);
        assertEquals(name, text(list, row, R.id.txt1));
        assertEquals(color, ((TextView) view.findViewById(R.id.txt1)).getCurrentTextColor());
        assertEquals(color, ((TextView) view.findViewById(R.id.date)).getCurrentTextColor());
        assertEquals(durationVisibility, view.findViewById(R.id.Duration).getVisibility());
        ImageView type = (ImageView) view.findViewById(R.id.img2);
        assertEquals(icon, shadowOf(type.getDrawable()).getCreatedFromResId());
        ShapeDrawable avatar = (ShapeDrawable) ((ImageView) view.findViewById(R.id.img)).getDrawable();
        assertEquals(avatarColor, avatar.getPaint().getColor());
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
