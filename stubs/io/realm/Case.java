// Stand-in for Realm (io.realm): a small in-process object store for this app's callers; not the real library.
package io.realm;

/** Whether {@link RealmQuery#contains(String, String, Case)} tells upper from lower case. */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
