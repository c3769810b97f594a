/*
 * Robolectric tests for the agenda and the notes. They add and remove an activity from the agenda
 * through the detail's menu, write a note from an activity, then list, edit and delete notes in
 * NotasListaFragment, and list and delete agenda entries. Each test reinstalls the app with
 * Pruebas and checks both the screens' texts and the AgendaItemBean and NotaBean rows in the
 * default Realm. anotar and agendar open an activity, act on it, then press back twice to return
 * to the starting page.
 */
package com.fennora;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Actividades.Lista.ActividadDetalleFragment;
import com.fennora.Actividades.Lista.ListaActividades;
import com.fennora.Beans.AgendaItemBean;
import com.fennora.Beans.NotaBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.Utilidades.Notas.NotasListaFragment;
import com.fennora.Utilidades.Notas.Notas_detalle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AgendaNotasTest {

    static final String CEFALEAS = "Seminario de cefaleas: nuevas terapias anti-CGRP";
    static final String TALLER = "Taller de ecografía doppler transcraneal";
    static final String AVISO_AGENDA = "En la agenda de la aplicación podrá ver todas aquellas actividades que haya añadido.\n\n"
            + "Para agregar una actividad a la agenda solo debe pulsar en el icono correspondiente en la información de la sesión o evento deseado.";

    IntroActivity intro;

    @Before
    public void setUp() {
        Pruebas.nuevoProceso();
        intro = Pruebas.instalar();
    }

    @Test
    public void menuDeActividadAnadeYQuitaAgendaYAbreSuNota() {
        abrirActividad("Seminarios", CEFALEAS);
        menu(R.id.ID_ACTION_ADD_AGENDA);
        aceptar("Actividad añadida a la Agenda Correctamente");
        // The agenda row stores the activity's id, which is 2 for the cefaleas seminar.
        assertEquals(2, Realm.getDefaultInstance().where(AgendaItemBean.class).findFirst().getId_act());
        menu(R.id.ID_ACTION_ADD_AGENDA);
        // Pressing the same item again offers deletion, and accepting it leaves the agenda empty.
        aceptar("Esta Actividad ya se encuentra en la Agenda\n¿Desea Borrarla?");
        assertTrue(Realm.getDefaultInstance().where(AgendaItemBean.class).findAll().isEmpty());

        menu(R.id.ID_ACTION_ADD_NOTA);
        // A new note shows only the title, the hint and Guardar; there is no date line or Borrar,
        // since no stored row matches yet.
        assertEquals(asList(CEFALEAS, "Escriba aquí su nota", "Guardar"), Pruebas.textos(Pruebas.frente(intro).getView()));
        guardarNota("Preguntar por gepantes");
        assertTrue(Pruebas.frente(intro) instanceof ActividadDetalleFragment);
        NotaBean n = Realm.getDefaultInstance().where(NotaBean.class).findFirst();
        // The same dd/MM/yyyy pattern that guardarNota writes, so the saved date matches today.
        String hoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(asList(1, 2, 1, CEFALEAS, "Preguntar por gepantes", hoy),
                asList(n.getId_nota(), n.getId_ref(), n.getTipo_ref(), n.getNombre_ref(), n.getNota(), n.getFecha()));

        menu(R.id.ID_ACTION_ADD_NOTA);
        // Reopening the note shows the saved date line and Borrar, now that a stored row matches.
        assertEquals(asList(CEFALEAS, "Guardada el " + hoy + " a las " + n.getHora(), "Preguntar por gepantes", "Borrar", "Guardar"),
                Pruebas.textos(Pruebas.frente(intro).getView()));
    }

    @Test
    public void notasSeListanEditanYBorran() {
        anotar("Seminarios", CEFALEAS, "Preguntar por gepantes");
        anotar("Talleres", TALLER, "Llevar bata");
        Pruebas.tocar((RecyclerView) Pruebas.pagina(intro, 3).findViewById(R.id.informaciongrid1), "Notas");
        assertTrue(Pruebas.frente(intro) instanceof NotasListaFragment);
        RecyclerView rv = Pruebas.frente(intro).getView().findViewById(R.id.rv_notas);
        // The list is newest first, so the note saved second comes first and the cefaleas note
        // sits at position 1.
        assertEquals(asList(TALLER, "Llevar bata"), Pruebas.textos(Pruebas.fila(rv, TALLER).itemView).subList(0, 2));
        assertEquals(1, Pruebas.fila(rv, CEFALEAS).getAdapterPosition());

        Pruebas.tocar(rv, "Preguntar por gepantes");
        // Saving from the list sends NOTAS_CAMBIADAS, so the same rv shows the edited text once
        // the list is front again.
        guardarNota("Preguntar por gepantes y CGRP");
        Pruebas.tocar(rv, "Llevar bata");
        Pruebas.frente(intro).getView().findViewById(R.id.btn_nota_borrar).performClick();
        aceptar("¿Desea borrar esta nota?");
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof NotasListaFragment);
        // Deleting the second note leaves one row in the adapter and one NotaBean in Realm.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(Pruebas.textos(Pruebas.fila(rv, CEFALEAS).itemView).contains("Preguntar por gepantes y CGRP"));
        List<NotaBean> notas = Realm.getDefaultInstance().where(NotaBean.class).findAll();
        assertEquals(asList(1, "Preguntar por gepantes y CGRP"), asList(notas.size(), notas.get(0).getNota()));
        assertEquals("Notas", Pruebas.titulo());
    }

    @Test
    public void agendaListaYBorraSusActividades() {
        agendar("Seminarios", CEFALEAS);
        agendar("Talleres", TALLER);
        Pruebas.tocar((RecyclerView) Pruebas.pagina(intro, 3).findViewById(R.id.informaciongrid1), "Agenda");
        // Opening the agenda first shows this notice, which must be accepted before the list
        // appears.
        aceptar(AVISO_AGENDA);
        RecyclerView rv = Pruebas.frente(intro).getView().findViewById(R.id.recycler_view);
        Pruebas.fila(rv, TALLER);
        Pruebas.fila(rv, CEFALEAS).itemView.findViewById(R.id.btnactividadborrar).performClick();
        aceptar("¿Desea borrar esta entrada en la Agenda?");
        // After a deletion the notice appears again and a new recycler_view must be fetched,
        // because the old reference is not reused.
        aceptar(AVISO_AGENDA);
        RecyclerView nueva = Pruebas.frente(intro).getView().findViewById(R.id.recycler_view);
        assertEquals(2, nueva.getAdapter().getItemCount());
        Pruebas.fila(nueva, TALLER);
        // Only the taller's entry, with id_act 9, remains.
        assertEquals(9, Realm.getDefaultInstance().where(AgendaItemBean.class).findFirst().getId_act());
        assertEquals(1, Realm.getDefaultInstance().where(AgendaItemBean.class).findAll().size());

        volver();
        // Back from the agenda returns to the information page, not to an activity list.
        assertFalse(Pruebas.frente(intro) instanceof ListaActividades);
        assertEquals("Información", Pruebas.titulo());
    }

    private void abrirActividad(String seccion, String actividad) {
        Pruebas.tocar((RecyclerView) Pruebas.pagina(intro, 1).findViewById(R.id.recycler_view_actividades), seccion);
        Pruebas.tocar((RecyclerView) Pruebas.frente(intro).getView().findViewById(R.id.recycler_view), actividad);
    }

    private void anotar(String seccion, String actividad, String texto) {
        abrirActividad(seccion, actividad);
        menu(R.id.ID_ACTION_ADD_NOTA);
        guardarNota(texto);
        volver();
        volver();
    }

    private void agendar(String seccion, String actividad) {
        abrirActividad(seccion, actividad);
        menu(R.id.ID_ACTION_ADD_AGENDA);
        aceptar("Actividad añadida a la Agenda Correctamente");
        volver();
        volver();
    }

    private void guardarNota(String texto) {
        Fragment nota = Pruebas.frente(intro);
        assertTrue(nota instanceof Notas_detalle);
        ((EditText) nota.getView().findViewById(R.id.et_nota)).setText(texto);
        nota.getView().findViewById(R.id.btn_nota_guardar).performClick();
        // Waits until another fragment is on top, which shows that saving has left the editor.
        Pruebas.esperar(() -> Pruebas.frente(intro) != nota);
    }

    private void aceptar(String mensaje) {
        Pruebas.dialogo(mensaje).getButton(BUTTON_POSITIVE).performClick();
        Pruebas.esperar(() -> true);
    }

    private void menu(int id) {
        // Waits until the toolbar menu holds the item, then hands it straight to the front
        // fragment's onOptionsItemSelected.
        Pruebas.esperar(() -> IntroActivity.toolbar.getMenu().findItem(id) != null);
        Pruebas.frente(intro).onOptionsItemSelected(IntroActivity.toolbar.getMenu().findItem(id));
        Pruebas.esperar(() -> true);
    }

    private void volver() {
        intro.onBackPressed();
        Pruebas.esperar(() -> true);
    }
}
