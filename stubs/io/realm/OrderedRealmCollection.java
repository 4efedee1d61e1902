// Stand-in for Realm (io.realm): a small in-process object store for this app's callers; not the real library.
package io.realm;

import java.util.List;

/** A list of stored objects in a fixed order; {@link RealmResults} is the one implementation. */
public interface OrderedRealmCollection<E> extends List<E> {
}
