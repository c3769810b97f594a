/*
 * Read-only Realm row for a venue and its plan image.
 */
package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Recinto con su plano (tabla recintos).
 */
public class RecintoBean extends RealmObject {

    /**
     * Exposed by getId_recinto rather than by a getter named after the field.
     */
    private int id;
    private String nombre;
    private String alias;
    private String imagen;

    public int getId_recinto() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getAlias() {
        return alias;
    }

    public String getImagen() {
        return imagen;
    }
}
