package net.alreria.vomoznet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.alreria.vomoznet.android.fragment.ContributionListFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** The module codes that open no list of their own, and the way back. */
public class ViewItemDetailActivityTest extends ModuleTest {

    @Test
    public void givingHistoryOpensHere() {
        ViewItemDetailActivity activity = open(4, "Giving History");
        assertTrue(shown(activity) instanceof ContributionListFragment);
    }

    @Test
    public void contactUsShowsTheCentreStoredAtSignIn() {
        store(c -> {
            c.setDonationCenterAddress("120 Main Street, Springfield, IL 62701");
            c.setDonationCenterCityAndState("Springfield, IL");
            c.setDonationCenterEmail("office@grace.example.org");
            c.setDonationCenterTelephone("2175550100");
        });
        View screen = open(8, "Contact Us").findViewById(R.id.viewitem_detail_container);
        assertEquals("Grace Community Church", text(screen, R.id.org_name_textView));
        assertEquals("120 Main Street, Springfield, IL 62701\nSpringfield, IL", text(screen, R.id.org_address_textView));
        assertEquals("office@grace.example.org", text(screen, R.id.org_email_textView));
        assertEquals("2175550100", text(screen, R.id.org_telephone_textView));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void rsvpOpensTheUsersPage() {
        ViewItemDetailActivity activity = open(tile("RSVP"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent browser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/pages/rsvp/101"));
    }

    /** Records where an activity navigates up to: Robolectric keeps no task to return through. */
    @Implements(Activity.class)
    public static class ShadowUpNavigation extends ShadowActivity {
        static Intent up;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            up = upIntent;
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowUpNavigation.class)
    public void backAndUpReturnToTheHomeScreen() {
        open(8, "Contact Us").onBackPressed();
        assertEquals(ViewItemListActivity.class.getName(), ShadowUpNavigation.up.getComponent().getClassName());

        ShadowUpNavigation.up = null;
        shadowOf(open(8, "Contact Us")).clickMenuItem(android.R.id.home);
        assertEquals(ViewItemListActivity.class.getName(), ShadowUpNavigation.up.getComponent().getClassName());
    }
}
