package com.fennora.Beans;

import io.realm.RealmObject;

/**
 * Actividad que el usuario ha añadido a su agenda.
 */
public class AgendaItemBean extends RealmObject {

    private int id_act;

    public int getId_act() {
        return id_act;
    }

    public void setId_act(int id_act) {
        this.id_act = id_act;
    }
}
