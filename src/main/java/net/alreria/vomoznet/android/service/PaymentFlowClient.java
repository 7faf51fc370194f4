package net.alreria.vomoznet.android.service;

import net.alreria.vomoznet.android.MyApplication;
import net.alreria.vomoznet.android.R;

import retrofit2.Retrofit;

/**
 * The Retrofit for PaymentFlowApiInterface, on the payment backend whose base URL is the setting
 * R.string.payment_base_url.
 */
public class PaymentFlowClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = ApiClient.build(MyApplication.getInstance().getString(R.string.payment_base_url));
        }
        return retrofit;
    }
}
