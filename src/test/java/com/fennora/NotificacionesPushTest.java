/*
 * Robolectric tests of push messages and device registration. recibir turns message parts into
 * extras dato1, dato2 and so on, and starts whatever service the manifest maps to the Firebase
 * messaging action, as the system would. abrirSplash runs SplashScreen with an intent and then
 * IntroActivity with the intent the splash started. The tests check the dialog and stored row
 * shown for a message in the foreground, the system notification posted in the background, how the
 * splash joins the parts, and the token written by the test server to a file under
 * target/servidores.
 */
package com.fennora;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennora.Beans.NotificacionesBean;
import com.fennora.Informacion.ListaNotificaciones.ListaNotificaciones;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.Singleton.Singleton;
import com.fennora.SplashScreen.SplashScreen;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificacionesPushTest {

    @Before
    public void setUp() {
        Pruebas.nuevoProceso();
    }

    @Test
    public void unMensajeConLaAppAbiertaSeMuestraYQuedaEnNotificaciones() {
        IntroActivity intro = Pruebas.instalar();
        // The first part is the title and the rest are joined with single spaces: "La sesión",
        // "empieza", "a las 10" become "La sesión empieza a las 10".
        recibir("Aviso", "La sesión", "empieza", "a las 10");
        AlertDialog dialogo = Pruebas.dialogo("La sesión empieza a las 10");
        assertTrue(Pruebas.textos(dialogo.getWindow().getDecorView()).contains("Aviso"));
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // La página de Utilidades (la 3; la 0 es su copia para dar la vuelta)
        ViewPager paginador = intro.findViewById(R.id.container);
        paginador.setCurrentItem(3, false);
        Pruebas.esperar(() -> true);
        // Children are read as laid out, without scrolling, so the Notificaciones tile must
        // already be on screen in the first grid.
        RecyclerView rejilla = ((FragmentPagerAdapter) paginador.getAdapter()).getItem(3).getView().findViewById(R.id.informaciongrid1);
        for (int i = 0; i < rejilla.getChildCount(); i++)
            if (Pruebas.textos(rejilla.getChildAt(i)).contains("Notificaciones")) rejilla.getChildAt(i).performClick();
        Pruebas.esperar(() -> intro.getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof ListaNotificaciones);
        RecyclerView lista = intro.findViewById(R.id.rv_notificaciones);
        assertEquals(1, lista.getAdapter().getItemCount());
        // One stored notification, whose row begins with the title and then the joined text.
        assertEquals(Arrays.asList("Aviso", "La sesión empieza a las 10"), Pruebas.textos(lista.getChildAt(0)).subList(0, 2));
    }

    @Test
    public void unMensajeConLaAppEnSegundoPlanLlegaComoNotificacionQueAbreLaApp() {
        Pruebas.login("ana", "ana2023", false);
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // IntroActivity is built from the intent the splash started. Pausing and stopping it puts
        // the app in the background before the message arrives.
        ActivityController<IntroActivity> abierta = Robolectric.buildActivity(IntroActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        abierta.pause().stop();
        recibir("Aviso", "Cambio de sala");
        List<Notification> notificaciones = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notificaciones.size());
        assertEquals("Aviso", notificaciones.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Cambio de sala", notificaciones.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // In the background the message only becomes a system notification with its title and
        // text. Nothing is stored yet.
        assertEquals(0, Realm.getDefaultInstance().where(NotificacionesBean.class).findAll().size());

        // Tapping the notification starts the splash with the saved intent. Only then is the
        // dialog shown and the message stored.
        Intent toque = shadowOf(notificaciones.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), toque.getComponent().getClassName());
        abrirSplash(toque);
        AlertDialog dialogo = Pruebas.dialogo("Cambio de sala");
        assertTrue(Pruebas.textos(dialogo.getWindow().getDecorView()).contains("Aviso"));
        assertEquals("Cambio de sala", Realm.getDefaultInstance().where(NotificacionesBean.class).findFirst().getMensaje());
    }

    @Test
    public void laSplashUneLasPartesDelMensajeYSinDato2NoGuardaNada() {
        // Two parts give "b", and four give "b c d". dato1 is the title and never part of the
        // text.
        abrirSplash(datos("A", "b"));
        Pruebas.dialogo("b");
        abrirSplash(datos("A", "b", "c", "d"));
        Pruebas.dialogo("b c d");
        // Without dato2, even with dato3 present, no "Notificación" fragment appears, and the
        // stored count stays at the two earlier messages.
        IntroActivity intro = abrirSplash(new Intent().putExtra("dato1", "A").putExtra("dato3", "c"));
        assertNull(intro.getSupportFragmentManager().findFragmentByTag("Notificación"));
        assertEquals(2, Realm.getDefaultInstance().where(NotificacionesBean.class).findAll().size());
    }

    @Test
    public void alEntrarSeInscribeElDispositivoConSuToken() throws Exception {
        // Brand and model are set before launch, and the server records them as marca and modelo.
        ShadowBuild.setBrand("fennophone");
        ShadowBuild.setModel("fp3");
        IntroActivity intro = Pruebas.arrancar();
        // Runs the service the launch started, then waits until the Singleton holds the same token
        // Firebase gives.
        arrancarServicio(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        Pruebas.esperar(() -> token.equals(Singleton.getInstance(null).getTokenregistro()));

        LoginTest.entrar(intro, "ana", "ana2023");
        Path inscritos = Paths.get("target/servidores/inscritos.txt");
        Pruebas.esperar(() -> leer(inscritos).contains("token=" + token));
        // (?s) lets .* span earlier lines of the file. The id must be 36 characters of hex digits
        // and hyphens, and the line must end right after the token.
        assertTrue(leer(inscritos).matches("(?s).*tabla=gcmsenclientes&id=[0-9a-f-]{36}&marca=fennophone&modelo=fp3&token=" + token + "\n.*"));
    }

    @Test
    public void enUnaInstalacionNuevaElPrimerLoginInscribeElTokenQueDaLaTarea() {
        // Sin el servicio que guarda el token antes: el login lo pide y lo espera él mismo
        IntroActivity intro = Pruebas.arrancar();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        LoginTest.entrar(intro, "ana", "ana2023");
        // Matching the token followed by a newline requires the whole token to end the line.
        Pruebas.esperar(() -> leer(Paths.get("target/servidores/inscritos.txt")).contains("token=" + token + "\n"));
    }

    private static Intent datos(String... partes) {
        Intent intent = new Intent();
        // Parts are numbered from 1, so parts[0] becomes dato1.
        for (int i = 0; i < partes.length; i++) intent.putExtra("dato" + (i + 1), partes[i]);
        return intent;
    }

    /** Entrega el mensaje como Firebase: al servicio de la app que atiende MESSAGING_EVENT. */
    private static void recibir(String... partes) {
        // Action and package make resolveService pick the app's own messaging service.
        arrancarServicio(datos(partes).setAction("com.google.firebase.MESSAGING_EVENT").setPackage("com.fennora"));
    }

    /** Arranca, como el sistema, el servicio que el manifiesto asigna al intent. */
    private static void arrancarServicio(Intent intent) {
        try {
            // resolveService finds the service the manifest declares for the intent. Its class is
            // then loaded by name.
            String clase = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
            // The service is created and then given a single start command with start id 1, as one
            // delivery would be.
            Robolectric.buildService(Class.forName(clase).asSubclass(Service.class), intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static IntroActivity abrirSplash(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        // The splash itself is never shown. Only the next activity it started is built and
        // returned.
        return Robolectric.buildActivity(IntroActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static String leer(Path fichero) {
        try {
            // A missing file reads as an empty string, so waits on it keep retrying instead of
            // failing. A read error fails the test.
            return Files.exists(fichero) ? new String(Files.readAllBytes(fichero), "UTF-8") : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
