// A small stand-in for Realm's RealmChangeListener, written from this app's callers:
// told about a stored object after a transaction that stored it commits.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
