/*
 * Checks startup. The listitem activity inflates all five row views. Without granted permissions,
 * MainActivity asks for the manifest's three permissions and sets no adapter. On denial it shows a
 * dialog whose positive button asks again and whose negative button finishes the activity. A
 * screen recreated while the request is pending still lists the call log when the answer is a
 * grant. answer plays the system: it feeds the result back through the activity-result path the
 * request was sent on.
 */
package com.example.tanweer.smartlog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void listitemShowsTheRowViews() {
        listitem activity = Robolectric.buildActivity(listitem.class).setup().get();
        for (int id : new int[]{R.id.img, R.id.txt1, R.id.date, R.id.Duration, R.id.img2}) {
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void withoutPermissionsItAsksAndOnDenialOffersRetryAndExit() {
        // No setUp here, so no permission is granted and onCreate must ask.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(Phone.PERMISSIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // No adapter means the call log is not read before an answer.
        assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());

        AlertDialog dialog = answer(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(dialog.isShowing());
        assertEquals("Permission Denied", ((TextView) dialog.findViewById(R.id.alertTitle)).getText());
        // Positive dismisses the dialog and keeps the activity. The next answer only works if a
        // new request was started, so it also proves the retry asked again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog = answer(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(dialog.isShowing());
        // Negative finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScreenRecreatedWhileTheRequestIsPendingLoadsTheListOnItsAnswer() throws Exception {
        Phone.setUp();
        Phone.call("5551001", CallLog.Calls.INCOMING_TYPE, 1, 10);
        // Permissions are denied before the build so the first onCreate asks. recreate then
        // replaces the activity while that request is pending.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Phone.PERMISSIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Phone.PERMISSIONS);
        // A grant shows no dialog, so answer gives null, and the new instance loads its one row.
        assertNull(answer(activity, PackageManager.PERMISSION_GRANTED));
        assertEquals(1, Phone.list(activity, 1).getChildCount());
    }

    /**
     * Answers the pending permission request as the system does, and returns the dialog it shows,
     * if any.
     */
    private static AlertDialog answer(MainActivity activity, int result) {
        // The permission request is recorded as an activity started for result; its extras name
        // the permissions.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // Every requested permission gets the same result.
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
