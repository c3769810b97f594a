package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Centro de trabajo de un participante (tabla centros).
 */
public class CentroBean extends RealmObject {

    private int id;
    private String nombrecentro;

    public String getNombrecentro() {
        return nombrecentro;
    }
}
