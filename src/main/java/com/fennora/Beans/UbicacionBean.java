package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Sala o punto dentro de un recinto (tabla ubicaciones); imagen es su marcador.
 */
public class UbicacionBean extends RealmObject {

    private int id;
    private int id_recinto;
    private String nombre;
    private String imagen;

    public int getId_recinto() {
        return id_recinto;
    }

    public String getNombre() {
        return nombre;
    }

    public String getImagen() {
        return imagen;
    }
}
