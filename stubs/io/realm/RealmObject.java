// Stand-in for Realm (io.realm): a small in-process object store for this app's callers; not the real library.
package io.realm;

/**
 * Base class of the app's stored classes. Rows are plain Java objects whose declared non-static
 * fields are read and written by reflection.
 */
public abstract class RealmObject {
}
