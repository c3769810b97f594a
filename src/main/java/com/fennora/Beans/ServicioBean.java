package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Servicio hospitalario de un participante (tabla servicios).
 */
public class ServicioBean extends RealmObject {

    private int id;
    private String nombre;

    public String getNombre() {
        return nombre;
    }
}
