/*
 * Drives the PIN change flow of module 7 through three entries in the pass code field: the current
 * PIN, the new one and its confirmation, each followed by a new prompt. Success shows a dialog,
 * closes the screen, saves the PIN in the session and at the backend. A login with the new PIN
 * returning "1000" proves the backend change. A wrong current PIN or a mismatched confirmation
 * leaves the stored PIN at 1234.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import net.alreria.vomoznet.android.fragment.ChangePINFragment;

import org.junit.Test;

public class ChangePINFragmentTest extends ModuleTest {

    private static void type(View screen, String pin) {
        ((EditText) screen.findViewById(R.id.passCodeView)).setText(pin);
        // Runs the main looper so the prompt has changed before the test reads it.
        idle();
    }

    @Test
    public void changesThePinHereAndAtTheBackend() throws Exception {
        ViewItemDetailActivity activity = open(7, "Change PIN");
        assertTrue(shown(activity) instanceof ChangePINFragment);
        View screen = activity.findViewById(R.id.viewitem_detail_container);
        assertEquals("Enter your current PIN", text(screen, R.id.sub_message_TextView));
        type(screen, "1234");
        assertEquals("Now enter the new PIN", text(screen, R.id.sub_message_TextView));
        type(screen, "2580");
        assertEquals("Please confirm the selected PIN", text(screen, R.id.sub_message_TextView));
        // The third entry is what brings up the result dialog, so it is typed inside dialogAfter.
        Dialog done = dialogAfter(() -> type(screen, "2580"));

        assertEquals("Your PIN was saved", message(done));
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals("2580", config().getPin());
        assertEquals("1000", api().loginWithPIN("k", "p", 1, 101, "2580").execute().body().getStatus().getCode());
    }

    @Test
    public void refusesAWrongCurrentPinAndANewPinNotConfirmed() {
        View screen = open(7, "Change PIN").findViewById(R.id.viewitem_detail_container);
        type(screen, "9999");
        assertEquals("The PIN entered is invalid...Please Retry", text(screen, R.id.sub_message_TextView));
        // After the wrong PIN the flow is still at the first step, so 1234 is accepted and then
        // 2580 and 2581 fail to match.
        type(screen, "1234");
        type(screen, "2580");
        type(screen, "2581");
        assertEquals("The PIN code entered does not match. Please try again or start all over", text(screen, R.id.sub_message_TextView));
        assertEquals("1234", config().getPin());
    }
}
