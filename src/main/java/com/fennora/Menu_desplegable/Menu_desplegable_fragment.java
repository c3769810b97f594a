/*
 * Builds the drawer's menu view and wires its four entries to screen changes in the activity's
 * root container. Three entries set the shared page counter to 1, empty the back stack and add a
 * PaginadorPrincipal, each with its own "pantalla" value. The fourth adds an AhoraListFragment on
 * top of whatever is showing. Each entry then closes the drawer through IntroActivity's static
 * drawer, so the activity's onCreate must have run first.
 */
package com.fennora.Menu_desplegable;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennora.GridViewsControllerPantallas.PaginadorPrincipal.PaginadorPrincipal;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utilidades.Ahora.AhoraListFragment;

public class Menu_desplegable_fragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.menu_desplegable_layout, container,false);

        // The page counter lives in this shared instance, and IntroActivity reads the same counter
        // when Back is pressed.
        final Singleton dto = Singleton.getInstance(null);
        LinearLayout layoutTactividades = view.findViewById(R.id.layoutmenutactividades);
        LinearLayout layoutexposicion = view.findViewById(R.id.layoutmenuexposicion);
        LinearLayout layoututilidades = view.findViewById(R.id.layoutmenuutilidadesv2);
        LinearLayout layoutquehayahora = view.findViewById(R.id.layoutmenuquehayahora);



        layoutTactividades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the counter to 1 matches the single screen left after the back stack is
                // cleared. One Back press in IntroActivity then takes it from 1 to 0 and falls
                // through to the activity's default Back handling instead of popping.
                dto.setContadorpaginas(1);
               // Clearing before adding leaves the back stack holding just the entry committed
               // below.
               clearBackStack();
                PaginadorPrincipal paginadorpantalla = new PaginadorPrincipal();
                Bundle bundlenoticiaselegidas = new Bundle();
                // The value 1 under "pantalla" is the only difference from the next two entries,
                // which pass 2 and 3.
                bundlenoticiaselegidas.putSerializable("pantalla", 1);
                paginadorpantalla.setArguments(bundlenoticiaselegidas);
                FragmentManager fragmentManager = Menu_desplegable_fragment.this.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.root_layout,paginadorpantalla);
                // The entry is named, but clearBackStack pops by the id of the first entry, not by
                // this name.
                fragmentTransaction.addToBackStack("Introfragment");
                fragmentTransaction.commit();
                //cerramos menú despegable al pulsar
                IntroActivity.setDrawerState(false);
                new cerrardrawer().execute();

            }
        });


        layoutexposicion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dto.setContadorpaginas(1);
                clearBackStack();
                PaginadorPrincipal paginadorpantalla = new PaginadorPrincipal();
                Bundle bundlenoticiaselegidas = new Bundle();
                bundlenoticiaselegidas.putSerializable("pantalla", 2);
                paginadorpantalla.setArguments(bundlenoticiaselegidas);
                FragmentManager fragmentManager = Menu_desplegable_fragment.this.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.root_layout,paginadorpantalla);
                fragmentTransaction.addToBackStack("Introfragment");
                fragmentTransaction.commit();
                //cerramos menú despegable al pulsar
                new cerrardrawer().execute();
                IntroActivity.setDrawerState(false);

            }
        });

        layoututilidades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dto.setContadorpaginas(1);
                clearBackStack();
                PaginadorPrincipal paginadorpantalla = new PaginadorPrincipal();
                Bundle bundlenoticiaselegidas = new Bundle();
                bundlenoticiaselegidas.putSerializable("pantalla", 3);
                paginadorpantalla.setArguments(bundlenoticiaselegidas);
                FragmentManager fragmentManager = Menu_desplegable_fragment.this.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.root_layout,paginadorpantalla);
                fragmentTransaction.addToBackStack("Introfragment");
                fragmentTransaction.commit();
                //cerramos menú despegable al pulsar
                new cerrardrawer().execute();
                IntroActivity.setDrawerState(false);

            }
        });


        layoutquehayahora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Unlike the other entries, this one leaves the page counter, the back stack and
                // the drawer lock as they are, and only pushes the list on top of the current
                // screen.
                FragmentManager fragmentManager = Menu_desplegable_fragment.this.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.root_layout,new AhoraListFragment());
                fragmentTransaction.addToBackStack("¿Qué hay ahora?");
                fragmentTransaction.commit();
                new cerrardrawer().execute();

            }
        });


        return view;

    }






    /**
     * Popping the first entry inclusively removes it and every entry above it in one call, and an
     * empty stack is left alone. The pop is queued rather than run at once, so it executes before
     * the add that the caller commits right after.
     */
    private void clearBackStack() {
        //here we will clear all fragments from backstack.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(first.getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }


    /**
     * onPostExecute runs on the main thread after the empty doInBackground returns. The drawer
     * therefore closes after the click handler and its fragment commit have finished, not inside
     * them.
     */
    private class cerrardrawer extends AsyncTask<Void, Void, String> {




        @Override
        protected String doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Relies on the static drawer that IntroActivity assigns in onCreate.
            IntroActivity.drawer.closeDrawer(GravityCompat.START);


        }

    }




}
