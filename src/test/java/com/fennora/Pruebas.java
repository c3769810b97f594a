package com.fennora;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.Singleton.Singleton;
import com.fennora.SplashScreen.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the tests: starts the app as a phone does and waits for its background work. */
public class Pruebas {

    /** A fresh process: no Singleton, no IntroActivity, the stand-in servers up. */
    public static void nuevoProceso() {
        IntroActivity.context = null;
        try {
            Field f = Singleton.class.getDeclaredField("MyInstanciaDeDatosSingleton");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        servidores.Servidores.arrancar();
    }

    public static void login(String usuario, String password, boolean primeraVez) {
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("username", usuario).putString("password", password)
                .putBoolean("saveLogin", true).putBoolean("first_time", primeraVez).commit();
    }

    /** Launches SplashScreen, which opens IntroActivity, and returns IntroActivity once resumed. */
    public static IntroActivity arrancar() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, siguiente).setup().get();
        esperar(() -> true);
        return intro;
    }

    /**
     * An installed app: a remembered login whose data is downloaded by the app's own import (ImportarBD, as
     * "forzaractualizacion" starts it), then Aceptar opens the main pager. Returns IntroActivity there.
     */
    public static IntroActivity instalar() {
        login("ana", "ana2023", false);
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("forzaractualizacion", true).commit();
        IntroActivity intro = arrancar();
        intro.findViewById(R.id.btnpasar).performClick();
        dialogo("Los datos han sido importados correctamente.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> intro.getSupportFragmentManager().findFragmentById(R.id.root_layout)
                instanceof com.fennora.GridViewsControllerPantallas.PaginadorPrincipal.PaginadorPrincipal);
        return intro;
    }

    /** The screen on top of root_layout. */
    public static androidx.fragment.app.Fragment frente(IntroActivity intro) {
        return intro.getSupportFragmentManager().findFragmentById(R.id.root_layout);
    }

    /** The title the toolbar shows. */
    public static String titulo() {
        return ((TextView) IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro)).getText().toString();
    }

    /** Moves the main pager to page i without animation and returns that page's view. */
    public static View pagina(IntroActivity intro, int i) {
        androidx.viewpager.widget.ViewPager vp = intro.findViewById(R.id.container);
        vp.setCurrentItem(i, false);
        esperar(() -> true);
        return ((androidx.fragment.app.FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    /** The row of a list that shows that text. */
    public static androidx.recyclerview.widget.RecyclerView.ViewHolder fila(androidx.recyclerview.widget.RecyclerView rv, String texto) {
        esperar(() -> true);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && textos(h.itemView).contains(texto)) return h;
        }
        throw new AssertionError("sin " + texto + " en " + textos(rv));
    }

    /** Taps the row of a list that shows that text. */
    public static void tocar(androidx.recyclerview.widget.RecyclerView rv, String texto) {
        fila(rv, texto).itemView.performClick();
        esperar(() -> true);
    }

    /** Runs the main looper and background tasks until the condition holds (at most 20 s). */
    public static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < fin);
        throw new AssertionError("no llegó a cumplirse");
    }

    /** The message of the newest dialog, once one shows it. */
    public static AlertDialog dialogo(String mensaje) {
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(mensaje));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The texts a view shows, of the visible views. */
    public static List<String> textos(View v) {
        List<String> l = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return l;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
            if (t != null) l.add(t.toString());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(textos(((ViewGroup) v).getChildAt(i)));
        return l;
    }
}
