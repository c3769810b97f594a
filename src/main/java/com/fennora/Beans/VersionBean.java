package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Versión de los datos guardados (versionBD.json).
 */
public class VersionBean extends RealmObject {

    private int versionbd;

    public int getVersion() {
        return versionbd;
    }
}
