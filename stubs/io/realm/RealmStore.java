// Stand-in for Realm (io.realm): a small in-process object store for this app's callers; not the real library.
package io.realm;

import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data of one file: rows per class in insertion order, the schema version, and the listeners
 * told after each commit. One store is kept per file path until Realm.init drops them. The file is
 * JSON: {"schemaVersion": n, "tables": {"class name": [{field: value}]}}, dates as epoch millis.
 */
final class RealmStore {

    private static final Map<String, RealmStore> OPEN = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    private final File file;
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private final Set<Runnable> listeners = new LinkedHashSet<>();
    private long version;
    private boolean inTransaction;

    private RealmStore(File file) {
        this.file = file;
    }

    /**
     * Returns the store of the configuration's file, reading the file the first time. A file with an
     * older schema version goes through the configured migration; if that throws, so does this, and
     * the stored version stays.
     */
    static synchronized RealmStore open(RealmConfiguration configuration) {
        RealmStore store = OPEN.get(configuration.getPath());
        if (store == null) {
            store = new RealmStore(configuration.getFile());
            if (store.file.exists()) {
                store.load();
            } else {
                store.version = configuration.getSchemaVersion();
                store.save();
            }
            OPEN.put(configuration.getPath(), store);
        }
        long wanted = configuration.getSchemaVersion();
        if (wanted > store.version) {
            if (configuration.getMigration() != null) {
                configuration.getMigration().migrate(new DynamicRealm(), store.version, wanted);
            }
            store.version = wanted;
            store.save();
        }
        return store;
    }

    /** Forgets every open store, as a new process would; the files stay. */
    static synchronized void closeAll() {
        OPEN.clear();
    }

    void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    /** Writes the store to its file, then tells the listeners. */
    void commitTransaction() {
        inTransaction = false;
        save();
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }

    /** Goes back to the last committed state by reading the file again. */
    void cancelTransaction() {
        inTransaction = false;
        load();
    }

    void addListener(Runnable listener) {
        listeners.add(listener);
    }

    void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /** The stored rows of a class in insertion order; not to be changed by callers. */
    List<RealmObject> rows(Class<?> clazz) {
        return tables.getOrDefault(clazz, Collections.emptyList());
    }

    /**
     * Adds a copy of the object. With update, a row with the same primary key takes the object's
     * values in place instead; without it, such a row is an error.
     */
    void insert(RealmObject object, boolean update) {
        checkInTransaction();
        List<RealmObject> rows = table(object.getClass());
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object value = read(key, object);
            for (RealmObject row : rows) {
                if (Objects.equals(read(key, row), value)) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + value);
                    }
                    if (row != object) {
                        copyFields(object, row);
                    }
                    return;
                }
            }
        }
        RealmObject row = newRow(object.getClass());
        copyFields(object, row);
        rows.add(row);
    }

    void delete(RealmObject row) {
        checkInTransaction();
        table(row.getClass()).removeIf(stored -> stored == row);
    }

    private List<RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** The stored fields of a class by name, superclass fields below RealmObject included. */
    static Map<String, Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, key -> {
            Map<String, Field> fields = new LinkedHashMap<>();
            for (Class<?> c = key; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.putIfAbsent(field.getName(), field);
                    }
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> clazz, String name) {
        Field field = fields(clazz).get(name);
        if (field == null) {
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + clazz.getSimpleName() + ".");
        }
        return field;
    }

    static Object read(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object row, Object value) {
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz).values()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static RealmObject newRow(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clazz.getName() + " needs a constructor without arguments.", e);
        }
    }

    private static void copyFields(Object from, Object to) {
        for (Field field : fields(from.getClass()).values()) {
            write(field, to, read(field, from));
        }
    }

    /** Writes the whole store to a temporary file, then renames it over the store's file. */
    private void save() {
        try {
            JSONObject tablesJson = new JSONObject();
            for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                JSONArray rowsJson = new JSONArray();
                for (RealmObject row : table.getValue()) {
                    JSONObject rowJson = new JSONObject();
                    for (Field field : fields(table.getKey()).values()) {
                        Object value = read(field, row);
                        if (value instanceof Date) {
                            value = ((Date) value).getTime();
                        }
                        rowJson.put(field.getName(), value == null ? JSONObject.NULL : value);
                    }
                    rowsJson.put(rowJson);
                }
                tablesJson.put(table.getKey().getName(), rowsJson);
            }
            String text = new JSONObject().put("schemaVersion", version).put("tables", tablesJson).toString();
            File temp = new File(file.getPath() + ".tmp");
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(temp.toPath(), text.getBytes(StandardCharsets.UTF_8));
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
    }

    /** Replaces the rows in memory with those of the file. */
    private void load() {
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONObject tablesJson = json.getJSONObject("tables");
            version = json.getLong("schemaVersion");
            tables.clear();
            for (Iterator<String> names = tablesJson.keys(); names.hasNext(); ) {
                String name = names.next();
                Class<?> clazz = Class.forName(name, false, RealmStore.class.getClassLoader());
                JSONArray rowsJson = tablesJson.getJSONArray(name);
                List<RealmObject> rows = table(clazz);
                for (int i = 0; i < rowsJson.length(); i++) {
                    JSONObject rowJson = rowsJson.getJSONObject(i);
                    RealmObject row = newRow(clazz);
                    for (Field field : fields(clazz).values()) {
                        if (rowJson.has(field.getName())) {
                            write(field, row, fromJson(field.getType(), rowJson.get(field.getName())));
                        }
                    }
                    rows.add(row);
                }
            }
        } catch (IOException | JSONException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    private static Object fromJson(Class<?> type, Object value) {
        if (JSONObject.NULL.equals(value)) {
            return null;
        } else if (type == Date.class) {
            return new Date(((Number) value).longValue());
        }
        return type == int.class ? ((Number) value).intValue() : type == long.class ? ((Number) value).longValue() : value;
    }
}
