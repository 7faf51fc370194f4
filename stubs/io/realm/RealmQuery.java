/* Stand-in for Realm's RealmQuery (Realm runs only on a device): filters the stored objects of one class in Realm.java by field value. */
package io.realm;

import java.lang.reflect.Field;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final RealmResults<E> results = new RealmResults<>();

    RealmQuery(List<E> objects) {
        results.addAll(objects);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        results.removeIf(o -> {
            Object v = valueOf(o, fieldName);
            return v == null || !v.toString().contains(value);
        });
        return this;
    }

    private static Object valueOf(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown field: " + fieldName, e);
        }
    }

    public E findFirst() {
        return results.isEmpty() ? null : results.get(0);
    }

    public RealmResults<E> findAll() {
        return results;
    }
}
