/*
 * Replaces the local Realm database with freshly downloaded tables while keeping the user's own
 * notes, agenda items and notifications. A press on the fragment's button shows a progress dialog
 * and calls loaditems, which checks connectivity and starts the recogerjson task. On a worker
 * thread the task probes the server, copies the user rows out of Realm, wipes the database,
 * inserts each table's "resultados" array, restores the user rows and adds the version rows, then
 * commits only if every step succeeded. Back on the UI thread it reports the outcome; after a
 * success it clears the "forzaractualizacion" preference and, through preparartitulo, resets the
 * title and fragment stacks before showing the main pager. The click handler, loaditems and the
 * task share nDialog, btnpasar and the Singleton held in dto.
 */
package com.fennora.Utilidades.ImportarBD;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fennora.Beans.ActividadBean;
import com.fennora.Beans.AgendaItemBean;
import com.fennora.Beans.CentroBean;
import com.fennora.Beans.DoctorBean;
import com.fennora.Beans.HotelBean;
import com.fennora.Beans.NotaBean;
import com.fennora.Beans.NotificacionesBean;
import com.fennora.Beans.PatrocinadorBean;
import com.fennora.Beans.RecintoBean;
import com.fennora.Beans.RolBean;
import com.fennora.Beans.SeccionBean;
import com.fennora.Beans.ServicioBean;
import com.fennora.Beans.TransferBean;
import com.fennora.Beans.UbicacionBean;
import com.fennora.Beans.VersionBean;
import com.fennora.GridViewsControllerPantallas.PaginadorPrincipal.PaginadorPrincipal;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.internal.IOException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fragment that hosts the import screen; its arguments must be set before onCreateView runs,
 * because the version lookup there reads them without a null check.
 */
public class ImportarBD extends Fragment
{
    /**
     * Shared Singleton supplying the context for dialogs and preferences, the page counter and the
     * title stack; it is fetched again with getInstance(null) at several points.
     */
    Singleton dto;
    Button btnpasar;
    /**
     * Opened and closed only inside doInBackground, so it lives on the task's worker thread.
     */
    private Realm realm;
    Bundle bundle;
    /**
     * Created on each button press; loaditems, onProgressUpdate and onPostExecute all use it, so
     * they rely on a press having happened first.
     */
    ProgressDialog nDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Asks the host activity to rebuild its options menu so that, together with
        // setHasOptionsMenu, this fragment's menu items are taken into account.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);


