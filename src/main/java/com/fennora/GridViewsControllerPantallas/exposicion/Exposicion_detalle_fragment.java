/*
 * Shows one sponsor whose id arrives in the fragment arguments. It reads the sponsor, its location
 * and that location's venue from Realm into the views, and hides the location, web and information
 * blocks when their data is absent. Raising the shared page counter and storing an empty title
 * there keeps the sponsor grid from resetting titles while this screen is on top. The plan menu
 * item opens the floor plan of the sponsor's location, added over this fragment. realmVista holds
 * the instance from onCreateView open until onDestroyView, while onResume and onPause take and
 * release their own count.
 */
package com.fennora.GridViewsControllerPantallas.exposicion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennora.Beans.PatrocinadorBean;
import com.fennora.Beans.RecintoBean;
import com.fennora.Beans.UbicacionBean;
import com.fennora.Mapa.PlanoDetalleFragment;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;

import io.realm.Realm;

public class Exposicion_detalle_fragment extends Fragment {

    /**
     * Managed Realm object; it stays readable after onPause because the count held through
     * realmVista keeps the Realm open until onDestroyView.
     */
    PatrocinadorBean patrocinador;

    Singleton dto;
    Realm realm;
    // The instance opened with the view, which patrocinador belongs to until onDestroyView.
    Realm realmVista;

    Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshing the options menu and opting in lets onCreateOptionsMenu replace the previous
        // screen's items.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
        // The drawer state is set to true while the detail is open; the grid sets it back to false
        // when its titles reset.
        IntroActivity.setDrawerState(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_exposicion_detalle, container, false);
        bundle = getArguments();

        dto = Singleton.getInstance(null);
        realm = Realm.getDefaultInstance();
        realmVista = realm;
        // The arguments must hold an Integer under id_patrocinador, since the cast and intValue
        // need it; findFirst gives null when no sponsor has that id.
        patrocinador = realm.where(PatrocinadorBean.class).equalTo("id", ((Integer) bundle.getSerializable("id_patrocinador")).intValue()).findFirst();

        TextView patrocinadorNombre = root.findViewById(R.id.tvPatrocinadorNombre);
        ImageView patrocinadorImagen = root.findViewById(R.id.patrocinadorDetalleImagen);
        TextView patrocinadorSala = root.findViewById(R.id.tvPatrocinadorSala);
        TextView patrocinadorRecinto = root.findViewById(R.id.tvPatrocinadorRecinto);
        TextView patrocinadorweb = root.findViewById(R.id.tvPatrocinadorweb);
        TextView patrocinadorinfo = root.findViewById(R.id.tvPatrocinadorinfo);
        LinearLayout layoutPatrocinadorDetalleUbicacion = root.findViewById(R.id.layoutPatrocinadorDetalleUbicacion);
        LinearLayout layoutPatrocinadorDetalleWeb = root.findViewById(R.id.layoutPatrocinadorweb);
        LinearLayout layoutPatrocinadorDetalleinformacion = root.findViewById(R.id.layoutPatrocinadorinfo);

        patrocinadorNombre.setText(patrocinador.getNombre());
        // The drawable is found by name, so an imagen of "logo.png" resolves to the drawable named
        // "logo".
        patrocinadorImagen.setImageResource(dto.getContext().getResources().getIdentifier(patrocinador.getImagen().replace(".png", ""), "drawable", dto.getContext().getPackageName()));

        UbicacionBean ubicacionBean = null;
        RecintoBean recintoBean;
        // ubicacion 0 means no location, so the whole location block is hidden; otherwise each
        // lookup falls back to "No disponible" when its query finds nothing.
        if (patrocinador.getUbicacion() != 0) {
            try {
                ubicacionBean = realm.where(UbicacionBean.class).equalTo("id", patrocinador.getUbicacion()).findFirst();
                patrocinadorSala.setText(ubicacionBean.getNombre());
            } catch (NullPointerException e) {
                patrocinadorSala.setText("No disponible");
            }
            try {
                // If the location was not found, ubicacionBean is still null here, so this lookup
                // also throws and the venue shows "No disponible" too.
                recintoBean = realm.where(RecintoBean.class).equalTo("id", ubicacionBean.getId_recinto()).findFirst();
                patrocinadorRecinto.setText(recintoBean.getNombre());
            } catch (NullPointerException e) {
                patrocinadorRecinto.setText("No disponible");
            }
        } else {
            layoutPatrocinadorDetalleUbicacion.setVisibility(View.GONE);
        }

        // A web value counts only when it is non-null, non-empty and not the literal text "null";
        // otherwise its block is hidden. informacion follows the same rule.
        if (patrocinador.getWeb() != null && !patrocinador.getWeb().isEmpty() && !patrocinador.getWeb().equals("null")) {
            patrocinadorweb.setText(patrocinador.getWeb());
        } else {

            layoutPatrocinadorDetalleWeb.setVisibility(View.GONE);
        }
        if (patrocinador.getInformacion() != null && !patrocinador.getInformacion().isEmpty() && !patrocinador.getInformacion().equals("null")) {
            patrocinadorinfo.setText(patrocinador.getInformacion());
        } else {

            layoutPatrocinadorDetalleinformacion.setVisibility(View.GONE);
        }

        //EJECUTAR ESTO INDEPENDIENTEMENTE DE LA POSICION
        dto.setContadorpaginas(dto.getContadorpaginas() + 1);
        // Raising the counter, for example from 1 to 2, and storing an empty title at the new
        // position stops the grid's preparartitulo from resetting the titles while this screen is
        // shown.
        dto.setTitulo("", dto.getContadorpaginas());

        return root;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Takes a count released by onPause; the action bar is then set up with an empty title.
        realm = Realm.getDefaultInstance();

        ConfiguradorActionBar configuradorActionBar = new ConfiguradorActionBar();
        configuradorActionBar.activaractionbarsubmenuscustom("");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items left by other fragments before the plan-only menu is
        // inflated.
        menu.clear();


        inflater.inflate(R.menu.menu_solo_mapa, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.ID_ACTION_VIEW_PLANO) {

            // Same ubicacion 0 rule as in onCreateView: with no location there is no plan, so a
            // toast is shown instead.
            if (patrocinador.getUbicacion() != 0) {
                PlanoDetalleFragment planoDetalleFragment = PlanoDetalleFragment.newInstance(patrocinador.getUbicacion(), true, patrocinador.getNombre());
                FragmentManager fragmentManagerPlano = getFragmentManager();
                FragmentTransaction transactionRecinto = fragmentManagerPlano.beginTransaction();
                // add, not replace, keeps this fragment under the plan, and the "Mapa" back stack
                // entry returns to it when the user goes back.
                transactionRecinto.add(R.id.root_layout, planoDetalleFragment);
                transactionRecinto.addToBackStack("Mapa");
                transactionRecinto.commit();
            } else {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.planoNoEncontrado), Toast.LENGTH_LONG).show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases onResume's count, while the count held through realmVista keeps patrocinador
        // readable until onDestroyView.
        realm.close();
        System.out.println("Cerrando realm...");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the count taken in onCreateView.
        realmVista.close();
    }

}
