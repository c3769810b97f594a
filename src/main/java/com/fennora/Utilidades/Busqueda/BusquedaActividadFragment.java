/*
 * Shows every activity in the default Realm, sorted by normalized title, and narrows the list as
 * the user types into a search box. onCreateView inflates the shared list layout and reveals the
 * search field. onViewCreated loads the activities into two lists: actividadescopia keeps the full
 * set, while actividades is handed to the adapter and refilled on each text change. Matching
 * lowercases the query, strips its accents, then looks for it inside each activity's
 * titulonormalizado. The Singleton page counter and title are advanced here and read back in
 * onResume for the action bar.
 */
package com.fennora.Utilidades.Busqueda;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.ActividadBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.SuperSlim.LayoutManager;
import com.fennora.Utils.ConfiguradorActionBar;
import com.fennora.Utils.DividerItemDecoration;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class BusquedaActividadFragment extends Fragment {

    RealmResults<ActividadBean> actividadesresult;
    /**
     * The list the adapter shows; it is cleared and refilled on every text change.
     */
    List<ActividadBean> actividades;
    /**
     * Full unfiltered copy that every search starts from.
     */
    List<ActividadBean> actividadescopia;
    RecyclerView mRecyclerView;
    private int mHeaderDisplay;
    Singleton dto;
    private ListaBusquedaActividadAdapter mAdapter;
    Bundle bundle;
    Realm realm;
    EditText buscador;

     @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
           getActivity().invalidateOptionsMenu();
          setHasOptionsMenu(true);
            IntroActivity.setDrawerState(true);
     }


  @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      bundle=getArguments();
      View view = inflater.inflate(R.layout.fragment_lista_actividades, container, false);
        buscador = view.findViewById(R.id.inputSearch2);
        // The layout's search field is set visible for this screen.
        buscador.setVisibility(View.VISIBLE);
        return view;
   }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
         dto=Singleton.getInstance(null);
        actividades=new ArrayList<>();
        actividadescopia=new ArrayList<>();
        realm= Realm.getDefaultInstance();
        // All activities, child activities included, sorted ascending by titulonormalizado. They
        // are copied into a plain list so filtering can clear and refill it without touching the
        // Realm results.
        actividadesresult=realm.where(ActividadBean.class).findAll().sort("titulonormalizado",Sort.ASCENDING);
        for(int i=0;i<actividadesresult.size();i++) {
            actividades.add(actividadesresult.get(i));
        }
        actividadescopia.addAll(actividades);

        // The adapter must exist before the header setters below, since each calls
        // mAdapter.setHeaderDisplay.
        mAdapter = new ListaBusquedaActividadAdapter(getActivity(),mHeaderDisplay,actividades, realm);
        updateHeaderMode(3);
        setHeadersOverlaid(false);
        setHeadersSticky(true);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        LayoutManager mLayoutManager = new LayoutManager.Builder(dto.getContext()).addAdapter(mAdapter).build();
        mRecyclerView.setLayoutManager(mLayoutManager);
       mAdapter.setHeaderDisplay(mHeaderDisplay);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(dto.getContext(), DividerItemDecoration.VERTICAL_LIST);
            mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mAdapter);


        // Advances the Singleton counter and stores this title at the new position, which onResume
        // reads.
        dto.setContadorpaginas((dto.getContadorpaginas())+1);
        dto.setTitulo("Buscar Actividad", dto.getContadorpaginas());
        buscador.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The query is lowercased with the default locale and stripped of accents, so
                // "Música" becomes "musica".
                String b = deAccent(buscador.getText().toString().toLowerCase(Locale.getDefault()));

                // An empty query restores the full list.
                if (b.isEmpty()){
                    actividades.clear();
                    actividades.addAll(actividadescopia);
                }else{
                    ArrayList<ActividadBean> nuevalista = new ArrayList<ActividadBean>();
                    b=b.toLowerCase();
                    // Each activity is kept when its normalized title contains the query as a
                    // substring; a null normalized title never matches.
                    for ( ActividadBean ac: actividadescopia){
                        if (ac.getTitulonormalizado()!=null){
                            if (ac.getTitulonormalizado().contains(b)){
                                nuevalista.add(ac);
                            }}

                    }
                         actividades.clear();
                        actividades.addAll(nuevalista);
                }
                // Each non-empty result gets a new adapter built with the current mHeaderDisplay.
                // With no match the list is hidden, and it reappears on the next change that finds
                // something.
                if(actividades.size()>0){
                    mAdapter = new ListaBusquedaActividadAdapter(getActivity(),mHeaderDisplay,actividades,realm);
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }else{
                    mRecyclerView.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    private void updateHeaderMode(int mode) {
        setHeaderMode(mode);
    }

    /**
     * Keeps just the overlay and sticky bits of the old value and ORs in the new mode.
     */
    public void setHeaderMode(int mode) {
        mHeaderDisplay = ((mHeaderDisplay & LayoutManager.LayoutParams.HEADER_OVERLAY) | mode | (mHeaderDisplay & LayoutManager.LayoutParams.HEADER_STICKY));
        mAdapter.setHeaderDisplay(mHeaderDisplay);
    }

    public void setHeadersOverlaid(boolean headersOverlaid) {
        // Sets or clears only the HEADER_OVERLAY bit.
        mHeaderDisplay = headersOverlaid
                ? (mHeaderDisplay | LayoutManager.LayoutParams.HEADER_OVERLAY)
                : (mHeaderDisplay & ~LayoutManager.LayoutParams.HEADER_OVERLAY);

        mAdapter.setHeaderDisplay(mHeaderDisplay);
    }

    public void setHeadersSticky(boolean headersSticky) {
        // Sets or clears only the HEADER_STICKY bit.
        mHeaderDisplay = headersSticky
                ? (mHeaderDisplay | LayoutManager.LayoutParams.HEADER_STICKY)
                : (mHeaderDisplay & ~LayoutManager.LayoutParams.HEADER_STICKY);

        mAdapter.setHeaderDisplay(mHeaderDisplay);
    }

    @Override
  public void onResume() {
    super.onResume();
     // Realm is opened again on each resume; onPause closes it.
     realm= Realm.getDefaultInstance();
    ConfiguradorActionBar configuradorActionBar=new ConfiguradorActionBar();
     configuradorActionBar.activaractionbarsubmenuscustom(dto.getTituloByPos(dto.getContadorpaginas()));

     }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Removes items already in the menu before inflating menu_intro.
        menu.clear();
        inflater.inflate(R.menu.menu_intro, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }



    // Quita tildes y demás caracteres no ASCII tras descomponer el texto
    public String deAccent(String str) {
        // NFD splits "ó" into "o" plus a combining mark, which the pattern then deletes, so
        // "Canción" gives "Cancion". Non-ASCII characters with no decomposition are removed
        // outright.
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("[^\\p{ASCII}]");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the Realm opened in onResume.
        realm.close();
        System.out.println("Cerrando realm...");
    }
}
