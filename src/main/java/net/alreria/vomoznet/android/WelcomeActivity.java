package net.alreria.vomoznet.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import io.realm.Realm;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.alreria.vomoznet.android.fragment.ChangePINFragment;
import net.alreria.vomoznet.android.fragment.ConfirmMobilePhoneFragment;
import net.alreria.vomoznet.android.fragment.ConfirmResetPINCodeFragment;
import net.alreria.vomoznet.android.fragment.DonationCenterFragment;
import net.alreria.vomoznet.android.fragment.LoginWithPINFragment;
import net.alreria.vomoznet.android.fragment.MobilePhoneFragment;
import net.alreria.vomoznet.android.fragment.OnDonationCenterFragmentListInteractionListener;
import net.alreria.vomoznet.android.fragment.SetPasscodeFragment;
import net.alreria.vomoznet.android.fragment.SignUpFragment;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.DonationCenter;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.LoginStatus;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetAllUserDonationCenterResponse;
import net.alreria.vomoznet.android.service.requestresponse.SetPinResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Entry screen that routes by the login status in the first Config record. It shows the matching
 * onboarding fragment, or, once logged in, clears the badge and opens the item list.
 */
public class WelcomeActivity extends AppCompatActivity implements
        SetPasscodeFragment.OnSetPassCodeFragmentInteractionListener,
        MobilePhoneFragment.OnMobilePhoneFragmentInteractionListener,
        OnDonationCenterFragmentListInteractionListener,
        SignUpFragment.OnSignUpFragmentInteractionListener,
        LoginWithPINFragment.OnLoginFragmentInteractionListener,
        ChangePINFragment.OnSetPassCodeFragmentInteractionListener {

    private DonationCenter selectedDonationCenter;

    @Override
    protected void onDestroy() {

        super.onDestroy();


    }

    @Override
    protected void onResume() {
        super.onResume();
        Fragment fragment = null;
        // Routing runs on every resume, not only on create, so the status is re-read each time.
        // onSetPINCompleted calls this directly after saving LOGGED_IN.
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        // Statuses are compared to LoginStatus names ignoring case. A config that is missing, or a
        // status not listed below, leads to MobilePhoneFragment.
        if (config == null || config.getLoginStatus() == null ||
                !config.getLoginStatus().equalsIgnoreCase(LoginStatus.LOGGED_IN.name())) {

            if (config != null) {
                // SET_PIN and CHANGE_PIN share SetPasscodeFragment and differ only by the flag
                // passed to newInstance.
                fragment = config.getLoginStatus().equalsIgnoreCase(LoginStatus.CHOOSE_DONATION_CENTER.name()) ? new DonationCenterFragment() :
                        config.getLoginStatus().equalsIgnoreCase(LoginStatus.SET_PIN.name()) ? SetPasscodeFragment.newInstance(false) :
                                config.getLoginStatus().equalsIgnoreCase(LoginStatus.CONFIRM_MOBILE_PHONE.name()) ? ConfirmMobilePhoneFragment.newInstance() :
                                        config.getLoginStatus().equalsIgnoreCase(LoginStatus.SIGN_UP.name()) ? new SignUpFragment() :
                                                config.getLoginStatus().equalsIgnoreCase(LoginStatus.LOGGED_OUT.name()) ? new LoginWithPINFragment() :
                                                        config.getLoginStatus().equalsIgnoreCase(LoginStatus.CONFIRM_RESET_PIN_CODE.name()) ? ConfirmResetPINCodeFragment.newInstance() :
                                                                config.getLoginStatus().equalsIgnoreCase(LoginStatus.CHANGE_PIN.name()) ? SetPasscodeFragment.newInstance(true) :
                                                                        new MobilePhoneFragment();
            } else {
                fragment = new MobilePhoneFragment();
            }

            showFragment(fragment);
        }else {
            // Resets the counter the messaging service increments, so the next message shows a
            // badge of 1.
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().putInt(AlreriaNETFirebaseMessagingService.UNREAD_MESSAGE_COUNT, 0).apply();
            ShortcutBadger.applyCount(this, 0);
            Intent intent = new Intent(this, ViewItemListActivity.class);
            startActivity(intent);
            // Finishing keeps this screen off the back stack under the item list.
            finish();
        }
        realm.close();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);


    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onSetPINCompleted(boolean isLogin) {

        // A value of "0" means no preset center, so the user picks one from the list. Any other
        // value is looked up by getDonationCenter.
        String localDonationCenterId = getBaseContext().getString(R.string.local_donation_centerid);
        if (isLogin) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            Config config = realm.where(Config.class).findFirst();
            // Clears pinUpdated and marks the user LOGGED_IN. The onResume call then routes to the
            // item list.
            config.setPinUpdated(false);
            config.setLoginStatus(LoginStatus.LOGGED_IN.name());
            realm.copyToRealmOrUpdate(config);
            realm.commitTransaction();
            onResume();
        } else if (localDonationCenterId != null && localDonationCenterId.equalsIgnoreCase("0")) {
            showFragment(new DonationCenterFragment());
        } else {
            getDonationCenter(localDonationCenterId);
        }

    }

    private void showFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        // Every fragment shown here receives the launching intent's "item_id" extra, which is null
        // when that extra is absent.
        bundle.putString("item_id", getIntent().getStringExtra("item_id"));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onDonationCenterSelected(DonationCenter item) {
        selectedDonationCenter = item;
    }

    @Override
    public void onFinishSelectingDonationCenter(DonationCenter item, boolean isExistingUser) {
        selectedDonationCenter = item;
        // Existing users go straight to the item list, once their PIN is sent. Others go to
        // sign-up with the same "item_id" argument that showFragment passes.
        if (isExistingUser) {
            setUserPINAndGoHome();

        } else {

            SignUpFragment fragment = new SignUpFragment();
            Bundle bundle = new Bundle();
            bundle.putString("item_id", getIntent().getStringExtra("item_id"));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onStartMobilePhoneActivation() {
        ConfirmMobilePhoneFragment fragment = ConfirmMobilePhoneFragment.newInstance();
        showFragment(fragment);
    }

    @Override
    public void onCompleteMobilePhoneActivation() {
        showFragment(new SetPasscodeFragment());
    }

    @Override
    public void onReStartMobilePhoneActivation() {
        showFragment(new MobilePhoneFragment());
    }

    @Override
    public void onChangePINCompleted() {
    }

    @Override
    public void onSignUpCancel() {
        showFragment(new DonationCenterFragment());
    }

    @Override
    public void onLoginFailed() {
        showFragment(new MobilePhoneFragment());
    }

    /**
     * Sends the PIN chosen on this run to the center where the user is known, then opens the item
     * list.
     */
    private void setUserPINAndGoHome() {
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<BaseServiceResponse<SetPinResponse>> call = apiService.setUserPin("YOUR_REST_API_KEY", "YOUR_REST_SECURITY_KEY", config.getDonationCenterId(), config.getDonationCenterUserId(), config.getPin());
        call.enqueue(new Callback<BaseServiceResponse<SetPinResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<SetPinResponse>> call, Response<BaseServiceResponse<SetPinResponse>> response) {
                if (response.isSuccessful() && response.body().getStatus() != null && "1000".equals(response.body().getStatus().getCode())) {
                    startActivity(new Intent(WelcomeActivity.this, ViewItemListActivity.class));
                    finish();
                } else {
                    ApplicationUtils.showError(WelcomeActivity.this, "Set PIN", "Service error.", response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<SetPinResponse>> call, Throwable t) {
                ApplicationUtils.showMessage(WelcomeActivity.this, "Service error: Your PIN was not set successfully", getString(R.string.app_name));
            }
        });
    }

    /**
     * Resolves a preset center id in two steps. First it searches the centers linked to the stored
     * telephone; on a match it saves the center into Config, sends the PIN and opens the item
     * list. Otherwise it fetches the center by id, saves it with no donation center user id, and
     * shows sign-up.
     */
    public void getDonationCenter(String localDonationCenterId) {
        // Cleared so that the check after the first response only sees a match found in that
        // response.
        selectedDonationCenter = null;
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();


        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call = apiService.getUserDonationCenters("YOUR_REST_API_KEY", "YOUR_REST_SECURITY_KEY", config.getTelephone(), "", "", "", "");
        call.enqueue(new Callback<BaseServiceResponse<GetAllUserDonationCenterResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call, Response<BaseServiceResponse<GetAllUserDonationCenterResponse>> response) {
                if (response.isSuccessful() && response.body().getResponseData() != null && response.body().getResponseData().getReturnedRecords() != null && response.body().getResponseData().getReturnedRecords().size() > 0) {


                    for (DonationCenter item : response.body().getResponseData().getReturnedRecords()) {
                        // Ids are compared as strings ignoring case, but they are parsed to int
                        // when stored, so both must be numeric.
                        if (item.getDonationCenterId().equalsIgnoreCase(localDonationCenterId)) {
                            selectedDonationCenter = item;
                            Realm realm = Realm.getDefaultInstance();
                            Config config = realm.where(Config.class).findFirst();
                            realm.beginTransaction();
                            config.setDonationCenterId(Integer.parseInt(selectedDonationCenter.getDonationCenterId()));
                            config.setDonationCenterDetails(selectedDonationCenter);
                            // Only a center already linked to the user gets a user id here. The
                            // fetched-by-id path stores null instead.
                            config.setDonationCenterUserId(Integer.valueOf(selectedDonationCenter.getUserId()));
                            realm.commitTransaction();

                            setUserPINAndGoHome();

                        }
                    }
                }
                // Also reached when the response failed, had no data or returned an empty list.
                if(selectedDonationCenter == null) {
                    // Not one of the user's donation centers: fetch it by id and continue with sign up
                    Call<BaseServiceResponse<DonationCenter>> donationCenterCall = apiService.getDonationCenter("YOUR_REST_API_KEY", "YOUR_REST_SECURITY_KEY", Integer.parseInt(localDonationCenterId));
                    donationCenterCall.enqueue(new Callback<BaseServiceResponse<DonationCenter>>() {
                        @Override
                        public void onResponse(Call<BaseServiceResponse<DonationCenter>> call, Response<BaseServiceResponse<DonationCenter>> response) {
                            if (response.isSuccessful() && response.body().getStatus() != null && "1000".equals(response.body().getStatus().getCode())
                                    && response.body().getResponseData() != null) {
                                // Only a "1000" answer with data is taken as the center; its id is
                                // parsed to int below.
                                selectedDonationCenter = response.body().getResponseData();

                                Realm realm = Realm.getDefaultInstance();
                                Config config = realm.where(Config.class).findFirst();
                                realm.beginTransaction();
                                config.setDonationCenterId(Integer.parseInt(selectedDonationCenter.getDonationCenterId()));
                                config.setDonationCenterDetails(selectedDonationCenter);
                                config.setDonationCenterUserId(null);
                                realm.commitTransaction();

                                SignUpFragment fragment = new SignUpFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("item_id", getIntent().getStringExtra("item_id"));
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

                            }
                        }

                        @Override
                        public void onFailure(Call<BaseServiceResponse<DonationCenter>> call, Throwable t) {

                        }
                    });
                }
            }

            // On a network failure nothing is written and the current fragment stays shown.
            @Override
            public void onFailure(Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call, Throwable t) {

            }
        });
    }

}
