/*
 * Imitates Realm Java with one JSON file held in static state that every instance shares. Unlike
 * Realm, instances are not bound to a thread, and a write transaction does not block writers on
 * other threads.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

// Stand-in for Realm Java (outside code). Every instance shares one store: a list of objects per
// class name, loaded from the configuration's file in the app's files directory and written back
// there as JSON (Gson) on every commit. Queries hand out the stored objects themselves. close()
// releases nothing, so a closed instance keeps working.
public class Realm {

    private static final Gson gson = new Gson();
    private static File directorio;
    private static RealmConfiguration porDefecto;
    private static Map<String, List<RealmObject>> tablas;
    private static final Set<Thread> escritores = new HashSet<>();

    private final RealmConfiguration configuracion;

    private Realm(RealmConfiguration configuracion) {
        this.configuracion = configuracion;
    }

    // Forgets everything but the file, which the next instance reads again.
    public static synchronized void init(Context context) {
        directorio = context.getFilesDir();
        porDefecto = new RealmConfiguration.Builder().build();
        tablas = null;
        escritores.clear();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuracion) {
        porDefecto = configuracion;
    }

    public static Realm getDefaultInstance() {
        return getInstance(porDefecto);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuracion) {
        Realm realm = new Realm(configuracion);
        realm.datos();
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clase) {
        synchronized (Realm.class) {
            return new RealmQuery<>(clase, new ArrayList<>(tabla(clase)));
        }
    }

    /**
     * Beginning a second transaction on the same thread is accepted here, whereas Realm throws an
     * IllegalStateException for nested transactions.
     */
    public void beginTransaction() {
        synchronized (Realm.class) {
            datos();
            escritores.add(Thread.currentThread());
        }
    }

    public void commitTransaction() {
        synchronized (Realm.class) {
            escribiendo();
            escritores.remove(Thread.currentThread());
            guardar();
        }
    }

    // Drops the changes made since the last commit by reading the file again.
    public void cancelTransaction() {
        synchronized (Realm.class) {
            escribiendo();
            escritores.remove(Thread.currentThread());
            tablas = null;
            datos();
        }
    }

    public <E extends RealmObject> E createObjectFromJson(Class<E> clase, String json) {
        E objeto = gson.fromJson(json, clase);
        synchronized (Realm.class) {
            escribiendo();
            tabla(clase).add(objeto);
        }
        return objeto;
    }

    // Stores a copy; the object passed in stays unmanaged, as in Realm.
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E objeto) {
        return createObjectFromJson((Class<E>) objeto.getClass(), gson.toJson(objeto));
    }

    public void deleteAll() {
        synchronized (Realm.class) {
            escribiendo();
            tablas.clear();
        }
    }

    // An open write transaction of this thread is cancelled, as closing a device's Realm does.
    public void close() {
        synchronized (Realm.class) {
            if (escritores.contains(Thread.currentThread()))
                cancelTransaction();
        }
    }

    static synchronized void borrar(RealmObject objeto) {
        escribiendo();
        List<RealmObject> lista = tablas.get(objeto.getClass().getName());
        if (lista == null || !lista.removeIf(o -> o == objeto))
            throw new IllegalStateException("Object is not managed by Realm or was already deleted.");
    }

    private static void escribiendo() {
        if (!escritores.contains(Thread.currentThread()))
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    @SuppressWarnings("unchecked")
    private <E> List<E> tabla(Class<E> clase) {
        return (List<E>) datos().computeIfAbsent(clase.getName(), k -> new ArrayList<>());
    }

    private File fichero() {
        return new File(directorio, configuracion.nombre);
    }

    // Reads the file once after init. A file that cannot be read with the current beans or schema
    // version is discarded when the configuration allows it.
    private Map<String, List<RealmObject>> datos() {
        if (tablas != null)
            return tablas;
        File f = fichero();
        long version = configuracion.version;
        try {
            tablas = new HashMap<>();
            if (f.exists())
                version = leer(f);
            // A schema mismatch throws IllegalStateException here, where Realm throws
            // RealmMigrationNeededException.
            if (version > configuracion.version || (version < configuracion.version && configuracion.migracion == null))
                throw new IllegalStateException("Migration is required: schema " + version + ", expected " + configuracion.version);
        } catch (Exception e) {
            tablas = null;
            if (!configuracion.borrarSiMigracion)
                throw new io.realm.internal.IOException("Cannot open " + f, e);
            f.delete();
            return tablas = new HashMap<>();
        }
        if (version < configuracion.version)
            configuracion.migracion.migrate(this, version, configuracion.version);
        return tablas;
    }

    private static long leer(File f) throws Exception {
        try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            JsonObject raiz = gson.fromJson(r, JsonObject.class);
            for (Entry<String, JsonElement> e : raiz.getAsJsonObject("tablas").entrySet()) {
                Class<?> clase = Class.forName(e.getKey());
                List<RealmObject> lista = new ArrayList<>();
                for (JsonElement o : e.getValue().getAsJsonArray())
                    lista.add((RealmObject) gson.fromJson(o, clase));
                tablas.put(e.getKey(), lista);
            }
            return raiz.get("version").getAsLong();
        }
    }

    private void guardar() {
        JsonObject clases = new JsonObject();
        for (Entry<String, List<RealmObject>> e : tablas.entrySet()) {
            JsonArray lista = new JsonArray();
            for (RealmObject o : e.getValue())
                lista.add(gson.toJsonTree(o));
            clases.add(e.getKey(), lista);
        }
        JsonObject raiz = new JsonObject();
        raiz.addProperty("version", configuracion.version);
        raiz.add("tablas", clases);
        try (Writer w = new OutputStreamWriter(new FileOutputStream(fichero()), StandardCharsets.UTF_8)) {
            gson.toJson(raiz, w);
        } catch (java.io.IOException e) {
            throw new io.realm.internal.IOException("Cannot write " + fichero(), e);
        }
    }
}
