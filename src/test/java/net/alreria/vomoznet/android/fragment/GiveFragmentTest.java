/*
 * Drives the giving wizard (module code 3) page by page, from amounts through payment method, new
 * card or checking form and confirmation to the status page, and checks what the backend holds
 * afterwards. The helpers read views from the field give, the wizard's root, so checks made after
 * moving to another fragment use top() instead. Each next() advances one page; submit() covers
 * confirmation and sending, and status() waits for the backend's answer. savedCardsAndChecks
 * starts with the two seeded methods, so a newly saved one appears at index 2.
 */
package net.alreria.vomoznet.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import net.alreria.vomoznet.android.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The giving wizard (module code 3) and the screens it leads to. */
public class GiveFragmentTest extends GivingTest {

    private View give;

    private void openGive() {
        open(3, "Give");
        give = top();
        // All three spinners get their items from the backend; pick on a spinner with null items
        // would have nothing to match.
        waitFor(() -> spinner(R.id.engines_MaterialSpinner).getItems() != null
                && spinner(R.id.amountType_MaterialSpinner).getItems() != null
                && spinner(R.id.recurringType_MaterialSpinner).getItems() != null);
    }

    /**
     * The return type is inferred from the caller's target type, so a wrong target fails with
     * ClassCastException at the assignment, not here.
     */
    private <T extends View> T view(int id) {
        return give.findViewById(id);
    }

    private MaterialSpinner spinner(int id) {
        return view(id);
    }

