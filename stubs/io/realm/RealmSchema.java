/* Stand-in for Realm's RealmSchema (Realm runs only on a device): the stored classes of the store in Realm.java. */
package io.realm;

import java.util.ArrayList;

public class RealmSchema {
    public RealmObjectSchema get(String className) {
        return Realm.schema.containsKey(className) ? new RealmObjectSchema(className) : null;
    }

    public RealmObjectSchema create(String className) {
        if (Realm.schema.putIfAbsent(className, new ArrayList<>()) != null) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        return new RealmObjectSchema(className);
    }
}
