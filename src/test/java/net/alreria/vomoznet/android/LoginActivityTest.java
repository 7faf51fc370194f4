/*
 * Runs the login screen's flows against the test backend. Each flow finds an account by phone and
 * chooses a centre, then logs in with a password, resets a forgotten password, or signs up and
 * sets a PIN. findAccount builds the screen and stores it in the login field, which chooseFirst,
 * shows and goesHome read, so it runs first in each flow that uses them. goesHome checks the end
 * state every successful flow shares: the screen finishes, the home list is started and the stored
 * status is logged in. The last test holds the Backend class lock across the tap and the screen's
 * destruction to check that a login answered after the user left still signs in.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.util.Arrays;

import net.alreria.vomoznet.android.fragment.LoginWithPINFragment;
import net.alreria.vomoznet.android.service.LoginStatus;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends ScreenTest {

    /**
     * The screen under test; the helpers read this field, so it must be set before they are
     * called.
     */
    private LoginActivity login;

    /** Opens the screen, finds the account by phone and waits for its list of centres. */
    private RecyclerView findAccount(String telephone) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email_telephone_InputEditText, telephone);
        click(login, R.id.next_MaterialButton);
        waitFor(() -> login.findViewById(R.id.choose_donationCenter_linearLayout).getVisibility() == View.VISIBLE);
        return login.findViewById(R.id.donation_center_recyclerView);
    }

    /** Taps the first centre listed (a single tap is told after the double-tap wait) and chooses it. */
    private void chooseFirst(RecyclerView centres) {
        // The 100 ms before the tap separates it from any earlier one, and the 400 ms after it
        // lets the double-tap wait run out, so the row counts as chosen before the choose button
        // is pressed.
        pass(100);
        centres.getChildAt(0).performClick();
        pass(400);
        click(login, R.id.chooseOrganization_MaterialButton);
    }

    private boolean shows(int id) {
        return login.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void goesHome() {
        waitFor(login::isFinishing);
        // The home list is read as the login screen's next started activity.
        assertEquals(ViewItemListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginStatus.LOGGED_IN.name(), config().getLoginStatus());
    }

    /** The screen is tall enough for the home feed's tiles to be laid out. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void aUserFoundByPhoneSearchesTheirCentreAndLogsInWithThePassword() {
        // This phone's account belongs to two centres, and the choose button stays disabled until
        // one of them is picked.
        RecyclerView centres = findAccount("555-123-4567");
        assertEquals(2, centres.getAdapter().getItemCount());
        assertFalse(login.findViewById(R.id.chooseOrganization_MaterialButton).isEnabled());
        // Searching for hope narrows the listed centres to one.
        type(login, R.id.search_organization_editText, "hope");
        assertEquals(1, centres.getAdapter().getItemCount());
        chooseFirst(centres);
        assertTrue(shows(R.id.email_password_linearLayout));
        assertTrue(texts(login.findViewById(R.id.email_password_linearLayout)).contains("Hope Chapel"));

        // The first password is refused with an alert; only the second one logs in.
        type(login, R.id.emailPassword_password_InputEditText, "grace123");
        click(login, R.id.emailAndPasswordLoginMaterialButton);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(login, R.id.emailPassword_password_InputEditText, "hope123");
        click(login, R.id.emailAndPasswordLoginMaterialButton);
        goesHome();
        // The stored user id, centre id and PIN come from the chosen account, user 201 of centre
        // 2.
        assertEquals(Integer.valueOf(201), config().getDonationCenterUserId());
        assertEquals(Integer.valueOf(2), config().getDonationCenterId());
        assertEquals("1234", config().getPin());

        // The home screen's Contact Us tile shows the centre signed in to.
        View contact = Robolectric.buildActivity(ViewItemDetailActivity.class, tile("About")).setup().get().findViewById(R.id.viewitem_detail_container);
        // The About tile's intent opens a detail screen whose container texts include the name and
        // address of the centre signed in to.
        assertTrue(texts(contact).containsAll(Arrays.asList("Hope Chapel Riverside", "45 River Road, Riverside, CA 92501\nRiverside, CA")));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeAndTheNewOneLogsIn() {
        // Without a search, the first of the account's centres is chosen.
        chooseFirst(findAccount("5551234567"));
        click(login, R.id.emailAndPasswordForgotPassword_MaterialButton);
        assertTrue(shows(R.id.forgot_password_init_linearLayout));
        type(login, R.id.forgotPassword_email_init_InputEditText, "john.doe@example.com");
        click(login, R.id.forgotPasswordInit_MaterialButton);
        waitFor(() -> shows(R.id.reset_password_linearLayout));
        String sent = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The code is taken as the last six characters of the alert message shown once the reset
        // step opens.
        String code = sent.substring(sent.length() - 6);

        type(login, R.id.resetPassword_code_InputEditText, code);
        type(login, R.id.resetPassword_newpassword_InputEditText, "newpass1");
        click(login, R.id.resetPassword_MaterialButton);
        waitFor(() -> shows(R.id.email_password_linearLayout));
        // Resetting the password does not sign in: the status stays logged out until the new
        // password is used.
        assertEquals(LoginStatus.LOGGED_OUT.name(), config().getLoginStatus());
        type(login, R.id.emailPassword_password_InputEditText, "newpass1");
        click(login, R.id.emailAndPasswordLoginMaterialButton);
        goesHome();
        // The user id here is 101, that of the account in the first centre listed.
        assertEquals(Integer.valueOf(101), config().getDonationCenterUserId());
    }

    @Test
    public void aNewUserSearchesACentreSignsUpAndSetsAPinThatLogsIn() {
        RecyclerView centres = findAccount("555-000-1111");
        // No centre is linked to this phone, so the list starts empty, and the wait covers the
        // search's answer before one centre is listed.
        assertEquals(0, centres.getAdapter().getItemCount());
        type(login, R.id.search_organization_editText, "grace");
        waitFor(() -> centres.getAdapter().getItemCount() == 1);
        chooseFirst(centres);
        assertTrue(shows(R.id.signup_linearLayout));

        type(login, R.id.signup_firstname_InputEditText, "Ada");
        type(login, R.id.signup_lastname_InputEditText, "Lovelace");
        type(login, R.id.signup_email_InputEditText, "ada@example.com");
        type(login, R.id.signup_password_InputEditText, "secret1");
        click(login, R.id.signUpMaterialButton);
        waitFor(() -> shows(R.id.set_PIN_linearLayout));
        // A welcome alert naming the centre and the new user appears as the PIN step opens.
        assertEquals("Welcome to Grace Community Church, Ada!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // PIN digits are entered on the on-screen keyboard by the labels of its keys.
        enter(login.findViewById(R.id.set_keyboard_view), "2", "4", "6", "8");
        click(login, R.id.setPIN_MaterialButton);
        assertTrue(shows(R.id.confirm_PIN_linearLayout));
        // A confirmation that differs in its last digit, 2469 against 2468, is refused with an
        // alert.
        enter(login.findViewById(R.id.confirm_keyboard_view), "2", "4", "6", "9");
        click(login, R.id.confirmPIN_MaterialButton);
        assertEquals("Your PIN cannot be confirmed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Delete removes the wrong last digit, and 8 makes the confirmation 2468, which matches
        // the PIN set.
        enter(login.findViewById(R.id.confirm_keyboard_view), "Delete", "8");
        click(login, R.id.confirmPIN_MaterialButton);
        goesHome();
        assertEquals("2468", config().getPin());

        // The new account logs in with that PIN.
        Realm.getDefaultInstance().beginTransaction();
        // With the stored status logged out, the welcome screen is expected to show the PIN login
        // rather than go home.
        config().setLoginStatus(LoginStatus.LOGGED_OUT.name());
        Realm.getDefaultInstance().commitTransaction();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitForScreen(welcome, LoginWithPINFragment.class);
        // Typing the four digits into the pass code view is enough; no button is pressed before
        // the screen finishes.
        type(welcome, R.id.passCodeView, "2468");
        waitFor(welcome::isFinishing);
        assertEquals("Ada", config().getFirstName());
        assertEquals(LoginStatus.LOGGED_IN.name(), config().getLoginStatus());
    }

    /** Presses the keys of a KeyboardView with these labels. */
    private static void enter(View keyboard, String... keys) {
        // Each key must be found and clicked, and the key's label is the failure message when it
        // is not.
        for (String key : keys) {
            assertTrue(key, press(keyboard, key));
        }
    }

    /**
     * Searches the view tree depth first for a Button whose text equals the label and returns the
     * result of its click. It stops at the first match, and returns false when no button matches,
     * including for a group with no children.
     */
    private static boolean press(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aLoginAnsweredAfterTheUserLeftStillSignsIn() {
        // The controller is kept so the screen can be destroyed while the login request is
        // pending.
        ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class).setup();
        login = left.get();
        type(login, R.id.email_telephone_InputEditText, "5551234567");
        click(login, R.id.next_MaterialButton);
        waitFor(() -> shows(R.id.choose_donationCenter_linearLayout));
        chooseFirst(login.findViewById(R.id.donation_center_recyclerView));
        type(login, R.id.emailPassword_password_InputEditText, "grace123");
        // Holding the Backend class lock through both the tap and the destroy means any backend
        // code taking the same lock can answer only after the screen is gone.
        synchronized (Backend.class) {
            click(login, R.id.emailAndPasswordLoginMaterialButton);
            left.pause().stop().destroy();
        }
        // Signing in still completes, and after a further 100 ms the destroyed screen is found to
        // have started the home list.
        waitFor(() -> LoginStatus.LOGGED_IN.name().equals(config().getLoginStatus()));
        pass(100);
        assertEquals(ViewItemListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
