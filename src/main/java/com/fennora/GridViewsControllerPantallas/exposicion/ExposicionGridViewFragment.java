/*
 * Builds the sponsors page as a set of grids, one per sponsor tier. Each grid is filled by its own
 * Realm query on tipo, and each section gets its own column count and spacing decoration. The
 * Realm instance opened in onCreateView stays open through realmVista until onDestroyView, so the
 * sponsor objects held in the grid lists can still be read. onResume and onPause take and release
 * a separate count of their own. When the pager reports this page as visible, the shared Singleton
 * title stack is reset, unless a detail screen has raised the page counter, and dot 1 is
 * highlighted. The two nested decorations set pixel offsets around each cell and give only the
 * first row a top margin.
 */
package com.fennora.GridViewsControllerPantallas.exposicion;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.PatrocinadorBean;
import com.fennora.GridViewsControllerPantallas.PaginadorPrincipal.PaginadorPrincipal;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class ExposicionGridViewFragment extends Fragment {


    /**
     * Each list gets the managed sponsor objects of one tier, copied in sorted order from the
     * query results; the list's number matches the grid and header with the same number.
     */
    List<PatrocinadorBean> patrocinadores1,patrocinadores2, patrocinadores3, patrocinadores4, patrocinadores5, patrocinadores6, patrocinadores7;

    /**
     * Kept as fields so setUserVisibleHint can drop their drawing caches; they stay null until
     * onCreateView has run.
     */
    RecyclerView grid1,grid2, grid3, grid4, grid5, grid6, grid7;
    Singleton dto;
    private boolean pantalla_mostrandose = false;

    /**
     * Reopened in onResume and closed in onPause; Realm counts each getDefaultInstance call per
     * thread, so this pair leaves the count held through realmVista untouched.
     */
    Realm realm;
    // The instance opened with the view, whose sponsors the grids read until onDestroyView.
    Realm realmVista;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View root = inflater.inflate(R.layout.fragment_exposicion_grid_view, container, false);

        dto = Singleton.getInstance(null);
        // Counter 1 is the level at which preparartitulo treats no detail screen as open.
        dto.setContadorpaginas(1);

        patrocinadores1 = new ArrayList<>();
        patrocinadores2 = new ArrayList<>();
        patrocinadores3 = new ArrayList<>();
        patrocinadores4 = new ArrayList<>();
        patrocinadores5 = new ArrayList<>();
        patrocinadores6 = new ArrayList<>();
        patrocinadores7 = new ArrayList<>();

        // Columns per section: 1 for sections 1 to 3, 2 for section 4, 3 for sections 5 to 7.
        RecyclerView.LayoutManager layoutManager1 = new GridLayoutManager(dto.getContext(), 1);
        RecyclerView.LayoutManager layoutManager2 = new GridLayoutManager(dto.getContext(), 1);
        RecyclerView.LayoutManager layoutManager3 = new GridLayoutManager(dto.getContext(), 1);
        RecyclerView.LayoutManager layoutManager4 = new GridLayoutManager(dto.getContext(), 2);
        RecyclerView.LayoutManager layoutManager5 = new GridLayoutManager(dto.getContext(), 3);
        RecyclerView.LayoutManager layoutManager6 = new GridLayoutManager(dto.getContext(), 3);
        RecyclerView.LayoutManager layoutManager7 = new GridLayoutManager(dto.getContext(), 3);

        TextView exposicionseccion1 = root.findViewById(R.id.exposicionseccion1);
        grid1 = root.findViewById(R.id.exposiciongrid1);
        // Headers 1 and 2 are hidden and collapsed to zero height, so they take no room even
        // though header 2 still has text set below.
        exposicionseccion1.setVisibility(View.INVISIBLE);
        exposicionseccion1.setHeight(0);

        TextView exposicionseccion2 = root.findViewById(R.id.exposicionseccion2);
        grid2 = root.findViewById(R.id.exposiciongrid2);
        exposicionseccion2.setVisibility(View.INVISIBLE);
        exposicionseccion2.setHeight(0);

        TextView exposicionseccion3 = root.findViewById(R.id.exposicionseccion3);
        grid3 = root.findViewById(R.id.exposiciongrid3);

        TextView exposicionseccion4 = root.findViewById(R.id.exposicionseccion4);
        grid4 = root.findViewById(R.id.exposionciongrid4);

        TextView exposicionseccion5 = root.findViewById(R.id.exposicionseccion5);
        grid5 = root.findViewById(R.id.exposionciongrid5);

        TextView exposicionseccion6 = root.findViewById(R.id.exposicionseccion6);
        grid6 = root.findViewById(R.id.exposionciongrid6);

        TextView exposicionseccion7 = root.findViewById(R.id.exposicionseccion7);
        grid7 = root.findViewById(R.id.exposionciongrid7);

        realm = Realm.getDefaultInstance();
        // The same instance is also kept in realmVista because onResume overwrites realm;
        // onDestroyView closes it through realmVista.
        realmVista = realm;
        RealmResults<PatrocinadorBean> resultados2, resultados3, resultados4, resultados5, resultados6, resultados7;

        exposicionseccion2.setText("Colaboradores Platino");
        // tipo does not follow section order: tipo 1 fills section 2, 2 fills 3, 3 fills 4, 4
        // fills 5, 6 fills 6 and 5 fills 7.
        resultados2 = realm.where(PatrocinadorBean.class).equalTo("tipo",1).findAll();
        resultados2 = resultados2.sort("nombre", Sort.ASCENDING);
        for (PatrocinadorBean patrocinadorBean : resultados2) {
            patrocinadores2.add(patrocinadorBean);
        }
        grid2.setHasFixedSize(true);
        grid2.setLayoutManager(layoutManager2);
        RecyclerViewAdapterPatrocinadores myAdapter2 = new RecyclerViewAdapterPatrocinadores(dto.getContext(), patrocinadores2);
        grid2.setAdapter(myAdapter2);
        grid2.setNestedScrollingEnabled(false);
        // Grid 2 takes its left and right offsets from its own lateral-spacing resource, and its
        // top and bottom offsets from the shared column spacing.
        grid2.addItemDecoration(new SpacesItemDecorationcustomexposicion(dto.getContext().getResources().getInteger(R.integer.espacio_entre_columnas_grid), dto.getContext().getResources().getInteger(R.integer.espacio_lateral_grid_platino)));

        exposicionseccion3.setText("Colaboradores Oro");
        resultados3 = realm.where(PatrocinadorBean.class).equalTo("tipo",2).findAll();
        resultados3 = resultados3.sort("nombre", Sort.ASCENDING);
        for (PatrocinadorBean patrocinadorBean : resultados3) {
            System.out.println(patrocinadorBean.getNombre());
            patrocinadores3.add(patrocinadorBean);
        }

        grid3.setHasFixedSize(true);
        grid3.setLayoutManager(layoutManager3);
        RecyclerViewAdapterPatrocinadores myAdapter3 = new RecyclerViewAdapterPatrocinadores(dto.getContext(), patrocinadores3);
        grid3.setAdapter(myAdapter3);
        grid3.setNestedScrollingEnabled(false);
        // Grid 3 uses the same decoration with a fixed lateral offset of 2 pixels.
        grid3.addItemDecoration(new SpacesItemDecorationcustomexposicion(dto.getContext().getResources().getInteger(R.integer.espacio_entre_columnas_grid), 2));

        exposicionseccion4.setText("Colaboradores Plata");
        resultados4 = realm.where(PatrocinadorBean.class).equalTo("tipo",3).findAll();
        resultados4 = resultados4.sort("nombre", Sort.ASCENDING);
        for (PatrocinadorBean patrocinadorBean : resultados4) {
            patrocinadores4.add(patrocinadorBean);
        }
        grid4.setHasFixedSize(true);
        grid4.setLayoutManager(layoutManager4);
        RecyclerViewAdapterPatrocinadores myAdapter4 = new RecyclerViewAdapterPatrocinadores(dto.getContext(), patrocinadores4);
        grid4.setAdapter(myAdapter4);
        grid4.setNestedScrollingEnabled(false);
        // Sections 4 to 7 use the symmetric decoration, which puts the same spacing on every side
        // of each cell.
        grid4.addItemDecoration(new SpacesItemDecoration(dto.getContext().getResources().getInteger(R.integer.espacio_entre_columnas_grid)));

        exposicionseccion5.setText("Colaboradores Bronce");
        resultados5 = realm.where(PatrocinadorBean.class).equalTo("tipo",4).findAll();
        resultados5 = resultados5.sort("nombre", Sort.ASCENDING);
        for (PatrocinadorBean patrocinadorBean : resultados5) {
            patrocinadores5.add(patrocinadorBean);
        }
        grid5.setHasFixedSize(true);
        grid5.setLayoutManager(layoutManager5);
        RecyclerViewAdapterPatrocinadores myAdapter5 = new RecyclerViewAdapterPatrocinadores(dto.getContext(), patrocinadores5);
        grid5.setAdapter(myAdapter5);
        grid5.setNestedScrollingEnabled(false);
        grid5.addItemDecoration(new SpacesItemDecoration(dto.getContext().getResources().getInteger(R.integer.espacio_entre_columnas_grid)));

        exposicionseccion6.setText("Áreas de descanso oficiales de la SEN");
        resultados6 = realm.where(PatrocinadorBean.class).equalTo("tipo",6).findAll();
        // Realm's sort without a direction sorts ascending, as in the other sections.
        resultados6 = resultados6.sort("nombre");
        for (PatrocinadorBean patrocinadorBean : resultados6) {
            patrocinadores6.add(patrocinadorBean);
        }
        grid6.setHasFixedSize(true);
        grid6.setLayoutManager(layoutManager6);
        RecyclerViewAdapterPatrocinadores myAdapter6 = new RecyclerViewAdapterPatrocinadores(dto.getContext(), patrocinadores6);
        grid6.setAdapter(myAdapter6);
        grid6.setNestedScrollingEnabled(false);
        grid6.addItemDecoration(new SpacesItemDecoration(dto.getContext().getResources().getInteger(R.integer.espacio_entre_columnas_grid)));


        exposicionseccion7.setText("Colaboradores Base");
        resultados7 = realm.where(PatrocinadorBean.class).equalTo("tipo",5).findAll();
        resultados7 = resultados7.sort("nombre", Sort.ASCENDING);
        for (PatrocinadorBean patrocinadorBean : resultados7) {
            patrocinadores7.add(patrocinadorBean);
        }
        grid7.setHasFixedSize(true);
        grid7.setLayoutManager(layoutManager7);
        RecyclerViewAdapterPatrocinadores myAdapter7 = new RecyclerViewAdapterPatrocinadores(dto.getContext(), patrocinadores7);
        grid7.setAdapter(myAdapter7);
        grid7.setNestedScrollingEnabled(false);
        grid7.addItemDecoration(new SpacesItemDecoration(dto.getContext().getResources().getInteger(R.integer.espacio_entre_columnas_grid)));

        //EJECUTAR ESTO INDEPENDIENTEMENTE DE LA POSICION
        ((TextView) IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro)).setText(dto.getTituloByPos(1));

        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the page is shown, the title stack is refreshed and page dot 1 is highlighted.
        if (isVisibleToUser) {
            pantalla_mostrandose = true;
            preparartitulo();
            PaginadorPrincipal.activardot(1);
        } else {
            pantalla_mostrandose = false;
            // This hint can arrive before onCreateView has assigned the grids, so each grid is
            // checked for null before its drawing cache is dropped.
            if(grid1 != null)
                grid1.destroyDrawingCache();
            if(grid2 != null)
                grid2.destroyDrawingCache();
            if(grid3 != null)
                grid3.destroyDrawingCache();
            if(grid4 != null)
                grid4.destroyDrawingCache();
            if(grid5 != null)
                grid5.destroyDrawingCache();
            if(grid6 != null)
                grid6.destroyDrawingCache();

        }
    }

    ///PREPARAR TEXTO PARA ACUALIZAR AL IR ATRAS DESPUES DE LLAMADAS EXTERNAS
    private void preparartitulo(){
        dto = Singleton.getInstance(null);
        int contadorpantallas = dto.getContadorpaginas();
        // Titles are reset only at counter 1 or below. At that level they are cleared,
        // "Patrocinadores" is stored at position 1 and shown in the toolbar. After a detail screen
        // has raised the counter to 2, nothing changes here.
        if (contadorpantallas <= 1) {
            dto.limpiarTitulos();
            dto.setContadorpaginas(1);
            dto.setTitulo("Patrocinadores", dto.getContadorpaginas());
            ((TextView) IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro)).setText(dto.getTituloByPos(dto.getContadorpaginas()));
            // After the reset the counter is 1, so on this path the drawer state is always set to
            // false.
            if(dto.getContadorpaginas()==1)
                IntroActivity.setDrawerState(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes a new count that the close in onPause releases.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the count taken in onCreateView, which kept the sponsor objects in the lists
        // readable while the view existed.
        realmVista.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases onResume's count; the count held through realmVista keeps the Realm open for
        // the grids while the page is paused.
        realm.close();
        System.out.println("Cerrando realm...");
    }


    /**
     * Spaces every cell evenly on all sides, using the given integer as a pixel offset with no
     * density conversion.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Each cell takes space on both sides, so adjacent columns are twice space apart while
            // the outer edges get space once; with space 4, columns sit 8 pixels apart.
            outRect.left = space;
            outRect.right = space;
            // Each row's bottom offset, plus a top offset only for positions below the span count,
            // leaves one space between rows. With 3 columns, positions 0 to 2 get a top offset and
            // position 3 gets 0. The cast requires a GridLayoutManager.
            outRect.bottom = space;
            // Add top margin only for the first row to avoid double space between items
            if (parent.getChildLayoutPosition(view) < ((GridLayoutManager) parent.getLayoutManager()).getSpanCount())
                outRect.top = space;
            else
                outRect.top = 0;
        }
    }

    /**
     * Variant used for the single-column sections: horizontal offsets come from spacelateral,
     * vertical ones from space.
     */
    public class SpacesItemDecorationcustomexposicion extends RecyclerView.ItemDecoration {

        private int space, spacelateral;

        public SpacesItemDecorationcustomexposicion(int space, int spacelateral) {
            this.space = space;
            this.spacelateral = spacelateral;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacelateral;
            outRect.right = spacelateral;
            // With a span count of 1, only position 0 gets the top offset, so the column starts
            // with one space above it and every item has one space below it.
            outRect.bottom = space;
            // Add top margin only for the first row to avoid double space between items
            if (parent.getChildLayoutPosition(view) < ((GridLayoutManager) parent.getLayoutManager()).getSpanCount())
                outRect.top = space;
            else
                outRect.top = 0;
        }
    }
}
