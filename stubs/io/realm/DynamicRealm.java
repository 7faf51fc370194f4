/* Stand-in for Realm's DynamicRealm (Realm runs only on a device): the store of Realm.java as a migration sees it. */
package io.realm;

public class DynamicRealm {
    public RealmSchema getSchema() {
        return new RealmSchema();
    }
}
