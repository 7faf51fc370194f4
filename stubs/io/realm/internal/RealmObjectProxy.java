/* Stand-in for Realm's generated-proxy marker (Realm runs only on a device). The object store here makes no proxies, so no stored object implements it. */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
