// Stand-in for Realm's io.realm.Realm (0.8x API): an object store of plain model objects, one per
// Realm file, kept in memory and written to its file (Java serialization) on each commit.
package io.realm;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.exceptions.RealmMigrationNeededException;

/**
 * Objects created in a transaction become visible to other threads when it is committed; the
 * writing thread sees them at once. Only one thread writes at a time: beginTransaction waits
 * for the writer before it. Reads work on a copy taken under the lock of the stored objects.
 */
public final class Realm {

    private static final String TAG = "Realm";

    private static final Map<String, Realm> realms = new HashMap<String, Realm>();

    public interface Transaction {
        void execute(Realm realm);
    }

    private final RealmConfiguration configuration;
    private final ReentrantLock writeLock = new ReentrantLock();
    // committed objects by model class; guarded by itself
    private final HashMap<Class<?>, ArrayList<RealmObject>> objects;
    // created in the current transaction, seen only by the writing thread until the commit
    private final List<RealmObject> pending = new ArrayList<RealmObject>();

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.objects = load();
    }

    /**
     * One instance per path serves all threads, and a second configuration for the same path gets
     * the first one. Real Realm gives each thread its own instance and rejects a differing
     * configuration.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (realms) {
            Realm realm = realms.get(configuration.getPath());
            if (realm == null) {
                realm = new Realm(configuration);
                realms.put(configuration.getPath(), realm);
            }
            return realm;
        }
    }

    public String getPath() {
        return configuration.getPath();
    }

    // close() frees nothing: one instance serves every thread and holds no native handle, so it stays valid
    void checkIfValid() {
    }

    public void close() {
    }

    public void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Nested transactions are not allowed. Use commitTransaction() after each beginTransaction().");
        }
        writeLock.lock();
    }

    public void commitTransaction() {
        checkInTransaction();
        try {
            synchronized (objects) {
                for (RealmObject object : pending) {
                    tableOf(object.getClass()).add(object);
                }
                pending.clear();
            }
            save();
        } finally {
            writeLock.unlock();
        }
    }

    // drops what the current transaction created and lets the next writer in
    public void cancelTransaction() {
        checkInTransaction();
        synchronized (objects) {
            pending.clear();
        }
        writeLock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            // cancel: drop what was created, let the next writer in
            synchronized (objects) {
                pending.clear();
            }
            writeLock.unlock();
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        E object;
        try {
            object = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Could not create " + clazz.getName(), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Could not create " + clazz.getName(), e);
        }
        object.realm = this;
        synchronized (objects) {
            pending.add(object);
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz, new ArrayList<RealmQuery.Condition>());
    }

    // a copy of the objects of that class this thread may see
    List<RealmObject> snapshot(Class<?> clazz) {
        synchronized (objects) {
            List<RealmObject> list = new ArrayList<RealmObject>(tableOf(clazz));
            if (writeLock.isHeldByCurrentThread()) {
                for (RealmObject object : pending) {
                    if (object.getClass() == clazz) {
                        list.add(object);
                    }
                }
            }
            return list;
        }
    }

    void remove(RealmObject object) {
        remove(Collections.singletonList(object));
    }

    void remove(Collection<? extends RealmObject> toRemove) {
        checkInTransaction();
        Set<RealmObject> set = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
        set.addAll(toRemove);
        synchronized (objects) {
            for (ArrayList<RealmObject> table : objects.values()) {
                table.removeAll(set);
            }
            pending.removeAll(set);
        }
        for (RealmObject object : set) {
            object.realm = null;
        }
    }

    private void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private ArrayList<RealmObject> tableOf(Class<?> clazz) {
        ArrayList<RealmObject> table = objects.get(clazz);
        if (table == null) {
            table = new ArrayList<RealmObject>();
            objects.put(clazz, table);
        }
        return table;
    }

    // called by the writer, so nothing else changes the set of objects meanwhile
    private void save() {
        HashMap<Class<?>, ArrayList<RealmObject>> copy = new HashMap<Class<?>, ArrayList<RealmObject>>();
        synchronized (objects) {
            for (Map.Entry<Class<?>, ArrayList<RealmObject>> entry : objects.entrySet()) {
                copy.put(entry.getKey(), new ArrayList<RealmObject>(entry.getValue()));
            }
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(configuration.getRealmFile()));
            out.writeObject(copy);
        } catch (IOException e) {
            Log.e(TAG, "could not write " + getPath(), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private HashMap<Class<?>, ArrayList<RealmObject>> load() {
        File file = configuration.getRealmFile();
        HashMap<Class<?>, ArrayList<RealmObject>> loaded = new HashMap<Class<?>, ArrayList<RealmObject>>();
        if (!file.exists()) {
            return loaded;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            loaded = (HashMap<Class<?>, ArrayList<RealmObject>>) in.readObject();
        } catch (Exception e) {
            // e.g. a model class changed since the file was written
            if (!configuration.shouldDeleteRealmIfMigrationNeeded()) {
                throw new RealmMigrationNeededException(getPath(), "Could not read " + getPath() + ": " + e);
            }
            Log.w(TAG, "could not read " + getPath() + ", starting empty", e);
            file.delete();
            return new HashMap<Class<?>, ArrayList<RealmObject>>();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        for (ArrayList<RealmObject> table : loaded.values()) {
            for (RealmObject object : table) {
                object.realm = this;
            }
        }
        return loaded;
    }
}
