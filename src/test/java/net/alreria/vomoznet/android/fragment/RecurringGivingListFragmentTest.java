/*
 * Opens the giving wizard and follows its recurring-profiles button to the list. It checks the
 * single seeded monthly profile, deletes it through the confirm dialog, then checks the empty
 * view, the emptied list and the backend's now-empty records.
 */
package net.alreria.vomoznet.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.alreria.vomoznet.android.R;

import org.junit.Test;

/** The recurring gifts, opened from the giving wizard. */
public class RecurringGivingListFragmentTest extends GivingTest {

    @Test
    public void theRecurringGiftIsListedThenDeletedAndTheListRefreshes() throws Exception {
        open(3, "Give");
        click(top().findViewById(R.id.recurring_profiles_MaterialButton));
        View profiles = top();
        RecyclerView list = profiles.findViewById(R.id.list);
        until(() -> count(list) == 1);
        assertEquals("50.00", text(row(list, 0, R.id.recurringAmount_TextView)));
        assertEquals("Monthly", text(row(list, 0, R.id.recurringType_TextView)));
        assertEquals("Jan 1, 2030", text(row(list, 0, R.id.recurringNextBillingDate_TextView)));

        click(row(list, 0, R.id.delete_MaterialButton));
        assertTrue(message().startsWith("Do you want to delete this recurring contribution:"));
        confirm();
        // The empty view's visibility is waited on, because the list's count alone cannot show
        // that the refresh after deleting has finished.
        until(() -> profiles.findViewById(R.id.empty_textView).getVisibility() == View.VISIBLE);
        assertEquals("Your recurring gift was cancelled", message());
        assertEquals(0, count(list));
        assertTrue(backend("getUserExistingRecurringGivingProfiles").contains("\"returnedRecords\":[]"));
    }
}
