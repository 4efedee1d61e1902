// Stand-in for Realm (io.realm): a small in-process object store for this app's callers; not the real library.
package io.realm;

/** Brings a stored file from an older schema version up to the one a configuration asks for. */
public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
