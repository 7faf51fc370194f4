/*
 * Drives the profile module, opened as code 5 or 15, for the signed-in user. The tests cover
 * filling the form from the user's backend record, saving edits, saving without a birth day,
 * uploading a picture, setting and unsetting a spouse, and the state list that follows the
 * country. The profile helper waits until the user's first name and the salutation choices have
 * arrived. The tests then edit fields or spinners and submit. They check the dialog shown, the
 * stored Config and the record the backend returns through the API.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import net.alreria.vomoznet.android.fragment.UpdateProfileFragment;
import net.alreria.vomoznet.android.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


public class UpdateProfileFragmentTest extends ModuleTest {

    /**
     * Set on each profile call, so pick can answer the picker started by the last screen opened.
     */
    private ViewItemDetailActivity activity;

    /** Opens the profile (code 5 or 15) once the user's record fills it. */
    private View profile(int code) {
        activity = open(code, "My Profile");
        View screen = activity.findViewById(R.id.viewitem_detail_container);
        // The user's record and the salutation choices both come from the backend, so the form
        // counts as ready only once the name and more than one salutation item are in.
        waitFor(() -> text(screen, R.id.firstName_InputEditText).equals("John")
                && ((MaterialSpinner) screen.findViewById(R.id.salutation_MaterialSpinner)).getItems().size() > 1);
        return screen;
    }

    private static User held() throws Exception {
        // Read straight from the backend for user 101, so the checks see what was saved and not
        // what the form shows.
        return api().getFullUserInfo("k", "p", 1, 101).execute().body().getResponseData();
    }

    private static String spouse() throws Exception {
        return api().getThisUserSpouseInfo("k", "p", 1, 101).execute().body().getResponseData().getSpouseUserId();
    }

    @Test
    public void fillsTheFormFromTheUsersRecord() {
        View screen = profile(5);
        assertTrue(shown(activity) instanceof UpdateProfileFragment);
        assertEquals("john.doe@example.com", text(screen, R.id.email_InputEditText));
        assertEquals("Mr.", text(screen, R.id.salutation_MaterialSpinner));
        assertEquals("Apr", text(screen, R.id.birthDateMonth_MaterialSpinner));
        assertEquals("12", text(screen, R.id.birthDateDay_MaterialSpinner));
        assertEquals("Male", text(screen, R.id.gender_MaterialSpinner));
        assertEquals("36-50", text(screen, R.id.ageGroup_MaterialSpinner));
        assertEquals("Single", text(screen, R.id.maritalStatus_MaterialSpinner));
        assertEquals("Illinois", text(screen, R.id.state_MaterialSpinner));
        assertEquals("United States", text(screen, R.id.country_MaterialSpinner));
        assertEquals("Anna Doe", text(screen, R.id.contact1FullName_InputEditText));
        assertEquals("Employed full-time", text(screen, R.id.employmentStatus_MaterialSpinner));
        // The stored Config also holds the user's last name.
        assertEquals("Doe", config().getLastName());
    }

    @Test
    public void savesTheEditedProfile() throws Exception {
        View screen = profile(5);
        ((EditText) screen.findViewById(R.id.city_InputEditText)).setText("Chicago");
        ((EditText) screen.findViewById(R.id.jobTitle_InputEditText)).setText("Architect");
        choose(screen.findViewById(R.id.salutation_MaterialSpinner), "Dr.");
        // The save ends in a dialog, and waiting for it means the backend has answered before the
        // checks run.
        Dialog done = dialogAfter(() -> click(screen, R.id.updateProfile_MaterialButton));

        assertEquals("Your profile was updated", message(done));
        assertEquals("Dr.", config().getSalutation());
        User user = held();
        assertEquals("Chicago", user.getCity());
        // The birth date is saved with the year 0000 and the month and day shown: Apr and 12 give
        // 0000-04-12.
        assertEquals("0000-04-12", user.getBirthDate());
        // The emergency contact shown as "Anna Doe" is saved with "Anna" as the first name.
        assertEquals("Anna", user.getEmergencyContact1FirstName());
        // Reopening as code 15 shows the saved job title and salutation, so the edits reached the
        // record the form is filled from.
        View again = profile(15);
        assertEquals("Architect", text(again, R.id.jobTitle_InputEditText));
        assertEquals("Dr.", text(again, R.id.salutation_MaterialSpinner));
    }

    @Test
    public void savesNoPlaceholderForAMissingBirthDate() throws Exception {
        // Switching the stored user to 103 opens a record with no birth day; the name James shows
        // that the form holds that user.
        store(c -> c.setDonationCenterUserId(103));
        View screen = open(5, "My Profile").findViewById(R.id.viewitem_detail_container);
        waitFor(() -> text(screen, R.id.firstName_InputEditText).equals("James"));
        assertEquals("Select Birth Day", text(screen, R.id.birthDateDay_MaterialSpinner));
        Dialog done = dialogAfter(() -> click(screen, R.id.updateProfile_MaterialButton));

        assertEquals("Your profile was updated", message(done));
        // With no birth day chosen, the backend holds 0000-00-00.
        assertEquals("0000-00-00", api().getFullUserInfo("k", "p", 1, 103).execute().body().getResponseData().getBirthDate());
    }

    @Test
    public void uploadsThePicture() throws Exception {
        View screen = profile(5);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(screen, R.id.image_CircularImageView);
        byte[] picture = pick(activity, "me.png");
        // The upload is done once the stored picture URL points at a file the backend named for
        // user 101.
        waitFor(() -> config().getProfileLogoUrl().contains("/files/profile-101-"));

        String uploaded = config().getProfileLogoUrl();
        profile(15);
        // The backend's large profile picture is that URL, and downloading it returns exactly the
        // bytes that were picked.
        assertEquals(uploaded, held().getLargeProfilePicture());
        assertArrayEquals(picture, download(uploaded));
    }

    @Test
    public void searchesSetsAndUnsetsTheSpouse() throws Exception {
        View screen = profile(5);
        choose(screen.findViewById(R.id.maritalStatus_MaterialSpinner), "Married");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.spouse_linearLayout).getVisibility());
        // The set-spouse button appears later than the spouse section, so it is awaited before the
        // tap.
        waitFor(() -> screen.findViewById(R.id.initiate_set_spouse_MaterialButton).getVisibility() == View.VISIBLE);
        click(screen, R.id.initiate_set_spouse_MaterialButton);
        EditText search = screen.findViewById(R.id.spouse_InputEditText);
        search.setText("ma");
        RecyclerView found = screen.findViewById(R.id.spouse_RecyclerView);
        // With "ma" the list is still empty, checked at once; "mar" fills it with two people once
        // the backend answers.
        assertEquals(0, found.getAdapter().getItemCount());
        search.setText("mar");
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        // The second match is Mary Smith, told apart by the phone number 6543.
        View mary = layout(found).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("6543", text(mary, R.id.spousePhoneNumber_TextView));
        mary.performClick();
        assertEquals("Mary Smith", text(screen, R.id.spouse_Selected_TextView));

        assertEquals("Do you want to SET Mary Smith as your spouse?|Mary Smith is set as your spouse",
                confirmed(() -> click(screen, R.id.set_spouse_ImageButton)));
        // After setting, the backend returns 102 as the spouse; after unsetting, it returns none
        // and the set button shows again.
        assertEquals("102", spouse());
        waitFor(() -> screen.findViewById(R.id.unset_spouse_ImageButton).getVisibility() == View.VISIBLE);

        assertEquals("Do you want to UNSET Mary Smith as your spouse?|Mary Smith is no longer set as your spouse",
                confirmed(() -> click(screen, R.id.unset_spouse_ImageButton)));
        assertNull(spouse());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.initiate_set_spouse_MaterialButton).getVisibility());
    }

    @Test
    public void offersStatesForCanadaAndTheUnitedStatesOnly() {
        View screen = profile(5);
        MaterialSpinner states = screen.findViewById(R.id.state_MaterialSpinner);
        choose(screen.findViewById(R.id.country_MaterialSpinner), "Canada");
        assertTrue(states.getItems().contains("British Columbia"));
        choose(screen.findViewById(R.id.country_MaterialSpinner), "France");
        // For a country other than Canada or the United States, the state list empties and shows
        // its placeholder.
        assertTrue(states.getItems().isEmpty());
        assertEquals("Select State", states.getText().toString());
    }
}
