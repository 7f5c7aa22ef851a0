// A small stand-in for Realm's RealmQuery, written from this app's callers: findFirst hands back
// the first stored object of the class itself, or null.
package io.realm;

import java.util.Map;

public class RealmQuery<E extends RealmObject> {
    private final Map<Object, RealmObject> rows;

    RealmQuery(Map<Object, RealmObject> rows) {
        this.rows = rows;
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        return rows == null || rows.isEmpty() ? null : (E) rows.values().iterator().next();
    }
}
