/*
 * Shows stored notifications, newest first, in a RecyclerView. All NotificacionesBean rows are
 * read from Realm sorted by id, copied into a plain list, reversed and handed with the Realm
 * instance to NotificacionesRecyclerAdapter. The Realm is opened in onCreateView and closed in
 * onDestroyView. Like the hotel screens, it advances the Singleton page counter, stores the title
 * "Notificaciones" at the new position, and reapplies that title to the action bar on resume.
 */
package com.fennora.Informacion.ListaNotificaciones;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.NotificacionesBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;
import com.fennora.Utils.DividerItemDecoration;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListaNotificaciones extends Fragment {

    Singleton dto;
    NotificacionesRecyclerAdapter mAdapter;
    Realm realm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
        IntroActivity.setDrawerState(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.notificacion_container_recyclerview, container, false);
        dto = Singleton.getInstance(null);

        realm = Realm.getDefaultInstance();
        // Sorted by id ascending and then reversed below, so ids 1, 2, 3 are shown as 3, 2, 1.
        final RealmResults<NotificacionesBean> lista = realm.where(NotificacionesBean.class).findAll().sort("id",Sort.ASCENDING);
        // The rows are copied into a plain list so the reversal below reorders this list and
        // leaves the query results as they are.
        final List<NotificacionesBean> listanotificacion= new ArrayList<>();
        for(NotificacionesBean notificacion: lista) {
            listanotificacion.add(notificacion);
        }
        // Newest notifications first
        Collections.reverse(listanotificacion);
        mAdapter = new NotificacionesRecyclerAdapter(dto.getContext(), listanotificacion, realm);
        RecyclerView mRecyclerView = v.findViewById(R.id.rv_notificaciones);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(dto.getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(dto.getContext(), DividerItemDecoration.VERTICAL_LIST));
        mRecyclerView.setAdapter(mAdapter);


        // The counter is advanced before the title is stored, so onResume reads "Notificaciones"
        // back from the same position.
        dto.setContadorpaginas((dto.getContadorpaginas() + 1));
        dto.setTitulo("Notificaciones", dto.getContadorpaginas());

        return v;
    }

    // The adapter reads and deletes the notifications through this realm while the list is shown.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        final ConfiguradorActionBar configadorActionBar = new ConfiguradorActionBar();
        // Reads back the title stored at the current counter position in onCreateView.
        configadorActionBar.activaractionbarsubmenuscustom(dto.getTituloByPos(dto.getContadorpaginas()));
    }

}
