/*
 * Exercises the giving history screen opened on its own, through the GivingTest helpers. Each test
 * opens module code 4 and waits for the backend's list. It then drives the date pickers and the
 * Search, Statement and Give buttons by clicking real views, and reads rows back. The fields
 * history and list always point at the fragment now on top. Any step that replaces that fragment,
 * such as coming back from the giving wizard, must reload both before reading rows, as
 * giveFromHistory and the Give-button test do.
 */
package net.alreria.vomoznet.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import io.realm.Realm;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.ViewItemDetailActivity;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.service.LoginStatus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;

/** The giving history opened alone (module code 4). */
public class ContributionListFragmentTest extends GivingTest {

    private View history;
    private RecyclerView list;

    /**
     * Stores both the Give and GivingHistory modules. count returns -1 while the list has no
     * adapter, so the wait at the end only lasts until an adapter is set, even an empty one; it
     * does not wait for rows.
     */
    private void openHistory() {
        open(4, "Give", "GivingHistory");
        history = top();
        list = history.findViewById(R.id.list);
        until(() -> count(list) >= 0);
    }

    @Test
    public void recentGiftsThenADateRangeThenItsPdfStatement() throws Exception {
        openHistory();
        // With no range picked, the seeded user 101's history holds two gifts; row 0 is the
        // Missions gift and row 1 the 100.00 one.
        assertEquals(2, count(list));
        assertEquals("Missions", text(row(list, 0, R.id.type_TextView)));
        assertEquals("$100.00", text(row(list, 1, R.id.amount_TextView)));
        assertEquals("TXN-1001", text(row(list, 1, R.id.transactionId_TextView)));

        // DatePickerDialog months are zero-based, so (2024, 1, 10) is Feb 10, 2024, which is what
        // the end-date field shows in the next check.
        pickDate(history.findViewById(R.id.startDate_textView), 2024, 1, 1);
        pickDate(history.findViewById(R.id.endDate_textView), 2024, 1, 10);
        assertEquals("Feb 10, 2024", text(history.findViewById(R.id.endDate_textView)));
        click(history.findViewById(R.id.search_MaterialButton));
        // The search answer arrives later than the click, so this waits until the range narrows
        // the list to its single gift.
        until(() -> count(list) == 1);
        assertEquals("Tithe", text(row(list, 0, R.id.type_TextView)));

        // Statement starts an ACTION_VIEW intent instead of showing the PDF itself. The test
        // fetches that URL and checks the body starts with %PDF; ISO-8859-1 maps each byte to one
        // char, so binary bytes cannot break the prefix.
        click(history.findViewById(R.id.statement_MaterialButton));
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        try (InputStream in = new URL(browser.getDataString()).openStream()) {
            assertTrue(new String(in.readAllBytes(), "ISO-8859-1").startsWith("%PDF"));
        }
    }

    @Test
    public void itsGiveButtonOpensTheGivingWizard() {
        openHistory();
        // An end date of Jan 1, 2020 (month 0) leaves no gifts in range, so the list empties
        // before Give is pressed.
        pickDate(history.findViewById(R.id.endDate_textView), 2020, 0, 1);
        click(history.findViewById(R.id.search_MaterialButton));
        until(() -> count(list) == 0);
        click(history.findViewById(R.id.give_MaterialButton));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.viewitem_detail_container) instanceof GiveFragment);
        assertEquals(View.VISIBLE, top().findViewById(R.id.amount_type_page_linearLayout).getVisibility());

        // Back in the history, which shows no range, Search lists all of it.
        click(top().findViewById(R.id.history_imageButton));
        history = top();
        list = history.findViewById(R.id.list);
        until(() -> count(list) == 2);
        // The search returns the same two rows, so count cannot show that it answered; comparing
        // the adapter's identity does.
        Object recent = list.getAdapter();
        click(history.findViewById(R.id.search_MaterialButton));
        until(() -> list.getAdapter() != recent);
        assertEquals(2, count(list));
    }

    /** Gives from the history's Give button, one Tithe line per amount typed, by the saved card, and comes back to the history. */
    private void giveFromHistory(String... amounts) {
        // Each typed amount reads its last two digits as cents: "125000" becomes 1,250.00. The
        // wizard replaces the history fragment, so history and list are read again from top() once
        // it comes back.
        click(history.findViewById(R.id.give_MaterialButton));
        View give = top();
        MaterialSpinner type = give.findViewById(R.id.amountType_MaterialSpinner);
        MaterialSpinner engines = give.findViewById(R.id.engines_MaterialSpinner);
        // pick needs the spinners' items loaded from the backend; picking earlier would find
        // nothing to choose.
        waitFor(() -> type.getItems() != null && engines.getItems() != null);
        for (String amount : amounts) {
            click(give.findViewById(R.id.add_blank_amount_giveType_MaterialButton));
            ((TextView) give.findViewById(R.id.amountType_InputEditText)).setText(amount);
            pick(type, "Tithe");
            click(give.findViewById(R.id.add_amount_giveType_MaterialButton));
        }
        // Amount page to payment page; after picking Card, one Next reaches the confirmation and
        // the last one submits.
        click(give.findViewById(R.id.next_MaterialButton));
        pick(engines, "Card");
        click(give.findViewById(R.id.next_MaterialButton));
        click(give.findViewById(R.id.next_MaterialButton));
        until(() -> text(give.findViewById(R.id.status_text1_textView)).length() > 0);
        click(give.findViewById(R.id.history_imageButton));
        history = top();
        list = history.findViewById(R.id.list);
        // Each typed amount becomes its own history row, added to the two seeded gifts: five
        // amounts give seven rows.
        until(() -> count(list) == amounts.length + 2);
    }

    @Test
    public void aGiftOfThousandsKeepsItsAmountWhenItsRowIsShownAgain() {
        openHistory();
        giveFromHistory("125000", "125000", "125000", "125000", "125000");
        assertEquals("$1,250.00", text(row(list, 0, R.id.amount_TextView)));
        // Scrolled to the end and back, the first row is shown again.
        list.scrollBy(0, 10000);
        settle();
        list.scrollBy(0, -10000);
        settle();
        assertEquals("$1,250.00", text(row(list, 0, R.id.amount_TextView)));
    }

    @Test
    public void aGiftThatCameWithoutADateIsListedWithoutOne() {
        // Mary (user 102) signed in: the backend keeps her one gift with no date.
        session(LoginStatus.LOGGED_IN);
        // Changing the stored config to user 102 before building the activity makes the screen
        // built next load that user's history, with its single gift that has no date.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Config mary = config();
        mary.setDonationCenterUserId(102);
        realm.copyToRealmOrUpdate(mary);
        realm.commitTransaction();
        // Built directly instead of through open, so no modules are stored for this run.
        activity = Robolectric.buildActivity(ViewItemDetailActivity.class,
                new Intent().putExtra(ViewItemDetailActivity.ITEM_MODULE_NAME, 4)).setup().get();
        list = top().findViewById(R.id.list);
        until(() -> count(list) == 1);
        assertEquals("$40.00", text(row(list, 0, R.id.amount_TextView)));
        // A missing date shows as empty text, not as a placeholder or a crash.
        assertEquals("", text(row(list, 0, R.id.date_TextView)));
    }
}
