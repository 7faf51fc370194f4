package net.alreria.vomoznet.android.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import io.realm.Realm;

import net.alreria.vomoznet.android.BackendTest;
import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.ViewItemDetailActivity;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.Module;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.LoginStatus;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the giving screens of the seeded user 101 at centre 1 through their views. */
public abstract class GivingTest extends BackendTest {

    protected ViewItemDetailActivity activity;

    /** Opens the module screen (3 give, 4 history) with the centre's modules stored as the home screen stores them. */
    protected ViewItemDetailActivity open(int code, String... modules) {
        session(LoginStatus.LOGGED_IN);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (String name : modules) {
            Module module = new Module();
            module.setModule(name);
            realm.copyToRealmOrUpdate(module);
        }
        realm.commitTransaction();
        Intent intent = new Intent().putExtra(ViewItemDetailActivity.ITEM_MODULE_NAME, code);
        activity = Robolectric.buildActivity(ViewItemDetailActivity.class, intent).setup().get();
        return activity;
    }

    /** The view of the fragment now on top in the module container. */
    protected View top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.viewitem_detail_container).getView();
    }

    /** Lets the main looper run, frames included, for a moment. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for the backend's answer and the frames that lay it out. */
    protected static void until(BooleanSupplier condition) {
        waitFor(() -> {
            settle();
            return condition.getAsBoolean();
        });
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Picks an item from a MaterialSpinner's drop-down as a tap would. */
    protected static void pick(MaterialSpinner spinner, String item) {
        choose(spinner, item);
        settle();
    }

    /** Picks a date in the date picker that a tap on the field opens. */
    protected static void pickDate(View field, int year, int month, int day) {
        click(field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        click(dialog.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }

    /** The message of the dialog shown last. */
    protected static String message() {
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }

    /** Answers yes to the dialog shown last. */
    protected static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A view of a row of the list, once laid out. */
    protected static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The backend's answer to a later call for the seeded user, read raw. */
    protected static String backend(String endpoint) throws Exception {
        return post(endpoint, "donationCenterId=1&userId=101");
    }

    /** The saved cards and checking accounts as the backend now holds them, through the app's own call. */
    protected static List<String> savedCardsAndChecks() throws IOException {
        Config config = config();
        return ApiClient.getClient().create(ApiInterface.class).getExistingCards("YOUR_API_KEY", "YOUR_API_PASSWORD",
                config.getDonationCenterId(), config.getDonationCenterUserId(), config.getTelephone())
                .execute().body().getResponseData().getReturnedRecords();
    }
}
