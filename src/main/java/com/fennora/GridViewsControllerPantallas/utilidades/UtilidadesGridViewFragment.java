/*
 * Builds a menu screen for one page of the main pager, with a single grid of nine fixed entries.
 * onCreateView inflates a layout that holds two header-and-grid pairs. It hides both headers and
 * the second grid, then fills the first grid through RecyclerViewAdapterUtilidades, using a
 * GridLayoutManager whose column count comes from a resource. It also resets the shared Singleton
 * page counter to 1 and writes title position 1 to IntroActivity's toolbar. When the pager reports
 * the page visible, setUserVisibleHint rebuilds the title queue and lights indicator dot 3; when
 * the page is hidden, it drops the grids' drawing caches.
 */
package com.fennora.GridViewsControllerPantallas.utilidades;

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
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;

import java.util.ArrayList;
import java.util.List;

public class UtilidadesGridViewFragment extends Fragment {
    /**
     * Set true when the pager reports this page visible and false when it is hidden.
     */
    private boolean pantalla_mostrandose = false;

    RecyclerView grid1;
    RecyclerView grid2;

    List<SeccionBean> secciones1;

    /**
     * Its column count comes from numero_de_columnas_en_grid, the same integer that
     * SpacesItemDecoration uses for its first-row test, so the two stay consistent.
     */
    private GridLayoutManager lLayout;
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
        // Resetting the counter to 1 marks this as the top level, which is the condition
        // preparartitulo checks before it rebuilds the titles.
        dto.setContadorpaginas(1);
        lLayout = new GridLayoutManager(dto.getContext(), dto.getContext().getResources().getInteger(R.integer.numero_de_columnas_en_grid));

        secciones1=new ArrayList<SeccionBean>();

        TextView seccion1 = v.findViewById(R.id.informacionseccion1);
        grid1 = v.findViewById(R.id.informaciongrid1);

        TextView seccion2 = v.findViewById(R.id.informacionseccion2);
        grid2 = v.findViewById(R.id.informaciongrid2);


        // Only grid1 is used. Because both headers are hidden, the "Herramientas" text set on
        // seccion1 below is never shown.
        seccion1.setVisibility(View.GONE);
        seccion2.setVisibility(View.GONE);
        grid2.setVisibility(View.GONE);


            // Insertion order is display order. For example, with 3 columns these nine entries
            // fill three rows, starting with the two search cells.
            SeccionBean seccion2beans = new SeccionBean();
            seccion2beans.setTitulo("Buscar actividad");
            seccion2beans.setImagen("buscar_actividad.png");
            secciones1.add(seccion2beans);

            SeccionBean seccion9beans = new SeccionBean();
            seccion9beans.setTitulo("Buscar persona");
            seccion9beans.setImagen("buscar_persona.png");
            secciones1.add(seccion9beans);

            SeccionBean seccion4beans = new SeccionBean();
            seccion4beans.setTitulo("Emisión en directo");
            seccion4beans.setImagen("directos.png");
            secciones1.add(seccion4beans);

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

            SeccionBean seccion8beans = new SeccionBean();
            seccion8beans.setTitulo("Actualizar datos");
            seccion8beans.setImagen("actualizarbd.png");
            secciones1.add(seccion8beans);

        seccion1.setText("Herramientas");
        // Declares that adapter changes never resize the RecyclerView itself, which lets it skip
        // relayout of its own bounds.
        grid1.setHasFixedSize(true);

        grid1.setLayoutManager(lLayout);


        // With nested scrolling off, the grid does not scroll on its own inside the enclosing
        // scrolling layout.
        grid1.setNestedScrollingEnabled(false);

        RecyclerViewAdapterUtilidades adapterv1 = new RecyclerViewAdapterUtilidades(dto.getContext(), secciones1);
        grid1.setAdapter(adapterv1);
        grid1.addItemDecoration(new SpacesItemDecoration(dto.getContext().getResources().getInteger(R.integer.espacio_entre_columnas_grid)));


        //titulo toolbar
        TextView titulo_toolbar = IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro);
        // Shows whatever title is stored at position 1 at this moment. preparartitulo replaces it
        // with "Utilidades" once the page becomes visible.
        titulo_toolbar.setText(dto.getTituloByPos(1));

        return v;
    }

    /**
     * The pager can call this before onCreateView, which is why the grids are null-checked. The
     * value 3 passed to activardot is this page's indicator index.
     */
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);

        // we check whether the fragment is becoming visible
        if (isFragmentVisible_ == true) {
            pantalla_mostrandose = true;
            preparartitulo();
            PaginadorPrincipal.activardot(3);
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
     * This is an inner, non-static class because it reads the enclosing fragment's dto to get the
     * column count. Worked example with space 8 and 3 columns: positions 0 to 2 get top 8 and
     * later rows get top 0, so rows are 8 apart. Neighbouring cells are 16 apart, from right 8
     * plus left 8.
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
        // Acts only at the top level (counter 1 or below), so deeper pages keep their title stack.
        // It then clears the titles, stores "Utilidades" at position 1, shows it in the toolbar
        // and passes false to IntroActivity.setDrawerState.
        dto = Singleton.getInstance(null);
        if (dto.getContadorpaginas() <= 1){
            //reconstruir la cola de titulos
            dto.limpiarTitulos();
            dto.setContadorpaginas(1);
            dto.setTitulo("Utilidades", 1);
            TextView titulo_toolbar = IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro);
            titulo_toolbar.setText(dto.getTituloByPos(dto.getContadorpaginas()));
            if (dto.getContadorpaginas() == 1) {
                IntroActivity.setDrawerState(false);
            }
        }
    }
}
