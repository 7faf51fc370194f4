/*
 * Runs a multi-step giving flow inside one fragment: the user enters up to five amount-and-type
 * lines, picks a payment engine (a saved or new card or checking account, or PayPal), confirms,
 * and sees a status result. loadPage shows one layout section at a time, while currentPage records
 * the step that the Next and Back handlers validate and move through. onResume reads the Realm
 * Config record and starts parallel service calls for center details, saved cards and checks,
 * recurring frequencies and contribution types; the engines request is started only after the
 * cards call completes. The submit step sends one-time or recurring gifts as pipe-joined
 * contribution strings.
 */
package net.alreria.vomoznet.android.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.moip.validators.CreditCard;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.alreria.vomoznet.android.GivingOptionsActivity;
import net.alreria.vomoznet.android.MoneyWatcher;
import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.adapter.AmountAndTypeRecyclerViewAdapter;
import net.alreria.vomoznet.android.adapter.ExistingCardsRecyclerViewAdapter;
import net.alreria.vomoznet.android.adapter.ExistingChecksRecyclerViewAdapter;
import net.alreria.vomoznet.android.dto.ContributionDTO;
import net.alreria.vomoznet.android.dto.CreateOrderRequestDTO;
import net.alreria.vomoznet.android.model.AmountAndGivingType;
import net.alreria.vomoznet.android.model.Card;
import net.alreria.vomoznet.android.model.Check;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.ContributionType;
import net.alreria.vomoznet.android.model.DonationCenter;
import net.alreria.vomoznet.android.model.DonationEngine;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.PaymentFlowApiInterface;
import net.alreria.vomoznet.android.service.PaymentFlowClient;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.CreateOrderResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetContributionEnginesResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetContributionTypeResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetUserCardsResponse;
import net.alreria.vomoznet.android.service.requestresponse.GiveResponse;
import net.alreria.vomoznet.android.service.requestresponse.Link;
import net.alreria.vomoznet.android.service.requestresponse.UpdatePropertiesResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;
import net.alreria.vomoznet.android.utils.CreditCardExpiryTextWatcher;
import net.alreria.vomoznet.android.utils.CreditCardFormatTextWatcher;
import net.alreria.vomoznet.android.utils.CreditCardUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiveFragment extends Fragment implements GiveFragmentAction {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Page keys handed to loadPage. currentPage holds one of the four step keys (amount, how to
     * give, confirmation, status). The card and checking form keys are passed to loadPage without
     * changing currentPage, so when a form closes, Next and Back carry on from the step underneath
     * it.
     */
    private static final String PAYPAL_PAGE = "paypal_page";
    private static final String NEWCARD_PAGE = "newcard_page";
    private static final String EDITCARD_PAGE = "edit_card_page";
    private static final String NEWCHECKING_PAGE = "newchecking_page";
    private static final String EDITCHECKING_PAGE = "edit_check_page";
    private static final String WEB_VIEW_PAGE = "web_view_page";
    private static final String AMOUNT_TYPE_PAGE = "amount_and_type";
    private static final String HOW_TO_GIVE_PAGE = "how_to_give";
    private static final String CONFIRMATION_PAGE = "confirmation_page";
    private static final String STATUS_PAGE = "status_page";

    private LinearLayout amountAndTypeLinearLayout;
    private MaterialButton addBlankAmountAndGiveType;

    private LinearLayout addAmountAndGiveTypeLinearLayout;
    private MaterialButton addAmountGiveTypeMaterialButton;

    private LinearLayout totalAmountLinearLayout;

    private LinearLayout newCardLinearLayout;
    private MaterialButton newCardMaterialButton, newCardMaterialButton2, newCheckMaterialButton, newCheckMaterialButton2;
    private SwitchMaterial saveCardSwitchMaterial, saveCheckingSwitchMaterial;

    private LinearLayout newCheckingLinearLayout;
    private MaterialButton saveCardMaterialButton, cancelSaveCardMaterialButton;
    private MaterialButton saveCheckingMaterialButton, cancelSaveCheckingMaterialButton;

    private TextView totalAmountCurrencyTextView, totalAmountTextView;
    private TextInputEditText amountTypeInputEditText;
    private TextInputEditText fullNameTextInputEditText, cardNumberTextInputEditText, expirationTextInputEditText, cvvTextInputEditText;

    private TextInputEditText fullNameCheckingTextInputEditText, accountNumberTextInputEditText, routingNumberTextInputEditText;

    private CircleImageView orgLogoImageView;
    private TextView orgNameTextView, amountTypeTextView, confirmPaymentMethodTextView, pageTitleTextView, pageSubTitleView;
    private TextView recurringStartDateLabelTextView, recurringStartDateTextView, recurringTypeTextView, confirmPageRecurringDetails, confirmPageRecurringFrequencyText;
    private TextView statusText1TextView, statusText2TextView;
    private TextView confirmTotalAmountTextView, confirmFullNameTextView, confirmCardNumberTextView;
    private MaterialButton startPaypalMaterialButton, nextMaterialButton, cancelMaterialButton;
    private ImageView confirmPaymentMethodImageView;
    private LinearLayout webViewLinearLayout, howtoGiveLinearLayout, confirmViewLinearLayout, statusViewLinearLayout;
    private LinearLayout useCardLinearLayout, useCardEmptyViewLinearLayout, useCardExistingViewLinearLayout;
    private LinearLayout confirmPageRecurringLinearLayout;
    private MaterialCardView giveModuleAvailableLinearLayout;
    private LinearLayout usePaypalLinearLayout;
    private LinearLayout useCheckLinearLayout, useCheckEmptyViewLinearLayout, useCheckExistingViewLinearLayout;
    private WebView webView;
    public AppBarLayout appBarLayout;

    private ProgressBar progressBar;
    private MaterialSpinner enginesMaterialSpinner;
    private RecyclerView enginesRecyclerView;
    private CircleImageView statusImageView;
    private MaterialButton recurringProfilesMaterialButton;
    private MaterialButton historyImageButton;

    private MaterialSpinner amountTypeMaterialSpinner, recurringFrequencyMaterialSpinner;
    private SwitchMaterial recurringSwitchMaterial;

    private RecyclerView amountAndTypeRecyclerView, confirmAmountTypesRecyclerView;
    private RecyclerView existingCardsRecyclerView, existingChecksRecyclerView;

    private List<DonationEngine> donationEngines;
    /**
     * Maps each contribution type's word label to the type, so addAmountAndType can turn the
     * spinner text back into a type and its code. When two types share a label, the later one in
     * the response wins. The map starts empty in onCreateView and is rebuilt by the contribution
     * types response.
     */
    private Map<String, ContributionType> contributionTypeMap;

    private DonationEngine selectedDonationEngine;
    private List<ContributionType> contributionTypes;
    /**
     * Lines the user has added, each holding amount text, a description and a code. The
     * contribution types response replaces this with a new empty list, so lines entered before
     * that response, or before onResume re-runs after a gift, are dropped. The submit methods read
     * at most the first five, and the add button stops at five.
     */
    private List<AmountAndGivingType> amountAndGivingTypes;
    /**
     * Spinner items for contribution types: "Select" at index 0, then each type's label in
     * response order. The placeholder has no map entry, so choosing it makes addAmountAndType
     * return an error.
     */
    private List<String> contributionStringTypes;
    private List<String> autoDebitTypes;
    /**
     * formatter is set in onCreateView to use grouping and exactly two fraction digits, and is
     * used for display. defaultFormatter keeps the default locale settings and parses what the
     * user typed. Example in a locale that groups with commas: "1,234.5" parses to 1234.5 and is
     * displayed as "1,234.50".
     */
    private NumberFormat formatter = NumberFormat.getInstance();
    private NumberFormat defaultFormatter = NumberFormat.getInstance();
    /**
     * Saved cards and checks from the service, plus any added through the forms. Each successful
     * cards response replaces both lists, and they are handed to the adapters with setmValues.
     */
    private List<Card> myCards = new ArrayList<>();
    private List<Check> myChecks = new ArrayList<>();

    private ExistingCardsRecyclerViewAdapter existingCardsRecyclerViewAdapter;
    private ExistingChecksRecyclerViewAdapter existingChecksRecyclerViewAdapter;

    /**
     * mContext, activity and mListener are set in onAttach and used by the adapters, dialogs and
     * click handlers.
     */
    private Context mContext;
    private AppCompatActivity activity;
    private OnGiveFragmentInteractionListener mListener;
    private SimpleDateFormat simpleDateFormat1, simpleDateFormat2;
    private String pageTitle;
    private LinearLayout recurringLinearLayout;

    /**
     * Current step key. It is set to the amount page in onCreateView before any handler reads it,
     * and getEngines reads it to decide whether Next stays visible for PayPal.
     */
    private String currentPage;

    private int selectedDonationEnginePosition;

    private static final String PAYPAL_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";

    public int PAYPAL_REQUEST_CODE = 54678;
    private MaterialButton closeNoModuleButton;
    MaterialButton otherWaysToGiveButton;

    /**
     * These start as an empty Card and an empty Check rather than null, so validateInput and the
     * save handlers can read them before anything is chosen. validateInput treats a card with no
     * formatted last four digits, or a check with an empty account or routing number, as nothing
     * chosen.
     */
    private Card selectedCard = new Card();
    private Check selectedCheck = new Check();

    public GiveFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the title straight in the field rather than in an arguments Bundle. A fragment
     * re-created through the empty constructor has a null pageTitle, and loadPage then shows
     * "Give" on the amount page.
     */
    public static GiveFragment newInstance(String pageTitle) {
        GiveFragment fragment = new GiveFragment();
        fragment.pageTitle = pageTitle;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // simpleDateFormat1 ("d-M-yyyy") parses the text that pickDate1 builds from the picker.
        // simpleDateFormat2 ("MMM d, yyyy") formats the chosen date for display and is parsed
        // again in submitRecurring. Both use the default locale, so the month name written into
        // the field reads back the same way.
        simpleDateFormat1 = new SimpleDateFormat("d-M-yyyy");
        simpleDateFormat2 = new SimpleDateFormat("MMM d, yyyy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * When the fragment is reported visible to the user, this locks the host activity to portrait.
     * The activity can be null before attachment, hence the check. Nothing here restores another
     * orientation.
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
     * Refreshes everything the flow needs each time the fragment resumes; the submit callbacks
     * also call it directly after a successful gift. Four requests run in parallel and fill views
     * as they return, and the engines request waits for the cards request. The synchronous part
     * sets the center name, starts the logo load and recomputes the total. A Config record must
     * exist, since every request reads its ids.
     */
    @Override
    public void onResume() {
        super.onResume();
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();

        // Looks for stored modules whose name contains "Give". With none, the no_give_module card
        // becomes visible, and its close button finishes the activity. With one or more, the card
        // is hidden. This check uses local data only, and the requests below still run either way.
        RealmResults<net.alreria.vomoznet.android.model.Module> modules = realm.where(net.alreria.vomoznet.android.model.Module.class).contains("module", "Give").findAll();
        if (modules.size() == 0) {
            giveModuleAvailableLinearLayout.setVisibility(View.VISIBLE);
        } else {
            giveModuleAvailableLinearLayout.setVisibility(View.GONE);
        }

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Center details. On status code "1000" with response data, the center's default currency
        // is written into Config and the amount label is updated. The other-ways button is shown
        // when the center lists at least one other way to give. A non-success response or a
        // failure leaves the label and button as they were.
        apiInterface.getDonationCenter("YOUR_API_KEY",
                "YOUR_API_PASSWORD", config.getDonationCenterId())
                .enqueue(new Callback<BaseServiceResponse<DonationCenter>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<DonationCenter>> call, Response<BaseServiceResponse<DonationCenter>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null) {
                                if (response.body().getStatus().getCode().equals("1000")) {
                                    DonationCenter donationCenter = response.body().getResponseData();
                                    // config is a managed Realm object returned by findFirst, and
                                    // Realm allows changes to managed objects only inside a write
                                    // transaction. setAmountAndTypeValues and the PayPal order
                                    // later read the currency stored here, and copyToRealmOrUpdate
                                    // writes the same record back.
                                    realm.beginTransaction();
                                    config.setDonationCenterDefaultCurrency(donationCenter.getDefaultCurrency());
                                    realm.copyToRealmOrUpdate(config);
                                    realm.commitTransaction();
                                    amountTypeTextView.setText("Amount in " + config.getDonationCenterDefaultCurrency());

                                    if (donationCenter.getOrgOtherWaysToGive() != null && donationCenter.getOrgOtherWaysToGive().size() > 0) {
                                        otherWaysToGiveButton.setVisibility(View.VISIBLE);
                                    } else {
                                        otherWaysToGiveButton.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<DonationCenter>> call, Throwable t) {

                    }
                });

        // Saved payment methods for this user, looked up by center id, user id and telephone. On
        // "1000" both lists are rebuilt from the returned records and the first card and first
        // check become the default selections. Both the response callback and the failure callback
        // then start the engines request.
        apiInterface.getExistingCards("YOUR_API_KEY",
                "YOUR_API_PASSWORD", config.getDonationCenterId(), config.getDonationCenterUserId(), config.getTelephone())
                .enqueue(new Callback<BaseServiceResponse<GetUserCardsResponse>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<GetUserCardsResponse>> call, Response<BaseServiceResponse<GetUserCardsResponse>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null) {
                                if (response.body().getStatus().getCode().equals("1000")) {
                                    List<String> strCards = response.body().getResponseData().getReturnedRecords();
                                    myCards = new ArrayList<>();
                                    myChecks = new ArrayList<>();
                                    // Each record is a pipe-separated list of card or check fields
                                    for (String str : strCards) {
                                        // split takes a regular expression, so the pipe is
                                        // escaped; unescaped, it would split between every
                                        // character. Java also drops trailing empty fields, so a
                                        // record ending in empty fields yields fewer entries, and
                                        // a record with fewer than eight fields makes the indexing
                                        // below throw ArrayIndexOutOfBoundsException.
                                        String[] items = str.split("\\|");
                                        // Field 2 tells checks from cards; anything other than
                                        // "check", in any case, is parsed as a card. Fields 3 and
                                        // 4 are a card's last four digits and expiry, a check's
                                        // last four account digits and routing number.
                                        if (items[2].equalsIgnoreCase("check")) {
                                            Check check = new Check();
                                            check.setCardOrCheckAutoId(items[0]);
                                            check.setAttachedServiceId(items[1]);
                                            check.setCardOrCheck(items[2]);
                                            check.setAccountNumber(items[3]);
                                            check.setRoutingNumber(items[4]);
                                            check.setFirstName(items[5]);
                                            check.setLastName(items[6]);
                                            check.setCardType(items[7]);
                                            // The whole raw record is kept. submitGivingWithCard
                                            // sends it back for a saved method, submitRecurring
                                            // sends it as the existing-method value, and its
                                            // presence makes populateConfirmPageForCard skip the
                                            // card-brand icon.
                                            check.setCardOrCheckParameters(str);
                                            myChecks.add(check);
                                        } else {
                                            Card card = new Card();
                                            card.setCardOrCheckAutoId(items[0]);
                                            card.setAttachedServiceId(items[1]);
                                            card.setCardOrCheck(items[2]);
                                            card.setLast4Digits(items[3]);
                                            card.setExpirationDate(items[4]);
                                            card.setFirstName(items[5]);
                                            card.setLastName(items[6]);
                                            card.setCardType(items[7]);
                                            card.setCardOrCheckParameters(str);
                                            myCards.add(card);
                                        }
                                    }

                                    //Cards
                                    existingCardsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                    // The adapter built in onCreateView is attached again with the
                                    // new list. Preselecting row 0 and setting selectedCard lets
                                    // validateInput pass for a user who never taps a card. With an
                                    // empty list, the previous selectedCard stays.
                                    existingCardsRecyclerView.setAdapter(existingCardsRecyclerViewAdapter);
                                    existingCardsRecyclerViewAdapter.setmValues(myCards);
                                    if (myCards.size() > 0) {
                                        existingCardsRecyclerViewAdapter.setSelectedPos(0);
                                        selectedCard = myCards.get(0);
                                    }
                                    existingCardsRecyclerViewAdapter.notifyDataSetChanged();


                                    //Checks
                                    existingChecksRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                    // The same for checks: the first saved check becomes
                                    // selectedCheck, so a one-time or recurring check gift can go
                                    // ahead without a tap.
                                    existingChecksRecyclerView.setAdapter(existingChecksRecyclerViewAdapter);
                                    existingChecksRecyclerViewAdapter.setmValues(myChecks);
                                    if (myChecks.size() > 0) {
                                        existingChecksRecyclerViewAdapter.setSelectedPos(0);
                                        selectedCheck = myChecks.get(0);
                                    }
                                    existingChecksRecyclerViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Called after the lists are filled, so the single-engine branch in
                        // getEngines sees the right card and check counts when it chooses between
                        // the existing-list view and the empty view.
                        getEngines();
                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<GetUserCardsResponse>> call, Throwable t) {
                        // A failed cards call still loads the engines and leaves myCards and
                        // myChecks as they were, so new cards and checks can still be entered
                        // through the forms.
                        Log.d("", "");
                        getEngines();
                    }
                });


        apiInterface.getUserProfileOptionalParamsForThisDCenter("YOUR_API_KEY",
                "YOUR_API_PASSWORD", config.getDonationCenterId())
                .enqueue(new Callback<BaseServiceResponse<UpdatePropertiesResponse>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<UpdatePropertiesResponse>> call, Response<BaseServiceResponse<UpdatePropertiesResponse>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null) {
                                if (response.body().getStatus().getCode().equals("1000")) {
                                    // Frequency items start with the "Select Frequency"
                                    // placeholder, and addAmountAndType and validateInput reject
                                    // frequency text containing "Select". If the response has no
                                    // list, addAll throws NullPointerException, the catch swallows
                                    // it, and only the placeholder remains.
                                    autoDebitTypes = new ArrayList<>();
                                    autoDebitTypes.add("Select Frequency");
                                    List<String> autoDebitTypesList = null;
                                    try {
                                        autoDebitTypesList = response.body().getResponseData().getAutoDebitTypesList();
                                        autoDebitTypes.addAll(autoDebitTypesList);
                                    } catch (Exception e) {

                                    }
                                    recurringFrequencyMaterialSpinner.setItems(autoDebitTypes);
                                    recurringFrequencyMaterialSpinner.setSelectedIndex(0);

                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<UpdatePropertiesResponse>> call, Throwable t) {

                    }
                });

        apiInterface.getDonationCenterContributionsTypes("YOUR_API_KEY",
                "YOUR_API_PASSWORD", config.getDonationCenterId())
                .enqueue(new Callback<BaseServiceResponse<GetContributionTypeResponse>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<GetContributionTypeResponse>> call, Response<BaseServiceResponse<GetContributionTypeResponse>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null) {
                                if (response.body().getStatus().getCode().equals("1000")) {
                                    // Builds the type spinner and the map from the returned
                                    // records. It then replaces amountAndGivingTypes with a new
                                    // empty list and a new adapter, which clears any lines already
                                    // entered. The total text is reset to the formatted zero,
                                    // without the currency suffix that setAmountAndTypeValues
                                    // adds.
                                    contributionStringTypes = new ArrayList<>();
                                    contributionStringTypes.add("Select");
                                    contributionTypes = response.body().getResponseData().getReturnedRecords();
                                    contributionTypeMap = new HashMap<>();
                                    for (ContributionType type :
                                            contributionTypes) {
                                        contributionTypeMap.put(type.getContributionTypeInWord(), type);
                                        contributionStringTypes.add(type.getContributionTypeInWord());
                                    }
                                    amountTypeMaterialSpinner.setItems(contributionStringTypes);
                                    amountTypeMaterialSpinner.setSelectedIndex(0);
                                    amountAndTypeRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                    amountAndGivingTypes = new ArrayList<>();
                                    totalAmountTextView.setText(formatter.format(0.0));
                                    // addAmountAndType casts the list's adapter back to
                                    // AmountAndTypeRecyclerViewAdapter. It reaches that cast only
                                    // after a type lookup succeeds, which needs this response, so
                                    // the adapter is in place by then.
                                    amountAndTypeRecyclerView.setAdapter(new AmountAndTypeRecyclerViewAdapter(activity, amountAndGivingTypes, mListener, contributionTypes));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<GetContributionTypeResponse>> call, Throwable t) {
                        Log.d("", "");
                    }
                });


        // The single-engine branch in getEngines hides this spinner for Card or Check. Showing it
        // here lets a later engines response start again with the spinner visible.
        enginesMaterialSpinner.setVisibility(View.VISIBLE);

        orgNameTextView.setText(config.getDonationCenterShortName());
        // Picasso loads the logo asynchronously into the circle view. On error the URL is logged
        // and the view keeps whatever it had.
        Picasso.with(mContext).load(config.getDonationCenterLogo()).into(orgLogoImageView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                Log.d("Unable to load: ", config.getDonationCenterLogo());
            }
        });


        // Recomputes the totals from the current lines straight away, before any of the responses
        // above has arrived.
        setAmountAndTypeValues();
    }

    /**
     * Loads the center's payment engines and fills the engine spinner with "Select Payment Method"
     * at index 0, followed by the engine names in response order. With exactly one engine, it is
     * selected at once and the matching section is configured. A selection listener is then
     * attached that switches sections on later choices. Engine names are compared
     * case-insensitively with "Paypal", "Card" and "Check".
     */
    private void getEngines() {
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getDonationCenterContributionEngines("YOUR_API_KEY",
                "YOUR_API_PASSWORD", config.getDonationCenterId())
                .enqueue(new Callback<BaseServiceResponse<GetContributionEnginesResponse>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<GetContributionEnginesResponse>> call, Response<BaseServiceResponse<GetContributionEnginesResponse>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null) {
                                if (response.body().getStatus().getCode().equals("1000")) {
                                    donationEngines = response.body().getResponseData().getReturnedRecords();
                                    List<String> engines = new ArrayList<>();
                                    engines.add("Select Payment Method");
                                    for (DonationEngine engine :
                                            donationEngines) {
                                        engines.add(engine.getName());
                                    }
                                    enginesMaterialSpinner.setItems(engines);
                                    // A refilled spinner keeps its old index; it starts again from the placeholder.
                                    enginesMaterialSpinner.setSelectedIndex(0);

                                    // With a single engine available, select it right away
                                    if (engines.size() == 2) {
                                        // The branches below configure the sections directly. On
                                        // the first load, the item listener further down is not
                                        // attached yet.
                                        enginesMaterialSpinner.setSelectedIndex(1);

                                        // PayPal shows its own section with a start button. Next
                                        // is hidden while on the how-to-give step because the
                                        // PayPal order is started from that section's button.
                                        if (enginesMaterialSpinner.getText().toString().equalsIgnoreCase("Paypal")) {
                                            useCardLinearLayout.setVisibility(View.GONE);
                                            useCheckLinearLayout.setVisibility(View.GONE);
                                            usePaypalLinearLayout.setVisibility(View.VISIBLE);

                                            // currentPage is set in onCreateView, which runs
                                            // before onResume, so it is non-null when this
                                            // callback arrives.
                                            if (currentPage.equalsIgnoreCase(HOW_TO_GIVE_PAGE)) {
                                                nextMaterialButton.setVisibility(View.GONE);
                                            } else {
                                                nextMaterialButton.setVisibility(View.VISIBLE);
                                            }
                                        } else if (enginesMaterialSpinner.getText().toString().equalsIgnoreCase("Card")) {
                                            // When the only engine is Card, the section shows the
                                            // saved-cards list if there is at least one card, and
                                            // otherwise the empty view with its new-card button.
                                            // The spinner is hidden since there is nothing else to
                                            // choose.
                                            useCardLinearLayout.setVisibility(View.VISIBLE);
                                            useCheckLinearLayout.setVisibility(View.GONE);
                                            usePaypalLinearLayout.setVisibility(View.GONE);
                                            if (myCards != null && myCards.size() > 0) {
                                                useCardEmptyViewLinearLayout.setVisibility(View.GONE);
                                                useCardExistingViewLinearLayout.setVisibility(View.VISIBLE);
                                            } else {
                                                useCardEmptyViewLinearLayout.setVisibility(View.VISIBLE);
                                                useCardExistingViewLinearLayout.setVisibility(View.GONE);
                                            }
                                            // This label is more than display text. The Next
                                            // handler upper-cases it and compares it with "CARD"
                                            // and "CHECK" to pick the submit path, so it must hold
                                            // the engine name.
                                            confirmPaymentMethodTextView.setText(enginesMaterialSpinner.getText().toString());
                                            enginesMaterialSpinner.setVisibility(View.GONE);

                                        } else if (enginesMaterialSpinner.getText().toString().equalsIgnoreCase("Check")) {
                                            useCheckLinearLayout.setVisibility(View.VISIBLE);
                                            useCardLinearLayout.setVisibility(View.GONE);
                                            usePaypalLinearLayout.setVisibility(View.GONE);

                                            if (myChecks != null && myChecks.size() > 0) {
                                                useCheckEmptyViewLinearLayout.setVisibility(View.GONE);
                                                useCheckExistingViewLinearLayout.setVisibility(View.VISIBLE);
                                            } else {
                                                useCheckEmptyViewLinearLayout.setVisibility(View.VISIBLE);
                                                useCheckExistingViewLinearLayout.setVisibility(View.GONE);
                                            }
                                            confirmPaymentMethodTextView.setText(enginesMaterialSpinner.getText().toString());
                                            enginesMaterialSpinner.setVisibility(View.GONE);
                                        }
                                    }

                                    // Position 0 is the placeholder and changes nothing. Card and
                                    // Check choices also set the confirmation label; unlike the
                                    // single-engine branch, the spinner stays visible so the user
                                    // can change method. Names other than PayPal, Card and Check
                                    // show an unsupported message and hide both card views.
                                    enginesMaterialSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                            selectedDonationEnginePosition = position;

                                            ApplicationUtils.hideKeyboard(activity);
                                            if (position != 0) {

                                                if (enginesMaterialSpinner.getText().toString().equalsIgnoreCase("Paypal")) {
                                                    useCardLinearLayout.setVisibility(View.GONE);
                                                    useCheckLinearLayout.setVisibility(View.GONE);
                                                    usePaypalLinearLayout.setVisibility(View.VISIBLE);

                                                    if (currentPage.equalsIgnoreCase(HOW_TO_GIVE_PAGE)) {
                                                        nextMaterialButton.setVisibility(View.GONE);
                                                    } else {
                                                        nextMaterialButton.setVisibility(View.VISIBLE);
                                                    }

                                                } else if (engines.get(position).equalsIgnoreCase("Card")) {
                                                    useCardLinearLayout.setVisibility(View.VISIBLE);
                                                    useCheckLinearLayout.setVisibility(View.GONE);
                                                    if (myCards != null && myCards.size() > 0) {
                                                        useCardEmptyViewLinearLayout.setVisibility(View.GONE);
                                                        useCardExistingViewLinearLayout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        useCardEmptyViewLinearLayout.setVisibility(View.VISIBLE);
                                                        useCardExistingViewLinearLayout.setVisibility(View.GONE);
                                                    }
                                                    // The label takes the engine name as the service
                                                    // returned it, for example "card". The Next
                                                    // handler's upper-case comparison makes the case
                                                    // irrelevant.
                                                    confirmPaymentMethodTextView.setText(engines.get(position));

                                                } else if (engines.get(position).equalsIgnoreCase("Check")) {
                                                    useCheckLinearLayout.setVisibility(View.VISIBLE);
                                                    useCardLinearLayout.setVisibility(View.GONE);
                                                    if (myChecks != null && myChecks.size() > 0) {
                                                        useCheckEmptyViewLinearLayout.setVisibility(View.GONE);
                                                        useCheckExistingViewLinearLayout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        useCheckEmptyViewLinearLayout.setVisibility(View.VISIBLE);
                                                        useCheckExistingViewLinearLayout.setVisibility(View.GONE);
                                                    }
                                                    confirmPaymentMethodTextView.setText(engines.get(position));

                                                } else if (!engines.get(position).equalsIgnoreCase("Paypal")) {
                                                    useCardEmptyViewLinearLayout.setVisibility(View.GONE);
                                                    useCardExistingViewLinearLayout.setVisibility(View.GONE);
                                                    ApplicationUtils.showMessage(mContext, "This payment method is currently unsupported",
                                                            getString(R.string.app_name));
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<GetContributionEnginesResponse>> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onClickNext(String page) {

    }

    /**
     * Binds the views and wires the click handlers, then shows the amount page and creates the
     * saved-card and saved-check adapters with empty lists. onAttach must have run first, since
     * the adapters and several handlers use mContext, activity and mListener. Data arrives later
     * through onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Display format with grouping on and exactly two decimals, so 1234.5 shows as "1,234.50"
        // where the locale groups with commas.
        formatter.setGroupingUsed(true);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);

        currentPage = AMOUNT_TYPE_PAGE;
        // If the add button is used before contribution types arrive, the empty map makes
        // addAmountAndType's type lookup return null, so it shows its "select the type" message.
        contributionTypeMap = new HashMap<>();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_give, container, false);

        webViewLinearLayout = view.findViewById(R.id.webview_linearLayout);
        webView = view.findViewById(R.id.webview);

        otherWaysToGiveButton = view.findViewById(R.id.other_ways_button);
        otherWaysToGiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GivingOptionsActivity.class);
                startActivity(intent);
            }
        });


        historyImageButton = view.findViewById(R.id.history_imageButton);
        historyImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History, recurring profiles and cancellation are handled by the host through
                // OnGiveFragmentInteractionListener. mListener is null after onDetach.
                mListener.showHistory();
            }
        });

        closeNoModuleButton = view.findViewById(R.id.no_give_module_close);
        closeNoModuleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the host activity; this is the close button on the no-give-module card.
                getActivity().finish();
            }
        });

        giveModuleAvailableLinearLayout = view.findViewById(R.id.no_give_module_linearLayout);
        recurringProfilesMaterialButton = view.findViewById(R.id.recurring_profiles_MaterialButton);
        recurringProfilesMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.showRecurringProfiles();
            }
        });

        addAmountAndGiveTypeLinearLayout = view.findViewById(R.id.add_AmountAndGiveType_LinearLayout);
        addBlankAmountAndGiveType = view.findViewById(R.id.add_blank_amount_giveType_MaterialButton);
        // The blank add button swaps itself for the entry row. A successful add in the handler
        // below swaps them back.
        addBlankAmountAndGiveType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBlankAmountAndGiveType.setVisibility(View.GONE);
                addAmountAndGiveTypeLinearLayout.setVisibility(View.VISIBLE);
            }
        });
        saveCardMaterialButton = view.findViewById(R.id.saveCard_MaterialButton);
        saveCardMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCardToUse();
            }
        });
        cancelSaveCardMaterialButton = view.findViewById(R.id.cancel_SaveCard_MaterialButton);
        cancelSaveCardMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the card form without clearing its fields. Opening the form never changed
                // currentPage, so it still holds the how-to-give step and Next and Back continue
                // from there.
                loadPage(HOW_TO_GIVE_PAGE);
            }
        });

        saveCheckingMaterialButton = view.findViewById(R.id.saveChecking_MaterialButton);
        saveCheckingMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCheckToUse();
            }
        });
        cancelSaveCheckingMaterialButton = view.findViewById(R.id.cancel_SaveChecking_MaterialButton);
        cancelSaveCheckingMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(HOW_TO_GIVE_PAGE);
            }
        });

        amountAndTypeRecyclerView = view.findViewById(R.id.amount_giveType_List);
        appBarLayout = view.findViewById(R.id.appBar);

        addAmountGiveTypeMaterialButton = view.findViewById(R.id.add_amount_giveType_MaterialButton);
        // Adds the entry row as a new line. Five lines is the cap, matching the five contribution
        // slots the submit methods fill: with five present, size 5 > 4 triggers the message and
        // the row closes. addAmountAndType returns null on success, after which the row closes and
        // the total is recomputed.
        addAmountGiveTypeMaterialButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ApplicationUtils.hideKeyboard(activity);
                if (amountAndGivingTypes == null) {
                    amountAndGivingTypes = new ArrayList<>();
                }
                if (amountAndGivingTypes.size() > 4) {
                    ApplicationUtils.showMessage(mContext, "Only 5 contribution types can be submitted at once.",
                            getString(R.string.app_name));
                    addBlankAmountAndGiveType.setVisibility(View.VISIBLE);
                    addAmountAndGiveTypeLinearLayout.setVisibility(View.GONE);
                    return;
                }
                String error = addAmountAndType();
                if (error != null) {
                    ApplicationUtils.showMessage(mContext, error, getString(R.string.app_name));
                } else {
                    addBlankAmountAndGiveType.setVisibility(View.VISIBLE);
                    addAmountAndGiveTypeLinearLayout.setVisibility(View.GONE);
                    setAmountAndTypeValues();
                }
            }
        });

        // Read once and captured by the PayPal handler below for the currency, user and center ids
        // and email. It also supplies the currency shown in the amount label.
        Realm realm = Realm.getDefaultInstance();
        final Config config = realm.where(Config.class).findFirst();

        totalAmountCurrencyTextView = view.findViewById(R.id.total_amountCurrency_textView);
        totalAmountTextView = view.findViewById(R.id.total_amount_textView);
        totalAmountLinearLayout = view.findViewById(R.id.total_amount_linearLayout);

        amountTypeInputEditText = view.findViewById(R.id.amountType_InputEditText);
        amountTypeInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ApplicationUtils.hideKeyboard(activity);
                }
            }
        });

        // MoneyWatcher is attached to the amount field; whatever text it leaves there is parsed
        // later with defaultFormatter.
        amountTypeInputEditText.addTextChangedListener(new MoneyWatcher(amountTypeInputEditText));
        amountTypeMaterialSpinner = view.findViewById(R.id.amountType_MaterialSpinner);
        progressBar = view.findViewById(R.id.login_progress);
        confirmTotalAmountTextView = view.findViewById(R.id.confirm_totalAmount_textView);
        // Tapping the total on the confirmation page goes back to the amount step and resets
        // currentPage, so Next validates that page again before moving forward.
        confirmTotalAmountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = AMOUNT_TYPE_PAGE;
                loadPage(AMOUNT_TYPE_PAGE);
            }
        });
        confirmAmountTypesRecyclerView = view.findViewById(R.id.confirm_amountType_List);

        orgLogoImageView = view.findViewById(R.id.org_logo_imageView);
        orgNameTextView = view.findViewById(R.id.org_name_textView);

        nextMaterialButton = view.findViewById(R.id.next_MaterialButton);
        // Moves forward one step after validateInput passes for the current page: amount, then
        // payment method, then confirmation, then status, submitting on the way from confirmation
        // to status. From the status page, Next returns to the amount page whatever its label
        // says, "GIVE AGAIN" or "Retry". A validation message stops the move and is shown instead.
        nextMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Back label is restored here, so the "DONE" state set after a successful gift
                // lasts only until the user moves on.
                cancelMaterialButton.setText("BACK");
                otherWaysToGiveButton.setVisibility(View.GONE);
                ApplicationUtils.hideKeyboard(activity);
                String error = validateInput(currentPage);
                if (error == null) {
                    if (currentPage.equalsIgnoreCase(AMOUNT_TYPE_PAGE)) {
                        currentPage = HOW_TO_GIVE_PAGE;
                        loadPage(currentPage);
                        // When PayPal is chosen, Next is hidden on the method page because the
                        // PayPal button there starts the order.
                        if (enginesMaterialSpinner.getText().toString().equalsIgnoreCase("Paypal")) {
                            nextMaterialButton.setVisibility(View.GONE);
                        } else {
                            nextMaterialButton.setVisibility(View.VISIBLE);
                        }
                    } else if (currentPage.equalsIgnoreCase(HOW_TO_GIVE_PAGE)) {
                        currentPage = CONFIRMATION_PAGE;
                        loadPage(currentPage);
                        // The other-ways button is hidden at the start of each Next press and
                        // shown again on reaching the confirmation page.
                        otherWaysToGiveButton.setVisibility(View.VISIBLE);
                    } else if (currentPage.equalsIgnoreCase(STATUS_PAGE)) {
                        currentPage = AMOUNT_TYPE_PAGE;
                        loadPage(currentPage);
                    } else if (currentPage.equalsIgnoreCase(CONFIRMATION_PAGE)) {
                        // currentPage moves to the status step before submitting, so Back from the
                        // result returns to confirmation. Both submit methods call loadPage for
                        // the status page themselves.
                        currentPage = STATUS_PAGE;


                        try {
                            // One-time gifts go by card or check according to the confirmation
                            // label, and the recurring switch sends both kinds to submitRecurring.
                            // Comparing after toUpperCase makes "Card" and "card" match.
                            if (!recurringSwitchMaterial.isChecked() &&
                                    confirmPaymentMethodTextView.getText().toString().toUpperCase().equals("CARD")) {
                                submitGivingWithCard(selectedCard, null,
                                        amountAndGivingTypes);
                            } else if (!recurringSwitchMaterial.isChecked() &&
                                    confirmPaymentMethodTextView.getText().toString().toUpperCase().equals("CHECK")) {
                                submitGivingWithCard(null, selectedCheck,
                                        amountAndGivingTypes);
                            } else if (recurringSwitchMaterial.isChecked()) {
                                // The chosen method's selection is passed, the other blank;
                                // submitRecurring picks the payment form from whichever holds data.
                                boolean byCard = confirmPaymentMethodTextView.getText().toString().toUpperCase().equals("CARD");
                                submitRecurring(byCard ? selectedCard : new Card(), byCard ? new Check() : selectedCheck,
                                        amountAndGivingTypes);
                            }
                        } catch (Exception e) {
                            // The catch covers exceptions thrown while the request is being built,
                            // such as an empty line list or UnsupportedEncodingException. Network
                            // errors arrive through the callbacks' onFailure instead.
                            Log.e("", e.getLocalizedMessage());
                            e.printStackTrace();
                            ApplicationUtils.showMessage(mContext, "Your payment was NOT completed successfully", getString(R.string.app_name));
                        }
                    }
                } else {
                    ApplicationUtils.showMessage(mContext, error, getString(R.string.app_name));
                }
            }
        });

        cancelMaterialButton = view.findViewById(R.id.cancel_MaterialButton);
        // Back steps the flow down one step. On the amount page, or when the label reads "DONE"
        // after a successful gift, it ends the flow through the host's onGiveFragmentCancelled.
        cancelMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationUtils.hideKeyboard(activity);
                if (cancelMaterialButton.getText().equals("DONE")) {
                    mListener.onGiveFragmentCancelled();
                } else if (currentPage.equalsIgnoreCase(AMOUNT_TYPE_PAGE)) {
                    mListener.onGiveFragmentCancelled();
                } else if (currentPage.equalsIgnoreCase(HOW_TO_GIVE_PAGE)) {
                    currentPage = AMOUNT_TYPE_PAGE;
                    loadPage(currentPage);
                } else if (currentPage.equalsIgnoreCase(STATUS_PAGE)) {
                    currentPage = CONFIRMATION_PAGE;
                    loadPage(currentPage);
                } else if (currentPage.equalsIgnoreCase(CONFIRMATION_PAGE)) {
                    currentPage = HOW_TO_GIVE_PAGE;
                    loadPage(currentPage);
                }
            }
        });

        existingCardsRecyclerView = view.findViewById(R.id.existingcards_List);
        existingChecksRecyclerView = view.findViewById(R.id.existingcheckss_List);

        enginesMaterialSpinner = view.findViewById(R.id.engines_MaterialSpinner);


        confirmPaymentMethodTextView = view.findViewById(R.id.confirm_paymentMethod_textView);
        // Tapping the payment method on the confirmation page returns to the method step so it can
        // be changed.
        confirmPaymentMethodTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = HOW_TO_GIVE_PAGE;
                loadPage(HOW_TO_GIVE_PAGE);
            }
        });
        confirmPaymentMethodImageView = view.findViewById(R.id.confirm_CardIcon_imageView);
        confirmFullNameTextView = view.findViewById(R.id.confirm_cardFullName_textView);
        confirmCardNumberTextView = view.findViewById(R.id.confirm_cardNumber_textView);
        amountTypeTextView = view.findViewById(R.id.amountType_TextView);
        // Shows the currency stored in Config by an earlier center response; onResume overwrites
        // it when the new response arrives.
        amountTypeTextView.setText("Amount in " + config.getDonationCenterDefaultCurrency());

        recurringTypeTextView = view.findViewById(R.id.recurringType_TextView);
        recurringStartDateLabelTextView = view.findViewById(R.id.recurringStartDate_TextView);
        recurringFrequencyMaterialSpinner = view.findViewById(R.id.recurringType_MaterialSpinner);

        recurringSwitchMaterial = view.findViewById(R.id.recurring_SwitchMaterial);
        // Shows or hides the frequency spinner, its label, and the start date label and field
        // together. recurringStartDateTextView is bound a few lines later; that works because this
        // listener fires on toggles, which happen after onCreateView has returned.
        recurringSwitchMaterial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    recurringSwitchMaterial.setText("Recurring ");
                    recurringFrequencyMaterialSpinner.setVisibility(View.VISIBLE);
                    recurringTypeTextView.setVisibility(View.VISIBLE);
                    recurringStartDateLabelTextView.setVisibility(View.VISIBLE);
                    recurringStartDateTextView.setVisibility(View.VISIBLE);
                } else {
                    recurringSwitchMaterial.setText("Recurring ");
                    recurringFrequencyMaterialSpinner.setVisibility(View.GONE);
                    recurringTypeTextView.setVisibility(View.GONE);
                    recurringStartDateLabelTextView.setVisibility(View.GONE);
                    recurringStartDateTextView.setVisibility(View.GONE);
                }
            }
        });

        recurringStartDateTextView = view.findViewById(R.id.recurringStartDate_InputEditText);
        // Opens the date picker, which writes the chosen date into this field as display text.
        recurringStartDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate1(recurringStartDateTextView);
            }
        });

        amountAndTypeLinearLayout = view.findViewById(R.id.amount_type_page_linearLayout);
        howtoGiveLinearLayout = view.findViewById(R.id.how_to_give_page_linearLayout);
        useCardLinearLayout = view.findViewById(R.id.useCard_LinearLayout);
        useCardEmptyViewLinearLayout = view.findViewById(R.id.useCard_emptyView_LinearLayout);
        useCardExistingViewLinearLayout = view.findViewById(R.id.useCard_existingCardsView_LinearLayout);

        // Until the cards response and an engine choice arrive, the empty views with the add
        // buttons are shown.
        useCardExistingViewLinearLayout.setVisibility(View.GONE);
        useCardEmptyViewLinearLayout.setVisibility(View.VISIBLE);

        confirmPageRecurringLinearLayout = view.findViewById(R.id.confirm_page_recurring_linearLayout);
        confirmPageRecurringDetails = view.findViewById(R.id.confirm_page_recurring_details);
        confirmPageRecurringFrequencyText = view.findViewById(R.id.confirm_frequency_textView);
        // Tapping the frequency on the confirmation page returns to the amount step, where the
        // recurring settings live.
        confirmPageRecurringFrequencyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = AMOUNT_TYPE_PAGE;
                loadPage(AMOUNT_TYPE_PAGE);
            }
        });

        usePaypalLinearLayout = view.findViewById(R.id.usePaypal_LinearLayout);

        useCheckLinearLayout = view.findViewById(R.id.useCheck_LinearLayout);
        useCheckEmptyViewLinearLayout = view.findViewById(R.id.useCheck_emptyView_LinearLayout);
        useCheckExistingViewLinearLayout = view.findViewById(R.id.useCheck_existingCardsView_LinearLayout);

        useCheckExistingViewLinearLayout.setVisibility(View.GONE);
        useCheckEmptyViewLinearLayout.setVisibility(View.VISIBLE);

        pageTitleTextView = view.findViewById(R.id.page_title_textView);
        pageSubTitleView = view.findViewById(R.id.page_subtitle_textView);

        confirmViewLinearLayout = view.findViewById(R.id.confirm_page_linearLayout);
        newCardLinearLayout = view.findViewById(R.id.newCard_page_linearLayout);
        newCheckingLinearLayout = view.findViewById(R.id.newChecking_page_linearLayout);
        statusViewLinearLayout = view.findViewById(R.id.status_page_linearLayout);

        ImageView cardTypeImageView = view.findViewById(R.id.cardType_ImageView);
        fullNameTextInputEditText = view.findViewById(R.id.fullName_TextView);

        fullNameCheckingTextInputEditText = view.findViewById(R.id.fullNameChecking_TextView);
        accountNumberTextInputEditText = view.findViewById(R.id.checkingAccountNumber_TextView);
        routingNumberTextInputEditText = view.findViewById(R.id.routingNumber_TextView);

        cardNumberTextInputEditText = view.findViewById(R.id.cardNumber_TextView);
        // The card number watcher also receives the brand image view. saveCardToUse removes spaces
        // from the number before the Luhn check.
        cardNumberTextInputEditText.addTextChangedListener(new CreditCardFormatTextWatcher(cardNumberTextInputEditText, cardTypeImageView));
        expirationTextInputEditText = view.findViewById(R.id.expDate_TextView);
        expirationTextInputEditText.addTextChangedListener(new CreditCardExpiryTextWatcher(expirationTextInputEditText));

        cvvTextInputEditText = view.findViewById(R.id.cvv_TextView);


        saveCardSwitchMaterial = view.findViewById(R.id.saveCard_SwitchMaterial);
        saveCheckingSwitchMaterial = view.findViewById(R.id.saveChecking_SwitchMaterial);

        startPaypalMaterialButton = view.findViewById(R.id.paypalButton);
        // Builds a create-order request from the center's currency, the total, the user and center
        // ids, the email and the per-line contributions. It posts the request to the payment-flow
        // service and opens the returned approval link. The progress bar stays up until either
        // callback runs.
        startPaypalMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                String currency = config.getDonationCenterDefaultCurrency();
                String totalAmount = new DecimalFormat("0.00").format(getTotalAmount());
                CreateOrderRequestDTO createOrderRequestDTO = new CreateOrderRequestDTO();
                createOrderRequestDTO.setCurrencyCode(currency);
                // The amount is getTotalAmount, the sum of the positive parsed lines; lines
                // "10.00" and "2.50" give 12.5.
                createOrderRequestDTO.setAmount(getTotalAmount());
                createOrderRequestDTO.setUserId(String.valueOf(config.getDonationCenterUserId()));
                createOrderRequestDTO.setUserEmail(config.getEmail());
                createOrderRequestDTO.setOrganizationId(String.valueOf(config.getDonationCenterId()));

                if (amountAndGivingTypes != null) {
                    List<ContributionDTO> contributionDTOS = null;
                    contributionDTOS = new ArrayList<>();
                    for (AmountAndGivingType item :
                            amountAndGivingTypes) {
                        ContributionDTO contributionDTO = new ContributionDTO();
                        contributionDTO.setCode(item.getCode());
                        contributionDTO.setDescription(item.getDescription());
                        // Line amounts are read as the amount page reads them, in the default
                        // locale, grouping separators included.
                        contributionDTO.setAmount(defaultFormatter.parse(item.getAmount(), new ParsePosition(0)).doubleValue());
                        contributionDTOS.add(contributionDTO);
                    }
                    createOrderRequestDTO.setContributions(contributionDTOS);
                }
                PaymentFlowApiInterface apiInterface = PaymentFlowClient.getClient().create(PaymentFlowApiInterface.class);
                apiInterface.createPaypalOrder(createOrderRequestDTO).enqueue(new Callback<CreateOrderResponse>() {
                    @Override
                    public void onResponse(Call<CreateOrderResponse> call, Response<CreateOrderResponse> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            boolean okay = false;
                            // Each link whose rel is "approve" is opened with ACTION_VIEW, which
                            // hands the URL to whatever app handles it. If none is found, a
                            // message is shown.
                            if (response.body().getLinks() != null) {
                                for (Link link :
                                        response.body().getLinks()) {
                                    if (link.getRel() != null) {
                                        if (link.getRel().equals("approve")) {
                                            okay = true;
                                            String url = link.getHref();
                                            Intent httpIntent = new Intent(Intent.ACTION_VIEW);
                                            httpIntent.setData(Uri.parse(url));
                                            startActivity(httpIntent);
                                        }
                                    }
                                }
                            }
                            if (!okay) {
                                ApplicationUtils.showMessage(mContext, "Payment cannot be initiated. Paypal Approve URL not found", "Paypal Contribution");
                            }
                        } else {
                            // A non-2xx response ends here with a message and no redirect.
                            ApplicationUtils.showMessage(mContext, "Payment cannot be initiated. Paypal HATEOS links not available", "Paypal Contribution");
                        }
                    }

                    @Override
                    public void onFailure(Call<CreateOrderResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        ApplicationUtils.showMessage(mContext, "Network Failure - Payment cannot be initiated", "Paypal Contribution");
                    }
                });
            }
        });

        newCardMaterialButton = view.findViewById(R.id.newCard_MaterialButton);
        // Opens the card form or the checking form according to the engine spinner text, and
        // prefills the card holder name from the stored profile's first and last names.
        newCardMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enginesMaterialSpinner.getText().toString().equalsIgnoreCase("Card")) {
                    loadPage(NEWCARD_PAGE);
                } else if (enginesMaterialSpinner.getText().toString().equalsIgnoreCase("Check")) {
                    loadPage(NEWCHECKING_PAGE);
                }
                Realm realm1 = Realm.getDefaultInstance();
                Config config = realm1.where(Config.class).findFirst();
                if (config != null) {
                    fullNameTextInputEditText.setText(config.getFirstName() + " " + config.getLastName());
                }
            }
        });
        newCardMaterialButton = view.findViewById(R.id.newCard_MaterialButton);
        newCardMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enginesMaterialSpinner.getText().toString().equalsIgnoreCase("Card")) {
                    loadPage(NEWCARD_PAGE);
                } else if (enginesMaterialSpinner.getText().toString().equalsIgnoreCase("Check")) {
                    loadPage(NEWCHECKING_PAGE);
                }
                Realm realm1 = Realm.getDefaultInstance();
                Config config = realm1.where(Config.class).findFirst();
                if (config != null) {
                    fullNameTextInputEditText.setText(config.getFirstName() + " " + config.getLastName());
                }
            }
        });
        newCheckMaterialButton = view.findViewById(R.id.newCheck_MaterialButton);
        // Opens the checking form and prefills the account holder name from the stored profile.
        newCheckMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(NEWCHECKING_PAGE);
                Realm realm1 = Realm.getDefaultInstance();
                Config config = realm1.where(Config.class).findFirst();
                if (config != null) {
                    fullNameCheckingTextInputEditText.setText(config.getFirstName() + " " + config.getLastName());
                }
            }
        });
        newCardMaterialButton2 = view.findViewById(R.id.newCard_MaterialButton2);
        // The secondary buttons open the forms without prefilled names.
        newCardMaterialButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(NEWCARD_PAGE);
            }
        });
        newCheckMaterialButton2 = view.findViewById(R.id.newCheck_MaterialButton2);
        newCheckMaterialButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(NEWCHECKING_PAGE);
            }
        });
        statusImageView = view.findViewById(R.id.status_imageView);
        statusText1TextView = view.findViewById(R.id.status_text1_textView);
        statusText2TextView = view.findViewById(R.id.status_text2_textView);

        // The flow starts on the amount step.
        loadPage(AMOUNT_TYPE_PAGE);

        // The adapters are created here, after the views are bound, and get their data later from
        // the cards response and from onAddNewCard. mListener is passed to them for row actions.
        existingCardsRecyclerViewAdapter = new ExistingCardsRecyclerViewAdapter(mContext, new ArrayList<Card>(), mListener);
        existingChecksRecyclerViewAdapter = new ExistingChecksRecyclerViewAdapter(mContext, new ArrayList<Check>(), mListener);

        return view;
    }

    /**
     * Shows a date picker opened at today. The chosen date becomes midnight of that day and must
     * be after now and no later than six months from now; otherwise a message explains and the
     * field is left untouched. Example: picking today gives today's midnight, which is before the
     * current time, so the earliest accepted date is tomorrow. The negative button is relabelled
     * Clear and empties the field.
     */
    private void pickDate1(TextView textView) {
        Calendar newCalendar = Calendar.getInstance();
        int year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                Date selectedDate = null;
                try {
                    // DatePicker months start at 0 while the "M" pattern expects 1 to 12, hence
                    // the +1: a December pick arrives as 11 and becomes "12".
                    selectedDate = simpleDateFormat1.parse(selectedDay + "-" + (selectedMonth + 1) + "-" + (selectedYear));

                    Calendar futureCalendar = Calendar.getInstance();
                    futureCalendar.setTime(new Date());
                    // The upper bound is six calendar months from the current moment. A date on
                    // that bound's day parses to midnight, which is still before the bound, so it
                    // is accepted.
                    futureCalendar.add(Calendar.MONTH, 6);

                    if (selectedDate.before(new Date())) {
                        ApplicationUtils.showMessage(mContext, "Invalid date. Please choose a date in the future", "Contribution Date");
                    } else if (selectedDate.after(futureCalendar.getTime())) {
                        ApplicationUtils.showMessage(mContext, "Invalid date. Please choose a date less than six months away", "Contribution Date");
                    } else {
                        textView.setText(simpleDateFormat2.format(selectedDate));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
                getString(R.string.btn_clear), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DatePickerDialog.BUTTON_NEGATIVE) {
                            // An empty field makes recurring validation fail until a date is
                            // picked again.
                            textView.setText("");
                        }
                    }
                });
        datePickerDialog.show();
    }

    /**
     * Turns the entry row into a new line. It reads the amount text and type, checks the amount,
     * then the recurring settings, then the type, and on success appends the line, refreshes the
     * list and resets the row. It returns null on success or a message; any exception, such as an
     * amount with no leading number, yields the generic message.
     */
    private String addAmountAndType() {
        try {
            AmountAndGivingType amountAndGivingType = new AmountAndGivingType();
            amountAndGivingType.setAmount(amountTypeInputEditText.getText().toString());
            amountAndGivingType.setDescription(amountTypeMaterialSpinner.getText().toString());
            // NumberFormat.parse reads the leading number and ignores what follows, so "12.5x"
            // gives 12.5, while "x12" throws ParseException and reaches the catch.
            Number amount = defaultFormatter.parse(amountAndGivingType.getAmount());
            if (amount == null) {
                return "Invalid contribution amount detected. Please enter a valid amount";
            }
            // Zero and negative amounts are rejected, including the "0.00" the row is reset to
            // after each add.
            if (amount.doubleValue() <= 0) {
                return "Invalid contribution amount detected. Please enter a valid amount";
            }

            // A recurring gift needs a chosen frequency and a start date before a line can be
            // added.
            if (recurringSwitchMaterial.isChecked() && (recurringFrequencyMaterialSpinner.getText().toString().contains("Select") ||
                    TextUtils.isEmpty(recurringStartDateTextView.getText().toString()))) {
                return "Invalid recurring contribution start date or frequency detected. \n\nPlease choose a valid start date and frequency";
            }

            // The placeholder "Select", and any label missing from the map, give null and the type
            // message.
            ContributionType selectedContributionType = contributionTypeMap.get(amountTypeMaterialSpinner.getText().toString());

            if (selectedContributionType != null) {
                amountAndGivingType.setCode(selectedContributionType.getContributionTypeCode());
                amountAndGivingTypes.add(amountAndGivingType);
                // The adapter is present here: it was installed by the same contribution types
                // response that filled the map the lookup needed.
                AmountAndTypeRecyclerViewAdapter amountAndTypeRecyclerViewAdapter = (AmountAndTypeRecyclerViewAdapter) amountAndTypeRecyclerView.getAdapter();
                amountAndTypeRecyclerViewAdapter.setmValues(amountAndGivingTypes);
                amountAndTypeRecyclerViewAdapter.notifyDataSetChanged();
                // Resetting the amount to "0.00" and the spinner to the placeholder prepares the
                // row for the next line.
                amountTypeInputEditText.setText("0.00");
                amountTypeMaterialSpinner.setSelectedIndex(0);
                return null;
            } else {
                return "Please enter amount and select the type of contribution";
            }

        } catch (Exception e) {
            return "Invalid contribution amount or type detected.\n\nPlease enter amount and select the type of contribution";
        }
    }

    /**
     * Checks the given page and returns null to allow moving on, or a message to show. It also has
     * side effects: on the amount page it refreshes the total and, with no lines yet, adds the
     * typed entry row; on the method page it picks the only saved card or check when none is
     * chosen and fills the confirmation name and number. Other pages pass.
     */
    private String validateInput(String page) {
        if (page.equalsIgnoreCase(AMOUNT_TYPE_PAGE)) {
            setAmountAndTypeValues();
            if (amountAndGivingTypes == null) {
                return "No contribution type or amount was entered. Please choose a valid type and enter the amount to give";
            } else if (amountAndGivingTypes.size() == 0) {
                // With no lines yet, the typed entry row is added as the first line, so a single
                // gift needs no press of the add button; the add's own error message is returned.
                return addAmountAndType();
            } else {
                for (AmountAndGivingType amountAndGivingType :
                        amountAndGivingTypes) {
                    // Codes come from contribution types; a code equal to "Select" is rejected.
                    if (amountAndGivingType.getCode().equalsIgnoreCase("Select")) {
                        return "Invalid contribution type detected. Please choose a valid type";
                    }

                    try {
                        Number amount = defaultFormatter.parse(amountAndGivingType.getAmount());
                        if (amount == null) {
                            return "Invalid contribution amount detected. Please enter a valid amount";
                        }

                        if (amount.doubleValue() <= 0) {
                            return "Invalid contribution amount detected. Please enter a valid amount";
                        }
                    } catch (Exception e) {
                        return "Invalid contribution amount detected. Please enter a valid amount";
                    }
                }

                // The recurring frequency and start date are required for the gift as a whole, not
                // per line.
                if (recurringSwitchMaterial.isChecked()) {
                    if (recurringFrequencyMaterialSpinner.getText().toString().contains("Select")) {
                        return "Invalid recurring contribution frequency. Please select the desired frequency";
                    }

                    if (TextUtils.isEmpty(recurringStartDateTextView.getText().toString())) {
                        return "Invalid recurring contribution start date. Please select a valid start date";
                    }
                }
            }
        }

        if (page.equalsIgnoreCase(HOW_TO_GIVE_PAGE)) {
            // Index 0 is the "Select Payment Method" placeholder.
            int index = enginesMaterialSpinner.getSelectedIndex();
            if (index == 0) {
                return "Please select a payment method";
            } else {
                if (enginesMaterialSpinner.getText().toString().equalsIgnoreCase("Card")) {
                    // With exactly one saved card and the selection still blank, that card is
                    // taken.
                    if (myCards != null && myCards.size() == 1) {
                        if (selectedCard.getFormattedLast4Digits().length() == 0) {
                            selectedCard = myCards.get(0);
                        }
                    }
                    if (selectedCard == null) {
                        return "Please add a new card, or select an existing one";
                    } else if (selectedCard.getFormattedLast4Digits().length() == 0) {
                        return "Please add a new card, or select an existing one";
                    } else {
                        // The confirmation page shows the holder's name and the formatted last
                        // four digits.
                        confirmFullNameTextView.setText(selectedCard.getFirstName() + " " + selectedCard.getLastName());
                        confirmCardNumberTextView.setText(selectedCard.getFormattedLast4Digits());
                    }
                }
                if (enginesMaterialSpinner.getText().toString().equalsIgnoreCase("Check")) {
                    if (myChecks != null && myChecks.size() == 1) {
                        if (selectedCheck.getAccountNumber().length() == 0) {
                            selectedCheck = myChecks.get(0);
                        }
                    }
                    if (selectedCheck == null) {
                        return "Please add a new checking account, or select an existing one";
                    } else if (TextUtils.isEmpty(selectedCheck.getAccountNumber())) {
                        return "Please add a new checking account, or select an existing one";
                    } else if (TextUtils.isEmpty(selectedCheck.getRoutingNumber())) {
                        return "Please add a new checking account, or select an existing one";
                    } else {
                        // Only the last four characters of a longer account number are shown, so
                        // "123456789" becomes "6789"; numbers of four or fewer characters appear
                        // in full.
                        String accountNumber = selectedCheck.getAccountNumber();

                        if (!TextUtils.isEmpty(selectedCheck.getAccountNumber()) && selectedCheck.getAccountNumber().length() > 4) {
                            accountNumber = selectedCheck.getAccountNumber().substring(selectedCheck.getAccountNumber().length() - 4);
                        }

                        confirmFullNameTextView.setText(selectedCheck.getFirstName() + " " + selectedCheck.getLastName());
                        confirmCardNumberTextView.setText(accountNumber);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Shows the section for the given page and hides the others, sets the title, subtitle and Next
     * label, and decides whether Next and Back are visible. Both buttons are made visible first,
     * and the form, PayPal and web view pages hide them again. It never changes currentPage;
     * callers do that. The status page keeps whatever Next label the submit callbacks set.
     */
    private void loadPage(String page) {
        nextMaterialButton.setVisibility(View.VISIBLE);
        cancelMaterialButton.setVisibility(View.VISIBLE);
        // The web view key is matched exactly, while the other keys are matched
        // case-insensitively.
        if (page.equals(WEB_VIEW_PAGE)) {
            webViewLinearLayout.setVisibility(View.VISIBLE);
            amountAndTypeLinearLayout.setVisibility(View.GONE);
            howtoGiveLinearLayout.setVisibility(View.GONE);
            confirmViewLinearLayout.setVisibility(View.GONE);
            statusViewLinearLayout.setVisibility(View.GONE);
            newCardLinearLayout.setVisibility(View.GONE);
            newCheckingLinearLayout.setVisibility(View.GONE);

            nextMaterialButton.setVisibility(View.GONE);
            cancelMaterialButton.setVisibility(View.GONE);
        } else if (page.equalsIgnoreCase(AMOUNT_TYPE_PAGE)) {
            webViewLinearLayout.setVisibility(View.GONE);
            amountAndTypeLinearLayout.setVisibility(View.VISIBLE);
            howtoGiveLinearLayout.setVisibility(View.GONE);
            confirmViewLinearLayout.setVisibility(View.GONE);
            statusViewLinearLayout.setVisibility(View.GONE);
            newCheckingLinearLayout.setVisibility(View.GONE);
            newCardLinearLayout.setVisibility(View.GONE);
            // The title passed to newInstance is used when present, otherwise "Give".
            if (!TextUtils.isEmpty(pageTitle)) {
                pageTitleTextView.setText(pageTitle);
            } else {
                pageTitleTextView.setText("Give");
            }
            pageSubTitleView.setText("Please enter the amount and type of contribution below.");
            nextMaterialButton.setText("Next");

        } else if (page.equalsIgnoreCase(HOW_TO_GIVE_PAGE)) {
            webViewLinearLayout.setVisibility(View.GONE);
            amountAndTypeLinearLayout.setVisibility(View.GONE);
            howtoGiveLinearLayout.setVisibility(View.VISIBLE);
            confirmViewLinearLayout.setVisibility(View.GONE);
            statusViewLinearLayout.setVisibility(View.GONE);
            newCardLinearLayout.setVisibility(View.GONE);
            newCheckingLinearLayout.setVisibility(View.GONE);
            pageSubTitleView.setText("Please select the desired payment method.");
            pageTitleTextView.setText("Payment Method");
            // The method page recomputes the total so it matches the lines just confirmed.
            setAmountAndTypeValues();

            nextMaterialButton.setText("Next");
        } else if (page.equalsIgnoreCase(CONFIRMATION_PAGE)) {
            webViewLinearLayout.setVisibility(View.GONE);
            amountAndTypeLinearLayout.setVisibility(View.GONE);
            howtoGiveLinearLayout.setVisibility(View.GONE);
            confirmViewLinearLayout.setVisibility(View.VISIBLE);
            statusViewLinearLayout.setVisibility(View.GONE);
            newCardLinearLayout.setVisibility(View.GONE);
            newCheckingLinearLayout.setVisibility(View.GONE);
            pageTitleTextView.setText("Confirm Your Transaction");
            pageSubTitleView.setText("Before you submit, please confirm that everything has been entered correctly.");
            nextMaterialButton.setText("Submit");

            // The recurring summary joins the frequency text and the start date field as
            // "<frequency>, Will start on <date>".
            if (recurringSwitchMaterial.isChecked()) {
                confirmPageRecurringLinearLayout.setVisibility(View.VISIBLE);
                confirmPageRecurringDetails.setText(recurringFrequencyMaterialSpinner.getText().toString() + ", Will start on " + recurringStartDateTextView.getText().toString());
            } else {
                confirmPageRecurringLinearLayout.setVisibility(View.GONE);
            }

        } else if (page.equalsIgnoreCase(STATUS_PAGE)) {
            // The status page leaves Next's label as the submit callbacks set it and keeps both
            // buttons visible.
            webViewLinearLayout.setVisibility(View.GONE);
            amountAndTypeLinearLayout.setVisibility(View.GONE);
            howtoGiveLinearLayout.setVisibility(View.GONE);
            confirmViewLinearLayout.setVisibility(View.GONE);
            statusViewLinearLayout.setVisibility(View.VISIBLE);
            pageTitleTextView.setText("Transaction Status");
            newCardLinearLayout.setVisibility(View.GONE);
            newCheckingLinearLayout.setVisibility(View.GONE);
            pageSubTitleView.setText("Your transaction has been completed. See the results below.");

        } else if (page.equalsIgnoreCase(NEWCARD_PAGE)) {
            webViewLinearLayout.setVisibility(View.GONE);
            amountAndTypeLinearLayout.setVisibility(View.GONE);
            howtoGiveLinearLayout.setVisibility(View.GONE);
            confirmViewLinearLayout.setVisibility(View.GONE);
            statusViewLinearLayout.setVisibility(View.GONE);
            // Form pages hide Next and Back; the form's own save or cancel button returns to the
            // method page.
            pageTitleTextView.setText("New Card");
            newCardLinearLayout.setVisibility(View.VISIBLE);
            newCheckingLinearLayout.setVisibility(View.GONE);
            pageSubTitleView.setText("Complete the form below for a new card.");
            nextMaterialButton.setVisibility(View.GONE);
            cancelMaterialButton.setVisibility(View.GONE);
        } else if (page.equalsIgnoreCase(EDITCARD_PAGE)) {
            webViewLinearLayout.setVisibility(View.GONE);
            amountAndTypeLinearLayout.setVisibility(View.GONE);
            howtoGiveLinearLayout.setVisibility(View.GONE);
            confirmViewLinearLayout.setVisibility(View.GONE);
            statusViewLinearLayout.setVisibility(View.GONE);
            pageTitleTextView.setText("Edit Card");
            newCardLinearLayout.setVisibility(View.VISIBLE);
            newCheckingLinearLayout.setVisibility(View.GONE);
            pageSubTitleView.setText("Update the card details.");
            nextMaterialButton.setVisibility(View.GONE);
            cancelMaterialButton.setVisibility(View.GONE);
        } else if (page.equalsIgnoreCase(NEWCHECKING_PAGE)) {
            webViewLinearLayout.setVisibility(View.GONE);
            amountAndTypeLinearLayout.setVisibility(View.GONE);
            howtoGiveLinearLayout.setVisibility(View.GONE);
            confirmViewLinearLayout.setVisibility(View.GONE);
            statusViewLinearLayout.setVisibility(View.GONE);
            pageTitleTextView.setText("New Checking");
            newCardLinearLayout.setVisibility(View.GONE);
            newCheckingLinearLayout.setVisibility(View.VISIBLE);
            pageSubTitleView.setText("Complete the form below for a new checkings.");
            nextMaterialButton.setVisibility(View.GONE);
            cancelMaterialButton.setVisibility(View.GONE);
        } else if (page.equalsIgnoreCase(EDITCHECKING_PAGE)) {
            webViewLinearLayout.setVisibility(View.GONE);
            amountAndTypeLinearLayout.setVisibility(View.GONE);
            howtoGiveLinearLayout.setVisibility(View.GONE);
            confirmViewLinearLayout.setVisibility(View.GONE);
            statusViewLinearLayout.setVisibility(View.GONE);
            pageTitleTextView.setText("Edit Checking");
            newCardLinearLayout.setVisibility(View.GONE);
            newCheckingLinearLayout.setVisibility(View.VISIBLE);
            pageSubTitleView.setText("Update checking account details.");
            nextMaterialButton.setVisibility(View.GONE);
            cancelMaterialButton.setVisibility(View.GONE);
        } else if (page.equalsIgnoreCase(PAYPAL_PAGE)) {
            webViewLinearLayout.setVisibility(View.GONE);
            amountAndTypeLinearLayout.setVisibility(View.GONE);
            howtoGiveLinearLayout.setVisibility(View.GONE);
            confirmViewLinearLayout.setVisibility(View.GONE);
            statusViewLinearLayout.setVisibility(View.GONE);
            pageTitleTextView.setText("Paypal");
            newCardLinearLayout.setVisibility(View.GONE);
            newCheckingLinearLayout.setVisibility(View.GONE);
            pageSubTitleView.setText("Use paypal to contribute");
            nextMaterialButton.setVisibility(View.GONE);
            cancelMaterialButton.setVisibility(View.GONE);
        }
    }


    /**
     * Sums the amounts of the lines that parse to a positive number, skipping the rest, and writes
     * the total with the center currency to both the entry and confirmation views. The total row
     * is hidden while the sum is zero. Example: "10.00", "abc" and "-5" give 10.00, since "abc"
     * throws and is logged and -5 is not positive.
     */
    public void setAmountAndTypeValues() {
        double totalAmount = 0;
        if (this.amountAndGivingTypes != null) {
            for (AmountAndGivingType amountAndGivingType :
                    amountAndGivingTypes) {
                try {
                    Number amount = defaultFormatter.parse(amountAndGivingType.getAmount());

                    if (amount != null && amount.doubleValue() > 0) {
                        totalAmount = totalAmount + amount.doubleValue();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        // A Config record must exist; the currency suffix is the value stored by the center
        // response.
        confirmTotalAmountTextView.setText(formatter.format(totalAmount) + " " + config.getDonationCenterDefaultCurrency());
        totalAmountTextView.setText(formatter.format(totalAmount) + " " + config.getDonationCenterDefaultCurrency());

        if (totalAmount > 0) {
            totalAmountLinearLayout.setVisibility(View.VISIBLE);
        } else {
            totalAmountLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The same summation as setAmountAndTypeValues, without touching views; it supplies the PayPal
     * order amount.
     */
    private double getTotalAmount() {
        double totalAmount = 0;
        if (this.amountAndGivingTypes != null) {
            for (AmountAndGivingType amountAndGivingType :
                    amountAndGivingTypes) {
                try {
                    Number amount = defaultFormatter.parse(amountAndGivingType.getAmount());

                    if (amount != null && amount.doubleValue() > 0) {
                        totalAmount = totalAmount + amount.doubleValue();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return totalAmount;
    }


    // Luhn checksum
    private boolean validateCreditCardNumber(String str) {

        // Null or empty input is not a valid number.
        if (TextUtils.isEmpty(str)) return false;

        // One int per character. A non-digit makes Integer.parseInt throw NumberFormatException,
        // so callers must pass digits only; saveCardToUse strips spaces first.
        int[] ints = new int[str.length()];
        for (int i = 0; i < str.length(); i++) {
            ints[i] = Integer.parseInt(str.substring(i, i + 1));
        }
        // Starting at the second digit from the right and moving left by two, each digit is
        // doubled. A doubled value above 9 becomes j % 10 + 1, which equals subtracting 9: 7
        // doubles to 14 and becomes 5. A one-digit input is never doubled.
        for (int i = ints.length - 2; i >= 0; i = i - 2) {
            int j = ints[i];
            j = j * 2;
            if (j > 9) {
                j = j % 10 + 1;
            }
            ints[i] = j;
        }
        int sum = 0;
        for (int i = 0; i < ints.length; i++) {
            sum += ints[i];
        }
        // The number is valid when the sum is a multiple of 10. Example "18": the 1 doubles to 2,
        // and 2 + 8 = 10, so it passes.
        if (sum % 10 == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills the confirmation page's name, last four digits and brand icon for a card. Cards
     * carrying a raw service record return before the icon step. Otherwise a Luhn-valid number
     * picks the icon through CreditCardUtils, and an invalid or missing number falls back to the
     * card type name.
     */
    private void populateConfirmPageForCard(Card card) {
        if (card.getFirstName() != null) {
            confirmFullNameTextView.setText(card.getFirstName() + " " + card.getLastName());
        }
        confirmCardNumberTextView.setText(card.getFormattedLast4Digits());
        CreditCard creditCard = new CreditCard(card.getNumber());
        if (!TextUtils.isEmpty(card.getCardOrCheckParameters())) {
            return;
        }
        // An invalid number with a null card type leaves the icon unchanged, and so does a
        // Luhn-valid number whose type code is outside 1 to 4. An unknown type name gets the blank
        // card icon.
        if (validateCreditCardNumber(card.getNumber())) {
            int cardType = CreditCardUtils.getCardType(card.getNumber());
            // 1 = Visa, 2 = MasterCard, 3 = Discover, 4 = Amex
            if (cardType == 2) {
                confirmPaymentMethodImageView.setImageResource(R.drawable.ic_mastercard);
            }
            if (cardType == 1) {
                confirmPaymentMethodImageView.setImageResource(R.drawable.ic_visa);
            }
            if (cardType == 3) {
                confirmPaymentMethodImageView.setImageResource(R.drawable.ic_discover);
            }
            if (cardType == 4) {
                confirmPaymentMethodImageView.setImageResource(R.drawable.ic_amex);
            }
        } else if (card.getCardType() != null) {
            if (card.getCardType().equalsIgnoreCase("mastercard")) {
                confirmPaymentMethodImageView.setImageResource(R.drawable.ic_mastercard);
            } else if (card.getCardType().equalsIgnoreCase("visa")) {
                confirmPaymentMethodImageView.setImageResource(R.drawable.ic_visa);
            } else if (card.getCardType().equalsIgnoreCase("discover")) {
                confirmPaymentMethodImageView.setImageResource(R.drawable.ic_discover);
            } else if (card.getCardType().equalsIgnoreCase("amex")) {
                confirmPaymentMethodImageView.setImageResource(R.drawable.ic_amex);
            } else {
                confirmPaymentMethodImageView.setImageResource(R.mipmap.ic_blank_card);
            }
        }
    }

    /**
     * Fills the confirmation page for a check: the name when present, the masked account number
     * and the bank icon.
     */
    private void populateConfirmPageForCheck(Check check) {
        if (check.getFirstName() != null) {
            confirmFullNameTextView.setText(check.getFirstName() + " " + check.getLastName());
        }
        String accountNumber = check.getAccountNumber();
        if (!TextUtils.isEmpty(check.getAccountNumber()) && check.getAccountNumber().length() > 4) {
            accountNumber = check.getAccountNumber().substring(check.getAccountNumber().length() - 4);
        }

        // Shown as eight asterisks plus the last four characters, so "123456789" becomes
        // "********6789".
        confirmCardNumberTextView.setText("********" + accountNumber);
        confirmPaymentMethodImageView.setImageResource(R.drawable.ic_account_balance_black_24dp);
    }

    /**
     * Replaces the card used on submit and refreshes the confirmation views for it.
     */
    public void setSelectedCard(Card selectedCard) {
        this.selectedCard = selectedCard;
        populateConfirmPageForCard(selectedCard);
    }

    /**
     * Replaces the check used on submit and refreshes the confirmation views for it.
     */
    public void setSelectedCheck(Check selectedCheck) {
        this.selectedCheck = selectedCheck;
        populateConfirmPageForCheck(selectedCheck);
    }

    /**
     * Keeps the context and casts it to AppCompatActivity, which throws ClassCastException if it
     * is not one. A host that does not implement OnGiveFragmentInteractionListener fails here with
     * a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        activity = (AppCompatActivity) context;
        if (context instanceof OnGiveFragmentInteractionListener) {
            mListener = (OnGiveFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnGiveFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference; click handlers that call mListener rely on the fragment being
        // attached.
        mListener = null;
    }

    /**
     * Puts a card from the form into myCards. A card whose position is not -1 replaces the entry
     * at that index when the list is non-empty; otherwise it is appended. The adapter is then
     * reattached, marks the last row selected and redraws, the existing-cards view replaces the
     * empty view, and the card becomes selectedCard. A position past the end of the list makes set
     * throw IndexOutOfBoundsException.
     */
    @Override
    public void onAddNewCard(Card selectedCard) {
        if (myCards == null) {
            myCards = new ArrayList<>();
        }

        if (selectedCard.getPosition() != -1 && myCards.size() > 0) {
            myCards.set(selectedCard.getPosition(), selectedCard);
        } else {
            myCards.add(selectedCard);
        }

        existingCardsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        existingCardsRecyclerView.setAdapter(existingCardsRecyclerViewAdapter);
        existingCardsRecyclerViewAdapter.setmValues(myCards);
        existingCardsRecyclerViewAdapter.setSelectedPos(myCards.size() - 1);
        existingCardsRecyclerViewAdapter.notifyDataSetChanged();
        useCardExistingViewLinearLayout.setVisibility(View.VISIBLE);
        useCardEmptyViewLinearLayout.setVisibility(View.GONE);
        setSelectedCard(selectedCard);
    }

    /**
     * Puts a check from the form into myChecks with the same replace-or-append rule, highlights
     * the last row and makes the check selectedCheck.
     */
    public void onAddNewCheck(Check selectedCheck) {
        if (myChecks == null) {
            myChecks = new ArrayList<>();
        }

        if (selectedCheck.getPosition() != -1 && myChecks.size() > 0) {
            myChecks.set(selectedCheck.getPosition(), selectedCheck);
        } else {
            myChecks.add(selectedCheck);
        }

        existingChecksRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        existingChecksRecyclerView.setAdapter(existingChecksRecyclerViewAdapter);
        existingChecksRecyclerViewAdapter.setmValues(myChecks);
        existingChecksRecyclerViewAdapter.setSelectedPos(myChecks.size() - 1);
        existingChecksRecyclerViewAdapter.notifyDataSetChanged();
        useCheckExistingViewLinearLayout.setVisibility(View.VISIBLE);
        useCheckEmptyViewLinearLayout.setVisibility(View.GONE);
        setSelectedCheck(selectedCheck);
    }

    /**
     * Encodes the text's UTF-8 bytes with Android's Base64.DEFAULT, which wraps long output and
     * ends it with a newline. If UTF-8 were unsupported, the empty array would give an empty
     * string.
     */
    private String encodeBase64(String str) {
        byte[] encodedBytes = new byte[0];
        try {
            encodedBytes = Base64.encode(str.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
        }
        String newText = null;
        newText = new String(encodedBytes);
        return newText;
    }

    /**
     * Enrols a recurring gift. It shows the status page, builds up to five contribution strings,
     * converts the start date, decides the payment form type, sends the enrollment and shows the
     * result. For the method not chosen, the Next handler passes a blank Card or Check, whose
     * getters add nothing. A successful result re-runs onResume, which reloads the saved methods
     * and clears the lines.
     */
    private void submitRecurring(Card selectedCard, Check selectedCheck,
                                 List<AmountAndGivingType> amountAndTypeDTOS) throws UnsupportedEncodingException {
        loadPage(STATUS_PAGE);


        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        List<Call<BaseServiceResponse<GiveResponse>>> calls = new ArrayList<>();

        // Each contribution is sent as "amount|code|description|memo"
        String contribution1 = amountAndTypeDTOS.get(0).getAmount() + "|"
                + amountAndTypeDTOS.get(0).getCode() + "|"
                + amountAndTypeDTOS.get(0).getDescription() + "|"
                + amountAndTypeDTOS.get(0).getMemo();

        // Slots beyond the number of lines stay null: with two lines, contribution3 to
        // contribution5 are sent as null. The list must not be empty, because index 0 is read
        // unconditionally.
        String contribution2 = null;
        if (amountAndTypeDTOS.size() > 1) {
            contribution2 = amountAndTypeDTOS.get(1).getAmount() + "|"
                    + amountAndTypeDTOS.get(1).getCode() + "|"
                    + amountAndTypeDTOS.get(1).getDescription() + "|"
                    + amountAndTypeDTOS.get(1).getMemo();
        }

        String contribution3 = null;
        if (amountAndTypeDTOS.size() > 2) {
            contribution3 = amountAndTypeDTOS.get(2).getAmount() + "|"
                    + amountAndTypeDTOS.get(2).getCode() + "|"
                    + amountAndTypeDTOS.get(2).getDescription() + "|"
                    + amountAndTypeDTOS.get(2).getMemo();
        }
        String contribution4 = null;
        if (amountAndTypeDTOS.size() > 3) {
            contribution4 = amountAndTypeDTOS.get(3).getAmount() + "|"
                    + amountAndTypeDTOS.get(3).getCode() + "|"
                    + amountAndTypeDTOS.get(3).getDescription() + "|"
                    + amountAndTypeDTOS.get(3).getMemo();
        }
        String contribution5 = null;
        if (amountAndTypeDTOS.size() > 4) {
            contribution5 = amountAndTypeDTOS.get(4).getAmount() + "|"
                    + amountAndTypeDTOS.get(4).getCode() + "|"
                    + amountAndTypeDTOS.get(4).getDescription() + "|"
                    + amountAndTypeDTOS.get(4).getMemo();
        }

        String recurringStartDate = null;
        try {
            // Converts the displayed date back to "yyyy-MM-dd": a date shown as "Mar 5, <year>"
            // becomes "<year>-03-05". An unparseable or empty field shows a message and returns,
            // leaving the status page without a result.
            recurringStartDate = new SimpleDateFormat("yyyy-MM-dd").format(simpleDateFormat2.parse(recurringStartDateTextView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
            ApplicationUtils.showMessage(mContext, "Invalid start date. Please choose a valid date", "Recurring");
            return;
        }

        String contFirstName = config.getFirstName();
        String contLastName = config.getLastName();
        String contEmail = config.getEmail();
        String contPhone = config.getTelephone();
        String cardOrCheckAutoId = null;

        // The raw service record of the chosen saved card is used when present, otherwise that of
        // the check. A card or check entered in the form has none.
        if (!TextUtils.isEmpty(selectedCard.getCardOrCheckParameters())) {
            cardOrCheckAutoId = selectedCard.getCardOrCheckParameters();
        } else {
            cardOrCheckAutoId = selectedCheck.getCardOrCheckParameters();
        }

        String contCreditCardNumber = null;
        if (!TextUtils.isEmpty(selectedCard.getNumber())) {
            contCreditCardNumber = encodeBase64(selectedCard.getNumber());
        }

        String contCheckNumber = null;
        if (!TextUtils.isEmpty(selectedCheck.getAccountNumber())) {
            contCheckNumber = encodeBase64(selectedCheck.getAccountNumber());
        }

        String startingOn = recurringStartDate;

        String paymentFormType = null;

        // A saved method's record takes priority, then a new card number, then a new account
        // number. A card just entered in the form has a number but no record, so it goes as
        // "newCard".
        if (!TextUtils.isEmpty(cardOrCheckAutoId)) {
            paymentFormType = "existingCardOrChecking";
        } else if (!TextUtils.isEmpty(contCreditCardNumber)) {
            paymentFormType = "newCard";
        } else if (!TextUtils.isEmpty(contCheckNumber)) {
            paymentFormType = "newCheck";
        } else {
            ApplicationUtils.showMessage(mContext, "Invalid payment method. Please select a valid payment method", "Submit Contribution");
            return;
        }

        Locale purchaseCountry = Locale.getDefault();

        // The currency code sent comes from ApplicationUtils.getLocalCurrency, not from the center
        // default stored in Config.
        Currency purchaseCurrency = ApplicationUtils.getLocalCurrency();

        // The telephone is stripped of dashes, spaces and parentheses before sending, so "(12)
        // 34-56" becomes "123456". The parentheses are escaped because replaceAll takes a regular
        // expression.
        Call<BaseServiceResponse<GiveResponse>> call =
                apiInterface.recurringGivingEnrollment(
                        "YOUR_API_KEY",
                        "YOUR_API_PASSWORD",
                        config.getDonationCenterId(),
                        config.getDonationCenterUserId(),
                        contFirstName,
                        contLastName,
                        contEmail,
                        contPhone.replaceAll("-", "")
                                .replaceAll(" ", "")
                                .replaceAll("\\(", "")
                                .replaceAll("\\)", ""),
                        purchaseCurrency.getCurrencyCode(),
                        selectedCard.getFirstName(),
                        selectedCard.getLastName(),
                        contCreditCardNumber,
                        selectedCard.getExpirationDate(),
                        selectedCard.getCvv(),
                        selectedCard.getSaveCard(),
                        contribution1,
                        contribution2,
                        contribution3,
                        contribution4,
                        contribution5,
                        cardOrCheckAutoId,
                        recurringFrequencyMaterialSpinner.getText().toString(),
                        paymentFormType,
                        startingOn,
                        selectedCheck.getFirstName(),
                        selectedCheck.getLastName(),
                        contCheckNumber,
                        selectedCheck.getRoutingNumber()
                );

        // Progress is shown over the status layout until a callback hides it.
        ApplicationUtils.showProgress(true, statusViewLinearLayout, progressBar, mContext);

        call.enqueue(new Callback<BaseServiceResponse<GiveResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GiveResponse>> call, Response<BaseServiceResponse<GiveResponse>> response) {
                ApplicationUtils.showProgress(false, statusViewLinearLayout, progressBar, mContext);

                // There are three outcomes. Status "1000" with data shows success, the server's
                // message, "GIVE AGAIN" and "DONE", and reloads through onResume. "9999" with data
                // shows the server's error and "Retry". Anything else shows the server's error if
                // one is present, or a generic service message.
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null
                        && response.body().getStatus().getCode().equals("1000")) {
                    statusImageView.setImageResource(R.drawable.ic_check_circle_black_24dp);
                    statusText1TextView.setText("SUCCESS");
                    statusText2TextView.setText(response.body().getResponseData().getMessageToShow());

                    nextMaterialButton.setText("GIVE AGAIN");
                    cancelMaterialButton.setText("DONE");
                    // Reloading refreshes the saved methods, including a card saved with this
                    // gift, and replaces the line list with an empty one.
                    onResume();
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null
                        && response.body().getStatus().getCode().equals("9999")) {
                    statusImageView.setImageResource(R.drawable.ic_error_black_24dp);
                    statusText1TextView.setText("ERROR");
                    statusText2TextView.setText(response.body().getResponseData().getError());
                    nextMaterialButton.setText("Retry");
                } else {
                    statusImageView.setImageResource(R.drawable.ic_error_black_24dp);
                    statusText1TextView.setText("ERROR");
                    if (response.body() != null && response.body().getResponseData() != null) {
                        statusText2TextView.setText(response.body().getResponseData().getError());
                    } else {
                        statusText2TextView.setText("Service error: Your payment was not completed successfully");
                    }
                    nextMaterialButton.setText("Retry");
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GiveResponse>> call, Throwable t) {
                ApplicationUtils.showProgress(false, statusViewLinearLayout, progressBar, mContext);
                statusImageView.setImageResource(R.drawable.ic_error_black_24dp);
                statusText1TextView.setText("ERROR");
                statusText2TextView.setText("Service error: Your payment was not completed successfully");
                nextMaterialButton.setText("Retry");
            }
        });
    }

    /**
     * Sends a one-time gift; exactly one of selectedCard and selectedCheck is non-null, as the
     * Next handler passes them. A method with an auto id goes to giveWithAnExistingCard with its
     * raw record. Otherwise the Base64 card or account number goes to giveWithANewCard or
     * giveWithANewCheck. Results are shown the same way as in submitRecurring, including the
     * reload on success.
     */
    private void submitGivingWithCard(Card selectedCard, Check selectedCheck,
                                      List<AmountAndGivingType> amountAndTypeDTOS) throws UnsupportedEncodingException {
        loadPage(STATUS_PAGE);
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        List<Call<BaseServiceResponse<GiveResponse>>> calls = new ArrayList<>();

        // Each contribution is sent as "amount|code|description|memo"
        String contribution1 = amountAndTypeDTOS.get(0).getAmount() + "|"
                + amountAndTypeDTOS.get(0).getCode() + "|"
                + amountAndTypeDTOS.get(0).getDescription() + "|"
                + amountAndTypeDTOS.get(0).getMemo();

        String contribution2 = null;
        if (amountAndTypeDTOS.size() > 1) {
            contribution2 = amountAndTypeDTOS.get(1).getAmount() + "|"
                    + amountAndTypeDTOS.get(1).getCode() + "|"
                    + amountAndTypeDTOS.get(1).getDescription() + "|"
                    + amountAndTypeDTOS.get(1).getMemo();
        }

        String contribution3 = null;
        if (amountAndTypeDTOS.size() > 2) {
            contribution3 = amountAndTypeDTOS.get(2).getAmount() + "|"
                    + amountAndTypeDTOS.get(2).getCode() + "|"
                    + amountAndTypeDTOS.get(2).getDescription() + "|"
                    + amountAndTypeDTOS.get(2).getMemo();
        }
        String contribution4 = null;
        if (amountAndTypeDTOS.size() > 3) {
            contribution4 = amountAndTypeDTOS.get(3).getAmount() + "|"
                    + amountAndTypeDTOS.get(3).getCode() + "|"
                    + amountAndTypeDTOS.get(3).getDescription() + "|"
                    + amountAndTypeDTOS.get(3).getMemo();
        }
        String contribution5 = null;
        if (amountAndTypeDTOS.size() > 4) {
            contribution5 = amountAndTypeDTOS.get(4).getAmount() + "|"
                    + amountAndTypeDTOS.get(4).getCode() + "|"
                    + amountAndTypeDTOS.get(4).getDescription() + "|"
                    + amountAndTypeDTOS.get(4).getMemo();
        }

        String contFirstName = config.getFirstName();
        String contLastName = config.getLastName();
        String contEmail = config.getEmail();
        String contPhone = config.getTelephone();

        Currency localCurrency = ApplicationUtils.getLocalCurrency();
        Log.d("XXXXXXXXXXXX", localCurrency.getCurrencyCode());

        String cardOrCheckAutoId = null;
        if (selectedCard != null) {
            cardOrCheckAutoId = selectedCard.getCardOrCheckAutoId();
        } else {
            cardOrCheckAutoId = selectedCheck.getCardOrCheckAutoId();
        }

        Call<BaseServiceResponse<GiveResponse>> call;

        // Auto ids come from the saved-records response. saveCardToUse and saveCheckToUse build
        // cards and checks without one, so methods entered in the forms take the new-method
        // branch.
        if (cardOrCheckAutoId != null) {
            String cardOrCheckParams = null;
            if (selectedCard != null) {
                cardOrCheckParams = selectedCard.getCardOrCheckParameters();
            } else {
                cardOrCheckParams = selectedCheck.getCardOrCheckParameters();
            }
            call =
                    apiInterface.giveWithAnExistingCard(
                            "YOUR_API_KEY",
                            "YOUR_API_PASSWORD",
                            config.getDonationCenterId(),
                            config.getDonationCenterUserId(),
                            contFirstName,
                            contLastName,
                            contEmail,
                            contPhone.replaceAll("-", "")
                                    .replaceAll(" ", "")
                                    .replaceAll("\\(", "")
                                    .replaceAll("\\)", ""),
                            localCurrency.getCurrencyCode(),
                            cardOrCheckParams,
                            contribution1,
                            contribution2,
                            contribution3,
                            contribution4,
                            contribution5
                    );
        } else {
            // Only the number is Base64-encoded; the expiry, CVV and routing number are sent as
            // entered.
            String cardOrCheck = null;
            if (selectedCard != null) {
                cardOrCheck = encodeBase64(selectedCard.getNumber());
            } else {
                cardOrCheck = encodeBase64(selectedCheck.getAccountNumber());
            }
            // The card-or-check test picks the endpoint: giveWithANewCard with expiry, CVV and
            // save flag for cards, and giveWithANewCheck with the routing number for checks.
            call =
                    selectedCard != null ?
                            apiInterface.giveWithANewCard(
                                    "YOUR_API_KEY",
                                    "YOUR_API_PASSWORD",
                                    config.getDonationCenterId(),
                                    config.getDonationCenterUserId(),
                                    contFirstName,
                                    contLastName,
                                    contEmail,
                                    contPhone.replaceAll("-", "")
                                            .replaceAll(" ", "")
                                            .replaceAll("\\(", "")
                                            .replaceAll("\\)", ""),
                                    localCurrency.getCurrencyCode(),
                                    selectedCard != null ?
                                            selectedCard.getFirstName() : selectedCheck.getFirstName(),
                                    selectedCard != null ?
                                            selectedCard.getLastName() : selectedCheck.getLastName(),
                                    cardOrCheck,
                                    selectedCard != null ? selectedCard.getExpirationDate() : null,
                                    selectedCard != null ? selectedCard.getCvv() : null,
                                    selectedCard != null ? selectedCard.getSaveCard() : selectedCheck.getSaveCard(),
                                    contribution1,
                                    contribution2,
                                    contribution3,
                                    contribution4,
                                    contribution5
                            ) :
                            apiInterface.giveWithANewCheck(
                                    "YOUR_API_KEY",
                                    "YOUR_API_PASSWORD",
                                    config.getDonationCenterId(),
                                    config.getDonationCenterUserId(),
                                    contFirstName,
                                    contLastName,
                                    contEmail,
                                    contPhone.replaceAll("-", "")
                                            .replaceAll(" ", "")
                                            .replaceAll("\\(", "")
                                            .replaceAll("\\)", ""),
                                    localCurrency.getCurrencyCode(),
                                    selectedCheck.getFirstName(),
                                    selectedCheck.getLastName(),
                                    cardOrCheck,
                                    selectedCheck.getRoutingNumber(),
                                    selectedCheck.getSaveCard(),
                                    contribution1,
                                    contribution2,
                                    contribution3,
                                    contribution4,
                                    contribution5
                            );
        }

        ApplicationUtils.showProgress(true, statusViewLinearLayout, progressBar, mContext);

        call.enqueue(new Callback<BaseServiceResponse<GiveResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GiveResponse>> call, Response<BaseServiceResponse<GiveResponse>> response) {
                ApplicationUtils.showProgress(false, statusViewLinearLayout, progressBar, mContext);

                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null
                        && response.body().getStatus().getCode().equals("1000")) {
                    statusImageView.setImageResource(R.drawable.ic_check_circle_black_24dp);
                    statusText1TextView.setText("SUCCESS");
                    statusText2TextView.setText(response.body().getResponseData().getMessageToShow());

                    nextMaterialButton.setText("GIVE AGAIN");
                    cancelMaterialButton.setText("DONE");

                    onResume();
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null
                        && response.body().getStatus().getCode().equals("9999")) {
                    statusImageView.setImageResource(R.drawable.ic_error_black_24dp);
                    statusText1TextView.setText("ERROR");
                    statusText2TextView.setText(response.body().getResponseData().getError());
                    nextMaterialButton.setText("Retry");
                } else {
                    statusImageView.setImageResource(R.drawable.ic_error_black_24dp);
                    statusText1TextView.setText("ERROR");
                    if (response.body() != null && response.body().getResponseData() != null) {
                        statusText2TextView.setText(response.body().getResponseData().getError());
                    } else {
                        statusText2TextView.setText("Service error: Your payment was not completed successfully");
                    }
                    nextMaterialButton.setText("Retry");
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GiveResponse>> call, Throwable t) {
                ApplicationUtils.showProgress(false, statusViewLinearLayout, progressBar, mContext);
                statusImageView.setImageResource(R.drawable.ic_error_black_24dp);
                statusText1TextView.setText("ERROR");
                statusText2TextView.setText("Service error: Your payment was not completed successfully");
                nextMaterialButton.setText("Retry");
            }
        });
    }

    /**
     * Validates the new-card form. On success it hands the card to onAddNewCard and returns to the
     * method page with the form cleared. Apart from the name word count, each later check runs
     * only while nothing earlier has failed, so at most one field-specific error is marked, and
     * the failing field gets focus.
     */
    private void saveCardToUse() {
        if (getActivity() != null) {
            ApplicationUtils.hideKeyboard(getActivity());
        }

        // With strict "MM/yy" parsing, a month of 13 fails to parse, which leaves isExpired true
        // and shows the expiry error.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yy");
        sdf.setLenient(false);
        fullNameTextInputEditText.setError(null);
        cardNumberTextInputEditText.setError(null);
        expirationTextInputEditText.setError(null);
        cvvTextInputEditText.setError(null);

        String fullname = fullNameTextInputEditText.getText().toString();
        // Spaces from the formatting watcher are removed so the number is digits only for the Luhn
        // check.
        String cardNumber = cardNumberTextInputEditText.getText().toString().replaceAll(" ", "");
        String expDate = expirationTextInputEditText.getText().toString();
        String cvv = cvvTextInputEditText.getText().toString();

        // The name is split on single spaces. "A B" gives first A and last B; "A B C" gives middle
        // B and last C; words after the third are ignored. Two spaces in a row make an empty word,
        // so "A  B" gives last B with an empty middle.
        String[] splitName = fullname.split(" ");

        View focusView = null;
        boolean cancel = false;
        if (splitName == null) {
            fullNameTextInputEditText.setError(getString(R.string.error_invalid_full_name));
            focusView = fullNameTextInputEditText;
            cancel = true;
        }

        if (splitName.length < 2) {
            fullNameTextInputEditText.setError(getString(R.string.error_invalid_full_name));
            focusView = fullNameTextInputEditText;
            cancel = true;
        }

        String firstname = null;
        String middlename = null;
        String lastName = null;

        if (splitName.length > 1) {
            firstname = splitName[0];
            lastName = splitName[1];
            if (splitName != null && splitName.length > 2) {
                middlename = splitName[1];
                lastName = splitName[2];
            } else if (splitName != null) {
                lastName = splitName[1];
            }
        }

        if (!cancel && !ApplicationUtils.isValidName(firstname)) {
            fullNameTextInputEditText.setError(getString(R.string.error_invalid_name));
            focusView = fullNameTextInputEditText;
            cancel = true;
        }
        if (!cancel && !ApplicationUtils.isValidName(lastName)) {
            fullNameTextInputEditText.setError(getString(R.string.error_invalid_first_name));
            focusView = fullNameTextInputEditText;
            cancel = true;
        }
        CreditCard creditCard = new CreditCard(cardNumber);
        if (!cancel && !validateCreditCardNumber(cardNumber)) {
            cardNumberTextInputEditText.setError(getString(R.string.error_invalid_card));
            focusView = cardNumberTextInputEditText;
            cancel = true;
        }

        // "MM/yy" parses to midnight on the first of that month, so a card expiring in the current
        // month counts as expired. Parse failures keep isExpired true.
        boolean isExpired = true;
        try {
            if (sdf.parse(expDate).before(new Date())) {
                isExpired = true;
            } else {
                isExpired = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (!cancel && isExpired) {
            expirationTextInputEditText.setError(getString(R.string.error_invalid_exp_date));
            focusView = expirationTextInputEditText;
            cancel = true;
        }
        // Only a CVV longer than four characters is rejected; an empty one passes.
        if (!cancel && cvv.length() > 4) {
            cvvTextInputEditText.setError(getString(R.string.error_invalid_cvv));
            focusView = cvvTextInputEditText;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            Card card = new Card();
            card.setCvv(cvv);
            card.setFirstName(firstname);
            card.setLastName(lastName);


            card.setNumber(cardNumber);
            // The expiry is stored without the slash, so "MM/yy" becomes "MMyy".
            card.setExpirationDate(expDate.replace("/", ""));
            card.setSaveCard(saveCardSwitchMaterial.isChecked() ? 1 : 0);

            // The position of the current selection is copied. After editCard, the saved card
            // therefore replaces that row in onAddNewCard, and the selection's position decides
            // between replacing and appending.
            if (selectedCard != null) {
                card.setPosition(selectedCard.getPosition());
            }

            this.onAddNewCard(card);
            loadPage(HOW_TO_GIVE_PAGE);
            fullNameTextInputEditText.setText("");
            cardNumberTextInputEditText.setText(null);
            expirationTextInputEditText.setText("");
            cvvTextInputEditText.setText("");
        }
    }

    /**
     * Validates the checking form. On success it hands the check to onAddNewCheck and returns to
     * the method page with the form cleared. Unlike the card form, every check runs: each failing
     * field gets its error and the last failing one gets focus. The name is split the same way as
     * on the card form.
     */
    private void saveCheckToUse() {
        if (getActivity() != null) {
            ApplicationUtils.hideKeyboard(getActivity());
        }

        fullNameCheckingTextInputEditText.setError(null);
        accountNumberTextInputEditText.setError(null);
        routingNumberTextInputEditText.setError(null);

        String fullName = fullNameCheckingTextInputEditText.getText().toString();
        String accountNumber = accountNumberTextInputEditText.getText().toString();
        String routingNumber = routingNumberTextInputEditText.getText().toString();

        String[] splitName = fullName.split(" ");

        View focusView = null;
        boolean cancel = false;
        String firstname = null;
        String middlename = null;
        String lastName = null;
        if (splitName.length < 2) {
            fullNameCheckingTextInputEditText.setError(getString(R.string.error_invalid_full_name));
            focusView = fullNameCheckingTextInputEditText;
            cancel = true;
        } else {
            firstname = splitName[0];
            lastName = splitName[1];
            if (splitName != null && splitName.length > 2) {
                middlename = splitName[1];
                lastName = splitName[2];
            } else if (splitName != null) {
                lastName = splitName[1];
            }
        }

        if (TextUtils.isEmpty(accountNumber)) {
            accountNumberTextInputEditText.setError(getString(R.string.error_invalid_account_number));
            focusView = accountNumberTextInputEditText;
            cancel = true;
        }

        // The routing number must be exactly nine characters; its content is not checked.
        if (TextUtils.isEmpty(routingNumber) || routingNumber.length() != 9) {
            routingNumberTextInputEditText.setError(getString(R.string.error_invalid_routing_number));
            focusView = routingNumberTextInputEditText;
            cancel = true;
        }
        if (!ApplicationUtils.isValidName(firstname)) {
            fullNameCheckingTextInputEditText.setError(getString(R.string.error_invalid_name));
            focusView = fullNameCheckingTextInputEditText;
            cancel = true;
        }
        if (!ApplicationUtils.isValidName(lastName)) {
            fullNameCheckingTextInputEditText.setError(getString(R.string.error_invalid_first_name));
            focusView = fullNameCheckingTextInputEditText;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            Check check = new Check();
            check.setFirstName(firstname);
            check.setLastName(lastName);
            check.setAccountNumber(accountNumber);
            check.setRoutingNumber(routingNumber);

            if (selectedCheck != null) {
                check.setPosition(selectedCheck.getPosition());
            }

            check.setSaveCard(saveCheckingSwitchMaterial.isChecked() ? 1 : 0);

            this.onAddNewCheck(check);
            loadPage(HOW_TO_GIVE_PAGE);
            fullNameCheckingTextInputEditText.setText("");
            accountNumberTextInputEditText.setText("");
            routingNumberTextInputEditText.setText("");
        }
    }

    /**
     * Asks for confirmation, then on Yes sends a delete with the card's auto id, last four digits
     * and expiry. On "1000" the server message is shown and the entry at the card's position is
     * removed from myCards before the adapter redraws. "9999" shows the server's error, and
     * anything else shows a service message.
     */
    public void deleteCard(Card mItem) {
        new AlertDialog.Builder(mContext)
                .setTitle("Delete Card")
                .setIcon(R.mipmap.ic_launcher_round)
                .setMessage("Do you want to delete this card?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Realm realm = Realm.getDefaultInstance();
                        Config config = realm.where(Config.class).findFirst();
                        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

                        Call<BaseServiceResponse<GiveResponse>> call = apiInterface.deleteThisCardOrChecking("YOUR_API_KEY",
                                "YOUR_API_PASSWORD", config.getDonationCenterId(), config.getDonationCenterUserId(),
                                config.getTelephone(), mItem.getCardOrCheckAutoId(), mItem.getLast4Digits(),
                                mItem.getExpirationDate());

                        ApplicationUtils.showProgress(true, statusViewLinearLayout, progressBar, mContext);
                        call.enqueue(new Callback<BaseServiceResponse<GiveResponse>>() {
                            @Override
                            public void onResponse(Call<BaseServiceResponse<GiveResponse>> call, Response<BaseServiceResponse<GiveResponse>> response) {
                                ApplicationUtils.showProgress(false, statusViewLinearLayout, progressBar, mContext);
                                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null
                                        && response.body().getStatus().getCode().equals("1000")) {
                                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), "Delete Card");
                                    // The card's position must still match its index in myCards;
                                    // an earlier removal shifts the indexes after it.
                                    myCards.remove(mItem.getPosition());
                                    existingCardsRecyclerViewAdapter.notifyDataSetChanged();
                                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null
                                        && response.body().getStatus().getCode().equals("9999")) {
                                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), "Delete Card");
                                } else {
                                    ApplicationUtils.showMessage(mContext, "Your card was not deleted. Service error", "Delete Card");
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseServiceResponse<GiveResponse>> call, Throwable t) {
                                ApplicationUtils.showProgress(false, statusViewLinearLayout, progressBar, mContext);
                                ApplicationUtils.showMessage(mContext, "Your card was not deleted. Network Failure", "Delete Card");
                            }
                        });
                    }
                }).setNeutralButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .show();
    }

    /**
     * Opens the edit card form filled from the card. Saving goes through saveCardToUse, which
     * takes the position from selectedCard, so the row replaced is the one currently selected.
     */
    public void editCard(Card card) {
        loadPage(EDITCARD_PAGE);
        fullNameTextInputEditText.setText(card.getFirstName() + " " + card.getLastName());
        cardNumberTextInputEditText.setText(card.getNumber());
        expirationTextInputEditText.setText(card.getExpirationDate());
        cvvTextInputEditText.setText(card.getCvv());
    }

    /**
     * Works like deleteCard for a checking account, but sends no last four digits or expiry, and
     * on success removes the entry from myChecks.
     */
    public void deleteCheck(Check mItem) {
        new AlertDialog.Builder(mContext)
                .setTitle("Delete Checking Account")
                .setIcon(R.mipmap.ic_launcher_round)
                .setMessage("Do you want to delete this checking account")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Realm realm = Realm.getDefaultInstance();
                        Config config = realm.where(Config.class).findFirst();
                        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                        Call<BaseServiceResponse<GiveResponse>> call = apiInterface.deleteThisCardOrChecking("YOUR_API_KEY",
                                "YOUR_API_PASSWORD", config.getDonationCenterId(), config.getDonationCenterUserId(),
                                config.getTelephone(), mItem.getCardOrCheckAutoId(), null, null
                        );
                        ApplicationUtils.showProgress(true, statusViewLinearLayout, progressBar, mContext);
                        call.enqueue(new Callback<BaseServiceResponse<GiveResponse>>() {
                            @Override
                            public void onResponse(Call<BaseServiceResponse<GiveResponse>> call, Response<BaseServiceResponse<GiveResponse>> response) {
                                ApplicationUtils.showProgress(false, statusViewLinearLayout, progressBar, mContext);
                                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null
                                        && response.body().getStatus().getCode().equals("1000")) {
                                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), "Delete Check");
                                    myChecks.remove(mItem.getPosition());
                                    existingChecksRecyclerViewAdapter.notifyDataSetChanged();
                                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null
                                        && response.body().getStatus().getCode().equals("9999")) {
                                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), "Delete Check");
                                } else {
                                    ApplicationUtils.showMessage(mContext, "Your checking account was not deleted. Service error", "Delete Check");
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseServiceResponse<GiveResponse>> call, Throwable t) {
                                ApplicationUtils.showProgress(false, statusViewLinearLayout, progressBar, mContext);
                                ApplicationUtils.showMessage(mContext, "Your checking account was not deleted. Network Failure", "Delete Check");
                            }
                        });
                    }
                }).setNeutralButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .show();
    }

    /**
     * Opens the edit checking form filled from the check. Saving replaces the row at
     * selectedCheck's position.
     */
    public void editCheck(Check check) {
        loadPage(EDITCHECKING_PAGE);
        fullNameCheckingTextInputEditText.setText(check.getFirstName() + " " + check.getLastName());
        accountNumberTextInputEditText.setText(check.getAccountNumber());
        routingNumberTextInputEditText.setText(check.getRoutingNumber());
    }


    /**
     * Host callbacks. This class calls onGiveFragmentCancelled, showRecurringProfiles and
     * showHistory itself, and passes the listener to the three row adapters.
     */
    public interface OnGiveFragmentInteractionListener {

        void onGiveFragmentCancelled();

        void updateAmount();

        void onNextClicked();

        void showRecurringProfiles();

        void showHistory();

        void onCardSelected(Card value);

        void onCardEdit(Card item);

        void onCardDelete(Card item);

        void onCheckSelected(Check item);

        void onCheckEdit(Check item);

        void onCheckDelete(Check item);

    }
}
