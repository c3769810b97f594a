/*
 * Drives the two search tools reached from the Utilidades page of the pager. Each test opens a
 * tool by its grid label, reads the list rows as text, types a filter and taps rows to follow the
 * detail screens. The filter is checked to ignore case and accents, as with NEUROLOGÍA or nuÑez.
 * The static helpers rejilla, abrir, tocar, filas and textos are reused by HerramientasTest, which
 * opens its tools the same way.
 */
package com.fennora;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennora.Actividades.Lista.ActividadDetalleFragment;
import com.fennora.Mapa.PlanoDetalleFragment;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.Utilidades.Busqueda.BusquedaActividadFragmentDetalle;
import com.fennora.Utilidades.Busqueda.BusquedaParticipanteFragmentDetalle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusquedaTest {

    @Before
    public void setUp() {
        // A fresh process per test keeps one test's navigation and saved state out of the next.
        Pruebas.nuevoProceso();
    }

    @Test
    public void buscarActividadFiltraSinTildesYAbreSuDetalleSuActividadYSuPlano() {
        IntroActivity intro = Pruebas.instalar();
        Fragment busqueda = abrir(intro, "Buscar actividad");
        RecyclerView lista = busqueda.getView().findViewById(R.id.recycler_view);
        // Las 27 actividades del servidor bajo 10 letras
        assertEquals(37, lista.getAdapter().getItemCount());
        // A letter header row reads as a one-element list such as [A], and an activity row reads
        // as its title followed by its category.
        assertEquals(asList(asList("A"), asList("Actualización en terapias avanzadas de la enfermedad de Parkinson", "Temas"),
                asList("Almuerzo de trabajo", "Comidas")), filas(lista).subList(0, 3));
        EditText buscador = busqueda.getView().findViewById(R.id.inputSearch2);
        buscador.setText("NEUROLOGÍA");
        // Pruebas.esperar is called with a condition that is already true, as a settle step before
        // the filtered rows are read.
        Pruebas.esperar(() -> true);
        assertEquals(asList(asList("C"), asList("Conferencia de clausura: inteligencia artificial en neurología", "Conferencias"),
                asList("Conferencia inaugural: el futuro de la neurología vascular", "Conferencias"),
                asList("S"), asList("Simposio de neurología y sueño", "Seminarios")), filas(lista));
        buscador.setText("ninguna");
        // A filter with no match hides the list itself rather than leaving an empty list visible.
        assertFalse(lista.isShown());

        buscador.setText("patrones");
        Pruebas.esperar(() -> true);
        // Row 0 is the letter header above the match, so row 1 is the single matching activity.
        Fragment detalle = tocar(intro, lista, 1);
        assertTrue(detalle instanceof BusquedaActividadFragmentDetalle);
        assertEquals(asList("Patrones EEG en la epilepsia del adulto", "Cuándo", "2026-11-18 - 09:00-09:45", "Dónde",
                "Sala Itálica", "Palacio de Exposiciones y Congresos de Sevilla", "Incluido en",
                "Electroencefalografía básica (Temas) dentro de: Curso de neurofisiología clínica para residentes (Cursos)",
                "Ir a la actividad"), textos(detalle.getView()));

        shadowOf(intro).clickMenuItem(R.id.ID_ACTION_VIEW_PLANO);
        Pruebas.esperar(() -> true);
        // The plan menu item replaces the detail with a PlanoDetalleFragment for location id 2.
        assertEquals(2, ((PlanoDetalleFragment) Pruebas.frente(intro)).getIdUbicacion());
        intro.onBackPressed();
        // Back must return to this same detail instance, because the next step clicks a button
        // inside its view.
        Pruebas.esperar(() -> Pruebas.frente(intro) == detalle);

        // El botón lleva a la actividad de primer nivel que la contiene
        detalle.getView().findViewById(R.id.btnBusquedaActividadIrActividad).performClick();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof ActividadDetalleFragment);
        // The first text of the activity screen is its title, which here is the parent course and
        // not the nested talk.
        assertEquals("Curso de neurofisiología clínica para residentes", textos(Pruebas.frente(intro).getView()).get(0));
    }

    @Test
    public void buscarPersonaFiltraYAbreSusParticipaciones() {
        IntroActivity intro = Pruebas.instalar();
        Fragment busqueda = abrir(intro, "Buscar persona");
        RecyclerView lista = busqueda.getView().findViewById(R.id.recycler_view);
        // 8 personas bajo 8 letras
        assertEquals(16, lista.getAdapter().getItemCount());
        assertEquals(asList(asList("Á"), asList("Álvaro Núñez Castillo", "Hospital Universitario Virgen Macarena, Sevilla"),
                asList("C"), asList("Carmen López Ibáñez", "Hospital Clínic de Barcelona")), filas(lista).subList(0, 4));
        ((EditText) busqueda.getView().findViewById(R.id.inputSearch2)).setText("nuÑez");
        Pruebas.esperar(() -> true);
        // Typing nuÑez keeps only the Núñez row and its Á header, which shows the filter ignores
        // both case and accents.
        assertEquals(asList(asList("Á"), asList("Álvaro Núñez Castillo", "Hospital Universitario Virgen Macarena, Sevilla")),
                filas(lista));

        // Row 0 is the Á header, so row 1 is the person.
        Fragment detalle = tocar(intro, lista, 1);
        assertTrue(detalle instanceof BusquedaParticipanteFragmentDetalle);
        assertEquals(asList("Dr. Álvaro Núñez Castillo", "Hospital Universitario Virgen Macarena, Sevilla",
                "Servicio de Neurofisiología Clínica"), textos(detalle.getView()).subList(0, 3));
        RecyclerView participaciones = detalle.getView().findViewById(R.id.rvbusquedaparticipanteparticipaciones);
        // Each participation row reads as type, role with title, date and time, location, and then
        // either its category or the parent activity with its category.
        assertEquals(asList(
                asList("Curso", "Moderador en: Curso de neurofisiología clínica para residentes", "2026-11-18 - 09:00-13:00",
                        "Ubicación: Sala Itálica. Palacio de Exposiciones y Congresos de Sevilla", "Cursos"),
                asList("Tema", "Ponente en: Electroencefalografía básica", "2026-11-18 - 09:00-10:30",
                        "Ubicación: Sala Itálica. Palacio de Exposiciones y Congresos de Sevilla",
                        "Curso de neurofisiología clínica para residentes (Cursos)"),
                asList("Taller Docente", "Ponente en: Taller de ecografía doppler transcraneal", "2026-11-20 - 09:00-11:00",
                        "Ubicación: Sala Itálica. Palacio de Exposiciones y Congresos de Sevilla", "Talleres")),
                filas(participaciones));

        // Una ponencia dentro de otra actividad abre la actividad que la contiene
        Fragment actividad = tocar(intro, participaciones, 1);
        // Tapping row 1, the Tema nested inside the course, opens an ActividadDetalleFragment for
        // the containing course.
        assertTrue(actividad instanceof ActividadDetalleFragment);
        assertEquals("Curso de neurofisiología clínica para residentes", textos(actividad.getView()).get(0));
    }

    /** Pasa a la página Utilidades del paginador y devuelve su rejilla de herramientas. */
    static RecyclerView rejilla(IntroActivity intro) {
        // The pager sits inside the fragment currently in front, which must be the main paginator.
        ViewPager paginador = Pruebas.frente(intro).getView().findViewById(R.id.container);
        // Passing false skips the page animation, so page 3 is current before its grid is read.
        paginador.setCurrentItem(3, false);
        Pruebas.esperar(() -> true);
        // The adapter's item 3 is read for its view, so the Utilidades fragment must already be
        // laid out by the time this line runs.
        Fragment utilidades = ((FragmentPagerAdapter) paginador.getAdapter()).getItem(3);
        return utilidades.getView().findViewById(R.id.informaciongrid1);
    }

    /** Toca la herramienta en la página Utilidades y devuelve la pantalla que abre. */
    static Fragment abrir(IntroActivity intro, String herramienta) {
        RecyclerView rejilla = rejilla(intro);
        // Each grid cell holds a single text, so a tool is found as the one-element list holding
        // its label. A tool that is off screen reads as null in filas and is not found.
        int i = filas(rejilla).indexOf(asList(herramienta));
        // A missing tool fails with the labels that were found, which makes a renamed or hidden
        // tool easy to spot.
        if (i < 0) throw new AssertionError(herramienta + " no está en " + filas(rejilla));
        return tocar(intro, rejilla, i);
    }

    static Fragment tocar(IntroActivity intro, RecyclerView lista, int fila) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // must be on screen or this throws.
        lista.findViewHolderForAdapterPosition(fila).itemView.performClick();
        Pruebas.esperar(() -> true);
        // Returns whatever fragment is in front after the click, which may be the list itself if
        // the tap opened nothing.
        return Pruebas.frente(intro);
    }

    /** Los textos de cada fila de la lista, con los espacios y saltos juntados; null si no está a la vista. */
    static List<List<String>> filas(RecyclerView lista) {
        List<List<String>> l = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder fila = lista.findViewHolderForAdapterPosition(i);
            // Rows that are not bound stay in the result as null, so the list size always equals
            // the adapter count.
            l.add(fila == null ? null : textos(fila.itemView));
        }
        return l;
    }

    static List<String> textos(View v) {
        List<String> l = new ArrayList<>();
        // Runs of spaces, tabs or newlines collapse to one space and the ends are trimmed, so
        // "Sala\n  Itálica " becomes "Sala Itálica".
        for (String t : Pruebas.textos(v)) l.add(t.replaceAll("\\s+", " ").trim());
        return l;
    }
}
