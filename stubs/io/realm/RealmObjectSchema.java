/* Stand-in for Realm's RealmObjectSchema (Realm runs only on a device): the stored fields of one class in the store of Realm.java. */
package io.realm;

import java.util.List;

public class RealmObjectSchema {
    private final String className;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        List<String> fields = Realm.schema.get(className);
        if (fields.contains(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        fields.add(fieldName);
        return this;
    }
}
