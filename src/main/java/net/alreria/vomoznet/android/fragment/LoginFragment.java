/*
 * Runs a multi-step login card. The user enters a telephone number and picks one of the
 * organizations the server returns for it; if the server returns no list, the user searches for
 * one and signs up instead. From there the user logs in with a password, signs up, or requests and
 * applies a password reset code, and may then set and confirm a PIN. showView decides which
 * section of the single inflated layout is visible, and showProgress swaps the card for a spinner
 * around the asynchronous Retrofit calls. The steps share state through fields and through the
 * first Config row in the default Realm. onAttach makes sure that row exists, the callbacks write
 * user details and a login status into it, and onResume reads the status back to choose where to
 * resume.
 */
package net.alreria.vomoznet.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.alreria.vomoznet.android.KeyboardView;
import net.alreria.vomoznet.android.LoginActivity;
import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.ViewItemListActivity;
import net.alreria.vomoznet.android.adapter.MyDonationCenterRecyclerViewAdapter;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.DonationCenter;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.LoginStatus;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceRequest;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetAllUserDonationCenterRequest;
import net.alreria.vomoznet.android.service.requestresponse.GetAllUserDonationCenterResponse;
import net.alreria.vomoznet.android.service.requestresponse.LoginUserResponse;
import net.alreria.vomoznet.android.service.requestresponse.SendResetPasswordCodeResponse;
import net.alreria.vomoznet.android.service.requestresponse.SetPinResponse;
import net.alreria.vomoznet.android.service.requestresponse.SignUpThisUserResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own selection listener, so the adapter built in getUserDonationCenters reports taps
 * back through onDonationCenterSelected.
 */
public class LoginFragment extends Fragment implements OnDonationCenterFragmentListInteractionListener {

  /**
   * These two values are passed as the first two arguments of every ApiInterface call that takes
   * them directly; getUserDonationCenters takes its equivalents from a request built by
   * ApplicationUtils instead.
   */
  private static final String API_KEY = "YOUR_API_KEY";
  private static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";

  private OnDonationCenterFragmentListInteractionListener mListener;

  private RecyclerView donationCenterRecyclerView;

  // UI references.
  private EditText searchOrganizationEditText;
  private MaterialButton chooseOrganizationMaterialButton, chooseOrganizationChangeTelephoneMaterialButton;
  private TextInputEditText emailTelephoneInputEditText, emailPasswordPasswordInputEditText;
  private LinearLayout loginFormView;
  private ProgressBar progressView;
  private MaterialButton nextButton;
  private  MaterialButton emailAndPasswordLoginMaterialButton, emailAndPasswordChooseAnotherMaterialButton;
  private MaterialButton emailAndPasswordForgotMaterialButton;
  private LinearLayout forgotPasswordLinearLayout;
  private TextInputEditText forgotPasswordEmailInputEditText;
  private MaterialButton forgotPasswordSendResetCodeMaterialButton, forgotPasswordCancelMaterialButton;

  private LinearLayout resetPasswordLinearLayout;
  private TextInputEditText resetPasswordEmailInputEditText, resetPasswordCodeInputEditText, resetPasswordNewPasswordInputEditText;

  private MaterialButton resetPasswordMaterialButton, resetPasswordCancelMaterialButton;

  private MaterialButton emailAndPasswordStartOverMaterialButton;

  /**
   * The set and confirm keyboards supply their digits through getInputText to attemptSetPin and
   * attemptConfirmSetPin.
   */
  private KeyboardView setPin_keyboardView, confirmPin_keyboardView, loginPin_keyboardView;
  private LinearLayout setPinLinearLayout, confirmPinLinearLayout, loginPinLinearLayout;
  private MaterialButton setPinMaterialButton, confirmPinMaterialButton, loginPinMaterialButton;
  private MaterialButton setPinCancelMaterialButton, confirmPinCancelMaterialButton, loginPinCancelMaterialButton;

  private LinearLayout signupLinearLayout;
  private TextInputEditText signUpFirstNameInputEditText, signUpLastNameInputEditText, signUpEmailNameInputEditText, signUpPasswordInputEditText;
  private MaterialButton signUpMaterialButton, signUpCancelMaterialButton;

  private LinearLayout donationCenterLinearLayout, emailLinearLayout, emailPasswordLinearLayout;

  private ImageView emailPasswordOrgImageView, resetPasswordOrgImageView, signupOrgNameImageView, forgotPasswordOrgImageView;

  private  TextView emailPasswordOrgNameTextView, resetPasswordOrgNameTextView, signupOrgNameTextView, forgotPasswordOrgNameTextView;

  /**
   * Set either by a tap in the list (onDonationCenterSelected) or by showViewForDonationCenter on
   * resume. Sign-up, forgot password, reset and login all dereference it, so an organization must
   * be chosen before any of them runs.
   */
  private DonationCenter selectedDonationCenter;

  private MyDonationCenterRecyclerViewAdapter myDonationCenterRecyclerViewAdapter;

  /**
   * Holds the digits from the set-PIN keyboard until confirmation, where setUserPIN sends them;
   * the PIN login button also passes it to doLoginWithPINOrPassword.
   */
  private String selectedPin;

  private LoginActivity loginActivity;

  /**
   * Written by getUserDonationCenters: false when the phone lookup returned organizations, true
   * when the server returned no record list. It decides whether the search box filters locally or
   * queries the server, and whether choosing an organization leads to sign-up or to password
   * login.
   */
  private boolean isSignUp;

  /**
   * Captured in onAttach and used afterwards for resources, Picasso, message dialogs and starting
   * the home activity, including from network callbacks.
   */
  private Context mContext;

  private TextView actionTitleTextView;

  /**
   * Rebuilt from scratch on each search keystroke past two characters in login mode; it is only
   * ever handed to the adapter and never read back.
   */
  private List<DonationCenter> filteredDonationCenters;

  /**
   * The full list behind the adapter: the phone lookup result in login mode, or the latest server
   * search result in sign-up mode. Clearing the search box restores the adapter to this list.
   */
  private List<DonationCenter> donationCenters;

  /**
   * Mandatory empty constructor for the fragment manager to instantiate the
   * fragment (e.g. upon screen orientation changes).
   */
  public LoginFragment() {
  }

