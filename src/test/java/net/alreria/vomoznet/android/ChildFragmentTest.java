/*
 * Tests the Children module, item 9, against the seeded backend, where user 101 has two children.
 * The tests cover listing, check-in of the selected rows, adding, editing and deleting a child,
 * and uploading a child's picture. Each change is checked both on screen and in the records that
 * api() returns for user 101 at centre 1. The last test alters a backend record before opening the
 * screen, to show a child with no gender and how the rows show it after a deletion.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import net.alreria.vomoznet.android.adapter.MyChildRecyclerViewAdapter;
import net.alreria.vomoznet.android.fragment.ChildFragment;
import net.alreria.vomoznet.android.model.Child;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ChildFragmentTest extends ModuleTest {

    private ViewItemDetailActivity activity;
    private View screen;

    private RecyclerView openChildren() {
        activity = open(9, "Children");
        screen = activity.findViewById(R.id.viewitem_detail_container);
        // Two rows are expected because the seed holds two children for this user.
        return rows(screen, 2);
    }

    private static List<Child> held() throws Exception {
        // The tests index this list in the same order as the screen's rows.
        return api().getChildrenOfThisUser("k", "p", 1, 101).execute().body().getResponseData().getReturnedRecords();
    }

    private void fill(String first, String last, String born) {
        ((EditText) screen.findViewById(R.id.firstName_InputEditText)).setText(first);
        ((EditText) screen.findViewById(R.id.lastName_InputEditText)).setText(last);
        ((EditText) screen.findViewById(R.id.birthDate_InputEditText)).setText(born);
    }

    @Test
    public void listsTheUsersChildren() {
        RecyclerView list = openChildren();
        assertTrue(shown(activity) instanceof ChildFragment);
        assertEquals("Emma Doe", text(row(list, 0), R.id.child_name_textView));
        assertEquals("Female", text(row(list, 0), R.id.child_gender_textView));
        assertEquals("Preschool", text(row(list, 1), R.id.child_class_group_textView));
    }

    @Test
    public void checksInTheSelectedChildren() throws Exception {
        RecyclerView list = openChildren();
        // Pressing check-in with no row selected only warns, and nothing is sent.
        Dialog none = dialogAfter(() -> click(screen, R.id.checkIn_MaterialButton));
        assertEquals("Please select the children to check in", message(none));
        press(none, DialogInterface.BUTTON_POSITIVE);

        // Tapping a row selects that child for check-in.
        row(list, 0).performClick();
        idle();
        Dialog done = dialogAfter(() -> click(screen, R.id.checkIn_MaterialButton));
        assertEquals("Checked in: Emma (Kids Church)", message(done));
        // The status updates after the backend answers, hence the wait. A checked-in child loses
        // its edit button, and the unselected row keeps an empty status.
        waitFor(() -> text(row(list, 0), R.id.child_status_textView).equals("Checked In"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.edit_MaterialButton).getVisibility());
        assertEquals("", text(row(list, 1), R.id.child_status_textView));
        // At the backend "1" marks checked in and "0" marks not checked in.
        assertEquals("1", held().get(0).getCheckInOrOutStatus());
        assertEquals("0", held().get(1).getCheckInOrOutStatus());
    }

    @Test
    public void addsAChild() throws Exception {
        openChildren();
        click(screen, R.id.add_MaterialButton);
        // The birth date is typed in the same yyyy-MM-dd form the edit form shows.
        fill("Liam", "Doe", "2019-01-01");
        click(screen, R.id.male_RadioButton);
        Dialog done = dialogAfter(() -> click(screen, R.id.save_MaterialButton));

        assertEquals("Liam was added", message(done));
        assertEquals(View.GONE, screen.findViewById(R.id.child_form_linearLayout).getVisibility());
        // The list grows to three rows, and the new child comes last.
        assertEquals("Liam Doe", text(row(rows(screen, 3), 2), R.id.child_name_textView));
        // The male radio button is stored at the backend as "M".
        assertEquals("M", held().get(2).getGender());
    }

    @Test
    public void editsAChild() throws Exception {
        RecyclerView list = openChildren();
        click(row(list, 1), R.id.edit_MaterialButton);
        // The edit form is filled with the child's data asynchronously, so the test waits for it
        // to appear.
        waitFor(() -> screen.findViewById(R.id.child_form_linearLayout).getVisibility() == View.VISIBLE);
        assertEquals("2021-08-02", text(screen, R.id.birthDate_InputEditText));
        fill("Noel", "Doe", "2021-08-02");
        Dialog done = dialogAfter(() -> click(screen, R.id.save_MaterialButton));

        assertEquals("Noel's profile was updated", message(done));
        waitFor(() -> text(row(list, 1), R.id.child_name_textView).equals("Noel Doe"));
        assertEquals("Noel", held().get(1).getFirstName());
    }

    @Test
    public void deletesAChildOnceConfirmed() {
        RecyclerView list = openChildren();
        // The expected text joins the confirmation question and the result message with "|".
        assertEquals("Do you want to delete Emma?|Emma was deleted", confirmed(() -> click(row(list, 0), R.id.delete_MaterialButton)));
        // Reopening the module shows one row, so the deletion reached the backend.
        RecyclerView again = rows(open(9, "Children").findViewById(R.id.viewitem_detail_container), 1);
        assertEquals("Noah Doe", text(row(again, 0), R.id.child_name_textView));
    }

    @Test
    public void uploadsAChildsPicture() throws Exception {
        RecyclerView list = openChildren();
        // Storage permission is granted first, so tapping the picture goes straight to a chooser
        // that wraps GET_CONTENT.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(row(list, 1), R.id.child_imageView);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) shadowOf(activity).peekNextStartedActivityForResult().intent
                .getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        byte[] picture = pick(activity, "noah.png");
        // The second row is child 602, whose uploaded file name starts with "child-602-".
        waitFor(() -> held(list, 1).getPic1Small().contains("/files/child-602-"));

        String uploaded = held(list, 1).getPic1Small();
        // Reopening the screen shows the same URL, so the picture was stored at the backend and
        // not only in the row.
        assertEquals(uploaded, held(openChildren(), 1).getPic1Small());
        // The file served at that URL must be byte for byte the picture that was picked.
        assertArrayEquals(picture, download(uploaded));
    }

    private static Child held(RecyclerView list, int position) {
        // Returns the Child the adapter bound to that row's holder.
        return ((MyChildRecyclerViewAdapter.ViewHolder) layout(list).findViewHolderForAdapterPosition(position)).mItem;
    }

    @Test
    public void aChildWithNoGenderShowsNoneInTheRowOfADeletedOne() throws Exception {
        // Setting gender "0" on child 602 makes its row show an empty gender text.
        backendRecord("children", "childUniqueId", "602").addProperty("gender", "0");
        RecyclerView list = openChildren();
        assertEquals("Female", text(row(list, 0), R.id.child_gender_textView));
        assertEquals("", text(row(list, 1), R.id.child_gender_textView));

        // After the first child is deleted, the former second row takes position 0, and it must
        // not keep the "Female" shown there before.
        confirmed(() -> click(row(list, 0), R.id.delete_MaterialButton));
        rows(screen, 1);
        assertEquals("Noah Doe", text(row(list, 0), R.id.child_name_textView));
        assertEquals("", text(row(list, 0), R.id.child_gender_textView));
    }
}
