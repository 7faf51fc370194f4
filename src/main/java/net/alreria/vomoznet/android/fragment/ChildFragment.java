/*
 * Lists the user's children from the web service, lets the user toggle children and check in the
 * selected ones, and runs an add/edit form, deletion and picture changes. Each request reads the
 * first Config record from the default Realm for the donation center ids, shows the progress bar
 * and enqueues a Retrofit call. Check-in, add, edit and delete all share childCallback, which on
 * success hides the form and calls loadChildren again. The children list is the same instance the
 * adapter draws from, so it is always changed in place and then notified. Views are bound in
 * onCreateView, and every request path touches them, so onCreateView must run first.
 */
package net.alreria.vomoznet.android.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.adapter.MyChildRecyclerViewAdapter;
import net.alreria.vomoznet.android.model.Child;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.ChildResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetChildrenResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's children: select some and check them in, add or edit a child with a small form, and
 * change a child's picture. Activities that contain this fragment must implement
 * {@link OnChildListFragmentInteractionListener}; the list adapter reports to it and it hands
 * each action back here.
 */
public class ChildFragment extends BaseFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_LABEL = "label";
    /**
     * Passed as the first two arguments of every ApiInterface call in this class.
     */
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String API_PASSWORD = "YOUR_API_PASSWORD";

    /**
     * Stays 1 unless onCreate finds arguments; a missing key makes getInt return 0, which still
     * selects the single-column list.
     */
    private int mColumnCount = 1;
    private String label;
    private OnChildListFragmentInteractionListener mListener;

    /**
     * Handed to the adapter by reference in onCreateView, so it must be cleared and refilled
     * rather than reassigned, or the adapter would keep drawing the old list.
     */
    private List<Child> children = new ArrayList<>();
    private MyChildRecyclerViewAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout formLinearLayout;
    private TextInputEditText firstNameTextInputEditText, lastNameTextInputEditText, birthDateTextInputEditText;
    private RadioButton maleRadioButton, femaleRadioButton;
    /**
     * The child the form edits; null while it adds one.
     */
    private Child editedChild;
    /**
     * The child whose picture is being picked.
     */
    private Child imageChild;

    public ChildFragment() {
    }

    /**
     * The values go into the arguments bundle, which the framework keeps when it recreates the
     * fragment, so onCreate can read them back.
     */
    public static ChildFragment newInstance(int columnCount, String label) {
        ChildFragment fragment = new ChildFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            label = getArguments().getString(ARG_LABEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_child_list, container, false);
        ((TextView) view.findViewById(R.id.label_TextView)).setText(label);
        progressBar = view.findViewById(R.id.progressBar);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        // A count of 1 or less gives a vertical list; for example, 2 gives a two-column grid.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));
        }
        // mListener is already set here because onAttach runs before onCreateView.
        adapter = new MyChildRecyclerViewAdapter(mContext, children, mListener);
        recyclerView.setAdapter(adapter);

        formLinearLayout = view.findViewById(R.id.child_form_linearLayout);
        firstNameTextInputEditText = view.findViewById(R.id.firstName_InputEditText);
        lastNameTextInputEditText = view.findViewById(R.id.lastName_InputEditText);
        birthDateTextInputEditText = view.findViewById(R.id.birthDate_InputEditText);
        maleRadioButton = view.findViewById(R.id.male_RadioButton);
        femaleRadioButton = view.findViewById(R.id.female_RadioButton);

        ((MaterialButton) view.findViewById(R.id.add_MaterialButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null clears the fields and sets editedChild to null, so the next save
                // adds a child instead of editing one.
                showForm(null);
            }
        });
        ((MaterialButton) view.findViewById(R.id.save_MaterialButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChild();
            }
        });
        ((MaterialButton) view.findViewById(R.id.cancel_MaterialButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the form; the fields and editedChild keep their values until showForm
                // resets them.
                formLinearLayout.setVisibility(View.GONE);
            }
        });
        ((MaterialButton) view.findViewById(R.id.checkIn_MaterialButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn();
            }
        });
        return view;
    }

    /**
     * Loads the children again each time the screen comes into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume comes after onCreateView, so progressBar and adapter exist when the request
        // starts.
        loadChildren();
    }

    private void loadChildren() {
        // findFirst returns null when no Config is stored, and the next lines dereference it
        // without a check, so a stored Config is required.
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getClient().create(ApiInterface.class).getChildrenOfThisUser(API_KEY, API_PASSWORD,
                config.getDonationCenterId(), config.getDonationCenterUserId()).enqueue(new Callback<BaseServiceResponse<GetChildrenResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetChildrenResponse>> call, Response<BaseServiceResponse<GetChildrenResponse>> response) {
                progressBar.setVisibility(View.GONE);
                // The list is replaced only when the HTTP call succeeded, the status code is
                // "1000" and response data is present.
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                        && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    // Clearing before the null check means a reply with no records empties the
                    // list instead of leaving the old rows.
                    children.clear();
                    if (response.body().getResponseData().getReturnedRecords() != null) {
                        children.addAll(response.body().getResponseData().getReturnedRecords());
                    }
                    // A full refresh is needed because the number of rows can change.
                    adapter.notifyDataSetChanged();
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getResponseData() != null
                        && "9999".equals(response.body().getStatus().getCode())) {
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), label);
                } else {
                    // Reached for non-2xx replies and for any other status code; errorBody is
                    // passed so showError can use the server's error content.
                    ApplicationUtils.showError(mContext, label, "Service error: the children cannot be retrieved.", response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GetChildrenResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                ApplicationUtils.showMessage(mContext, "Service error: the children cannot be retrieved.", label);
            }
        });
    }

    /**
     * Selects the child at the index for check-in, or clears its selection.
     */
    public void select(Integer index) {
        // index must be a valid position in children (and not null, since it is unboxed); the
        // selection flag lives on the Child object itself.
        Child child = children.get(index);
        child.setSelected(!child.isSelected());
        // Redraws only that row, so the tap does not rebuild the whole list.
        adapter.notifyItemChanged(index);
    }

    /**
     * Checks in the selected children.
     */
    private void checkIn() {
        // Ids are gathered in list order from the children flagged by select.
        List<String> ids = new ArrayList<>();
        for (Child child : children) {
            if (child.isSelected()) {
                ids.add(child.getChildUniqueId());
            }
        }
        // With nothing selected no request is made.
        if (ids.isEmpty()) {
            ApplicationUtils.showMessage(mContext, "Please select the children to check in", label);
            return;
        }
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        progressBar.setVisibility(View.VISIBLE);
        // The ids are sent as one comma-separated string, for example "12,15" when two children
        // are selected.
        ApiClient.getClient().create(ApiInterface.class).checkInThisChildOrChildren(API_KEY, API_PASSWORD,
                config.getDonationCenterId(), config.getDonationCenterUserId(), TextUtils.join(",", ids))
                .enqueue(childCallback("the check-in was not recorded."));
    }

    /**
     * Loads the child's profile into the form to edit it.
     */
    public void editChild(final Child child) {
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        progressBar.setVisibility(View.VISIBLE);
        // Here the id string is parsed with Integer.valueOf, so a non-numeric id throws
        // NumberFormatException before any request; the other calls pass the id as a string.
        ApiClient.getClient().create(ApiInterface.class).getThisChildProfile(API_KEY, API_PASSWORD,
                config.getDonationCenterId(), config.getDonationCenterUserId(), Integer.valueOf(child.getChildUniqueId()))
                .enqueue(new Callback<BaseServiceResponse<Child>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<Child>> call, Response<BaseServiceResponse<Child>> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                                && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                            // The form is filled from the profile the server returned, and that
                            // object becomes editedChild, so its id is the one saveChild sends.
                            showForm(response.body().getResponseData());
                        } else {
                            // Shows the status message when the reply parsed with a status, and
                            // the fixed text otherwise.
                            ApplicationUtils.showMessage(mContext, response.isSuccessful() && response.body().getStatus() != null
                                    ? response.body().getStatus().getMessage() : "Service error: the child's profile cannot be retrieved.", label);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<Child>> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        ApplicationUtils.showMessage(mContext, "Service error: the child's profile cannot be retrieved.", label);
                    }
                });
    }

    /**
     * Shows the form, empty to add a child or filled with the child to edit.
     */
    private void showForm(Child child) {
        // saveChild decides between adding and editing from this field alone.
        editedChild = child;
        firstNameTextInputEditText.setText(child == null ? "" : child.getFirstName());
        lastNameTextInputEditText.setText(child == null ? "" : child.getLastName());
        birthDateTextInputEditText.setText(child == null ? "" : child.getBirthDate());
        // Gender is compared ignoring case; for null or any other value neither button is checked,
        // so the user must choose one before saving.
        maleRadioButton.setChecked(child != null && "M".equalsIgnoreCase(child.getGender()));
        femaleRadioButton.setChecked(child != null && "F".equalsIgnoreCase(child.getGender()));
        formLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the child, or saves the edited one, from the form.
     */
    private void saveChild() {
        // Trimmed values are both validated and sent, so surrounding spaces never reach the
        // server.
        String firstName = firstNameTextInputEditText.getText().toString().trim();
        String lastName = lastNameTextInputEditText.getText().toString().trim();
        String birthDate = birthDateTextInputEditText.getText().toString().trim();
        // Checks run in order (first name, last name, birth date, gender) and stop at the first
        // failure, so only one error shows at a time.
        if (!ApplicationUtils.isValidName(firstName)) {
            firstNameTextInputEditText.setError(getString(R.string.error_invalid_first_name));
            return;
        }
        if (!ApplicationUtils.isValidName(lastName)) {
            lastNameTextInputEditText.setError(getString(R.string.error_invalid_name));
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Non-lenient parsing rejects impossible days, such as the 30th of February, instead of
        // rolling them into the next month.
        format.setLenient(false);
        try {
            // Only used to validate; the parsed value is dropped and the typed text is sent.
            format.parse(birthDate);
        } catch (ParseException e) {
            birthDateTextInputEditText.setError("Please enter the birth date as yyyy-mm-dd");
            return;
        }
        if (!maleRadioButton.isChecked() && !femaleRadioButton.isChecked()) {
            ApplicationUtils.showMessage(mContext, "Please choose the child's gender", label);
            return;
        }
        // Reached only after one button is checked, so an unchecked male button means "F".
        String gender = maleRadioButton.isChecked() ? "M" : "F";
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // A null editedChild adds a new child; otherwise the edit call also carries the edited
        // child's id. The middle-name slot is passed as null in both.
        Call<BaseServiceResponse<ChildResponse>> call = editedChild == null
                ? apiService.addAChildProfile(API_KEY, API_PASSWORD, config.getDonationCenterId(), config.getDonationCenterUserId(),
                firstName, null, lastName, gender, birthDate)
                : apiService.editAChildProfile(API_KEY, API_PASSWORD, config.getDonationCenterId(), config.getDonationCenterUserId(),
                firstName, null, lastName, gender, birthDate, editedChild.getChildUniqueId());
        // Shown only after validation passes, so a rejected form never leaves the spinner running.
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(childCallback("the child was not saved."));
    }

    /**
     * Shows the outcome of a check-in, add, edit or delete and, on success, closes the form and
     * reloads the list.
     */
    private Callback<BaseServiceResponse<ChildResponse>> childCallback(final String failure) {
        // A fresh callback per request; the caller's text completes the message, e.g. "Service
        // error: the child was not saved.".
        return new Callback<BaseServiceResponse<ChildResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<ChildResponse>> call, Response<BaseServiceResponse<ChildResponse>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                        && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    // Hidden on every success, including check-in and delete, where the form may
                    // not be open.
                    formLinearLayout.setVisibility(View.GONE);
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), label);
                    // Reloads from the server so the list reflects the change.
                    loadChildren();
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getResponseData() != null
                        && "9999".equals(response.body().getStatus().getCode())) {
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), label);
                } else {
                    ApplicationUtils.showError(mContext, label, "Service error: " + failure, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<ChildResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                ApplicationUtils.showMessage(mContext, "Network failure: " + failure, label);
            }
        };
    }

    /**
     * Deletes the child once confirmed, then reloads the list.
     */
    public void deleteChild(final Child child) {
        // The delete request is built only inside the listener passed here, so nothing is sent
        // unless the user takes that dialog choice.
        ApplicationUtils.showMessage(mContext, "Do you want to delete " + child.getFirstName() + "?", label,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
                        progressBar.setVisibility(View.VISIBLE);
                        ApiClient.getClient().create(ApiInterface.class).deleteThisChildProfile(API_KEY, API_PASSWORD,
                                config.getDonationCenterId(), config.getDonationCenterUserId(), child.getChildUniqueId())
                                .enqueue(childCallback("the child was not deleted."));
                    }
                }, null);
    }

    /**
     * Lets the user pick a new picture for the child.
     */
    public void selectImage(Child child, CircleImageView imageView) {
        // Kept because the upload finishes later, and imageUploadCompleted needs to know which
        // child to update.
        imageChild = child;
        // Hands off to the inherited selectImage with the type "child", the child's id and its
        // current small picture.
        selectImage(imageView, "child", child.getChildUniqueId(), child.getPic1Small());
    }

    /**
     * The child's row takes the uploaded picture's URL.
     */
    @Override
    protected void imageUploadCompleted() {
        // uploadedUrl is an inherited field set before this hook runs; only the in-memory Child is
        // updated here, with no adapter notification.
        imageChild.setPic1Small(uploadedUrl);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time rather than on the
        // first tap.
        if (context instanceof OnChildListFragmentInteractionListener) {
            mListener = (OnChildListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnChildListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the activity is no longer referenced once the fragment leaves it.
        mListener = null;
    }

    /**
     * Told by the child adapter when a child is tapped, edited, deleted or its picture tapped.
     */
    public interface OnChildListFragmentInteractionListener {
        void onSelect(Integer index);

        void editChild(Child child);

        void deleteChild(Child child);

        void onImageSelect(Child child, CircleImageView imageView);
    }
}
