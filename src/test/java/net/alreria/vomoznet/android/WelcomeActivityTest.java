/*
 * Walks WelcomeActivity through first run, PIN login, PIN reset and preset-centre links against
 * the test backend, reading the app's Realm Config to check each outcome. First run confirms the
 * phone with the activation code stored in Config, sets a PIN twice, picks a centre and either
 * signs up or, if the phone is already linked there, goes straight home. Each step that leaves the
 * activity is followed by building a fresh WelcomeActivity or ViewItemListActivity from the intent
 * it started. Helpers write Config rows directly to start from a given stage. Tests that hold the
 * Backend class monitor check that replies arriving after the activity is destroyed are still
 * applied.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;

import io.realm.Realm;

import java.util.Arrays;

import net.alreria.vomoznet.android.fragment.ConfirmMobilePhoneFragment;
import net.alreria.vomoznet.android.fragment.ConfirmResetPINCodeFragment;
import net.alreria.vomoznet.android.fragment.DonationCenterFragment;
import net.alreria.vomoznet.android.fragment.LoginWithPINFragment;
import net.alreria.vomoznet.android.fragment.MobilePhoneFragment;
import net.alreria.vomoznet.android.fragment.SetPasscodeFragment;
import net.alreria.vomoznet.android.fragment.SignUpFragment;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.service.LoginStatus;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screen is tall enough for the whole home feed to be laid out. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class WelcomeActivityTest extends ScreenTest {

    private WelcomeActivity welcome() {
        // setup() runs the activity through create, start and resume, so the starting fragment is
        // already chosen when this returns.
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** From the launcher, confirms the phone and chooses the PIN, up to the list of centres. */
    private WelcomeActivity firstRun(String telephone, String pin) {
        WelcomeActivity welcome = welcome();
        type(welcome, R.id.telephone_InputEditText, telephone);
        click(welcome, R.id.activateTelephone_MaterialButton);
        waitForScreen(welcome, ConfirmMobilePhoneFragment.class);
        // The code is read back from Config, where the confirmation step expects it to have been
        // saved once the number is submitted.
        type(welcome, R.id.telephone_confirm_InputEditText, config().getActivationCode());
        click(welcome, R.id.activeTelephone_Confirm_MaterialButton);
        waitForScreen(welcome, SetPasscodeFragment.class);
        // The PIN screen asks for the PIN and then for the same PIN again; only a matching second
        // entry moves on to the centres.
        type(welcome, R.id.passCodeView, pin);
        type(welcome, R.id.passCodeView, pin);
        waitForScreen(welcome, DonationCenterFragment.class);
        return welcome;
    }

    /** Taps the first centre listed (a single tap is told after the double-tap wait). */
    private static void tapFirst(RecyclerView centres) {
        // The wait first lets the list lay out, since getChildAt(0) is null on a RecyclerView with
        // no attached rows.
        pass(100);
        centres.getChildAt(0).performClick();
        pass(400);
    }

    /** Logged out, the backend refuses the old PIN and takes the one chosen at first run. */
    private void pinLoginTakes(String pin, String old) {
        setStatus(LoginStatus.LOGGED_OUT);
        WelcomeActivity again = welcome();
        waitForScreen(again, LoginWithPINFragment.class);
        type(again, R.id.passCodeView, old);
        // Comparing from Integer.valueOf(1) keeps the poll from throwing while the failure count
        // is still null.
        waitFor(() -> Integer.valueOf(1).equals(config().getCountFailures()));
        assertEquals("Invalid PIN", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(again, R.id.passCodeView, pin);
        // The session is complete only once the activity finishes, which is when LOGGED_IN can be
        // checked.
        waitFor(again::isFinishing);
        assertEquals(LoginStatus.LOGGED_IN.name(), config().getLoginStatus());
    }

    @Test
    public void firstRunSignsUpAtTheChosenCentreAndOpensItsHome() {
        WelcomeActivity welcome = firstRun("(555) 000-1111", "7391");
        // Only the digits are stored: "(555) 000-1111" becomes "5550001111".
        assertEquals("5550001111", config().getTelephone());

        RecyclerView centres = welcome.findViewById(R.id.donation_center_recyclerView);
        type(welcome, R.id.search_organization_editText, "grace");
        waitFor(() -> centres.getAdapter().getItemCount() == 1);
        tapFirst(centres);
        // A new list clears that choice: Continue signs up where the user taps next.
        type(welcome, R.id.search_organization_editText, "");
        type(welcome, R.id.search_organization_editText, "hope");
        waitFor(() -> centres.getAdapter().getItemCount() == 1);
        pass(100);
        // After the new search, the first row must not be selected and Continue must be disabled,
        // so the earlier tap on the grace result carries over to neither.
        assertFalse(centres.getChildAt(0).isSelected() || welcome.findViewById(R.id.chooseOrganization_MaterialButton).isEnabled());
        tapFirst(centres);
        click(welcome, R.id.chooseOrganization_MaterialButton);
        waitForScreen(welcome, SignUpFragment.class);
        // The sign-up screen fills in the chosen centre's name asynchronously.
        waitFor(() -> texts(welcome.findViewById(R.id.container)).contains("Hope Chapel Riverside"));

        type(welcome, R.id.firstname_InputEditText, "Ada");
        type(welcome, R.id.lastname_InputEditText, "Lovelace");
        type(welcome, R.id.email_InputEditText, "ada@example.com");
        click(welcome, R.id.signUpMaterialButton);
        waitFor(welcome::isFinishing);
        assertEquals(LoginStatus.LOGGED_IN.name(), config().getLoginStatus());
        // Centre 2 is Hope Chapel Riverside, the centre tapped second, not the one tapped first.
        assertEquals(Integer.valueOf(2), config().getDonationCenterId());

        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ViewItemListActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is built from the exact intent the welcome started, so any extras it
        // carries reach ViewItemListActivity.
        ViewItemListActivity list = Robolectric.buildActivity(ViewItemListActivity.class, home).setup().get();
        assertEquals("Welcome to Hope Chapel Riverside, Ada!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        waitFor(() -> texts(list.findViewById(R.id.viewitem_list)).contains("Praise Reports"));
        assertTrue(texts(list.findViewById(R.id.viewitem_list)).contains("Hope Chapel Riverside"));
        // The backend must now refuse 0000 and accept the 7391 chosen in this run.
        pinLoginTakes("7391", "0000");
    }

    @Test
    public void anInvalidNumberOrAWrongCodeShowsItsErrorAndStays() {
        WelcomeActivity welcome = welcome();
        type(welcome, R.id.telephone_InputEditText, "555-12");
        click(welcome, R.id.activateTelephone_MaterialButton);
        // A rejected number starts nothing to wait for, so a fixed pause gives any wrong move time
        // to happen before the screen is checked.
        pass(500);
        assertTrue(shown(welcome) instanceof MobilePhoneFragment);
        // "555-12" has too few digits and must leave the user on the phone screen with the
        // invalid-number error.
        assertEquals(welcome.getString(R.string.error_invalid_phone), error(welcome, R.id.telephone_InputEditText));

        type(welcome, R.id.telephone_InputEditText, "555 123 4567");
        click(welcome, R.id.activateTelephone_MaterialButton);
        waitForScreen(welcome, ConfirmMobilePhoneFragment.class);
        click(welcome, R.id.activeTelephone_Confirm_MaterialButton);
        assertEquals(welcome.getString(R.string.error_empty_activation_code), error(welcome, R.id.telephone_confirm_InputEditText));
        // Prefixing "x" makes a code that differs from the stored one whatever that code is.
        type(welcome, R.id.telephone_confirm_InputEditText, "x" + config().getActivationCode());
        click(welcome, R.id.activeTelephone_Confirm_MaterialButton);
        pass(500);
        assertTrue(shown(welcome) instanceof ConfirmMobilePhoneFragment);
        assertEquals(welcome.getString(R.string.error_invalid_activation_code), error(welcome, R.id.telephone_confirm_InputEditText));
        click(welcome, R.id.activeTelephone_ReEnter_MaterialButton);
        waitForScreen(welcome, MobilePhoneFragment.class);
    }

    @Test
    public void aCentreFoundBySearchThatTheUserBelongsToLeadsStraightHome() {
        WelcomeActivity welcome = firstRun("5551234567", "7391");
        RecyclerView centres = welcome.findViewById(R.id.donation_center_recyclerView);
        // Before searching, the list for this phone holds 2 centres.
        waitFor(() -> centres.getAdapter().getItemCount() == 2);
        type(welcome, R.id.search_organization_editText, "riverside");
        waitFor(() -> centres.getAdapter().getItemCount() == 1);
        tapFirst(centres);
        click(welcome, R.id.chooseOrganization_MaterialButton);
        waitFor(welcome::isFinishing);
        assertEquals(ViewItemListActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The phone already belongs to riverside, so Continue stores its user id 201 and skips
        // sign-up.
        assertEquals(Integer.valueOf(201), config().getDonationCenterUserId());
        // This phone's PIN at the backend was 1234 before first run set 7391.
        pinLoginTakes("7391", "1234");
    }

    @Test
    public void aLoggedInUserGoesStraightHomeWithTheBadgeCleared() {
        session(LoginStatus.LOGGED_IN);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(AlreriaNETFirebaseMessagingService.UNREAD_MESSAGE_COUNT, 3).commit();
        WelcomeActivity welcome = welcome();
        // A logged-in user is sent on during setup, so the activity is already finishing with no
        // waiting.
        assertTrue(welcome.isFinishing());
        assertEquals(ViewItemListActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // A default of -1 means the assertion passes only if the activity actually wrote 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(welcome).getInt(AlreriaNETFirebaseMessagingService.UNREAD_MESSAGE_COUNT, -1));
    }

    @Test
    public void aPresetCentreSendsALinkedUserHomeAndAnUnknownOneToSignUp() {
        phoneOnly("5551234567");
        WelcomeActivity welcome = welcome();
        // Calling getDonationCenter directly stands for a centre chosen before the user reached
        // the list.
        welcome.getDonationCenter("2");
        waitFor(welcome::isFinishing);
        assertEquals(ViewItemListActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Integer.valueOf(201), config().getDonationCenterUserId());
        assertEquals("Hope Chapel Riverside", config().getDonationCenterName());
        // The backend must refuse the old PIN 1234 and accept 1357 set by phoneOnly.
        pinLoginTakes("1357", "1234");

        // phoneOnly replaces the whole Config row, so the user id from the first half is gone
        // before the unknown phone is tried.
        phoneOnly("5550001111");
        WelcomeActivity unknown = welcome();
        unknown.getDonationCenter("1");
        waitForScreen(unknown, SignUpFragment.class);
        assertEquals(Integer.valueOf(1), config().getDonationCenterId());
        // An unknown phone gets the centre id but no user id until sign-up completes.
        assertNull(config().getDonationCenterUserId());
    }

    @Test
    public void aReturningUserLogsInWithThePinAndGetsTheirTopics() {
        session(LoginStatus.LOGGED_OUT);
        setGroups("old-topic");
        // Subscribing to the stored group's topic first lets the test check that login removes
        // topics the user no longer has.
        FirebaseMessaging.getInstance().subscribeToTopic("old-topic");
        WelcomeActivity welcome = welcome();
        waitForScreen(welcome, LoginWithPINFragment.class);
        type(welcome, R.id.passCodeView, "1234");
        waitFor(welcome::isFinishing);
        assertEquals(ViewItemListActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginStatus.LOGGED_IN.name(), config().getLoginStatus());
        assertEquals("John", config().getFirstName());
        // Groups are stored joined by '|', and each one becomes a messaging topic.
        assertEquals("grace-men|grace-choir", config().getUserGroups());
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(Arrays.asList("grace-men", "grace-choir")));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("old-topic"));
    }

    @Test
    public void threeWrongPinsLeadToAPinResetThenANewPinLogsIn() {
        session(LoginStatus.LOGGED_OUT);
        WelcomeActivity welcome = welcome();
        waitForScreen(welcome, LoginWithPINFragment.class);
        for (int failures = 1; failures <= 3; failures++) {
            type(welcome, R.id.passCodeView, "9999");
            // Copied into an effectively final local so the lambda can capture this round's
            // expected count.
            int count = failures;
            waitFor(() -> Integer.valueOf(count).equals(config().getCountFailures()));
            assertEquals("Invalid PIN", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        assertTrue(texts(welcome.findViewById(R.id.container)).contains("Login failed 3 times. You'll be required to reset your PIN after 3 failures."));
        // After three failures even the right PIN is refused and the status stays LOGGED_OUT.
        type(welcome, R.id.passCodeView, "1234");
        assertTrue(texts(welcome.findViewById(R.id.container)).contains("You must reset your PIN"));
        assertEquals(LoginStatus.LOGGED_OUT.name(), config().getLoginStatus());

        click(welcome, R.id.resetPIN_MaterialButton);
        waitFor(welcome::isFinishing);
        // Each stage of the reset finishes the activity and starts another WelcomeActivity, which
        // the test builds from the recorded intent.
        WelcomeActivity confirm = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        waitForScreen(confirm, ConfirmResetPINCodeFragment.class);
        click(confirm, R.id.activeTelephone_Confirm_MaterialButton);
        assertEquals(confirm.getString(R.string.error_empty_activation_code), error(confirm, R.id.telephone_confirm_InputEditText));
        type(confirm, R.id.telephone_confirm_InputEditText, config().getActivationCode());
        click(confirm, R.id.activeTelephone_Confirm_MaterialButton);
        // A correct reset code moves the status to CHANGE_PIN, which opens the PIN screen next.
        assertEquals(LoginStatus.CHANGE_PIN.name(), config().getLoginStatus());

        WelcomeActivity setPin = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        waitForScreen(setPin, SetPasscodeFragment.class);
        type(setPin, R.id.passCodeView, "8642");
        type(setPin, R.id.passCodeView, "8642");
        waitFor(setPin::isFinishing);
        assertEquals(ViewItemListActivity.class.getName(), shadowOf(setPin).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginStatus.LOGGED_IN.name(), config().getLoginStatus());

        // The backend now takes the new PIN.
        setStatus(LoginStatus.LOGGED_OUT);
        WelcomeActivity again = welcome();
        waitForScreen(again, LoginWithPINFragment.class);
        type(again, R.id.passCodeView, "8642");
        waitFor(again::isFinishing);
        // A successful login with the new PIN resets the failure count to 0.
        assertEquals(Integer.valueOf(0), config().getCountFailures());
    }

    private static String error(WelcomeActivity welcome, int id) {
        CharSequence error = ((TextView) welcome.findViewById(id)).getError();
        // getError is null when the field shows no error, and that null is returned instead of
        // being converted.
        return error == null ? null : error.toString();
    }

    /** A first run that has confirmed this phone and set PIN 1357, with no centre chosen yet. */
    private static void phoneOnly(String telephone) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Config config = new Config();
        // If a row with this object's primary key already exists, copyToRealmOrUpdate overwrites
        // it with this fresh object, so fields that are not set here come back unset.
        config.setConfigId("test");
        config.setTelephone(telephone);
        config.setPin("1357");
        // SET_PIN puts the welcome screen at the PIN step, as after a confirmed phone.
        config.setLoginStatus(LoginStatus.SET_PIN.name());
        realm.copyToRealmOrUpdate(config);
        realm.commitTransaction();
    }

    private static void setGroups(String groups) {
        Realm realm = Realm.getDefaultInstance();
        // Changes to a managed Realm object must be made inside a write transaction, hence the
        // begin and commit around the setter.
        realm.beginTransaction();
        config().setUserGroups(groups);
        realm.commitTransaction();
    }

    private static void setStatus(LoginStatus status) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        config().setLoginStatus(status.name());
        realm.commitTransaction();
    }

    @Test
    public void aPresetCentreTheBackendDoesNotKnowChangesNothing() {
        phoneOnly("5551234567");
        WelcomeActivity welcome = welcome();
        waitForScreen(welcome, SetPasscodeFragment.class);
        welcome.getDonationCenter("99");
        // An unknown centre gives no visible sign, so the test waits a fixed 1.5 s for a reply and
        // then checks that nothing moved.
        long answered = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertTrue(shown(welcome) instanceof SetPasscodeFragment);
        // The centre id stays null, so nothing was stored for centre 99.
        assertNull(config().getDonationCenterId());
    }

    /** Back on the sign-up screen of a first run at centre 1 with PIN 1357, the centre lookup failing as the backend is away. */
    private static ActivityController<WelcomeActivity> signUpScreen(String telephone, boolean offline) {
        phoneOnly(telephone);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        config().setDonationCenterId(1);
        realm.commitTransaction();
        setStatus(LoginStatus.SIGN_UP);
        if (offline) {
            Backend.stop();
        }
        ActivityController<WelcomeActivity> screen = Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitForScreen(screen.get(), SignUpFragment.class);
        long end = System.currentTimeMillis() + 1000;
        // Waits at most one second: offline, the name never appears and the time limit ends the
        // wait; online, the centre's name ends it sooner.
        waitFor(() -> System.currentTimeMillis() > end || texts(screen.get().findViewById(R.id.container)).contains("Grace Community Church"));
        return screen;
    }

    private static void fillSignUp(WelcomeActivity welcome) {
        type(welcome, R.id.firstname_InputEditText, "Ada");
        type(welcome, R.id.lastname_InputEditText, "Lovelace");
        type(welcome, R.id.email_InputEditText, "ada@example.com");
    }

    @Test
    public void signUpGoesHomeWhenTheCentreCouldNotBeLookedUp() throws Exception {
        WelcomeActivity welcome = signUpScreen("5550001111", true).get();
        assertFalse(texts(welcome.findViewById(R.id.container)).contains("Grace Community Church"));
        // The backend comes back before sign-up is submitted, so only the centre lookup was
        // missed.
        Backend.start();
        fillSignUp(welcome);
        click(welcome, R.id.signUpMaterialButton);
        waitFor(welcome::isFinishing);
        assertEquals(LoginStatus.LOGGED_IN.name(), config().getLoginStatus());
        assertEquals(ViewItemListActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answersThatComeAfterTheUserLeftAreStillTaken() {
        // A sign-up the backend refuses (the phone is known at centre 1): its message is still shown.
        ActivityController<WelcomeActivity> signUp = signUpScreen("5551234567", false);
        fillSignUp(signUp.get());
        // Holding the Backend class monitor keeps any backend code synchronized on that class from
        // answering until the screen is destroyed.
        synchronized (Backend.class) {
            click(signUp.get(), R.id.signUpMaterialButton);
            signUp.pause().stop().destroy();
        }
        // The refusal must still raise its dialog, although the activity that sent the request is
        // gone.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This phone number is already registered here", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A PIN login: the user is logged in and sent home.
        session(LoginStatus.LOGGED_OUT);
        ActivityController<WelcomeActivity> login = Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitForScreen(login.get(), LoginWithPINFragment.class);
        synchronized (Backend.class) {
            type(login.get(), R.id.passCodeView, "1234");
            login.pause().stop().destroy();
        }
        waitFor(() -> LoginStatus.LOGGED_IN.name().equals(config().getLoginStatus()));
        // A short pause after the status changes lets the start of the home screen be recorded on
        // the destroyed activity's shadow.
        pass(100);
        assertEquals(ViewItemListActivity.class.getName(), shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
