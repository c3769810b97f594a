/*
 * Lists every DoctorBean stored in the default Realm, sorted by nombrenormalizado, in a sectioned
 * RecyclerView, and filters that list as the user types in the search field. onCreateView only
 * inflates the layout and makes the search field visible; onViewCreated loads the records, builds
 * the adapter and list, and attaches the text listener. Two lists are kept: doctorescopia holds
 * the full sorted set, and doctores is what the adapter shows, cleared and refilled on every
 * keystroke. Header flags live in mHeaderDisplay and are pushed to the adapter whenever they
 * change. The action bar title is stored under the Singleton page counter and read back on resume.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.DoctorBean;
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

public class BusquedaParticipanteFragment extends Fragment {

    //Singleton
    Singleton dto;
    Bundle bundle;
    List<DoctorBean> doctores;
    /**
     * Full sorted set that is never filtered; each search pass starts from it, so deleting
     * characters brings earlier matches back.
     */
    List<DoctorBean> doctorescopia;
    Realm realm;
    RealmResults<DoctorBean> doctoresresult;
    /**
     * Bit flags for section headers: the mode bits are combined with the HEADER_OVERLAY and
     * HEADER_STICKY bits of the SuperSlim LayoutManager.
     */
    private int mHeaderDisplay;
    private ListaBusquedaParticipanteAdapter mAdapter;
    RecyclerView mRecyclerView;
    EditText buscador;



    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        getActivity().invalidateOptionsMenu();
        //con esta linea inflamos el menu creado en el intro
        setHasOptionsMenu(true);

        IntroActivity.setDrawerState(true);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        bundle = getArguments();

        View vista = inflater.inflate(R.layout.fragment_lista_actividades, container, false);

        //Tras recuperar la vista, le ponemos visible el EditText
        buscador = vista.findViewById(R.id.inputSearch2);
        buscador.setVisibility(View.VISIBLE); //Le ponemos la visibilidad al EditText que quiera...

        return vista;
    }

    @Override
    public void onViewCreated(final View vista, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(vista, savedInstanceState);

        //Recuperamos la instancia del Singleton que almacena los objetos en RAM
        dto = Singleton.getInstance(null);

        //Nos traemos todos los doctores

        //ArrayList donde almacenaremos los doctores
        doctores = new ArrayList<>();
        doctorescopia = new ArrayList<>();

        //Los leemos de Realm
        realm = Realm.getDefaultInstance();
        doctoresresult = realm.where(DoctorBean.class).findAll();
        // sort gives a sorted view of the results, which is copied into a plain ArrayList so
        // filtering can clear and refill it without touching the Realm results.
        RealmResults<DoctorBean> doctoresresultordenados = doctoresresult.sort("nombrenormalizado",
                Sort.ASCENDING);
        for (DoctorBean doc : doctoresresultordenados) {
            doctores.add(doc);
        }
        doctorescopia.addAll(doctores);

        // The adapter must exist before the header setters below, because each setter calls
        // mAdapter.setHeaderDisplay; mHeaderDisplay is still 0 at this point.
        mAdapter = new ListaBusquedaParticipanteAdapter(getActivity(), mHeaderDisplay,doctores,realm);
        // Trace from 0: setHeaderMode(3) keeps no overlay or sticky bits and ORs in 3,
        // setHeadersOverlaid(false) clears the overlay bit, and setHeadersSticky(true) ORs in the
        // sticky bit, leaving 3 plus sticky.
        updateHeaderMode(3);
        setHeadersOverlaid(false);
        setHeadersSticky(true);

        //Setup recyclerview
        mRecyclerView = vista.findViewById(R.id.recycler_view);

        LayoutManager mLayoutManager = new LayoutManager.Builder(dto.getContext())
                .addAdapter(mAdapter)
                .build();

        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter.setHeaderDisplay(mHeaderDisplay);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(dto.getContext(),
                DividerItemDecoration.VERTICAL_LIST);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mAdapter);


        //Asignamos el titulo del ActionBar
        dto.setContadorpaginas(dto.getContadorpaginas()+1);
        // The counter is raised first so the title is stored at this page's index, which onResume
        // reads back with getTituloByPos.
        dto.setTitulo("Buscar Participante",dto.getContadorpaginas());

        buscador.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The query is lowercased in the default locale and its accents are stripped, so
                // typing "José" searches for "jose" in nombrenormalizado.
                String text = deAccent(buscador.getText().toString().toLowerCase(Locale.getDefault()));
                if(text.isEmpty()) {
                    doctores.clear();
                    doctores.addAll(doctorescopia);
                }
                else{
                    ArrayList<DoctorBean> listaTemporal = new ArrayList<>();
                    text = text.toLowerCase();
                    for(DoctorBean entry : doctorescopia){
                        // Records with a null nombrenormalizado never match a non-empty query, but
                        // they do appear when the query is empty because the full copy is
                        // restored.
                        if(entry.getNombrenormalizado() != null){
                            // Substring match anywhere in the name, so "ana" matches "mariana" as
                            // well as "ana".
                            if(entry.getNombrenormalizado().contains(text)){
                                listaTemporal.add(entry);
                            }
                        }
                    }

                    doctores.clear();
                    doctores.addAll(listaTemporal);

                }

                // Each change builds a new adapter from the current mHeaderDisplay flags. With no
                // matches, the list is hidden and the previous adapter stays attached.
                if (doctores.size() > 0){
                    mAdapter = new ListaBusquedaParticipanteAdapter(getActivity(), mHeaderDisplay, doctores,realm);
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }else{
                    mRecyclerView.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s){

            }
        });

    }

    private void updateHeaderMode(final int mode){
        setHeaderMode(mode);
    }

    public void setHeaderMode(final int mode) {
        // Only the mode bits are replaced. The overlay and sticky bits are copied from the old
        // value, so changing the mode keeps those two settings.
        mHeaderDisplay = (mHeaderDisplay & LayoutManager.LayoutParams.HEADER_OVERLAY)
                | mode
                | (mHeaderDisplay & LayoutManager.LayoutParams.HEADER_STICKY);
        mAdapter.setHeaderDisplay(mHeaderDisplay);
    }

    public void setHeadersOverlaid(final boolean overlaid) {
        // Sets or clears only the overlay bit and leaves the mode and sticky bits unchanged.
        mHeaderDisplay = overlaid ? mHeaderDisplay | LayoutManager.LayoutParams.HEADER_OVERLAY :
                mHeaderDisplay & (~LayoutManager.LayoutParams.HEADER_OVERLAY);
        mAdapter.setHeaderDisplay(mHeaderDisplay);
    }

    public void setHeadersSticky(final boolean sticky) {
        mHeaderDisplay = sticky ? mHeaderDisplay | LayoutManager.LayoutParams.HEADER_STICKY :
                mHeaderDisplay & (~LayoutManager.LayoutParams.HEADER_STICKY);
        mAdapter.setHeaderDisplay(mHeaderDisplay);
    }


    @Override
    public void onResume() {
        super.onResume();

        realm = Realm.getDefaultInstance();

        ConfiguradorActionBar configurador = new ConfiguradorActionBar();

        // Restores the title saved under this page's counter index in onViewCreated.
        String titulo = dto.getTituloByPos(dto.getContadorpaginas());
        configurador.activaractionbarsubmenuscustom(titulo);
    }


    //Implementacion del menu
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        menu.clear();
        inflater.inflate(R.menu.menu_intro, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }


    /**
     * NFD splits accented letters into a base letter and a combining mark, and the regex removes
     * every non-ASCII character: "ñ" becomes "n", while a character with no ASCII base, such as
     * "ß", is removed entirely.
     */
    public String deAccent(String str) {
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        return nfdNormalizedString.replaceAll("[^\\p{ASCII}]", "");
    }

    @Override
    public void onPause(){
        super.onPause();
        // Closes the instance opened in onResume.
        realm.close();
        System.out.println("Cerrando realm...");

    }

}
