/*
 * Shows one feature screen chosen by the int module code in the launching intent. onCreate maps
 * that code to one of three outcomes: a fragment added to the single detail container, another
 * activity, or an external view of a check-in or RSVP URL. The fragments call back through the
 * listener interfaces this class implements, and each callback is passed to the fragment held in a
 * field, so those fields must point at the live fragments; onAttachFragment sets them again after
 * recreation. When no stored URL is usable, getRsvpPage fetches the user's profile and, in its
 * callback, opens the fetched page or adds the attendance fragment. Every startActivityForResult
 * here uses request code 1000, and onActivityResult finishes the activity on that code.
 */
package net.alreria.vomoznet.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import net.alreria.vomoznet.android.fragment.AboutUsFragment;
import net.alreria.vomoznet.android.fragment.AttendanceFragment;
import net.alreria.vomoznet.android.fragment.ChangePINFragment;
import net.alreria.vomoznet.android.fragment.ChildFragment;
import net.alreria.vomoznet.android.fragment.ContributionListFragment;
import net.alreria.vomoznet.android.fragment.DirectoryListFragment;
import net.alreria.vomoznet.android.fragment.GiveFragment;
import net.alreria.vomoznet.android.fragment.OnCreatePrayerRequestTestimonyListener;
import net.alreria.vomoznet.android.fragment.PrayerRequestAndTestimonyFragment;
import net.alreria.vomoznet.android.fragment.PushNotificationFragment;
import net.alreria.vomoznet.android.fragment.RecurringGivingListFragment;
import net.alreria.vomoznet.android.fragment.RecurringProfileListFragment;
import net.alreria.vomoznet.android.fragment.ResourceListingFragment;
import net.alreria.vomoznet.android.fragment.SermonFragment;
import net.alreria.vomoznet.android.fragment.SetPasscodeFragment;
import net.alreria.vomoznet.android.fragment.UpdateProfileFragment;
import net.alreria.vomoznet.android.fragment.VirtualAudienceFragment;
import net.alreria.vomoznet.android.fragment.dummy.DummyContent;
import net.alreria.vomoznet.android.model.Card;
import net.alreria.vomoznet.android.model.Check;
import net.alreria.vomoznet.android.model.Child;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.Directory;
import net.alreria.vomoznet.android.model.PrayerRequestTestimony;
import net.alreria.vomoznet.android.model.RecurringGivingProfile;
import net.alreria.vomoznet.android.model.ResourceListing;
import net.alreria.vomoznet.android.model.User;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;
import net.alreria.vomoznet.android.utils.PermissionsManagerActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most callbacks below pass the call straight to one held fragment. Each fragment field is null
 * until its module creates it or the fragment manager restores it, so callbacks that use a field
 * without a null check assume their own module is the one on screen.
 */
