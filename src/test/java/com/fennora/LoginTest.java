package com.fennora;

import com.fennora.Beans.VersionBean;
import com.fennora.PantallaPrincipal.IntroActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Pruebas.nuevoProceso();
    }

    @Test
    public void actualizarDatosDescargaLaVersionDelServidor() {
        IntroActivity intro = Pruebas.instalar();
        assertEquals(2, Realm.getDefaultInstance().where(VersionBean.class).findFirst().getVersion());
        System.out.println(Pruebas.textos(intro.getWindow().getDecorView()));
    }
}
