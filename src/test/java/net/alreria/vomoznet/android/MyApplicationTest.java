/*
 * Checks the default Realm store as the app sets it up. A Config written in a transaction is read
 * back after the Realm is closed and reopened. A store file written at schema version 1 opens
 * migrated, so the newer Config fields and the Module table can be written. A file at version 0
 * fails to open. The migration tests write the store file themselves into the files directory
 * before the first getDefaultInstance call.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.realm.Realm;

import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.Module;
import net.alreria.vomoznet.android.service.LoginStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app's store as MyApplication sets it up: kept across openings, migrated from older versions. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    // Config as it was stored at schema version 1, before the fields that the migration adds.
    private static final String CONFIG_V1_FIELDS = "[\"configId\",\"telephone\",\"password\",\"email\",\"lastName\",\"firstName\","
            + "\"gender\",\"activationCode\",\"envelopeID\",\"pin\",\"salutation\",\"pinUpdated\",\"donationCenterShortName\","
            + "\"donationCenterLogo\",\"donationCenterName\",\"loginStatus\",\"donationCenterUserId\",\"donationCenterId\"]";

    /**
     * The file that writeStore fills and that the version 0 test deletes afterwards.
     */
    private static File store() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "default.realm");
    }

    private static void writeStore(int version) throws Exception {
        File file = store();
        // The schema lists only the version 1 fields, and the one Config object sets just
        // configId, telephone and loginStatus, so every newer field has to come from the
        // migration.
        String store = "{\"version\":" + version + ",\"schema\":{\"Config\":" + CONFIG_V1_FIELDS + "},"
                + "\"objects\":{\"Config\":[{\"configId\":\"c1\",\"telephone\":\"5550100\",\"loginStatus\":\"LOGGED_OUT\"}]}}";
        Files.write(file.toPath(), store.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void configWrittenInATransactionIsReadBackAfterReopening() {
        // Confirms that MyApplication ran as the test's application before its store is used.
        assertEquals(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        Realm realm = Realm.getDefaultInstance();
        // Each test starts from an empty store.
        assertNull(realm.where(Config.class).findFirst());
        realm.beginTransaction();
        Config config = new Config();
        config.setConfigId("c1");
        config.setTelephone("5550100");
        config.setLoginStatus(LoginStatus.SET_PIN.name());
        realm.copyToRealmOrUpdate(config);
        realm.commitTransaction();
        assertEquals("5550100", realm.where(Config.class).findFirst().getTelephone());
        realm.close();

        // The store was closed above, so what is read next comes from the store and not from the
        // object still held; assertNotSame shows that a different instance came back.
        Realm reopened = Realm.getDefaultInstance();
        Config stored = reopened.where(Config.class).findFirst();
        assertNotSame(config, stored);
        assertEquals("5550100", stored.getTelephone());
        assertEquals(LoginStatus.SET_PIN.name(), stored.getLoginStatus());
    }

    @Test
    public void storeAtVersionOneIsMigratedToTheCurrentVersion() throws Exception {
        writeStore(1);
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        assertEquals("5550100", config.getTelephone());
        // A field that the migration adds reads null on the migrated record.
        assertNull(config.getProfileLogoUrl());
        assertTrue(realm.where(Module.class).findAll().isEmpty());
        realm.beginTransaction();
        // Writing the added fields and a Module row shows that the migrated schema accepts them.
        config.setProfileLogoUrl("logo.png");
        config.setCheckInUrl("checkin");
        Module module = new Module();
        module.setModule("Give");
        realm.copyToRealmOrUpdate(module);
        realm.commitTransaction();
        realm.close();

        // Opened again, the store is at the current version: no migration step runs twice.
        realm = Realm.getDefaultInstance();
        assertEquals("logo.png", realm.where(Config.class).findFirst().getProfileLogoUrl());
        assertEquals("checkin", realm.where(Config.class).findFirst().getCheckInUrl());
        // contains matches "Give" within the module field; exactly one match shows that the Module
        // was stored once.
        assertEquals(1, realm.where(Module.class).contains("module", "Give").findAll().size());
    }

    @Test
    public void storeAtVersionZeroFailsWithMigrationMissing() throws Exception {
        writeStore(0);
        try {
            // Opening must throw IllegalStateException with exactly this message; any other
            // exception type propagates and fails the test.
            Realm.getDefaultInstance();
            fail("a store at version 0 opened");
        } catch (IllegalStateException e) {
            assertEquals("Migration missing from v0 to v9", e.getMessage());
        }
        // MyApplication.onTerminate opens the store when the test ends.
        assertTrue(store().delete());
    }
}
