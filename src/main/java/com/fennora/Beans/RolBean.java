package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Participación de una persona en una actividad (tabla roles).
 */
public class RolBean extends RealmObject {

    private int id_actividad;
    private int id_persona;
    private String rol;

    public int getId_actividad() {
        return id_actividad;
    }

    public int getId_persona() {
        return id_persona;
    }

    public String getRol() {
        return rol;
    }
}
