/*
 * The top-level transfers screen. It loads every transfer from Realm, keeps those with non-null
 * info and lists them through Transfer_Adapter. A button sends a fixed web address to whatever app
 * handles ACTION_VIEW. A Realm is opened in onCreateView and again in onResume, and closed in
 * onPause. The page counter and title follow the same pattern as the other information screens.
 */
package com.fennora.Informacion.Transfer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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

public class Transfer_List_Fragment extends Fragment {
    Transfer_Adapter adapter;
    Singleton dto;
    Realm realm;
    List<TransferBean> transfersprincipales;
    Button btntransfercongreso;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu();

        setHasOptionsMenu(true);
        IntroActivity.setDrawerState(true);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transfer_layout, container, false);
        dto = Singleton.getInstance(null);
        transfersprincipales = new ArrayList<>();
        realm = Realm.getDefaultInstance();
        RealmResults<TransferBean> transferRealmResults = realm.where(TransferBean.class).findAll();
        // Only records with info text are listed here. Records without it still match the hotel
        // query in Transfer_Detalle_Fragment, so they appear in the detail schedules.
        for (TransferBean transfer : transferRealmResults) {
            if (transfer.getInfo() != null)
                transfersprincipales.add(transfer);
        }
        // The adapter gets a plain ArrayList of the filtered Realm objects, not the live results.
        adapter = new Transfer_Adapter(dto.getContext(),transfersprincipales);
        RecyclerView rView = view.findViewById(R.id.transferrecyclerview);
        rView.setLayoutManager(new LinearLayoutManager(dto.getContext()));
        rView.addItemDecoration(new DividerItemDecoration(dto.getContext(), LinearLayoutManager.VERTICAL));
        rView.setNestedScrollingEnabled(false);
        rView.setAdapter(adapter);
        // The counter is incremented before setTitulo so the title sits at the position onResume
        // reads with getTituloByPos.
        dto.setContadorpaginas(dto.getContadorpaginas() + 1);
        dto.setTitulo("Transfers", dto.getContadorpaginas());

        btntransfercongreso = view.findViewById(R.id.btntransferwebcongreso);
        btntransfercongreso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("https://congress.example/pdf/horario_autocares.pdf"));
                // startActivity throws ActivityNotFoundException when no installed app handles
                // ACTION_VIEW for this address.
                startActivity(i);
            }
        });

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
        // This sets the action bar from the title stored at the current counter position, which
        // onCreateView wrote for this screen.
        actionBar.activaractionbarsubmenuscustom(dto.getTituloByPos(dto.getContadorpaginas()));
    }
}
