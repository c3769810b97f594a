/*
 * Realm row for a saved notification, written through setters and read back through getters.
 */
package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Notificación recibida y guardada para la lista de notificaciones.
 */
public class NotificacionesBean extends RealmObject {

    /**
     * MyFirebaseMessagingService sets this to one more than the highest stored id, so the first
     * row in an empty table gets 1.
     */
    private int id;
    private String titulo;
    private String mensaje;
    /**
     * That service sets only id, titulo and mensaje, so the rows it saves keep patrocinador null.
     */
    private String patrocinador;

    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getPatrocinador() {
        return patrocinador;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public void setPatrocinador(String patrocinador) {
        this.patrocinador = patrocinador;
    }
}
