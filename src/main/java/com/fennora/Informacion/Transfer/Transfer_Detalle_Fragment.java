/*
 * Builds a per-date schedule for one hotel. It queries transfers whose nombre_hotel equals the
 * "hotel" argument, collects the distinct dates in first-seen order, then groups the transfers by
 * date into plain lists of Realm objects. The groups go to Transfer_Detalle_adapter, one row per
 * date. Like the other screens, it advances the shared page counter and stores its title there,
 * and onResume reads the title back for the action bar.
 */
package com.fennora.Informacion.Transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.TransferBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;
import com.fennora.Utils.DividerItemDecoration;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class Transfer_Detalle_Fragment extends Fragment {
    Realm realm;
    Bundle bundle;
    Transfer_Detalle_adapter adapter;
    Singleton dto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transfer_layout_detalle, container, false);
        dto = Singleton.getInstance(null);
        // The arguments are set by Transfer_Adapter. getArguments returns null for a fragment
        // created without a bundle.
        bundle = getArguments();
        // Opened here and in onResume, and closed in onPause.
        realm = Realm.getDefaultInstance();
        RealmResults<TransferBean> transferRealmResults = realm.where(TransferBean.class)
                .equalTo("nombre_hotel", (String) bundle.getSerializable("hotel")).findAll();
        List<String> fechas = new ArrayList<>();
        List<List<TransferBean>> listas_fechas = new ArrayList<>();
        boolean repes;
        // Fechas distintas, en el orden en que aparecen
        for(TransferBean individual : transferRealmResults){
            // For records dated A, B, A, C this builds [A, B, C]. Each record is checked against
            // every date collected so far.
            if (fechas.size() == 0) {
                fechas.add(individual.getFecha());
            }
            else {
                repes = false;
                for (String fecha : fechas){
                    if (fecha.equals(individual.getFecha())) {
                        repes = true;
                    }
                }
                if (!repes)
                    fechas.add(individual.getFecha());
            }
        }

        // Agrupa los transfers por fecha
        for (String fecha : fechas) {
            // With dates [A, B, C] and records A1, B1, A2, C1 the groups become [[A1, A2], [B1],
            // [C1]], keeping query order inside each group. Each group holds at least the record
            // its date came from, which the adapter relies on when it reads get(0).
            List<TransferBean> temporal = new ArrayList<TransferBean>();
            for (TransferBean individual : transferRealmResults) {
                if (individual.getFecha().equals(fecha)){
                    temporal.add(individual);
                }

            }
            listas_fechas.add(temporal);

        }

        final LinearLayoutManager lLayout = new LinearLayoutManager(dto.getContext());
        adapter = new Transfer_Detalle_adapter(dto.getContext(),listas_fechas);
        RecyclerView rView = view.findViewById(R.id.transferdetailrecyclerview);
        rView.setLayoutManager(lLayout);
        rView.addItemDecoration(new DividerItemDecoration(dto.getContext(), LinearLayoutManager.VERTICAL));
        rView.setNestedScrollingEnabled(false);
        rView.setAdapter(adapter);
        // The counter is incremented before setTitulo so the title is stored at the position
        // onResume reads.
        dto.setContadorpaginas(dto.getContadorpaginas() + 1);
        dto.setTitulo("Transfers", dto.getContadorpaginas());
        TextView intro = view.findViewById(R.id.tvtransferdetalleintro);
        intro.setText("Horario de autobuses entre los hoteles y el Palacio de Congresos de Valencia");

        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        realm.close();
        System.out.println("Cerrando realm...");
    }

    @Override
    public void onResume() {
        super.onResume();
        realm = Realm.getDefaultInstance();
        ConfiguradorActionBar actionBar = new ConfiguradorActionBar();
        actionBar.activaractionbarsubmenuscustom(dto.getTituloByPos(dto.getContadorpaginas()));
        // The drawer is re-enabled each time this screen comes back to the front.
        IntroActivity.setDrawerState(true);
    }
}
