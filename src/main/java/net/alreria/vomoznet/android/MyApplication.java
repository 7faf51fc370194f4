/*
 * Sets up Realm, Firebase and the Vimeo client when the process starts, and keeps a static
 * reference to the application. Realm's default configuration is at schema version 9. Its
 * migration steps through one version per block, and each block raises oldVersion so the next one
 * runs in the same call. A file at version 1 therefore passes through every later step in order. A
 * file at version 0 matches no block and reaches the final check, which throws.
 */
package net.alreria.vomoznet.android;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.vimeo.networking.Configuration;
import com.vimeo.networking.VimeoClient;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Locale;

public class MyApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApplication mInstance;
    //NOTE: Always ensure realm version in build is increased everytime model is changed
    public static final int CURRENT_REALM_VERSION = 9;

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the RealmConfiguration builder below, which depends on Realm being
        // initialized.
        Realm.init(this);
        FirebaseApp.initializeApp(this);

        mInstance = this;

        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .schemaVersion(CURRENT_REALM_VERSION)
                .migration(new RealmMigration() {
                    @Override
                    public void migrate(final DynamicRealm realm, long oldVersion, final long newVersion) {
                        // Version 1 to 2 adds eight string fields to Config.
                        if (oldVersion == 1) {
                            final RealmSchema schema = realm.getSchema();
                            RealmObjectSchema configSchema = schema.get("Config");
                            configSchema
                                    .addField("profileLogoUrl", String.class)
                                    .addField("donationCenterAddress", String.class)
                                    .addField("donationCenterCityAndState", String.class)
                                    .addField("donationCenterEmail", String.class)
                                    .addField("donationCenterTelephone", String.class)
                                    .addField("donationCenterLatitude", String.class)
                                    .addField("donationCenterLongitude", String.class)
                                    .addField("userGroups", String.class)
                                    ;
                            // Raising the version lets the next block run in the same pass.
                            oldVersion++;
                        }
                        if (oldVersion == 2) {
                            final RealmSchema schema = realm.getSchema();
                            RealmObjectSchema configSchema = schema.get("Config");
                            configSchema
                                    .addField("countFailures", Integer.class);
                            oldVersion++;
                        }
                        if (oldVersion == 3) {
                            final RealmSchema schema = realm.getSchema();
                            RealmObjectSchema configSchema = schema.get("Config");
                            configSchema
                                    .addField("tokenUpdated", boolean.class);
                            oldVersion++;
                        }
                        // Version 4 to 5 creates the Module table, keyed by its "module" field.
                        if (oldVersion == 4) {
                            final RealmSchema schema = realm.getSchema();
                            RealmObjectSchema moduleSchema = schema.create("Module");
                            moduleSchema
                                    .addField("module", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("label", String.class)
                                    .addField("labelNameString", String.class)
                                    .addField("labelTextColor", String.class)
                                    .addField("url", String.class)
                                    .addField("rowNumber", String.class)
                                    .addField("colNumber", String.class);
                            oldVersion++;
                        }
                        if (oldVersion == 5) {
                            final RealmSchema schema = realm.getSchema();
                            RealmObjectSchema configSchema = schema.get("Config");
                            configSchema
                                    .addField("donationCenterDefaultCurrency", String.class);
                            oldVersion++;
                        }
                        if (oldVersion == 6) {
                            final RealmSchema schema = realm.getSchema();
                            RealmObjectSchema configSchema = schema.get("Config");
                            configSchema
                                    .addField("rsvpUrl", String.class);
                            oldVersion++;
                        }
                        if (oldVersion == 7) {
                            final RealmSchema schema = realm.getSchema();
                            RealmObjectSchema configSchema = schema.get("Config");
                            configSchema
                                    .addField("userVirtualAudienceOptInStatus", String.class);
                            oldVersion++;
                        }
                        if (oldVersion == 8) {
                            final RealmSchema schema = realm.getSchema();
                            RealmObjectSchema configSchema = schema.get("Config");
                            configSchema
                                    .addField("checkInUrl", String.class);
                            oldVersion++;
                        }

                        // Catches a version step with no block. If CURRENT_REALM_VERSION were
                        // raised to 10 with no block for 9, oldVersion would stop at 9, below 10,
                        // and opening the file would throw instead of using the old schema.
                        if (oldVersion < newVersion) {
                            throw new IllegalStateException(String.format(Locale.US, "Migration missing from v%d to v%d", oldVersion, newVersion));
                        }
                    }
                }).build();
        // Later Realm.getDefaultInstance calls, such as the one in MediaActivity.onResume, use
        // this configuration.
        Realm.setDefaultConfiguration(configuration);

        // Initialize the SDK
        String accessToken = getString(R.string.vimeo_access_token);
        // Builds the client configuration from the access token in the string resources.
        Configuration vimeoAppAuthConfig = new Configuration.Builder(accessToken).build();
        VimeoClient.initialize(vimeoAppAuthConfig);

    }

    @Override
    public void onTerminate() {
        // getDefaultInstance opens a new reference, which is then closed; Android calls
        // onTerminate only in emulated process environments.
        Realm.getDefaultInstance().close();
        super.onTerminate();
    }


}
