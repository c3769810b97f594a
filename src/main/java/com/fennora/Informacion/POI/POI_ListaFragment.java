/*
 * Shows activity records of tipo 21 as a one-column list through POI_GridAdapter. It hands the
 * adapter the Realm opened in onCreateView, and closes that Realm when the view is destroyed. Each
 * view creation advances the singleton's page counter and stores this screen's title under the new
 * count. onResume reads the title back at that count to set the action bar.
 */
package com.fennora.Informacion.POI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.ActividadBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class POI_ListaFragment extends Fragment {
  List<ActividadBean> POI;
  Singleton dto;
  Realm realm;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getActivity().invalidateOptionsMenu();

    setHasOptionsMenu(true);
    IntroActivity.setDrawerState(true);
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater,
    ViewGroup container,
    Bundle savedInstanceState
  ) {
    View view = inflater.inflate(
      R.layout.fragment_lista_actividades,
      container,
      false
    );
    dto = Singleton.getInstance(null);
    POI = new ArrayList<>();
    // A span count of 1 makes the grid a single column.
    GridLayoutManager lLayout = new GridLayoutManager(dto.getContext(), 1);
    RecyclerView rView = view.findViewById(R.id.recycler_view);
    realm = Realm.getDefaultInstance();
    // The live RealmResults goes to the adapter as its list, so rows are read from Realm objects
    // tied to this realm.
    RealmResults<ActividadBean> resultado = realm
      .where(ActividadBean.class)
      .equalTo("tipo", 21)
      .findAll();
    rView.setHasFixedSize(true);
    rView.setLayoutManager(lLayout);
    rView.setAdapter(new POI_GridAdapter(dto.getContext(), resultado, realm));
    rView.setNestedScrollingEnabled(false);
    // The counter is incremented before setTitulo, so the title lands at the new position, which
    // onResume later reads with getTituloByPos.
    dto.setContadorpaginas(dto.getContadorpaginas() + 1);
    dto.setTitulo("Puntos de Interés", dto.getContadorpaginas());

    return view;
  }

  // The adapter queries this realm each time it binds a row.
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    realm.close();
  }

  @Override
  public void onResume() {
    super.onResume();
    ConfiguradorActionBar actionBar = new ConfiguradorActionBar();
    // This uses the counter as it stands when the screen resumes. That is the position written in
    // onCreateView unless another screen has moved it since.
    actionBar.activaractionbarsubmenuscustom(
      dto.getTituloByPos(dto.getContadorpaginas())
    );
  }
}
