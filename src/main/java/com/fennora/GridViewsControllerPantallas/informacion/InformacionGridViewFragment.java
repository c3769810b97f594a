/*
 * Builds a page of two grids of section tiles, each under its own heading. Each grid is a
 * RecyclerView with its own RecyclerViewAdapterUtilidades over a hard-coded list of SeccionBean
 * items, and that adapter decides which screen a tapped tile opens. Page state lives in the shared
 * Singleton: onCreateView resets its page counter to 1 and shows the title stored at position 1 in
 * the toolbar. When the page becomes visible, setUserVisibleHint rebuilds that title and calls
 * PaginadorPrincipal.activardot(2). When the page is hidden, it drops the grids' drawing caches.
 */
package com.fennora.GridViewsControllerPantallas.informacion;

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

public class InformacionGridViewFragment extends Fragment {
    /**
     * Set to true by a visibility hint that says the page is shown, and to false by one that says
     * it is hidden.
     */
    private boolean pantalla_mostrandose=false;

    Singleton dto;
    RecyclerView grid1;
    RecyclerView grid2;
    List<SeccionBean> secciones1;
    List<SeccionBean> secciones2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_informacion_grid_view, container, false);
        dto = Singleton.getInstance(null);
        // Resets the shared page counter. preparartitulo only acts while the counter is at most 1,
        // so after this reset the grid page counts as the top page.
        dto.setContadorpaginas(1);

        //Creamos el grid
        secciones1 = new ArrayList<>();
        secciones2 = new ArrayList<>();

        // Each grid needs its own GridLayoutManager because RecyclerView rejects a layout manager
        // that is already attached to another view. Both take the column count from the same
        // integer resource, which SpacesItemDecoration also reads to find the first row.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(dto.getContext(), dto.getContext().getResources().getInteger(R.integer.numero_de_columnas_en_grid));
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(dto.getContext(), dto.getContext().getResources().getInteger(R.integer.numero_de_columnas_en_grid));

        TextView informacionseccion1 = root.findViewById(R.id.informacionseccion1);
        grid1 = root.findViewById(R.id.informaciongrid1);

        TextView informacionseccion2 = root.findViewById(R.id.informacionseccion2);
        grid2 = root.findViewById(R.id.informaciongrid2);

        informacionseccion1.setText("Información Reunión Anual");

        SeccionBean bean;

        bean = new SeccionBean();
        bean.setImagen("autobus.png");
        secciones1.add(bean);

        bean = new SeccionBean();
        bean.setTitulo("Notificaciones");
        bean.setImagen("notificaciones.png");
        secciones1.add(bean);


        // The tile count does not change after setup, so fixed size lets RecyclerView skip
        // measuring itself again when adapter content changes. Nested scrolling is turned off so
        // the grid does not handle scroll gestures itself.
        grid1.setHasFixedSize(true);
        grid1.setLayoutManager(gridLayoutManager1);
        grid1.setNestedScrollingEnabled(false);

        RecyclerViewAdapterUtilidades itemRecyclerViewAdapter2 = new RecyclerViewAdapterUtilidades(dto.getContext(), secciones1);

        grid1.setAdapter(itemRecyclerViewAdapter2);
        // The integer resource is used directly as a pixel offset on each side of every cell.
        grid1.addItemDecoration(new SpacesItemDecoration(dto.getContext().getResources().getInteger(R.integer.espacio_entre_columnas_grid)));

        informacionseccion2.setText("Información SEN");

        bean = new SeccionBean();
        bean.setTitulo("Twitter #raSEN2023");
        bean.setImagen("twitter.png");
        secciones2.add(bean);

        bean = new SeccionBean();
        bean.setTitulo("Página web de la SEN");
        bean.setImagen("web.png");
        secciones2.add(bean);

        bean = new SeccionBean();
        bean.setTitulo("Abstracts SEN");
        bean.setImagen("abstracts.png");
        secciones2.add(bean);



        grid2.setHasFixedSize(true);
        grid2.setLayoutManager(gridLayoutManager2);
        grid2.setNestedScrollingEnabled(false);

        RecyclerViewAdapterUtilidades itemRecyclerViewAdapter = new RecyclerViewAdapterUtilidades(dto.getContext(), secciones2);

        grid2.setAdapter(itemRecyclerViewAdapter);
        grid2.addItemDecoration(new SpacesItemDecoration(dto.getContext().getResources().getInteger(R.integer.espacio_entre_columnas_grid)));

        // IntroActivity.toolbar is read as a static field, so the activity must have set it before
        // this view is created or this line throws.
        TextView tituloLabel = IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro);
        tituloLabel.setText(dto.getTituloByPos(1));

        return root;
    }

    /**
     * Gives every cell the same gap on the left, right and bottom, and a top gap only in the first
     * row, so stacked rows are one gap apart rather than two. With 2 columns and a space of 10,
     * positions 0 and 1 get a top of 10, position 2 gets a top of 0 and sits 10 below position 0,
     * and side-by-side cells are 20 apart because each cell adds 10. It is an inner class because
     * it reads the fragment's dto for the column count.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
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

    /**
     * This hint can arrive before onCreateView has created the grids, or after they are gone,
     * which is why both grids are null-checked before their caches are dropped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            pantalla_mostrandose=true;

            preparartitulo();
            PaginadorPrincipal.activardot(2);
        } else {
            pantalla_mostrandose=false;
            if(grid1!=null) grid1.destroyDrawingCache();
            if(grid2!=null) grid2.destroyDrawingCache();
        }

    }

    /**
     * Acts only when the shared counter is at most 1. It then clears every stored title, stores
     * "Información" at position 1, shows it in the toolbar and passes false to
     * IntroActivity.setDrawerState. With a counter of 3, for example, nothing changes and the
     * toolbar keeps its current title.
     */
    private void preparartitulo()
    {
        // Fetched again because this can run from setUserVisibleHint before onCreateView has
        // assigned dto.
        dto = Singleton.getInstance(null);
        if(dto.getContadorpaginas()<=1)
        {
            dto.limpiarTitulos();
            dto.setContadorpaginas(1);
            dto.setTitulo("Información", 1);

            TextView tituloLabel = IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro);
            tituloLabel.setText(dto.getTituloByPos(dto.getContadorpaginas()));

            if(dto.getContadorpaginas()==1) IntroActivity.setDrawerState(false);
        }
    }
}
