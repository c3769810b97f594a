/*
 * Builds a list of top-level activities (id_padreactividad 0) from the default Realm that are
 * running now or start within the next 30 minutes, and shows them in a RecyclerView with sticky
 * section headers. The filtering happens once, in onCreateView: each activity's date string is
 * compared with today's date, and its "start-end" time text with the current time in minutes since
 * midnight. The filtered list goes to ListaActividadesAdapter. The header setters then fold layout
 * flags into mHeaderDisplay and push them to that adapter, so the adapter must exist before they
 * run. The shared Singleton's page counter is advanced and this screen's title is stored at that
 * position; onResume reads it back to set up the action bar.
 */
package com.fennora.Utilidades.Ahora;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Actividades.Lista.ListaActividadesAdapter;
import com.fennora.Beans.ActividadBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.SuperSlim.LayoutManager;
import com.fennora.Utils.ConfiguradorActionBar;
import com.fennora.Utils.DividerItemDecoration;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AhoraListFragment extends Fragment {
    ConfiguradorActionBar configuradoractionbar= new ConfiguradorActionBar();
    /**
     * Bit flags for header layout: a mode value plus optional HEADER_OVERLAY and HEADER_STICKY
     * bits. It starts at 0, which is the value the adapter first receives in its constructor.
     */
    private int mHeaderDisplay;
    ListView list;
    boolean mDualPane;
    int mCurCheckPosition=0;
    private ListaActividadesAdapter mAdapter;
    Realm realm;
    Singleton dto;

    private View view;
    List<ActividadBean>actividadesfiltradas;

    /**
     * Stores the given title under the "titulo" argument key; nothing in this class reads it back.
     */
    public static AhoraListFragment newInstance(String param1) {
        AhoraListFragment fragment = new AhoraListFragment();
        Bundle bundle=new Bundle();
        bundle.putString("titulo",param1);
        fragment.setArguments(bundle);
        return fragment;
    }




        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getActivity().invalidateOptionsMenu();
            // Needed so onCreateOptionsMenu runs and this screen gets menu_intro.
            setHasOptionsMenu(true);
            IntroActivity.setDrawerState(true);

        }



        @Override
         public View onCreateView(
             LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Without a parent container no view is built, and the Realm, adapter and page-title
            // setup below are all skipped.
            if (container == null) {
               return null;
        }



        setHasOptionsMenu(true);
        dto=Singleton.getInstance(null);
        view = inflater.inflate(R.layout.fragment_lista_actividades, container, false);
        realm= Realm.getDefaultInstance();

        // Only activities with id_padreactividad 0 are candidates, so child activities never
        // appear here.
        RealmResults<ActividadBean> actividadesresult= realm.where(ActividadBean.class).equalTo("id_padreactividad", 0).findAll();


            actividadesfiltradas=new ArrayList<>();
            // Today's date as yyyy-MM-dd and the time as HH:mm are taken once, so every row is
            // compared with the same moment.
            String fechaactual=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String horaactual =new SimpleDateFormat("HH:mm").format(new Date());
            for(int i=0;i<actividadesresult.size();i++) {
                // Rows whose date or time is null or holds the literal text "null" are skipped.
                if(actividadesresult.get(i).getFecha()!=null
                        && actividadesresult.get(i).getHora()!=null
                        && !actividadesresult.get(i).getHora().equals("null")
                        && !actividadesresult.get(i).getFecha().equals("null")){
                // Fechas fuera de rango del mes de noviembre se trasladan a diciembre
                String fechacompletar=actividadesresult.get(i).getFecha().equals("31/11/2020")?"01/12/2020":
                actividadesresult.get(i).getFecha().equals("32/11/2020")?"02/12/2020":
                actividadesresult.get(i).getFecha().equals("33/11/2020")?"03/12/2020":
                        actividadesresult.get(i).getFecha().equals("31/11/2021")?"01/12/2021":
                        actividadesresult.get(i).getFecha().equals("32/11/2021")?"02/12/2021":
                        actividadesresult.get(i).getFecha();
                // Only rows whose date string equals today's formatted date go on to the time
                // checks.
                if(fechaactual.equals(fechacompletar)) {
                    // The time text is split on "-" into start and end. With no "-" the end equals
                    // the start, so "10:00" gives start 10:00 and end 10:00.
                    String[] hora=actividadesresult.get(i).getHora().split("-");
                    String horainicio=hora[0].trim();
                    String horafin;
                    if(hora.length>1){horafin=hora[1].trim();}else{horafin=horainicio;}
                    // A start equal to the current minute is added at once, without the numeric
                    // checks.
                    if(horainicio.equals(horaactual)){
                               actividadesfiltradas.add(actividadesresult.get(i));}else{

                               String[] horaactualmejortroc=horaactual.split(":");
                               int horaactualfin =Integer.parseInt(horaactualmejortroc[0]);
                               int minutoactualfin =Integer.parseInt(horaactualmejortroc[1]);

                               String[] horainiciomejortroc=horainicio.split(":");
                               int horainicioactual=0;
                               int minutoinicioactual;
                               // If part of the start or of the end fails to parse or is
                               // missing, that part stays 0 and the row is still evaluated.
                               try {
                                   horainicioactual =Integer.parseInt(horainiciomejortroc[0]);
                                   minutoinicioactual =Integer.parseInt(horainiciomejortroc[1]);
                               }catch (NumberFormatException | ArrayIndexOutOfBoundsException e){
                                   System.out.println(e);
                                   minutoinicioactual=0;
                               }
                               int horafinactual=0;
                               String[] horafinmejortroc=horafin.split(":");
                               int minutofinactual;
                               try {
                                   horafinactual =Integer.parseInt(horafinmejortroc[0]);
                                   minutofinactual =Integer.parseInt(horafinmejortroc[1]);
                               }catch (NumberFormatException | ArrayIndexOutOfBoundsException e){
                                   System.out.println(e);
                                   minutofinactual=0;
                               }



                               // Times become minutes since midnight; for example, 09:45 gives
                               // 9*60+45 = 585.
                               int minutosinicio=(horainicioactual*60)+minutoinicioactual;
                               int minutosahora=(horaactualfin*60)+minutoactualfin;
                               int minutosfin=(horafinactual*60)+minutofinactual;

                               // Worked example with now 10:00 (600): "09:30 - 11:00" gives start
                               // 570 < 600 and end 660 > 600, so it is added. "10:20" gives
                               // diferencia 20, inside 0..30, so it is added; "10:31" gives 31 and
                               // is left out. A single time that is already past has end = start,
                               // fails the first test and has a negative diferencia, so it is
                               // skipped.
                               int diferencia=minutosinicio-minutosahora;
                               // En curso, o empieza en los próximos 30 minutos
                               if(minutosinicio<minutosahora && minutosfin>minutosahora){


                                    actividadesfiltradas.add(actividadesresult.get(i));
                               }else if(diferencia<=30 && diferencia>=0){
                                   actividadesfiltradas.add(actividadesresult.get(i));
                               }

                    }
                }

            }}

        // The adapter is created before the header setters below because each of them calls
        // mAdapter.setHeaderDisplay.
        mAdapter = new ListaActividadesAdapter(getActivity(),mHeaderDisplay,actividadesfiltradas,false,realm);
        // Mode 3 is combined with overlay cleared and sticky set. Each call rewrites
        // mHeaderDisplay and hands it to the adapter.
        updateHeaderMode(3);
        setHeadersOverlaid(false);
        setHeadersSticky(true);
        final RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        // The layout manager and divider use the context held by the Singleton rather than the
        // fragment's own.
        LayoutManager mLayoutManager = new LayoutManager.Builder(dto.getContext()).addAdapter(mAdapter).build();
        mRecyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(dto.getContext(), DividerItemDecoration.VERTICAL_LIST);
            mRecyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter.setHeaderDisplay(mHeaderDisplay);
        mRecyclerView.setAdapter(mAdapter);

            // When nothing is on now or soon, a dialog explains the screen; the empty list is
            // still attached.
            if(actividadesfiltradas.size()==0 ){
                Context mContext=dto.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("En esta sección de la aplicación se muestran las distintas actividades que están teniendo lugar en este mismo momento, así como aquellas que comenzarán dentro de poco.")
                        .setTitle("¿Qué hay ahora?");
                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog dialog = builder.create();
                // A failure to show the dialog is printed and ignored, so the view is still
                // returned.
                try {
                       dialog.show();
                           }catch(Exception e){
                    System.out.println(e);
                }
            }

            // Each view creation advances the shared page counter and records this title at the
            // new position; onResume looks the title up by that same counter.
            dto.setContadorpaginas((dto.getContadorpaginas())+1);
            dto.setTitulo("¿Qué hay ahora?", dto.getContadorpaginas());


        return view;


    }

    @Override
    public void onResume() {
        super.onResume();
        // Realm is opened again on each resume; onPause closes it.
        realm= Realm.getDefaultInstance();
        IntroActivity.setDrawerState(true);
        ConfiguradorActionBar configuradorActionBar=new ConfiguradorActionBar();
        // The action bar gets the title stored at the Singleton's current counter value.
        configuradorActionBar.activaractionbarsubmenuscustom(dto.getTituloByPos(dto.getContadorpaginas()));

    }

    /**
     * Only forwards to setHeaderMode.
     */
    private void updateHeaderMode(int mode) {
        setHeaderMode(mode);
    }

    public void setHeaderMode(int mode) {
        // Keeps just the overlay and sticky bits of the old value and ORs in the new mode, so a
        // previous mode value is dropped.
        mHeaderDisplay = ((mHeaderDisplay & LayoutManager.LayoutParams.HEADER_OVERLAY) | mode | (mHeaderDisplay & LayoutManager.LayoutParams.HEADER_STICKY));
        mAdapter.setHeaderDisplay(mHeaderDisplay);
    }

    public void setHeadersOverlaid(boolean headersOverlaid) {
        // Sets or clears only the HEADER_OVERLAY bit; the mode and sticky bits are left as they
        // were.
        mHeaderDisplay = headersOverlaid
                ? (mHeaderDisplay | LayoutManager.LayoutParams.HEADER_OVERLAY)
                : (mHeaderDisplay & ~LayoutManager.LayoutParams.HEADER_OVERLAY);

        mAdapter.setHeaderDisplay(mHeaderDisplay);
    }

    public void setHeadersSticky(boolean headersSticky) {
        // Sets or clears only the HEADER_STICKY bit; the mode and overlay bits are left as they
        // were.
        mHeaderDisplay = headersSticky
                ? (mHeaderDisplay | LayoutManager.LayoutParams.HEADER_STICKY)
                : (mHeaderDisplay & ~LayoutManager.LayoutParams.HEADER_STICKY);

        mAdapter.setHeaderDisplay(mHeaderDisplay);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Removes items already in the menu before inflating menu_intro, so only that menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_intro, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the Realm opened in onResume.
        realm.close();
        System.out.println("Cerrando realm...");
    }

}
