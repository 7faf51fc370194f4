/* Stand-in for Realm (its native library runs only on a device): a small object store, kept as JSON in the app's files dir, with schema versions and migrations. */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Gson GSON = new Gson();
    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private static int openCount;

    // The open store, shared by every instance until the last one is closed.
    private static File file;
    private static long version;
    static Map<String, List<String>> schema;
    private static Map<String, JsonArray> stored;
    private static Map<String, List<RealmObject>> objects;

    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
        // Realm's init also installs a default configuration, but this stub does not, so
        // getDefaultInstance fails until setDefaultConfiguration has been called.
        openCount = 0;
        schema = null;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (schema == null) {
            open(new File(filesDir, "default.realm"), defaultConfiguration);
        }
        openCount++;
        return new Realm();
    }

    private static void open(File realmFile, RealmConfiguration configuration) {
        file = realmFile;
        version = configuration.getSchemaVersion();
        schema = new LinkedHashMap<>();
        stored = new LinkedHashMap<>();
        objects = new LinkedHashMap<>();
        if (!file.exists()) {
            return;
        }
        try {
            JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> e : root.getAsJsonObject("schema").entrySet()) {
                List<String> fields = new ArrayList<>();
                e.getValue().getAsJsonArray().forEach(f -> fields.add(f.getAsString()));
                schema.put(e.getKey(), fields);
            }
            root.getAsJsonObject("objects").entrySet().forEach(e -> stored.put(e.getKey(), e.getValue().getAsJsonArray()));
            long storedVersion = root.get("version").getAsLong();
            // A stored version above the configured one opens silently in this stub, while Realm
            // rejects a schema version lower than the one on file.
            if (storedVersion < version) {
                if (configuration.getMigration() == null) {
                    // Realm throws its own RealmMigrationNeededException here, and this stub
                    // throws a plain IllegalStateException.
                    throw new IllegalStateException("Migration is required: the file is at version " + storedVersion + ", the configuration at " + version);
                }
                configuration.getMigration().migrate(new DynamicRealm(), storedVersion, version);
                save();
            }
        } catch (IOException | RuntimeException e) {
            schema = null;
            throw e instanceof IOException ? new IllegalStateException("Cannot read " + file, e) : (RuntimeException) e;
        }
    }

    /** The stored objects of a class, checked against the stored schema the first time they are used. */
    static synchronized <E extends RealmObject> List<E> objects(Class<E> clazz) {
        String name = clazz.getSimpleName();
        if (!objects.containsKey(name)) {
            List<String> fields = new ArrayList<>();
            for (Field f : persistedFields(clazz)) {
                fields.add(f.getName());
            }
            List<String> known = schema.putIfAbsent(name, fields);
            if (known != null && !(known.containsAll(fields) && fields.containsAll(known))) {
                throw new IllegalStateException("Migration is required: " + name + " is stored with the fields " + known + " but has " + fields);
            }
            List<RealmObject> list = new ArrayList<>();
            JsonArray rows = stored.get(name);
            if (rows != null) {
                rows.forEach(row -> list.add(GSON.fromJson(row, clazz)));
            }
            objects.put(name, list);
        }
        @SuppressWarnings("unchecked")
        List<E> list = (List<E>) objects.get(name);
        return list;
    }

    private static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static void save() {
        JsonObject root = new JsonObject();
        root.addProperty("version", version);
        root.add("schema", GSON.toJsonTree(schema));
        JsonObject rows = new JsonObject();
        stored.forEach(rows::add);
        objects.forEach((name, list) -> rows.add(name, GSON.toJsonTree(list).getAsJsonArray()));
        root.add("objects", rows);
        try {
            Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(objects(clazz));
    }

    /**
     * This stub leaves the body empty, while Realm takes the write lock here and rejects any write
     * made outside a transaction.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        synchronized (Realm.class) {
            save();
        }
    }

    /** Stores the object, or copies its fields onto the stored one with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        @SuppressWarnings("unchecked")
        List<E> list = objects((Class<E>) object.getClass());
        try {
            for (Field key : persistedFields(object.getClass())) {
                if (!key.isAnnotationPresent(PrimaryKey.class)) {
                    continue;
                }
                for (E existing : list) {
                    if (existing == object) {
                        return existing;
                    }
                    if (key.get(existing) != null && key.get(existing).equals(key.get(object))) {
                        for (Field f : persistedFields(object.getClass())) {
                            f.set(existing, f.get(object));
                        }
                        return existing;
                    }
                }
                list.add(object);
                return object;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
    }

    public void close() {
        synchronized (Realm.class) {
            if (--openCount == 0) {
                schema = null;
            }
        }
    }
}
