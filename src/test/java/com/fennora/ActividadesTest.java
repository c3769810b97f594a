/*
 * Robolectric tests that drive the app through taps, menu actions and back presses, then check
 * what the front fragment shows. They cover a section's activity list and detail, poster download
 * and zoom, the video and chat web views, the room map with its marker and touch gestures, the
 * sponsor banner, and the error shown when the server is slow. Each test starts a fresh process
 * and installs IntroActivity through Pruebas. Pruebas.frente returns the fragment on top, and
 * Pruebas.esperar waits for a condition before any assertion reads the screen.
 */
package com.fennora;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Actividades.Lista.ActividadDetalleFragment;
import com.fennora.Actividades.Lista.ListaActividades;
import com.fennora.Actividades.Lista.PosterDetalleFragment;
import com.fennora.Mapa.PlanoDetalleFragment;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.Utilidades.Busqueda.BusquedaParticipanteFragmentDetalle;
import com.fennora.Utilidades.VideoStream.VideoStreamDetalleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActividadesTest {

    IntroActivity intro;

    @Before
    public void setUp() {
        // A fresh process comes first, so no state from an earlier test carries into the installed
        // activity.
        Pruebas.nuevoProceso();
        intro = Pruebas.instalar();
    }

    private Fragment tocar(RecyclerView rv, int fila) {
        // Waits until the row has a view holder, then clicks it and calls esperar with an
        // always-true condition before reading the new front fragment.
        Pruebas.esperar(() -> rv.findViewHolderForAdapterPosition(fila) != null);
        rv.findViewHolderForAdapterPosition(fila).itemView.performClick();
        Pruebas.esperar(() -> true);
        return Pruebas.frente(intro);
    }

    private RecyclerView lista() {
        return Pruebas.frente(intro).getView().findViewById(R.id.recycler_view);
    }

    /** Taps the section tile, then the list's row; returns the activity's detail. */
    private Fragment detalle(int seccion, int fila) {
        // seccion is the index of a tile in the activities grid, and fila is a row index in the
        // list it opens.
        tocar(intro.findViewById(R.id.recycler_view_actividades), seccion);
        return tocar(lista(), fila);
    }

    /** The colour of the downloaded image (1.jpg is blue, the fallback grey), 0 before it arrives. */
    private static int color(ImageView v) {
        // Samples pixel (5, 5) of the bitmap; any drawable that is not a bitmap gives 0, which the
        // waits treat as not yet loaded.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(5, 5) : 0;
    }

    private void pulsarPrimeraOpcionDelMenu() {
        Toolbar barra = intro.findViewById(R.id.toolbar);
        // Runs the toolbar's first item as a user tap would.
        barra.getMenu().performIdentifierAction(barra.getMenu().getItem(0).getItemId(), 0);
        Pruebas.esperar(() -> true);
    }

    @Test
    public void unaSeccionListaSusActividadesPorFechaYUnaFilaAbreSuDetalle() {
        tocar(intro.findViewById(R.id.recycler_view_actividades), 0);
        assertTrue(Pruebas.frente(intro) instanceof ListaActividades);
        assertEquals("Seminarios", Pruebas.titulo());
        List<String> filas = Pruebas.textos(Pruebas.frente(intro).getView());
        // Rows 0 and 4 are day headers, and each activity adds three texts: time, title and room.
        // A size of 8 therefore means one activity on each of two days.
        assertEquals(Arrays.asList("16:00-18:00", "Seminario de cefaleas: nuevas terapias anti-CGRP", "Sala Triana - FIBES"),
                filas.subList(1, 4));
        assertEquals(Arrays.asList("15:30-17:00", "Simposio de neurología y sueño", "Sala Triana - FIBES"), filas.subList(5, 8));
        assertTrue(filas.get(0).contains(" 18 de ") && filas.get(4).contains(" 20 de ") && filas.size() == 8);

        View d = tocar(lista(), 1).getView();
        assertTrue(Pruebas.frente(intro) instanceof ActividadDetalleFragment);
        List<String> t = Pruebas.textos(d);
        assertTrue(t.toString(), t.containsAll(Arrays.asList("Seminario de cefaleas: nuevas terapias anti-CGRP",
                "18/11/2026 - 16:00-18:00", "Sala Triana", "Palacio de Exposiciones y Congresos de Sevilla", "Cefaleas",
                "Dr. Javier Martín Sánchez", "No", "Descripción", "Ver listado de ponencias")));
        assertTrue(t.toString().contains("Revisión de la evidencia y experiencia clínica"));
        // getCreatedFromResId tells which drawable resource the sponsor image was built from.
        assertEquals(R.drawable.patrocinador1, shadowOf(((ImageView) d.findViewById(R.id.patrocinador_image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, d.findViewById(R.id.layoutvideo).getVisibility());

        ViewGroup ponentes = d.findViewById(R.id.layoutActividadModeradores);
        ponentes.getChildAt(1).performClick();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof BusquedaParticipanteFragmentDetalle);
        assertTrue(Pruebas.textos(Pruebas.frente(intro).getView()).toString(), Pruebas.textos(Pruebas.frente(intro).getView()).contains("Dr. Javier Martín Sánchez"));
        intro.onBackPressed();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof ActividadDetalleFragment);

        d.findViewById(R.id.buttonActividadDetalleListadoPonencias).performClick();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof ListaActividades);
        List<String> hijas = Pruebas.textos(Pruebas.frente(intro).getView());
        assertTrue(hijas.toString(), hijas.containsAll(Arrays.asList("Anticuerpos monoclonales en migraña crónica",
                "Gepantes: experiencia en la práctica clínica")));
        // The child list holds exactly seven texts, two of which are the listed talk titles.
        assertEquals(7, hijas.size());
    }

    @Test
    public void unPosterSeDescargaYSeAbreAmpliado() {
        View d = detalle(3, 1).getView();
        d.findViewById(R.id.buttonActividadDetalleListadoPonencias).performClick();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof ListaActividades);
        View poster = tocar(lista(), 1).getView();
        ImageView imagen = poster.findViewById(R.id.imgview_poster);
        Pruebas.esperar(() -> color(imagen) != 0);
        // The thumbnail and the enlarged view must end up with the same blue pixel.
        assertEquals(0xff3366aa, color(imagen));
        imagen.performClick();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof PosterDetalleFragment);
        ImageView ampliada = Pruebas.frente(intro).getView().findViewById(R.id.imgposterdetalle);
        Pruebas.esperar(() -> color(ampliada) != 0);
        assertEquals(0xff3366aa, color(ampliada));

        // The two back presses leave the enlarged poster and then the poster detail, returning to
        // the talk list.
        intro.onBackPressed();
        intro.onBackPressed();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof ListaActividades);
        // Row 3 is a poster whose image block must stay hidden.
        View sinConsentimiento = tocar(lista(), 3).getView();
        assertEquals(View.GONE, sinConsentimiento.findViewById(R.id.layoutActividadDetalleImgPoster).getVisibility());
    }

    @Test
    public void elDetalleCargaElVideoYElChat() {
        View d = detalle(6, 3).getView();
        assertEquals("https://videos.example/embed/clausura2026", shadowOf((WebView) d.findViewById(R.id.wvvideoiframe)).getLastLoadedUrl());
        assertEquals("https://videos.example/chat/clausura2026", shadowOf((WebView) d.findViewById(R.id.wvchatiframe)).getLastLoadedUrl());
        // "Sí, 1" must appear among the detail's texts.
        assertTrue(Pruebas.textos(d).contains("Sí, 1"));
    }

    @Test
    public void elMenuAbreElPlanoConLaSalaMarcadaQueSeAmpliaYArrastra() {
        detalle(0, 1);
        pulsarPrimeraOpcionDelMenu();
        assertTrue(Pruebas.frente(intro) instanceof PlanoDetalleFragment);
        View p = Pruebas.frente(intro).getView();
        assertEquals("[Palacio de Exposiciones y Congresos de Sevilla]", Pruebas.textos(p.findViewById(R.id.tituloplano)).toString());
        ImageView plano = p.findViewById(R.id.imageviewplano);
        LayerDrawable capas = (LayerDrawable) plano.getDrawable();
        assertEquals(R.drawable.plano_fibes, shadowOf(capas.getDrawable(0)).getCreatedFromResId());
        assertEquals(R.drawable.marcador_sala_triana, shadowOf(capas.getDrawable(1)).getCreatedFromResId());

        // Dragging one finger from (100, 100) to (130, 80) moves the image by dx 30 and dy -20,
        // which appear as the matrix's translation values m[2] and m[5].
        tocarPlano(plano, MotionEvent.ACTION_DOWN, 100, 100);
        tocarPlano(plano, MotionEvent.ACTION_MOVE, 130, 80);
        float[] m = new float[9];
        plano.getImageMatrix().getValues(m);
        assertEquals(30f, m[2], 0.01);
        assertEquals(-20f, m[5], 0.01);
        // A second pointer goes down at index 1, with the fingers 100 apart at (130, 80) and (230,
        // 80). Moving them to (80, 80) and (280, 80) puts them 200 apart, so the scale in m[0]
        // doubles to 2.
        tocarPlano(plano, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 130, 80, 230, 80);
        tocarPlano(plano, MotionEvent.ACTION_MOVE, 80, 80, 280, 80);
        plano.getImageMatrix().getValues(m);
        assertEquals(2f, m[0], 0.01);
    }

    @Test
    public void unaActividadSinSalaNoTienePlano() {
        detalle(7, 1);
        pulsarPrimeraOpcionDelMenu();
        // An activity with no room shows this toast and stays on its detail instead of opening a
        // map.
        assertEquals("No se ha encontrado el plano de esta ubicación", ShadowToast.getTextOfLatestToast());
        assertTrue(Pruebas.frente(intro) instanceof ActividadDetalleFragment);
    }

    @Test
    public void elBannerAbreElPrimerVideoDeLaLista() {
        intro.findViewById(R.id.imgpatrobiogen).performClick();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof VideoStreamDetalleFragment);
        assertEquals("https://videos.example/VideosStream/emision.php?codigo=V01",
                shadowOf((WebView) Pruebas.frente(intro).getView().findViewById(R.id.web_videos)).getLastLoadedUrl());
    }

    @Test
    public void unPosterSinContenedorSeQuitaSinFallar() {
        PosterDetalleFragment poster = PosterDetalleFragment.newInstance(1);
        // The poster is added with no container view and then removed; the test passes when
        // neither step throws.
        intro.getSupportFragmentManager().beginTransaction().add(poster, "poster").commitNow();
        intro.getSupportFragmentManager().beginTransaction().remove(poster).commitNow();
        assertFalse(poster.isAdded());
    }

    @Test
    public void elBannerConElServidorLentoAvisaDelErrorAlCancelarse() throws Exception {
        // The test servers are stopped so that this socket can take port 443; the finally block
        // restarts them for later tests.
        servidores.Servidores.parar();
        // Un servidor lento: manda un byte por segundo, así que ninguna lectura agota su plazo de 5 s
        try (ServerSocket lento = new ServerSocket(443)) {
            new Thread(() -> {
                try (Socket s = lento.accept()) {
                    // Eight bytes at one per second keep the connection busy for about eight
                    // seconds without letting any single read time out.
                    for (int b : new int[]{0x16, 3, 3, 0, 64, 2, 0, 0}) {
                        s.getOutputStream().write(b);
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                }
            }).start();
            intro.findViewById(R.id.imgpatrobiogen).performClick();
            Pruebas.dialogo("Ha sido imposible establecer la conexion con el Servidor.");
        } finally {
            servidores.Servidores.arrancar();
        }
    }

    /** One touch event on the view, with a pointer at each (x, y) pair. */
    private static void tocarPlano(View v, int accion, float... xy) {
        // Coordinates come in (x, y) pairs, so four values give two pointers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, which matches the pointer index shifted into the
            // POINTER_DOWN action above.
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the trailing arguments are meta state 0,
        // button state 0, precision 1 and 1, and zero for device, edge flags, source and flags.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, accion, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
