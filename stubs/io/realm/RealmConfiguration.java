// A small stand-in for Realm's RealmConfiguration, written from this app's callers: names the
// store's file under the app's files folder.
package io.realm;

public class RealmConfiguration {
    final String name;
    final boolean deleteIfMigrationNeeded;

    RealmConfiguration(String name, boolean deleteIfMigrationNeeded) {
        this.name = name;
        this.deleteIfMigrationNeeded = deleteIfMigrationNeeded;
    }

    public static class Builder {
        private String name = "default.realm";
        private boolean deleteIfMigrationNeeded;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name, deleteIfMigrationNeeded);
        }
    }
}
