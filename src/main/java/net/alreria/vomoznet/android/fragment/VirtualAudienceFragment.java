/*
 * Shows a donation center's virtual attendance information and lets the user opt in or out of it.
 * The host must supply a context through onAttach before onCreateView runs, because mContext is
 * used for image loading and dialogs. onCreateView binds the views, opens a Realm, and reads the
 * stored Config to fill in the center's short name, logo and current opt-in choice. It also wires
 * the save button to a confirmation dialog, then an API call, then a Realm write of the new
 * status. onResume then fetches the donation center by the Config's id and fills in the title,
 * image, description, link, banner and label. The Realm opened in onCreateView is shared with
 * onResume and closed in onDestroyView.
 */
package net.alreria.vomoznet.android.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.DonationCenter;
import net.alreria.vomoznet.android.model.VirtualAudienceInfo;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.OptInOrOutResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BaseFragment, which supplies the activity field assigned in onCreateView.
 */
public class VirtualAudienceFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set by newInstance and shown in labelTextView when the view is built, until a successful
     * response in onResume replaces that label.
     */
    private String moduleName;

    private static final int PERMISSIONS_REQUEST_CODE = 1024;

    /**
     * Assigned in onAttach, which runs before onCreateView, so it is set when Picasso and the
     * dialogs use it, including those shown from network callbacks.
     */
    private Context mContext;

    private ImageView orgLogoImageView, infoImageView;

    private LinearLayout banner;
    private TextView infoTitleTextView, infoTextView, orgNameTextView, labelTextView, urlTextView;

    private ProgressBar progressView;

    private LinearLayout linearLayout;

    private MaterialButton backMaterialButton;

    /**
     * Only optinButton's checked state is read: the save flow sends "in" when it is checked and
     * "out" otherwise, and stores "1" or "0" to match.
     */
    private RadioButton optinButton, optoutButton;

    private Realm realm;

    public VirtualAudienceFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment VirtualAudienceFragment.
     */
    public static VirtualAudienceFragment newInstance(String moduleName) {
        VirtualAudienceFragment fragment = new VirtualAudienceFragment();
        // moduleName is kept only in this field; the arguments Bundle below carries no values.
        fragment.moduleName = moduleName;

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the donation center is fetched again each time the page comes
        // back into view. Views and the Realm are already set because onCreateView runs before
        // onResume.
        final Config config = realm.where(Config.class).findFirst();

        // When no donation center id is stored, nothing is fetched and the views keep what
        // onCreateView set.
        Integer donationCenterId = config.getDonationCenterId();
        if (donationCenterId != null) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

            Call<BaseServiceResponse<DonationCenter>> call = apiService.getDonationCenter("YOUR_API_KEY", "YOUR_API_PASSWORD", donationCenterId);

            // The spinner is hidden again by the Picasso callbacks below or by onFailure.
            progressView.setVisibility(View.VISIBLE);
            call.enqueue(new Callback<BaseServiceResponse<DonationCenter>>() {
                @Override
                public void onResponse(Call<BaseServiceResponse<DonationCenter>> call, Response<BaseServiceResponse<DonationCenter>> response) {
                    // Only HTTP success is tested here; unlike the save flow, the body's status
                    // code is not compared with "1000".
                    if (response.isSuccessful()) {
                        DonationCenter donationCenter = response.body().getResponseData();
                        VirtualAudienceInfo virtualAudienceInfo = donationCenter.getVirtualAudienceInfo();

                        infoTitleTextView.setText(virtualAudienceInfo.getOrgVirtualAudienceTitle());
                        // The click opens whatever text the URL view shows after HTML parsing,
                        // sent as an ACTION_VIEW intent.
                        urlTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlTextView.getText().toString())));
                            }
                        });

                        // The info image loads asynchronously, and both outcomes hide the spinner
                        // shown before the request.
                        Picasso.with(VirtualAudienceFragment.this.mContext)
                                .load(virtualAudienceInfo.getOrgVirtualAudienceImage())
                                .into(infoImageView, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progressView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {
                                        Log.d("Unable to load: ", config.getDonationCenterLogo());
                                        progressView.setVisibility(View.GONE);
                                    }
                                });

                        // On API 24 and above, the flagged fromHtml form is used; older releases
                        // only have the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            infoTextView.setText(Html.fromHtml(virtualAudienceInfo.getOrgVirtualAudienceDescription(), Html.FROM_HTML_MODE_COMPACT));
                            urlTextView.setText(Html.fromHtml(virtualAudienceInfo.getOrgVirtualAudienceUrl(), Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            infoTextView.setText(Html.fromHtml(virtualAudienceInfo.getOrgVirtualAudienceDescription()));
                            urlTextView.setText(Html.fromHtml(virtualAudienceInfo.getOrgVirtualAudienceUrl()));
                        }

                        // "1" in any case hides the banner; null, empty or any other value shows
                        // it, since TextUtils.isEmpty is true for both null and "".
                        if (!TextUtils.isEmpty(donationCenter.getOrgSupportVirtualAudience()) && donationCenter.getOrgSupportVirtualAudience().equalsIgnoreCase("1")) {
                            banner.setVisibility(View.GONE);
                        } else {
                            banner.setVisibility(View.VISIBLE);
                        }
                        // This overwrites the moduleName label set in onCreateView with the
                        // server's label.
                        labelTextView.setText(donationCenter.getOrgVirtualAudienceLabel());
                    }
                }

                @Override
                public void onFailure(Call<BaseServiceResponse<DonationCenter>> call, Throwable t) {
                    progressView.setVisibility(View.GONE);
                    ApplicationUtils.showMessage(mContext, "Network failure. Your request was not completed successfully.", "Virtual Attendance");
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_virtual_audience, container, false);

        // Stored in the inherited activity field for BaseFragment's use.
        activity = getActivity();

        banner = v.findViewById(R.id.banner);
        urlTextView = v.findViewById(R.id.infoUrl_TextView);
        progressView = v.findViewById(R.id.progressBar);
        linearLayout = v.findViewById(R.id.linearLayout);

        orgLogoImageView = v.findViewById(R.id.org_logo_imageView);
        orgNameTextView = v.findViewById(R.id.org_name_textView);
        labelTextView = v.findViewById(R.id.label_TextView);
        infoTitleTextView = v.findViewById(R.id.infoTitle_TextView);
        infoImageView = v.findViewById(R.id.info_ImageView);
        infoTextView = v.findViewById(R.id.info_TextView);

        backMaterialButton = v.findViewById(R.id.cancel_MaterialButton);
        // Finishes the host activity; any exception raised while doing so, such as when the
        // fragment has no activity, is ignored.
        backMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().finish();
                } catch (Exception ex) {
                }
            }
        });

        // This Realm instance is read by onResume too, and closed in onDestroyView; the save
        // callback below opens its own, as its answer may come after the view is gone.
        realm = Realm.getDefaultInstance();
        // findFirst returns null when no Config is stored, so a Config row must already exist
        // before this view is built, and onResume relies on the same row.
        final Config config = realm.where(Config.class).findFirst();

        orgLogoImageView = v.findViewById(R.id.org_logo_imageView);
        orgNameTextView = v.findViewById(R.id.org_name_textView);
        orgNameTextView.setText(config.getDonationCenterShortName());

        //Load Donation Center Logo image from the Config
        Picasso.with(mContext)
                .load(config.getDonationCenterLogo())
                .into(orgLogoImageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Log.d("Unable to load: ", config.getDonationCenterLogo());
                    }
                });

        optinButton = v.findViewById(R.id.optin_RadioButton);
        optoutButton = v.findViewById(R.id.optout_RadioButton);

        // "1", in any case, checks opt-in; any other value, or none stored yet, leaves it
        // unchecked.
        boolean optInStatus = "1".equalsIgnoreCase(config.getUserVirtualAudienceOptInStatus());
        optinButton.setChecked(optInStatus);

        MaterialButton saveMaterialButton = v.findViewById(R.id.save_MaterialButton);
        saveMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When opt-in is checked, for example, this reads "You have chosen to Opt-In to
                // Virtual Attendance ".
                String message = "You have chosen to Opt-" + (optinButton.isChecked() ? "In to" : "Out of") + " Virtual Attendance ";
                // The first listener sends the change to the server, and the second only dismisses
                // the dialog, so declining leaves both the server and Realm untouched.
                ApplicationUtils.showMessage(mContext, message, "Virtual Attendance", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

                        // The center and user ids come from the config read when the view was
                        // built, and the choice is read again at the time of the click.
                        Call<BaseServiceResponse<OptInOrOutResponse>> call = apiService.optInOrOptOutVirtualAudience("YOUR_API_KEY", "YOUR_API_PASSWORD",
                                config.getDonationCenterId(), config.getDonationCenterUserId(),
                                optinButton.isChecked() ? "in" : "out");

                        progressView.setVisibility(View.VISIBLE);
                        call.enqueue(new Callback<BaseServiceResponse<OptInOrOutResponse>>() {
                            @Override
                            public void onResponse(Call<BaseServiceResponse<OptInOrOutResponse>> call, Response<BaseServiceResponse<OptInOrOutResponse>> response) {
                                String message = "OptIn status was not set successfully";
                                progressView.setVisibility(View.GONE);
                                // Success requires an HTTP success, a status with a code, response
                                // data, and a code equal to "1000"; each null check comes before
                                // the value it guards is used.
                                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                                        && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {

                                    // Config is re-read inside the transaction, because Realm
                                    // objects may be modified only within a write transaction.
                                    // These locals shadow the outer realm and config.
                                    Realm realm = Realm.getDefaultInstance();
                                    realm.beginTransaction();
                                    final Config config = realm.where(Config.class).findFirst();

                                    // "1" or "0" is stored, matching the rule onCreateView uses to
                                    // restore the radio state.
                                    config.setUserVirtualAudienceOptInStatus(optinButton.isChecked() ? "1" : "0");

                                    // Writes the updated row back inside the open transaction, and
                                    // the Realm is closed right after the commit.
                                    realm.copyToRealmOrUpdate(config);
                                    realm.commitTransaction();
                                    realm.close();

                                    // The success dialog shows the server's own message, in place
                                    // of the default failure text.
                                    message = response.body().getResponseData().getMessageToShow();
                                    ApplicationUtils.showMessage(mContext, message, mContext.getString(R.string.app_name));
                                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                                        && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), mContext.getString(R.string.app_name));
                                } else {
                                    // Any other outcome, including an HTTP error, goes to
                                    // showError with the raw error body.
                                    ApplicationUtils.showError(mContext, "Update Profile", "Service error.", response.errorBody());
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseServiceResponse<OptInOrOutResponse>> call, Throwable t) {
                                progressView.setVisibility(View.GONE);
                                // Transport failures show a fixed message and leave the stored
                                // opt-in status unchanged.
                                ApplicationUtils.showMessage(mContext, "OptIn status was not set successfully", "Opt In Virtual Attendance");
                            }

                        });
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();
                    }
                });
            }
        });

        // This label stays until onResume's request returns a successful response.
        labelTextView.setText(moduleName);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm opened in onCreateView; onResume must not run again without a new
        // onCreateView, since it reads this instance.
        realm.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
