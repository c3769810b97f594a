/*
 * Tests the Utilidades tools that are not searches: what is on now, the virtual wallet, live
 * streaming with its question form, and which tools a user type sees. Time is made controllable by
 * a custom runner. Reloj adds the Formato interceptor, which routes SimpleDateFormat.format(Date)
 * calls in the instrumented Ahora package to formatear. Whenever the static field ahora is
 * non-zero, formatear formats that instant in place of the date it was given. Tests set ahora
 * before opening the tool, and setUp puts it back to 0. One test rewrites stub JSON files and
 * restores them in a finally block.
 */
package com.fennora;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.ActividadBean;
import com.fennora.PantallaPrincipal.IntroActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Las herramientas de la página Utilidades que no son búsquedas. AhoraListFragment lee la hora con new Date(), que
 * Robolectric no controla: el ejecutor Reloj le hace formatear la hora de la prueba (campo ahora) en su lugar.
 */
@RunWith(HerramientasTest.Reloj.class)
@Config(instrumentedPackages = "com.fennora.Utilidades.Ahora")
public class HerramientasTest {

    /**
     * The field is static because formatear is static and is reached from the interceptor rather
     * than from a test instance. A value of 0 means the real date is used.
     */
    private static long ahora;

    @Before
    public void setUp() {
        Pruebas.nuevoProceso();
        // Setting ahora back to 0 stops a time set by an earlier test from reaching the next one.
        ahora = 0;
    }

    @Test
    public void queHayAhoraMuestraLoQueEstaEnCursoOEmpiezaEnMediaHora() throws ParseException {
        IntroActivity intro = Pruebas.instalar();
        // La primera actividad del día 19 empieza en 31 minutos
        ahora = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-11-19 08:29").getTime();
        // The first opening shows an explanatory dialog, which the positive button closes. Going
        // back then leaves the tool, so it can be opened afresh after the data changes.
        BusquedaTest.abrir(intro, "¿Qué hay ahora?");
        Pruebas.dialogo("En esta sección de la aplicación se muestran las distintas actividades que están teniendo lugar "
                + "en este mismo momento, así como aquellas que comenzarán dentro de poco.")
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        intro.onBackPressed();
        Pruebas.esperar(() -> true);

        // Una franja escrita con espacios y con el final sin minutos también está en curso
        Realm realm = Realm.getDefaultInstance();
        // Realm's createObjectFromJson only works inside a write transaction, so the insert is
        // wrapped in begin and commit.
        realm.beginTransaction();
        // The hora value "15:00 - 17" has spaces around the dash and no minutes on the end time,
        // and it must still count as in progress at the later time set below.
        realm.createObjectFromJson(ActividadBean.class, "{\"id\":99,\"id_padreactividad\":0,\"titulo\":\"Taller de sueño\","
                + "\"fecha\":\"2026-11-18\",\"hora\":\"15:00 - 17\"}");
        realm.commitTransaction();

        // Siguen los stands, el seminario empieza en 30 minutos; no el curso acabado ni las ponencias de dentro
        ahora = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-11-18 15:30").getTime();
        // The tool is opened again so that its list is built with the new ahora and the inserted
        // activity.
        RecyclerView lista = BusquedaTest.abrir(intro, "¿Qué hay ahora?").getView().findViewById(R.id.recycler_view);
        List<List<String>> filas = BusquedaTest.filas(lista);
        // Only rows 1 to 4 are compared in detail below, and the total count of 6 covers the rest.
        assertEquals(6, filas.size());
        assertEquals(asList(
                asList("16:00-18:00", "Seminario de cefaleas: nuevas terapias anti-CGRP", "Sala Triana - FIBES"),
                asList("08:30-19:30", "Stand de Biogen", "Área de exposición comercial - FIBES"),
                asList("08:30-19:30", "Área de descanso Boehringer Ingelheim", "Área de exposición comercial - FIBES"),
                asList("08:30-19:30", "Punto de carga de dispositivos", "Ver programa en papel")), filas.subList(1, 5));
    }

    @Test
    public void carteraVirtualMuestraLasImagenesDelServidorYAbreSuDireccion() {
        IntroActivity intro = Pruebas.instalar();
        RecyclerView lista = BusquedaTest.abrir(intro, "Cartera virtual").getView().findViewById(R.id.list_cartera);
        // El servidor filtra por tipo2=presencial
        assertEquals(1, lista.getAdapter().getItemCount());
        View fila = lista.findViewHolderForAdapterPosition(0).itemView;
        // The wait lasts until the served image is actually drawn in the row.
        esperarImagen(fila.findViewById(R.id.ivw_cartera), 0xff2277cc);
        fila.performClick();
        // The click starts a VIEW intent for the document, which Robolectric records rather than
        // opening.
        Intent intent = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://congress.example/pdf/guia_practica_clinica.pdf", intent.getDataString());

        // Al girar el teléfono la actividad se rehace con la misma cartera
        intro.recreate();
        // IntroActivity.context is static, so waiting until it no longer points at the old
        // instance means the recreated activity has been set up.
        Pruebas.esperar(() -> IntroActivity.context != intro);
        assertEquals("Cartera Virtual", Pruebas.titulo());
    }

