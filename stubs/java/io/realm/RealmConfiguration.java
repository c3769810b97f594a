package io.realm;

// Stand-in for Realm Java (outside code): the file name, schema version and what to do when the
// stored file does not fit them.
public class RealmConfiguration {

    final String nombre = "default.realm";
    final long version;
    final RealmMigration migracion;
    final boolean borrarSiMigracion;

    private RealmConfiguration(Builder builder) {
        version = builder.version;
        migracion = builder.migracion;
        borrarSiMigracion = builder.borrarSiMigracion;
    }

    public static class Builder {
        private long version;
        private RealmMigration migracion;
        private boolean borrarSiMigracion;

        public Builder schemaVersion(long version) {
            this.version = version;
            return this;
        }

        public Builder migration(RealmMigration migracion) {
            this.migracion = migracion;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            borrarSiMigracion = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