        //LO PRIMERO DE TODO, DESACTIVAMOS EL DRAWER
        IntroActivity.setDrawerState(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated without attaching it to the container; the fragment manager
        // attaches the returned view.
        View rootview = inflater.inflate(R.layout.fragment_importar_bd, container, false);

        dto = Singleton.getInstance(null);
        bundle = getArguments();

        /**CARGAMOS LAS VARIABLES QUE DEMUESTRAN EL TEXTO DE VERSION*/
        TextView tvtextoversion=rootview.findViewById(R.id.tvimportartextoversion);
        LinearLayout lyversion=rootview.findViewById(R.id.lyimportarversion);


        // The optional "textoversion" argument is shown via toString when present; when it is
        // absent the whole version row is removed from the layout.
        if (bundle.getSerializable("textoversion")!=null){
            //Mostramos el texto de version.
            tvtextoversion.setText(bundle.getSerializable("textoversion").toString());
        }
        else{
            // GONE rather than INVISIBLE, so the empty version row takes no space.
            lyversion.setVisibility(View.GONE);
        }

        //declaramos el boton y le ponemos el listener
        btnpasar = rootview.findViewById(R.id.btnpasar);

        // Each press builds a fresh progress dialog on the Singleton's context and starts
        // loaditems; the dialog stays up until loaditems or onPostExecute dismisses it.
        btnpasar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {

                nDialog = new ProgressDialog(dto.getContext());
                nDialog.setMessage("Conectando...");
                nDialog.setTitle("Obteniendo datos");
                nDialog.setIndeterminate(false);
                // Not cancelable, so back or an outside tap cannot dismiss it while the import is
                // running.
                nDialog.setCancelable(false);
                nDialog.show();
                loaditems();
            }
        });

        // A counter of 0 means no title is recorded for this screen; otherwise the counter grows
        // by one and "Actualizar datos" is stored at the new position, e.g. 2 becomes 3 and the
        // title goes to slot 3, which onResume then reads back.
        if(dto.getContadorpaginas()!=0)
        {
            dto.setContadorpaginas(dto.getContadorpaginas()+1);
            dto.setTitulo("Actualizar datos", dto.getContadorpaginas());
        }
        return rootview;
    }

    /**
     * Starts the import only when a network is up; reachability of the server itself is checked
     * later by the probe in doInBackground. A new recogerjson instance is made on every call,
     * since an AsyncTask can execute only once.
     */
    public void loaditems() throws IOException {

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which is treated the
        // same as being disconnected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if(isConnected)
            new recogerjson().execute();
        else
        {
            Toast.makeText(getActivity().getApplicationContext(), "SENError01: Error de Conexión a internet al tratar de conectar con el archivo de datos", Toast.LENGTH_LONG).show();
            // Without a network the task never runs, so onPostExecute will not dismiss the dialog;
            // it has to be closed here.
            if (nDialog.isShowing())
                nDialog.dismiss();
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Only counters above 1 restore a custom action bar; with the counter at 3, for instance,
        // the title stored at position 3 by onCreateView is shown again.
        if(dto.getContadorpaginas()!=0)
            if(dto.getContadorpaginas()!=1)
            {
                ConfiguradorActionBar caB= new ConfiguradorActionBar();
                caB.activaractionbarsubmenuscustom(dto.getTituloByPos(dto.getContadorpaginas()));
            }
        // Realm.getDefaultInstance needs Realm to have been initialised with a default
        // configuration beforehand; the instance it hands back is closed again straight away.
        Realm.getDefaultInstance().close();


    }

    /**PROCEDEMOS A LIMPIAR TODO EL STACK, YA SEA DE TITULOS O DE FRAGMENTS*/
    private void preparartitulo() {

        // The counter is set to 1 here and again inside the branch below, which itself requires a
        // value of at most 1; the branch clears the title stack, sets the drawer state to false
        // and switches the action bar back to the agenda bar.
        dto.setContadorpaginas(1);

        //LIMPIAMOS EL STACK y CAMBIAMOS EL ACTIONBAR AL DE AGENDA
        dto=Singleton.getInstance(null);
        if(dto.getContadorpaginas()<=1)
        {
            dto.limpiarTitulos();
            dto.setContadorpaginas(1);
            if(dto.getContadorpaginas()==1)
                IntroActivity.setDrawerState(false);
            ConfiguradorActionBar caB= new ConfiguradorActionBar();
            caB.cambiaractionbaronback(0, "App SEN", "Actividades");
        }


        //LIMPIEZA TOTAL DE TODOS LOS FRAGMENTS
        try
        {
            FragmentManager fm = getFragmentManager();
            // The oldest back stack entry; popping by its id with POP_BACK_STACK_INCLUSIVE removes
            // it and everything above it, emptying the stack.
            FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);


            fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Runs the pop at once instead of later, so a fragment added right after this method
            // lands on an empty stack.
            getFragmentManager().executePendingTransactions();
        }
        catch (NullPointerException | IndexOutOfBoundsException NpOoB)
        {
        }
    }

    /**
     * No input, String progress messages shown in nDialog, and a Boolean result that is true only
     * when the whole import committed. Only doInBackground runs off the UI thread; the other
     * callbacks run on it.
     */
    private class recogerjson extends AsyncTask<Void,String,Boolean>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // The button is marked not activated while the task runs; onPostExecute marks it
            // activated again on both outcomes.
            btnpasar.setActivated(false);
        }

        @Override
        protected void onProgressUpdate(String... values)
        {
            super.onProgressUpdate(values);
            // Each publishProgress call passes a single string, so only the first value is read.
            nDialog.setMessage(values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            // Overall success flag: set by the probe, then cleared by any table that fails, and
            // finally deciding between commit and cancel.
            boolean valor=false;

            HttpURLConnection urlConnection = null;
            try
            {
                // The probe only opens and closes a connection with a 5000 ms connect timeout and
                // reads no response; any exception skips the whole import, leaving the database
                // untouched.
                URL triggerUrl= new URL("https://datos.example/app");
                urlConnection= (HttpURLConnection) triggerUrl.openConnection();

                urlConnection.setConnectTimeout(5000);

                urlConnection.connect();
                if(urlConnection!=null)
                    urlConnection.disconnect();

                // A table whose own download or parsing fails afterwards sets it back to false.
                valor=true;
            } catch (Exception e)
            {
                valor=false;
            }

            if (valor)
            {
                //Creamos primero la base dato, si no existe esta, la generamos vacia, y ahora ya le metemos cositas
                dto = Singleton.getInstance(null);
                // Realm must be initialised with a context before any configuration is built or
                // any instance opened.
                Realm.init(dto.getContext());

                //CARGAMOS LA CONFIGURACION DE LA BASE DE DATOS
                RealmConfiguration defaultConfig = new RealmConfiguration
                        .Builder()
                        .deleteRealmIfMigrationNeeded()
                        .build();
                // Registers the default configuration so later getDefaultInstance calls, such as
                // the one in onResume, use the same settings; deleteRealmIfMigrationNeeded
                // discards the existing file instead of migrating when the model schema has
                // changed.
                Realm.setDefaultConfiguration(defaultConfig);

                // An identical configuration opens this task's own instance; it has to be closed
                // on this same worker thread, which happens after the commit or cancel.
                RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                        .deleteRealmIfMigrationNeeded()
                        .build();

                realm=Realm.getInstance(realmConfig);

                //POR CADA TABLA DEL USUARIO, CREAMOS UN ARRAYLIST QUE LUEGO PASAREMOS A BD

                ArrayList<NotaBean> miListaNotas=new ArrayList<NotaBean>();
                // Unmanaged copies are needed because the managed objects read below become
                // invalid once deleteAll removes their rows.
                ArrayList<AgendaItemBean> miListaAgenda=new ArrayList<AgendaItemBean>();
                ArrayList<NotificacionesBean> miListaNotificaciones=new ArrayList<NotificacionesBean>();


                //VEMOS LO QUE CONTIENE NOTA_BEAN (EL ID DE DE TABLAS ACTIVIDADES, CENTROS, PATROSCINADORES, HOTELES, RECINTOS, DOCTORES)
                RealmResults<NotaBean> listanotas=realm.where(NotaBean.class).findAll();
                //VEMOS LO QUE CONTIENE AGENDA_DAO (EL ID DE DE TABLAS ACTIVIDADES, CENTROS, PATROSCINADORES, HOTELES, RECINTOS, DOCTORES)
                RealmResults<AgendaItemBean> listaagenda=realm.where(AgendaItemBean.class).findAll();
                //VEMOS LO QUE CONTIENE NOTIFICACIONES (EL NOTICEID)
                RealmResults<NotificacionesBean> listaNotificaciones=realm.where(NotificacionesBean.class).findAll();

                //RECOGEMOS LA LISTA DE NOTAS ACTUALES
                for(NotaBean nota: listanotas)
                {
                    // Each field is copied into a new unmanaged object so the values survive the
                    // wipe; fields not copied here are not restored.
                    NotaBean NB= new NotaBean();

                    NB.setId_nota(nota.getId_nota());
                    NB.setNombre_ref(nota.getNombre_ref());
                    NB.setNota(nota.getNota());
                    NB.setTipo_ref(nota.getTipo_ref());
                    NB.setFecha(nota.getFecha());
                    NB.setHora(nota.getHora());
                    NB.setId_ref(nota.getId_ref());

                    //METEMOS LA NOTA DE LA ID_ACTIVIDAD, CENTRO, PATROCINADOR, RECINTO, HOTEL, DOCTOR.
                    miListaNotas.add(NB);
                }

                //RECOGEMOS LA LISTA DE LA AGENDA
                for(AgendaItemBean item:listaagenda)
                {
                    // Only id_act is carried over; any other field of a restored agenda item comes
                    // back with its default value.
                    AgendaItemBean AIB= new AgendaItemBean();
                    AIB.setId_act(item.getId_act());

                    //METEMOS EL ITEM DE LA AGENDA (ES DE LA ID_ACTIVIDAD).
                    miListaAgenda.add(AIB);
                }

                //RECOGEMOS LA LISTA DE NOTIFICACIONES
                for(NotificacionesBean item:listaNotificaciones)
                {
                    NotificacionesBean NFB= new NotificacionesBean();

                    // Id, title, message and sponsor are the only notification fields kept across
                    // the wipe.
                    NFB.setId(item.getId());
                    NFB.setTitulo(item.getTitulo());
                    NFB.setMensaje(item.getMensaje());
                    NFB.setPatrocinador(item.getPatrocinador());

                    //METEMOS LA NOTIFICACION.
                    miListaNotificaciones.add(NFB);
                }

                //BORRAMOS TODO.
                realm.beginTransaction();
                // deleteAll clears every model class in this Realm, including the user's rows
                // saved above, and it needs the write transaction begun just before.
                realm.deleteAll();

                // The wipe, all downloaded tables, the restored user data and the version rows go
                // into this one write transaction. Nothing becomes visible to other Realm instances
                // until the commit after the version block, and a failed table cancels it all.
                HttpURLConnection urlConnectionActividades = null;
                try
                {
                    //ACTIVIDADES
                    URL urlActividades = new URL("https://datos.example/app/actividades.json");
                    // Every table follows this pattern: the body from getContent is parsed by
                    // Gson, the root must be an object holding a "resultados" array, and each
                    // element is serialised back to text for createObjectFromJson. A missing
                    // "resultados" key yields null, and iterating it throws, which the catch turns
                    // into a failure.
                    urlConnectionActividades = (HttpURLConnection) urlActividades.openConnection();
                    urlConnectionActividades.connect();
                    JsonParser jsonParserActividades= new JsonParser();
                    InputStream insActividades=(InputStream) urlConnectionActividades.getContent();
                    JsonArray arrayActividades= jsonParserActividades.parse(new InputStreamReader(insActividades)).getAsJsonObject().getAsJsonArray("resultados");


                    publishProgress("Insertando Actividades..."); //Called on the main UI thread by the AsyncTask
                    int count=0;
                    for (JsonElement JE: arrayActividades)
                    {
                        // The count is shown before it is incremented, so 120 items display 0/120
                        // to 119/120, while the console line after the increment prints 1/120 to
                        // 120/120.
                        publishProgress("Insertando Actividades: "+ count +"/"+ arrayActividades.size());
                        count++;
                        System.out.println("insertando actividades "+count+"/"+ arrayActividades.size());
                        realm.createObjectFromJson(ActividadBean.class, JE.toString());
                    }

                }catch (Exception e )
                {
                    // A failure here does not stop the remaining tables; they still download and
                    // insert, but the cancel at the end throws all of it away.
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    // Runs on success and on failure alike, so every connection is released before
                    // the next table is requested.
                    if(urlConnectionActividades!=null)
                        urlConnectionActividades.disconnect();
                }


                HttpURLConnection urlConnectionCentros = null;
                try
                {
                    //CENTROS
                    URL urlCentros = new URL("https://datos.example/app/centros.json");
                    urlConnectionCentros = (HttpURLConnection) urlCentros.openConnection();
                    urlConnectionCentros.setConnectTimeout(5000);
                    urlConnectionCentros.connect();
                    JsonParser jsonParserCentros= new JsonParser();
                    InputStream insCentros=(InputStream) urlConnectionCentros.getContent();
                    JsonArray arrayCentros= jsonParserCentros.parse(new InputStreamReader(insCentros)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Centros..."); //Called on the main UI thread by the AsyncTask

                    // Unlike actividades, the tables from here on publish only one message each,
                    // with no per-row counter.
                    for (JsonElement JE: arrayCentros)
                        realm.createObjectFromJson(CentroBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnectionCentros!=null)
                        urlConnectionCentros.disconnect();
                }

                HttpURLConnection urlConnectionDoctores = null;
                try
                {
                    //DOCTORES
                    URL urlDoctores = new URL("https://datos.example/app/doctores.json");
                    urlConnectionDoctores = (HttpURLConnection) urlDoctores.openConnection();
                    urlConnectionDoctores.setConnectTimeout(5000);
                    urlConnectionDoctores.connect();
                    JsonParser jsonParserDoctores= new JsonParser();
                    InputStream insDoctores=(InputStream) urlConnectionDoctores.getContent();
                    JsonArray arrayDoctores= jsonParserDoctores.parse(new InputStreamReader(insDoctores)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Doctores..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: arrayDoctores)
                        realm.createObjectFromJson(DoctorBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnectionDoctores!=null)
                        urlConnectionDoctores.disconnect();
                }

                HttpURLConnection urlConnectionHoteles = null;
                try
                {
                    //HOTELES
                    URL urlHoteles = new URL("https://datos.example/app/hoteles.json");
                    urlConnectionHoteles = (HttpURLConnection) urlHoteles.openConnection();
                    urlConnectionHoteles.setConnectTimeout(5000);
                    urlConnectionHoteles.connect();
                    JsonParser jsonParserHoteles= new JsonParser();
                    InputStream insHoteles=(InputStream) urlConnectionHoteles.getContent();
                    JsonArray arrayHoteles= jsonParserHoteles.parse(new InputStreamReader(insHoteles)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Hoteles..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: arrayHoteles)
                        realm.createObjectFromJson(HotelBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnectionHoteles!=null)
                        urlConnectionHoteles.disconnect();
                }

                HttpURLConnection urlConnectionPatrocinadores = null;
                try
                {
                    //PATROCINADORES
                    URL urlPatrocinadores = new URL("https://datos.example/app/patrocinadores.json");
                    urlConnectionPatrocinadores = (HttpURLConnection) urlPatrocinadores.openConnection();
                    urlConnectionPatrocinadores.setConnectTimeout(5000);
                    urlConnectionPatrocinadores.connect();
                    JsonParser jsonParserPatrocinadores= new JsonParser();
                    InputStream insPatrocinadores=(InputStream) urlConnectionPatrocinadores.getContent();
                    JsonArray arrayPatrocinadores= jsonParserPatrocinadores.parse(new InputStreamReader(insPatrocinadores)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Patrocinadores..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: arrayPatrocinadores)
                        realm.createObjectFromJson(PatrocinadorBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnectionPatrocinadores!=null)
                        urlConnectionPatrocinadores.disconnect();
                }

                HttpURLConnection urlConnectionRecintos = null;
                try
                {
                    //RECINTOS
                    URL urlRecintos = new URL("https://datos.example/app/recintos.json");
                    urlConnectionRecintos = (HttpURLConnection) urlRecintos.openConnection();
                    urlConnectionRecintos.setConnectTimeout(5000);
                    urlConnectionRecintos.connect();
                    JsonParser jsonParserRecintos= new JsonParser();
                    InputStream insRecintos=(InputStream) urlConnectionRecintos.getContent();
                    JsonArray arrayRecintos= jsonParserRecintos.parse(new InputStreamReader(insRecintos)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Recintos..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: arrayRecintos)
                        realm.createObjectFromJson(RecintoBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnectionRecintos!=null)
                        urlConnectionRecintos.disconnect();
                }

                HttpURLConnection urlConnectionRoles = null;
                try
                {
                    //PARTICIPACIONES/ROLES
                    URL urlRoles = new URL("https://datos.example/app/roles.json");
                    urlConnectionRoles = (HttpURLConnection) urlRoles.openConnection();
                    urlConnectionRoles.setConnectTimeout(5000);
                    urlConnectionRoles.connect();
                    JsonParser jsonParserRoles= new JsonParser();
                    InputStream insRoles=(InputStream) urlConnectionRoles.getContent();
                    JsonArray arrayRoles= jsonParserRoles.parse(new InputStreamReader(insRoles)).getAsJsonObject().getAsJsonArray("resultados");

                    // The roles table is reported to the user as "Participaciones".
                    publishProgress("Insertando Participaciones..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: arrayRoles)
                        realm.createObjectFromJson(RolBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnectionRoles!=null)
                        urlConnectionRoles.disconnect();
                }

                HttpURLConnection urlConnectionSecciones = null;
                try
                {
                    //TIPOS DE SECCIONES
                    URL urlSecciones = new URL("https://datos.example/app/secciones.json");
                    urlConnectionSecciones = (HttpURLConnection) urlSecciones.openConnection();
                    urlConnectionSecciones.setConnectTimeout(5000);
                    urlConnectionSecciones.connect();
                    JsonParser jsonParserSecciones= new JsonParser();
                    InputStream insSecciones=(InputStream) urlConnectionSecciones.getContent();
                    JsonArray arraySecciones= jsonParserSecciones.parse(new InputStreamReader(insSecciones)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Secciones..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: arraySecciones)
                        realm.createObjectFromJson(SeccionBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnectionSecciones!=null)
                        urlConnectionSecciones.disconnect();
                }

                HttpURLConnection urlConnectionServicios = null;
                try
                {
                    //SERVICIOS
                    URL urlServicios = new URL("https://datos.example/app/servicios.json");
                    urlConnectionServicios = (HttpURLConnection) urlServicios.openConnection();
                    urlConnectionServicios.setConnectTimeout(5000);
                    urlConnectionServicios.connect();
                    JsonParser jsonParserServicios= new JsonParser();
                    InputStream insServicios=(InputStream) urlConnectionServicios.getContent();
                    JsonArray arrayServicios= jsonParserServicios.parse(new InputStreamReader(insServicios)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Servicios..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: arrayServicios)
                        realm.createObjectFromJson(ServicioBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnectionServicios!=null)
                        urlConnectionServicios.disconnect();
                }

                HttpURLConnection urlConnectionTransfers = null;
                try
                {
                    //TRANSFERS
                    URL urlTransfers = new URL("https://datos.example/app/transfers.json");
                    urlConnectionTransfers = (HttpURLConnection) urlTransfers.openConnection();
                    urlConnectionTransfers.setConnectTimeout(5000);
                    urlConnectionTransfers.connect();
                    JsonParser jsonParserTransfers= new JsonParser();
                    InputStream insTransfers=(InputStream) urlConnectionTransfers.getContent();
                    JsonArray arrayTransfers= jsonParserTransfers.parse(new InputStreamReader(insTransfers)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Transfers..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: arrayTransfers)
                        realm.createObjectFromJson(TransferBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnectionTransfers!=null)
                        urlConnectionTransfers.disconnect();
                }

                HttpURLConnection urlConnectionUbicaciones = null;
                try
                {
                    //UBICACIONES
                    URL urlUbicaciones = new URL("https://datos.example/app/ubicaciones.json");
                    urlConnectionUbicaciones = (HttpURLConnection) urlUbicaciones.openConnection();
                    urlConnectionUbicaciones.setConnectTimeout(5000);
                    urlConnectionUbicaciones.connect();
                    JsonParser jsonParserUbicaciones= new JsonParser();
                    InputStream insUbicaciones=(InputStream) urlConnectionUbicaciones.getContent();
                    JsonArray arrayUbicaciones= jsonParserUbicaciones.parse(new InputStreamReader(insUbicaciones)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Ubicaciones..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: arrayUbicaciones)
                        realm.createObjectFromJson(UbicacionBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnectionUbicaciones!=null)
                        urlConnectionUbicaciones.disconnect();
                }

                //RESTAURAMOS LOS DATOS DEL USUARIO GUARDADOS ANTES DEL BORRADO

                for(NotaBean nota: miListaNotas)
                    realm.copyToRealm(nota);
                // These copyToRealm calls, like the one for notes just above, put the saved
                // unmanaged copies back into the same transaction after all the downloads; when a
                // table has failed they are inserted anyway, and the cancel then leaves the
                // original rows in place.
                for(AgendaItemBean item: miListaAgenda)
                    realm.copyToRealm(item);
                for(NotificacionesBean item: miListaNotificaciones)
                    realm.copyToRealm(item);



                //Insertar nuestra version actual de base de datos
                HttpURLConnection urlConnectionVersion = null;
                try
                {
                    // The version rows are read the same way but publish no progress message;
                    // being written last, they are committed only together with every table.
                    URL urlVersion= new URL("https://datos.example/app/versionBD.json");
                    urlConnectionVersion = (HttpURLConnection) urlVersion.openConnection();
                    urlConnectionVersion.setConnectTimeout(5000);
                    urlConnectionVersion.connect();
                    JsonParser jsonParserVersion= new JsonParser();
                    InputStream insVersion=(InputStream) urlConnectionVersion.getContent();
                    JsonArray arrayVersion= jsonParserVersion.parse(new InputStreamReader(insVersion)).getAsJsonObject().getAsJsonArray("resultados");

                    for (JsonElement JE: arrayVersion)
                        realm.createObjectFromJson(VersionBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnectionVersion!=null)
                        urlConnectionVersion.disconnect();
                }
                //final de versionbd.

                if(valor)
                    realm.commitTransaction();
                else
                    realm.cancelTransaction();
                // Closes the instance on the thread that opened it, after the transaction has been
                // either committed or cancelled.
                realm.close();
                System.out.println("Carga Completa");

            }

            // False either when the probe failed (nothing was touched) or when any table failed
            // (the transaction was cancelled).
            return valor;
        }


        @Override
        protected void onPostExecute(Boolean resultado)
        {

            // Dismissed on both outcomes before any result dialog is shown.
            if(nDialog.isShowing())
                nDialog.dismiss();

            // true means that the probe connected and every table downloaded.
            if(resultado)
            {
                // Success path: the "forzaractualizacion" flag in "loginPrefs" is set to false,
                // and commit writes it synchronously before going on.
                btnpasar.setActivated(true);
                dto=Singleton.getInstance(null);

                //DESACTIVAMOS EL FLAG
                SharedPreferences prefs = dto.getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("forzaractualizacion",false);
                editor.commit();


                // getContext and getParentFragmentManager need the fragment to be attached, the
                // latter throwing otherwise; when it is detached the preference is still cleared
                // but nothing is shown.
                if(isAdded()&&getContext()!=null) {
                    AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getContext());
                    dialogo1.setMessage("Los datos han sido importados correctamente.").setTitle("Descargar Datos");

                    dialogo1.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Accepting clears the title and fragment stacks and then adds the
                            // main pager with "pantalla" set to 1, kept off the back stack, so
                            // back does not return to this screen.
                            preparartitulo();
                            PaginadorPrincipal fp = new PaginadorPrincipal();
                            Bundle arg = new Bundle();
                            arg.putSerializable("pantalla", 1);
                            fp.setArguments(arg);
                            FragmentManager fragmentManager = getParentFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(R.id.root_layout, fp);
                            fragmentTransaction.commit();

                        }
                    });

                    AlertDialog dialog = dialogo1.create();
                    // A failure to show the dialog is printed and not rethrown, so the listener
                    // set up below is still installed.
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // After a success the button no longer starts an import; a press navigates the
                    // same way as the dialog, but adds the transaction to the back stack under
                    // "Introfragment", and only if the fragment is still attached.
                    btnpasar.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (isAdded()) {
                                preparartitulo();
                                PaginadorPrincipal fp = new PaginadorPrincipal();
                                Bundle arg = new Bundle();
                                arg.putSerializable("pantalla", 1);
                                fp.setArguments(arg);
                                FragmentManager fragmentManager = getParentFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.add(R.id.root_layout, fp);
                                fragmentTransaction.addToBackStack("Introfragment");
                                fragmentTransaction.commit();
                            }
                        }
                    });
                }
            }
            else
            {
                // Failure path: the preference is left as it was and the original click listener
                // stays in place, so pressing the button again retries the whole import.
                btnpasar.setActivated(true);
                dto=Singleton.getInstance(null);
                AlertDialog.Builder dialogo1 = new AlertDialog.Builder(dto.getContext());
                dialogo1.setMessage("Ha habido un problema con la conexión al servidor.").setTitle("Descargar Datos");

                // The positive button needs no action of its own; pressing it just closes the
                // dialog.
                dialogo1.setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {

                    }
                });

                AlertDialog dialog = dialogo1.create();
                try
                {
                    dialog.show();

                }
                catch (Exception e)
                {
                // Any failure to show the dialog is only printed to standard output.
                System.out.println(e);
                }
            }
        }
    }
}
