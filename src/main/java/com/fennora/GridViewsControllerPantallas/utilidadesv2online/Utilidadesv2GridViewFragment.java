/*
 * Builds the pager page that shows two titled grids. The "Utilidades" grid holds eleven or twelve
 * tool entries, depending on the entry type stored in the "loginPrefs" preferences. The
 * "Información SEN" grid holds six fixed links. Both grids use RecyclerViewAdapterUtilidades with
 * a column count from a resource, and each has its own SpacesItemDecoration. onCreateView resets
 * the shared Singleton page counter to 1 and writes title position 1 to the toolbar. When the page
 * becomes visible, preparartitulo sets "Información" as the top-level title and indicator dot 2 is
 * lit. When it is hidden, both grids drop their drawing caches.
 */
package com.fennora.GridViewsControllerPantallas.utilidadesv2online;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.SeccionBean;
import com.fennora.GridViewsControllerPantallas.PaginadorPrincipal.PaginadorPrincipal;
import com.fennora.GridViewsControllerPantallas.utilidades.RecyclerViewAdapterUtilidades;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;

import java.util.ArrayList;
import java.util.List;

public class Utilidadesv2GridViewFragment extends Fragment {
    private boolean pantalla_mostrandose = false;

    RecyclerView grid1;
    RecyclerView grid2;

    List<SeccionBean> secciones1;
    /**
     * Backs the second grid; filled in onCreateView after the first grid is wired.
     */
    List<SeccionBean> secciones2;

