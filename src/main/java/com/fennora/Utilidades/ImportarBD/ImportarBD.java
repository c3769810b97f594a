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

public class ImportarBD extends Fragment
{
    Singleton dto;
    Button btnpasar;
    private Realm realm;
    Bundle bundle;
    ProgressDialog nDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The options menu is rebuilt for this screen, and setHasOptionsMenu lets the fragment
        // contribute to it.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);


        //LO PRIMERO DE TODO, DESACTIVAMOS EL DRAWER
        IntroActivity.setDrawerState(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(R.layout.fragment_importar_bd, container, false);

        dto = Singleton.getInstance(null);
        bundle = getArguments();

        /**CARGAMOS LAS VARIABLES QUE DEMUESTRAN EL TEXTO DE VERSION*/
        TextView tvtextoversion=(TextView) rootview.findViewById(R.id.tvimportartextoversion);
        LinearLayout lyversion=(LinearLayout) rootview.findViewById(R.id.lyimportarversion);


        // getArguments() must not be null here, so the fragment has to be created with a Bundle.
        // The version block is hidden when "textoversion" is absent.
        if (bundle.getSerializable("textoversion")!=null){
            //Mostramos el texto de version.
            tvtextoversion.setText(bundle.getSerializable("textoversion").toString());
        }
        else{
            lyversion.setVisibility(View.GONE);
        }

        //declaramos el boton y le ponemos el listener
        btnpasar = (Button) rootview.findViewById(R.id.btnpasar);

        btnpasar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {

                // The dialog is created before loaditems. It is dismissed either there when there
                // is no network, or in onPostExecute.
                nDialog = new ProgressDialog(dto.getContext());
                nDialog.setMessage("Conectando...");
                nDialog.setTitle("Obteniendo datos");
                nDialog.setIndeterminate(false);
                // The dialog cannot be cancelled, so the user waits until the task reports back.
                nDialog.setCancelable(false);
                nDialog.show();
                loaditems();
            }
        });

        // With a non-zero counter, this screen pushes its title at the next position. With 0, the
        // counter and titles are left untouched.
        if(dto.getContadorpaginas()!=0)
        {
            dto.setContadorpaginas(dto.getContadorpaginas()+1);
            dto.setTitulo("Actualizar datos", dto.getContadorpaginas());
        }
        return rootview;
    }

    /**
     * This checks connectivity before starting the import. Without a network the task never starts
     * and only a toast is shown.
     */
    public void loaditems() throws IOException {

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if(isConnected)
            new recogerjson().execute();
        else
        {
            // On no connection no task starts, so the dialog must be dismissed here or it would
            // stay on screen.
            Toast.makeText(getActivity().getApplicationContext(), "SENError01: Error de Conexión a internet al tratar de conectar con el archivo de datos", Toast.LENGTH_LONG).show();
            if (nDialog.isShowing())
                nDialog.dismiss();
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // The custom action bar is applied only when this screen sits deeper than page 1.
        if(dto.getContadorpaginas()!=0)
            if(dto.getContadorpaginas()!=1)
            {
                ConfiguradorActionBar caB= new ConfiguradorActionBar();
                caB.activaractionbarsubmenuscustom(dto.getTituloByPos(dto.getContadorpaginas()));
            }
        Realm.getDefaultInstance().close();


    }

    /**PROCEDEMOS A LIMPIAR TODO EL STACK, YA SEA DE TITULOS O DE FRAGMENTS*/
    private void preparartitulo() {

        // This resets the page counter to 1 and clears the title stack, so the next screen starts
        // at the root.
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
            // getBackStackEntryAt(0) throws IndexOutOfBoundsException when the back stack is
            // empty. That case, and a null manager, fall into the empty catch and leave the stack
            // untouched.
            FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);


            // Popping inclusively from the first entry empties the whole back stack.
            // executePendingTransactions applies the pop now, before the caller adds
            // PaginadorPrincipal.
            fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getFragmentManager().executePendingTransactions();
        }
        catch (NullPointerException | IndexOutOfBoundsException NpOoB)
        {
        }
    }

    /**
     * This runs the whole import off the UI thread. Its result drives the success or failure
     * dialog in onPostExecute.
     */
    private class recogerjson extends AsyncTask<Void,String,Boolean>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            btnpasar.setActivated(false);
        }

        @Override
        protected void onProgressUpdate(String... values)
        {
            super.onProgressUpdate(values);
            // Only the first string of each publishProgress call is shown. It runs on the UI
            // thread.
            nDialog.setMessage(values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            boolean valor=false;

            HttpURLConnection urlConnection = null;
            try
            {
                // This is a reachability probe with a 5 s connect timeout. No body is read, and
                // valor becomes true only if connect() returned without throwing. Every later step
                // depends on this flag.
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
                // Realm.init must run before any RealmConfiguration.Builder is built, and it needs
                // a Context, taken here from the singleton.
                Realm.init(dto.getContext());

                //CARGAMOS LA CONFIGURACION DE LA BASE DE DATOS
                RealmConfiguration defaultConfig = new RealmConfiguration
                        .Builder()
                        .deleteRealmIfMigrationNeeded()
                        .build();
                // Both configurations use the same default file and the same flag. With
                // deleteRealmIfMigrationNeeded, a schema change wipes the file instead of
                // migrating it. That is only harmless because the import repopulates it.
                Realm.setDefaultConfiguration(defaultConfig);

                RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                        .deleteRealmIfMigrationNeeded()
                        .build();

                // This instance belongs to the background thread that runs doInBackground. It must
                // be used and closed on that thread.
                realm=Realm.getInstance(realmConfig);

                //POR CADA TABLA DEL USUARIO, CREAMOS UN ARRAYLIST QUE LUEGO PASAREMOS A BD

                ArrayList<NotaBean> miListaNotas=new ArrayList<NotaBean>();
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
                    // Realm objects returned by a query become invalid once deleteAll runs, so
                    // every field is copied into a new unmanaged bean first. A maintainer who adds
                    // a field to NotaBean must copy it here too, or that value is lost on every
                    // import.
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
                    // Only id_act is carried over for agenda items, so any other AgendaItemBean
                    // field does not survive an import.
                    AgendaItemBean AIB= new AgendaItemBean();
                    AIB.setId_act(item.getId_act());

                    //METEMOS EL ITEM DE LA AGENDA (ES DE LA ID_ACTIVIDAD).
                    miListaAgenda.add(AIB);
                }

                //RECOGEMOS LA LISTA DE NOTIFICACIONES
                for(NotificacionesBean item:listaNotificaciones)
                {
                    NotificacionesBean NFB= new NotificacionesBean();

                    NFB.setId(item.getId());
                    NFB.setTitulo(item.getTitulo());
                    NFB.setMensaje(item.getMensaje());
                    NFB.setPatrocinador(item.getPatrocinador());

                    //METEMOS LA NOTIFICACION.
                    miListaNotificaciones.add(NFB);
                }

                //BORRAMOS TODO.
                realm.beginTransaction();
                // This wipes every table, including the user's notes, agenda and notifications.
                // That is why those were snapshotted into plain lists above; they are written back
                // after the downloads.
                realm.deleteAll();

                // The wipe, all downloaded tables, the restored user data and the version rows go
                // into this one write transaction. Nothing becomes visible to other Realm instances
                // until the commit after the version block, and a failed table cancels it all.
                HttpURLConnection urlConnection3 = null;
                try
                {
                    //ACTIVIDADES
                    URL url3 = new URL("https://datos.example/app/actividades.json");
                    urlConnection3 = (HttpURLConnection) url3.openConnection();
                    urlConnection3.connect();
                    JsonParser jsonParser3= new JsonParser();
                    InputStream ins3=(InputStream) urlConnection3.getContent();
                    // Each feed must be a JSON object holding a "resultados" array. Each element
                    // is passed as a JSON string to createObjectFromJson for the matching bean
                    // class.
                    JsonArray array3= jsonParser3.parse(new InputStreamReader(ins3)).getAsJsonObject().getAsJsonArray("resultados");


                    publishProgress("Insertando Actividades..."); //Called on the main UI thread by the AsyncTask
                    int count=0;
                    for (JsonElement JE: array3)
                    {
                        // The count is shown before it is incremented. With 3 elements the dialog
                        // shows "0/3", "1/3", "2/3", while the log line below prints 1/3 to 3/3.
                        publishProgress("Insertando Actividades: "+ count +"/"+ array3.size());
                        count++;
                        System.out.println("insertando actividades "+count+"/"+ array3.size());
                        realm.createObjectFromJson(ActividadBean.class, JE.toString());
                    }

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnection3!=null)
                        urlConnection3.disconnect();
                }


                HttpURLConnection urlConnection5 = null;
                try
                {
                    //CENTROS
                    URL url5 = new URL("https://datos.example/app/centros.json");
                    urlConnection5 = (HttpURLConnection) url5.openConnection();
                    urlConnection5.setConnectTimeout(5000);
                    urlConnection5.connect();
                    JsonParser jsonParser5= new JsonParser();
                    InputStream ins5=(InputStream) urlConnection5.getContent();
                    JsonArray array5= jsonParser5.parse(new InputStreamReader(ins5)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Centros..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: array5)
                        realm.createObjectFromJson(CentroBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnection5!=null)
                        urlConnection5.disconnect();
                }

                HttpURLConnection urlConnection6 = null;
                try
                {
                    //DOCTORES
                    URL url6 = new URL("https://datos.example/app/doctores.json");
                    urlConnection6 = (HttpURLConnection) url6.openConnection();
                    urlConnection6.setConnectTimeout(5000);
                    urlConnection6.connect();
                    JsonParser jsonParser6= new JsonParser();
                    InputStream ins6=(InputStream) urlConnection6.getContent();
                    JsonArray array6= jsonParser6.parse(new InputStreamReader(ins6)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Doctores..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: array6)
                        realm.createObjectFromJson(DoctorBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnection6!=null)
                        urlConnection6.disconnect();
                }

                HttpURLConnection urlConnection7 = null;
                try
                {
                    //HOTELES
                    URL url7 = new URL("https://datos.example/app/hoteles.json");
                    urlConnection7 = (HttpURLConnection) url7.openConnection();
                    urlConnection7.setConnectTimeout(5000);
                    urlConnection7.connect();
                    JsonParser jsonParser7= new JsonParser();
                    InputStream ins7=(InputStream) urlConnection7.getContent();
                    JsonArray array7= jsonParser7.parse(new InputStreamReader(ins7)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Hoteles..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: array7)
                        realm.createObjectFromJson(HotelBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnection7!=null)
                        urlConnection7.disconnect();
                }

                HttpURLConnection urlConnection9 = null;
                try
                {
                    //PATROCINADORES
                    URL url9 = new URL("https://datos.example/app/patrocinadores.json");
                    urlConnection9 = (HttpURLConnection) url9.openConnection();
                    urlConnection9.setConnectTimeout(5000);
                    urlConnection9.connect();
                    JsonParser jsonParser9= new JsonParser();
                    InputStream ins9=(InputStream) urlConnection9.getContent();
                    JsonArray array9= jsonParser9.parse(new InputStreamReader(ins9)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Patrocinadores..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: array9)
                        realm.createObjectFromJson(PatrocinadorBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnection9!=null)
                        urlConnection9.disconnect();
                }

                HttpURLConnection urlConnection10 = null;
                try
                {
                    //RECINTOS
                    URL url10 = new URL("https://datos.example/app/recintos.json");
                    urlConnection10 = (HttpURLConnection) url10.openConnection();
                    urlConnection10.setConnectTimeout(5000);
                    urlConnection10.connect();
                    JsonParser jsonParser10= new JsonParser();
                    InputStream ins10=(InputStream) urlConnection10.getContent();
                    JsonArray array10= jsonParser10.parse(new InputStreamReader(ins10)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Recintos..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: array10)
                        realm.createObjectFromJson(RecintoBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnection10!=null)
                        urlConnection10.disconnect();
                }

                HttpURLConnection urlConnection12 = null;
                try
                {
                    //PARTICIPACIONES/ROLES
                    URL url12 = new URL("https://datos.example/app/roles.json");
                    urlConnection12 = (HttpURLConnection) url12.openConnection();
                    urlConnection12.setConnectTimeout(5000);
                    urlConnection12.connect();
                    JsonParser jsonParser12= new JsonParser();
                    InputStream ins12=(InputStream) urlConnection12.getContent();
                    JsonArray array12= jsonParser12.parse(new InputStreamReader(ins12)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Participaciones..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: array12)
                        realm.createObjectFromJson(RolBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnection12!=null)
                        urlConnection12.disconnect();
                }

                HttpURLConnection urlConnection13 = null;
                try
                {
                    //TIPOS DE SECCIONES
                    URL url13 = new URL("https://datos.example/app/secciones.json");
                    urlConnection13 = (HttpURLConnection) url13.openConnection();
                    urlConnection13.setConnectTimeout(5000);
                    urlConnection13.connect();
                    JsonParser jsonParser13= new JsonParser();
                    InputStream ins13=(InputStream) urlConnection13.getContent();
                    JsonArray array13= jsonParser13.parse(new InputStreamReader(ins13)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Secciones..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: array13)
                        realm.createObjectFromJson(SeccionBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnection13!=null)
                        urlConnection13.disconnect();
                }

                HttpURLConnection urlConnection14 = null;
                try
                {
                    //SERVICIOS
                    URL url14 = new URL("https://datos.example/app/servicios.json");
                    urlConnection14 = (HttpURLConnection) url14.openConnection();
                    urlConnection14.setConnectTimeout(5000);
                    urlConnection14.connect();
                    JsonParser jsonParser14= new JsonParser();
                    InputStream ins14=(InputStream) urlConnection14.getContent();
                    JsonArray array14= jsonParser14.parse(new InputStreamReader(ins14)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Servicios..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: array14)
                        realm.createObjectFromJson(ServicioBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnection14!=null)
                        urlConnection14.disconnect();
                }

                HttpURLConnection urlConnection15 = null;
                try
                {
                    //TRANSFERS
                    URL url15 = new URL("https://datos.example/app/transfers.json");
                    urlConnection15 = (HttpURLConnection) url15.openConnection();
                    urlConnection15.setConnectTimeout(5000);
                    urlConnection15.connect();
                    JsonParser jsonParser15= new JsonParser();
                    InputStream ins15=(InputStream) urlConnection15.getContent();
                    JsonArray array15= jsonParser15.parse(new InputStreamReader(ins15)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Transfers..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: array15)
                        realm.createObjectFromJson(TransferBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnection15!=null)
                        urlConnection15.disconnect();
                }

                HttpURLConnection urlConnection16 = null;
                try
                {
                    //UBICACIONES
                    URL url16 = new URL("https://datos.example/app/ubicaciones.json");
                    urlConnection16 = (HttpURLConnection) url16.openConnection();
                    urlConnection16.setConnectTimeout(5000);
                    urlConnection16.connect();
                    JsonParser jsonParser16= new JsonParser();
                    InputStream ins16=(InputStream) urlConnection16.getContent();
                    JsonArray array16= jsonParser16.parse(new InputStreamReader(ins16)).getAsJsonObject().getAsJsonArray("resultados");

                    publishProgress("Insertando Ubicaciones..."); //Called on the main UI thread by the AsyncTask

                    for (JsonElement JE: array16)
                        realm.createObjectFromJson(UbicacionBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnection16!=null)
                        urlConnection16.disconnect();
                }

                //RESTAURAMOS LOS DATOS DEL USUARIO GUARDADOS ANTES DEL BORRADO

                for(NotaBean nota: miListaNotas)
                    realm.copyToRealm(nota);
                for(AgendaItemBean item: miListaAgenda)
                    realm.copyToRealm(item);
                for(NotificacionesBean item: miListaNotificaciones)
                    realm.copyToRealm(item);



                //Insertar nuestra version actual de base de datos
                HttpURLConnection urlConnectionv = null;
                try
                {
                    // The version rows are written last, inside the same transaction, so they are
                    // committed together with the data they describe.
                    URL urlv= new URL("https://datos.example/app/versionBD.json");
                    urlConnectionv = (HttpURLConnection) urlv.openConnection();
                    urlConnectionv.setConnectTimeout(5000);
                    urlConnectionv.connect();
                    JsonParser jsonParserv= new JsonParser();
                    InputStream insv=(InputStream) urlConnectionv.getContent();
                    JsonArray arrayv= jsonParserv.parse(new InputStreamReader(insv)).getAsJsonObject().getAsJsonArray("resultados");

                    for (JsonElement JE: arrayv)
                        realm.createObjectFromJson(VersionBean.class, JE.toString());

                }catch (Exception e )
                {
                    e.printStackTrace();
                    valor=false;
                }finally
                {
                    if(urlConnectionv!=null)
                        urlConnectionv.disconnect();
                }
                //final de versionbd.

                if(valor)
                    realm.commitTransaction();
                else
                    realm.cancelTransaction();
                realm.close();
                System.out.println("Carga Completa");

            }

            return valor;
        }


        @Override
        protected void onPostExecute(Boolean resultado)
        {

            if(nDialog.isShowing())
                nDialog.dismiss();

            // true means that the probe connected and every table downloaded.
            if(resultado)
            {
                btnpasar.setActivated(true);
                dto=Singleton.getInstance(null);

                //DESACTIVAMOS EL FLAG
                SharedPreferences prefs = dto.getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The forced-update flag is cleared only on this success path. commit() writes it
                // synchronously before the dialogs are built.
                editor.putBoolean("forzaractualizacion",false);
                editor.commit();


                // The task can finish after the fragment was detached. Then getContext() is null
                // and building the dialog would fail, so the success UI is skipped.
                if(isAdded()&&getContext()!=null) {
                    AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getContext());
                    dialogo1.setMessage("Los datos han sido importados correctamente.").setTitle("Descargar Datos");

                    dialogo1.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The stack is cleared before adding the main screen. This transaction
                            // is not added to the back stack, so Back cannot return to the import
                            // screen.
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
                    // show() can throw if the host window is already gone. The exception is only
                    // printed, so the import result stands either way.
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // After a successful import the button is rebound to navigate instead of
                    // downloading again. Unlike the dialog path, this transaction is added to the
                    // back stack as "Introfragment".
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
                btnpasar.setActivated(true);
                dto=Singleton.getInstance(null);
                // The failure dialog uses the singleton's context rather than the fragment's. It
                // is also shown without the isAdded check used on success.
                AlertDialog.Builder dialogo1 = new AlertDialog.Builder(dto.getContext());
                dialogo1.setMessage("Ha habido un problema con la conexión al servidor.").setTitle("Descargar Datos");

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
                System.out.println(e);
                }
            }
        }
    }
}
