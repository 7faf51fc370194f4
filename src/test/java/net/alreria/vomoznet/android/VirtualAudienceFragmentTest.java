/*
 * Exercises the virtual attendance module (code 17) opened in ViewItemDetailActivity. The screen
 * shows the centre's title, link, label and text, with opt-in unchecked at first. Saving a choice
 * must update the stored config and the record that held() reads back from the backend for centre
 * 1, user 101. Three other cases are covered: a centre that refuses leaves the stored choice
 * unset, a stopped backend ends the wait with a network-failure dialog, and a reply that arrives
 * after the activity is destroyed is still stored and shown.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class VirtualAudienceFragmentTest extends ModuleTest {

    /**
     * Reads user 101's record at centre 1 straight from the backend, so assertions can check what
     * was saved there and not only on the device.
     */
    private static String held() throws Exception {
        return post("getThisUserAdvancedInfo", "donationCenterId=1&userId=101");
    }

    /**
     * The strings the tests expect hold two messages joined by '|': the confirmation of the chosen
     * option and the outcome reported afterwards.
     */
    private static String save(View screen, int choice) {
        click(screen, choice);
        return confirmed(() -> click(screen, R.id.save_MaterialButton));
    }

    @Test
    public void showsTheCentresInfoAndOptsInAndOut() throws Exception {
        ViewItemDetailActivity activity = open(17, "Virtual Attendance");
        View screen = activity.findViewById(R.id.viewitem_detail_container);
        waitFor(() -> text(screen, R.id.infoTitle_TextView).equals("Virtual Attendance"));
        click(screen, R.id.infoUrl_TextView);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/pages/grace-online"));
        assertEquals("Join our online congregation", text(screen, R.id.label_TextView));
        assertEquals("Opt in to be counted with the congregation when you worship online.", text(screen, R.id.info_TextView).trim());
        // The opt-in radio starts unchecked, so the first save is a real change.
        assertFalse(((RadioButton) screen.findViewById(R.id.optin_RadioButton)).isChecked());

        assertEquals("You have chosen to Opt-In to Virtual Attendance |You are now counted in the virtual audience",
                save(screen, R.id.optin_RadioButton));
        // The stored status is the string "1" for opted in and "0" for opted out, matching the
        // backend's virtualAudienceOptIn value.
        assertEquals("1", config().getUserVirtualAudienceOptInStatus());
        assertTrue(held().contains("\"virtualAudienceOptIn\":\"1\""));

        assertEquals("You have chosen to Opt-Out of Virtual Attendance |You left the virtual audience",
                save(screen, R.id.optout_RadioButton));
        assertEquals("0", config().getUserVirtualAudienceOptInStatus());
        assertTrue(held().contains("\"virtualAudienceOptIn\":\"0\""));
    }

    @Test
    public void keepsTheStoredChoiceWhenTheCentreRefuses() {
        // Switches the stored session to centre 2, user 201 before the screen opens, so its
        // requests go to that centre.
        store(c -> {
            c.setDonationCenterId(2);
            c.setDonationCenterUserId(201);
        });
        View screen = open(17, "Online").findViewById(R.id.viewitem_detail_container);
        assertEquals("You have chosen to Opt-In to Virtual Attendance |Hope Chapel Riverside does not offer virtual attendance",
                save(screen, R.id.optin_RadioButton));
        // The refusal is shown to the user but writes nothing, so the status stays null.
        assertEquals(null, config().getUserVirtualAudienceOptInStatus());
    }

    @Test
    public void aCentreThatCannotBeReachedEndsTheWaitWithAMessage() {
        // The backend is stopped before the screen opens, so its first request fails.
        Backend.stop();
        View screen = open(17, "Virtual Attendance").findViewById(R.id.viewitem_detail_container);
        // A hidden progress bar marks the end of the wait; only then is the dialog read.
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Network failure. Your request was not completed successfully.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anOptInAnsweredAfterTheUserLeftIsStoredAndTold() throws Exception {
        ActivityController<ViewItemDetailActivity> activity =
                Robolectric.buildActivity(ViewItemDetailActivity.class, module(17, "Virtual Attendance")).setup();
        View screen = activity.get().findViewById(R.id.viewitem_detail_container);
        waitFor(() -> text(screen, R.id.infoTitle_TextView).equals("Virtual Attendance"));
        click(screen, R.id.optin_RadioButton);
        android.app.Dialog confirm = dialogAfter(() -> click(screen, R.id.save_MaterialButton));
        android.app.Dialog done;
        // Holding the Backend class monitor means that any backend code synchronized on that class
        // cannot answer until the confirmation is pressed and the activity is destroyed. The reply
        // therefore lands after the user has left.
        synchronized (Backend.class) {
            press(confirm, android.content.DialogInterface.BUTTON_POSITIVE);
            done = ShadowDialog.getLatestDialog();
            activity.pause().stop().destroy();
        }
        // Waits for a dialog other than the one current at teardown, which is the one raised by
        // the late reply.
        waitFor(() -> ShadowDialog.getLatestDialog() != done);
        assertEquals("You are now counted in the virtual audience", message(ShadowDialog.getLatestDialog()));
        assertEquals("1", config().getUserVirtualAudienceOptInStatus());
        assertTrue(held().contains("\"virtualAudienceOptIn\":\"1\""));
    }
}
