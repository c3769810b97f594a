/*
 * Checks the sponsor page, page 2 of the pager. Six category grids each list their sponsors by
 * name and logo. Tapping a sponsor opens its detail. The plan menu item then either opens the
 * venue plan or, for a sponsor with no room, keeps the detail in front and shows a toast. Each
 * test gets a new process and a fresh install, kept in intro for the helpers.
 */
package com.fennora;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.GridViewsControllerPantallas.exposicion.Exposicion_detalle_fragment;
import com.fennora.Mapa.PlanoDetalleFragment;
import com.fennora.PantallaPrincipal.IntroActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExposicionTest {

    IntroActivity intro;

    @Before
    public void setUp() {
        Pruebas.nuevoProceso();
        intro = Pruebas.instalar();
    }

    @Test
    public void cadaCategoriaListaSusPatrocinadoresYElDetalleAbreElPlano() {
        View p = Pruebas.pagina(intro, 2);
        // The six category grids are listed in page order, so the expected lists below follow that
        // order.
        int[] grids = {R.id.exposiciongrid2, R.id.exposiciongrid3, R.id.exposionciongrid4, R.id.exposionciongrid5,
                R.id.exposionciongrid6, R.id.exposionciongrid7};
        List<List<String>> categorias = new ArrayList<>();
        for (int g : grids) categorias.add(filas(p.findViewById(g)));
        // Each row reads as name:number, the number taken from its patrocinadorN logo, so the BIAL
        // row with patrocinador5 reads BIAL:5.
        assertEquals(asList(asList("Biogen:6"), asList("AbbVie:1", "BIAL:5"), asList("Allergan:2", "Almirall:3"),
                asList("BAYER:4"), asList("BOEHRINGER INGELHEIM:7"), asList("BRAIN DYNAMICS:8")), categorias);

        Pruebas.tocar(p.findViewById(R.id.exposiciongrid3), "BIAL");
        assertTrue(Pruebas.frente(intro) instanceof Exposicion_detalle_fragment);
        View d = Pruebas.frente(intro).getView();
        assertEquals(asList("BIAL", "Ubicación", "Área de exposición comercial", "Palacio de Exposiciones y Congresos de Sevilla",
                "Web", "https://bial.example", "Información", "Colaborador Oro."), Pruebas.textos(d));
        // The detail logo must come from the same drawable resource as the grid row's logo.
        assertEquals(R.drawable.patrocinador5, logo(d.findViewById(R.id.patrocinadorDetalleImagen)));

        plano();
        assertTrue(Pruebas.frente(intro) instanceof PlanoDetalleFragment);
        // The plan screen shows only the venue name as text.
        assertEquals(asList("Palacio de Exposiciones y Congresos de Sevilla"), Pruebas.textos(Pruebas.frente(intro).getView()));
    }

    @Test
    public void patrocinadorSinSalaNoMuestraUbicacionNiPlano() {
        Pruebas.tocar(Pruebas.pagina(intro, 2).findViewById(R.id.exposionciongrid7), "BRAIN DYNAMICS");
        Fragment detalle = Pruebas.frente(intro);
        assertEquals(asList("BRAIN DYNAMICS", "Web", "https://braindynamics.example", "Información", "Colaborador."),
                Pruebas.textos(detalle.getView()));
        plano();
        // With no room, the front fragment is still the detail and only a toast explains why.
        assertEquals(detalle, Pruebas.frente(intro));
        assertEquals("No se ha encontrado el plano de esta ubicación", ShadowToast.getTextOfLatestToast());
    }

    private void plano() {
        // The plan item is looked up in the static toolbar's menu, and the wait lets that item
        // appear before it is used.
        Pruebas.esperar(() -> IntroActivity.toolbar.getMenu().findItem(R.id.ID_ACTION_VIEW_PLANO) != null);
        // The selection is sent straight to the front fragment's onOptionsItemSelected, not
        // through a click on the activity menu.
        Pruebas.frente(intro).onOptionsItemSelected(IntroActivity.toolbar.getMenu().findItem(R.id.ID_ACTION_VIEW_PLANO));
        Pruebas.esperar(() -> true);
    }

    // Each row as "name:logo", the logo by the number of its drawable patrocinadorN.
    private List<String> filas(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            // The logo's resource id is turned into its entry name, such as patrocinador5, and
            // removing "patrocinador" leaves 5.
            String logo = intro.getResources().getResourceEntryName(logo(v.findViewById(R.id.imagen_patrocinador)));
            // Several texts in one row would be joined with commas before the colon.
            l.add(String.join(",", Pruebas.textos(v)) + ":" + logo.replace("patrocinador", ""));
        }
        return l;
    }

    private int logo(ImageView v) {
        // The Robolectric shadow reports which resource id the drawable was created from, so logos
        // are compared by resource, not by pixels.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }
}
