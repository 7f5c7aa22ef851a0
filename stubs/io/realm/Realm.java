// A small stand-in for the Realm database, written from this app's callers. Stored objects live
// in memory, one map per class keyed by the @PrimaryKey field, and are saved as JSON (Gson) to
// <files dir>/<configuration name> on every commit, so they are there when the app starts again.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {
    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private static Realm defaultInstance;

    private final Gson gson = new Gson();
    private final File file;
    private final Map<Class<?>, Map<Object, RealmObject>> tables = new LinkedHashMap<>();
    private final Set<RealmObject> stored = new LinkedHashSet<>();

    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
        defaultInstance = null;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
        defaultInstance = null;
    }

    /**
     * One instance is made on the first call and is then shared by every caller and thread until
     * init or setDefaultConfiguration clears it, unlike Realm, which gives each thread its own
     * reference-counted instance.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            if (filesDir == null)
                throw new IllegalStateException("Call Realm.init(Context) first");
            if (defaultConfiguration == null)
                defaultConfiguration = new RealmConfiguration.Builder().build();
            defaultInstance = new Realm(defaultConfiguration);
        }
        return defaultInstance;
    }

    private Realm(RealmConfiguration configuration) {
        file = new File(filesDir, configuration.name);
        if (!file.exists()) return;
        try (Reader reader = new FileReader(file)) {
            JsonObject saved = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : saved.entrySet()) {
                Class<?> type = Class.forName(table.getKey());
                for (JsonElement row : table.getValue().getAsJsonArray())
                    put((RealmObject) gson.fromJson(row, type));
            }
        } catch (Exception e) {
            // The saved objects no longer fit the models.
            tables.clear();
            if (!configuration.deleteIfMigrationNeeded)
                throw new IllegalStateException("Migration needed for " + file, e);
            file.delete();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(tables.get(clazz));
    }

    public void beginTransaction() {
        stored.clear();
    }

    /**
     * The caller's own object is stored and returned, and no open transaction is needed, unlike
     * Realm, which throws outside a transaction and returns a managed copy.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        put(object);
        stored.add(object);
        return object;
    }

    @SuppressWarnings("unchecked")
    public void commitTransaction() {
        JsonObject saved = new JsonObject();
        for (Map.Entry<Class<?>, Map<Object, RealmObject>> table : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject row : table.getValue().values())
                rows.add(gson.toJsonTree(row));
            saved.add(table.getKey().getName(), rows);
        }
        try (Writer writer = new FileWriter(file)) {
            gson.toJson(saved, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
        // Listeners run right away on the committing thread, unlike Realm, which delivers changes
        // later through each listening thread's looper.
        List<RealmObject> changed = new ArrayList<>(stored);
        stored.clear();
        for (RealmObject object : changed)
            for (RealmChangeListener listener : new ArrayList<>(object.listeners))
                listener.onChange(object);
    }

    private void put(RealmObject object) {
        Map<Object, RealmObject> table = tables.get(object.getClass());
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(object.getClass(), table);
        }
        table.put(primaryKey(object), object);
    }

    private static Object primaryKey(RealmObject object) {
        for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass())
            for (Field field : c.getDeclaredFields())
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    try {
                        field.setAccessible(true);
                        return field.get(object);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
        throw new IllegalArgumentException(object.getClass().getName() + " has no @PrimaryKey");
    }
}
