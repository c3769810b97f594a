package com.fennora.Utilidades.Busqueda;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennora.Actividades.Lista.ActividadDetalleFragment;
import com.fennora.Beans.ActividadBean;
import com.fennora.Beans.RecintoBean;
import com.fennora.Beans.SeccionBean;
import com.fennora.Beans.UbicacionBean;
import com.fennora.Mapa.PlanoDetalleFragment;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;

import io.realm.Realm;

/**
 * Detail screen for the activity stored as selected in the Singleton. It reads the activity's
 * location, venue, parent activities and sections from Realm.
 */
public class BusquedaActividadFragmentDetalle extends Fragment {

    //Singleton
    Singleton dto;
    Realm realm;
    View vistaDetalle;
    ActividadBean actividadSeleccionada;
    int idparalanzaractividad = 0;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        getActivity().invalidateOptionsMenu();
        //con esta linea inflamos el menu creado en el intro
        setHasOptionsMenu(true);

        IntroActivity.setDrawerState(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        vistaDetalle = inflater.inflate(R.layout.busqueda_actividad_detalle, container, false);

        //Recuperamos la instancia del Singleton que almacena los objetos en RAM
        dto = Singleton.getInstance(null);
        // The queries in mostrardatos run against this instance, and those in the button
        // listener against the one onResume opens and onPause closes.
        realm = Realm.getDefaultInstance();
        // The selection is read once, when the view is created. The map menu item keeps using this
        // object even after the button stores a different selection.
        actividadSeleccionada = dto.getActividadseleccionada();

        //Asignamos el titulo del ActionBar
        dto.setContadorpaginas(dto.getContadorpaginas()+1);
        // Each view creation adds one more page slot. The title stored for this slot is empty,
        // matching the blank title set in onResume.
        dto.setTitulo("",dto.getContadorpaginas());

        mostrardatos(actividadSeleccionada);

        return vistaDetalle;
    }

    @Override
    public void onResume() {
        super.onResume();

        realm = Realm.getDefaultInstance();

        //Restablecemos el ActionBar sin titulo
        ConfiguradorActionBar configurador = new ConfiguradorActionBar();
        String titulo ="";
        configurador.activaractionbarsubmenuscustom(titulo);

    }

