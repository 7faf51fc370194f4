package net.alreria.vomoznet.android.service;

import android.os.Handler;
import android.os.Looper;

import net.alreria.vomoznet.android.MyApplication;
import net.alreria.vomoznet.android.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit for ApiInterface. Its base URL is the setting R.string.api_base_url; callbacks run
 * on the main thread, as Retrofit does by itself only on a device.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = build(MyApplication.getInstance().getString(R.string.api_base_url));
        }
        return retrofit;
    }

    static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
    }
}
