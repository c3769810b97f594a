/*
 * Realm keeps each activity as one row. Readers get every field through a getter, and titulo is
 * the only field that can be changed afterwards. The int and String fields keep the same types as
 * the values they are loaded from.
 */
package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Actividad del congreso (tabla actividades). Los campos se llaman como las claves del JSON.
 */
public class ActividadBean extends RealmObject {

    /**
     * Read through getId_act rather than a getter named after the field, so callers must use that
     * name to get the activity key.
     */
    private int id;
    private int tipo;
    private int id_padreactividad;
    private String titulo;
    private String titulonormalizado;
    /**
     * fecha and hora stay as text; this class does no date parsing or format checking.
     */
    private String fecha;
    private String hora;
    private int ubicacion;
    private String ubicacion_poster;
    private int id_original;
    private String descripcion;
    private String tema;
    private String acreditado;
    private int num_creditos;
    private int consentimiento;
    private int patrocinadorId;
    private String iframe_video;
    private String iframe_chat;

    public int getId_act() {
        return id;
    }

    public int getTipo() {
        return tipo;
    }

    public int getId_padreactividad() {
        return id_padreactividad;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getTitulonormalizado() {
        return titulonormalizado;
    }

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    public int getUbicacion() {
        return ubicacion;
    }

    public String getUbicacion_poster() {
        return ubicacion_poster;
    }

    public int getId_original() {
        return id_original;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getTema() {
        return tema;
    }

    public String getAcreditado() {
        return acreditado;
    }

    public int getNum_creditos() {
        return num_creditos;
    }

    public int getConsentimiento() {
        return consentimiento;
    }

    public int getPatrocinadorId() {
        return patrocinadorId;
    }

    public String getIframe_video() {
        return iframe_video;
    }

    public String getIframe_chat() {
        return iframe_chat;
    }

    /**
     * On an object that Realm already manages, this call must run inside a write transaction, as
     * with any change to a Realm field.
     */
    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
