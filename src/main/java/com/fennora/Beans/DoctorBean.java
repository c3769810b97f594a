/*
 * Realm row for one participant. Every field is read through a getter, and nombre is the only one
 * that can be rewritten.
 */
package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Participante del congreso (tabla doctores).
 */
public class DoctorBean extends RealmObject {

    /**
     * Exposed by getId_doctor rather than by a getter named after the field.
     */
    private int id;
    private String nombre;
    private String nombrenormalizado;
    private String titulo;
    private int id_centro;
    private int id_servicio;

    public int getId_doctor() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNombrenormalizado() {
        return nombrenormalizado;
    }

    public String getTitulo() {
        return titulo;
    }

    public int getId_centro() {
        return id_centro;
    }

    public int getId_servicio() {
        return id_servicio;
    }

    /**
     * Changing nombre on a managed instance needs an open Realm write transaction.
     */
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