    @Test
    public void unaImagenVaciaEnElServidorDejaLaFilaSinImagen() throws Exception {
        // The type is written to loginPrefs before installing, which is the type that makes the
        // live streaming tool appear in the grid.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0).edit().putString("tipo", "RASEN").commit();
        IntroActivity intro = Pruebas.instalar();
        Path cartera = Paths.get("stubs/servidores/cartera.json"), videos = Paths.get("stubs/servidores/videos.json");
        byte[] c = Files.readAllBytes(cartera), v = Files.readAllBytes(videos);
        // The stub files are rewritten in place, so the finally block writes the saved bytes back
        // even if an assertion fails.
        try {
            // Every "imagen" value is replaced by an empty string, for example "imagen":"x.png"
            // becomes "imagen":"", and the same is done to url_banner in the videos file.
            Files.write(cartera, new String(c, StandardCharsets.UTF_8).replaceAll("\"imagen\":\"[^\"]*\"", "\"imagen\":\"\"")
                    .getBytes(StandardCharsets.UTF_8));
            Files.write(videos, new String(v, StandardCharsets.UTF_8).replaceAll("\"url_banner\":\"[^\"]*\"", "\"url_banner\":\"\"")
                    .getBytes(StandardCharsets.UTF_8));
            RecyclerView lista = BusquedaTest.abrir(intro, "Cartera virtual").getView().findViewById(R.id.list_cartera);
            // An empty image value leaves the ImageView with no drawable at all, not a
            // placeholder.
            assertNull(((ImageView) lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivw_cartera)).getDrawable());
            intro.onBackPressed();
            Pruebas.esperar(() -> true);
            lista = BusquedaTest.abrir(intro, "Emisión en directo").getView().findViewById(R.id.list_video);
            // With empty banners, both videos are still listed by title.
            assertEquals("[[Sesión inaugural], [Mesa de diálisis peritoneal]]", BusquedaTest.filas(lista).toString());
        } finally {
            Files.write(cartera, c);
            Files.write(videos, v);
        }
    }

    @Test
    public void emisionEnDirectoMuestraLosVideosYEnviaLasPreguntas() throws Exception {
        // Como lo guarda el login de un usuario presencial
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0).edit().putString("tipo", "RASEN").commit();
        IntroActivity intro = Pruebas.instalar();
        RecyclerView lista = BusquedaTest.abrir(intro, "Emisión en directo").getView().findViewById(R.id.list_video);
        // El servidor filtra por tipo=presencial
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("[[Sesión inaugural], [Mesa de diálisis peritoneal]]", BusquedaTest.filas(lista).toString());
        esperarImagen(lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_video), 0xff2255dd);

        View detalle = BusquedaTest.tocar(intro, lista, 0).getView();
        // The stream page is loaded into a WebView, and the shadow records the last URL it was
        // asked to load.
        assertEquals("https://videos.example/VideosStream/emision.php?codigo=V01",
                shadowOf((WebView) detalle.findViewById(R.id.web_videos)).getLastLoadedUrl());
        Path preguntas = Paths.get("target/servidores/preguntas.txt");
        // The file may already hold questions from earlier runs, so only the bytes written after
        // this length are checked. The length is 0 when the file does not exist yet.
        int antes = Files.exists(preguntas) ? Files.readAllBytes(preguntas).length : 0;
        EditText nombre = detalle.findViewById(R.id.et_pregunta_nombre);
        EditText pregunta = detalle.findViewById(R.id.et_pregunta_texto);
        nombre.setText("Ana Pérez");
        detalle.findViewById(R.id.btn_enviar_pregunta).performClick();
        // Sending with only the name filled shows the required-fields dialog, and its negative
        // button closes it.
        Pruebas.dialogo("Debe rellenar todos los campos para poder enviar la pregunta.")
                .getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pregunta.setText("¿Dosis & pauta?");
        detalle.findViewById(R.id.btn_enviar_pregunta).performClick();
        Pruebas.dialogo("Se ha Enviado su pregunta correctamente, gracias por participar");
        byte[] todas = Files.readAllBytes(preguntas);
        String nuevas = new String(Arrays.copyOfRange(todas, antes, todas.length), StandardCharsets.UTF_8);
        // The body is form-encoded: spaces become +, & becomes %26, and accented letters become
        // their UTF-8 bytes, so ¿ is %C2%BF. The date part is matched only by digit pattern,
        // because ahora is 0 here and the real clock is used.
        assertTrue(nuevas, nuevas.matches("key_video=k1a2b3&titulo=.*Sesi%C3%B3n\\+inaugural.*&codigo=V01&nombre=Ana\\+P%C3%A9rez"
                + "&pregunta=%C2%BFDosis\\+%26\\+pauta%3F&fecha=\\d{4}-\\d\\d-\\d\\d%20\\d\\d:\\d\\d:\\d\\d&username=ana\n"));
        // A successful send clears both fields.
        assertEquals("", nombre.getText().toString() + pregunta.getText());

        // Se deja el vídeo antes de que llegue la respuesta a otra pregunta
        nombre.setText("Ana Pérez");
        pregunta.setText("¿Y en niños?");
        detalle.findViewById(R.id.btn_enviar_pregunta).performClick();
        intro.onBackPressed();
        // The file growing past its earlier length shows the second question reached the server
        // even though the screen was left.
        Pruebas.esperar(() -> preguntas.toFile().length() > todas.length);
        long fin = System.currentTimeMillis() + 500;
        // The extra 500 ms of wall time gives any late reply a chance to add a log line before the
        // log is read.
        Pruebas.esperar(() -> System.currentTimeMillis() > fin);
        List<String> log = new ArrayList<>();
        // Each log line begins with a fixed 20-character prefix, which is cut off so only the
        // messages are compared.
        for (String linea : Files.readAllLines(new File(intro.getFilesDir(), "log.txt").toPath())) log.add(linea.substring(20));
        // Exactly three lines are expected, so a reply arriving after leaving must not add another
        // line.
        assertEquals(asList("El usuario ha entrado en el servicio de emisiones en directo",
                "El usuario está viendo el video \"V01\" titulado: \"Sesión inaugural\"",
                "El usuario ha abandonado el video \"V01\" titulado: \"Sesión inaugural\""), log);
    }

    @Test
    public void sinTipoPresencialNiRasenNoHayEmisionEnDirecto() {
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0).edit().putString("tipo", "limitado").commit();
        RecyclerView rejilla = BusquedaTest.rejilla(Pruebas.instalar());
        // With this type, the grid has 11 tools, and its first three are the ones checked below.
        assertEquals(11, rejilla.getAdapter().getItemCount());
        assertEquals(asList(asList("Buscar actividad"), asList("Buscar persona"), asList("Cartera virtual")),
                BusquedaTest.filas(rejilla).subList(0, 3));
    }

    /** Picasso entrega sus imágenes tras un retraso en su hilo, que solo corre si avanza el reloj de Robolectric. */
    private static void esperarImagen(ImageView imagen, int color) {
        Pruebas.esperar(() -> {
            // Each try advances the main looper clock by 100 ms, so Picasso's delayed delivery can
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The wait ends only when the drawable is a bitmap whose pixel at (10, 10) equals the
            // given ARGB value.
            return imagen.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) imagen.getDrawable()).getBitmap().getPixel(10, 10) == color;
        });
    }

    public static String formatear(SimpleDateFormat formato, Date fecha) {
        // The date passed in is ignored whenever ahora is set, so every format call in the
        // instrumented package formats the same test instant.
        return formato.format(ahora == 0 ? fecha : new Date(ahora));
    }

    /** Robolectric con SimpleDateFormat.format de las clases instrumentadas pasando por Formato. */
    public static class Reloj extends RobolectricTestRunner {
        /**
         * JUnit builds the runner through this constructor, passing the test class.
         */
        public Reloj(Class<?> clase) throws InitializationError {
            super(clase);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Robolectric's own interceptors are kept, and Formato is only added to them.
            List<Interceptor> l = new ArrayList<>(super.findInterceptors());
            l.add(new Formato());
            return l;
        }
    }

    /** Lleva format(Date) a formatear; Robolectric lo instancia dentro del sandbox de la prueba. */
    public static class Formato extends Interceptor {
        public Formato() {
            // The MethodRef matches calls named format on SimpleDateFormat inside instrumented
            // classes.
            super(new MethodRef("java.text.SimpleDateFormat", "format"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature firma) {
            // The receiver arrives as formato and the arguments as p, so p[0] is the Date passed
            // to format.
            return (clase, formato, p) -> formatear((SimpleDateFormat) formato, (Date) p[0]);
        }

        @Override
        public MethodHandle getMethodHandle(String nombre, MethodType tipo) throws NoSuchMethodException, IllegalAccessException {
            // A call site of type (SimpleDateFormat, Date) returning String is format(Date) with
            // its receiver as the first parameter, and it is bound to formatear.
            if (tipo.equals(MethodType.methodType(String.class, SimpleDateFormat.class, Date.class)))
                return MethodHandles.lookup().findStatic(HerramientasTest.class, "formatear", tipo);
            // Any other format overload reaches the real method. findVirtual takes the type
            // without the receiver, so the first parameter is dropped.
            return MethodHandles.lookup().findVirtual(SimpleDateFormat.class, nombre, tipo.dropParameterTypes(0, 1));
        }
    }
}
