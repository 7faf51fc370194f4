/*
 * Checks the app's first start: SplashActivity finishes at once and starts WelcomeActivity.
 * WelcomeActivity, built from the very intent Splash started, shows MobilePhoneFragment in its
 * container. The fragment arrives after setup returns, so the test waits for it before checking
 * its class.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.alreria.vomoznet.android.fragment.MobilePhoneFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends BackendTest {

    @Test
    public void firstStartLeadsToTheMobilePhoneScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        waitFor(() -> welcome.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        assertTrue(welcome.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MobilePhoneFragment);
    }
}
