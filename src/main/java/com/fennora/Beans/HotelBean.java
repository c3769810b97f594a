/*
 * Read-only Realm row for a hotel or venue, with every field reached through a getter.
 */
package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Hotel o sede (tabla hoteles). Latitud y longitud llegan como texto.
 */
public class HotelBean extends RealmObject {

    /**
     * Returned by getId_hotel rather than by a getter named id.
     */
    private int id;
    private String nombre;
    private String direccion;
    private String direccion_web;
    private String telefono;
    private String foto;
    /**
     * latitud and longitud are Strings, so map code must parse them into numbers and handle text
     * that does not parse.
     */
    private String latitud;
    private String longitud;
    private String posicion;

    public int getId_hotel() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getDireccion_web() {
        return direccion_web;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getFoto() {
        return foto;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getPosicion() {
        return posicion;
    }
}
