package com.fennora.Utilidades.ImportarBD;

import io.realm.Realm;
import io.realm.RealmMigration;

/**
 * Migración del esquema de la base de datos local. El esquema 1 es el primero, así que no hay
 * nada que transformar al pasar a él.
 */
public class MigracionRealm implements RealmMigration {

    @Override
    public void migrate(Realm realm, long oldVersion, long newVersion) {
        // Esquema 1: las clases guardadas no cambian.
    }
}
