/*
 * Robolectric tests of the login screen and the data import that follows it, run against the test
 * servers in the servidores package. entrar types the credentials and taps the login button.
 * Depending on the answer, the app shows an error dialog, the legal terms, the ImportarBD screen
 * or the main pager. descargar runs an import to the end, and comprobarTablas checks that each
 * Realm table has as many rows as the JSON file of the same name, taken from the served data or
 * from the bundled assets. Pruebas.nuevoProceso is called again between phases to test the next
 * launch with what the first one stored.
 */
package com.fennora;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennora.Beans.ActividadBean;
import com.fennora.Beans.AgendaItemBean;
import com.fennora.Beans.CentroBean;
import com.fennora.Beans.DoctorBean;
import com.fennora.Beans.HotelBean;
import com.fennora.Beans.NotaBean;
import com.fennora.Beans.NotificacionesBean;
import com.fennora.Beans.PatrocinadorBean;
import com.fennora.Beans.RecintoBean;
import com.fennora.Beans.RolBean;
import com.fennora.Beans.SeccionBean;
import com.fennora.Beans.ServicioBean;
import com.fennora.Beans.TransferBean;
import com.fennora.Beans.UbicacionBean;
import com.fennora.Beans.VersionBean;
import com.fennora.GridViewsControllerPantallas.PaginadorPrincipal.PaginadorPrincipal;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.PantallaPrincipal.IntroActivityFragment;
import com.fennora.Utilidades.ImportarBD.ImportarBD;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Release text the server sends with its newer data version. Seeing it on the ImportarBD
     * screen shows the server's offer was read.
     */
    static final String NOTAS_SERVIDOR = "Nueva versión del programa: se añade el Simposio de neurología y sueño del viernes 20.";

    @Before
    public void setUp() {
        Pruebas.nuevoProceso();
    }

    @Test
    public void unLoginVacioOErroneoMuestraSuDialogoYSeQuedaEnElLogin() {
        IntroActivity intro = Pruebas.arrancar();
        // Each case gives user, password and the message of the dialog expected. Every dialog is
        // closed with its negative button, and the login screen must still be in front after all
        // five.
        String[][] casos = {{"", "ana2023", "Campos Vacios"}, {"ana", "", "Campos Vacios"},
                {"nadie", "nadie2023", "username erroneo"}, {"ana", "ana2024", "contraseña erronea"},
                {"marta", "marta2023", "Acceso no permitido"}};
        for (String[] caso : casos) {
            entrar(intro, caso[0], caso[1]);
            Pruebas.dialogo(caso[2]).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        assertTrue(fragmento(intro) instanceof IntroActivityFragment);
    }

    @Test
    public void unLoginEnUnaInstalacionNuevaDescargaTodasLasTablasYAbreElPaginador() throws Exception {
        IntroActivity intro = Pruebas.arrancar();
        entrar(intro, "ana", "ana2023");
        Pruebas.esperar(() -> fragmento(intro) instanceof ImportarBD);
        // The server's notes appear before anything is downloaded. After the import the pager
        // shows "Seminarios", every table matches the served files and the stored version is 2.
        assertTrue(textos(intro).contains(NOTAS_SERVIDOR));
        descargar(intro);
        assertTrue(textos(intro).contains("Seminarios"));
        comprobarTablas("stubs/servidores/datos");
        assertEquals(2, Realm.getDefaultInstance().where(VersionBean.class).findFirst().getVersion());

        // Con los datos al día, el siguiente login va directo al paginador
        Pruebas.nuevoProceso();
        IntroActivity otra = Pruebas.arrancar();
        entrar(otra, "ana", "ana2023");
        Pruebas.esperar(() -> fragmento(otra) instanceof PaginadorPrincipal);
    }

    @Test
    public void losTerminosSinAceptarSePidenYElOkLosRegistraEnElServidor() throws Exception {
        // The server appends each accepting user to this file, which is kept across runs. The test
        // therefore counts the lines before and expects exactly one more.
        Path registro = Paths.get("target/servidores/terminos.txt");
        long antes = Files.exists(registro) ? Files.readAllLines(registro).stream().filter("pedro"::equals).count() : 0;
        IntroActivity intro = Pruebas.arrancar();
        entrar(intro, "pedro", "pedro2023");
        // The terms dialog shows the app's legal text resource. Its positive button sends the
        // acceptance and moves on to ImportarBD.
        Pruebas.dialogo(intro.getString(R.string.texto_legal)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar(() -> fragmento(intro) instanceof ImportarBD);
        assertEquals(antes + 1, Files.readAllLines(registro).stream().filter("pedro"::equals).count());

        // Aceptados, el siguiente login ya no los pide
        Pruebas.nuevoProceso();
        IntroActivity otra = Pruebas.arrancar();
        entrar(otra, "pedro", "pedro2023");
        // Reaching ImportarBD with no dialog in between shows the terms are not asked for again.
        Pruebas.esperar(() -> fragmento(otra) instanceof ImportarBD);
    }

    @Test
    public void sinServidorUnaInstalacionNuevaCargaLosDatosLocales() throws Exception {
        IntroActivity intro = Pruebas.arrancar();
        entrar(intro, "ana", "ana2023");
        // Respondido el login (su resultado espera en el hilo principal), cae el servidor
        long fin = System.currentTimeMillis() + 20000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < fin) Thread.sleep(10);
        servidores.Servidores.parar();
        // The finally block restarts the servers even when a dialog check fails, so later tests
        // still find them.
        try {
            Pruebas.dialogo("Ha sido imposible establecer la conexion con el Servidor.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Pruebas.dialogo("Los datos han sido importados correctamente.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Pruebas.esperar(() -> fragmento(intro) instanceof PaginadorPrincipal);
        } finally {
            servidores.Servidores.arrancar();
        }
        assertTrue(textos(intro).contains("Seminarios"));
        // The tables now match the bundled asset files and the stored version is 1, taken from
        // those files rather than from the server.
        comprobarTablas("src/main/assets");
        assertEquals(1, Realm.getDefaultInstance().where(VersionBean.class).findFirst().getVersion());
        assertNull(Realm.getDefaultInstance().where(ActividadBean.class).equalTo("id", 13).findFirst());

        // Con el servidor de vuelta, el siguiente login ofrece la versión nueva
        Pruebas.nuevoProceso();
        IntroActivity otra = Pruebas.arrancar();
        entrar(otra, "ana", "ana2023");
        // The stored version is 1, so with the server back the next login offers the server's data
        // on ImportarBD, with its notes.
        Pruebas.esperar(() -> fragmento(otra) instanceof ImportarBD);
        assertTrue(textos(otra).contains(NOTAS_SERVIDOR));
    }

    @Test
    public void actualizarDatosDesdeUtilidadesConservaNotasAgendaYNotificaciones() throws Exception {
        // Starts from an installed app and adds a note, an agenda item and a notification. These
        // are user data that updating must leave in place.
        IntroActivity intro = Pruebas.instalar();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        NotaBean nota = new NotaBean();
        nota.setId_nota(1);
        nota.setId_ref(13);
        nota.setNota("Llevar el póster");
        realm.copyToRealm(nota);
        AgendaItemBean agenda = new AgendaItemBean();
        agenda.setId_act(5);
        realm.copyToRealm(agenda);
        NotificacionesBean aviso = new NotificacionesBean();
        aviso.setId(7);
        aviso.setTitulo("Cambio de sala");
        realm.copyToRealm(aviso);
        realm.commitTransaction();

        ((ViewPager) intro.findViewById(R.id.container)).setCurrentItem(3);
        // pulsar returns false until the tile row is laid out, so the wait retries until it has
        // been tapped.
        Pruebas.esperar(() -> pulsar(intro.getWindow().getDecorView(), "Actualizar datos"));
        Pruebas.esperar(() -> fragmento(intro) instanceof ImportarBD);

        // Sin red: el aviso SENError01 y nada se descarga
        ConnectivityManager cm = (ConnectivityManager) intro.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo red = cm.getActiveNetworkInfo();
        // A null active network is how the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        fragmento(intro).getView().findViewById(R.id.btnpasar).performClick();
        Pruebas.esperar(() -> true);
        // The only sign is a toast starting with SENError01: no dialog is left showing and the
        // screen stays on ImportarBD.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("SENError01"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(fragmento(intro) instanceof ImportarBD);

        shadowOf(cm).setActiveNetworkInfo(red);
        // Una tabla que falta o llega cortada: el aviso de error, y nada se borra ni se cambia
        String[][] fallos = {{"actividades", "falta"}, {"centros", "falta"}, {"centros", "cortada"}};
        for (String[] fallo : fallos) {
            Path tabla = Paths.get("stubs/servidores/datos/" + fallo[0] + ".json");
            // The original bytes are kept and written back in the finally block, so the served
            // files are whole again even when a check fails.
            byte[] bien = Files.readAllBytes(tabla);
            try {
                if (fallo[1].equals("falta")) Files.delete(tabla);
                else Files.write(tabla, Arrays.copyOf(bien, bien.length / 2));
                fragmento(intro).getView().findViewById(R.id.btnpasar).performClick();
                Pruebas.dialogo("Ha habido un problema con la conexión al servidor.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            } finally {
                Files.write(tabla, bien);
            }
            // After restoring, the counts still equal the served files, so the failed attempt
            // deleted and changed nothing.
            comprobarTablas("stubs/servidores/datos");
        }
        descargar(intro);
        comprobarTablas("stubs/servidores/datos");
        realm = Realm.getDefaultInstance();
        // After the real download, the note on reference 13, the agenda entry for activity 5 and
        // the stored notification are all still there.
        assertEquals("Llevar el póster", realm.where(NotaBean.class).equalTo("id_ref", 13).findFirst().getNota());
        assertEquals(1, realm.where(AgendaItemBean.class).equalTo("id_act", 5).findAll().size());
        assertEquals("Cambio de sala", realm.where(NotificacionesBean.class).findFirst().getTitulo());
    }

    @Test
    public void conRecordarElSiguienteArranqueVaAlPaginadorOAImportarBDSiSeFuerza() {
        IntroActivity intro = Pruebas.arrancar();
        // Ticks the remember option before logging in. After the import, a fresh launch skips the
        // login and opens the pager.
        intro.findViewById(R.id.recordarpassword).performClick();
        entrar(intro, "ana", "ana2023");
        Pruebas.esperar(() -> fragmento(intro) instanceof ImportarBD);
        descargar(intro);

        Pruebas.nuevoProceso();
        assertTrue(fragmento(Pruebas.arrancar()) instanceof PaginadorPrincipal);

        // commit writes the flag synchronously, so it is on disk before the next launch reads it.
        // With forzaractualizacion set, startup goes to ImportarBD instead.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("forzaractualizacion", true).commit();
        Pruebas.nuevoProceso();
        IntroActivity forzada = Pruebas.arrancar();
        assertTrue(fragmento(forzada) instanceof ImportarBD);
        descargar(forzada);

        // Importados los datos, la actualización ya no se fuerza
        Pruebas.nuevoProceso();
        assertTrue(fragmento(Pruebas.arrancar()) instanceof PaginadorPrincipal);
    }

    /**
     * Shared with NotificacionesPushTest. Queued work runs between typing and the tap, so the
     * button reads the final text.
     */
    static void entrar(IntroActivity intro, String usuario, String clave) {
        ((EditText) intro.findViewById(R.id.et_user)).setText(usuario);
        ((EditText) intro.findViewById(R.id.et_password)).setText(clave);
        Pruebas.esperar(() -> true);
        intro.findViewById(R.id.btnIntro).performClick();
    }

    /** Pulsa el botón de ImportarBD, acepta el aviso de éxito y espera al paginador. */
    private static void descargar(IntroActivity intro) {
        fragmento(intro).getView().findViewById(R.id.btnpasar).performClick();
        Pruebas.dialogo("Los datos han sido importados correctamente.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar(() -> fragmento(intro) instanceof PaginadorPrincipal);
    }

    private static Fragment fragmento(IntroActivity intro) {
        // Whichever fragment currently fills the root container.
        return intro.getSupportFragmentManager().findFragmentById(R.id.root_layout);
    }

    private static List<String> textos(IntroActivity intro) {
        // Every text in the whole window, dialogs' own windows excluded.
        return Pruebas.textos(intro.getWindow().getDecorView());
    }

    /** Pulsa la fila de una lista que muestra ese texto. */
    private static boolean pulsar(View v, String texto) {
        // Rows of a RecyclerView are matched on all their texts and clicked as a whole row. The
        // result is that of performClick.
        if (v instanceof RecyclerView)
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++)
                if (Pruebas.textos(((RecyclerView) v).getChildAt(i)).contains(texto))
                    return ((RecyclerView) v).getChildAt(i).performClick();
        // Only visible groups are searched, so pages the user cannot see are skipped. false means
        // nothing matched, which lets a waiting caller retry.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (pulsar(((ViewGroup) v).getChildAt(i), texto)) return true;
        return false;
    }

    /** Cada tabla guardada tiene las filas del fichero del mismo nombre en la carpeta dada. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void comprobarTablas(String carpeta) throws Exception {
        // Each pair links a JSON file name to the Realm class it is imported into.
        Object[][] tablas = {{"actividades", ActividadBean.class}, {"centros", CentroBean.class},
                {"doctores", DoctorBean.class}, {"hoteles", HotelBean.class}, {"patrocinadores", PatrocinadorBean.class},
                {"recintos", RecintoBean.class}, {"roles", RolBean.class}, {"secciones", SeccionBean.class},
                {"servicios", ServicioBean.class}, {"transfers", TransferBean.class},
                {"ubicaciones", UbicacionBean.class}, {"versionBD", VersionBean.class}};
        Realm realm = Realm.getDefaultInstance();
        for (Object[] t : tablas)
            try (FileReader r = new FileReader(carpeta + "/" + t[0] + ".json")) {
                // Each file is an object whose "resultados" array must have as many elements as
                // the class has rows. The table name is the failure message.
                assertEquals((String) t[0], JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("resultados").size(),
                        realm.where((Class<? extends RealmObject>) t[1]).findAll().size());
            }
    }
}
