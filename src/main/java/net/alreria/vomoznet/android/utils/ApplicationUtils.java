/*
 * Static helpers for the screens. Both showMessage forms and showError build their dialog through
 * one private builder that uses the app name when the title is missing, and showError first reads
 * the error body and appends it. showProgress cross-fades a form with a progress bar, the
 * validators check input, and getBaseServiceRequest combines fixed credentials, the device's IPv4
 * address and its OS release.
 */
package net.alreria.vomoznet.android.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Currency;
import java.util.Enumeration;
import java.util.Locale;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceRequest;

import okhttp3.ResponseBody;

/**
 * Static helpers shared by the screens: dialogs, progress, keyboard, input checks, hashing and
 * the fields common to backend requests.
 */
public class ApplicationUtils {

    /**
     * The credentials sent by requests built from getBaseServiceRequest (placeholders, as at the
     * call sites).
     */
    private static final String API_KEY = "YOUR_API_KEY";
    /**
     * Both credential constants are copied unchanged into every request getBaseServiceRequest
     * builds.
     */
    private static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";

    /**
     * 26 upper-case letters, 26 lower-case letters and 10 digits make 62 characters, each drawn
     * with equal chance.
     */
    private static final String RANDOM_CHARACTERS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * One SecureRandom shared by every call to getRandomString rather than built per call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private ApplicationUtils() {
    }

    /**
     * An OK dialog. A missing title becomes the app name.
     */
    public static void showMessage(Context context, String message, String title) {
        // A null listener on the OK button still closes the dialog when tapped.
        dialog(context, message, title).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * An OK / Cancel dialog calling the given listeners.
     */
    public static void showMessage(Context context, String message, String title,
                                   DialogInterface.OnClickListener okListener,
                                   DialogInterface.OnClickListener cancelListener) {
        dialog(context, message, title)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .show();
    }

    private static AlertDialog.Builder dialog(Context context, String message, String title) {
        // TextUtils.isEmpty treats both null and "" as missing, so either falls back to the app
        // name.
        return new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setMessage(message);
    }

    /**
     * Shows the message followed by the text of the error body, if there is one.
     */
    public static void showError(Context context, String title, String message, ResponseBody errorBody) {
        String detail = null;
        if (errorBody != null) {
            try {
                // An OkHttp body can be read only once, so it must not have been read before this
                // call.
                detail = errorBody.string();
            } catch (IOException e) {
                // A read failure puts the exception's message in place of the body text, so the
                // dialog still shows.
                detail = e.getLocalizedMessage();
            }
        }
        // An empty or null detail shows the message alone; otherwise the body text follows on a
        // new line.
        showMessage(context, TextUtils.isEmpty(detail) ? message : message + "\n" + detail, title);
    }

    /**
     * Shows the progress bar and hides the form, or the reverse, fading between them.
     */
    public static void showProgress(final boolean show, final LinearLayout form, final ProgressBar progressBar,
                                    Context context) {
        int shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Set at once and again by the end listener, so the final visibility holds after the fade
        // in either direction.
        form.setVisibility(show ? View.GONE : View.VISIBLE);
        form.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                form.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View gives the call a view to read a window token from
        // instead of a null reference.
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isValidEmailAddress(String email) {
        return email != null && email.trim().matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }

    /**
     * Letters, with spaces, dots, apostrophes or hyphens between them.
     */
    public static boolean isValidName(String name) {
        // Must start with a letter: "Anne-Marie O'Neil" passes, "-Ann" and "" fail; \p{L} accepts
        // letters of any script.
        return name != null && name.trim().matches("\\p{L}[\\p{L} .'-]*");
    }

    public static boolean isValidPassword(String password) {
        // Only length counts: more than 4 means at least 5 characters, so "abcd" fails and "abcde"
        // passes.
        return password != null && password.length() > 4;
    }

    /**
     * Phone characters only, with 7 to 15 digits.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        // Any letter fails at once; spaces around the text are trimmed before this check.
        if (phoneNumber == null || !phoneNumber.trim().matches("[0-9+()\\-. ]+")) {
            return false;
        }
        // Only digits count toward the range: "(555) 123-4567" has 10 and passes, "+1 555" has 4
        // and fails.
        int digits = cleanPhoneNumber(phoneNumber).length();
        return digits >= 7 && digits <= 15;
    }

    /**
     * The digits of a phone number: "(555) 123-4567" gives "5551234567". Null stays null.
     */
    public static String cleanPhoneNumber(String phoneNumber) {
        // \D removes every non-digit, including a leading "+", so "+1 555" gives "1555".
        return phoneNumber == null ? null : phoneNumber.replaceAll("\\D", "");
    }

    /**
     * MD5 of the text as 32 lower-case hex digits. Null stays null.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a byte unsigned in two digits, so 10 gives "0a" and -1 gives "ff",
                // and the 16 digest bytes always give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to supply MD5, so the checked exception is wrapped
            // rather than passed to callers.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Random letters and digits.
     */
    public static String getRandomString(int length) {
        // Length 0 gives ""; a negative length makes the StringBuilder constructor throw
        // NegativeArraySizeException.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM_CHARACTERS.charAt(RANDOM.nextInt(RANDOM_CHARACTERS.length())));
        }
        return builder.toString();
    }

    /**
     * The credentials and the device fields every request sends.
     */
    public static BaseServiceRequest getBaseServiceRequest() {
        BaseServiceRequest request = new BaseServiceRequest();
        request.setApiKey(API_KEY);
        request.setDeveloperId(DEVELOPER_ID);
        // Looked up again on each call; null when no non-loopback IPv4 address is found.
        request.setIpAddress(getIpAddress());
        request.setDeviceType("android");
        request.setBrowserType("Android " + Build.VERSION.RELEASE);
        request.setActivitySource("mobile");
        return request;
    }

    /**
     * The device's first non-loopback IPv4 address, or null.
     */
    private static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null, so an empty list takes its place.
            for (NetworkInterface networkInterface : interfaces == null
                    ? Collections.<NetworkInterface>emptyList() : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped; the first match in interface order
                    // wins.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // No interfaces to read.
        }
        // Reached with no interfaces, no match, or a SocketException while listing them.
        return null;
    }

    /**
     * The currency of the device's locale.
     */
    public static Currency getLocalCurrency() {
        // Currency.getInstance throws IllegalArgumentException when the default locale has no
        // supported country, as with a language-only locale.
        return Currency.getInstance(Locale.getDefault());
    }
}
