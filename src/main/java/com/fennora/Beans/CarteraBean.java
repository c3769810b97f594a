/*
 * A plain holder, not a Realm object, so an entry lives only in memory once a parser fills it
 * through the four setters. Only imagen and direccion can be read back; nombre and tipo have
 * setters alone.
 */
package com.fennora.Beans;

/**
 * Elemento de la cartera, leído a mano del JSON del servidor.
 */
public class CarteraBean {

    private String nombre;
    private String imagen;
    private String direccion;
    private String tipo;

    public String getImagen() {
        return imagen;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
