// A small stand-in for Realm's RealmObject, written from this app's callers: the base of stored
// models; keeps the change listeners that Realm.commitTransaction calls.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public abstract class RealmObject {
    // transient: Gson leaves it out of the stored file.
    transient List<RealmChangeListener> listeners = new ArrayList<>();

    public final <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        listeners.add(listener);
    }

    public final <E extends RealmObject> void removeChangeListener(RealmChangeListener<E> listener) {
        listeners.remove(listener);
    }
}
