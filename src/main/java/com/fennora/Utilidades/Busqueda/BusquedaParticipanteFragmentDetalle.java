/*
 * Shows one doctor's details, found by the "iddoctor" argument: the name with its title prefix
 * when present, the centre and service names resolved by id, and a list of the doctor's
 * participations built from RolBean records. All lookups run in onCreateView against the default
 * Realm, and the participation adapter gets the live results together with that Realm. The
 * fragment also stores an empty action bar title under the next Singleton page index.
 */
package com.fennora.Utilidades.Busqueda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.CentroBean;
import com.fennora.Beans.DoctorBean;
import com.fennora.Beans.RolBean;
import com.fennora.Beans.ServicioBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;

import io.realm.Realm;
import io.realm.RealmResults;

public class BusquedaParticipanteFragmentDetalle extends Fragment {

    //Singleton
    Singleton dto;
    Bundle bundle;
    Realm realm;
    BusquedaParticipanteItemParticipadoAdapter adapter;
    View vista;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        getActivity().invalidateOptionsMenu();
        //con esta linea inflamos el menu creado en el intro
        setHasOptionsMenu(true);

        IntroActivity.setDrawerState(true);

        // Arguments are read here; onCreateView expects "iddoctor" to hold an Integer and unboxes
        // it.
        bundle = getArguments();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        vista = inflater.inflate(R.layout.busqueda_participante_detalle, container, false);

        //Recuperamos la instancia del Singleton que almacena los objetos en RAM
        dto = Singleton.getInstance(null);
        realm = Realm.getDefaultInstance();

        TextView nombre = vista.findViewById(R.id.tvbusquedaparticipantenombre);
        TextView centro = vista.findViewById(R.id.tvbusquedaparticipantecentro);
        TextView servicio = vista.findViewById(R.id.tvbusquedaparticipanteservicio);
        // Looks the doctor up by the "id" field. The participation query below uses getId_doctor
        // instead, which is a different field.
        DoctorBean doctor = realm.where(DoctorBean.class).
                equalTo("id", ((Integer) bundle.getSerializable("iddoctor")).intValue()).findFirst();

        //Nombre
        if (doctor.getTitulo()!=null){
            // Title and name are joined directly with no separator.
            nombre.setText(doctor.getTitulo() + doctor.getNombre());
        }
        else {
            nombre.setText(doctor.getNombre());
        }

        //Centro
        CentroBean c = realm.where(CentroBean.class).
                equalTo("id", doctor.getId_centro()).findFirst();
        // If no centre has the doctor's id_centro, c is null; the NullPointerException is caught
        // and the field is left empty.
        try{
            centro.setText(c.getNombrecentro());
        }
        catch (NullPointerException e){
            centro.setText("");
        }

        //Servicio
        ServicioBean s = realm.where(ServicioBean.class).
                equalTo("id", doctor.getId_servicio()).findFirst();
        // Same rule as the centre: a missing service record leaves the text empty.
        try{
            servicio.setText(s.getNombre());
        }
        catch (NullPointerException e){
            servicio.setText("");
        }

        //Participaciones del doctor
        RealmResults<RolBean> rolesresult = realm.where(RolBean.class).
                equalTo("id_persona", doctor.getId_doctor()).findAll();
        adapter = new BusquedaParticipanteItemParticipadoAdapter(dto.getContext(), rolesresult,realm);

        RecyclerView rvitemsparticipado =  vista.findViewById(R.id.rvbusquedaparticipanteparticipaciones);
        rvitemsparticipado.setLayoutManager(new LinearLayoutManager(dto.getContext()));
        rvitemsparticipado.setAdapter(adapter);
        // Nested scrolling is turned off, so the list leaves scrolling to its parent instead of
        // scrolling on its own.
        rvitemsparticipado.setNestedScrollingEnabled(false);

        //Asignamos el titulo del ActionBar
        dto.setContadorpaginas(dto.getContadorpaginas()+1);
        // An empty title is stored at the new page index.
        dto.setTitulo("",dto.getContadorpaginas());


        return vista;
    }

    @Override
    public void onResume() {
        super.onResume();

        realm = Realm.getDefaultInstance();
    }

    //Implementacion del menu
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        menu.clear();
        inflater.inflate(R.menu.menu_intro, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onPause(){
        super.onPause();
        // Closes the instance opened in onResume.
        realm.close();
        System.out.println("Cerrando realm...");

    }
}
