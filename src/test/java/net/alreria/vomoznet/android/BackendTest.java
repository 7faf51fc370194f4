package net.alreria.vomoznet.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import io.realm.Realm;

import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.service.LoginStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Base of the tests that drive the app's screens against the backend replacement, freshly seeded for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @After
    public void stopBackend() {
        Backend.stop();
    }

    /** Lets the main looper run until the condition holds: the backend answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The stored session. */
    protected static Config config() {
        return Realm.getDefaultInstance().where(Config.class).findFirst();
    }

    /** Stores the session of the seeded user 101 at centre 1 (phone 5551234567, PIN 1234) with the given status. */
    protected static Config session(LoginStatus status) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Config config = new Config();
        config.setConfigId("test");
        config.setTelephone("5551234567");
        config.setPin("1234");
        config.setDonationCenterId(1);
        config.setDonationCenterUserId(101);
        config.setDonationCenterName("Grace Community Church");
        config.setLoginStatus(status.name());
        config = realm.copyToRealmOrUpdate(config);
        realm.commitTransaction();
        return config;
    }
}
