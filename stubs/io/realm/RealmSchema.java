// Stand-in for Realm (io.realm): a small in-process object store for this app's callers; not the real library.
package io.realm;

/**
 * The schema seen by a migration. The stand-in takes the schema from the Java classes, so there is
 * nothing to change here.
 */
public class RealmSchema {

    RealmSchema() {
    }
}
