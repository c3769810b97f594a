/*
 * Checks which screen the app starts on. With no saved login, the login form shows an empty user
 * field, the remember-password box and the enter button. With a remembered login, the pager comes
 * first instead.
 */
package com.fennora;

import com.fennora.GridViewsControllerPantallas.PaginadorPrincipal.PaginadorPrincipal;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.PantallaPrincipal.IntroActivityFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Before
    public void setUp() {
        // Each test starts from a new process, so a login saved by the other test cannot decide
        // which screen comes first.
        Pruebas.nuevoProceso();
    }

    @Test
    public void unaInstalacionNuevaEmpiezaEnElLogin() {
        IntroActivity intro = Pruebas.arrancar();
        // The class of the fragment held in root_layout is what tells the two starts apart.
        assertTrue(intro.getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof IntroActivityFragment);
        assertEquals(0, ((android.widget.EditText) intro.findViewById(R.id.et_user)).length());
        assertTrue(intro.findViewById(R.id.recordarpassword).isShown());
        assertTrue(intro.findViewById(R.id.btnIntro).isShown());
    }

    @Test
    public void unLoginRecordadoEmpiezaEnElPaginador() {
        Pruebas.login("ana", "ana2023", false);
        IntroActivity intro = Pruebas.arrancar();
        assertTrue(intro.getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof PaginadorPrincipal);
    }
}
