/*
 * Marks the stored Config as logged in, then loads the home feed through a chain of callbacks:
 * organization, then banners, then attendable events, then showFeed builds the adapter. Only the
 * organization request can stop the chain. A failed banner or events request passes null on, and
 * the feed is drawn without that section. The progress bar is shown before the first request and
 * hidden either on an organization error or in getEvents, the last step. updateToken runs
 * alongside the chain and shares nothing with it but the Config row.
 */
package net.alreria.vomoznet.android;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.alreria.vomoznet.android.adapter.ComplexRecyclerViewAdapter;
import net.alreria.vomoznet.android.model.Banner;
import net.alreria.vomoznet.android.model.Carousel;
import net.alreria.vomoznet.android.model.Category;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.DonationCenter;
import net.alreria.vomoznet.android.model.Event;
import net.alreria.vomoznet.android.model.Events;
import net.alreria.vomoznet.android.model.FixedItem;
import net.alreria.vomoznet.android.model.FixedItems;
import net.alreria.vomoznet.android.model.Module;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.LoginStatus;
import net.alreria.vomoznet.android.service.requestresponse.AttedanceEventsResponse;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceRequest;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.DonationCenterBanner;
import net.alreria.vomoznet.android.service.requestresponse.GetDonationCenterBanners;
import net.alreria.vomoznet.android.service.requestresponse.NoteResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen of a logged-in user: the feed of the organization stored in Config, shown by
 * ComplexRecyclerViewAdapter. From the top: its name and logo, its home page banners in a
 * carousel, its announcements, the events the user can attend, then its modules as rows of tiles; a tile opens
 * ViewItemDetailActivity with the module's code. The modules are also stored as Module rows for
 * the module screens. A "message_to_show" extra (sent by sign-up) is shown first.
 */
public class ViewItemListActivity extends AppCompatActivity {

    /**
     * Module names as the backend sends them; the code of a module, which ViewItemDetailActivity
     * opens as item_module_name, is its index here. Other names get no code.
     */
    private static final String[] MODULES = {"PrayerRequest", "Testimonies", "Directory", "Give", "GivingHistory",
            "UpdateProfile", "Sermons", "UpdatePin", "ContactUs", "ChildrenManagement", "Attendance", "LiveStreaming",
            "Notifications", "Resources", "Rsvp", "MembershipManagement", "Media", "VirtualAudience"};