  /**
   * Makes sure a Config row exists before any other method runs findFirst and dereferences the
   * result. When none is stored, a new row with a random UUID as its config id is created;
   * otherwise the existing row is written back unchanged inside the same transaction.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;

    Realm realm = Realm.getDefaultInstance();
    realm.beginTransaction();
    Config configuration = realm.where(Config.class).findFirst();
    // store to database
    if (configuration == null) {
      configuration = new Config();
      configuration.setConfigId(UUID.randomUUID().toString());
    }
    // Runs on both branches, so an existing row is simply rewritten as it is, while a new row is
    // inserted with only its id set.
    realm.copyToRealmOrUpdate(configuration);
    realm.commitTransaction();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }



  /**
   * Binds every widget of every section before the closing showView call, because each showView
   * branch changes the visibility of all nine section layouts and would fail on an unbound one.
   * Each button is wired to one step of the flow, and most cancel buttons lead back to the
   * telephone section.
   */
  @Override
  public View onCreateView(

      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Set up the login form.
    View view = inflater.inflate(R.layout.fragment_login, container, false);

    actionTitleTextView = view.findViewById(R.id.action_title_textView);

    emailPasswordOrgImageView = view.findViewById(R.id.email_password_org_name_imageView);
    emailPasswordOrgNameTextView = view.findViewById(R.id.email_password_org_name_textView);

    signupLinearLayout = view.findViewById(R.id.signup_linearLayout);

    setPinLinearLayout = view.findViewById(R.id.set_PIN_linearLayout);
    confirmPinLinearLayout = view.findViewById(R.id.confirm_PIN_linearLayout);
    loginPinLinearLayout = view.findViewById(R.id.login_PIN_linearLayout);

    resetPasswordOrgImageView = view.findViewById(R.id.reset_password_org_name_imageView);
    resetPasswordOrgNameTextView = view.findViewById(R.id.reset_password_org_name_textView);

    setPin_keyboardView = view.findViewById(R.id.set_keyboard_view);
    confirmPin_keyboardView = view.findViewById(R.id.confirm_keyboard_view);
    loginPin_keyboardView = view.findViewById(R.id.login_keyboard_view);

    setPinMaterialButton = view.findViewById(R.id.setPIN_MaterialButton);
    confirmPinMaterialButton = view.findViewById(R.id.confirmPIN_MaterialButton);
    loginPinMaterialButton = view.findViewById(R.id.loginPIN_MaterialButton);

    setPinCancelMaterialButton = view.findViewById(R.id.setPIN_Cancel_MaterialButton);
    confirmPinCancelMaterialButton = view.findViewById(R.id.confirmPIN_Cancel_MaterialButton);
    loginPinCancelMaterialButton = view.findViewById(R.id.loginPIN_Cancel_MaterialButton);

    forgotPasswordOrgImageView = view.findViewById(R.id.forgot_password_org_name_imageView);
    forgotPasswordOrgNameTextView = view.findViewById(R.id.forgot_password_org_name_textView);

    forgotPasswordSendResetCodeMaterialButton = view.findViewById(R.id.forgotPasswordInit_MaterialButton);
    forgotPasswordEmailInputEditText = view.findViewById(R.id.forgotPassword_email_init_InputEditText);

    emailTelephoneInputEditText = view.findViewById(R.id.email_telephone_InputEditText);
    // The watcher reformats the number as it is typed, so the field holds formatting characters.
    // getUserDonationCenters and attemptSignUpUser therefore pass it through
    // ApplicationUtils.cleanPhoneNumber before sending it.
    emailTelephoneInputEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

    emailLinearLayout = view.findViewById(R.id.email_linearLayout);
    emailPasswordLinearLayout = view.findViewById(R.id.email_password_linearLayout);
    donationCenterLinearLayout = view.findViewById(R.id.choose_donationCenter_linearLayout);

    emailPasswordPasswordInputEditText = view.findViewById(R.id.emailPassword_password_InputEditText);
    emailAndPasswordChooseAnotherMaterialButton = view.findViewById(R.id.emailAndPasswordChooseAnotherOrganization_MaterialButton);
    emailAndPasswordForgotMaterialButton = view.findViewById(R.id.emailAndPasswordForgotPassword_MaterialButton);

    donationCenterRecyclerView = view.findViewById(R.id.donation_center_recyclerView);
    searchOrganizationEditText = view.findViewById(R.id.search_organization_editText);
    chooseOrganizationChangeTelephoneMaterialButton = view.findViewById(R.id.chooseOrganization_ChangeTelephoneMaterialButton);
    chooseOrganizationMaterialButton = view.findViewById(R.id.chooseOrganization_MaterialButton);
    emailAndPasswordLoginMaterialButton = view.findViewById(R.id.emailAndPasswordLoginMaterialButton);

    forgotPasswordLinearLayout = view.findViewById(R.id.forgot_password_init_linearLayout);
    forgotPasswordCancelMaterialButton = view.findViewById(R.id.forgotPasswordInit_Cancel_MaterialButton);

    resetPasswordLinearLayout = view.findViewById(R.id.reset_password_linearLayout);
    resetPasswordEmailInputEditText = view.findViewById(R.id.resetPassword_email_InputEditText);
    resetPasswordCodeInputEditText = view.findViewById(R.id.resetPassword_code_InputEditText);
    resetPasswordNewPasswordInputEditText = view.findViewById(R.id.resetPassword_newpassword_InputEditText);
    resetPasswordMaterialButton = view.findViewById(R.id.resetPassword_MaterialButton);
    resetPasswordCancelMaterialButton = view.findViewById(R.id.resetPassword_Cancel_MaterialButton);
    emailAndPasswordStartOverMaterialButton = view.findViewById(R.id.emailAndPasswordStartOver_MaterialButton);

    signUpFirstNameInputEditText = view.findViewById(R.id.signup_firstname_InputEditText);
    signUpLastNameInputEditText = view.findViewById(R.id.signup_lastname_InputEditText);
    signUpEmailNameInputEditText = view.findViewById(R.id.signup_email_InputEditText);
    signUpPasswordInputEditText = view.findViewById(R.id.signup_password_InputEditText);
    signUpMaterialButton = view.findViewById(R.id.signUpMaterialButton);
    signUpCancelMaterialButton = view.findViewById(R.id.signUpStartOver_MaterialButton);
    signupOrgNameImageView = view.findViewById(R.id.signup_org_name_imageView);
    signupOrgNameTextView = view.findViewById(R.id.signup_org_name_textView);

    signUpMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        attemptSignUpUser();
      }
    });

    signUpCancelMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showView("email");
      }
    });

    // Returns to the organization list without a new lookup; the adapter keeps the list from the
    // last lookup or search, and showView clears the search text.
    emailAndPasswordChooseAnotherMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showView("donationCenters");
      }
    });

    emailAndPasswordStartOverMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showView("email");
      }
    });

    emailAndPasswordForgotMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Go to forgot password to request a reset code
        showView("forgotPassword");
      }
    });

    resetPasswordMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        attemptResetCode();
      }
    });

    chooseOrganizationChangeTelephoneMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showView("email");
      }
    });

    // The destination depends on the mode set by the phone lookup: sign-up when no organizations
    // were found, password login otherwise. onDonationCenterSelected is what enables this button.
    chooseOrganizationMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (isSignUp) {
          showView("signUp");
        } else {
          showView("emailAndPassword");
        }
        // Covers a click before any row was picked; the next section then opens without the
        // organization's name or logo filled in.
        if (selectedDonationCenter != null) {
          setOrganizationInfo();
        }
      }
    });

    searchOrganizationEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Picks one of three cases from the text length and the mode. Example: typing "red" (three
      // characters) in sign-up mode sends a server search for "red". In login mode it keeps only
      // the centers whose full name, full address, city and state or short name contains "red". At
      // two characters or fewer the full list is restored.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Sign-up mode has no local list to filter, so every keystroke past two characters sends a
        // new server search, and each response replaces the list when it arrives.
        if (s != null && s.length() > 2 && isSignUp) {
          String searchText = s.toString().toLowerCase();
          searchForDonationCenters(searchText, "");
        } else if (s != null && s.length() > 2) {
          String searchText = s.toString().toLowerCase();

          filteredDonationCenters = new ArrayList<>();

          // Matching ignores case because both the search text and each of the four fields are
          // lowercased; each field has toLowerCase called on it, so all four must be non-null.
          for (DonationCenter donationCenter : donationCenters) {
            if (donationCenter.getOrgFullName().toLowerCase().contains(searchText) ||
                donationCenter.getOrgFullAddress().toLowerCase().contains(searchText) ||
                donationCenter.getOrgCityAndState().toLowerCase().contains(searchText) ||
                donationCenter.getOrgShortName().toLowerCase().contains(searchText)) {
              filteredDonationCenters.add(donationCenter);
            }
          }

          // Before any lookup has set an adapter, the filtered list is built but nothing is
          // displayed.
          if (myDonationCenterRecyclerViewAdapter != null) {
            myDonationCenterRecyclerViewAdapter.setmValues(filteredDonationCenters);
            myDonationCenterRecyclerViewAdapter.notifyDataSetChanged();
          }

        } else {
          // Also reached with empty text when showView("donationCenters") clears the box, which
          // puts the unfiltered list back into the adapter.
          if (myDonationCenterRecyclerViewAdapter != null) {
            myDonationCenterRecyclerViewAdapter.setmValues(donationCenters);
            myDonationCenterRecyclerViewAdapter.notifyDataSetChanged();
          }
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });

    setPinMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        attemptSetPin();
      }
    });

    confirmPinMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        attemptConfirmSetPin();
      }
    });

    // Sends a null password and selectedPin, so doLoginWithPINOrPassword takes its PIN branch.
    loginPinMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        doLoginWithPINOrPassword(null, selectedPin, selectedDonationCenter);
      }
    });

    setPinCancelMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Skip PIN setup and go to master page
        gotoHome();
      }
    });

    // Declining to confirm goes straight home without sending the PIN; setUserPIN runs only after
    // a matching confirmation.
    confirmPinCancelMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        gotoHome();
      }
    });

    loginPinCancelMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showView("email");
      }
    });

    emailAndPasswordLoginMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        attemptLogin();
      }
    });

    // These two views are swapped by showProgress: the form is hidden while a request is in flight
    // and shown again when the callback lowers the progress view.
    loginFormView = view.findViewById(R.id.loginCardView);
    progressView = view.findViewById(R.id.login_progress);

    nextButton = view.findViewById(R.id.next_MaterialButton);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Starts the whole flow: validates the number and looks up the organizations linked to it.
        attemptFindUserByPhoneNumber();
      }
    });

    forgotPasswordSendResetCodeMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        attemptForgotPassword();
      }
    });

    forgotPasswordCancelMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showView("email");
      }
    });

    resetPasswordCancelMaterialButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showView("email");
      }
    });

    // Set the layout manager
    Context context = view.getContext();
    // Only the layout manager is attached here; getUserDonationCenters attaches an adapter once
    // the lookup answers.
    donationCenterRecyclerView.setLayoutManager(new LinearLayoutManager(context));

    // always show email
    showView("email");

    return view;
  }

  /**
   * Stores whatever the keyboard holds with no check on length or emptiness, so even an empty
   * entry moves on to confirmation, where it must be matched.
   */
  private void attemptSetPin() {
    // once the pin is set, take the user to confirm pin
    selectedPin = setPin_keyboardView.getInputText();
    showView("confirmPin");
  }

  /**
   * Relies on attemptSetPin having filled selectedPin first. On a mismatch the confirm section
   * stays open and selectedPin is kept, so the user can type the confirmation again.
   */
  private void attemptConfirmSetPin() {
    // check the confirmation against the original; if they match, set the pin, else show an error
    String confirmPin = confirmPin_keyboardView.getInputText();
    // For digit strings this comparison behaves like plain equality: "1234" confirmed as "1234"
    // calls setUserPIN, while "1243" shows the error.
    if (selectedPin.equalsIgnoreCase(confirmPin)) {
      setUserPIN();
    } else {
      ApplicationUtils.showMessage(mContext, "Your PIN cannot be confirmed", getString(R.string.app_name));
    }
  }

  /**
   * Copies the selected organization's short name and square logo into each of the four sections
   * that show the organization (login, reset, forgot password and sign-up), so whichever section
   * opens next already has them. selectedDonationCenter must be non-null.
   */
  private void setOrganizationInfo() {
    emailPasswordOrgNameTextView.setText(selectedDonationCenter.getOrgShortName());
    resetPasswordOrgNameTextView.setText(selectedDonationCenter.getOrgShortName());
    forgotPasswordOrgNameTextView.setText(selectedDonationCenter.getOrgShortName());
    signupOrgNameTextView.setText(selectedDonationCenter.getOrgShortName());

    // Picasso loads each logo asynchronously; on failure it only logs the logo URL and leaves the
    // image view as it was.
    Picasso.with(mContext).load(selectedDonationCenter.getOrgSquareLogo()).into(emailPasswordOrgImageView, new Callback() {
      @Override public void onSuccess() {

      }

      @Override public void onError() {
        Log.d("Unable to load: ", selectedDonationCenter.getOrgSquareLogo());
      }
    });

    Picasso.with(mContext).load(selectedDonationCenter.getOrgSquareLogo()).into(resetPasswordOrgImageView, new Callback() {
      @Override public void onSuccess() {

      }

      @Override public void onError() {
        Log.d("Unable to load: ", selectedDonationCenter.getOrgSquareLogo());
      }
    });

    Picasso.with(mContext).load(selectedDonationCenter.getOrgSquareLogo()).into(signupOrgNameImageView, new Callback() {
      @Override public void onSuccess() {

      }

      @Override public void onError() {
        Log.d("Unable to load: ", selectedDonationCenter.getOrgSquareLogo());
      }
    });

    Picasso.with(mContext).load(selectedDonationCenter.getOrgSquareLogo()).into(forgotPasswordOrgImageView, new Callback() {
      @Override public void onSuccess() {

      }

      @Override public void onError() {
        Log.d("Unable to load: ", selectedDonationCenter.getOrgSquareLogo());
      }
    });
  }

  /**
   * Validates all four sign-up fields and marks every failing field, then moves focus to the last
   * failing one in check order: email, first name, last name, password. Example: a bad email plus
   * the password "abc" marks both fields and focuses the password. The telephone is taken from the
   * first section's field, cleaned, because the sign-up form does not ask for it again.
   */
  private void attemptSignUpUser() {

    if (getActivity() != null) {
      ApplicationUtils.hideKeyboard(getActivity());
    }

    // Reset errors.
    signUpFirstNameInputEditText.setError(null);
    signUpLastNameInputEditText.setError(null);
    signUpEmailNameInputEditText.setError(null);
    signUpPasswordInputEditText.setError(null);


    // Store values at the time of the sign up attempt.
    String telephone = ApplicationUtils.cleanPhoneNumber(emailTelephoneInputEditText.getText().toString());
    String firstName = signUpFirstNameInputEditText.getText().toString();
    String lastName = signUpLastNameInputEditText.getText().toString();
    String email = signUpEmailNameInputEditText.getText().toString();
    String password = signUpPasswordInputEditText.getText().toString();

    boolean cancel = false;
    View focusView = null;

    if (!ApplicationUtils.isValidEmailAddress(email)) {
      signUpEmailNameInputEditText.setError(getString(R.string.error_invalid_email));
      focusView = signUpEmailNameInputEditText;
      cancel = true;
    }

    if (!ApplicationUtils.isValidName(firstName)) {
      signUpFirstNameInputEditText.setError(getString(R.string.error_invalid_name));
      focusView = signUpFirstNameInputEditText;
      cancel = true;
    }

    if (!ApplicationUtils.isValidName(lastName)) {
      signUpLastNameInputEditText.setError(getString(R.string.error_invalid_name));
      focusView = signUpLastNameInputEditText;
      cancel = true;
    }

    // The minimum length is four characters here: "abc" fails and "abcd" passes. Password login
    // uses ApplicationUtils.isValidPassword instead.
    if (password.length() < 4) {
      signUpPasswordInputEditText.setError(getString(R.string.error_invalid_password));
      focusView = signUpPasswordInputEditText;
      cancel = true;
    }

    if (cancel) {
      focusView.requestFocus();
    } else {
      // The progress view is raised before the request is built; signupUser raises it again, and
      // its callbacks lower it.
      showProgress(true);
      // The organization id is held as a string and parsed here, so an organization must be
      // selected and its id must be numeric, or Integer.valueOf throws NumberFormatException.
      signupUser(firstName, lastName, email, telephone, password, Integer.valueOf(selectedDonationCenter.getDonationCenterId()));
    }
  }


  /**
   * Validates only the email address, then asks the server to send a reset code for the selected
   * organization; sendResetPasswordCode stores the address so the reset section can show it.
   */
  private void attemptForgotPassword() {

    if (getActivity() != null) {
      ApplicationUtils.hideKeyboard(getActivity());
    }

    // Reset errors.
    forgotPasswordEmailInputEditText.setError(null);


    // Store values at the time of the request.
    String email = forgotPasswordEmailInputEditText.getText().toString();

    boolean cancel = false;
    View focusView = null;

    if (!ApplicationUtils.isValidEmailAddress(email)) {
      forgotPasswordEmailInputEditText.setError(getString(R.string.error_invalid_email));
      focusView = forgotPasswordEmailInputEditText;
      cancel = true;
    }

    if (cancel) {
      focusView.requestFocus();
    } else {
      showProgress(true);
      sendResetPasswordCode(Integer.valueOf(selectedDonationCenter.getDonationCenterId()), email);
    }

  }


  /**
   * Validates the number as typed, still formatted; getUserDonationCenters cleans it before
   * sending, and its callbacks lower the progress view raised here.
   */
  private void attemptFindUserByPhoneNumber() {

    if (getActivity() != null) {
      ApplicationUtils.hideKeyboard(getActivity());
    }

    // Reset errors.
    emailTelephoneInputEditText.setError(null);

    // Store values at the time of the lookup.
    String telephone = emailTelephoneInputEditText.getText().toString();

    boolean cancel = false;
    View focusView = null;

    if (!ApplicationUtils.isValidPhoneNumber(telephone)) {
      emailTelephoneInputEditText.setError(getString(R.string.error_invalid_phone));
      focusView = emailTelephoneInputEditText;
      cancel = true;
    }

    if (cancel) {
      focusView.requestFocus();
    } else {
      showProgress(true);
      getUserDonationCenters(telephone);
    }
  }

  /**
   * Attempts to sign in with the password entered in the login form.
   * If the password is invalid, the error is presented and no actual
   * login attempt is made.
   */
  private void attemptLogin() {

    if (getActivity() != null) {
      ApplicationUtils.hideKeyboard(getActivity());
    }

    // Reset errors.
    emailPasswordPasswordInputEditText.setError(null);


    // Store values at the time of the login attempt.
    String password = emailPasswordPasswordInputEditText.getText().toString();

    boolean cancel = false;
    View focusView = null;


    // Check for a valid password.
    if (!ApplicationUtils.isValidPassword(password)) {
      emailPasswordPasswordInputEditText.setError(getString(R.string.error_invalid_password));
      focusView = emailPasswordPasswordInputEditText;
      cancel = true;
    }

    if (cancel) {
      focusView.requestFocus();
    } else {
      showProgress(true);
      // The PIN argument is null, so doLoginWithPINOrPassword takes its password branch.
      doLoginWithPINOrPassword( password, null, selectedDonationCenter);
    }
  }

  /**
   * Sends the confirmed PIN for the organization and user stored in Config. On a "1000" response
   * it stores the PIN, the user id from the response and a LOGGED_IN status, then goes home. The
   * Realm opened here is reused inside the callback; Retrofit on Android delivers enqueue
   * callbacks on the main thread, the thread it was opened on.
   */
  private void setUserPIN() {

    Realm realm = Realm.getDefaultInstance();
    Config configuration = realm.where(Config.class).findFirst();
    // Both ids were written into Config by doLoginWithPINOrPassword or signupUser before the
    // set-PIN section was shown.
    Integer donationCenterId = configuration.getDonationCenterId();
    Integer userDonationCenterUserId = configuration.getDonationCenterUserId();
    // Captured as final so the callback stores exactly the value that was sent, even if
    // selectedPin changes while the call is in flight.
    final String pin = selectedPin;

    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    Call<BaseServiceResponse<SetPinResponse>> call = apiInterface.setUserPin(API_KEY, DEVELOPER_ID, donationCenterId, userDonationCenterUserId, pin);


    showProgress(true);
    call.enqueue(new retrofit2.Callback<BaseServiceResponse<SetPinResponse>>() {
      @Override public void onResponse(Call<BaseServiceResponse<SetPinResponse>> call,
          Response<BaseServiceResponse<SetPinResponse>> response) {
        showProgress(false);

        // Three outcomes: status "1000" with response data stores the PIN; status "9999" with
        // response data shows the server's error text; anything else, including an HTTP error,
        // shows the error body.
        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
            && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {

          // Config is queried again inside the transaction so the update goes to the row as it is
          // stored at callback time.
          realm.beginTransaction();
          Config configuration = realm.where(Config.class).findFirst();
          configuration.setPin(String.valueOf(pin));
          configuration.setDonationCenterUserId(Integer.valueOf(response.body().getResponseData().getUserId()));
          configuration.setLoginStatus(LoginStatus.LOGGED_IN.name());
          realm.copyToRealmOrUpdate(configuration);
          realm.commitTransaction();

          // The home activity is started first and the server's message is shown afterwards, using
          // the context captured in onAttach.
          gotoHome();
          ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), mContext.getString(R.string.app_name));

        } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
            && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {

          ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), mContext.getString(R.string.app_name));

        } else {
          ApplicationUtils.showError(mContext, "Set PIN", "Service error.",  response.errorBody());
        }
      }

      @Override public void onFailure(Call<BaseServiceResponse<SetPinResponse>> call, Throwable t) {
        showProgress(false);
        ApplicationUtils.showMessage(mContext, "Service error: Your PIN was not set successfully", mContext.getString(R.string.app_name));
      }
    });

  }

  /**
   * Takes the email from Config, where sendResetPasswordCode stored it, rather than from the user,
   * and shows it in a locked field. Only the new password is checked: at least four characters, so
   * "abc" is rejected. The reset code is sent as typed without any check.
   */
  private void attemptResetCode() {

    if (getActivity() != null) {
      ApplicationUtils.hideKeyboard(getActivity());
    }

    Realm realm = Realm.getDefaultInstance();
    Config configuration = realm.where(Config.class).findFirst();
    // Config exists here because onAttach created it; the email may be null if no reset code was
    // requested on this device.
    String email = configuration.getEmail();
    resetPasswordEmailInputEditText.setText(email);
    resetPasswordEmailInputEditText.setEnabled(false);

    // Reset errors.
    resetPasswordCodeInputEditText.setError(null);
    resetPasswordNewPasswordInputEditText.setError(null);


    // Store values at the time of the reset attempt.
    String resetCode = resetPasswordCodeInputEditText.getText().toString();
    String newPassword = resetPasswordNewPasswordInputEditText.getText().toString();

    boolean cancel = false;
    View focusView = null;


    // Check for a valid new password.
    if (!(newPassword.length() >= 4)) {
      resetPasswordNewPasswordInputEditText.setError(getString(R.string.error_invalid_password));
      focusView = resetPasswordNewPasswordInputEditText;
      cancel = true;
    }

    if (cancel) {
      focusView.requestFocus();
    } else {
      showProgress(true);
      resetPassword(email, newPassword, resetCode, Integer.valueOf(selectedDonationCenter.getDonationCenterId()));
    }
  }

  /**
   * Restores the screen on resume. It fetches the organization saved in Config, selects it, fills
   * in its details, then opens a section by the saved status: LOGGED_OUT opens login,
   * RESET_PASSWORD opens the reset form, SIGN_UP_PASSWORD opens sign-up. Any other status,
   * including null, leaves the current section showing.
   */
  private void showViewForDonationCenter(Integer donationCenterId, String status) {

    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    Call<BaseServiceResponse<DonationCenter>> call = apiInterface.getDonationCenter(API_KEY, DEVELOPER_ID, donationCenterId);

    showProgress(true);
    call.enqueue(new retrofit2.Callback<BaseServiceResponse<DonationCenter>>() {
      @Override public void onResponse(Call<BaseServiceResponse<DonationCenter>> call,
          Response<BaseServiceResponse<DonationCenter>> response) {
        showProgress(false);

        // A response other than "1000" only lowers the progress view, leaving whichever section
        // was already visible.
        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
            && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
          selectedDonationCenter = response.body().getResponseData();

          if (selectedDonationCenter != null) {
            setOrganizationInfo();

            if (status != null && status.equalsIgnoreCase(LoginStatus.LOGGED_OUT.name())) {
              showView("emailAndPassword");
            } else if (status != null && status.equalsIgnoreCase(LoginStatus.RESET_PASSWORD.name())) {
              showView("resetPassword");
            } else if (status != null && status.equalsIgnoreCase(LoginStatus.SIGN_UP_PASSWORD.name())) {
              showView("signUp");
            }

          }
        }
      }

      // A network failure falls back to the telephone section, so the flow starts over.
      @Override public void onFailure(Call<BaseServiceResponse<DonationCenter>> call, Throwable t) {
        showProgress(false);
        showView("email");
      }
    });
  }

  /**
   * Logs in to the given organization with either a password or a PIN; the password is checked
   * first. On a "1000" response it copies the user's profile into Config and marks the user logged
   * in. It then offers to set a PIN when none is stored, or goes home otherwise.
   */
  private void doLoginWithPINOrPassword(String password, String pin, DonationCenter donationCenter) {
    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    final Realm realm = Realm.getDefaultInstance();

    Call<BaseServiceResponse<LoginUserResponse>> call = null;

    // The password is hashed with ApplicationUtils.md5 before sending; the PIN branch sends the
    // PIN as entered.
    String md5Password = ApplicationUtils.md5(password);

    Integer donationCenterId = Integer.valueOf(donationCenter.getDonationCenterId());
    // The user id comes from the organization record returned by the phone lookup, which ties this
    // user to that organization.
    Integer donationCenterUserId = Integer.valueOf(donationCenter.getUserId());

    // Callers pass exactly one credential: attemptLogin passes the password, and the PIN button
    // passes selectedPin with a null password.
    if (password != null) {
      call = apiInterface.loginWithPassword(
          API_KEY, DEVELOPER_ID, donationCenterId, donationCenterUserId, md5Password);
    } else if (pin != null) {
      call = apiInterface.loginWithPIN(
          API_KEY, DEVELOPER_ID, donationCenterId, donationCenterUserId, pin);
    }

    showProgress(true);
    call.enqueue(new retrofit2.Callback<BaseServiceResponse<LoginUserResponse>>() {
      @Override public void onResponse(Call<BaseServiceResponse<LoginUserResponse>> call,
          Response<BaseServiceResponse<LoginUserResponse>> response) {
        showProgress(false);

        if (getActivity() != null) {
          ApplicationUtils.hideKeyboard(getActivity());
        }

        // The profile fields, including the PIN, come from the server response, so a PIN set on
        // another device is stored here as well.
        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getStatus().getCode().equals("1000")) {
          // Update user profile
          realm.beginTransaction();
          Config configuration = realm.where(Config.class).findFirst();
          configuration.setFirstName(response.body().getResponseData().getUserFirstName());
          configuration.setLastName(response.body().getResponseData().getUserLastName());
          configuration.setEmail(response.body().getResponseData().getUserEmail());
          configuration.setTelephone(response.body().getResponseData().getUserPhoneNumber());
          configuration.setGender(response.body().getResponseData().getUserGender());
          configuration.setPin(response.body().getResponseData().getUserPIN());
          configuration.setDonationCenterUserId(Integer.valueOf(response.body().getResponseData().getUserId()));
          configuration.setLoginStatus(LoginStatus.LOGGED_IN.name());
          configuration.setDonationCenterId(Integer.parseInt(donationCenter.getDonationCenterId()));

          realm.copyToRealmOrUpdate(configuration);
          realm.commitTransaction();

          // Reads the row just committed: a null PIN from the server opens the set-PIN section,
          // any stored PIN goes straight home.
          if (configuration.getPin() == null) {
            // show set pin
            showView("setPin");
          } else {
            gotoHome();
          }
        } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && !response.body().getStatus().getCode().equals("1000")) {

          // For any other status code, shows the error from the response data when present,
          // otherwise the status message.
          ApplicationUtils.showMessage(mContext, response.body().getResponseData() != null ? response.body().getResponseData().getError() : response.body().getStatus().getMessage(), mContext.getString(R.string.app_name));

        } else {
          ApplicationUtils.showError(mContext, "SignUp", "Service error.",  response.errorBody());
        }
      }

      @Override public void onFailure(Call<BaseServiceResponse<LoginUserResponse>> call, Throwable t) {
        showProgress(false);

        if (getActivity() != null) {
          ApplicationUtils.hideKeyboard(getActivity());
        }
        ApplicationUtils.showMessage(mContext, "SignUp", "Network failure. Your request was not completed successfully.");
      }
    });

  }

  /**
   * Shows the progress UI and hides the login form.
   */
  private void showProgress(final boolean show) {

    // On API levels at or above HONEYCOMB_MR2 the swap is faded; below that the visibilities are
    // simply switched. Visibility is set both before the fade and again in onAnimationEnd, so the
    // final state matches show even if the fade is cut short.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

      // The platform's short animation duration, in milliseconds, is used for both fades so they
      // run in step.
      int shortAnimTime = mContext.getResources().getInteger(android.R.integer.config_shortAnimTime);

      loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
      loginFormView.animate().setDuration(shortAnimTime).alpha(
          show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
      });

      progressView.setVisibility(show ? View.VISIBLE : View.GONE);
      progressView.animate().setDuration(shortAnimTime).alpha(
          show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
      });
    } else {

      progressView.setVisibility(show ? View.VISIBLE : View.GONE);
      loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Looks up the organizations linked to the cleaned phone number, sending the request fields as
   * separate parameters. The response chooses the mode. A non-empty list gives login mode with
   * that list. Status "1000" with no list gives sign-up mode with an empty list that server
   * searches fill. "9999" shows the server message and returns to the telephone section.
   */
  private void getUserDonationCenters(String telephone) {

    BaseServiceRequest baseServiceRequest = ApplicationUtils.getBaseServiceRequest();
    GetAllUserDonationCenterRequest request = new GetAllUserDonationCenterRequest(baseServiceRequest);
    request.setUserPhoneNumber(ApplicationUtils.cleanPhoneNumber(telephone));

    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call =
        apiInterface.getUserDonationCenters(request.getApiKey(), request.getDeveloperId(), request.getUserPhoneNumber(),
            request.getIpAddress(), request.getDeviceType(), request.getBrowserType(),
            request.getActivitySource()
        );

    call.enqueue(new retrofit2.Callback<BaseServiceResponse<GetAllUserDonationCenterResponse>>() {
      @Override public void onResponse(
          Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call,
          Response<BaseServiceResponse<GetAllUserDonationCenterResponse>> response) {

        showProgress(false);

        // A "1000" response whose list is present but empty matches neither of the first two
        // branches and ends in the generic service-error dialog.
        if (response.isSuccessful()
            && response.body().getStatus() != null
            && response.body().getStatus().getCode() != null
            && response.body().getStatus().getCode().equals("1000")
            && response.body().getResponseData() != null
            && response.body().getResponseData().getReturnedRecords() != null
            && response.body().getResponseData().getReturnedRecords().size() > 0) {

          // showView runs first and clears the search box, so the watcher fires against the
          // previous adapter, if any; the new adapter attached just after replaces it.
          showView("donationCenters");
          donationCenters = response.body().getResponseData().getReturnedRecords();
          // Set the adapter
          myDonationCenterRecyclerViewAdapter = new MyDonationCenterRecyclerViewAdapter(donationCenters, LoginFragment.this);
          donationCenterRecyclerView.setAdapter(myDonationCenterRecyclerViewAdapter);
          isSignUp = false;

        } else if (response.isSuccessful()
            && response.body().getStatus() != null
            && response.body().getStatus().getCode() != null
            && response.body().getStatus().getCode().equals("1000")
            && response.body().getResponseData() != null
            && response.body().getResponseData().getReturnedRecords() == null) {

          // The sign-up flag is set before the section opens, and the adapter starts empty so
          // searchForDonationCenters always has an adapter to fill.
          isSignUp = true;
          showView("donationCenters");
          donationCenters = new ArrayList<>();
          // Set the adapter
          myDonationCenterRecyclerViewAdapter = new MyDonationCenterRecyclerViewAdapter(donationCenters, LoginFragment.this);
          donationCenterRecyclerView.setAdapter(myDonationCenterRecyclerViewAdapter);

        } else if (response.isSuccessful()
            && response.body().getStatus() != null
            && response.body().getStatus().getCode() != null
            && response.body().getStatus().getCode().equals("9999")) {

          ApplicationUtils.showMessage(mContext, response.body().getStatus().getMessage(),
              mContext.getString(R.string.app_name));

          showView("email");
          isSignUp = false;

        } else {
          ApplicationUtils.showError(
              mContext,
              mContext.getString(R.string.app_name),
              "Service error",
              response.errorBody()
          );
        }
      }

      @Override
      public void onFailure(Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call,
          Throwable t) {
        showProgress(false);
        // A network failure returns to the telephone section before showing the message.
        showView("email");
        ApplicationUtils.showMessage(mContext, "Si", mContext.getString(R.string.app_name));
      }
    });

  }

  /**
   * Registers the user with the selected organization, sending the entered details, the cleaned
   * telephone, a fixed "0000" argument, and device fields from a new BaseServiceRequest. The
   * password goes as typed, without the md5 hash the password login applies. On "1000" it stores
   * the entered details, the server's user id and a LOGGED_IN status in Config.
   */
  private void signupUser(final String firstName, final String lastName, final String emailName, final String telephone, final String passwordString, final Integer donationCenterId) {

    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    BaseServiceRequest request = new BaseServiceRequest();

    Call<BaseServiceResponse<SignUpThisUserResponse>> call =
        apiInterface.signUpUser(API_KEY, DEVELOPER_ID, donationCenterId, firstName, lastName, emailName, telephone, passwordString, "0000", request.getIpAddress(), request.getDeviceType(), request.getBrowserType(), request.getActivitySource());


    showProgress(true);
    call.enqueue(new retrofit2.Callback<BaseServiceResponse<SignUpThisUserResponse>>() {
      @Override public void onResponse(Call<BaseServiceResponse<SignUpThisUserResponse>> call,
          Response<BaseServiceResponse<SignUpThisUserResponse>> response) {
        showProgress(false);
        // Other status codes show the response data's error or the status message; HTTP errors
        // show the error body.
        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getStatus().getCode().equals("1000")) {
          Realm realm = Realm.getDefaultInstance();
          realm.beginTransaction();
          Config configuration = realm.where(Config.class).findFirst();
          configuration.setFirstName(firstName);
          configuration.setLastName(lastName);
          configuration.setEmail(emailName);
          configuration.setTelephone(telephone);
          // Only the user id is taken from the response; the name, email and telephone are the
          // values the user entered.
          configuration.setDonationCenterUserId(response.body().getResponseData().getUserId());


          configuration.setLoginStatus(LoginStatus.LOGGED_IN.name());
          configuration.setDonationCenterId(donationCenterId);
          realm.copyToRealmOrUpdate(configuration);
          realm.commitTransaction();

          ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), mContext.getString(R.string.app_name));

          // A PIN already stored in Config from an earlier login on this device skips the set-PIN
          // step.
          if (configuration.getPin() == null) {
            // show set pin
            showView("setPin");
          } else {
            gotoHome();
          }

        } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && !response.body().getStatus().getCode().equals("1000")) {

          ApplicationUtils.showMessage(mContext, response.body().getResponseData() != null ? response.body().getResponseData().getError() : response.body().getStatus().getMessage(), mContext.getString(R.string.app_name));

        } else {
          ApplicationUtils.showError(mContext, "SignUp", "Service error.",  response.errorBody());
        }

      }

      @Override public void onFailure(Call<BaseServiceResponse<SignUpThisUserResponse>> call, Throwable t) {
        showProgress(false);
        ApplicationUtils.showMessage(mContext, "Network failure. Your request was not completed successfully.", "SignUp");
      }
    });

  }

  /**
   * Sends the email, code and new password for the organization. On "1000" it sets the stored
   * status to LOGGED_OUT and opens the login section, so the user signs in with the new password.
   * The same status makes onResume reopen login later.
   */
  private void resetPassword(final String emailName, final String newPassword, final String code, final Integer donationCenterId) {

    if (getActivity() != null) {
      ApplicationUtils.hideKeyboard(getActivity());
    }

    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

    Call<BaseServiceResponse<SendResetPasswordCodeResponse>> call =
        apiInterface.resetPasswordWithCode(API_KEY, DEVELOPER_ID, donationCenterId, emailName, code, newPassword);

    showProgress(true);
    call.enqueue(new retrofit2.Callback<BaseServiceResponse<SendResetPasswordCodeResponse>>() {
      @Override public void onResponse(Call<BaseServiceResponse<SendResetPasswordCodeResponse>> call,
          Response<BaseServiceResponse<SendResetPasswordCodeResponse>> response) {
        showProgress(false);

        if (getActivity() != null) {
          ApplicationUtils.hideKeyboard(getActivity());
        }

        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getStatus().getCode().equals("1000")) {

          Realm realm = Realm.getDefaultInstance();
          realm.beginTransaction();
          Config configuration = realm.where(Config.class).findFirst();
          // Replacing RESET_PASSWORD with LOGGED_OUT stops onResume from reopening the reset form
          // once the reset has been done.
          configuration.setLoginStatus(LoginStatus.LOGGED_OUT.name());
          realm.copyToRealmOrUpdate(configuration);
          realm.commitTransaction();

          // show email and password
          showView("emailAndPassword");
          ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), mContext.getString(R.string.app_name));

        } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && !response.body().getStatus().getCode().equals("1000")) {

          ApplicationUtils.showMessage(mContext, response.body().getResponseData() != null ? response.body().getResponseData().getError() : response.body().getStatus().getMessage(), mContext.getString(R.string.app_name));

        } else {
          ApplicationUtils.showError(mContext, "Reset Password", "Service error.",  response.errorBody());
        }
      }

      @Override public void onFailure(Call<BaseServiceResponse<SendResetPasswordCodeResponse>> call, Throwable t) {
        showProgress(false);
        if (getActivity() != null) {
          ApplicationUtils.hideKeyboard(getActivity());
        }
        ApplicationUtils.showMessage(mContext, "Network failure. Your request was not completed successfully.", "Reset Password");
      }
    });

  }

  /**
   * Asks the server to email a reset code. On "1000" it stores the RESET_PASSWORD status and the
   * email, then opens the reset form. The stored status makes onResume reopen that form if the app
   * is reopened before the reset is done.
   */
  private void sendResetPasswordCode(Integer donationCenterId, final String emailName) {

    if (getActivity() != null) {
      ApplicationUtils.hideKeyboard(getActivity());
    }

    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

    Call<BaseServiceResponse<SendResetPasswordCodeResponse>> call =
        apiInterface.sendResetPasswordCode(API_KEY, DEVELOPER_ID, donationCenterId, emailName);


    showProgress(true);
    call.enqueue(new retrofit2.Callback<BaseServiceResponse<SendResetPasswordCodeResponse>>() {
      @Override public void onResponse(Call<BaseServiceResponse<SendResetPasswordCodeResponse>> call,
          Response<BaseServiceResponse<SendResetPasswordCodeResponse>> response) {
        showProgress(false);

        if (getActivity() != null) {
          ApplicationUtils.hideKeyboard(getActivity());
        }

        // The email must be committed to Config before showView("resetPassword") runs, because
        // that branch reads the address from Config to fill the locked field.
        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getStatus().getCode().equals("1000")) {
          Realm realm = Realm.getDefaultInstance();
          realm.beginTransaction();
          Config configuration = realm.where(Config.class).findFirst();
          configuration.setLoginStatus(LoginStatus.RESET_PASSWORD.name());
          configuration.setEmail(emailName);
          realm.copyToRealmOrUpdate(configuration);
          realm.commitTransaction();

          showView("resetPassword");
          ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), mContext.getString(R.string.app_name));

        } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && !response.body().getStatus().getCode().equals("1000")) {

          ApplicationUtils.showMessage(mContext, response.body().getResponseData() != null ? response.body().getResponseData().getError() : response.body().getStatus().getMessage(), mContext.getString(R.string.app_name));

        } else {
          ApplicationUtils.showError(mContext, "Reset Password", "Service error.",  response.errorBody());
        }
      }

      @Override public void onFailure(Call<BaseServiceResponse<SendResetPasswordCodeResponse>> call, Throwable t) {
        showProgress(false);
        if (getActivity() != null) {
          ApplicationUtils.hideKeyboard(getActivity());
        }
        ApplicationUtils.showMessage(mContext, "Network failure. Your request was not completed successfully.", "Reset Password");
      }
    });

  }

  /**
   * Starts the item list activity with the context captured in onAttach, then finishes the host
   * activity when the fragment is still attached, so the back button does not return to login.
   */
  private void gotoHome() {

    Intent intent = new Intent(mContext, ViewItemListActivity.class);
    mContext.startActivity(intent);
    if (getActivity() != null) {
      getActivity().finish();
    }
  }


  /**
   * Runs every time the fragment resumes, after onCreateView has already shown the telephone
   * section. A LOGGED_IN status goes straight home; any other status starts an asynchronous
   * organization fetch whose result may replace that section.
   */
  @Override public void onResume() {
    super.onResume();
    Realm realm = Realm.getDefaultInstance();
    Config configuration = realm.where(Config.class).findFirst();
    // The null check covers a missing row, although onAttach normally creates one.
    if (configuration != null) {
      String status = configuration.getLoginStatus();

      if (status != null && status.equalsIgnoreCase(LoginStatus.LOGGED_IN.name())) {
        // Already logged in, show master page
        gotoHome();
      } else {
        showViewForDonationCenter(configuration.getDonationCenterId(), status);
      }
    }
  }

  /**
   * Searches the server by the typed name with a fixed limit argument of 30. A non-empty result
   * replaces donationCenters and hides the keyboard; any other outcome, including a network
   * failure, empties the list. The adapter must already exist; the sign-up branch of
   * getUserDonationCenters creates it before the search box is reachable.
   */
  private void searchForDonationCenters(String donationCenterName, String zipCode) {
    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call = apiInterface.searchForDonationCenter(API_KEY, DEVELOPER_ID, donationCenterName, 30);

    call.enqueue(new retrofit2.Callback<BaseServiceResponse<GetAllUserDonationCenterResponse>>() {
      @Override public void onResponse(
          Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call,
          Response<BaseServiceResponse<GetAllUserDonationCenterResponse>> response) {

        showProgress(false);

        if (response.isSuccessful()
            && response.body().getStatus() != null
            && response.body().getStatus().getCode() != null
            && response.body().getStatus().getCode().equals("1000")
            && response.body().getResponseData() != null
            && response.body().getResponseData().getReturnedRecords() != null
            && response.body().getResponseData().getReturnedRecords().size() > 0) {

          // Replacing donationCenters means that clearing the search text later restores this
          // search result, not the original lookup list.
          donationCenters = response.body().getResponseData().getReturnedRecords();
          myDonationCenterRecyclerViewAdapter.setmValues(donationCenters);
          myDonationCenterRecyclerViewAdapter.notifyDataSetChanged();

          if (getActivity() != null) {
            ApplicationUtils.hideKeyboard(getActivity());
          }

        } else {
          donationCenters = new ArrayList<>();
          myDonationCenterRecyclerViewAdapter.setmValues(donationCenters);
          myDonationCenterRecyclerViewAdapter.notifyDataSetChanged();
        }
      }

      @Override
      public void onFailure(Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call,
          Throwable t) {
        showProgress(false);

        donationCenters = new ArrayList<>();
        myDonationCenterRecyclerViewAdapter.setmValues(donationCenters);
        myDonationCenterRecyclerViewAdapter.notifyDataSetChanged();

      }
    });
  }

  /**
   * Each branch sets a title and makes exactly one of the nine section layouts visible, hiding the
   * other eight. Names are compared ignoring case, and a name matching no branch changes nothing.
   * Config is read only so the reset branch can fill in the email.
   */
  private void showView(String viewName) {

    if (getActivity() != null) {
      ApplicationUtils.hideKeyboard(getActivity());
    }

    // set title and toggle which section of the login card is visible

    Realm realm = Realm.getDefaultInstance();
    Config configuration = realm.where(Config.class).findFirst();

    if (viewName.equalsIgnoreCase("email")) {
      actionTitleTextView.setText("Welcome");
      emailLinearLayout.setVisibility(View.VISIBLE);
      emailPasswordLinearLayout.setVisibility(View.GONE);
      donationCenterLinearLayout.setVisibility(View.GONE);
      forgotPasswordLinearLayout.setVisibility(View.GONE);
      resetPasswordLinearLayout.setVisibility(View.GONE);
      signupLinearLayout.setVisibility(View.GONE);
      setPinLinearLayout.setVisibility(View.GONE);
      confirmPinLinearLayout.setVisibility(View.GONE);
      loginPinLinearLayout.setVisibility(View.GONE);
    } else if (viewName.equalsIgnoreCase("donationCenters")) {
      actionTitleTextView.setText("Search for your Organization");
      // Clearing the text fires the search watcher with empty input, which resets the adapter to
      // the full donationCenters list.
      searchOrganizationEditText.setText("");
      emailLinearLayout.setVisibility(View.GONE);
      emailPasswordLinearLayout.setVisibility(View.GONE);
      donationCenterLinearLayout.setVisibility(View.VISIBLE);
      forgotPasswordLinearLayout.setVisibility(View.GONE);
      resetPasswordLinearLayout.setVisibility(View.GONE);
      signupLinearLayout.setVisibility(View.GONE);
      setPinLinearLayout.setVisibility(View.GONE);
      confirmPinLinearLayout.setVisibility(View.GONE);
      loginPinLinearLayout.setVisibility(View.GONE);
    } else if (viewName.equalsIgnoreCase("emailAndPassword")) {
      actionTitleTextView.setText("Login");
      emailLinearLayout.setVisibility(View.GONE);
      emailPasswordLinearLayout.setVisibility(View.VISIBLE);
      donationCenterLinearLayout.setVisibility(View.GONE);
      forgotPasswordLinearLayout.setVisibility(View.GONE);
      resetPasswordLinearLayout.setVisibility(View.GONE);
      signupLinearLayout.setVisibility(View.GONE);
      setPinLinearLayout.setVisibility(View.GONE);
      confirmPinLinearLayout.setVisibility(View.GONE);
      loginPinLinearLayout.setVisibility(View.GONE);
    } else if (viewName.equalsIgnoreCase("resetPassword")) {
      actionTitleTextView.setText("Reset Password");
      // The address the reset code was sent to is filled in and locked, so attemptResetCode resets
      // that same account.
      resetPasswordEmailInputEditText.setText(configuration.getEmail());
      resetPasswordEmailInputEditText.setEnabled(false);
      emailLinearLayout.setVisibility(View.GONE);
      emailPasswordLinearLayout.setVisibility(View.GONE);
      donationCenterLinearLayout.setVisibility(View.GONE);
      forgotPasswordLinearLayout.setVisibility(View.GONE);
      resetPasswordLinearLayout.setVisibility(View.VISIBLE);
      signupLinearLayout.setVisibility(View.GONE);
      setPinLinearLayout.setVisibility(View.GONE);
      confirmPinLinearLayout.setVisibility(View.GONE);
      loginPinLinearLayout.setVisibility(View.GONE);
    } else if (viewName.equalsIgnoreCase("forgotPassword")) {
      actionTitleTextView.setText("Forgot Password");
      emailLinearLayout.setVisibility(View.GONE);
      emailPasswordLinearLayout.setVisibility(View.GONE);
      donationCenterLinearLayout.setVisibility(View.GONE);
      forgotPasswordLinearLayout.setVisibility(View.VISIBLE);
      resetPasswordLinearLayout.setVisibility(View.GONE);
      signupLinearLayout.setVisibility(View.GONE);
      setPinLinearLayout.setVisibility(View.GONE);
      confirmPinLinearLayout.setVisibility(View.GONE);
      loginPinLinearLayout.setVisibility(View.GONE);
    } else if (viewName.equalsIgnoreCase("signUp")) {
      actionTitleTextView.setText("Sign Up");
      emailLinearLayout.setVisibility(View.GONE);
      emailPasswordLinearLayout.setVisibility(View.GONE);
      donationCenterLinearLayout.setVisibility(View.GONE);
      forgotPasswordLinearLayout.setVisibility(View.GONE);
      resetPasswordLinearLayout.setVisibility(View.GONE);
      signupLinearLayout.setVisibility(View.VISIBLE);
      setPinLinearLayout.setVisibility(View.GONE);
      confirmPinLinearLayout.setVisibility(View.GONE);
      loginPinLinearLayout.setVisibility(View.GONE);
    } else if (viewName.equalsIgnoreCase("setPin")) {
      actionTitleTextView.setText("Set PIN for easy Login");
      emailLinearLayout.setVisibility(View.GONE);
      emailPasswordLinearLayout.setVisibility(View.GONE);
      donationCenterLinearLayout.setVisibility(View.GONE);
      forgotPasswordLinearLayout.setVisibility(View.GONE);
      resetPasswordLinearLayout.setVisibility(View.GONE);
      signupLinearLayout.setVisibility(View.GONE);
      setPinLinearLayout.setVisibility(View.VISIBLE);
      confirmPinLinearLayout.setVisibility(View.GONE);
      loginPinLinearLayout.setVisibility(View.GONE);
    } else if (viewName.equalsIgnoreCase("confirmPin")) {
      actionTitleTextView.setText("Confirm Your Pin");
      emailLinearLayout.setVisibility(View.GONE);
      emailPasswordLinearLayout.setVisibility(View.GONE);
      donationCenterLinearLayout.setVisibility(View.GONE);
      forgotPasswordLinearLayout.setVisibility(View.GONE);
      resetPasswordLinearLayout.setVisibility(View.GONE);
      signupLinearLayout.setVisibility(View.GONE);
      setPinLinearLayout.setVisibility(View.GONE);
      confirmPinLinearLayout.setVisibility(View.VISIBLE);
      loginPinLinearLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Only records the choice and enables the choose button; the organization's name and logo are
   * filled in when that button is clicked.
   */
  @Override public void onDonationCenterSelected(DonationCenter donationCenter) {
    selectedDonationCenter = donationCenter;
    chooseOrganizationMaterialButton.setEnabled(true);
  }

  @Override
  public void onFinishSelectingDonationCenter(DonationCenter donationCenter, boolean success) {
  }
}
