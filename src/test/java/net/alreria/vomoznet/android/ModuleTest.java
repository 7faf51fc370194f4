/*
 * Base for tests that open one module of ViewItemDetailActivity through the intent extras the home
 * screen sets, with a LOGGED_IN session stored before each test. Subclasses open a module, take
 * the fragment in the detail container, wait for the backend's rows, and lay the list out at a
 * fixed size so its rows have views. They then read texts or tap views and dialog buttons, and
 * each tap is followed by idling the main looper so its effects land. Other helpers change the
 * stored Config, answer the screen's picture picker with a file, and call the backend directly
 * through the app's API client to check what it holds.
 */
package net.alreria.vomoznet.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;



import io.realm.Realm;

import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.LoginStatus;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Consumer;

/** Opens one module of ViewItemDetailActivity as the home screen does, for the signed-in seed user, and reads what it shows. */
public abstract class ModuleTest extends BackendTest {

    /**
     * JUnit runs this before every test of each subclass, so each module opens with the session
     * set to LOGGED_IN.
     */
    @Before
    public void signIn() {
        session(LoginStatus.LOGGED_IN);
    }

    /** Changes the stored session as the app's screens do. */
    protected static void store(Consumer<Config> change) {
        Realm realm = Realm.getDefaultInstance();
        // The transaction begins before the Config is read and changed, because a managed Realm
        // object can only be changed inside a write transaction; copyToRealmOrUpdate then writes
        // the result back whether it is managed or a detached copy.
        realm.beginTransaction();
        Config config = config();
        change.accept(config);
        realm.copyToRealmOrUpdate(config);
        realm.commitTransaction();
    }

    /**
     * The code picks which module the activity shows, and the label becomes its title. The tests
     * here use 0 for prayer requests, 1 for testimonies, and 5 or 15 for the profile.
     */
    protected static Intent module(int code, String label) {
        return new Intent(RuntimeEnvironment.getApplication(), ViewItemDetailActivity.class)
                .putExtra(ViewItemDetailActivity.ITEM_MODULE_NAME, code)
                .putExtra(ViewItemDetailActivity.ITEM_MODULE_LABEL, label);
    }

    protected static ViewItemDetailActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // fragment is attached when this returns; backend answers may still arrive later.
        return Robolectric.buildActivity(ViewItemDetailActivity.class, intent).setup().get();
    }

    protected static ViewItemDetailActivity open(int code, String label) {
        return open(module(code, label));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T shown(ViewItemDetailActivity activity) {
        // The cast is unchecked: asking for the wrong fragment type fails with ClassCastException
        // where the caller uses the result, not here.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.viewitem_detail_container);
    }

    protected static void idle() {
        // Runs every task already due on the main looper without moving its clock, so delayed
        // tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list once the backend's rows are in it, laid out so that each row has its view. */
    protected static RecyclerView rows(View root, int count) {
        RecyclerView list = root.findViewById(R.id.list);
        // The count must match exactly, so a count of 0 is met once an empty adapter is set, as
        // after a delete.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return layout(list);
    }

    protected static RecyclerView layout(RecyclerView list) {
        // The list is measured and laid out by hand at 1080 by 20000 pixels; the tall height lets
        // every row of these short lists get a view holder, so findViewHolderForAdapterPosition
        // finds rows that would otherwise be off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    protected static View row(RecyclerView list, int position) {
        // Lays the list out again first, so adapter changes made by an earlier click are bound
        // before the row's view is read.
        return layout(list).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Runs the action, then waits for the dialog it leads to. */
    protected static Dialog dialogAfter(Runnable action) {
        // The latest dialog is taken before the action runs, so a dialog that is already showing
        // does not end the wait; only a different dialog that is showing does.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of an alert dialog (either kind) and lets its effect show. */
    protected static void press(Dialog dialog, int which) {
        // The framework and AppCompat alert dialogs share no getButton method, so the dialog is
        // cast to whichever class it is; any other Dialog fails with ClassCastException.
        Button button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    /** Runs the action, confirms the dialog it leads to, and returns the question asked and the answer then shown. */
    protected static String confirmed(Runnable action) {
        Dialog confirm = dialogAfter(action);
        String asked = message(confirm);
        // The second dialog is awaited around the press itself, so the answer returned is the one
        // the confirmation led to; for example "Do you want…?" and "…is set" come back as "Do you
        // want…?|…is set".
        Dialog done = dialogAfter(() -> press(confirm, DialogInterface.BUTTON_POSITIVE));
        return asked + "|" + message(done);
    }

    /** Picks a picture file in the picker the screen opened; returns its bytes. */
    protected static byte[] pick(ViewItemDetailActivity activity, String name) throws IOException {
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, (byte) 0xff};
        // The bytes are written to a file in the cache directory. The picker intent the screen
        // started for a result is then answered with RESULT_OK and that file's Uri, as a gallery
        // would, so the screen must have opened the picker before this call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), picture);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return picture;
    }

    protected static byte[] download(String url) throws IOException {
        // try-with-resources closes the stream even if reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    protected static ApiInterface api() {
        // Built on the same client the screens use, so these checks reach the same backend.
        return ApiClient.getClient().create(ApiInterface.class);
    }
}