    /**
     * The list that showFeed fills.
     */
    private RecyclerView recyclerView;
    /**
     * Swapped with progressBar by ApplicationUtils.showProgress while the requests run.
     */
    private LinearLayout formLayout;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewitem_list);

        recyclerView = (RecyclerView) findViewById(R.id.viewitem_list);
        formLayout = (LinearLayout) findViewById(R.id.form_view);
        progressBar = (ProgressBar) findViewById(R.id.login_progress);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        String message = getIntent().getStringExtra("message_to_show");
        if (!TextUtils.isEmpty(message)) {
            ApplicationUtils.showMessage(this, message, getString(R.string.app_name));
        }

        // Every way here follows a finished sign-in (WelcomeActivity also sends an existing user
        // here straight from choosing an organization), so the next start comes back here too.
        Realm realm = Realm.getDefaultInstance();
        // Expects the Config row written at sign-in to exist, since its fields are read without a
        // null check.
        realm.beginTransaction();
        Config config = realm.where(Config.class).findFirst();
        config.setLoginStatus(LoginStatus.LOGGED_IN.name());
        realm.copyToRealmOrUpdate(config);
        realm.commitTransaction();
        // The organization id comes from Config, so the feed always follows the organization
        // chosen at sign-in.
        getDonationCenter(config.getDonationCenterId());
        // Started right after the feed request and runs independently of it.
        updateToken(config);
    }

    /**
     * Loads the organization, stores its modules, then loads its banners and shows the feed.
     */
    private void getDonationCenter(final Integer donationCenterId) {
        final BaseServiceRequest request = ApplicationUtils.getBaseServiceRequest();
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The key and developer id come from the shared base request; the same request object is
        // reused for the later banner and events calls.
        Call<BaseServiceResponse<DonationCenter>> call = apiService.getDonationCenter(request.getApiKey(), request.getDeveloperId(), donationCenterId);

        // Hidden again in getEvents, or in the error branches below when the chain stops here.
        ApplicationUtils.showProgress(true, formLayout, progressBar, this);
        call.enqueue(new Callback<BaseServiceResponse<DonationCenter>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<DonationCenter>> call, Response<BaseServiceResponse<DonationCenter>> response) {
                // Success needs an HTTP success, a status code of "1000" and response data.
                // Anything else goes to the error branch.
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    final DonationCenter donationCenter = response.body().getResponseData();
                    // Stored before the feed is drawn, so a tile's module screen can find its
                    // Module row.
                    saveModules(donationCenter.getOrgModules());

                    // Some sign-ins store only the organization's id; its details are kept current here.
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    Config config = realm.where(Config.class).findFirst();
                    // A managed Config, so this change is saved when the transaction commits.
                    config.setDonationCenterDetails(donationCenter);
                    realm.commitTransaction();

                    // The feed is shown with or without the banners and the events.
                    apiService.getDonationCenterBanners(request.getApiKey(), request.getDeveloperId(), donationCenterId).enqueue(new Callback<BaseServiceResponse<GetDonationCenterBanners>>() {
                        @Override
                        public void onResponse(Call<BaseServiceResponse<GetDonationCenterBanners>> call, Response<BaseServiceResponse<GetDonationCenterBanners>> response) {
                            // Comparing from the literal side is null-safe, so a missing code
                            // simply counts as failure.
                            if (response.isSuccessful() && response.body().getStatus() != null && "1000".equals(response.body().getStatus().getCode()) && response.body().getResponseData() != null) {
                                getEvents(apiService, request, donationCenter, response.body().getResponseData().getReturnedRecords());
                            } else {
                                getEvents(apiService, request, donationCenter, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseServiceResponse<GetDonationCenterBanners>> call, Throwable t) {
                            getEvents(apiService, request, donationCenter, null);
                        }
                    });
                } else {
                    // The chain ends here, so the progress bar must be hidden here, or it would
                    // stay visible.
                    ApplicationUtils.showProgress(false, formLayout, progressBar, ViewItemListActivity.this);
                    // Code "9999" carries a message from the backend, which is shown as it is. Any
                    // other failure shows a generic error with the error body.
                    if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getStatus().getCode().equals("9999")) {
                        ApplicationUtils.showMessage(ViewItemListActivity.this, response.body().getStatus().getMessage(), getString(R.string.app_name));
                    } else {
                        ApplicationUtils.showError(ViewItemListActivity.this, getString(R.string.app_name), "Service error.", response.errorBody());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<DonationCenter>> call, Throwable t) {
                ApplicationUtils.showProgress(false, formLayout, progressBar, ViewItemListActivity.this);
                ApplicationUtils.showMessage(ViewItemListActivity.this, "Network failure. Your request was not completed successfully.", getString(R.string.app_name));
            }
        });
    }

    /**
     * Loads the events the user can attend, then shows the feed.
     */
    private void getEvents(ApiInterface apiService, BaseServiceRequest request, final DonationCenter donationCenter, final List<DonationCenterBanner> banners) {
        // The ids are read again from Config, so the events are those of the stored user at the
        // stored organization.
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        apiService.getThisDCenterAttendAbleEventsForThisUser(request.getApiKey(), request.getDeveloperId(), config.getDonationCenterId(), config.getDonationCenterUserId()).enqueue(new Callback<BaseServiceResponse<AttedanceEventsResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<AttedanceEventsResponse>> call, Response<BaseServiceResponse<AttedanceEventsResponse>> response) {
                // Last step of the chain: the progress bar is hidden whatever the outcome.
                ApplicationUtils.showProgress(false, formLayout, progressBar, ViewItemListActivity.this);
                if (response.isSuccessful() && response.body().getStatus() != null && "1000".equals(response.body().getStatus().getCode()) && response.body().getResponseData() != null) {
                    showFeed(donationCenter, banners, response.body().getResponseData().getReturnedRecords());
                } else {
                    // The feed still appears, just without the events section.
                    showFeed(donationCenter, banners, null);
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<AttedanceEventsResponse>> call, Throwable t) {
                ApplicationUtils.showProgress(false, formLayout, progressBar, ViewItemListActivity.this);
                showFeed(donationCenter, banners, null);
            }
        });
    }

    /**
     * Stores the organization's modules, which the module screens look up by name.
     */
    private void saveModules(List<Module> modules) {
        // A null list stores nothing and leaves any earlier Module rows in place.
        if (modules == null) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Module module : modules) {
            // Inserts each module or updates the row with the same primary key, so reloading the
            // feed does not duplicate modules.
            realm.copyToRealmOrUpdate(module);
        }
        realm.commitTransaction();
    }

    private void showFeed(DonationCenter donationCenter, List<DonationCenterBanner> banners, List<Event> events) {
        // The order of additions here is the order on screen.
        List<Object> items = new ArrayList<>();

        // The name and logo header is always the first item, even when every later section is
        // empty.
        Banner banner = new Banner();
        banner.setText(donationCenter.getOrgFullName());
        banner.setOrgLogoUrl(donationCenter.getOrgSquareLogo());
        items.add(banner);

        if (banners != null && !banners.isEmpty()) {
            // One URL per banner, in the backend's order. For example, three banners give a
            // carousel of three images.
            String[] sliderImages = new String[banners.size()];
            for (int i = 0; i < sliderImages.length; i++) {
                sliderImages[i] = banners.get(i).getBannerUrl();
            }
            Carousel carousel = new Carousel();
            carousel.setSliderImages(sliderImages);
            items.add(carousel);
        }

        // Built from the organization's own sliders, which are separate from the banners loaded by
        // the second request.
        if (donationCenter.getOrgBannersSliders() != null && !donationCenter.getOrgBannersSliders().isEmpty()) {
            Category category = new Category();
            category.setTitle("Announcements");
            category.setAppViewItems(new ArrayList<Object>(donationCenter.getOrgBannersSliders()));
            items.add(category);
        }

        if (events != null && !events.isEmpty()) {
            Events eventsItem = new Events();
            eventsItem.setTitle("Events");
            eventsItem.setEvents(new ArrayList<Object>(events));
            items.add(eventsItem);
        }

        if (donationCenter.getOrgModules() != null) {
            // One row of tiles per rowNumber, rows in the order they first come, each row ordered
            // by colNumber.
            Map<String, List<Module>> rows = new LinkedHashMap<>();
            for (Module module : donationCenter.getOrgModules()) {
                // Row keys are strings kept in first-seen order. For example, modules with rows
                // "2", "1", "2" give row "2" with two tiles, then row "1" with one.
                if (!rows.containsKey(module.getRowNumber())) {
                    rows.put(module.getRowNumber(), new ArrayList<Module>());
                }
                rows.get(module.getRowNumber()).add(module);
            }
            for (List<Module> row : rows.values()) {
                Collections.sort(row);
                FixedItems fixedItems = new FixedItems();
                for (Module module : row) {
                    // The module's index in MODULES becomes its code. For example, "Give" gives 3,
                    // "Sermons" gives 6, and an unknown name gives -1, which is stored as null
                    // below.
                    int code = Arrays.asList(MODULES).indexOf(module.getModule());
                    FixedItem fixedItem = new FixedItem();
                    fixedItem.setTitle(module.getLabel());
                    fixedItem.setTextColor(module.getLabelTextColor());
                    fixedItem.setUrl(module.getUrl());
                    fixedItem.setModule(code < 0 ? null : code);
                    fixedItems.getFixedItems().add(fixedItem);
                }
                items.add(fixedItems);
            }
        }

        // The activity's extras are handed on to the adapter unchanged.
        recyclerView.setAdapter(new ComplexRecyclerViewAdapter(this, items, false, getIntent().getExtras()));
    }

    /**
     * Sends the push token that the messaging service saved, until the backend has taken it;
     * Config.tokenUpdated then records it, until the service saves a new one.
     */
    private void updateToken(Config config) {
        // Read from the key under which the messaging service saves the token. It is null until a
        // token has been saved.
        String token = PreferenceManager.getDefaultSharedPreferences(this).getString(AlreriaNETFirebaseMessagingService.REGISTRATION_TOKEN, null);
        // No request is sent when the token was already accepted, when no token exists yet, or
        // when there is no user id to attach it to.
        if (config.isTokenUpdated() || token == null || config.getDonationCenterUserId() == null) {
            return;
        }
        BaseServiceRequest request = ApplicationUtils.getBaseServiceRequest();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<BaseServiceResponse<NoteResponse>> call = apiService.updateUserAndroidIOSToken(request.getApiKey(), request.getDeveloperId(), config.getDonationCenterId(), config.getDonationCenterUserId(), token);
        call.enqueue(new Callback<BaseServiceResponse<NoteResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<NoteResponse>> call, Response<BaseServiceResponse<NoteResponse>> response) {
                // Only a "1000" status marks the token as sent. Any other reply leaves the flag
                // false, so the token is sent again next time.
                if (response.isSuccessful() && response.body().getStatus() != null && "1000".equals(response.body().getStatus().getCode())) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // Fetched again inside the callback and written in a new transaction, rather
                    // than reusing the config passed to this method.
                    Config config = realm.where(Config.class).findFirst();
                    config.setTokenUpdated(true);
                    realm.copyToRealmOrUpdate(config);
                    realm.commitTransaction();
                }
            }

            // Not taken: the token is sent again on the next start.
            @Override
            public void onFailure(Call<BaseServiceResponse<NoteResponse>> call, Throwable t) {
            }
        });
    }
}