public class ViewItemDetailActivity extends PermissionsManagerActivity implements UpdateProfileFragment.OnUpdateProfileFragmentInteractionListener,
        ContributionListFragment.OnContributionListFragmentInteractionListener, ChildFragment.OnChildListFragmentInteractionListener,
        AttendanceFragment.OnEventListFragmentInteractionListener, RecurringGivingListFragment.OnRecurringContributionListFragmentInteractionListener,
        RecurringProfileListFragment.OnListFragmentInteractionListener, ResourceListingFragment.OnListFragmentInteractionListener,
        PushNotificationFragment.OnPushNotificationListFragmentListener, SermonFragment.OnSermonFragmentInteractionListener, SetPasscodeFragment.OnSetPassCodeFragmentInteractionListener,
        OnCreatePrayerRequestTestimonyListener, DirectoryListFragment.OnDirectoryListFragmentInteractionListener, GiveFragment.OnGiveFragmentInteractionListener, ChangePINFragment.OnSetPassCodeFragmentInteractionListener {
    /**
     * ITEM_MODULE_NAME carries the int module code. A missing value reads as -1, which matches no
     * case in onCreate, so the container stays empty. ITEM_MODULE_LABEL is the label passed to
     * most fragments and to the next activity.
     */
    public static final String ITEM_MODULE_NAME = "item_module_name";
    public static final String ITEM_MODULE_LABEL = "item_module_label";
    public static final String ITEM_MODULE_BUNDLE = "item_module_bundle";
    /**
     * Optional per-launch URLs that come before every other source. onCreate treats an empty value
     * and "0" alike as unset.
     */
    public static final String CHECKIN_UNIQUE_URL = "checkin_unique_url";
    public static final String RSVP_PAGE = "rsvp_page";
    /**
     * Module codes, matched by the switch in onCreate.
     */
    public static final int PRAYER_REQUEST = 0;
    public static final int TESTIMONIES = 1;
    public static final int DIRECTORY = 2;
    public static final int GIVE = 3;
    public static final int GIVING_HISTORY = 4;
    public static final int UPDATE_PROFILE = 5;
    public static final int SERMONS = 6;
    public static final int UPDATE_PIN = 7;
    public static final int CONTACT_US = 8;
    public static final int CHILDREN_MANAGEMENT = 9;
    public static final int ATTENDANCE = 10;
    public static final int LIVE_STREAMING = 11;
    public static final int NOTIFICATIONS = 12;
    public static final int RESOURCES = 13;
    public static final int RSVP = 14;
    public static final int MEMBERSHIP_MANAGEMENT = 15;
    public static final int MEDIA = 16;
    public static final int VIRTUAL_AUDIENCE = 17;

    /**
     * Created on first use by showProgressDialog and reused after that, so repeated fetches show
     * the same dialog instead of stacking new ones.
     */
    public ProgressDialog mProgressDialog;
    /**
     * Targets of the listener callbacks. Each is set when onCreate, showHistory,
     * showRecurringProfiles or startNewGiving creates its fragment, or when onAttachFragment sees
     * a restored one.
     */
    ChangePINFragment changePINFragment;
    RecurringGivingListFragment recurringGivingListFragment;
    ContributionListFragment contributionListFragment;
    GiveFragment giveFragment;

    /**
     * Written only by getRsvpPage's response. On a new activity instance they are still null when
     * onCreate reads them, so the onCreate checks on these fields find them unset.
     */
    String checkInPage;
    String rsvpPage;
    PushNotificationFragment pushNotificationFragment;
    /**
     * Both modules use the same fragment class. The type string "p" or "t" tells them apart here,
     * and the intent's module code does the same in onAttachFragment.
     */
    PrayerRequestAndTestimonyFragment prayerRequestFragment;
    PrayerRequestAndTestimonyFragment testimonyFragment;
    AttendanceFragment attendanceFragment;
    SermonFragment sermonFragment;
    ChildFragment childFragment;

    /**
     * The screen is built only when savedInstanceState is null. On recreation the fragment manager
     * restores the fragment that was added before, and adding it again would put a second copy in
     * the container.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewitem_detail);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            switch (getIntent().getIntExtra(ITEM_MODULE_NAME, -1)) {
                case PRAYER_REQUEST:
                    // Type "p" marks prayer requests. onDeletePrayerRequestOrTestimony sends any
                    // item whose type is not "t" to this fragment.
                    this.prayerRequestFragment = PrayerRequestAndTestimonyFragment.newInstance("p", getIntent().getStringExtra(ITEM_MODULE_LABEL));
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, this.prayerRequestFragment).commit();
                    break;
                case TESTIMONIES:
                    this.testimonyFragment = PrayerRequestAndTestimonyFragment.newInstance("t", getIntent().getStringExtra(ITEM_MODULE_LABEL));
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, this.testimonyFragment).commit();
                    break;
                case DIRECTORY:
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, DirectoryListFragment.newInstance(2, getIntent().getStringExtra(ITEM_MODULE_LABEL))).commit();
                    break;
                case GIVE:
                    this.giveFragment = GiveFragment.newInstance(getIntent().getStringExtra(ITEM_MODULE_LABEL));
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, this.giveFragment).commit();
                    break;
                case GIVING_HISTORY:
                    this.contributionListFragment = ContributionListFragment.newInstance(3, getIntent().getStringExtra(ITEM_MODULE_LABEL));
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, this.contributionListFragment).commit();
                    break;

                case UPDATE_PIN:
                    this.changePINFragment = ChangePINFragment.newInstance();
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, this.changePINFragment).commit();
                    break;
                case CONTACT_US:
                    // AboutUs, Sermon and UpdateProfile get two empty strings instead of the
                    // module label that most other modules pass.
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, AboutUsFragment.newInstance("", "")).commit();
                    break;
                // Sermons show here; live streaming and media open their own activity and finish
                // this one, so Back never lands on an empty detail screen.
                case SERMONS:
                    this.sermonFragment = SermonFragment.newInstance("", "");
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, this.sermonFragment).commit();
                    break;
                case UPDATE_PROFILE:
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, UpdateProfileFragment.newInstance("", "")).commit();
                    break;
                case CHILDREN_MANAGEMENT:
                    this.childFragment = ChildFragment.newInstance(1, getIntent().getStringExtra(ITEM_MODULE_LABEL));
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, this.childFragment).commit();
                    break;
                // Check-in URL precedence: intent extra, then checkInPage, then the stored Config,
                // then the user's own page, which getRsvpPage fetches. An empty value or "0"
                // counts as unset. The attendance fragment is shown only when all are unset,
                // although it is created up front either way.
                case ATTENDANCE:
                    // Created before any URL is looked at, so getRsvpPage's callback can add it
                    // later. It is not added to the container at this point.
                    this.attendanceFragment = AttendanceFragment.newInstance(3, getIntent().getStringExtra(ITEM_MODULE_LABEL));
                    String checkInUrl = getIntent().getStringExtra(CHECKIN_UNIQUE_URL);
                    if (TextUtils.isEmpty(checkInUrl) || checkInUrl.equalsIgnoreCase("0")) {
                        if (TextUtils.isEmpty(this.checkInPage) || this.checkInPage.equalsIgnoreCase("0")) {
                            // Reads the first stored Config row. A usable check-in URL there opens
                            // with no network call.
                            Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
                            String orgUrl = config.getCheckInUrl();
                            if (!TextUtils.isEmpty(orgUrl) && !orgUrl.equalsIgnoreCase("0")) {
                                // Request code 1000 sends the return from the viewer to
                                // onActivityResult, which finishes this activity, so the empty
                                // detail container is never left on screen.
                                startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse(orgUrl)), 1000);
                                break;
                            } else {
                                // The profile fetch is asynchronous, so the container stays empty
                                // until its callback opens a page or adds attendanceFragment.
                                getRsvpPage();
                                break;
                            }
                        } else {
                            startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse(this.checkInPage)), 1000);
                            break;
                        }
                    } else {
                        startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse(checkInUrl)), 1000);
                        break;
                    }
                case LIVE_STREAMING:
                    // Passes the label on under the same extra key.
                    Intent intent = new Intent(this, LiveStreamingActivity.class);
                    intent.putExtra(ITEM_MODULE_LABEL, getIntent().getStringExtra(ITEM_MODULE_LABEL));
                    startActivity(intent);
                    finish();
                    break;
                case NOTIFICATIONS:
                    this.pushNotificationFragment = PushNotificationFragment.newInstance(3);
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, this.pushNotificationFragment).commit();
                    break;
                case RESOURCES:
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, ResourceListingFragment.newInstance(2, getIntent().getStringExtra(ITEM_MODULE_LABEL))).commit();
                    break;
                case MEMBERSHIP_MANAGEMENT:
                    // Shows the same fragment, with the same arguments, as UPDATE_PROFILE.
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, UpdateProfileFragment.newInstance("", "")).commit();
                    break;
                // Same precedence as check-in: intent extra, rsvpPage, Config, then the user's
                // own page. Unlike check-in there is no fragment fallback, so with no usable URL
                // the container stays empty.
                case RSVP:
                    String rsvpUrl = getIntent().getStringExtra(RSVP_PAGE);
                    if (!TextUtils.isEmpty(rsvpUrl) && !rsvpUrl.equalsIgnoreCase("0")) {
                        startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse(rsvpUrl)), 1000);
                        break;
                    }
                    if (TextUtils.isEmpty(this.rsvpPage) || this.rsvpPage.equalsIgnoreCase("0")) {
                        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
                        String orgUrl = config.getRsvpUrl();
                        if (!TextUtils.isEmpty(orgUrl) && !orgUrl.equalsIgnoreCase("0")) {
                            startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse(orgUrl)), 1000);
                            break;
                        }
                        // attendanceFragment is never created in this module, so the callback has
                        // no fragment to add when the fetched RSVP URL is unusable. The case ends
                        // at the shared break below while the fetch is still pending.
                        getRsvpPage();
                    } else {
                        startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse(this.rsvpPage)), 1000);
                        break;
                    }
                    break;
                case MEDIA:
                    Intent mediaIntent = new Intent(this, MediaActivity.class);
                    // Passes the label on under the same extra key, as LIVE_STREAMING does.
                    mediaIntent.putExtra(ITEM_MODULE_LABEL, getIntent().getStringExtra(ITEM_MODULE_LABEL));
                    startActivity(mediaIntent);
                    finish();
                    break;
                case VIRTUAL_AUDIENCE:
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, VirtualAudienceFragment.newInstance(getIntent().getStringExtra(ITEM_MODULE_LABEL))).commit();
                    break;
            }
        }
    }

    /**
     * Keeps the fields pointing at the fragments the fragment manager restores when the activity
     * is recreated (on rotation, for one), since onCreate creates them only the first time.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ChildFragment) {
            this.childFragment = (ChildFragment) fragment;
        } else if (fragment instanceof PrayerRequestAndTestimonyFragment) {
            // Prayer requests and testimonies share one class, so the module code from the intent
            // decides which field gets the restored instance.
            if (getIntent().getIntExtra(ITEM_MODULE_NAME, -1) == TESTIMONIES) {
                this.testimonyFragment = (PrayerRequestAndTestimonyFragment) fragment;
            } else {
                this.prayerRequestFragment = (PrayerRequestAndTestimonyFragment) fragment;
            }
        } else if (fragment instanceof GiveFragment) {
            this.giveFragment = (GiveFragment) fragment;
        } else if (fragment instanceof ChangePINFragment) {
            this.changePINFragment = (ChangePINFragment) fragment;
        } else if (fragment instanceof SermonFragment) {
            this.sermonFragment = (SermonFragment) fragment;
        } else if (fragment instanceof RecurringGivingListFragment) {
            // This list is created only by showRecurringProfiles. Setting the field here lets
            // onRecurringProfileDeleted reach it after recreation.
            this.recurringGivingListFragment = (RecurringGivingListFragment) fragment;
        }
    }

    /**
     * Checks the back stack of the platform fragment manager. When the count is zero, Back
     * navigates up to ViewItemListActivity. super is never called, so the default Back handling
     * never runs.
     */
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            navigateUpTo(new Intent(this, ViewItemListActivity.class));
        }
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Every startActivityForResult in this class uses 1000, so coming back from any opened URL
     * closes this screen whatever the result code is.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            finish();
        }
    }

    @Override
    public void onDirectorySelected(Directory d) {

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow enabled in onCreate takes the same route as Back: it navigates up to the
        // list activity.
        if (id == android.R.id.home) {
            navigateUpTo(new Intent(this, ViewItemListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onCreatePrayerRequestTestimony() {
        // Closes the screen once a new prayer request or testimony has been created.
        finish();
    }

    @Override
    public void onLikeTestimony(PrayerRequestTestimony prayerRequestTestimony) {
        // Assumes the testimonies module, since testimonyFragment is null in every other module.
        this.testimonyFragment.prayForPrayerRequestOrLikeTestimony(prayerRequestTestimony);
    }

    @Override
    public void onPrayForPrayerRequest(PrayerRequestTestimony prayerRequestTestimony) {
        // Assumes the prayer request module, where onCreate or onAttachFragment sets
        // prayerRequestFragment.
        this.prayerRequestFragment.prayForPrayerRequestOrLikeTestimony(prayerRequestTestimony);
    }

    @Override
    public void onDeletePrayerRequestOrTestimony(PrayerRequestTestimony prayerRequestTestimony) {
        // Items of type "t" go to the testimony fragment. Every other type string goes to the
        // prayer request fragment. getType must not return null.
        if (prayerRequestTestimony.getType().equalsIgnoreCase("t")) {
            this.testimonyFragment.deletePrayerRequestOrTestimony(prayerRequestTestimony);
        } else {
            this.prayerRequestFragment.deletePrayerRequestOrTestimony(prayerRequestTestimony);
        }
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void callPhone(String phoneNumber) {
        // ACTION_CALL dials without a confirmation step, so CALL_PHONE is required. The permission
        // is checked again right before the call.
        if (checkAndRequestPermissions("android.permission.CALL_PHONE")) {
            // For example, "123" becomes the URI tel:123.
            String telUri = "tel:" + phoneNumber;
            int hasCallPermission = ActivityCompat.checkSelfPermission(this, "android.permission.CALL_PHONE");
            if (hasCallPermission == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent("android.intent.action.CALL", Uri.parse(telUri)));
            }
        }
    }

    @Override
    public void onListFragmentInteraction(DummyContent.DummyItem item) {

    }

    @Override
    public void onRecurringProfileDeleted(RecurringGivingProfile profile) {
        // Runs the list fragment's onResume again after a profile is deleted. The field must
        // already be set by showRecurringProfiles or onAttachFragment.
        this.recurringGivingListFragment.onResume();
    }

    @Override
    public void onNextClicked() {

    }

    /**
     * Replace removes whatever is in the container and puts back the GiveFragment kept from code
     * 3, created here when the history was opened alone (code 4).
     */
    @Override
    public void startNewGiving() {
        if (this.giveFragment == null) {
            this.giveFragment = GiveFragment.newInstance(getIntent().getStringExtra(ITEM_MODULE_LABEL));
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.viewitem_detail_container, this.giveFragment).commit();
    }

    @Override
    public void onGiveFragmentCancelled() {
        finish();
    }

    @Override
    public void updateAmount() {
        // Requires giveFragment, which is set in the GIVE module, by startNewGiving, or when a
        // GiveFragment is restored.
        this.giveFragment.setAmountAndTypeValues();
    }

    @Override
    public void showHistory() {
        // Creates the history list once and reuses it after that. The transaction adds it over
        // what the container already shows rather than replacing that.
        if (this.contributionListFragment == null) {
            this.contributionListFragment = ContributionListFragment.newInstance(3, getIntent().getStringExtra(ITEM_MODULE_LABEL));
        }
        getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, this.contributionListFragment).commit();
    }

    @Override
    public void onCardSelected(Card card) {
        // All six card and check callbacks follow one rule: they pass the event to the
        // GiveFragment only when one exists, and otherwise drop it.
        if (this.giveFragment != null) {
            this.giveFragment.setSelectedCard(card);
        }
    }

    @Override
    public void onCardDelete(Card card) {
        if (this.giveFragment != null) {
            this.giveFragment.deleteCard(card);
        }
    }

    @Override
    public void onCardEdit(Card card) {
        if (this.giveFragment != null) {
            this.giveFragment.editCard(card);
        }
    }

    @Override
    public void onCheckEdit(Check check) {
        if (this.giveFragment != null) {
            this.giveFragment.editCheck(check);
        }
    }

    @Override
    public void onCheckDelete(Check check) {
        if (this.giveFragment != null) {
            this.giveFragment.deleteCheck(check);
        }
    }

    @Override
    public void onCheckSelected(Check check) {
        if (this.giveFragment != null) {
            this.giveFragment.setSelectedCheck(check);
        }
    }

    @Override
    public void showRecurringProfiles() {
        // Created with argument 0 only on the first call. Later calls add the same instance again.
        if (this.recurringGivingListFragment == null) {
            this.recurringGivingListFragment = RecurringGivingListFragment.newInstance(0);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, this.recurringGivingListFragment).commit();
    }

    @Override
    public void onSermonSelected(Integer position) {
        // Assumes the sermons module; sermonFragment is null everywhere else.
        this.sermonFragment.playSermon(position);
    }

    @Override
    public void onSetPINCompleted(boolean isComplete) {
        // isComplete is ignored. This method and onChangePINCompleted both end in the same
        // setUserPIN call.
        this.changePINFragment.setUserPIN();
    }

    @Override
    public void onSelect(Integer index) {
        // The four child callbacks assume the children module, where onCreate or onAttachFragment
        // sets childFragment.
        this.childFragment.select(index);
    }

    @Override
    public void editChild(Child child) {
        this.childFragment.editChild(child);
    }

    @Override
    public void deleteChild(Child child) {
        this.childFragment.deleteChild(child);
    }

    @Override
    public void onImageSelect(Child child, CircleImageView imageView) {
        this.childFragment.selectImage(child, imageView);
    }

    @Override
    public void onChangePINCompleted() {
        this.changePINFragment.setUserPIN();
    }

    @Override
    public void onResourceListingListFragmentInteraction(ResourceListing item) {
        // Uses startActivity with no request code, so unlike check-in and RSVP this screen stays
        // open when the user comes back.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getResourceUrl())));
    }

    /**
     * Fetches the user profile and stores its RSVP and extended check-in URLs, then opens the one
     * of this module (RSVP or check-in); for check-in without one it shows the attendance fragment.
     */
    private void getRsvpPage() {
        // Shown before the request and dismissed at the start of both callbacks.
        showProgressDialog();

        // The donation center id and user id from the stored Config pick whose profile is fetched.
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Retrofit runs the call in the background and delivers onResponse or onFailure on the
        // main thread, so the callbacks can change the UI directly.
        apiService.getFullUserInfo("YOUR_API_KEY",
                "YOUR_API_PASSWORD",
                config.getDonationCenterId(),
                config.getDonationCenterUserId()).enqueue(new Callback<BaseServiceResponse<User>>() {
            public void onResponse(Call<BaseServiceResponse<User>> call, Response<BaseServiceResponse<User>> response) {
                ViewItemDetailActivity.this.hideProgressDialog();
                // Any one failure here shows the not-found message: an HTTP error, a missing
                // status, code or data, or a code other than "1000". For example, a successful
                // HTTP reply whose code is "1001" still counts as not found.
                if (!response.isSuccessful() || response.body().getStatus() == null || response.body().getStatus().getCode() == null || response.body().getResponseData() == null || !response.body().getStatus().getCode().equals("1000")) {
                    ApplicationUtils.showMessage(ViewItemDetailActivity.this, "RSVP page not found", ViewItemDetailActivity.this.getString(R.string.app_name));
                    return;
                }
                // Both URLs are stored, whichever module is open.
                ViewItemDetailActivity.this.rsvpPage = response.body().getResponseData().getRsvpUniqueUrl();
                ViewItemDetailActivity.this.checkInPage = response.body().getResponseData().getExtendedCheckInUniqueUrl();
                // The module code picks which fetched URL to open, so one callback serves both
                // RSVP and check-in.
                String page = getIntent().getIntExtra(ITEM_MODULE_NAME, -1) == RSVP ? rsvpPage : checkInPage;
                if (!TextUtils.isEmpty(page) && !page.equalsIgnoreCase("0")) {
                    startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse(page)), 1000);
                } else if (attendanceFragment != null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.viewitem_detail_container, attendanceFragment).commit();
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<User>> call, Throwable t) {
                ViewItemDetailActivity.this.hideProgressDialog();
                // A network or parse failure leaves only this message, with the container still
                // empty.
                ApplicationUtils.showMessage(ViewItemDetailActivity.this, "Service error: Profile cannot be retrieved", ViewItemDetailActivity.this.getString(R.string.app_name));
            }
        });
    }

    /**
     * Sets up the dialog on first use with the loading text and an indeterminate spinner, then
     * shows that same instance on every call.
     */
    public void showProgressDialog() {
        if (this.mProgressDialog == null) {
            this.mProgressDialog = new ProgressDialog(this);
            this.mProgressDialog.setMessage(getString(R.string.loading));
            this.mProgressDialog.setIndeterminate(true);
        }
        this.mProgressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog has been created yet or it is not showing.
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
    }
}
