/* Stand-in for Realm's RealmMigration (Realm runs only on a device): run by Realm.java when the stored version is below the configured one. */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
