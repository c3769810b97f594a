/*
 * Read-only Realm row for a sponsor, exposed through getters only.
 */
package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Patrocinador de la exposición (tabla patrocinadores); tipo es su categoría.
 */
public class PatrocinadorBean extends RealmObject {

    /**
     * RecyclerViewAdapterPatrocinadores copies this id into the detail screen's "id_patrocinador"
     * argument.
     */
    private int id;
    private int tipo;
    private String nombre;
    /**
     * A file name. The grid adapter removes ".png" from it and looks up a drawable with the
     * remaining name.
     */
    private String imagen;
    private String informacion;
    private String web;
    private int ubicacion;

    public int getId() {
        return id;
    }

    public int getTipo() {
        return tipo;
    }

    public String getNombre() {
        return nombre;
    }

    public String getImagen() {
        return imagen;
    }

    public String getInformacion() {
        return informacion;
    }

    public String getWeb() {
        return web;
    }

    public int getUbicacion() {
        return ubicacion;
    }
}