    Singleton dto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_informacion_grid_view, container, false);

        dto = Singleton.getInstance(null);
        // Counter 1 marks the top level, which is what preparartitulo requires before it rebuilds
        // the titles.
        dto.setContadorpaginas(1);

        secciones1=new ArrayList<SeccionBean>();
        secciones2=new ArrayList<SeccionBean>();
        // A LayoutManager can be attached to only one RecyclerView, so each grid gets its own
        // instance even though both use the same column count.
        GridLayoutManager lLayout = new GridLayoutManager(dto.getContext(), dto.getContext().getResources().getInteger(R.integer.numero_de_columnas_en_grid));
        GridLayoutManager lLayoutv2 = new GridLayoutManager(dto.getContext(), dto.getContext().getResources().getInteger(R.integer.numero_de_columnas_en_grid));


        TextView seccion1 = v.findViewById(R.id.informacionseccion1);
        grid1 = v.findViewById(R.id.informaciongrid1);

        TextView seccion2 = v.findViewById(R.id.informacionseccion2);
        grid2 = v.findViewById(R.id.informaciongrid2);


        // Unlike the single-grid variant, both headers stay visible here.
        seccion1.setText("Utilidades");

        SeccionBean seccion2beans = new SeccionBean();
        seccion2beans.setTitulo("Buscar actividad");
        seccion2beans.setImagen("buscar_actividad.png");
        secciones1.add(seccion2beans);

        SeccionBean seccion9beans = new SeccionBean();
        seccion9beans.setTitulo("Buscar persona");
        seccion9beans.setImagen("buscar_persona.png");
        secciones1.add(seccion9beans);

        // La emisión en directo solo se ofrece a ciertos tipos de entrada
        SharedPreferences settings = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        // A missing "tipo" yields the empty string, so without a
        // stored type the live stream entry is left out.
        String tipo_entrada = settings.getString("tipo", "");

        // The comparison is exact and case-sensitive, so a value such as "presencial " with a
        // trailing space would also drop the entry. When added, the entry becomes the third cell
        // and shifts every later cell by one.
        if (tipo_entrada.equals("presencial") || tipo_entrada.equals("RASEN")) {
            // This variable exists only inside the if block, which is why the same name can be
            // declared again just below.
            SeccionBean seccion10beans = new SeccionBean();
            seccion10beans.setTitulo("Emisión en directo");
            seccion10beans.setImagen("directos.png");
            secciones1.add(seccion10beans);
        }

        SeccionBean seccion10beans = new SeccionBean();
        seccion10beans.setTitulo("Cartera virtual");
        seccion10beans.setImagen("actividades.png");
        secciones1.add(seccion10beans);


        SeccionBean seccion3beans = new SeccionBean();
        seccion3beans.setTitulo("¿Qué hay ahora?");
        seccion3beans.setImagen("ahora.png");
        secciones1.add(seccion3beans);

        SeccionBean seccion1beans = new SeccionBean();
        seccion1beans.setTitulo("Agenda");
        seccion1beans.setImagen("agenda.png");
        secciones1.add(seccion1beans);

        SeccionBean seccion7beans = new SeccionBean();
        seccion7beans.setTitulo("Formulario de evaluación");
        seccion7beans.setImagen("formularios.png");
        secciones1.add(seccion7beans);


        SeccionBean seccion5beans = new SeccionBean();
        seccion5beans.setTitulo("Notas");
        seccion5beans.setImagen("notas.png");
        secciones1.add(seccion5beans);

        SeccionBean seccion14beans = new SeccionBean();
        seccion14beans.setTitulo("Notificaciones");
        seccion14beans.setImagen("notificaciones.png");
        secciones1.add(seccion14beans);

        SeccionBean seccion11beans = new SeccionBean();
        seccion11beans.setTitulo("Puntos de interés SEN");
        seccion11beans.setImagen("puntos_interes.png");
        secciones1.add(seccion11beans);

        SeccionBean seccion8beans = new SeccionBean();
        seccion8beans.setTitulo("Actualizar datos");
        seccion8beans.setImagen("actualizarbd.png");
        secciones1.add(seccion8beans);


        // Logout is last. The first grid therefore has 12 cells when the live stream entry is
        // included and 11 when it is not; with 3 columns, that is four full rows or three rows
        // plus two cells.
        SeccionBean seccion6beans = new SeccionBean();
        seccion6beans.setTitulo("Logout");
        seccion6beans.setImagen("logout.png");
        secciones1.add(seccion6beans);


        grid1.setHasFixedSize(true);

        grid1.setLayoutManager(lLayout);


        grid1.setNestedScrollingEnabled(false);

        RecyclerViewAdapterUtilidades adapterv1 = new RecyclerViewAdapterUtilidades(dto.getContext(), secciones1);
        grid1.setAdapter(adapterv1);
        // The decoration reads the column count from the outer fragment's dto at layout time, so
        // dto must already be set, as it is above.
        grid1.addItemDecoration(new SpacesItemDecoration(dto.getContext().getResources().getInteger(R.integer.espacio_entre_columnas_grid)));

        // Six fixed entries. Their order is their cell order, and nothing depends on preferences.
        seccion2.setText("Información SEN");
        SeccionBean hoteles= new SeccionBean();
        hoteles.setTitulo("Hoteles y cómo llegar");
        hoteles.setImagen("hoteles.png");
        secciones2.add(hoteles);

        SeccionBean traslado= new SeccionBean();
        traslado.setTitulo("Servicio de traslado en autobús SEN");
        traslado.setImagen("autobus.png");
        secciones2.add(traslado);

        SeccionBean congreso= new SeccionBean();
        congreso.setTitulo("Congreso SEN");
        congreso.setImagen("abstracts.png");
        secciones2.add(congreso);

        SeccionBean twitter= new SeccionBean();
        twitter.setTitulo("Twitter #RASEN24");
        twitter.setImagen("twitter.png");
        secciones2.add(twitter);

        SeccionBean web= new SeccionBean();
        web.setTitulo("Página web de la SEN");
        web.setImagen("web.png");
        secciones2.add(web);

        SeccionBean politica = new SeccionBean();
        politica.setTitulo("Política de privacidad");
        politica.setImagen("politica.png");
        secciones2.add(politica);

        grid2.setHasFixedSize(true);
        grid2.setLayoutManager(lLayoutv2);
        grid2.setNestedScrollingEnabled(false);
        RecyclerViewAdapterUtilidades adapterv2 = new RecyclerViewAdapterUtilidades(dto.getContext(), secciones2);
        grid2.setAdapter(adapterv2);
        // A separate decoration instance with the same spacing. Its first-row test counts
        // positions in grid2 alone, so grid2's top row also gets top space.
        grid2.addItemDecoration(new SpacesItemDecoration(dto.getContext().getResources().getInteger(R.integer.espacio_entre_columnas_grid)));


        //titulo toolbar
        TextView titulo_toolbar = IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro);

        // Shows the title currently stored at position 1. Once the page becomes visible,
        // preparartitulo stores "Información" there and shows it.
        titulo_toolbar.setText(dto.getTituloByPos(1));

        return v;
    }

    /**
     * The pager can call this before onCreateView, which is why the grids are null-checked. The
     * value 2 passed to activardot is this page's indicator index, distinct from the 3 used by the
     * single-grid fragment.
     */
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);

        // we check whether the fragment is becoming visible
        if (isFragmentVisible_ == true) {
            pantalla_mostrandose = true;
            preparartitulo();
            PaginadorPrincipal.activardot(2);
        } else {
            pantalla_mostrandose = false;
            if (grid1 != null){
                grid1.destroyDrawingCache();
            }
            if (grid2 != null){
                grid2.destroyDrawingCache();
            }
        }
    }

    /**
     * Example with space 8 and 3 columns: cells at positions 0 to 2 get 8 on top and every later
     * row gets 0. Each cell's bottom 8 then gives an 8 gap between rows, while the left 8 and
     * right 8 of neighbours give a 16 gap between columns.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int _space) {
            this.space = _space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // Add top margin only for the first row to avoid double space between items
            if (parent.getChildLayoutPosition(view) < dto.getContext().getResources().getInteger(R.integer.numero_de_columnas_en_grid)) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }
        }
    }

    //Crear titulos
    private void preparartitulo(){
        dto = Singleton.getInstance(null);
        // Rebuilds the titles only at the top level, so titles pushed by deeper pages survive.
        // After the reset, position 1 holds "Información", the toolbar shows it, and false is
        // passed to IntroActivity.setDrawerState.
        if (dto.getContadorpaginas() <= 1){
            //reconstruir la cola de titulos
            dto.limpiarTitulos();
            dto.setContadorpaginas(1);

            dto.setTitulo("Información", 1);
            TextView titulo_toolbar = IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro);

            titulo_toolbar.setText(dto.getTituloByPos(dto.getContadorpaginas()));
            if (dto.getContadorpaginas() == 1) {
                IntroActivity.setDrawerState(false);
            }
        }
    }

}
