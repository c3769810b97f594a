/*
 * Read-only Realm row for one shuttle trip. Every field is text and there is no id, so rows can be
 * told apart only by their contents.
 */
package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Trayecto de autobús entre un hotel y el palacio de congresos (tabla transfers).
 */
public class TransferBean extends RealmObject {

    private String nombre_hotel;
    private String info;
    /**
     * fecha, salida and llegada are kept exactly as loaded, with no time parsing here.
     */
    private String fecha;
    private String origen;
    private String destino;
    private String salida;
    private String llegada;
    private String extra;

    public String getNombre_hotel() {
        return nombre_hotel;
    }

    public String getInfo() {
        return info;
    }

    public String getFecha() {
        return fecha;
    }

    public String getOrigen() {
        return origen;
    }

    public String getDestino() {
        return destino;
    }

    public String getSalida() {
        return salida;
    }

    public String getLlegada() {
        return llegada;
    }

    public String getExtra() {
        return extra;
    }
}
