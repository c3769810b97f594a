/*
 * Lists the hotels stored in Realm, keeping any hotel whose position is "Palacio" in a separate
 * venue list and showing every other hotel in a vertical RecyclerView through
 * hotelesRecyclerAdapter. Tapping a row or the venue button adds a DetalleComollegar fragment that
 * carries the hotel id and goes on the back stack. Creating the view advances the page counter in
 * the shared Singleton and stores this screen's title at the new position. onResume reads that
 * title back to set the action bar. The Realm opened here is closed in onPause and reopened in
 * onResume.
 */
package com.fennora.Informacion.Comollegar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.HotelBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;
import com.fennora.Utils.DividerItemDecoration;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ComoLlegarFragment extends Fragment {

    Singleton dto;
    Realm realm;
    hotelesRecyclerAdapter mAdapter;
    /**
     * Only sede (venue hotels) and sevillacentro (all other hotels) are filled by the loop below.
     */
    List<HotelBean> sevillacentro, sevillanorte, sevillaeste, sevillasur, sevillaoeste, sede;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
        IntroActivity.setDrawerState(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_como_llegar, container, false);
        dto = Singleton.getInstance(null);

        realm=Realm.getDefaultInstance();

        sede=new ArrayList<>();
        sevillacentro = new ArrayList<>();
        sevillanorte = new ArrayList<>();
        sevillaeste = new ArrayList<>();
        sevillasur = new ArrayList<>();
        sevillaoeste = new ArrayList<>();

        // No filter or sort is applied, so the rows appear in the order findAll returns them.
        RealmResults<HotelBean> hoteles=realm.where(HotelBean.class).findAll();

        // The congress venue goes apart; every other hotel is listed
        for(HotelBean hotel: hoteles) {
            // The null check comes first so a hotel with no position goes to the list instead of
            // throwing on equals.
            if(hotel.getPosicion()!=null&&hotel.getPosicion().equals("Palacio")){
                sede.add(hotel);
            }else{
                sevillacentro.add(hotel);
            }
        }


        // The adapter keeps this same list object, so later changes to sevillacentro would show up
        // in the adapter.
        mAdapter = new hotelesRecyclerAdapter(dto.getContext(), sevillacentro);
        RecyclerView mRecyclerView = view.findViewById(R.id.rvsevillacentro);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(dto.getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(dto.getContext(), DividerItemDecoration.VERTICAL_LIST));
        mRecyclerView.setAdapter(mAdapter);

        // The counter is advanced before the title is stored, so onResume's
        // getTituloByPos(getContadorpaginas()) finds this title at the new position.
        dto.setContadorpaginas((dto.getContadorpaginas() + 1));
        dto.setTitulo("¿Cómo llegar?", dto.getContadorpaginas());

        final Button btnCongreso= view.findViewById(R.id.btnpalaciocongresos);
        btnCongreso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sede.isEmpty()) return;
                final DetalleComollegar detalle = new DetalleComollegar();
                Bundle bundle = new Bundle();
                // Only the first venue hotel is opened. If no stored hotel has position "Palacio",
                // sede is empty and the click opens nothing.
                bundle.putSerializable("idhotel", sede.get(0).getId_hotel());
                detalle.setArguments(bundle);

                // add rather than replace leaves this screen underneath, and addToBackStack lets
                // Back remove the detail and return here.
                FragmentTransaction ft = dto.getFragmentmanager().beginTransaction();
                ft.add(R.id.root_layout, detalle);
                ft.addToBackStack("Detalle Hotel");
                ft.commit();

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause closes realm, so a fresh instance is assigned on every resume.
        realm = Realm.getDefaultInstance();
        final ConfiguradorActionBar configadorActionBar = new ConfiguradorActionBar();
        configadorActionBar.activaractionbarsubmenuscustom(dto.getTituloByPos(dto.getContadorpaginas()));
    }

    @Override
    public void onPause() {
        super.onPause();
        realm.close();
        System.out.println("Cerrando realm...");
    }
}