    private String text(int id) {
        return text(view(id));
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * Types before picking the type; the field reads its last two digits as cents, so "2500" is
     * 25.00 and "1000" is 10.00.
     */
    private void amount(String typed, String type) {
        type(R.id.amountType_InputEditText, typed);
        pick(spinner(R.id.amountType_MaterialSpinner), type);
    }

    private void next() {
        click(view(R.id.next_MaterialButton));
    }

    /** From the amount page to the payment page, choosing the payment method. */
    private void payWith(String method) {
        next();
        pick(spinner(R.id.engines_MaterialSpinner), method);
    }

    /** The status page once the backend has answered the submit. */
    private String status() {
        // The status text stays empty until the submit is answered; the two status lines are
        // joined as "line1: line2" to compare in one assertion.
        until(() -> text(R.id.status_text1_textView).length() > 0);
        return text(R.id.status_text1_textView) + ": " + text(R.id.status_text2_textView);
    }

    /** From the payment page through the confirmation page. */
    private String submit() {
        next();
        next();
        return status();
    }

    private int icon(int id) {
        // Robolectric's drawable shadow records the resource id the drawable came from, so the
        // result can be compared with R.drawable ids.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private String error(int id) {
        // String.valueOf turns a missing error into "null", so an absent error fails the
        // assertEquals instead of throwing.
        return String.valueOf(((TextView) view(id)).getError());
    }

    @Test
    public void upToFiveAmountLinesAreAddedUpAndASixthIsRefused() {
        openGive();
        // Six lines of 10.00: the sixth add is refused with a dialog. Five lines stay, totalling
        // 50.00 USD.
        for (String type : Arrays.asList("Tithe", "Offering", "Building Fund", "Missions", "Tithe", "Offering")) {
            click(view(R.id.add_blank_amount_giveType_MaterialButton));
            amount("1000", type);
            click(view(R.id.add_amount_giveType_MaterialButton));
        }
        assertEquals("Only 5 contribution types can be submitted at once.", message());
        RecyclerView lines = view(R.id.amount_giveType_List);
        assertEquals(5, count(lines));
        assertEquals("50.00 USD", text(R.id.total_amount_textView));
        assertEquals("Building Fund", text(row(lines, 2, R.id.type_TextView)));
        assertEquals("10.00", text(row(lines, 4, R.id.amount_TextView)));

        // Deleting the fifth line drops the total by 10.00 to 40.00.
        click(row(lines, 4, R.id.delete_button));
        assertEquals(4, count(lines));
        assertEquals("40.00 USD", text(R.id.total_amount_textView));
    }

    @Test
    public void anEmptyOrZeroAmountOrNoTypeIsRefused() {
        openGive();
        // Three refusals in turn: nothing entered, a zero amount, then an amount with "Select"
        // picked as its type. The amount page stays shown after each.
        next();
        assertEquals("Invalid contribution amount or type detected.\n\nPlease enter amount and select the type of contribution", message());
        amount("0", "Tithe");
        next();
        assertEquals("Invalid contribution amount detected. Please enter a valid amount", message());
        amount("1000", "Select");
        next();
        assertEquals("Please enter amount and select the type of contribution", message());
        assertEquals(View.VISIBLE, view(R.id.amount_type_page_linearLayout).getVisibility());
    }

    @Test
    public void aGiftWithTheSavedCardShowsInTheHistory() {
        openGive();
        // The stored Give module keeps the not-available panel hidden.
        assertEquals(View.GONE, view(R.id.no_give_module_linearLayout).getVisibility());
        amount("2500", "Tithe");
        payWith("Card");
        next();
        assertEquals("Confirm Your Transaction", text(R.id.page_title_textView));
        // The confirmation masks the saved card down to its last four digits.
        assertEquals("**** 1111", text(R.id.confirm_cardNumber_textView));
        assertEquals("25.00 USD", text(R.id.confirm_totalAmount_textView));
        next();
        assertEquals("SUCCESS: Thank you! Your gift of 25.00 USD was received (transaction TXN-5001).", status());

        click(view(R.id.history_imageButton));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.viewitem_detail_container) instanceof ContributionListFragment);
        RecyclerView history = top().findViewById(R.id.list);
        // Two seeded gifts plus this one: the newest is row 0 and carries the card's last four
        // digits.
        until(() -> count(history) == 3);
        assertEquals("$25.00", text(row(history, 0, R.id.amount_TextView)));
        assertEquals("Tithe", text(row(history, 0, R.id.type_TextView)));
        assertEquals("1111", text(row(history, 0, R.id.last4Digits_TextView)));
    }

    @Test
    public void aNewCardIsCheckedShowsItsBrandAndIsSavedForLater() throws Exception {
        openGive();
        amount("1000", "Offering");
        payWith("Card");
        click(view(R.id.newCard_MaterialButton2));
        type(R.id.fullName_TextView, "Jane Roe");
        type(R.id.cardNumber_TextView, "5555555555554444");
        // The brand icon follows the typed number; retyping switches it from Mastercard to Visa.
        assertEquals(R.drawable.ic_mastercard, icon(R.id.cardType_ImageView));
        type(R.id.cardNumber_TextView, "4012888888881882");
        // The number field groups digits in fours, and the expiry field turns "1230" into "12/30".
        assertEquals("4012 8888 8888 1882", text(R.id.cardNumber_TextView));
        assertEquals(R.drawable.ic_visa, icon(R.id.cardType_ImageView));
        type(R.id.expDate_TextView, "1230");
        assertEquals("12/30", text(R.id.expDate_TextView));
        type(R.id.cvv_TextView, "123");
        click(view(R.id.saveCard_MaterialButton));
        // The first Visa number is refused with the invalid-card error, and the form stays open
        // for correction.
        assertEquals(activity.getString(R.string.error_invalid_card), error(R.id.cardNumber_TextView));

        type(R.id.cardNumber_TextView, "4012888888881881");
        ((CompoundButton) view(R.id.saveCard_SwitchMaterial)).setChecked(true);
        click(view(R.id.saveCard_MaterialButton));
        assertEquals("Payment Method", text(R.id.page_title_textView));
        assertEquals("SUCCESS: Thank you! Your gift of 10.00 USD was received (transaction TXN-5001).", submit());
        // A saved record is a pipe-separated line ending in type, last four digits, expiry, first
        // and last name, and brand; the full name was split at its space.
        assertTrue(savedCardsAndChecks().toString(), savedCardsAndChecks().get(2).endsWith("|card|1881|1230|Jane|Roe|visa"));
    }

    @Test
    public void aNewCardWithAPastExpiryOrALongCvvIsRefused() {
        openGive();
        amount("1000", "Offering");
        payWith("Card");
        click(view(R.id.newCard_MaterialButton2));
        type(R.id.fullName_TextView, "Jane Roe");
        type(R.id.cardNumber_TextView, "4012888888881881");
        // "0120" is a past expiry; after it is corrected, a five-digit CVV is refused, and the
        // page title shows the form never left.
        type(R.id.expDate_TextView, "0120");
        type(R.id.cvv_TextView, "123");
        click(view(R.id.saveCard_MaterialButton));
        assertEquals(activity.getString(R.string.error_invalid_exp_date), error(R.id.expDate_TextView));
        type(R.id.expDate_TextView, "1230");
        type(R.id.cvv_TextView, "12345");
        click(view(R.id.saveCard_MaterialButton));
        assertEquals(activity.getString(R.string.error_invalid_cvv), error(R.id.cvv_TextView));
        assertEquals("New Card", text(R.id.page_title_textView));
    }

    @Test
    public void aNewCheckingAccountGivesAndIsSavedForLater() throws Exception {
        openGive();
        amount("1000", "Offering");
        payWith("Check");
        click(view(R.id.newCheck_MaterialButton2));
        type(R.id.fullNameChecking_TextView, "Jane Roe");
        type(R.id.checkingAccountNumber_TextView, "987654321");
        // The saved accounts' rows above the form have a view of the same id.
        ((TextView) view(R.id.newChecking_page_linearLayout).findViewById(R.id.routingNumber_TextView)).setText("021000021");
        ((CompoundButton) view(R.id.saveChecking_SwitchMaterial)).setChecked(true);
        click(view(R.id.saveChecking_MaterialButton));
        assertEquals("Payment Method", text(R.id.page_title_textView));
        assertEquals("SUCCESS: Thank you! Your gift of 10.00 USD was received (transaction TXN-5001).", submit());
        // The account number is stored by its last four digits, 4321, with the routing number in
        // full.
        assertTrue(savedCardsAndChecks().toString(), savedCardsAndChecks().get(2).endsWith("|check|4321|021000021|Jane|Roe|checking"));
    }

    @Test
    public void theSavedCheckingAccountGives() {
        openGive();
        amount("1000", "Offering");
        payWith("Check");
        List<Object> engines = spinner(R.id.engines_MaterialSpinner).getItems();
        RecyclerView checks = view(R.id.existingcheckss_List);
        // Rows only exist once laid out; row() would otherwise hit a null holder.
        until(() -> checks.findViewHolderForAdapterPosition(0) != null);
        // Both account and routing numbers are masked down to their last four digits in the
        // saved-check row.
        assertEquals("********6789", text(row(checks, 0, R.id.accountNumber_textView)));
        assertEquals("********0021", text(row(checks, 0, R.id.routingNumber_TextView)));
        assertEquals("SUCCESS: Thank you! Your gift of 10.00 USD was received (transaction TXN-5001).", submit());

        // GIVE AGAIN, once the payment methods are reloaded, by the same account.
        next();
        // Next on the status page restarts the wizard. The wait needs a new engines item list,
        // compared by identity, and an emptied amount list before typing again.
        until(() -> spinner(R.id.engines_MaterialSpinner).getItems() != engines && count(view(R.id.amount_giveType_List)) == 0);
        amount("2500", "Tithe");
        payWith("Check");
        // Tapping the saved row selects that account for this second gift.
        click(checks.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(submit().startsWith("SUCCESS"));
        click(view(R.id.history_imageButton));
        RecyclerView history = top().findViewById(R.id.list);
        // Four rows: two seeded gifts and today's two, with the newest first.
        until(() -> count(history) == 4);
        // Today's two gifts, both drawn on the account.
        assertEquals("6789", text(row(history, 0, R.id.last4Digits_TextView)));
        assertEquals("6789", text(row(history, 1, R.id.last4Digits_TextView)));
    }

    @Test
    public void aRecurringGiftWithTheSavedCheckShowsAmongTheRecurringProfiles() throws Exception {
        openGive();
        ((CompoundButton) view(R.id.recurring_SwitchMaterial)).setChecked(true);
        pick(spinner(R.id.recurringType_MaterialSpinner), "Monthly");
        Calendar start = Calendar.getInstance();
        // Seven days ahead keeps the start in the future. Calendar and DatePickerDialog both count
        // months from zero, so the values pass straight through.
        start.add(Calendar.DAY_OF_MONTH, 7);
        pickDate(view(R.id.recurringStartDate_InputEditText), start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        // The picker field shows "MMM d, yyyy" in the default locale; the status and backend use
        // yyyy-MM-dd for the same day.
        String shown = new SimpleDateFormat("MMM d, yyyy").format(start.getTime());
        assertEquals(shown, text(R.id.recurringStartDate_InputEditText));
        amount("1000", "Offering");
        payWith("Check");
        next();
        assertEquals("Monthly, Will start on " + shown, text(R.id.confirm_page_recurring_details));
        next();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(start.getTime());
        assertEquals("SUCCESS: Your monthly gift is set up, starting " + day, status());
        // The gift draws on the saved checking account 902, not on the saved card.
        assertTrue(backend("getUserExistingRecurringGivingProfiles").contains("\"nextBillingDate\":\"" + day + "\",\"source\":\"902\""));

        click(view(R.id.recurring_profiles_MaterialButton));
        RecyclerView profiles = top().findViewById(R.id.list);
        // The seeded profile plus the new one: the new one is row 1, with the start date as its
        // next billing date.
        until(() -> count(profiles) == 2);
        assertEquals("10.00", text(row(profiles, 1, R.id.recurringAmount_TextView)));
        assertEquals("Offering", text(row(profiles, 1, R.id.recurringGivingDescription_TextView)));
        assertEquals("Monthly", text(row(profiles, 1, R.id.recurringType_TextView)));
        assertEquals(shown, text(row(profiles, 1, R.id.recurringNextBillingDate_TextView)));
    }

    @Test
    public void payPalOpensTheApproveLinkOfTheOrderCreated() throws Exception {
        openGive();
        // 125000 typed is 1,250.00. With PayPal, Next is hidden and the PayPal button starts the
        // flow instead.
        amount("125000", "Offering");
        payWith("Paypal");
        assertEquals(View.GONE, view(R.id.next_MaterialButton).getVisibility());
        click(view(R.id.paypalButton));
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri approve = browser.getData();
        assertEquals("/payment/approve", approve.getPath());
        // The order URL is built from the approve link's scheme, authority and token, so the test
        // reads back exactly the order the app created.
        URL order = new URL(approve.getScheme() + "://" + approve.getAuthority() + "/payment/order/" + approve.getQueryParameter("token"));
        try (InputStream in = order.openStream()) {
            String held = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(held, held.contains("\"status\":\"CREATED\"") && held.contains("\"amount\":1250.0") && held.contains("\"code\":\"OFFER\""));
        }
    }

    @Test
    public void theSavedCardAndCheckAreDeleted() throws Exception {
        openGive();
        amount("1000", "Offering");
        payWith("Card");
        RecyclerView cards = view(R.id.existingcards_List);
        // Each saved row's action button asks for confirmation; the card is only removed after the
        // positive answer.
        click(row(cards, 0, R.id.action_ImageButton));
        assertEquals("Do you want to delete this card?", message());
        confirm();
        until(() -> count(cards) == 0);
        assertEquals("Card ending in 1111 was deleted", message());

        // Switching the engine to Check shows the saved checking accounts in their own list.
        pick(spinner(R.id.engines_MaterialSpinner), "Check");
        RecyclerView checks = view(R.id.existingcheckss_List);
        click(row(checks, 0, R.id.action_ImageButton));
        confirm();
        until(() -> count(checks) == 0);
        assertEquals("Checking account ending in 6789 was deleted", message());
        // Both seeded methods are gone on the backend too, not just from the lists.
        assertEquals(0, savedCardsAndChecks().size());
    }

    @Test
    public void withoutAGiveModuleTheNotAvailablePanelShows() {
        // Only Sermons and GivingHistory are stored, with no Give module, so the wizard shows its
        // not-available panel; closing it finishes the activity.
        open(3, "Sermons", "GivingHistory");
        give = top();
        assertEquals(View.VISIBLE, view(R.id.no_give_module_linearLayout).getVisibility());
        click(view(R.id.no_give_module_close));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoneSeparatorInTheAmountReadsAsZeroAndTypingGoesOn() {
        openGive();
        EditText amount = view(R.id.amountType_InputEditText);
        // A lone separator reads as zero, "0.00". Appended digits shift in from the right: "5"
        // makes 0.05.
        amount.setText(".");
        assertEquals("0.00", text(amount));
        amount.append("5");
        assertEquals("0.05", text(amount));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void anAmountWithTheLocalesGroupingSpaceTakesTheNextDigit() {
        openGive();
        EditText amount = view(R.id.amountType_InputEditText);
        amount.setText("123456");
        amount.append("7");
        // Under fr-FR, "123456" shows as 1 234,56; appending 7 gives 12 345,67. Non-digits other
        // than the comma are stripped, so the check does not depend on which space character the
        // locale groups with.
        assertEquals("12345,67", text(amount).replaceAll("[^0-9,]", ""));
    }
}
