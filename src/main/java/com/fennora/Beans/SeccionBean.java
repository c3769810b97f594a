package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Sección del programa (tabla secciones); las rejillas también crean algunas a mano.
 */
public class SeccionBean extends RealmObject {

    private int id;
    private String titulo;
    private String imagen;
    private boolean esprincipal;

    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getImagen() {
        return imagen;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }
}