    /**
     * When act is null, nothing is filled in and the button gets no listener.
     */
    private void mostrardatos(ActividadBean act){
        if(act!=null){

            //Titulo de la actividad
            final SeccionBean seccion;

            if(act.getTitulo()!=null) {
                TextView titulo = vistaDetalle.findViewById(R.id.tvbusquedaactividadtitulodetalle);
                // The title may carry HTML markup. It is parsed and flattened to plain text, so
                // tags are dropped rather than styled.
                titulo.setText((Html.fromHtml(act.getTitulo(),
                        Html.FROM_HTML_MODE_COMPACT)).toString());
            }

            //Cuando
            if(act.getFecha()!=null && act.getHora()!=null){
                TextView tiempo = vistaDetalle.findViewById(R.id.tvbusquedaactividadfecha);
                //Arreglo para mostrar en diciembre las fechas fuera de rango de noviembre
                String fecha = act.getFecha();
                // Only these exact strings are remapped; any other date text is shown unchanged.
                // equals is safe here because fecha was null-checked above.
                if (fecha.equals("31/11/2021")){
                    fecha = "01/12/2021";
                }
                else if (fecha.equals("32/11/2021")){
                    fecha = "02/12/2021";
                }

                tiempo.setText(fecha + " - " + act.getHora());
            }

            //Donde
            if(act.getUbicacion()!=0) {
                // A location id of 0 means no location, so these fields keep their layout text.
                LinearLayout layoutdonde = vistaDetalle.findViewById(R.id.layoutbusquedaactividadUbicacion);
                TextView marcador = layoutdonde.findViewById(R.id.tvBusquedaActividadUbicacionMarcador);
                TextView recinto = layoutdonde.findViewById(R.id.TVBusquedaActividadRecinto);
                UbicacionBean ubicacion = realm.where(UbicacionBean.class)
                        .equalTo("id", act.getUbicacion()).findFirst();
                // Either lookup may find no row. The resulting exception blanks both fields, so a
                // venue is never left beside an empty marker.
                try {
                    marcador.setText(ubicacion.getNombre());
                    RecintoBean rec = realm.where(RecintoBean.class)
                            .equalTo("id", ubicacion.getId_recinto()).findFirst();
                    recinto.setText(rec.getNombre());
                } catch (Exception e) {
                    marcador.setText("");
                    recinto.setText("");

                }
            }

            //Incluido en
            if(act.getId_padreactividad()!=0) {
                // An id_padreactividad of 0 marks a top-level activity. At most two ancestors are
                // read: the parent and the grandparent.
                TextView incluidoen = vistaDetalle.findViewById(R.id.TVBusquedaActividadincluidoen);

                ActividadBean actividadpadre = realm.where(ActividadBean.class).
                        equalTo("id", act.getId_padreactividad()).findFirst();
                // The parent is top level, so its title and section are shown and the button opens
                // the parent.
                if(actividadpadre.getId_padreactividad()==0){

                    //Leemos la seccion de la actividad padre para pintar el nombre de la seccion
                    seccion = realm.where(SeccionBean.class).
                            equalTo("id", actividadpadre.getTipo()).findFirst();
                    incluidoen.setText(Html.fromHtml("<b>" + actividadpadre.getTitulo() +
                            " (" + seccion.getTitulo() + ")</b>"));

                    //Pasamos idactividadpadre como valor para la siguiente Actividad
                    idparalanzaractividad = actividadpadre.getId_act();
                }
                else{//su padre es actividad tambien, por lo tanto existen 3 niveles
                    //Leemos la seccion de la actividad padre para pintar el nombre de la seccion
                    SeccionBean seccionactividadpadre = realm.where(SeccionBean.class).
                            equalTo("id", actividadpadre.getTipo()).findFirst();

                    // This is the three-level case: the button targets the grandparent, not the
                    // direct parent.
                    ActividadBean actividadpadredelapadre = realm.where(ActividadBean.class).
                            equalTo("id", actividadpadre.getId_padreactividad()).findFirst();
                    SeccionBean seccionsuperior = realm.where(SeccionBean.class).
                            equalTo("id", actividadpadredelapadre.getTipo()).findFirst();
                    incluidoen.setText(Html.fromHtml("<b>" + actividadpadre.getTitulo()
                            + " (" + seccionactividadpadre.getTitulo() + ")</b> <p>dentro de:<p> <b>"
                            + actividadpadredelapadre.getTitulo() + " (" + seccionsuperior.getTitulo() + ")</b>"));

                    //Pasamos idactividadpadre como valor para la siguiente Actividad
                    idparalanzaractividad = actividadpadredelapadre.getId_act();
                }

            }
            else{
                //Si no tiene actividad padre (id_padreactividad es 0)
                //ocultaremos el LinearLayout Incluido En
                LinearLayout layIncluidoen = vistaDetalle.findViewById(R.id.layoutBusquedaActividadIncluidoen);
                layIncluidoen.setVisibility(View.GONE);

                // With no parent, the button opens this same activity.
                idparalanzaractividad = act.getId_act();
            }

            //Boton de Ir a la actividad
            Button botonirAActividad = vistaDetalle.findViewById(R.id.btnBusquedaActividadIrActividad);

            // The target is looked up again at click time from idparalanzaractividad, which was
            // set by the branches above.
            botonirAActividad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Guardamos en singleton la actividad seleccionada
                    dto.setActividadseleccionada(realm.where(ActividadBean.class).equalTo("id",idparalanzaractividad).findFirst());

                    //Creamos el nuevo ActividadDetalleFragment y le pasamos idpadre y tipo
                    Fragment fragment = new ActividadDetalleFragment();
                    Bundle args = new Bundle();
                    // idpadre is always 0. tipo comes from the activity shown here, even when the
                    // target is its parent or grandparent.
                    args.putSerializable("idpadre", 0);
                    args.putSerializable("tipo", act.getTipo());
                    fragment.setArguments(args);
                    //Añadimos el fragment
                    FragmentTransaction transaction = (dto.getFragmentmanager()).beginTransaction();
                    // add keeps this screen underneath, so Back returns to it.
                    transaction.add(R.id.root_layout, fragment);
                    transaction.addToBackStack("SubActividad");
                    transaction.commit();

                }
            });

        }

    }

    //Implementacion del menu
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        // The menu is cleared first so that the map menu replaces the items already present
        // instead of adding to them.
        menu.clear();
        inflater.inflate(R.menu.menu_solo_mapa, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case R.id.ID_ACTION_VIEW_PLANO:
                // This uses the selection captured in onCreateView. Without a location, a toast is
                // shown instead of the map.
                if(actividadSeleccionada.getUbicacion()!=0){

                    //Aquí coge el id de "ubicacion" de la actividad seleccionada
                    //que es el valor de Ubicacion.Id de Ubicacion.
                    Fragment fragment = PlanoDetalleFragment.newInstance(actividadSeleccionada.getUbicacion(),
                            true, actividadSeleccionada.getTitulo());
                    FragmentManager FragManager= getFragmentManager();
                    FragmentTransaction transaction = FragManager.beginTransaction();
                    transaction.add(R.id.root_layout, fragment);
                    transaction.addToBackStack("Mapa");
                    transaction.commit();

                }
                else{
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.planoNoEncontrado),
                            Toast.LENGTH_LONG).show();
                }
                // The event is consumed in both branches.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Closes the instance opened in onResume.
        realm.close();
        System.out.println("Cerrando realm...");

    }
}
