/*
 * Shows every stored RecintoBean from the default Realm as a vertical, divided list, with
 * ubicacionesRecyclerAdapter drawing the rows. onCreateView copies the query results into a plain
 * list and hands it to the adapter. It then increments the page counter in the shared Singleton
 * and stores the title under that counter. onResume reads the title back at that same counter to
 * set up the action bar, so it relies on onCreateView having stored the title first.
 */
package com.fennora.Informacion.Ubicaciones;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.RecintoBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;
import com.fennora.Utils.DividerItemDecoration;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ubicacionesFragment extends Fragment {

    ubicacionesRecyclerAdapter mAdapter;
    Singleton dto;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The activity rebuilds its options menu, this fragment declares it adds menu items, and
        // the drawer state is set through IntroActivity.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
        IntroActivity.setDrawerState(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_lista_actividades, container, false);


        //Importamos el DTO para poder recoger los datos del Contexto y almacenar en las variables
        // de Singletón que tenemos declaradas.
        dto = Singleton.getInstance(null);

        //Obtenemos la lista de ubicaciones a través de Realm
        Realm realm = Realm.getDefaultInstance();
        // findAll with no filter returns every RecintoBean; an empty table gives an empty list and
        // the adapter shows no rows.
        RealmResults<RecintoBean> resultados = realm.where(RecintoBean.class).findAll();
        List<RecintoBean> listaubicaciones = new ArrayList<RecintoBean>();
        for (final RecintoBean bean : resultados) {
            listaubicaciones.add(bean);
        }

        mAdapter = new ubicacionesRecyclerAdapter(dto.getContext(), listaubicaciones);

        //Cargamos el recyclerView:
        RecyclerView myRv = root.findViewById(R.id.recycler_view);
        myRv.setLayoutManager(new LinearLayoutManager(dto.getContext()));
        myRv.addItemDecoration(new DividerItemDecoration(dto.getContext(), DividerItemDecoration.VERTICAL_LIST));
        myRv.setAdapter(mAdapter);


        //Marcamos en el Singleton el título de la actividad:
        this.dto.setContadorpaginas(dto.getContadorpaginas() + 1);
        // The counter is raised before setTitulo, so the title goes into the next slot; with the
        // counter at 2 it becomes 3 and "Ubicaciones" is stored at position 3.
        this.dto.setTitulo("Ubicaciones", dto.getContadorpaginas());

        realm.close();
        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
        ConfiguradorActionBar cfgTopBar = new ConfiguradorActionBar();
        // The title is looked up at the current counter, the slot written in onCreateView.
        cfgTopBar.activaractionbarsubmenuscustom(dto.getTituloByPos(dto.getContadorpaginas()));
    }

}
