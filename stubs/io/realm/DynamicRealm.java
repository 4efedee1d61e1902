// Stand-in for Realm (io.realm): a small in-process object store for this app's callers; not the real library.
package io.realm;

/** The Realm handed to a {@link RealmMigration} while a file is being opened. */
public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
