package com.fennora;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fennora.PantallaPrincipal.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): launches the app as a phone does, prints the texts the screen shows and saves a
 * picture of the window in target/arranque.png. Not one of the tests: `mvn test -Dtest=Arranque`; with
 * -Dusuario=... -Dpassword=... the install holds that remembered login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Pruebas.nuevoProceso();
        if (System.getProperty("usuario") != null)
            Pruebas.login(System.getProperty("usuario"), System.getProperty("password"), false);
        IntroActivity intro = Pruebas.arrancar();
        View ventana = intro.getWindow().getDecorView();
        System.out.println("== " + intro.getClass().getSimpleName() + ": " + Pruebas.textos(ventana));
        Bitmap imagen = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
        ventana.draw(new Canvas(imagen));
        try (FileOutputStream salida = new FileOutputStream("target/arranque.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("== target/arranque.png");
    }
}
