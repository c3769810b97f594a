/*
 * Realm row for a user note. Unlike the read-only beans, every field has both a getter and a
 * setter, so the app builds and edits these rows itself.
 */
package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Nota del usuario sobre un elemento (id_ref, tipo_ref y nombre_ref lo identifican), con la fecha y
 * la hora en que se guardó.
 */
public class NotaBean extends RealmObject {

    /**
     * No key is generated here. Whoever creates a note sets id_nota, so uniqueness depends on that
     * caller.
     */
    private int id_nota;
    private int id_ref;
    private int tipo_ref;
    private String nombre_ref;
    private String nota;
    /**
     * fecha and hora are plain text, and this class enforces no format on them.
     */
    private String fecha;
    private String hora;

    public int getId_nota() {
        return id_nota;
    }

    public int getId_ref() {
        return id_ref;
    }

    public int getTipo_ref() {
        return tipo_ref;
    }

    public String getNombre_ref() {
        return nombre_ref;
    }

    public String getNota() {
        return nota;
    }

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    /**
     * On a managed instance, each setter call must happen inside a Realm write transaction.
     */
    public void setId_nota(int id_nota) {
        this.id_nota = id_nota;
    }

    public void setId_ref(int id_ref) {
        this.id_ref = id_ref;
    }

    public void setTipo_ref(int tipo_ref) {
        this.tipo_ref = tipo_ref;
    }

    public void setNombre_ref(String nombre_ref) {
        this.nombre_ref = nombre_ref;
    }

    public void setNota(String nota) {
        this.nota = nota;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }
}
