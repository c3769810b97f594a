/*
 * Lists activities read from Realm in one of three ways chosen by the argument bundle: agenda
 * entries matched to their activities, activities of one type, or children of a parent activity,
 * the last two sorted by hora and fecha. The list goes into a sectioned adapter whose header
 * display flags are set, then into a RecyclerView driven by the SuperSlim LayoutManager. Page
 * titles live in the shared Singleton as a stack indexed by its page counter: each opening pushes
 * a title, and onResume shows the title at the current counter. Two Realm instances are in play:
 * onCreateView opens the one kept in realmVista, closed in onDestroyView, and onResume opens
 * another into realm, closed in onPause.
 */
package com.fennora.Actividades.Lista;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.ActividadBean;
import com.fennora.Beans.AgendaItemBean;
import com.fennora.Beans.SeccionBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.SuperSlim.LayoutManager;
import com.fennora.Utils.ConfiguradorActionBar;
import com.fennora.Utils.DividerItemDecoration;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class ListaActividades extends Fragment {

    List<ActividadBean> actividades;
    Bundle bundle;

    private ListaActividadesAdapter mAdapter;
    /**
     * Bit field holding the header mode in its low bits plus the overlay and sticky flags; it is
     * still 0 when the adapter is constructed and reaches the adapter through the setters
     * afterwards.
     */
    private int mHeaderDisplay;

    Realm realm;
    // The instance opened with the view, which the adapter reads until onDestroyView.
    Realm realmVista;
    Singleton dto;
    /**
     * Read from loginPrefs, "" when absent; "SEDENE" selects a fixed title and no options menu.
     */
    String tipo_usuario;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dto = Singleton.getInstance(null);
        SharedPreferences prefs = dto.getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        tipo_usuario = prefs.getString("tipo_usuario", "");

        // For SEDENE the title stack is reset to one page and written straight to the static
        // toolbar of IntroActivity, which must already exist.
        if(tipo_usuario.equals("SEDENE")){
            dto.limpiarTitulos();
            dto.setContadorpaginas(1);
            dto.setTitulo("Programa SEDENE",1);
            TextView toolbarText = IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro);
            toolbarText.setText(dto.getTituloByPos(dto.getContadorpaginas()));
        }else {
            getActivity().invalidateOptionsMenu();
            setHasOptionsMenu(true);
            IntroActivity.setDrawerState(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The bundle must hold "esprincipal" and "esagenda", and "tipo" in the non-agenda cases;
        // casting a missing value from getSerializable to boolean or int throws
        // NullPointerException on unboxing.
        bundle = getArguments();   //bundle con datos recibidos desde la actividad padre
        realm = Realm.getDefaultInstance();
        realmVista = realm;
        return inflater.inflate(R.layout.fragment_lista_actividades, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dto = Singleton.getInstance(null);
        SharedPreferences prefs = dto.getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        tipo_usuario = prefs.getString("tipo_usuario", "");
        actividades = new ArrayList<>();

        String[] propiedadesOrdenar;

        if ((boolean) bundle.getSerializable("esprincipal")) {
            if ((boolean) bundle.getSerializable("esagenda")) {
                List<AgendaItemBean> agendaBeans;
                agendaBeans = realm.where(AgendaItemBean.class).findAll();
                List<ActividadBean> actividadBeans;
                actividadBeans = realm.where(ActividadBean.class).findAll();
                // Every agenda item is compared with every activity, so the list follows agenda
                // order, and two agenda items with the same id_act add that activity twice.
                for (AgendaItemBean ib : agendaBeans)
                    for (ActividadBean iba : actividadBeans)
                        if (ib.getId_act() == iba.getId_act())
                            actividades.add(iba);

                // The explanation dialog appears each time the agenda view is created; an
                // exception from show() is printed, not rethrown.
                AlertDialog.Builder builder = new AlertDialog.Builder(dto.getContext());
                builder.setMessage("En la agenda de la aplicación podrá ver todas aquellas actividades que haya añadido.\n\n" +
                        "Para agregar una actividad a la agenda solo debe pulsar en el icono correspondiente en la información de la sesión o evento deseado.")
                        .setTitle("Agenda");

                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { }
                });

                AlertDialog dialog = builder.create();
                try{
                    dialog.show();
                }catch(Exception e){
                    System.out.println(e);
                }

            }
            else {
                //Filtro al tipo de actividad correspondiente
                RealmResults<ActividadBean> actividadBeans =realm.where(ActividadBean.class).equalTo("tipo", (int)bundle.getSerializable("tipo")).findAll();

                // Each property in array order is applied as an ascending sort, each time
                // replacing actividadBeans with the newly sorted results.
                propiedadesOrdenar = new String[]{"hora", "fecha"};
                for (String ia : propiedadesOrdenar)
                    actividadBeans = actividadBeans.sort(ia, Sort.ASCENDING);

                for (ActividadBean iba : actividadBeans)
                    actividades.add(iba);
            }
        }
        else {
            // Outside the main screen, "tipo" carries the parent activity id rather than a type.
            RealmResults<ActividadBean> actividadBeans =realm.where(ActividadBean.class).equalTo("id_padreactividad", (int) bundle.getSerializable("tipo")).findAll();

            //Ordenados por fecha y hora
            propiedadesOrdenar = new String[]{"hora", "fecha"};
            for (String ia : propiedadesOrdenar)
                actividadBeans= actividadBeans.sort(ia, Sort.ASCENDING);

                for(ActividadBean iba : actividadBeans)
                    actividades.add(iba);
        }

        // The adapter receives the instance opened in onCreateView, which stays open until
        // onDestroyView.
        mAdapter = new ListaActividadesAdapter(getActivity(), mHeaderDisplay, actividades, (boolean) bundle.getSerializable("esagenda"), realm);

        // Modo de cabecera 3, sin superponer y fija
        updateHeaderMode(3);
        // Traced from mHeaderDisplay 0: mode 3 gives 3, clearing overlay keeps 3, setting sticky
        // gives 3 | HEADER_STICKY.
        setHeadersOverlaid(false);
        setHeadersSticky(true);

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The layout manager is built with the adapter; the header display is pushed again before
        // the adapter is attached to the RecyclerView.
        LayoutManager lm = new LayoutManager.Builder(dto.getContext()).addAdapter(mAdapter).build();
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(new DividerItemDecoration(dto.getContext(), DividerItemDecoration.VERTICAL_LIST));
        mAdapter.setHeaderDisplay(mHeaderDisplay);
        recyclerView.setAdapter(mAdapter);

        //Cambio de título a página correspondiente y seccionado en el puntero de actividades
        if((boolean)bundle.getSerializable("esagenda")) {

            // The agenda pushes exactly one page titled "Agenda".
            dto.setContadorpaginas(dto.getContadorpaginas()+1);
            dto.setTitulo("Agenda",dto.getContadorpaginas());
        }
        else if(actividades.size()>0){
            // The section is found through the first activity's tipo; an empty non-agenda list
            // leaves the title stack untouched.
            SeccionBean seccion =realm.where(SeccionBean.class).equalTo("id", Integer.valueOf(actividades.get(0).getTipo())).findFirst();
            //Cambio de punteros en caso de pertenecer al tipo de usuario SEDENE
            if (tipo_usuario.equals("SEDENE")) {
                // For SEDENE the counter still grows, and both the new slot and slot 0 get
                // "Programa SEDENE".
                dto.setContadorpaginas(dto.getContadorpaginas() + 1);
                dto.setTitulo("Programa SEDENE", dto.getContadorpaginas());
            }

            if(actividades.size()>0){
                //Cambio de título a página correspondiente y seccionado en el puntero de actividades
                if (tipo_usuario.equals("SEDENE")){
                    dto.setTitulo("Programa SEDENE", 0);
                }
                else {
                    // Other users push one page titled with the section's title.
                    dto.setContadorpaginas(dto.getContadorpaginas() + 1);
                    dto.setTitulo(seccion.getTitulo(),dto.getContadorpaginas());
                }
            }
        }
    }

    private void updateHeaderMode(int headerMode) {
        setHeaderMode(headerMode);
    }

    // Conserva los bits de superposición (4) y fijación (8)
    public void setHeaderMode(int headerMode) {
        // Only the overlay and sticky bits survive from the old value, so a previous mode is
        // replaced, not merged; mAdapter must already exist, which holds only after onViewCreated.
        mHeaderDisplay = headerMode | (mHeaderDisplay & LayoutManager.LayoutParams.HEADER_OVERLAY) | (mHeaderDisplay & LayoutManager.LayoutParams.HEADER_STICKY);
        mAdapter.setHeaderDisplay(mHeaderDisplay);
    }

    public void setHeadersOverlaid(boolean overlaid) {
        // Sets or clears only the overlay bit, leaving mode and sticky bits as they were.
        mHeaderDisplay = overlaid ? (mHeaderDisplay | LayoutManager.LayoutParams.HEADER_OVERLAY) : (mHeaderDisplay & ~LayoutManager.LayoutParams.HEADER_OVERLAY);
        mAdapter.setHeaderDisplay(mHeaderDisplay);
    }

    public void setHeadersSticky(boolean sticky) {
        // Sets or clears only the sticky bit, leaving the rest unchanged.
        mHeaderDisplay = sticky ? (mHeaderDisplay | LayoutManager.LayoutParams.HEADER_STICKY) : (mHeaderDisplay & ~LayoutManager.LayoutParams.HEADER_STICKY);
        mAdapter.setHeaderDisplay(mHeaderDisplay);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Each resume opens a fresh default instance into realm, the one onPause closes.
        realm = Realm.getDefaultInstance();
        ConfiguradorActionBar c = new ConfiguradorActionBar();
        // The action bar shows the fixed SEDENE title or the title at the current page counter, so
        // the pushes made in onViewCreated decide what appears.
        if(tipo_usuario.equals("SEDENE"))
            c.activaractionbarsubmenuscustom("Programa SEDENE");
        else {
            c.activaractionbarsubmenuscustom(dto.getTituloByPos(dto.getContadorpaginas()));
            IntroActivity.setDrawerState(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first makes menu_intro replace any items already in the menu instead of adding
        // to them.
        menu.clear();
        inflater.inflate(R.menu.menu_intro, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause(){
        super.onPause();
        // The adapter is refreshed before the Realm instance is closed.
        mAdapter.notifyDataSetChanged();
        // Closes the Realm opened in onResume. The adapter's, opened in onCreateView, stays open
        // until onDestroyView.
        realm.close();
        System.out.println("Cerrando realm...");
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Closes the instance the adapter has read since onCreateView.
        realmVista.close();
    }

}
