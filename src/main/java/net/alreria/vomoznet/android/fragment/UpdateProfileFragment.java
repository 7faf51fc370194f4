/*
 * Shows the signed-in user's profile as a form split into collapsible groups, loads its choice
 * lists and current values from the service, and sends edits back, including choosing or clearing
 * a spouse. onResume reads the donation-center and user ids from the first Config in the default
 * Realm and enqueues three requests; the two list requests count down listsLoading, and the one
 * that brings it to zero calls getUserInfo, which writes the user's values into the views. The
 * spouse controls share mySpouse and the tag of the spouse search box, where a null tag lets
 * typing start a search. attemptUpdateUser validates the form, turns placeholders into "0" and
 * hands the values to updateProfile, which encodes dates and codes before sending.
 */
package net.alreria.vomoznet.android.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alreria.vomoznet.android.MyApplication;
import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.SpouseListener;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.DonationCenter;
import net.alreria.vomoznet.android.model.SearchSpouse;
import net.alreria.vomoznet.android.model.Spouse;
import net.alreria.vomoznet.android.model.User;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.GiveResponse;
import net.alreria.vomoznet.android.service.requestresponse.SearchForSpouseResponse;
import net.alreria.vomoznet.android.service.requestresponse.SetUnsetSpouseResponse;
import net.alreria.vomoznet.android.service.requestresponse.UpdatePropertiesResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;
import net.alreria.vomoznet.android.utils.ParseContent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link UpdateProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UpdateProfileFragment extends BaseFragment implements SpouseListener {

    /**
     * Full user record from the last getUserInfo response with status "1000"; the profile
     * picture's error callback reads its small picture URL when logging.
     */
    private User user;

    /**
     * Parses the day-month-year string that pickDate1 assembles from the picker, e.g. "7-6-Y" for
     * day 7 of June in year Y; it is created in onCreate, so it is null before that.
     */
    private SimpleDateFormat simpleDateFormat1;
    /**
     * Display format for the wedding date, e.g. "Jun 7, Y". getUserInfo formats with it and
     * updateProfile parses the shown text back with it, so both sides depend on this one pattern.
     */
    private SimpleDateFormat simpleDateFormat2;
    private TextView spouseTextView;
    /**
     * Spouse search box. Its tag doubles as a search lock: searchForSpouse sends a request only
     * while the tag is null, and code that fills the box with a chosen name sets the tag first so
     * the resulting text change does not search.
     */
    private TextInputEditText spouseTextInputEditText;
    private LinearLayout spouseLinearLayout;
    /**
     * Lists spouse search results; searchForSpouse shows it when records come back, and every
     * redraw of the marital group or status hides it.
     */
    private RecyclerView spouseRecyclerView;
    /**
     * Adapter for the results list. It receives the search box and this fragment as its
     * SpouseListener, so a tapped row writes the box and calls setSpouse.
     */
    private MySpouseRecyclerViewAdapter mySpouseRecyclerViewAdapter;

    /**
     * Date dialog that opens on today's date with the year selector hidden through reflection,
     * leaving only month and day to pick.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Searches only the fields declared by the dialog's own class for one named
            // mDatePicker, then the fields of that field's type for mYearPicker or mYearSpinner,
            // and hides each one found. When none of these names exist the loops match nothing and
            // the full picker shows; any reflection or cast error is caught and printed, and the
            // dialog is still returned.
            try {
                Field[] datePickerDialogFields = dialog.getClass().getDeclaredFields();
                for (Field datePickerDialogField : datePickerDialogFields) {
                    if (datePickerDialogField.getName().equals("mDatePicker")) {
                        datePickerDialogField.setAccessible(true);
                        DatePicker datePicker = (DatePicker) datePickerDialogField.get(dialog);
                        // getType() gives the field's declared type, so fields inherited by a
                        // DatePicker subclass are not searched.
                        Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();

                        for (Field datePickerField : datePickerFields) {
                            if ("mYearPicker".equals(datePickerField.getName()) || "mYearSpinner".equals(datePickerField.getName())) {
                                datePickerField.setAccessible(true);
                                Object yearPicker = datePickerField.get(datePicker);
                                ((View) yearPicker).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dialog.setTitle("Set Date");
            return dialog;
        }

        /**
         * Builds a date from the picked month and day with the current year in place of the year
         * argument; nothing outside this method receives it.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            final Calendar c = Calendar.getInstance();
            c.set(c.get(Calendar.YEAR), month, day);
            Date d = c.getTime();
        }
    }

    /**
     * Shown while the spouse set and unset requests run; updateProfile passes it with linearLayout
     * to ApplicationUtils.showProgress around the save request.
     */
    private ProgressBar progressBar;
    private LinearLayout linearLayout;
    private MaterialSpinner genderStatusMaterialSpinner;
    private MaterialSpinner suffixMaterialSpinner;
    private MaterialSpinner ageGroupMaterialSpinner;
    private MaterialSpinner maritalStatusMaterialSpinner;
    private TextView weddingAniversaryTextView;
    private MaterialSpinner countryMaterialSpinner;
    private MaterialSpinner stateMaterialSpinner;
    private MaterialSpinner salutationMaterialSpinner;
    private TextInputEditText firstNameTextInputEditText;
    private TextInputEditText emailTextInputEditText;
    private TextInputEditText lastNameTextInputEditText;

    private TextView addressLine1TextView;
    private TextView addressLine2TextView;
    private TextView cityTextView;
    private TextView stateTextView;
    private TextView zipOrPostalCodeTextView;
    private TextView countryTextView;
    private TextView contact1FullNameTextView;
    private TextView contact2FullNameTextView;
    private TextView contact1EmailTextView;
    private TextView contact2EmailTextView;
    private TextView contact1TelephoneTextView;
    private TextView contact2TelephoneTextView;


    private TextView firstNameTextView;
    private TextView emailTextView;
    private TextView lastNameTextView;
    private TextView salutationTextView;
    private TextView suffixTextView;
    private TextView birthDateDayTextView;
    private TextView birthDateMonthTextView;
    private TextView ageGroupTextView;
    private TextView maritalStatusTextView;
    private TextView genderTextView;
    private TextView weddingAnniversaryLabelTextView;

    private LinearLayout birthDateLinearLayout;
    private MaterialSpinner birthDateMonthMaterialSpinner;
    private MaterialSpinner birthDateDayMaterialSpinner;

    /**
     * Which group was opened last: each toggle listener sets its own flag to the new checked state
     * and clears the other five, so at most one flag is true at a time.
     */
    private boolean nameIsOpen;
    private boolean birthDateIsOpen;
    private boolean maritalIsOpen;
    private boolean addressIsOpen;
    private boolean emergencyContactisOpen;
    private boolean occupationIsOpen;

    /**
     * One toggle per form group; each listener shows or hides its own group's views. Checking one
     * toggle does not change the checked state of the others.
     */
    private ToggleButton nameToggleButton;
    private ToggleButton birthdateToggleButton;
    private ToggleButton maritalToggleButton;
    private ToggleButton addressToggleButton;
    private ToggleButton contactToggleButton;
    private ToggleButton occupationToggleButton;

    private TextInputEditText addressLine1TextInputEditText;
    private TextInputEditText addressLine2TextInputEditText;
    private TextInputEditText cityTextInputEditText;
    private TextInputEditText contact1EmailTextInputEditText;

    private TextInputEditText contact1TelephoneTextInputEditText;
    private TextInputEditText contact2EmailTextInputEditText;

    private TextInputEditText contact2TelephoneTextInputEditText;
    private TextInputEditText contact1FullNameTextInputEditText;
    private TextInputEditText contact2FullNameTextInputEditText;
    private TextInputEditText jobTitleTextInputEditText;
    private TextInputEditText zipOrPostalCodeTextInputEditText;


    private TextView employmentStatusTextView;
    private TextView occupationTextView;
    private TextView jobTitleTextView;
    private MaterialSpinner employmentStatusMaterialSpinner;
    private MaterialSpinner occupationMaterialSpinner;
    private ImageButton editImageButton;
    private MaterialButton initiateSetSpouseButton;
    private MaterialButton setSpouseImageButton;
    private MaterialButton unsetSpouseImageButton;
    private ImageView searchIcon;
    private FrameLayout spouseButtonsFrameLayout;

    private TextView spouseSelectedTextView;

    private CircleImageView spouseImageView;
    private CircleImageView targetImageView;

    /**
     * Choice lists rebuilt from the optional-parameters response; each holds its "Select ..."
     * placeholder at index 0, and they stay null until a response with status "1000" arrives.
     */
    private List<String> suffixTypes;
    private List<String> salutationTypes;
    private List<String> occupationTypes;
    private List<String> employmentStatusTypes;
    /**
     * Maps a country's display name to its state names. Only "Canada" and "United States" are
     * keys, so the country listener finds no list for any other country.
     */
    private Map<String, List<String>> states;

    /**
     * Shows or hides the name group's inputs and labels together, the email field included; every
     * view it touches gets the same visibility value.
     */
    private void showNameGroup(boolean shouldDisplay) {
        int visibility = (shouldDisplay) ? View.VISIBLE : View.GONE;
        suffixMaterialSpinner.setVisibility(visibility);
        salutationMaterialSpinner.setVisibility(visibility);
        firstNameTextInputEditText.setVisibility(visibility);
        emailTextInputEditText.setVisibility(visibility);
        lastNameTextInputEditText.setVisibility(visibility);
        suffixTextView.setVisibility(visibility);
        salutationTextView.setVisibility(visibility);
        firstNameTextView.setVisibility(visibility);
        emailTextView.setVisibility(visibility);
        lastNameTextView.setVisibility(visibility);
    }


    /**
     * Hides the layout that holds both birth month and day spinners, so they follow it without
     * being set one by one, plus the age group spinner and its label.
     */
    private void showBirthDateGroup(boolean shouldDisplay) {
        int visibility = (shouldDisplay) ? View.VISIBLE : View.GONE;
        birthDateLinearLayout.setVisibility(visibility);
        ageGroupMaterialSpinner.setVisibility(visibility);
        ageGroupTextView.setVisibility(visibility);
    }

    /**
     * The wedding date and spouse rows appear only when the group is shown and the marital
     * spinner's text equals "Married" ignoring case; e.g. shouldDisplay true with "Single" takes
     * the else branch and hides them. The result list is hidden on both paths, so reopening the
     * group drops any visible search results.
     */
    private void showMaritalGroup(boolean shouldDisplay) {
        int visibility = (shouldDisplay) ? View.VISIBLE : View.GONE;
        maritalStatusMaterialSpinner.setVisibility(visibility);
        genderStatusMaterialSpinner.setVisibility(visibility);
        maritalStatusTextView.setVisibility(visibility);
        genderTextView.setVisibility(visibility);
        if (maritalStatusMaterialSpinner.getText().toString().equalsIgnoreCase("Married") && visibility == View.VISIBLE) {
            weddingAniversaryTextView.setVisibility(View.VISIBLE);
            weddingAnniversaryLabelTextView.setVisibility(View.VISIBLE);
            spouseTextView.setVisibility(View.VISIBLE);
            spouseLinearLayout.setVisibility(View.VISIBLE);
            spouseRecyclerView.setVisibility(View.GONE);
        } else {
            weddingAniversaryTextView.setVisibility(View.GONE);
            weddingAnniversaryLabelTextView.setVisibility(View.GONE);
            spouseTextView.setVisibility(View.GONE);
            spouseLinearLayout.setVisibility(View.GONE);
            spouseRecyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Shows or hides every address input and label, the country and state spinners included.
     */
    private void showAddressGroup(boolean shouldDisplay) {

        int visibility = (shouldDisplay) ? View.VISIBLE : View.GONE;
        stateTextView.setVisibility(visibility);
        stateMaterialSpinner.setVisibility(visibility);
        countryTextView.setVisibility(visibility);
        countryMaterialSpinner.setVisibility(visibility);
        addressLine1TextInputEditText.setVisibility(visibility);
        addressLine1TextView.setVisibility(visibility);
        addressLine2TextInputEditText.setVisibility(visibility);
        addressLine2TextView.setVisibility(visibility);
        cityTextView.setVisibility(visibility);
        cityTextInputEditText.setVisibility(visibility);
        zipOrPostalCodeTextInputEditText.setVisibility(visibility);
        zipOrPostalCodeTextView.setVisibility(visibility);

    }


    /**
     * Both emergency contacts' name, email and telephone inputs and their labels move together.
     */
    private void showContactGroup(boolean shouldDisplay) {
        int visibility = (shouldDisplay) ? View.VISIBLE : View.GONE;
        contact1FullNameTextInputEditText.setVisibility(visibility);
        contact1EmailTextInputEditText.setVisibility(visibility);
        contact1TelephoneTextInputEditText.setVisibility(visibility);


        contact2FullNameTextInputEditText.setVisibility(visibility);
        contact2EmailTextInputEditText.setVisibility(visibility);
        contact2TelephoneTextInputEditText.setVisibility(visibility);

        contact1FullNameTextView.setVisibility(visibility);
        contact2FullNameTextView.setVisibility(visibility);
        contact1EmailTextView.setVisibility(visibility);
        contact2EmailTextView.setVisibility(visibility);
        contact1TelephoneTextView.setVisibility(visibility);
        contact2TelephoneTextView.setVisibility(visibility);
    }

    /**
     * Employment status, occupation and job title inputs, with their labels.
     */
    private void showOccupationGroup(boolean shouldDisplay) {
        int visibility = (shouldDisplay) ? View.VISIBLE : View.GONE;
        employmentStatusMaterialSpinner.setVisibility(visibility);
        occupationMaterialSpinner.setVisibility(visibility);
        employmentStatusTextView.setVisibility(visibility);
        occupationTextView.setVisibility(visibility);
        jobTitleTextInputEditText.setVisibility(visibility);
        jobTitleTextView.setVisibility(visibility);
    }


    /**
     * Each time the fragment becomes visible to the user the host activity is locked to portrait;
     * a null activity skips it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Handles only request code 1024. Denied permissions are gathered into a map, then handled in
     * the map's iteration order: one that should show a rationale gets a dialog offering to ask
     * again or give up and the loop goes on, so several such dialogs can open at once; the first
     * one without a rationale gets the settings dialog and ends the loop.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == 1024) {

            // Keyed by permission name, so a name listed twice is kept once while deniedCount
            // still counts each denial; e.g. results {GRANTED, DENIED} give one entry and a count
            // of 1.
            HashMap<String, Integer> deniedPermissions = new HashMap<>();
            int deniedCount = 0;

            // Gather permissions denied by user.
            for (int i = 0, len = grantResults.length; i < len; i++) {

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                    deniedPermissions.put(permissions[i], grantResults[i]);
                    deniedCount++;
                }
            }

            // Check if there was any permission denied.
            if (deniedCount == 0) {

                // Reached when nothing was denied, which includes an empty grantResults array, so
                // the request is reported as complete.
                permissionRequestCompleted(true);
            } else {

                // Process denied permissions iteratively.
                for (Map.Entry<String, Integer> entry : deniedPermissions.entrySet()) {

                    String permName = entry.getKey();
                    int permResult = entry.getValue();

                    if (shouldShowRequestPermissionRationale(permName)) {

                        showDialog(getString(R.string.app_name), "This app needs the requested permission to work without any problems.",
                                "Yes, Grant Permissiomns",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        // Dismisses this dialog, then asks again for
                                        // requestedPermission, which this class does not declare.
                                        checkAndRequestPermissions(requestedPermission);
                                    }
                                },
                                "No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        permissionRequestCompleted(false);
                                    }
                                },
                                false);
                    } else {

                        // Without a rationale the dialog offers to send the user to this app's
                        // details page in system settings.
                        showDialog("",
                                "You have denied some permissions. Allow all permissions at [Setting] -> [Permissions]",
                                "Go to Settings",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        // Opens the app details screen for this package, then
                                        // finishes the host activity; both buttons of this dialog
                                        // end the activity.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", activity.getPackageName(), null));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        activity.finish();
                                    }
                                },
                                "No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        activity.finish();
                                    }
                                },
                                false);
                        // Stops after the first permission that needs the settings dialog, so at
                        // most one such dialog opens per result.
                        break;
                    }
                }
            }
        }
    }


    /**
     * Builds and shows a two-button alert on mContext and returns it already showing. With
     * isCancellable false, back presses and outside taps do not close it, leaving the buttons as
     * the only way out.
     */
    private AlertDialog showDialog(String title, String msg, String positiveLabel,
                                   DialogInterface.OnClickListener positiveOnClick, String negativeLabel,
                                   DialogInterface.OnClickListener negativeOnClick, boolean isCancellable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setCancelable(isCancellable);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveLabel, positiveOnClick);
        builder.setNegativeButton(negativeLabel, negativeOnClick);

        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * The spouse the set and unset buttons act on: the confirmed spouse from onResume, or a search
     * pick passed to setSpouse. Both buttons show a message instead of calling the service while
     * it is null.
     */
    private Spouse mySpouse;

    /**
     * Runs on every resume and again after a spouse is set, so all three requests are re-sent each
     * time and the getUserInfo call that follows rewrites every field, replacing unsaved edits.
     */
    @Override
    public void onResume() {
        super.onResume();

        Realm realm = Realm.getDefaultInstance();

        final Config config = realm.where(Config.class).findFirst();

        int donationCenterId = config.getDonationCenterId();
        int userId = config.getDonationCenterUserId();
        // Reset before either list request is enqueued, since each of the two list callbacks below
        // decrements it once through listLoaded.
        listsLoading = 2;

        ApiInterface spouseApi = ApiClient.getClient().create(ApiInterface.class);
        spouseApi.getThisUserSpouseInfo(MY_API_ACCESS_KEY, MY_API_SECRET_KEY, donationCenterId, userId).enqueue(new Callback<BaseServiceResponse<Spouse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<Spouse>> call, retrofit2.Response<BaseServiceResponse<Spouse>> response) {

                // Counts as having a spouse only when the HTTP call succeeded and the returned
                // spouse user id is non-empty; anything else falls to the no-spouse layout.
                if (response.isSuccessful() && !TextUtils.isEmpty(response.body().getResponseData().getSpouseUserId())) {

                    mySpouse = response.body().getResponseData();
                    spouseButtonsFrameLayout.setVisibility(View.VISIBLE);
                    initiateSetSpouseButton.setVisibility(View.GONE);
                    spouseTextInputEditText.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                    spouseSelectedTextView.setVisibility(View.VISIBLE);
                    spouseSelectedTextView.setText(mySpouse.getSpouseFirstName() + " " + mySpouse.getSpouseLastName());
                    // The tag is set before setText: setText fires the search box's text watcher,
                    // and a non-null tag makes searchForSpouse return without a request.
                    spouseTextInputEditText.setTag(mySpouse);
                    spouseTextInputEditText.setText(mySpouse.getSpouseFirstName() + " " + mySpouse.getSpouseLastName());
                    unsetSpouseImageButton.setVisibility(View.VISIBLE);
                    setSpouseImageButton.setVisibility(View.GONE);
                    editImageButton.setVisibility(View.GONE);

                    // Loads the spouse's small picture into its circle view, scaled with fit();
                    // both callbacks only write a debug log.
                    Picasso.with(mContext)
                            .load(mySpouse.getSpouseProfilePicSmall()).fit().into(spouseImageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                            Log.d("Unable to load: ", "");
                        }

                        @Override
                        public void onError() {

                            Log.d("Unable to load: ", "");
                        }
                    });
                } else {

                    // No spouse: clears mySpouse and the search lock and leaves only the button
                    // that opens the search, with the spouse image still shown.
                    mySpouse = null;
                    spouseTextInputEditText.setTag(null);
                    unsetSpouseImageButton.setVisibility(View.GONE);
                    setSpouseImageButton.setVisibility(View.GONE);
                    editImageButton.setVisibility(View.GONE);
                    spouseImageView.setVisibility(View.VISIBLE);
                    spouseButtonsFrameLayout.setVisibility(View.GONE);
                    initiateSetSpouseButton.setVisibility(View.VISIBLE);
                    spouseTextInputEditText.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                    spouseSelectedTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<Spouse>> call, Throwable t) {
                // A failed call is handled like having no spouse, with the same layout as the else
                // branch above.
                mySpouse = null;
                spouseTextInputEditText.setTag(null);
                unsetSpouseImageButton.setVisibility(View.GONE);
                setSpouseImageButton.setVisibility(View.GONE);
                editImageButton.setVisibility(View.GONE);
                spouseImageView.setVisibility(View.VISIBLE);
                spouseButtonsFrameLayout.setVisibility(View.GONE);
                initiateSetSpouseButton.setVisibility(View.VISIBLE);
                spouseTextInputEditText.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                spouseSelectedTextView.setVisibility(View.GONE);
            }
        });



        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);


        // Replaces the age group choices with a placeholder followed by the donation center's
        // groups when the status is "1000" and data is present. listLoaded runs after both the
        // response and failure paths, so a missing list still lets the profile load.
        api.getDonationCenter(MY_API_ACCESS_KEY, MY_API_SECRET_KEY, config.getDonationCenterId()).enqueue(new Callback<BaseServiceResponse<DonationCenter>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<DonationCenter>> call, retrofit2.Response<BaseServiceResponse<DonationCenter>> response) {

                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    DonationCenter donationCenter = response.body().getResponseData();

                    List<String> ageGroups = new ArrayList<>();
                    ageGroups.add("Select Age Group");
                    ageGroups.addAll(donationCenter.getOrgAgeGrouping());
                    ageGroupMaterialSpinner.setItems(ageGroups);
                }
                listLoaded();
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<DonationCenter>> call, Throwable t) {
                listLoaded();
            }
        });
        // Rebuilds the suffix, salutation, occupation and employment status spinners, each as
        // placeholder plus the returned list. A getter that throws or returns null makes addAll
        // fail, and the empty catch leaves that spinner with only its placeholder; e.g. a null
        // suffix list gives the items ["Select Suffix"].
        api.getUserProfileOptionalParamsForThisDCenter(MY_API_ACCESS_KEY, MY_API_SECRET_KEY, config.getDonationCenterId()).enqueue(new Callback<BaseServiceResponse<UpdatePropertiesResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<UpdatePropertiesResponse>> call, retrofit2.Response<BaseServiceResponse<UpdatePropertiesResponse>> response) {

                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {

                    suffixTypes = new ArrayList<>();
                    suffixTypes.add("Select Suffix");
                    try {
                        suffixTypes.addAll(response.body().getResponseData().getSuffixTypesList());
                    } catch (Exception ex) {

                    }
                    salutationTypes = new ArrayList<>();
                    salutationTypes.add("Select Salutation");
                    try {
                        salutationTypes.addAll(response.body().getResponseData().getSalutationTypesList());
                    } catch (Exception ex) {

                    }
                    salutationMaterialSpinner.setItems(salutationTypes);
                    suffixMaterialSpinner.setItems(suffixTypes);

                    occupationTypes = new ArrayList<>();
                    occupationTypes.add("Select Occupation");
                    try {
                        occupationTypes.addAll(response.body().getResponseData().getOccupationTypesList());
                    } catch (Exception ex) {

                    }
                    occupationMaterialSpinner.setItems(occupationTypes);

                    employmentStatusTypes = new ArrayList<>();
                    employmentStatusTypes.add("Select Employment Status");
                    try {
                        employmentStatusTypes.addAll(response.body().getResponseData().getEmploymentStatusTypesList());
                    } catch (Exception ex) {

                    }
                    employmentStatusMaterialSpinner.setItems(employmentStatusTypes);
                }
                listLoaded();
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<UpdatePropertiesResponse>> call, Throwable t) {
                listLoaded();
            }
        });
        // The spouse, donation-center and optional-parameter requests run concurrently and can
        // finish in any order. Setting a spinner's items resets its text, so getUserInfo, which
        // writes the user's values into the spinners, runs once both item lists are in.
    }

    /**
     * The item-list requests of onResume still out.
     */
    private int listsLoading;

    /**
     * Counts down the outstanding list requests and loads the user's values when the count reaches
     * exactly zero; e.g. 2 becomes 1 after the first callback and 0 after the second, which calls
     * getUserInfo. A further call would go to -1 and do nothing.
     */
    private void listLoaded() {
        if (--listsLoading == 0) {
            getUserInfo();
        }
    }

    /**
     * Gate read by the search box's text watcher. The adapter's field of the same name is a
     * separate field, so changing that one does not affect this gate.
     */
    private boolean searching = true;

    /**
     * Sends one search request per call, and only while the search box's tag is null. Each
     * keystroke past two characters calls it, and responses can arrive in any order, so the list
     * shows whichever response arrives last.
     */
    private void searchForSpouse(String searchQuery) {

        if (spouseTextInputEditText.getTag() == null) {

            Realm realm = Realm.getDefaultInstance();

            final Config config = realm.where(Config.class).findFirst();

            int donationCenterId = config.getDonationCenterId();
            int userId = config.getDonationCenterUserId();

            ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
            api.searchSpouseForThisUser(MY_API_ACCESS_KEY, MY_API_SECRET_KEY, donationCenterId, userId, searchQuery).enqueue(new Callback<BaseServiceResponse<SearchForSpouseResponse>>() {
                @Override
                public void onResponse(Call<BaseServiceResponse<SearchForSpouseResponse>> call, retrofit2.Response<BaseServiceResponse<SearchForSpouseResponse>> response) {

                    List<SearchSpouse> searchSpouses = new ArrayList<>();

                    // Results are shown only for status "1000" with at least one returned record;
                    // every other outcome clears and hides the list.
                    if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getStatus().getCode().equals("1000") && response.body().getResponseData() != null && response.body().getResponseData().getReturnedRecords() != null && response.body().getResponseData().getReturnedRecords().size() > 0) {
                        searchSpouses = response.body().getResponseData().getReturnedRecords();
                        spouseRecyclerView.setVisibility(View.VISIBLE);
                        mySpouseRecyclerViewAdapter.setmValues(searchSpouses);
                        mySpouseRecyclerViewAdapter.notifyDataSetChanged();
                        ApplicationUtils.hideKeyboard(getActivity());
                        // The tag is cleared on every outcome here and below, so the next text
                        // change searches again.
                        spouseTextInputEditText.setTag(null);
                    } else {

                        searchSpouses = new ArrayList<>();
                        mySpouseRecyclerViewAdapter.setmValues(searchSpouses);
                        mySpouseRecyclerViewAdapter.notifyDataSetChanged();
                        ApplicationUtils.hideKeyboard(getActivity());
                        spouseRecyclerView.setVisibility(View.GONE);
                        spouseTextInputEditText.setTag(null);

                    }
                }

                @Override
                public void onFailure(Call<BaseServiceResponse<SearchForSpouseResponse>> call, Throwable t) {
                    mySpouseRecyclerViewAdapter.setmValues(new ArrayList<>());
                    mySpouseRecyclerViewAdapter.notifyDataSetChanged();
                    spouseRecyclerView.setVisibility(View.GONE);
                    spouseTextInputEditText.setTag(null);
                }
            });
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment UpdateProfileFragment.
     */
    public static UpdateProfileFragment newInstance(String param1, String param2) {
        // Stores both strings under ARG_PARAM1 and ARG_PARAM2 in the fragment's arguments; nothing
        // in this class reads them back.
        UpdateProfileFragment fragment = new UpdateProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Sent as the first two arguments of every service call in this class.
     */
    private static final String MY_API_ACCESS_KEY = "YOUR_API_ACCESS_KEY";
    private static final String MY_API_SECRET_KEY = "YOUR_API_SECRET_KEY";

    /**
     * Toast text shown by updateGroups when it changes topic subscriptions.
     */
    String message = "Your notification groups were updated";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here because pickDate1, getUserInfo and updateProfile use them and all run after
        // onCreate. The single-argument constructor uses the device's default locale, so "MMM"
        // yields that locale's short month names, e.g. "Jun" in English.
        simpleDateFormat1 = new SimpleDateFormat("d-M-yyyy");
        simpleDateFormat2 = new SimpleDateFormat("MMM d, yyyy");
    }

    /**
     * Finds every view, fills the fixed spinner lists and wires all listeners. mContext must
     * already be set, which onAttach does before this runs; the search box is found before the
     * adapter is built because the adapter keeps a reference to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_update_profile, container, false);
        targetImageView = (CircleImageView) view.findViewById(R.id.image_CircularImageView);

        spouseSelectedTextView = (TextView) view.findViewById(R.id.spouse_Selected_TextView);
        initiateSetSpouseButton = (MaterialButton) view.findViewById(R.id.initiate_set_spouse_MaterialButton);

        salutationMaterialSpinner = (MaterialSpinner) view.findViewById(R.id.salutation_MaterialSpinner);
        // Starts empty; the optional-parameters response fills it.
        salutationMaterialSpinner.setItems();


        editImageButton = (ImageButton) view.findViewById(R.id.search_edit);
        spouseButtonsFrameLayout = (FrameLayout) view.findViewById(R.id.spouseButtonsFrameLayout);


        employmentStatusMaterialSpinner = (MaterialSpinner) view.findViewById(R.id.employmentStatus_MaterialSpinner);
        occupationMaterialSpinner = (MaterialSpinner) view.findViewById(R.id.occupation_MaterialSpinner);
        employmentStatusTextView = (TextView) view.findViewById(R.id.employmentStatus_TextView);
        occupationTextView = (TextView) view.findViewById(R.id.occupation_TextView);
        jobTitleTextView = (TextView) view.findViewById(R.id.jobTitle_TextView);
        jobTitleTextInputEditText = (TextInputEditText) view.findViewById(R.id.jobTitle_InputEditText);
        spouseRecyclerView = (RecyclerView) view.findViewById(R.id.spouse_RecyclerView);

        addressLine1TextInputEditText = (TextInputEditText) view.findViewById(R.id.addressLine1_InputEditText);
        addressLine2TextInputEditText = (TextInputEditText) view.findViewById(R.id.addressLine2_InputEditText);
        cityTextInputEditText = (TextInputEditText) view.findViewById(R.id.city_InputEditText);
        zipOrPostalCodeTextInputEditText = (TextInputEditText) view.findViewById(R.id.zipOrPostalCode_InputEditText);
        spouseImageView = (CircleImageView) view.findViewById(R.id.spouse_ImageView);
        spouseTextView = (TextView) view.findViewById(R.id.spouse_TextView);
        spouseTextInputEditText = (TextInputEditText) view.findViewById(R.id.spouse_InputEditText);
        spouseLinearLayout = (LinearLayout) view.findViewById(R.id.spouse_linearLayout);

        setSpouseImageButton = (MaterialButton) view.findViewById(R.id.set_spouse_ImageButton);
        unsetSpouseImageButton = (MaterialButton) view.findViewById(R.id.unset_spouse_ImageButton);
        searchIcon = (ImageView) view.findViewById(R.id.search_icon);


        firstNameTextInputEditText = (TextInputEditText) view.findViewById(R.id.firstName_InputEditText);
        emailTextInputEditText = (TextInputEditText) view.findViewById(R.id.email_InputEditText);
        lastNameTextInputEditText = (TextInputEditText) view.findViewById(R.id.lastName_InputEditText);
        birthDateLinearLayout = (LinearLayout) view.findViewById(R.id.birthDateMonth_LinearLayout);
        birthDateMonthMaterialSpinner = (MaterialSpinner) view.findViewById(R.id.birthDateMonth_MaterialSpinner);
        birthDateDayMaterialSpinner = (MaterialSpinner) view.findViewById(R.id.birthDateDay_MaterialSpinner);
        countryMaterialSpinner = (MaterialSpinner) view.findViewById(R.id.country_MaterialSpinner);
        stateMaterialSpinner = (MaterialSpinner) view.findViewById(R.id.state_MaterialSpinner);

        addressToggleButton = (ToggleButton) view.findViewById(R.id.addressToggleButton);
        contactToggleButton = (ToggleButton) view.findViewById(R.id.contactToggleButton);
        occupationToggleButton = (ToggleButton) view.findViewById(R.id.occupationToggleButton);
        nameToggleButton = (ToggleButton) view.findViewById(R.id.nameToggleButton);
        // Takes this fragment as its SpouseListener, so a tapped result reaches setSpouse.
        mySpouseRecyclerViewAdapter = new MySpouseRecyclerViewAdapter(mContext, new ArrayList<>(), spouseTextInputEditText, this);
        spouseRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        spouseRecyclerView.setAdapter(mySpouseRecyclerViewAdapter);

        maritalToggleButton = (ToggleButton) view.findViewById(R.id.maritalToggleButton);
        birthdateToggleButton = (ToggleButton) view.findViewById(R.id.birthDateToggleButton);

        // Placeholder at index 0, then "01" through "32", zero-padded below 10 so they match the
        // two-digit day part of a stored birth date; e.g. i = 5 adds "05" and i = 12 adds "12".
        List<String> daysList = new ArrayList<>();
        daysList.add("Select Birth Day");
        for (int i = 1; i < 33; i++) {
            if (i < 10) {
                daysList.add("0" + i);
            } else {

                daysList.add("" + i);
            }
        }

        // Placeholder, then the two countries that have state lists, then the resource array; only
        // the exact strings "Canada" and "United States" find a state list in states.
        countries = new ArrayList<>();
        countries.add("Select Country");
        countries.add("Canada");
        countries.add("United States");
        countries.addAll(Arrays.asList(getResources().getStringArray(R.array.countries_array)));


        countryMaterialSpinner.setItems(countries);


        if (true) {
            // The spouse area starts with only the button that opens the search; onResume's spouse
            // callback then settles the layout.
            initiateSetSpouseButton.setVisibility(View.VISIBLE);
        }


        // Opens the search: shows the box and icon and hides the start button, the chosen name and
        // the edit button.
        initiateSetSpouseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                spouseTextInputEditText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                initiateSetSpouseButton.setVisibility(View.GONE);
                spouseSelectedTextView.setVisibility(View.GONE);
                editImageButton.setVisibility(View.GONE);
            }
        });

        // Reopens the search after a pick. The box's tag still holds the picked result, so typing
        // does not search until the box is tapped, which clears the tag.
        editImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spouseTextInputEditText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                initiateSetSpouseButton.setVisibility(View.GONE);
                spouseSelectedTextView.setVisibility(View.GONE);
                editImageButton.setVisibility(View.GONE);
            }
        });

        // Set flow: with no picked spouse it only shows a message; otherwise it asks for
        // confirmation and, on yes, sends a "set" request with the picked spouse's user id while
        // the progress bar shows.
        setSpouseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mySpouse == null) {
                    ApplicationUtils.showMessage(mContext, "You have not selected your spouse. Please search and select your spouse", "Spouse");
                } else {

                    ApplicationUtils.showMessage(mContext, "Do you want to SET " + mySpouse.getSpouseFirstName() + " " + mySpouse.getSpouseLastName() + " as your spouse?", "Spouse Info", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressBar.setVisibility(View.VISIBLE);

                            Realm realm = Realm.getDefaultInstance();

                            final Config config = realm.where(Config.class).findFirst();
                            ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
                            api.setOrUnsetThisUserSpouse(MY_API_ACCESS_KEY, MY_API_SECRET_KEY, config.getDonationCenterId(), config.getDonationCenterUserId(), mySpouse.getSpouseUserId(), "set").enqueue(new Callback<BaseServiceResponse<SetUnsetSpouseResponse>>() {
                                @Override
                                public void onResponse(Call<BaseServiceResponse<SetUnsetSpouseResponse>> call, retrofit2.Response<BaseServiceResponse<SetUnsetSpouseResponse>> response) {

                                    progressBar.setVisibility(View.GONE);
                                    // A successful call with a status code other than "9999"
                                    // counts as set: the returned message shows, the buttons swap
                                    // and onResume reloads. A "9999" status shows the returned
                                    // error; anything else, an HTTP error included, clears the box
                                    // and its tag.
                                    if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && !response.body().getStatus().getCode().equalsIgnoreCase("9999")) {
                                        ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), "Spouse Info");
                                        setSpouseImageButton.setVisibility(View.GONE);
                                        unsetSpouseImageButton.setVisibility(View.VISIBLE);
                                        // Calling onResume directly repeats all three requests,
                                        // and the getUserInfo it triggers overwrites every form
                                        // field with the stored profile.
                                        onResume();

                                    } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getStatus().getCode().equalsIgnoreCase("9999")) {
                                        ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), "Spouse Info");
                                    } else {
                                        spouseTextInputEditText.setText("");
                                        spouseTextInputEditText.setTag(null);
                                        ApplicationUtils.showMessage(mContext, "Spouse was not set successfully", "Spouse Info");
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseServiceResponse<SetUnsetSpouseResponse>> call, Throwable t) {
                                    spouseTextInputEditText.setText("");
                                    spouseTextInputEditText.setTag(null);
                                    progressBar.setVisibility(View.GONE);
                                    ApplicationUtils.showMessage(mContext, "Spouse was not set successfully", "Spouse Info");
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });


        // Unset flow: mirrors the set flow with "unset". Every response clears the box and its
        // tag, and every outcome, failure included, resets the spouse image to the placeholder
        // drawable.
        unsetSpouseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mySpouse == null) {
                    ApplicationUtils.showMessage(mContext, "You don't have your spouse set", "Spouse");
                } else {

                    ApplicationUtils.showMessage(mContext, "Do you want to UNSET " + mySpouse.getSpouseFirstName() + " " + mySpouse.getSpouseLastName() + " as your spouse?", "Spouse Info", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            progressBar.setVisibility(View.VISIBLE);
                            Realm realm = Realm.getDefaultInstance();
                            final Config config = realm.where(Config.class).findFirst();
                            ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
                            api.setOrUnsetThisUserSpouse(MY_API_ACCESS_KEY, MY_API_SECRET_KEY, config.getDonationCenterId(), config.getDonationCenterUserId(), mySpouse.getSpouseUserId(), "unset").enqueue(new Callback<BaseServiceResponse<SetUnsetSpouseResponse>>() {
                                @Override
                                public void onResponse(Call<BaseServiceResponse<SetUnsetSpouseResponse>> call, retrofit2.Response<BaseServiceResponse<SetUnsetSpouseResponse>> response) {

                                    progressBar.setVisibility(View.GONE);
                                    spouseTextInputEditText.setText("");
                                    spouseTextInputEditText.setTag(null);
                                    // A non-"9999" status counts as unset and returns the spouse
                                    // area to its starting layout with only the start-search
                                    // button.
                                    if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && !response.body().getStatus().getCode().equalsIgnoreCase("9999")) {
                                        ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), "Spouse Info");
                                        setSpouseImageButton.setVisibility(View.VISIBLE);
                                        unsetSpouseImageButton.setVisibility(View.GONE);

                                        spouseButtonsFrameLayout.setVisibility(View.GONE);
                                        initiateSetSpouseButton.setVisibility(View.VISIBLE);
                                        spouseTextInputEditText.setVisibility(View.GONE);
                                        searchIcon.setVisibility(View.GONE);
                                        spouseSelectedTextView.setVisibility(View.GONE);
                                        spouseImageView.setImageResource(R.drawable.ic_person_black_24dp);
                                    } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getStatus().getCode().equalsIgnoreCase("9999")) {
                                        ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), "Spouse Info");
                                        spouseImageView.setImageResource(R.drawable.ic_person_black_24dp);
                                    } else {
                                        ApplicationUtils.showMessage(mContext, "Spouse was not unset successfully", "Spouse Info");
                                        spouseImageView.setImageResource(R.drawable.ic_person_black_24dp);
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseServiceResponse<SetUnsetSpouseResponse>> call, Throwable t) {
                                    spouseTextInputEditText.setText("");
                                    spouseTextInputEditText.setTag(null);
                                    progressBar.setVisibility(View.GONE);
                                    ApplicationUtils.showMessage(mContext, "Spouse was not unset successfully", "Spouse Info");
                                    spouseImageView.setImageResource(R.drawable.ic_person_black_24dp);
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });


        birthDateDayMaterialSpinner.setItems(daysList);

        // Index 0 is the placeholder; the abbreviations must match those produced by
        // getBirthMonthDisplay and read by getBirthMonthDisplayCode, or a stored month would not
        // map back.
        String[] months = new String[]{"Select Birth Month", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        birthDateMonthMaterialSpinner.setItems(months);

        // Closes the host activity without saving; when the fragment has no activity nothing
        // happens.
        view.findViewById(R.id.cancel_MaterialButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity() != null)
                    getActivity().finish();

            }
        });


        // Each of the six toggle listeners follows this pattern: call showAll(false), show or hide
        // its own group from the checked state b, set its own flag to b and clear the others, then
        // call checkChanged. CompoundButton fires these listeners for programmatic checks as well
        // as taps.
        nameToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UpdateProfileFragment.this.showAll(false);
                showNameGroup(b);
                nameIsOpen = b;
                birthDateIsOpen = false;
                maritalIsOpen = false;
                addressIsOpen = false;
                emergencyContactisOpen = false;
                occupationIsOpen = false;

                checkChanged();
            }
        });

        // Marital toggle; showMaritalGroup also decides from the current marital status whether
        // the wedding and spouse rows appear.
        maritalToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UpdateProfileFragment.this.showAll(false);
                showMaritalGroup(b);
                nameIsOpen = false;
                birthDateIsOpen = false;
                maritalIsOpen = b;
                addressIsOpen = false;
                emergencyContactisOpen = false;
                occupationIsOpen = false;
                checkChanged();
            }
        });


        birthdateToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UpdateProfileFragment.this.showAll(false);
                showBirthDateGroup(b);
                nameIsOpen = false;
                birthDateIsOpen = b;
                maritalIsOpen = false;
                addressIsOpen = false;
                emergencyContactisOpen = false;
                occupationIsOpen = false;
                checkChanged();

            }
        });

        addressToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UpdateProfileFragment.this.showAll(false);
                showAddressGroup(b);
                nameIsOpen = false;
                birthDateIsOpen = false;
                maritalIsOpen = false;
                addressIsOpen = b;
                emergencyContactisOpen = false;
                occupationIsOpen = false;

                checkChanged();
            }
        });

        occupationToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UpdateProfileFragment.this.showAll(false);
                showOccupationGroup(b);
                nameIsOpen = false;
                birthDateIsOpen = false;
                maritalIsOpen = false;
                addressIsOpen = false;
                emergencyContactisOpen = false;
                occupationIsOpen = b;
                checkChanged();
            }
        });


        contactToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UpdateProfileFragment.this.showAll(false);
                showContactGroup(b);
                nameIsOpen = false;
                birthDateIsOpen = false;
                maritalIsOpen = false;
                addressIsOpen = false;
                emergencyContactisOpen = b;
                occupationIsOpen = false;

                checkChanged();
            }
        });


        // The toggle listeners above use these views, which works because nothing in this method
        // toggles the buttons, so the listeners first run after these lines; code placed above
        // this point must not touch these views.
        addressLine1TextView = (TextView) view.findViewById(R.id.addressLine1_TextView);
        addressLine2TextView = (TextView) view.findViewById(R.id.addressLine2_TextView);
        cityTextView = (TextView) view.findViewById(R.id.city_TextView);
        stateTextView = (TextView) view.findViewById(R.id.state_TextView);
        zipOrPostalCodeTextView = (TextView) view.findViewById(R.id.zipOrPostalCode_TextView);
        countryTextView = (TextView) view.findViewById(R.id.country_TextView);
        contact1FullNameTextInputEditText = (TextInputEditText) view.findViewById(R.id.contact1FullName_InputEditText);


        contact1EmailTextInputEditText = (TextInputEditText) view.findViewById(R.id.contact1Email_InputEditText);
        contact1TelephoneTextInputEditText = (TextInputEditText) view.findViewById(R.id.contact1Telephone_InputEditText);


        contact2FullNameTextInputEditText = (TextInputEditText) view.findViewById(R.id.contact2FullName_InputEditText);
        contact2EmailTextInputEditText = (TextInputEditText) view.findViewById(R.id.contact2Email_InputEditText);
        contact2TelephoneTextInputEditText = (TextInputEditText) view.findViewById(R.id.contact2Telephone_InputEditText);

        contact1FullNameTextView = (TextView) view.findViewById(R.id.contact1_TextView);
        contact2FullNameTextView = (TextView) view.findViewById(R.id.contact2_TextView);
        contact1EmailTextView = (TextView) view.findViewById(R.id.contact1Email_TextView);
        contact2EmailTextView = (TextView) view.findViewById(R.id.contact2Email_TextView);
        contact1TelephoneTextView = (TextView) view.findViewById(R.id.contact1Telephone_TextView);
        contact2TelephoneTextView = (TextView) view.findViewById(R.id.contact2Telephone_TextView);

        firstNameTextView = (TextView) view.findViewById(R.id.firstName_TextView);
        emailTextView = (TextView) view.findViewById(R.id.email_TextView);
        lastNameTextView = (TextView) view.findViewById(R.id.lastName_TextView);
        salutationTextView = (TextView) view.findViewById(R.id.salutation_TextView);
        suffixTextView = (TextView) view.findViewById(R.id.suffix_TextView);

        birthDateDayTextView = (TextView) view.findViewById(R.id.birthDateDay_TextView);
        birthDateMonthTextView = (TextView) view.findViewById(R.id.birthDateMonth_TextView);
        ageGroupTextView = (TextView) view.findViewById(R.id.ageGroup_TextView);
        maritalStatusTextView = (TextView) view.findViewById(R.id.maritalStatus_TextView);
        genderTextView = (TextView) view.findViewById(R.id.gender_TextView);
        weddingAnniversaryLabelTextView = (TextView) view.findViewById(R.id.weddingAnniversaryLabel_TextView);


        genderStatusMaterialSpinner = (MaterialSpinner) view.findViewById(R.id.gender_MaterialSpinner);
        // updateProfile sends the first character of the chosen text, so "Male" sends "M" and
        // "Female" sends "F".
        genderStatusMaterialSpinner.setItems(new String[]{"Select Gender", "Male", "Female"});

        suffixMaterialSpinner = (MaterialSpinner) view.findViewById(R.id.suffix_MaterialSpinner);

        ageGroupMaterialSpinner = (MaterialSpinner) view.findViewById(R.id.ageGroup_MaterialSpinner);
        // Holds only the placeholder until the donation center response supplies the groups.
        ageGroupMaterialSpinner.setItems(new String[]{"Select Age Group"});


        weddingAniversaryTextView = (TextView) view.findViewById(R.id.weddingAnniversary_TextView);
        // Tapping the wedding date opens pickDate1, which writes the picked date back into this
        // same view.
        weddingAniversaryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate1(weddingAniversaryTextView);
            }
        });

        maritalStatusMaterialSpinner = (MaterialSpinner) view.findViewById(R.id.maritalStatus_MaterialSpinner);
        // The items after the placeholder begin with S, M, D, W and O, the codes
        // getMaritalStatusDisplay maps from and updateProfile sends as the first character. The
        // listener repeats showMaritalGroup's married check but not its group-visibility check.
        maritalStatusMaterialSpinner.setItems(new String[]{"Select Marital Status", "Single", "Married", "Divorced", "Widow/Widower", "Other"});
        maritalStatusMaterialSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {

                if (maritalStatusMaterialSpinner.getText().toString().equalsIgnoreCase("Married")) {
                    weddingAniversaryTextView.setVisibility(View.VISIBLE);
                    weddingAnniversaryLabelTextView.setVisibility(View.VISIBLE);
                    spouseTextView.setVisibility(View.VISIBLE);

                    spouseRecyclerView.setVisibility(View.GONE);
                    spouseLinearLayout.setVisibility(View.VISIBLE);

                } else {
                    weddingAniversaryTextView.setVisibility(View.GONE);
                    weddingAnniversaryLabelTextView.setVisibility(View.GONE);
                    spouseTextView.setVisibility(View.GONE);
                    spouseLinearLayout.setVisibility(View.GONE);
                    spouseRecyclerView.setVisibility(View.GONE);
                }
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);

        // Save runs attemptUpdateUser, which validates before anything is sent.
        MaterialButton updateMaterialButton = (MaterialButton) view.findViewById(R.id.updateProfile_MaterialButton);
        updateMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                attemptUpdateUser();
            }
        });


        // Passes the stored profile picture URL from Config to selectImage, which this class does
        // not declare.
        targetImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Realm realm = Realm.getDefaultInstance();
                Config config = realm.where(Config.class).findFirst();
                selectImage(targetImageView, "profile", null, config.getProfileLogoUrl());
            }
        });

        // parseContent and aQuery are not declared in this class, so they belong to the
        // BaseFragment side of the hierarchy.
        parseContent = new ParseContent(getActivity());
        aQuery = new AQuery(mContext);

        states = new HashMap<>();

        // State lists come from resource arrays keyed by the exact country strings used in the
        // country spinner.
        states.put("Canada", Arrays.asList(getResources().getStringArray(R.array.ca_states)));
        states.put("United States", Arrays.asList(getResources().getStringArray(R.array.us_states)));

        countryMaterialSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {

                String country = countryMaterialSpinner.getText().toString();
                // The placeholder leaves the state list unchanged.
                if (!country.equalsIgnoreCase("Select Country")) {
                    if (states != null && states.size() > 0) {
                        try {
                            // For countries other than the two keys, get returns null, and copying
                            // it throws before setItems (given null, setItems would leave the list
                            // half set and the catch's setItems would throw in turn). The catch
                            // empties the state spinner and shows the placeholder.
                            List<String> stateList = new ArrayList<>(states.get(country));
                            stateMaterialSpinner.setItems(stateList);
                        } catch (Exception ex) {

                            List<String> noStates = new ArrayList<>();
                            stateMaterialSpinner.setItems(noStates);
                            stateMaterialSpinner.setText("Select State");
                        }
                    }
                }
            }
        });


        // Tapping the box clears the tag, which unlocks searching after a pick or a loaded spouse.
        spouseTextInputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spouseTextInputEditText.setTag(null);
            }
        });
        spouseTextInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Searches from three characters up, e.g. typing "abc" sends "abc" lowercased,
                // while "ab" or an empty box clears the results without a request. Text set by
                // code triggers this as well.
                if (s != null && s.length() > 2) {

                    if (searching) {

                        String searchQuery = s.toString().toLowerCase();
                        searchForSpouse(searchQuery);
                    }
                } else {

                    if (mySpouseRecyclerViewAdapter != null) {
                        mySpouseRecyclerViewAdapter.setmValues(new ArrayList<>());
                        mySpouseRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    private List<String> countries;

    /**
     * Saves the context in mContext, which the dialogs, Picasso and the adapter use, and requires
     * the host to implement OnUpdateProfileFragmentInteractionListener, throwing a
     * RuntimeException otherwise.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof OnUpdateProfileFragmentInteractionListener) {
            mListener = (OnUpdateProfileFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUpdateProfileFragmentInteractionListener");
        }
    }

    /**
     * Returns the application context rather than the host activity; the dialogs in this class are
     * built on mContext instead.
     */
    @Override
    public Context getContext() {
        return MyApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Saves uploadedUrl, which this class does not declare, as the profile picture URL of the
     * first Config inside a write transaction.
     */
    @Override
    protected void imageUploadCompleted() {

        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        realm.beginTransaction();
        config.setProfileLogoUrl(uploadedUrl);
        realm.copyToRealmOrUpdate(config);
        realm.commitTransaction();

    }

    /**
     * Clears earlier errors, reads every field, validates, and either focuses a failing field or
     * passes the values to updateProfile. Only first name, last name and email are required;
     * emergency contact emails and telephones are checked only when filled in.
     */
    private void attemptUpdateUser() {

        if (getActivity() != null)
            ApplicationUtils.hideKeyboard(getActivity());

        // Reset errors.
        salutationMaterialSpinner.setError(null);
        firstNameTextInputEditText.setError(null);
        emailTextInputEditText.setError(null);
        lastNameTextInputEditText.setError(null);
        birthDateDayMaterialSpinner.setError(null);
        birthDateMonthMaterialSpinner.setError(null);
        genderStatusMaterialSpinner.setError(null);
        suffixMaterialSpinner.setError(null);
        ageGroupMaterialSpinner.setError(null);
        maritalStatusMaterialSpinner.setError(null);
        weddingAniversaryTextView.setError(null);
        addressLine1TextInputEditText.setError(null);
        addressLine2TextInputEditText.setError(null);
        cityTextInputEditText.setError(null);
        stateMaterialSpinner.setError(null);
        countryMaterialSpinner.setError(null);
        zipOrPostalCodeTextInputEditText.setError(null);
        contact1EmailTextInputEditText.setError(null);
        contact1TelephoneTextInputEditText.setError(null);
        contact1FullNameTextInputEditText.setError(null);
        contact2EmailTextInputEditText.setError(null);
        contact2TelephoneTextInputEditText.setError(null);
        contact2FullNameTextInputEditText.setError(null);
        jobTitleTextInputEditText.setError(null);
        employmentStatusMaterialSpinner.setError(null);
        occupationMaterialSpinner.setError(null);

        // Store values at the time of the update attempt.
        String salutation = salutationMaterialSpinner.getText().toString();
        // Spinner values are their shown text, placeholders included; they are mapped to "0" only
        // after validation passes.
        String firstName = firstNameTextInputEditText.getText().toString();
        String email = emailTextInputEditText.getText().toString();
        String lastName = lastNameTextInputEditText.getText().toString();
        String birthMonth = birthDateMonthMaterialSpinner.getText().toString();
        String birthDay = birthDateDayMaterialSpinner.getText().toString();
        String gender = genderStatusMaterialSpinner.getText().toString();
        String suffix = suffixMaterialSpinner.getText().toString();
        String ageGroup = ageGroupMaterialSpinner.getText().toString();
        String maritalStatus = maritalStatusMaterialSpinner.getText().toString();
        String weddingAniversary = weddingAniversaryTextView.getText().toString();
        String addressLine1 = addressLine1TextInputEditText.getText().toString();
        String addressLine2 = addressLine2TextInputEditText.getText().toString();
        String city = cityTextInputEditText.getText().toString();
        String state = stateMaterialSpinner.getText().toString();
        String country = countryMaterialSpinner.getText().toString();
        String zipOrPostalCode = zipOrPostalCodeTextInputEditText.getText().toString();
        String contact1Email = contact1EmailTextInputEditText.getText().toString();
        String contact1Telephone = contact1TelephoneTextInputEditText.getText().toString();
        String contact1FullName = contact1FullNameTextInputEditText.getText().toString();
        String contact2Email = contact2EmailTextInputEditText.getText().toString();
        String contact2Telephone = contact2TelephoneTextInputEditText.getText().toString();
        String contact2FullName = contact2FullNameTextInputEditText.getText().toString();
        String jobTitle = jobTitleTextInputEditText.getText().toString();
        String occupation = occupationMaterialSpinner.getText().toString();
        String employmentStatus = employmentStatusMaterialSpinner.getText().toString();

        boolean cancel = false;
        // Each failing check overwrites focusView, so focus lands on the last failure in check
        // order; e.g. an invalid first name and an invalid second contact telephone focus the
        // telephone field, though both show errors.
        View focusView = null;

        if (!ApplicationUtils.isValidName(firstName)) {
            firstNameTextInputEditText.setError(getString(R.string.error_invalid_name));
            focusView = firstNameTextInputEditText;
            cancel = true;

        }

        // Email is required here, unlike the contact emails checked below.
        if (!ApplicationUtils.isValidEmailAddress(email)) {
            emailTextInputEditText.setError(getString(R.string.error_invalid_email));
            focusView = emailTextInputEditText;
            cancel = true;

        }


        if (!ApplicationUtils.isValidName(lastName)) {
            lastNameTextInputEditText.setError(getString(R.string.error_invalid_name));
            focusView = lastNameTextInputEditText;
            cancel = true;

        }

        if (!TextUtils.isEmpty(contact1Email) && !ApplicationUtils.isValidEmailAddress(contact1Email)) {
            contact1EmailTextInputEditText.setError(getString(R.string.error_invalid_email));
            focusView = contact1EmailTextInputEditText;
            cancel = true;
        }
        if (!TextUtils.isEmpty(contact2Email) && !ApplicationUtils.isValidEmailAddress(contact2Email)) {
            contact2EmailTextInputEditText.setError(getString(R.string.error_invalid_email));
            focusView = contact2EmailTextInputEditText;
            cancel = true;
        }
        if (!TextUtils.isEmpty(contact1Telephone) && !ApplicationUtils.isValidPhoneNumber(contact1Telephone)) {
            contact1TelephoneTextInputEditText.setError(getString(R.string.error_invalid_phone));
            focusView = contact1TelephoneTextInputEditText;
            cancel = true;
        }
        if (!TextUtils.isEmpty(contact2Telephone) && !ApplicationUtils.isValidPhoneNumber(contact2Telephone)) {
            contact2TelephoneTextInputEditText.setError(getString(R.string.error_invalid_phone));
            focusView = contact2TelephoneTextInputEditText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt update and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Replace unselected placeholder values with "0" before sending.

            if (gender.equalsIgnoreCase("Select Gender")) {
                gender = "0";
            }
            if (salutation.equalsIgnoreCase("Select Salutation")) {
                salutation = "0";
            }
            if (suffix.equalsIgnoreCase("Select Suffix")) {
                suffix = "0";
            }
            // equalsIgnoreCase also catches getUserInfo's "Select Age group", whose lower-case g
            // differs from the spinner's placeholder.
            if (ageGroup.equalsIgnoreCase("Select Age Group")) {
                ageGroup = "0";
            }
            if (maritalStatus.equalsIgnoreCase("Select Marital Status")) {
                maritalStatus = "0";
            }
            // getUserInfo and the country listener both set "Select State" when there is no state,
            // and that text maps to "0" here.
            if (state.equalsIgnoreCase("Select State")) {
                state = "0";
            }
            if (country.equalsIgnoreCase("Select Country")) {
                country = "0";
            }
            if (employmentStatus.equalsIgnoreCase("Select Employment Status")) {
                employmentStatus = "0";
            }
            if (occupation.equalsIgnoreCase("Select Occupation")) {
                occupation = "0";
            }
            // As updateProfile maps the month placeholder.
            if (birthDay.equalsIgnoreCase("Select Birth Day")) {
                // The month placeholder is left as text; getBirthMonthDisplayCode turns it into
                // "00", so an empty birth date is sent as "0000-00-00".
                birthDay = "00";
            }
            // Missing name parts default to "0", the same marker getUserInfo treats as empty.
            String contact1First = "0";
            String contact1Last = "0";

            if (!TextUtils.isEmpty(contact1FullName)) {
                // Splits on single spaces and keeps the first two pieces: "x y z" gives first "x"
                // and last "y" and drops "z"; a double space in "x  y" gives "x" and an empty last
                // name; a single word keeps last as "0".
                String[] contact1Name = contact1FullName.split(" ");

                if (contact1Name != null && contact1Name.length > 0) {

                    contact1First = contact1Name[0];
                }

                if (contact1Name != null && contact1Name.length > 1) {
                    contact1Last = contact1Name[1];
                }
            }

            String contact2First = "0";
            String contact2Last = "0";

            if (!TextUtils.isEmpty(contact2FullName)) {

                // Same split rules as the first contact.
                String[] contact2Name = contact2FullName.split(" ");

                if (contact2Name != null && contact2Name.length > 0) {

                    contact2First = contact2Name[0];
                }

                if (contact2Name != null && contact2Name.length > 1) {
                    contact2Last = contact2Name[1];
                }
            }


            // Email is passed last, after the occupation, matching updateProfile's parameter
            // order; the wedding text is still in display form and the birth month still an
            // abbreviation.
            updateProfile(salutation, firstName, lastName, birthMonth, birthDay, gender, suffix, ageGroup, maritalStatus, weddingAniversary, addressLine1, addressLine2, city, state, zipOrPostalCode, country, contact1First, contact1Last, contact1Email, contact1Telephone, contact2First, contact2Last, contact2Email, contact2Telephone, jobTitle, employmentStatus, occupation, email);
        }
    }

    /**
     * SpouseListener callback from the result list: keeps the pick as mySpouse with only name and
     * user id, shows the name with the set and edit buttons and hides the search controls.
     */
    @Override
    public void setSpouse(Spouse spouse) {
        mySpouse = spouse;
        spouseTextInputEditText.setVisibility(View.GONE);
        spouseSelectedTextView.setVisibility(View.VISIBLE);
        spouseSelectedTextView.setText(mySpouse.getSpouseFirstName() + " " + mySpouse.getSpouseLastName());
        spouseButtonsFrameLayout.setVisibility(View.VISIBLE);
        setSpouseImageButton.setVisibility(View.VISIBLE);
        unsetSpouseImageButton.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        editImageButton.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the full profile and, for status "1000", stores the picture URL, names, email and
     * user id in Config, syncs notification topics, then writes each value into its view. A value
     * that is empty or "0" becomes the field's placeholder or an empty box. Other statuses change
     * nothing; a failed call shows a message.
     */
    private void getUserInfo() {

        final Realm realm = Realm.getDefaultInstance();
        final Config config = realm.where(Config.class).findFirst();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<BaseServiceResponse<User>> call = apiService.getFullUserInfo(MY_API_ACCESS_KEY, MY_API_SECRET_KEY, config.getDonationCenterId(), config.getDonationCenterUserId());
        call.enqueue(new Callback<BaseServiceResponse<User>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<User>> call, retrofit2.Response<BaseServiceResponse<User>> response) {
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {


                    user = response.body().getResponseData();

                    // The Realm and Config are fetched outside the callback and used inside it;
                    // Retrofit delivers enqueue callbacks on Android's main thread, the thread
                    // they came from, as Realm requires. Integer.parseInt below throws
                    // NumberFormatException for a non-numeric user id.
                    realm.beginTransaction();
                    // The large picture URL is stored, while the view below loads the small one.
                    config.setProfileLogoUrl(user.getLargeProfilePicture());
                    config.setFirstName(user.getFirstName());
                    config.setLastName(user.getLastName());
                    config.setEmail(user.getEmail());
                    config.setDonationCenterUserId(Integer.parseInt(user.getUserId()));

                    realm.copyToRealmOrUpdate(config);
                    realm.commitTransaction();

                    // Passes the pipe-separated group string to updateGroups, which compares it
                    // with the stored one before touching subscriptions.
                    updateGroups(user.getUserGroups());

                    if (!TextUtils.isEmpty(user.getSuffix()) && !user.getSuffix().equalsIgnoreCase("0")) {
                        suffixMaterialSpinner.setText(user.getSuffix());
                    } else {
                        suffixMaterialSpinner.setText("Select Suffix");
                    }

                    if (!TextUtils.isEmpty(user.getState()) && !user.getState().equalsIgnoreCase("0")) {
                        stateMaterialSpinner.setText(user.getState());
                    } else {
                        stateMaterialSpinner.setText("Select State");
                    }

                    if (!TextUtils.isEmpty(user.getJobTitle()) && !user.getJobTitle().equalsIgnoreCase("0")) {
                        jobTitleTextInputEditText.setText(user.getJobTitle());
                    } else {
                        jobTitleTextInputEditText.setText("");
                    }

                    if (!TextUtils.isEmpty(user.getCountry()) && !user.getCountry().equalsIgnoreCase("0")) {
                        countryMaterialSpinner.setText(user.getCountry());
                    } else {
                        countryMaterialSpinner.setText("Select Country");
                    }


                    if (!TextUtils.isEmpty(user.getOccupation()) && !user.getOccupation().equalsIgnoreCase("0")) {
                        occupationMaterialSpinner.setText(user.getOccupation());
                    } else {
                        occupationMaterialSpinner.setText("Select Occupation");
                    }

                    if (!TextUtils.isEmpty(user.getEmploymentStatus()) && !user.getEmploymentStatus().equalsIgnoreCase("0")) {
                        employmentStatusMaterialSpinner.setText(user.getEmploymentStatus());
                    } else {
                        employmentStatusMaterialSpinner.setText("Select Employment Status");
                    }

                    if (!TextUtils.isEmpty(user.getSalutation()) && !user.getSalutation().equalsIgnoreCase("0")) {
                        salutationMaterialSpinner.setText(user.getSalutation());
                    } else {
                        salutationMaterialSpinner.setText("Select Salutation");
                    }
                    if (!TextUtils.isEmpty(user.getFirstName()) && !user.getFirstName().equalsIgnoreCase("0")) {
                        firstNameTextInputEditText.setText(user.getFirstName());
                    } else {
                        firstNameTextInputEditText.setText("");
                    }

                    if (!TextUtils.isEmpty(user.getEmail()) && !user.getEmail().equalsIgnoreCase("0")) {
                        emailTextInputEditText.setText(user.getEmail());
                    } else {
                        emailTextInputEditText.setText("");
                    }

                    if (!TextUtils.isEmpty(user.getLastName()) && !user.getLastName().equalsIgnoreCase("0")) {
                        lastNameTextInputEditText.setText(user.getLastName());
                    } else {
                        lastNameTextInputEditText.setText("");
                    }


                    if (!TextUtils.isEmpty(user.getBirthDate()) && !user.getBirthDate().equalsIgnoreCase("0")) {
                        // Expects year-month-day: "0000-06-07" puts "07" in the day spinner and
                        // "Jun" in the month spinner. A string with fewer than three parts throws
                        // ArrayIndexOutOfBoundsException, and an unknown month code gives an empty
                        // month text.
                        String[] birthDates = user.getBirthDate().split("-");
                        birthDateDayMaterialSpinner.setText(birthDates[2]);
                        birthDateMonthMaterialSpinner.setText(getBirthMonthDisplay(birthDates[1]));
                    } else {
                        birthDateDayMaterialSpinner.setText("Select Birth Day");
                        birthDateMonthMaterialSpinner.setText("Select Birth Month");
                    }
                    if (!TextUtils.isEmpty(user.getGenderCode()) && !user.getGenderCode().equalsIgnoreCase("0")) {
                        // Any code other than "M", ignoring case, shows "Female".
                        genderStatusMaterialSpinner.setText(user.getGenderCode().equalsIgnoreCase("M") ? "Male" : "Female");
                    } else {
                        genderStatusMaterialSpinner.setText("Select Gender");
                    }

                    if (!TextUtils.isEmpty(user.getAgeGroup()) && !user.getAgeGroup().equalsIgnoreCase("0")) {
                        ageGroupMaterialSpinner.setText(user.getAgeGroup());
                    } else {
                        ageGroupMaterialSpinner.setText("Select Age group");
                    }

                    if (!TextUtils.isEmpty(user.getMaritalStatus()) && !user.getMaritalStatus().equalsIgnoreCase("0")) {
                        // Maps the single-letter code to its display name; an unknown code leaves
                        // the spinner text empty.
                        maritalStatusMaterialSpinner.setText(getMaritalStatusDisplay(user.getMaritalStatus()));
                    } else {
                        maritalStatusMaterialSpinner.setText("Select Marital Status");
                    }


                    // Stored as yyyy-MM-dd and shown as, e.g., "Jun 7, Y" for "Y-06-07"; a parse
                    // failure leaves the previous text in place.
                    if (!TextUtils.isEmpty(user.getWeddingDate()) && !user.getWeddingDate().equalsIgnoreCase("0")) {

                        DateFormat formatter;
                        Date date;
                        formatter = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            date = formatter.parse(user.getWeddingDate());
                            weddingAniversaryTextView.setText(simpleDateFormat2.format(date));
                        } catch (ParseException e) {
                        }

                    } else {
                        weddingAniversaryTextView.setText("");
                    }

                    if (!TextUtils.isEmpty(user.getAddressLine1()) && !user.getAddressLine1().equalsIgnoreCase("0")) {
                        addressLine1TextInputEditText.setText(user.getAddressLine1());
                    } else {
                        addressLine1TextInputEditText.setText("");
                    }

                    if (!TextUtils.isEmpty(user.getAddressLine2()) && !user.getAddressLine2().equalsIgnoreCase("0")) {
                        addressLine2TextInputEditText.setText(user.getAddressLine2());
                    } else {
                        addressLine2TextInputEditText.setText("");
                    }

                    if (!TextUtils.isEmpty(user.getCity()) && !user.getCity().equalsIgnoreCase("0")) {
                        cityTextInputEditText.setText(user.getCity());
                    } else {
                        cityTextInputEditText.setText("");
                    }

                    if (!TextUtils.isEmpty(user.getZipOrPostalCode()) && !user.getZipOrPostalCode().equalsIgnoreCase("0")) {
                        zipOrPostalCodeTextInputEditText.setText(user.getZipOrPostalCode());
                    } else {
                        zipOrPostalCodeTextInputEditText.setText("");
                    }


                    // Joins the two stored name parts, skipping empty or "0" parts: first "x" and
                    // last "y" give "x y", first "0" and last "y" give "y". attemptUpdateUser
                    // splits this text on the space when saving.
                    String contact1FullName = null;

                    if (!TextUtils.isEmpty(user.getEmergencyContact1FirstName()) && !user.getEmergencyContact1FirstName().equalsIgnoreCase("0")) {
                        contact1FullName = user.getEmergencyContact1FirstName();

                        if (!TextUtils.isEmpty(user.getEmergencyContact1LastName()) && !user.getEmergencyContact1LastName().equalsIgnoreCase("0")) {
                            contact1FullName += " " + user.getEmergencyContact1LastName();
                        }
                    } else {

                        if (!TextUtils.isEmpty(user.getEmergencyContact1LastName()) && !user.getEmergencyContact1LastName().equalsIgnoreCase("0")) {
                            contact1FullName = user.getEmergencyContact1LastName();
                        }
                    }

                    if (!TextUtils.isEmpty(contact1FullName)) {
                        contact1FullNameTextInputEditText.setText(contact1FullName);
                    } else {
                        contact1FullNameTextInputEditText.setText("");
                    }


                    String contact2FullName = null;

                    if (!TextUtils.isEmpty(user.getEmergencyContact2FirstName()) && !user.getEmergencyContact2FirstName().equalsIgnoreCase("0")) {
                        contact2FullName = user.getEmergencyContact2FirstName();

                        if (!TextUtils.isEmpty(user.getEmergencyContact2LastName()) && !user.getEmergencyContact2LastName().equalsIgnoreCase("0")) {
                            contact2FullName += " " + user.getEmergencyContact2LastName();
                        }
                    } else {

                        if (!TextUtils.isEmpty(user.getEmergencyContact2LastName()) && !user.getEmergencyContact2LastName().equalsIgnoreCase("0")) {
                            contact2FullName = user.getEmergencyContact2LastName();
                        }
                    }

                    if (!TextUtils.isEmpty(contact2FullName)) {
                        contact2FullNameTextInputEditText.setText(contact2FullName);
                    } else {
                        contact2FullNameTextInputEditText.setText("");
                    }


                    if (!TextUtils.isEmpty(user.getEmergencyContact1Email()) && !user.getEmergencyContact1Email().equalsIgnoreCase("0")) {
                        contact1EmailTextInputEditText.setText(user.getEmergencyContact1Email());
                    } else {
                        contact1EmailTextInputEditText.setText("");
                    }

                    if (!TextUtils.isEmpty(user.getEmergencyContact1Telephone()) && !user.getEmergencyContact1Telephone().equalsIgnoreCase("0")) {
                        contact1TelephoneTextInputEditText.setText(user.getEmergencyContact1Telephone());
                    } else {
                        contact1TelephoneTextInputEditText.setText("");
                    }


                    if (!TextUtils.isEmpty(user.getEmergencyContact2Email()) && !user.getEmergencyContact2Email().equalsIgnoreCase("0")) {
                        contact2EmailTextInputEditText.setText(user.getEmergencyContact2Email());
                    } else {
                        contact2EmailTextInputEditText.setText("");
                    }

                    if (!TextUtils.isEmpty(user.getEmergencyContact2Telephone()) && !user.getEmergencyContact2Telephone().equalsIgnoreCase("0")) {
                        contact2TelephoneTextInputEditText.setText(user.getEmergencyContact2Telephone());
                    } else {
                        contact2TelephoneTextInputEditText.setText("");
                    }

                    // Exceptions raised while starting the load are swallowed and the previous
                    // image stays; a failed download only logs the URL.
                    try {
                        Picasso.with(mContext)

                                .load(user.getSmallProfilePicture()).fit().centerCrop().into(targetImageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }


                            @Override
                            public void onError() {

                                Log.d("Unable to load: ", user.getSmallProfilePicture());
                            }
                        });
                    } catch (Exception ex) {

                    }

                }

            }

            @Override
            public void onFailure(Call<BaseServiceResponse<User>> call, Throwable t) {
                // Shown only when the call itself fails; an HTTP error or a status other than
                // "1000" leaves the form as it is.
                ApplicationUtils.showMessage(mContext, "Service error: Profile cannot be retrieved", getString(R.string.app_name));
            }
        });
    }

    /**
     * Keeps Firebase topic subscriptions in step with the user's groups, a pipe-separated list. If
     * the stored list is set and differs ignoring case, every stored topic is unsubscribed; if the
     * new list is set and differs, every new topic is subscribed. E.g. stored "a|b" and new "b|c"
     * unsubscribe a and b, then subscribe b and c. Any change shows a toast and stores the new
     * list.
     */
    private void updateGroups(String groups) {
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        String userGroups = config.getUserGroups();

        boolean changed = false;

        // An empty or "0" stored list means nothing to unsubscribe; e.g. stored "0" and new "a"
        // only subscribes to a.
        if (!TextUtils.isEmpty(userGroups) && !userGroups.equalsIgnoreCase("0") && !(userGroups.equalsIgnoreCase(groups))) {
            // split takes a regular expression, so the bar is escaped; an unescaped "|" would
            // split between every character.
            String[] groupArray = userGroups.split("\\|");
            for (String topic : groupArray) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            }
            changed = true;
        }

        // An empty or "0" new list subscribes to nothing, yet a change is still saved: stored "a"
        // and new "" unsubscribes a and stores the empty list.
        if (!TextUtils.isEmpty(groups) && !groups.equalsIgnoreCase("0") && !(groups.equalsIgnoreCase(userGroups))) {
            String[] groupArray = groups.split("\\|");
            for (String topic : groupArray) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            }
            changed = true;
        }
        if (changed) {

            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            realm.beginTransaction();
            config.setUserGroups(groups);
            realm.copyToRealmOrUpdate(config);
            realm.commitTransaction();
        }


    }

    /**
     * Turns a two-digit month from a stored birth date into the abbreviation used by the month
     * spinner; anything else, such as "6" without padding, gives an empty string.
     */
    private String getBirthMonthDisplay(String month) {
        if (month.equalsIgnoreCase("01")) {
            return "Jan";
        } else if (month.equalsIgnoreCase("02")) {
            return "Feb";
        } else if (month.equalsIgnoreCase("03")) {
            return "Mar";
        } else if (month.equalsIgnoreCase("04")) {
            return "Apr";
        } else if (month.equalsIgnoreCase("05")) {
            return "May";
        } else if (month.equalsIgnoreCase("06")) {
            return "Jun";
        } else if (month.equalsIgnoreCase("07")) {
            return "Jul";
        } else if (month.equalsIgnoreCase("08")) {
            return "Aug";
        } else if (month.equalsIgnoreCase("09")) {
            return "Sep";
        } else if (month.equalsIgnoreCase("10")) {
            return "Oct";
        } else if (month.equalsIgnoreCase("11")) {
            return "Nov";
        } else if (month.equalsIgnoreCase("12")) {
            return "Dec";
        }
        return "";
    }


    /**
     * Inverse of getBirthMonthDisplay for the spinner text; the placeholder or any other text
     * gives "00".
     */
    private String getBirthMonthDisplayCode(String month) {
        if (month.equalsIgnoreCase("Jan")) {
            return "01";
        } else if (month.equalsIgnoreCase("Feb")) {
            return "02";
        } else if (month.equalsIgnoreCase("Mar")) {
            return "03";
        } else if (month.equalsIgnoreCase("Apr")) {
            return "04";
        } else if (month.equalsIgnoreCase("May")) {
            return "05";
        } else if (month.equalsIgnoreCase("Jun")) {
            return "06";
        } else if (month.equalsIgnoreCase("Jul")) {
            return "07";
        } else if (month.equalsIgnoreCase("Aug")) {
            return "08";
        } else if (month.equalsIgnoreCase("Sep")) {
            return "09";
        } else if (month.equalsIgnoreCase("Oct")) {
            return "10";
        } else if (month.equalsIgnoreCase("Nov")) {
            return "11";
        } else if (month.equalsIgnoreCase("Dec")) {
            return "12";
        } else {

            return "00";
        }
    }

    /**
     * Display name for a single-letter marital code. updateProfile sends the first letter of the
     * display name back, so each mapping round-trips, e.g. "W" to "Widow/Widower" and back to "W".
     */
    private String getMaritalStatusDisplay(String code) {
        if (code == null) {
            return "";
        } else if (code.equalsIgnoreCase("S")) {
            return "Single";
        } else if (code.equalsIgnoreCase("M")) {
            return "Married";
        } else if (code.equalsIgnoreCase("D")) {
            return "Divorced";
        } else if (code.equalsIgnoreCase("W")) {
            return "Widow/Widower";
        } else if (code.equalsIgnoreCase("O")) {
            return "Other";
        }
        return "";
    }

    private void checkChanged() {
    }

    /**
     * Encodes and sends the profile. Progress shows before the request and hides in both
     * callbacks. On status "1000" the first name, last name and salutation are also saved into
     * Config, so a salutation of "0" is stored as such; status "9999" shows the returned error,
     * and other responses go to showError with the error body.
     */
    private void updateProfile(String salutation,
                               String firstName,
                               String lastName,
                               String birthMonthCode,
                               String birthDayCode,
                               String genderCode,
                               String suffixCode,
                               String ageGroup,
                               String maritalStatus,
                               String weddingDate,
                               String address1,
                               String address2,
                               String city,
                               String state,
                               String zipOrPostalCode, String country,
                               String emergencyContact1FirstName,
                               String emergencyContact1LastName,
                               String emergencyContact1Email,
                               String emergencyContact1Telephone,
                               String emergencyContact2FirstName,
                               String emergencyContact2LastName,
                               String emergencyContact2Email,
                               String emergencyContact2Telephone,
                               String jobTitle,
                               String empStatus, String occupationCode, String email) {

        Realm realm = Realm.getDefaultInstance();
        final Config config = realm.where(Config.class).findFirst();
        // Sends the device registration token saved under "registration_token" in the default
        // shared preferences, or null when none is saved.
        String registrationToken = PreferenceManager.getDefaultSharedPreferences(mContext).getString("registration_token", null);

        birthMonthCode = getBirthMonthDisplayCode(birthMonthCode);
        // The year is sent as zeros in every case, e.g. month "Jun" and day "07" give
        // "0000-06-07".
        String birthDateString = "0000-" + birthMonthCode + "-" + birthDayCode;
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // Sends the first character of the shown text: "Male" gives "M" and "0" stays "0"; the
        // empty check matters because charAt(0) throws on an empty string.
        genderCode = TextUtils.isEmpty(genderCode) ? "0" : genderCode.charAt(0) + "";

        maritalStatus = TextUtils.isEmpty(maritalStatus) ? "0" : maritalStatus.charAt(0) + "";

        String weddingDateString = "0000";

        // Reverses the display format: "Jun 7, Y" becomes "Y-06-07". An empty field or text that
        // does not parse keeps "0000", so a date cleared in pickDate1 is sent as "0000".
        if (!TextUtils.isEmpty(weddingDate)) {

            try {
                SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date wedDate = simpleDateFormat2.parse(weddingDate);
                weddingDateString = newSimpleDateFormat.format(wedDate);
            } catch (Exception ex) {

            }
        }


        Call<BaseServiceResponse<GiveResponse>> call = apiService.updateUserProfile(MY_API_ACCESS_KEY,
                MY_API_SECRET_KEY,
                config.getDonationCenterId(),
                config.getDonationCenterUserId(),
                firstName,
                lastName,
                email,
                genderCode,
                maritalStatus,
                salutation,
                suffixCode,
                ageGroup,
                birthDateString,
                weddingDateString,
                address1,
                address2,
                city,
                state,
                zipOrPostalCode,
                country,
                emergencyContact1FirstName,
                emergencyContact1LastName,
                emergencyContact1Email,
                emergencyContact1Telephone,
                emergencyContact2FirstName,
                emergencyContact2LastName,
                emergencyContact2Email,
                emergencyContact2Telephone,
                jobTitle, empStatus, occupationCode, registrationToken);

        ApplicationUtils.showProgress(true, linearLayout, progressBar, mContext);
        call.enqueue(new Callback<BaseServiceResponse<GiveResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GiveResponse>> call, retrofit2.Response<BaseServiceResponse<GiveResponse>> response) {
                ApplicationUtils.showProgress(false, linearLayout, progressBar, mContext);
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    // Runs on the main thread like the Realm fetched above; the Config is looked
                    // up again inside the transaction before it is written.
                    realm.beginTransaction();
                    Config updateConfig = realm.where(Config.class).findFirst();
                    updateConfig.setFirstName(firstName);
                    updateConfig.setLastName(lastName);
                    updateConfig.setSalutation(salutation);
                    realm.copyToRealmOrUpdate(updateConfig);
                    realm.commitTransaction();

                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), getString(R.string.app_name));
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), getString(R.string.app_name));
                } else {


                    ApplicationUtils.showError(mContext, "Update Profile", "Service error.", response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GiveResponse>> call, Throwable t) {
                ApplicationUtils.showProgress(false, linearLayout, progressBar, mContext);

                ApplicationUtils.showMessage(mContext, "Service error: Profile update was not successfully", getString(R.string.app_name));

            }
        });
    }


    /**
     * Opens a date dialog on today's date for the given view. The picker's month is zero-based, so
     * day 7, month 5 and year Y build "7-6-Y", which formats to "Jun 7, Y". The negative button is
     * relabelled and clears the view, so the saved wedding date becomes "0000".
     */
    private void pickDate1(TextView textView) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        try {
                            Date passDate = simpleDateFormat1.parse("" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            textView.setText(simpleDateFormat2.format(passDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.btn_clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    textView.setText("");

                }
            }
        });
        datePickerDialog.show();
    }

    private UpdateProfileFragment.OnUpdateProfileFragmentInteractionListener mListener;

    /**
     * Compresses to PNG and returns the bytes as Base64; PNG is lossless, so the quality value 60
     * has no effect, and Base64.DEFAULT inserts line breaks into long output.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio: 400x200 with maxSize
     * 100 has ratio 2 and becomes 100x50; 200x400 becomes 50x100; a square takes the else branch
     * and becomes maxSize on both sides. Smaller images are scaled up.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Shows spouse search results under one header row: position 0 is the header and each later
     * position is one result.
     */
    public static class MySpouseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        private List<SearchSpouse> mValues;
        private Context mContext;
        private TextInputEditText selectedTextInputEditText;
        private boolean searching;
        private SpouseListener mListener;

        public List<SearchSpouse> getmValues() {
            return mValues;
        }

        /**
         * Replaces the list reference only; callers call notifyDataSetChanged afterwards, as
         * searchForSpouse and the text watcher do.
         */
        public void setmValues(List<SearchSpouse> mValues) {
            this.mValues = mValues;
        }

        public MySpouseRecyclerViewAdapter(Context context, List<SearchSpouse> items, TextInputEditText selectedTextInputEditText, SpouseListener listener) {
            mValues = items;
            mContext = context;
            this.selectedTextInputEditText = selectedTextInputEditText;
            mListener = listener;
        }

        /**
         * Header and item rows use separate layouts; any other view type throws.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == TYPE_ITEM) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_spouse, parent, false);
                return new VHItem(view);
            } else if (viewType == TYPE_HEADER) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_spouse_header, parent, false);
                return new VHHeader(view);

            } else throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof VHItem) {


                // Row positions are offset by the header, so getItem reads index position - 1.
                final SearchSpouse dataItem = getItem(position);
                ((VHItem) holder).spouseTextView.setText(dataItem.getResultFirstName() + " " + dataItem.getResultLastName());
                ((VHItem) holder).spousePhoneNumberTextView.setText(dataItem.getResultPhoneNumberLast4Digits());

                ((VHItem) holder).mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a result builds a Spouse from the search record and hands it to
                        // the listener. Nothing is sent to the service until the set button is
                        // confirmed.
                        // The tag now holds a SearchSpouse, while onResume stores a Spouse.
                        // searchForSpouse only tests the tag for null, so either type blocks
                        // further searches, starting with the one the name's text change asks.
                        selectedTextInputEditText.setTag(dataItem);
                        selectedTextInputEditText.setText(dataItem.getResultFirstName() + " " + dataItem.getResultLastName());
                        searching = false;

                        Spouse spouse = new Spouse();
                        spouse.setSpouseFirstName(dataItem.getResultFirstName());
                        spouse.setSpouseLastName(dataItem.getResultLastName());
                        spouse.setSpouseUserId(dataItem.getResultUserId());
                        mListener.setSpouse(spouse);

                        ((VHItem) holder).mView.setTag(dataItem);


                    }
                });

            } else if (holder instanceof VHHeader) {

                ((VHHeader) holder).spouseTextView.setText("Name");

            }
        }

        /**
         * One row per result plus the header, e.g. 3 results give 4 rows; with an empty or null
         * list the header is dropped too.
         */
        @Override
        public int getItemCount() {

            if (mValues != null && mValues.size() > 0)
                return mValues.size() + 1;
            else
                return 0;

        }

        @Override
        public int getItemViewType(int position) {
            if (isPositionHeader(position))
                return TYPE_HEADER;

            return TYPE_ITEM;
        }

        /**
         * Position 1 maps to index 0; onBindViewHolder calls it only for item holders, never for
         * the header.
         */
        private SearchSpouse getItem(int position) {
            return mValues.get(position - 1);
        }

        private boolean isPositionHeader(int position) {
            return position == 0;
        }

        /**
         * Item row showing the result's full name and the last four digits of its phone number.
         */
        class VHItem extends RecyclerView.ViewHolder {

            public final View mView;
            public SearchSpouse mItem;


            public final TextView spouseTextView;
            public final TextView spousePhoneNumberTextView;


            public VHItem(View view) {
                super(view);
                mView = view;

                spousePhoneNumberTextView = (TextView) view.findViewById(R.id.spousePhoneNumber_TextView);

                spouseTextView = (TextView) view.findViewById(R.id.spouse_TextView);
            }

            @Override
            public String toString() {
                return super.toString() + " ''";
            }
        }

        /**
         * Header row; onBindViewHolder writes the "Name" caption into its name view.
         */
        class VHHeader extends RecyclerView.ViewHolder {

            public final View mView;
            public Spouse mItem;


            public final TextView spouseTextView;
            public final TextView spousePhoneNumberTextView;


            public VHHeader(View view) {
                super(view);
                mView = view;

                spousePhoneNumberTextView = (TextView) view.findViewById(R.id.spousePhoneNumber_TextView);

                spouseTextView = (TextView) view.findViewById(R.id.spouse_TextView);
            }
        }
    }

    private void showAll(boolean shouldDisplay) {
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnUpdateProfileFragmentInteractionListener {
        /**
         * Callback declared for the host activity; onAttach requires the host to implement it.
         */
        void onClose();
    }
}
