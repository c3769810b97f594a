/*
 * Robolectric tests of the main pager screen of an installed app. They check that swiping moves
 * between pages and wraps around, with the dot and toolbar title following the page. They check
 * that the sponsor ad opens once and finishes itself, and that the notification question is asked
 * once. They also check that drawer entries and back navigate between screens. setUp gives each
 * test a fresh process and a freshly installed app. The helpers drive swipes, taps and the drawer
 * by running the main looper, and the tests read the static IntroActivity.drawer and the
 * Singleton's page counter.
 */
package com.fennora;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennora.Actividades.Lista.ListaActividades;
import com.fennora.GridViewsControllerPantallas.PaginadorPrincipal.PaginadorPrincipal;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.Singleton.Singleton;
import com.fennora.Utilidades.Ahora.AhoraListFragment;
import com.fennora.publicidad.PatrocinadorAnuncio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaginadorTest {

    /**
     * Set by setUp for each test, so no test sees another test's activity.
     */
    IntroActivity intro;

    @Before
    public void setUp() {
        // Must run before instalar: it clears IntroActivity's static context and the Singleton
        // instance, which would otherwise still hold the previous test's objects.
        Pruebas.nuevoProceso();
        intro = Pruebas.instalar();
    }

    /**
     * Looks for container inside the fragment on top of root_layout, so it only finds the pager
     * while PaginadorPrincipal is in front.
     */
    private ViewPager paginador() {
        return Pruebas.frente(intro).getView().findViewById(R.id.container);
    }

    private static void pasar(long ms) {
        // Advances the paused main looper's clock by ms and runs whatever falls due, which is what
        // makes timed behaviour such as the ad's self-closing observable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger swipe; the frames that draw the pager's scroll run its computeScroll. */
    private void deslizar(float dx) {
        ViewPager vp = paginador();
        vp.beginFakeDrag();
        // The drag is split into ten steps, e.g. dx of -300 gives ten moves of -30 px, each 10 ms
        // apart, so the pager sees a movement with speed rather than a single jump.
        for (int i = 0; i < 10; i++) {
            vp.fakeDragBy(dx / 10);
            pasar(10);
        }
        vp.endFakeDrag();
        // Sixty frames of 16 ms give the settle scroll about 960 ms to finish before the caller
        // checks the page.
        for (int i = 0; i < 60; i++) {
            pasar(16);
            vp.computeScroll();
        }
    }

    /** The front pager shows this page, with its dot and the toolbar's title. */
    private void comprobar(int pagina, int punto, String titulo) {
        assertEquals(pagina, paginador().getCurrentItem());
        RadioGroup puntos = Pruebas.frente(intro).getView().findViewById(R.id.radioGroup);
        // The dot is compared by its index among the group's children, not by its id, so page 1
        // pairs with dot 0.
        assertEquals(punto, puntos.indexOfChild(puntos.findViewById(puntos.getCheckedRadioButtonId())));
        assertEquals(titulo, Pruebas.titulo());
    }

    /** Taps the first section tile (Seminarios) of the page on screen, which must be Actividades. */
    private void abrirSeminarios() {
        // Only the child fragment with the user-visible hint is the page on screen; other pages'
        // fragments may also be alive.
        for (Fragment f : Pruebas.frente(intro).getChildFragmentManager().getFragments())
            if (f.getUserVisibleHint()) {
                RecyclerView grid = f.getView().findViewById(R.id.recycler_view_actividades);
                // Row 0 exists only after the RecyclerView has laid out, so the tap waits for it.
                Pruebas.esperar(() -> grid.findViewHolderForAdapterPosition(0) != null);
                grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            }
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof ListaActividades);
    }

    /** Opens the drawer, which the screen must have unlocked, and taps an entry. */
    private void menu(int entrada) {
        // Checks that the screen in front unlocked the drawer, so a screen that forgot to unlock
        // it fails here rather than on the tap.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, IntroActivity.drawer.getDrawerLockMode(GravityCompat.START));
        IntroActivity.drawer.openDrawer(GravityCompat.START);
        // One idle pass lets the open request be processed before the entry is tapped.
        Pruebas.esperar(() -> true);
        intro.findViewById(entrada).performClick();
        // A second of looper time lets the entry's fragment change and the closing drawer run
        // before waiting for it to be shut.
        pasar(1000);
        Pruebas.esperar(() -> !IntroActivity.drawer.isDrawerOpen(GravityCompat.START));
    }

    private void atras() {
        intro.onBackPressed();
        pasar(1000);
    }

    @Test
    public void lasPaginasSeDeslizanConSuPuntoYTituloYDanLaVuelta() {
        // Real pages are items 1 to 3 with dots 0 to 2; a negative dx drags towards the next item,
        // so three swipes go 1, 2, 3 and wrap back to 1, and a positive swipe from 1 wraps to 3.
        comprobar(1, 0, "Actividades");
        deslizar(-300);
        comprobar(2, 1, "Patrocinadores");
        deslizar(-300);
        comprobar(3, 2, "Información");
        deslizar(-300);
        comprobar(1, 0, "Actividades");
        deslizar(300);
        comprobar(3, 2, "Información");
    }

    @Test
    public void elAnuncioDelPatrocinadorSaleUnaVezYSeCierraSolo() {
        // Robolectric only records the ad's intent, so the test builds PatrocinadorAnuncio itself
        // from that intent.
        Intent anuncio = shadowOf(intro).getNextStartedActivity();
        assertEquals(PatrocinadorAnuncio.class.getName(), anuncio.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(PatrocinadorAnuncio.class, anuncio).setup().get();
        assertEquals(R.drawable.anuncio, shadowOf(((ImageView) a.findViewById(R.id.imageView13)).getDrawable()).getCreatedFromResId());
        // Not finishing at 1900 ms but finishing at 2100 ms pins the self-close between 1.9 s and
        // 2.1 s of looper time.
        pasar(1900);
        assertFalse(a.isFinishing());
        pasar(200);
        assertTrue(a.isFinishing());

        abrirSeminarios();
        menu(R.id.layoutmenuexposicion);
        assertTrue(Pruebas.frente(intro) instanceof PaginadorPrincipal);
        // Returning to the pager through the drawer must not start the ad again.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void elPermisoDeNotificacionesSePideUnaVez() {
        // The dialog is found by its message text once it is showing.
        AlertDialog pregunta = Pruebas.dialogo("¿Desea activar las notificaciones?");
        pregunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar(() -> true);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(intro).getLastRequestedPermission().requestedPermissions);

        abrirSeminarios();
        menu(R.id.layoutmenuexposicion);
        assertTrue(Pruebas.frente(intro) instanceof PaginadorPrincipal);
        // No newer dialog exists after the pager is shown again, so the question is not repeated.
        assertSame(pregunta, ShadowDialog.getLatestDialog());
    }

    @Test
    public void elMenuLateralAbreSusPantallasYAtrasVuelveALaAnteriorConSuTitulo() {
        Fragment primero = Pruebas.frente(intro);
        abrirSeminarios();
        assertEquals("Seminarios", Pruebas.titulo());
        atras();
        assertSame(primero, Pruebas.frente(intro));
        assertEquals("Actividades", Pruebas.titulo());
        // Back on the pager, the drawer is locked closed again.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, IntroActivity.drawer.getDrawerLockMode(GravityCompat.START));

        abrirSeminarios();
        menu(R.id.layoutmenuquehayahora);
        assertTrue(Pruebas.frente(intro) instanceof AhoraListFragment);
        assertEquals("¿Qué hay ahora?", Pruebas.titulo());
        atras();
        assertTrue(Pruebas.frente(intro) instanceof ListaActividades);
        assertEquals("Seminarios", Pruebas.titulo());

        // Each row is a drawer entry, the pager item it must land on and that item's dot; e.g.
        // layoutmenuexposicion lands on item 2 with dot 1, titled Patrocinadores.
        int[][] entradas = {{R.id.layoutmenuexposicion, 2, 1}, {R.id.layoutmenuutilidadesv2, 3, 2}, {R.id.layoutmenutactividades, 1, 0}};
        String[] titulos = {"Patrocinadores", "Información", "Actividades"};
        for (int i = 0; i < entradas.length; i++) {
            if (i > 0) {
                // abrirSeminarios needs Actividades on screen: from item 2 a +300 swipe goes back
                // to item 1, and from item 3 a -300 swipe wraps to item 1.
                deslizar(paginador().getCurrentItem() == 2 ? 300 : -300);
                abrirSeminarios();
            }
            menu(entradas[i][0]);
            assertTrue(Pruebas.frente(intro) instanceof PaginadorPrincipal);
            comprobar(entradas[i][1], entradas[i][2], titulos[i]);
            // Whichever entry is used, the page counter stays at 1 and the back stack holds one
            // entry, so repeated drawer jumps do not pile up screens.
            assertEquals(1, Singleton.getInstance(null).getContadorpaginas());
            assertEquals(1, intro.getSupportFragmentManager().getBackStackEntryCount());
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, IntroActivity.drawer.getDrawerLockMode(GravityCompat.START));
        }
        atras();
        // Back from the pager reached by the drawer returns to the very fragment instance shown at
        // start.
        assertSame(primero, Pruebas.frente(intro));
    }
}
