// Stand-in for Realm (io.realm): a small in-process object store for this app's callers; not the real library.
package io.realm;

import android.content.Context;

import java.io.Closeable;

/**
 * A handle on the store of one file. Reads go straight to the store; writes happen inside
 * {@link #executeTransaction}, which saves the file on success and restores it on failure.
 */
public class Realm implements Closeable {

    private static volatile Context applicationContext;
    private static volatile RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private boolean closed;

    /** The work of one write transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmStore store) {
        this.store = store;
    }

    /**
     * Remembers the application context and starts afresh, as a new process would: open stores are
     * dropped, so data is read back from the files, and the default configuration is the plain one
     * (default.realm, schema version 0).
     */
    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext();
        applicationContext = application != null ? application : context;
        RealmStore.closeAll();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static Context applicationContext() {
        return applicationContext;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.open(configuration));
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and `Realm.setDefaultConfiguration(RealmConfiguration)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Runs the transaction. On success the store is written to its file and the listening adapters
     * are told; if it throws, the store goes back to the file's state and the exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        store.beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            store.cancelTransaction();
            throw e;
        }
        store.commitTransaction();
    }

    /** Stores a copy of the object; a row with the same primary key is an error. */
    public void insert(RealmObject object) {
        checkOpen();
        store.insert(object, false);
    }

    /** Stores a copy of the object, or writes its values over the row with the same primary key. */
    public void insertOrUpdate(RealmObject object) {
        checkOpen();
        store.insert(object, true);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    /** Ends this handle; the store and results read through it stay usable. */
    @Override
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }
}
