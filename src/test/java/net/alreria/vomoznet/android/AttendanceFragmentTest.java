/*
 * Tests the Attendance module, item 10 of the detail screen, against the seeded backend. With user
 * 102 in the session the module opens that user's check-in page in the browser and closes when the
 * user returns. For user 101 it lists the events, and it attends or unattends them only when the
 * faked device location is at the event. The same screen shares an event and opens an event's
 * place in maps. Stored attendance is read back through api() for user 101 at centre 1.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.alreria.vomoznet.android.fragment.AttendanceFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class AttendanceFragmentTest extends ModuleTest {

    private ViewItemDetailActivity activity;

    private RecyclerView openEvents() {
        // Waits until the list view exists before asking for its rows, since the events arrive
        // from the backend on another thread.
        activity = open(10, "Attendance");
        waitFor(() -> activity.findViewById(R.id.list) != null);
        return rows(activity.findViewById(R.id.viewitem_detail_container), 2);
    }

    /** The device's last known place, with the location permission granted. */
    private static void at(double latitude, double longitude) {
        // Grants the location permission and enables the GPS provider. The last known fix is
        // stamped with the current time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static String attendance(int position) throws Exception {
        // The backend stores "1" for attended and "0" for not attended, as the assertions below
        // expect.
        return api().getThisDCenterAttendAbleEventsForThisUser("k", "p", 1, 101).execute().body().getResponseData()
                .getReturnedRecords().get(position).getUserAttendanceStatus();
    }

    private static void confirmAttend(View row) {
        // Two dialogs follow each other: first the confirmation, then the result shown after the
        // positive button is pressed.
        Dialog confirm = dialogAfter(() -> click(row, R.id.attendance_attend_MaterialButton));
        dialogAfter(() -> press(confirm, DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void theUsersCheckInPageOpensInTheBrowserAndTheScreenClosesOnReturn() {
        // Putting user 102 in the session makes the module open the check-in page instead of the
        // event list.
        store(c -> c.setDonationCenterUserId(102));
        // The @Config height of 3000dp keeps the Attendance tile on screen so that it can be
        // tapped.
        activity = open(tile("Attendance"));
        // The page is started for a result, so the screen learns of the return through
        // onActivityResult.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent browser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/pages/checkin/102"));
        // No fragment is shown while the browser is open.
        assertTrue(shown(activity) == null);
        // Even a cancelled result closes the screen.
        shadowOf(activity).receiveResult(browser, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsTheEventsWithoutACheckInUrl() {
        RecyclerView list = openEvents();
        assertTrue(shown(activity) instanceof AttendanceFragment);
        assertEquals("Sunday Worship", text(row(list, 0), R.id.attendance_eventName_textView));
        assertEquals("10:00 AM", text(row(list, 0), R.id.attendance_startTime_textView));
        assertEquals("01 hours 30 minutes", text(row(list, 0), R.id.attendance_duration_textView));
        assertEquals("Not Attended", text(row(list, 1), R.id.attendance_eventStatus_textView));
    }

    @Test
    public void attendsAndUnattendsAnEventAtItsPlace() throws Exception {
        // This point is 0.0001 degrees off the event's own coordinates of 39.7990,-89.6440 (see
        // the maps test), about 14 m away, and counts as at the event.
        at(39.7991, -89.6441);
        RecyclerView list = openEvents();
        confirmAttend(row(list, 0));
        assertEquals("Attended", text(row(list, 0), R.id.attendance_eventStatus_textView));
        assertEquals("UNATTEND", text(row(list, 0), R.id.attendance_attend_MaterialButton));
        assertEquals("1", attendance(0));

        // Confirming again on the same row reverses the attendance both on screen and at the
        // backend.
        confirmAttend(row(list, 0));
        assertEquals("Not Attended", text(row(list, 0), R.id.attendance_eventStatus_textView));
        assertEquals("0", attendance(0));
    }

    @Test
    public void recordsNoAttendanceAwayFromTheEvent() throws Exception {
        // This point is about 290 km from the event's coordinates, so attending is refused and
        // nothing is stored.
        at(41.8781, -87.6298);
        View row = row(openEvents(), 0);
        Dialog confirm = dialogAfter(() -> click(row, R.id.attendance_attend_MaterialButton));
        Dialog refused = dialogAfter(() -> press(confirm, DialogInterface.BUTTON_POSITIVE));
        assertEquals("Attendance cannot be recorded right now. Make sure you are at the event location.", message(refused));
        assertEquals("0", attendance(0));
    }

    @Test
    public void sharesAnEvent() {
        // A share target is registered so that the send intent resolves. The app starts a wrapper
        // intent that carries the send intent as EXTRA_INTENT.
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "org.example.messages";
        sharer.activityInfo.name = "Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);
        click(row(openEvents(), 1), R.id.attendance_share_MaterialButton);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Event Name: Wednesday Bible Study"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Location: Fellowship Hall"));
    }

    @Test
    public void opensAnEventsPlaceInMaps() {
        // The geo URI is built from the event's latitude and longitude at four decimals, with the
        // place name in brackets.
        click(row(openEvents(), 0), R.id.attendance_eventLocation_textView);
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("geo:39.7990,-89.6440?q=39.7990,-89.6440(Main Sanctuary)", maps.getDataString());
    }
}
