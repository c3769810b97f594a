/*
 * Robolectric tests for the Información page of the main pager, run against the records present
 * after setUp. Each test opens a tile by its title through abrir and then checks the screen the
 * tile leads to: web pages, the notifications list, points of interest, hotels and directions, bus
 * transfers and logout. abrir, fila and titulo read RecyclerView rows only after scrolling them
 * into view, so off-screen rows can be checked. siguiente consumes, one at a time, the intents the
 * activity has started.
 */
package com.fennora;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennora.Beans.HotelBean;
import com.fennora.Beans.NotificacionesBean;
import com.fennora.Beans.RecintoBean;
import com.fennora.FCM.MyFirebaseMessagingService;
import com.fennora.GridViewsControllerPantallas.PaginadorPrincipal.PaginadorPrincipal;
import com.fennora.Informacion.Comollegar.ComoLlegarFragment;
import com.fennora.Informacion.Comollegar.DetalleComollegar;
import com.fennora.Informacion.ListaNotificaciones.ListaNotificaciones;
import com.fennora.Informacion.POI.POI_ListaFragment;
import com.fennora.Informacion.Transfer.Transfer_Detalle_Fragment;
import com.fennora.Informacion.Transfer.Transfer_List_Fragment;
import com.fennora.Mapa.PlanoDetalleFragment;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.PantallaPrincipal.IntroActivityFragment;
import com.fennora.Singleton.Singleton;
import com.fennora.Utilidades.WebView.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import io.realm.Realm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformacionTest {

    /**
     * The activity returned by Pruebas.instalar in setUp, new for each test. Every tile tap, back
     * press and front-screen lookup goes through it.
     */
    IntroActivity intro;

    /**
     * Runs before each test, so no test sees screens, WebView history or Realm changes left by
     * another.
     */
    @Before
    public void setUp() {
        Pruebas.nuevoProceso();
        intro = Pruebas.instalar();
    }

    @Test
    public void lasFichasWebAbrenSuDireccionYAtrasRecorreElHistorial() {
        // Each row pairs a tile title with the exact URL the shared WebView must have loaded after
        // that tile is tapped.
        String[][] fichas = {
                {"Formulario de evaluación", "http://formevalapp.sociedad.example/formularios_eval_app_forms/formulariosadd.php"},
                {"Congreso SEN", "http://reunion.sociedad.example"},
                {"Twitter #RASEN24", "https://twitter.com/sociedadejemplo"},
                {"Página web de la SEN", "http://www.sociedad.example"},
                {"Política de privacidad", "https://reunion.sociedad.example/aviso-legal-y-politica-de-privacidad"}};
        // After each check, Back must bring the pager to the front before the next abrir, because
        // abrir reads the tiles from the pager's page view.
        for (String[] f : fichas) {
            abrir(f[0], WebViewFragment.class);
            // getLastLoadedUrl is the last URL the Robolectric shadow saw passed to the
            // Singleton's WebView.
            assertEquals(f[1], shadowOf(Singleton.getInstance(null).getWv()).getLastLoadedUrl());
            intro.onBackPressed();
            Pruebas.esperar(() -> Pruebas.frente(intro) instanceof PaginadorPrincipal);
        }
        // A link followed inside the page: Back returns to the page first, then to the grid
        abrir("Congreso SEN", WebViewFragment.class);
        WebView wv = Singleton.getInstance(null).getWv();
        ShadowWebView sw = shadowOf(wv);
        // Se deja la app y se vuelve: la página sigue en marcha
        for (Lifecycle.State estado : new Lifecycle.State[]{Lifecycle.State.STARTED, Lifecycle.State.RESUMED})
            intro.getSupportFragmentManager().beginTransaction().setMaxLifecycle(Pruebas.frente(intro), estado).commitNow();
        assertTrue(sw.wasOnPauseCalled() && sw.wasOnResumeCalled());
        // The shadow keeps no navigation history by itself. Pushing the current page, following a
        // link through the page's own WebViewClient and pushing again leaves two entries, so Back
        // has somewhere to go inside the page.
        sw.pushEntryToHistory(sw.getLastLoadedUrl());
        sw.getWebViewClient().shouldOverrideUrlLoading(wv, "http://reunion.sociedad.example/programa");
        sw.pushEntryToHistory(sw.getLastLoadedUrl());
        // This first Back is taken by the WebView, not the fragment manager: the URL returns to
        // the start page and the WebViewFragment stays in front.
        intro.onBackPressed();
        // The condition is already true. Here, as elsewhere in these tests, the call only lets
        // queued work run before the checks.
        Pruebas.esperar(() -> true);
        assertEquals("http://reunion.sociedad.example", wv.getUrl());
        assertTrue(Pruebas.frente(intro) instanceof WebViewFragment);
        intro.onBackPressed();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof PaginadorPrincipal);
        // No tile carries an unknown title: added as the tiles add theirs
        Singleton.getInstance(null).getFragmentmanager().beginTransaction()
                .add(R.id.root_layout, WebViewFragment.newInstance("Instagram")).addToBackStack("Instagram").commit();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof WebViewFragment);
        // A title that matches no tile still gets a page: the bundled asset page is loaded instead
        // of a remote URL.
        assertEquals("file:///android_asset/redes.html", shadowOf(Singleton.getInstance(null).getWv()).getLastLoadedUrl());
    }

    @Test
    public void notificacionesDeLaMasNuevaALaMasAntiguaYBorrarUna() {
        // Messages are saved in this order, so "Cambio de sala" is the newer one and must head the
        // list. The JSON is built by concatenation, so a title containing a quote would break it.
        for (String t : new String[]{"Bienvenida", "Cambio de sala"}) {
            Singleton.getInstance(null).setJsonNotificacion("{\"sennotitittle\":\"" + t + "\",\"sennotimsg\":\"Texto de " + t + "\"}");
            new MyFirebaseMessagingService().guardarNotificacionenBD();
        }
        // Nothing in the app stores a sponsor now: one kept from an older version
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Only this record has a sponsor set. Its row is the only one expected to show the sponsor
        // block and its image.
        NotificacionesBean n = new NotificacionesBean();
        n.setId(0);
        n.setTitulo("Simposio");
        n.setMensaje("Texto de Simposio");
        n.setPatrocinador("Biogen");
        realm.copyToRealm(n);
        realm.commitTransaction();

        // Expected order is newest first: "Cambio de sala" at row 0, "Bienvenida" at row 1, and
        // the id 0 sponsor record last at row 2.
        abrir("Notificaciones", ListaNotificaciones.class);
        RecyclerView rv = Pruebas.frente(intro).getView().findViewById(R.id.rv_notificaciones);
        assertEquals("Cambio de sala", titulo(rv, 0, R.id.tvnotificaciontitulo));
        assertEquals("Texto de Cambio de sala", titulo(rv, 0, R.id.tvnotificacionmensaje));
        assertEquals("Bienvenida", titulo(rv, 1, R.id.tvnotificaciontitulo));
        assertEquals("Simposio", titulo(rv, 2, R.id.tvnotificaciontitulo));
        assertEquals(View.GONE, fila(rv, 0).findViewById(R.id.lynotificacionpatrocinador).getVisibility());
        assertEquals(View.VISIBLE, fila(rv, 2).findViewById(R.id.lynotificacionpatrocinador).getVisibility());
        // The image is checked by the drawable resource it was created from, as reported by the
        // shadow.
        assertEquals(R.drawable.patrocinador6, shadowOf(((ImageView) fila(rv, 2).findViewById(R.id.ivnotificacionimagenpatrocinador)).getDrawable()).getCreatedFromResId());

        // Deleting asks for confirmation first. Only the positive button removes the record.
        fila(rv, 0).findViewById(R.id.ivnotificaciondelete).performClick();
        Pruebas.dialogo("¿Desea borrar esta Notificación?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list may be rebuilt after the delete. The wait therefore re-reads the RecyclerView
        // from the front fragment until it holds two rows, and the old rv reference is not reused.
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof ListaNotificaciones && Pruebas.frente(intro).getView() != null
                && ((RecyclerView) Pruebas.frente(intro).getView().findViewById(R.id.rv_notificaciones)).getChildCount() == 2);
        RecyclerView nueva = Pruebas.frente(intro).getView().findViewById(R.id.rv_notificaciones);
        assertEquals("Bienvenida", titulo(nueva, 0, R.id.tvnotificaciontitulo));
        // The stored count drops from three to two, so the delete reaches Realm, not only the
        // adapter.
        assertEquals(2, Realm.getDefaultInstance().where(NotificacionesBean.class).findAll().size());
        intro.onBackPressed();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof PaginadorPrincipal);
        // The page shows its own title again, as after a visit without deleting
        assertEquals("Información", ((TextView) IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro)).getText().toString());
    }

    @Test
    public void puntosDeInteresConSuRecintoYSuPlano() {
        abrir("Puntos de interés SEN", POI_ListaFragment.class);
        RecyclerView rv = Pruebas.frente(intro).getView().findViewById(R.id.recycler_view);
        // A point of interest shows the name of its venue. A point with no venue shows "No
        // disponible", as row 2 does.
        assertEquals("Stand de Biogen", titulo(rv, 0, R.id.tvpoititulo));
        assertEquals("Palacio de Exposiciones y Congresos de Sevilla", titulo(rv, 0, R.id.tvpoiubicacion));
        assertEquals("No disponible", titulo(rv, 2, R.id.tvpoiubicacion));
        // Tapping a point whose plan cannot be found only shows a toast and opens no screen.
        fila(rv, 2).performClick();
        assertEquals("No se ha encontrado el plano de esta ubicación", ShadowToast.getTextOfLatestToast());
        fila(rv, 0).performClick();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof PlanoDetalleFragment);
        // Row 0 opens the plan screen, passing its location id 5 in the "idUbicacion" argument.
        assertEquals(5, ((PlanoDetalleFragment) Pruebas.frente(intro)).getArguments().getInt("idUbicacion"));
    }

    @Test
    public void sinSuRecintoNiLaSedeGuardadosLasPantallasSiguenAbiertas() {
        // Removes venue 1 and the hotel whose posicion is "Palacio" in one transaction. Screens
        // that look them up must then cope with null.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(RecintoBean.class).equalTo("id", 1).findFirst().deleteFromRealm();
        realm.where(HotelBean.class).equalTo("posicion", "Palacio").findFirst().deleteFromRealm();
        realm.commitTransaction();
        RecyclerView rv = abrir("Puntos de interés SEN", POI_ListaFragment.class).getView().findViewById(R.id.recycler_view);
        // Row 0 loses its venue name and falls back to "No disponible".
        assertEquals("No disponible", titulo(rv, 0, R.id.tvpoiubicacion));
        intro.onBackPressed();
        Fragment lista = abrir("Hoteles y cómo llegar", ComoLlegarFragment.class);
        // With no "Palacio" hotel stored, the button opens nothing, and the same list fragment
        // instance stays in front.
        lista.getView().findViewById(R.id.btnpalaciocongresos).performClick();
        Pruebas.esperar(() -> true);
        assertTrue(Pruebas.frente(intro) == lista);
    }

    @Test
    public void hotelesYComoLlegar() {
        Fragment lista = abrir("Hoteles y cómo llegar", ComoLlegarFragment.class);
        lista.getView().findViewById(R.id.btnpalaciocongresos).performClick();
        // The wait also requires isResumed, so the detail view is built before its fields are
        // read.
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof DetalleComollegar && Pruebas.frente(intro).isResumed());
        View d = Pruebas.frente(intro).getView();
        assertEquals("Palacio de Exposiciones y Congresos de Sevilla (FIBES)", ((TextView) d.findViewById(R.id.tvtitulohoteldetalle)).getText().toString());
        assertEquals("Dirección: Av. Alcalde Luis Uruñuela, 1, 41020 Sevilla", ((TextView) d.findViewById(R.id.tvdireccionhotel)).getText().toString());
        // The expected text has two spaces after the colon and must match exactly.
        assertEquals("Teléfono:  954000100", ((TextView) d.findViewById(R.id.tvtelefonohotel)).getText().toString());
        assertEquals(R.drawable.foto_fibes, shadowOf(((ImageView) d.findViewById(R.id.hotelimagen)).getDrawable()).getCreatedFromResId());
        d.findViewById(R.id.btnhotelWeb).performClick();
        // Intent does not compare by content in equals, so both intents are turned into URI
        // strings before comparing.
        assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse("https://fibes.example")).toUri(0), siguiente().toUri(0));
        d.findViewById(R.id.btnhotelllamar).performClick();
        assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:954000100")).toUri(0), siguiente().toUri(0));
        d.findViewById(R.id.btnhotelcomollegar).performClick();
        // Without location permission or a known position, the maps link only centres on the
        // venue: coordinates with six decimals and zoom 17z.
        assertEquals("https://www.google.es/maps/@37.406300,-5.936100,17z", siguiente().getDataString());
        // Granting the permission, enabling GPS and setting a last known fix makes the same button
        // build a route. The device position 37.39, -5.99 becomes saddr=37.390000,-5.990000, and
        // the venue becomes daddr.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) intro.getSystemService(Context.LOCATION_SERVICE);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(37.39);
        aqui.setLongitude(-5.99);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
        d.findViewById(R.id.btnhotelcomollegar).performClick();
        assertEquals("http://maps.google.com/maps?saddr=37.390000,-5.990000&daddr=37.406300,-5.936100", siguiente().getDataString());

        intro.onBackPressed();
        // Back returns to the very same list instance, so its view can be read again through
        // lista.
        Pruebas.esperar(() -> Pruebas.frente(intro) == lista);
        RecyclerView rv = lista.getView().findViewById(R.id.rvsevillacentro);
        assertEquals("Hotel Meliá Sevilla", titulo(rv, 1, R.id.tvhoteltitulo));
        fila(rv, 1).performClick();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof DetalleComollegar && Pruebas.frente(intro).getView() != null);
        assertEquals("Hotel Meliá Sevilla", ((TextView) Pruebas.frente(intro).getView().findViewById(R.id.tvtitulohoteldetalle)).getText().toString());
    }

    @Test
    public void trasladosEnAutobusPorHotelYFecha() {
        // Lists one row per hotel with a bus service, two here. The web button opens the timetable
        // PDF by ACTION_VIEW.
        Transfer_List_Fragment lista = abrir("Servicio de traslado en autobús SEN", Transfer_List_Fragment.class);
        RecyclerView rv = lista.getView().findViewById(R.id.transferrecyclerview);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Hotel Meliá Sevilla", titulo(rv, 1, R.id.btn_transfer_info_item));
        lista.getView().findViewById(R.id.btntransferwebcongreso).performClick();
        assertEquals("https://congress.example/pdf/horario_autocares.pdf", siguiente().getDataString());
        // Row 1's detail groups its transfers by date, two dates here. Each date has its route,
        // time range and an optional extra note, which is GONE when the transfer has none, as on
        // the second date.
        fila(rv, 1).performClick();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof Transfer_Detalle_Fragment && Pruebas.frente(intro).getView() != null);
        RecyclerView h = Pruebas.frente(intro).getView().findViewById(R.id.transferdetailrecyclerview);
        assertEquals(2, h.getAdapter().getItemCount());
        assertEquals("Jueves 19 de noviembre", titulo(h, 0, R.id.tv_titulofecha_transfer_detalle));
        assertEquals("De Hotel Meliá Sevilla a FIBES", titulo(h, 0, R.id.tv_transfer_detalle_texto1));
        assertEquals("18:30-19:00", titulo(h, 0, R.id.tv_transfer_textodetale_horario2));
        assertEquals("Parada en la puerta principal del hotel", titulo(h, 0, R.id.tv_transfer_textoextra));
        assertEquals("Viernes 20 de noviembre", titulo(h, 1, R.id.tv_titulofecha_transfer_detalle));
        assertEquals(View.GONE, fila(h, 1).findViewById(R.id.tv_transfer_textoextra).getVisibility());
        // A date with a single transfer shows that one alone
        intro.onBackPressed();
        Pruebas.esperar(() -> Pruebas.frente(intro) == lista);
        fila(rv, 0).performClick();
        Pruebas.esperar(() -> Pruebas.frente(intro) instanceof Transfer_Detalle_Fragment && Pruebas.frente(intro).getView() != null);
        RecyclerView b = Pruebas.frente(intro).getView().findViewById(R.id.transferdetailrecyclerview);
        // Compares every text of the row in order, so any extra visible text in that row would
        // make the list differ.
        assertEquals(asList("Miércoles 18 de noviembre", "De Hotel Barceló Sevilla Renacimiento a FIBES", "15:00-15:25"), Pruebas.textos(fila(b, 0)));
    }

    @Test
    public void logoutBorraElLoginYCierraLaApp() {
        // The Logout tile opens a dialog, not a fragment, so no screen class is passed and abrir
        // returns without waiting.
        abrir("Logout", null);
        Pruebas.dialogo("¿Está seguro de que desea desconectar su usuario?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar(() -> intro.isFinishing());
        // Confirming empties every key in loginPrefs. A fresh launch then starts at the login
        // fragment, not the pager.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getAll().isEmpty());
        Pruebas.nuevoProceso();
        IntroActivity otra = Pruebas.arrancar();
        assertTrue(otra.getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof IntroActivityFragment);
    }

    private Intent siguiente() {
        // Robolectric removes each intent from its queue as it is returned. Every call yields the
        // next started activity, or null when none is left.
        return shadowOf(intro).getNextStartedActivity();
    }

    /** The row at i, scrolled to as a user would. */
    private View fila(RecyclerView rv, int i) {
        // Scrolls only when the row has no bound holder. It then waits, because the holder exists
        // only after the next layout pass.
        if (rv.findViewHolderForAdapterPosition(i) == null) rv.scrollToPosition(i);
        Pruebas.esperar(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private String titulo(RecyclerView rv, int i, int id) {
        // The view with that id must be a TextView, or the cast fails.
        return ((TextView) fila(rv, i).findViewById(id)).getText().toString();
    }

    /** Goes to the Utilidades page and taps the tile with that title; waits for the screen it opens. */
    private <T extends Fragment> T abrir(String titulo, Class<T> pantalla) {
        // Index 3 is the Utilidades page. Switching without smooth scroll and then letting queued
        // work run gives the page its view before it is read.
        ViewPager vp = intro.findViewById(R.id.container);
        vp.setCurrentItem(3, false);
        Pruebas.esperar(() -> true);
        // getItem(3) must return the fragment the pager is showing, because its view is read
        // straight away.
        View pagina = ((FragmentPagerAdapter) vp.getAdapter()).getItem(3).getView();
        // Both tile grids are searched. Every tile whose texts include the title is tapped, so a
        // title shared by two tiles would tap both.
        for (int g : new int[]{R.id.informaciongrid1, R.id.informaciongrid2}) {
            RecyclerView rv = pagina.findViewById(g);
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
                if (Pruebas.textos(fila(rv, i)).contains(titulo)) fila(rv, i).performClick();
        }
        if (pantalla == null) return null;
        // Waits for the expected class and for isResumed, so callers can use getView at once.
        Pruebas.esperar(() -> pantalla.isInstance(Pruebas.frente(intro)) && Pruebas.frente(intro).isResumed());
        return pantalla.cast(Pruebas.frente(intro));
    }
}
