/*
 * Runs a login screen that checks the typed credentials against a backend and then picks which
 * screen follows. acceder validates the fields and starts RetrieveLogin. That task's onPostExecute
 * turns the server reply into an error dialog, or, for any other reply, saves preferences,
 * registers the push token and either continues or asks for terms acceptance through
 * activarterminosycondiciones. pasardepantalla shows a progress dialog and runs recogerjson to
 * read the server data version. checkversion compares that version with the VersionBean stored in
 * Realm and opens ImportarBD or PaginadorPrincipal, or runs recogerBDLocal to rebuild the local
 * database from bundled JSON assets. The tasks share nDialog, realm, versionservidor and
 * textoversion, so nDialog must be created before any task that dismisses it.
 */
package com.fennora.PantallaPrincipal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utilidades.ImportarBD.ImportarBD;
import com.fennora.Utilidades.LogSystem.LogSystem;

import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

//Pantalla de identificación: el programa te deja o no pasar dependiendo de las credenciales.
public class IntroActivityFragment extends Fragment {
    /**
     * Handle to the "loginPrefs" file. This class writes the keys saveLogin, username, password,
     * first_time, tipo_usuario and tipo to it.
     */
    private SharedPreferences loginPreferences;
    /**
     * Single editor shared by every handler. The button click replaces it with a fresh one before
     * each login attempt.
     */
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Read once in onCreateView to decide whether saved credentials are copied into the fields.
     */
    private Boolean saveLogin;
    Button btnIntro,btnsedene;
    LinearLayout cardviewintro,layoutpatrointro,layoutintroboton,layouttextodeclarado,layouttextoextra;
    EditText et_password, et_user;
    CheckBox cb_recordarpassword;
    /**
     * Plain username as typed. It is set only when RetrieveLogin accepts a reply, so it is null
     * before the first accepted login in this fragment.
     */
    private String username;
    private String password;
    /**
     * URL-encoded copies of the typed fields, built in acceder and read by RetrieveLogin on its
     * background thread.
     */
    String newusername;
    String newpassword;
    /**
     * Shared singleton whose context is used here for dialogs and animations and which stores the
     * push token.
     */
    Singleton dto;
    /**
     * Opened on the main thread in onCreateView and queried by checkversion. recogerBDLocal
     * reassigns it to an instance it opens and closes on its own thread.
     */
    Realm realm;
    /**
     * Release notes from the last element of the server version array, passed to ImportarBD under
     * "textoversion".
     */
    String textoversion;
    /**
     * Progress dialog shared by the tasks. It is created in pasardepantalla or checkversion and
     * dismissed in recogerjson, checkversion or recogerBDLocal.
     */
    ProgressDialog nDialog;
    /**
     * The versionbd value from the last element of the server array. It stays 0 until a fetch
     * succeeds and keeps its earlier value after a failed fetch.
     */
    int versionservidor;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public IntroActivityFragment() {

    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here so animar, which runs from onViewCreated after onCreate, already has a
        // context to load animations with.
        dto = Singleton.getInstance(null);

    }



    /**
     * Rebuilds the whole local database from the JSON files bundled in assets, keeping the notes,
     * agenda items and notifications the user already had. It copies those into unmanaged beans,
     * wipes everything, imports each asset file in one transaction, puts the copies back, imports
     * versionBD.json and commits.
     */
    private class recogerBDLocal extends  AsyncTask<Void, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Shows each step's text in nDialog, which checkversion creates and shows before it
            // starts this task.
            nDialog.setMessage(values[0]);
        }
        @Override
        protected Boolean doInBackground(Void... arg0) {
            //Recogemos el objeto Realm para realizar modificaciones en la base de datos Local
            dto = Singleton.getInstance(null);
            //inicializamos Realm, pasándole los datos necesarios que obtuvimos anteriormente
            Realm.init(dto.getContext());
            // Both the default configuration and this instance's configuration delete the file
            // when the schema needs a migration, so old data of an incompatible schema is
            // discarded rather than migrated.
            Realm.setDefaultConfiguration(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
            //se recoge la configuración estándar para  Realm
            RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                    .deleteRealmIfMigrationNeeded()
                    .build();
            // Realm instances are tied to the thread that opened them, so this background thread
            // needs its own. It is closed at the end of doInBackground.
            realm = Realm.getInstance(realmConfig);

            // Guardamos todas las notas aplicadas durante la versión anterior en Arrays distintos


            final ArrayList<NotaBean> lista = new ArrayList<>() ;
            final ArrayList<AgendaItemBean> listaagenda = new ArrayList<>() ;
            final   ArrayList<NotificacionesBean> listanotificaciones = new ArrayList<>() ;




            // These results are managed objects that become invalid once deleteAll runs, which is
            // why their contents are copied into new beans first.
            final RealmResults<NotaBean> resultsnota = realm.where(NotaBean.class)
                    .findAll();
            final RealmResults<AgendaItemBean> resultsagenda = realm.where(AgendaItemBean.class)
                    .findAll();
            final RealmResults<NotificacionesBean> resultsnotificaciones = realm.where(NotificacionesBean.class)
                    .findAll();



            // Copies every field of each note into an unmanaged bean so it survives the wipe
            // below.
            for (NotaBean item : resultsnota) {
                NotaBean copia = new NotaBean();
                copia.setId_nota(item.getId_nota());
                copia.setNombre_ref(item.getNombre_ref());
                copia.setNota(item.getNota());
                copia.setTipo_ref(item.getTipo_ref());
                copia.setFecha(item.getFecha());
                copia.setHora(item.getHora());
                copia.setId_ref(item.getId_ref());
                lista.add(copia);
            }

            // Only the activity id is kept for agenda items. A restored item therefore carries
            // nothing but id_act.
            for (AgendaItemBean item : resultsagenda) {
                AgendaItemBean copia = new AgendaItemBean();
                copia.setId_act(item.getId_act());
                listaagenda.add(copia);

            }

            // Notifications keep id, title, message and sponsor.
            for (NotificacionesBean item : resultsnotificaciones) {
                NotificacionesBean copia = new NotificacionesBean();
                copia.setId(item.getId());
                copia.setTitulo(item.getTitulo());
                copia.setMensaje(item.getMensaje());
                copia.setPatrocinador(item.getPatrocinador());
                listanotificaciones.add(copia);

            }





            // se inicia una transacción para borrar todos los datos almacenados
            realm.beginTransaction();
            //se borran los datos existentes en la base de datos
            realm.deleteAll();
            //se hace el commit para validar la eliminación
            realm.commitTransaction();



            //Ahora empieza el proceso de carga de los datos nuevos
            //Se abre la transacción
            realm.beginTransaction();


                // Each asset file sits in its own try, so a missing or malformed file is logged
                // and skipped while the others still load. Every file must be an object whose
                // "resultados" array holds one JSON object per record, and each record becomes one
                // Realm object.
                try {
// Leemos el fichero actividades.json

                    JsonParser parser = new JsonParser();

                    // getActivity() must still return the host activity while this runs, since the
                    // assets are read through it.
                    JsonElement element = parser.parse(new InputStreamReader(getActivity().getAssets().open("actividades.json")));
                    JsonObject jsonObject = element.getAsJsonObject();
                    JsonArray jsonArray = jsonObject.getAsJsonArray("resultados");
                    // Progress is published after the file parses and before its records are
                    // inserted.
                    publishProgress("Insertando Actividades...");
                    for(JsonElement jsonele: jsonArray) {
                        realm.createObjectFromJson(ActividadBean.class, jsonele.toString());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            try {
// Leemos el fichero centros.json
                JsonParser parser = new JsonParser();

                JsonElement element = parser.parse(new InputStreamReader(getActivity().getAssets().open("centros.json")));
                JsonObject jsonObject = element.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("resultados");
                publishProgress("Insertando Centros...");
                for(JsonElement jsonele: jsonArray) {
                    realm.createObjectFromJson(CentroBean.class, jsonele.toString());
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            try {
// Leemos el fichero doctores.json

                JsonParser parser = new JsonParser();

                JsonElement element = parser.parse(new InputStreamReader(getActivity().getAssets().open("doctores.json")));
                JsonObject jsonObject = element.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("resultados");
                publishProgress("Insertando Doctores...");

                for(JsonElement jsonele: jsonArray) {
                    realm.createObjectFromJson(DoctorBean.class, jsonele.toString());

                }
            } catch (Exception e){
                e.printStackTrace();
            }

            try {
// Leemos el fichero hoteles.json

                JsonParser parser = new JsonParser();

                JsonElement element = parser.parse(new InputStreamReader(getActivity().getAssets().open("hoteles.json")));
                JsonObject jsonObject = element.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("resultados");
                publishProgress("Insertando Hoteles...");
                for(JsonElement jsonele: jsonArray) {
                    realm.createObjectFromJson(HotelBean.class, jsonele.toString());
                }

            } catch (Exception e){
                e.printStackTrace();
            }

            try {
// Leemos el fichero patrocinadores.json

                JsonParser parser = new JsonParser();

                JsonElement element = parser.parse(new InputStreamReader(getActivity().getAssets().open("patrocinadores.json")));
                JsonObject jsonObject = element.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("resultados");
                publishProgress("Insertando Patrocinadores...");
                for(JsonElement jsonele: jsonArray) {
                    realm.createObjectFromJson(PatrocinadorBean.class, jsonele.toString());
                }

            } catch (Exception e){
                e.printStackTrace();
            }

            try {
// Leemos el fichero recintos.json

                JsonParser parser = new JsonParser();

                JsonElement element = parser.parse(new InputStreamReader(getActivity().getAssets().open("recintos.json")));
                JsonObject jsonObject = element.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("resultados");
                publishProgress("Insertando Recintos...");
                for(JsonElement jsonele: jsonArray) {
                    realm.createObjectFromJson(RecintoBean.class, jsonele.toString());
                }

            } catch (Exception e){
                e.printStackTrace();
            }

            try {
// Leemos el fichero roles.json

                JsonParser parser = new JsonParser();

                JsonElement element = parser.parse(new InputStreamReader(getActivity().getAssets().open("roles.json")));
                JsonObject jsonObject = element.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("resultados");
                // Role records are announced to the user as "Participaciones".
                publishProgress("Insertando Participaciones...");

                for(JsonElement jsonele: jsonArray) {
                    realm.createObjectFromJson(RolBean.class, jsonele.toString());
                }

            } catch (Exception e){
                e.printStackTrace();
            }

            try {
// Leemos el fichero secciones.json

                JsonParser parser = new JsonParser();

                JsonElement element = parser.parse(new InputStreamReader(getActivity().getAssets().open("secciones.json")));
                JsonObject jsonObject = element.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("resultados");
                publishProgress("Insertando Secciones...");

                for(JsonElement jsonele: jsonArray) {
                    realm.createObjectFromJson(SeccionBean.class, jsonele.toString());
                }

            } catch (Exception e){
                e.printStackTrace();
            }

            try {
// Leemos el fichero servicios.json

                JsonParser parser = new JsonParser();

                JsonElement element = parser.parse(new InputStreamReader(getActivity().getAssets().open("servicios.json")));
                JsonObject jsonObject = element.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("resultados");
                publishProgress("Insertando Servicios...");

                for(JsonElement jsonele: jsonArray) {
                    realm.createObjectFromJson(ServicioBean.class, jsonele.toString());
                }

            } catch (Exception e){
                e.printStackTrace();
            }

            try {
// Leemos el fichero transfers.json

                JsonParser parser = new JsonParser();

                JsonElement element = parser.parse(new InputStreamReader(getActivity().getAssets().open("transfers.json")));
                JsonObject jsonObject = element.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("resultados");
                publishProgress("Insertando Transfers...");

                for(JsonElement jsonele: jsonArray) {
                    realm.createObjectFromJson(TransferBean.class, jsonele.toString());
                }

            } catch (Exception e){
                e.printStackTrace();
            }

            try {
// Leemos el fichero ubicaciones.json

                JsonParser parser = new JsonParser();

                JsonElement element = parser.parse(new InputStreamReader(getActivity().getAssets().open("ubicaciones.json")));
                JsonObject jsonObject = element.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("resultados");
                publishProgress("Insertando Ubicaciones...");

                for(JsonElement jsonele: jsonArray) {
                    realm.createObjectFromJson(UbicacionBean.class, jsonele.toString());
                }

            } catch (Exception e){
                e.printStackTrace();
            }

            //Volcamos  a Realm todos los items que hemos introducido dentro de un array anteriormente

            for (NotaBean item : lista) {
                // The saved user data is inserted after the asset data, inside the same open
                // transaction, so the commit below persists both together.
                realm.copyToRealm(item);
            }
            for (AgendaItemBean item : listaagenda) {
                realm.copyToRealm(item);
            }
            for (NotificacionesBean item : listanotificaciones) {
                realm.copyToRealm(item);

            }

            // Imported last. Its VersionBean is what checkversion later reads with findFirst to
            // decide whether an import is needed.
            try {
// Leemos el fichero versionBD.json


                JsonParser parser = new JsonParser();

                JsonElement element = parser.parse(new InputStreamReader(getActivity().getAssets().open("versionBD.json")));
                JsonObject jsonObject = element.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("resultados");
                for(JsonElement jsonele: jsonArray) {
                    realm.createObjectFromJson(VersionBean.class, jsonele.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fin de la transacción donde se cargan los datos
            realm.commitTransaction();



            System.out.println("Carga Completa");


            //Cerramos Realm
            realm.close();
            System.out.println("Cerrando realm...");
            // Every path that finishes returns true, so onPostExecute takes its success branch
            // whenever doInBackground completes.
            return true;
        }

        /**
         * Dismisses the progress dialog, then reports the result. On success it also rewires
         * btnIntro.
         */
        protected void onPostExecute(Boolean result) {

            if (nDialog.isShowing())
                nDialog.dismiss();

            if (result) {
                // Dialogs here are built on the singleton's context rather than on getActivity().
                dto=Singleton.getInstance(null);
                // Se crea el mensaje que se ha realizado correctamente la carga de los datos

                AlertDialog.Builder  builder = new AlertDialog.Builder(dto.getContext());
                builder.setMessage("Los datos han sido importados correctamente.")
                        .setTitle("Descargar Datos");
                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Adds PaginadorPrincipal with argument "pantalla" = 1 on top of this
                        // fragment instead of replacing it. The back-stack entry "Introfragment"
                        // lets Back return to this screen.
                        final PaginadorPrincipal phf = new PaginadorPrincipal();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pantalla", 1);
                        phf.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.add(R.id.root_layout, phf);
                        fragmentTransaction.addToBackStack("Introfragment");
                        fragmentTransaction.commit();
                    }
                });
                AlertDialog dialogo = builder.create();

                // An exception thrown while showing the dialog is printed instead of propagating
                // out of onPostExecute.
                try {
                    dialogo.show();
                }

                catch (Exception e) {
                    System.out.println(e);
                }

                btnIntro.setActivated(true);




                // After a local import the button no longer runs the credential check. Each press
                // opens the main screen directly, the same way the dialog's Aceptar does.
                btnIntro.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final PaginadorPrincipal phf = new PaginadorPrincipal();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("pantalla", 1);
                                phf.setArguments(bundle);
                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                fragmentTransaction.add(R.id.root_layout, phf);
                                fragmentTransaction.addToBackStack("Introfragment");
                                fragmentTransaction.commit();
                            }
                        });

            } else {

                // The failure dialog only informs the user. Its button does nothing beyond closing
                // it.
                dto=Singleton.getInstance(null);
                // Se crea el mensaje que han habido problemas con la conexión
                AlertDialog.Builder  builder = new AlertDialog.Builder(dto.getContext());
                builder.setMessage("Ha habido un problema con la conexión al servidor.")
                        .setTitle("Descargar Datos");
                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog dialogo = builder.create();

                try {
                    dialogo.show();
                }

                catch (Exception e) {
                    System.out.println(e);
                }

            }

        }
    }

    /**
     * Inflates the login layout, opens the main-thread Realm, binds the views, restores saved
     * credentials and installs the checkbox and button listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        IntroActivity.setDrawerState(false);

        // getDefaultInstance is static, so calling it through the still-null field does not
        // dereference the field. The returned instance is what checkversion queries.
        realm= realm.getDefaultInstance();

        btnIntro = view.findViewById(R.id.btnIntro);
        cardviewintro = view.findViewById(R.id.layoutcardviewintro);
        layoutpatrointro = view.findViewById(R.id.layoutpatrointro);
        layoutintroboton = view.findViewById(R.id.layoutintroboton);
        layouttextoextra = view.findViewById(R.id.layoutTextoTablets);
        layouttextodeclarado = view.findViewById(R.id.layoutintrodeclarado);
        et_user = view.findViewById(R.id.et_user);
        et_password = view.findViewById(R.id.et_password);
        cb_recordarpassword=view.findViewById(R.id.recordarpassword);

        // Preferencias donde se guardan el usuario y la contraseña
        loginPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();

        // Defaults to false when the key is absent, so a first run shows empty fields and an
        // unchecked box.
        saveLogin = loginPreferences.getBoolean("saveLogin", false);
        if (saveLogin == true) {

            et_user.setText(loginPreferences.getString("username", ""));
            et_password.setText(loginPreferences.getString("password", ""));
            cb_recordarpassword.setChecked(true);

        }

        // Checking the box writes saveLogin plus the username and password fields, which hold
        // values only after an accepted login. Unchecking clears every key in loginPrefs,
        // including tipo_usuario and tipo, and empties both text fields.
        cb_recordarpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    loginPrefsEditor.putBoolean("saveLogin", true);
                    loginPrefsEditor.putString("username", username);
                    loginPrefsEditor.putString("password", password);
                    loginPrefsEditor.commit();

                } else {
                    loginPrefsEditor.clear();
                    loginPrefsEditor.commit();
                    et_user.setText("");
                    et_password.setText("");
                }
            }

        });


        // A press records the user type "SEN" and then calls acceder with "SEN", so the credential
        // path, not the "SEDENE" shortcut, is taken.
        btnIntro.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // Fetches the preferences and editor again, replacing the instances created in
                // onCreateView.
                loginPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                loginPrefsEditor = loginPreferences.edit();
                loginPrefsEditor.putString("tipo_usuario", "SEN");
                // apply writes asynchronously. Later writes go through this same editor with
                // commit.
                loginPrefsEditor.apply();
                acceder("SEN");
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Realm.getDefaultInstance();
    }

    /**
     * "SEDENE" skips the credential check and goes straight to the version check. Any other type
     * requires both fields to be non-empty, encodes them and starts RetrieveLogin. If either field
     * is empty, a dialog is shown instead.
     */
    public void acceder(String tipousuario){

        if(tipousuario.equals("SEDENE")) {
            loginPrefsEditor.putString("tipo_usuario", "SEDENE");
            pasardepantalla();
        }
        else
        if((!et_user.getText().toString().equals(""))&& (!et_password.getText().toString().equals("")))
        {
            //   Check Login
            try {
                newusername  = et_user.getText().toString();
                // URLEncoder form-encodes spaces as "+" and a literal plus as "%2B". The replace
                // then turns only the space pluses into "%20". For example, "a b+c" becomes
                // "a+b%2Bc" and then "a%20b%2Bc".
                newusername = URLEncoder.encode(newusername, "UTF-8").replace("+","%20");
                newpassword  = et_password.getText().toString();
                newpassword = URLEncoder.encode(newpassword, "UTF-8").replace("+","%20");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // reached in practice.
                e.printStackTrace();
            }

//****************FUNCION PARA PASAR VERIFICACION DEL LOGIN SEGUN USUARIO Y CONTRASEÑA*************************
            new RetrieveLogin().execute();

        }
        else{
            // Shown when either field is empty after the "SEDENE" check. No request is made.
            AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Por favor, rellene los campos de usuario y contraseña")
                    .setTitle("Campos Vacios")
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dlg, int sumthin) {

                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();


        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The rising durations of 500, 600, 800 and 900 ms make the four blocks finish one after
        // another.
        super.onViewCreated(view, savedInstanceState);
//Animamos los distintos elementos de la interfaz en cascada
        animar(cardviewintro,500);
        animar(layoutpatrointro,600);
        animar(layouttextoextra,800);
        animar(layouttextodeclarado,900);




    }

    /**
     * Loads R.anim.mover, overrides its duration with the given milliseconds and starts it on the
     * layout. The context comes from dto, so onCreate must have run first.
     */
    public void animar (LinearLayout layout, long duracion){
        Animation animationMove = AnimationUtils.loadAnimation(dto.getContext(),
                R.anim.mover);
        animationMove.setDuration(duracion);                                     // Tiempo de la animación
        animationMove.reset();                                          // Reinicia la animación
        layout.startAnimation(animationMove);

    }



    /**
     * Picks the next screen. If a local VersionBean exists and is lower than versionservidor,
     * ImportarBD replaces this fragment; otherwise the main screen is added with a slide
     * animation. Without a local version, a non-null server array leads to ImportarBD and a null
     * one to a local asset install. For example, local 3 against server 4 imports, while 4 against
     * 4 opens the main screen.
     */
    private void checkversion(JsonArray jsonArray) {

        // Reads the first stored VersionBean. recogerBDLocal writes it from versionBD.json.
        VersionBean versionBean = realm.where(VersionBean.class).findFirst();
        Bundle bundle = new Bundle();

        if(versionBean!=null) {
            // After a failed fetch, versionservidor keeps its earlier value (0 if never set). A
            // stored version of 0 or more then leads to the main screen.
            if (versionBean.getVersion() < versionservidor) {
                bundle.putSerializable("textoversion",textoversion);
                ImportarBD importarBD = new ImportarBD();
                importarBD.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                // Replace rather than add, with no back-stack entry, so Back does not return to
                // the login screen from the import screen.
                fragmentTransaction.replace(R.id.root_layout, importarBD);
                fragmentTransaction.commit();
            } else {
                final PaginadorPrincipal phf = new PaginadorPrincipal();
                bundle.putSerializable("pantalla", 1);
                phf.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
                fragmentTransaction.add(R.id.root_layout, phf);
                fragmentTransaction.addToBackStack("Introfragment");
                fragmentTransaction.commit();

            }
            nDialog.dismiss();

        } else {
            if(jsonArray!=null) {

                ImportarBD importarBD = new ImportarBD();
                bundle.putSerializable("textoversion",textoversion);
                importarBD.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.root_layout, importarBD);
                fragmentTransaction.commit();

            } else {
                // A new dialog is created because recogerjson already dismissed the previous one.
                // recogerBDLocal updates this dialog's message and dismisses it when done.
                nDialog = new ProgressDialog(dto.getContext());
                nDialog.setMessage("Como no hay disponible conexión se instalará la versión local de los datos");
                nDialog.setTitle("Obteniendo datos BD Local");
                nDialog.setIndeterminate(false);
                nDialog.setCancelable(false);
                nDialog.show();

                recogerBDLocal recogerBDLocal = new recogerBDLocal();
                recogerBDLocal.execute();
            }

        }


    }


    /**
     * Posts the encoded credentials as a form body and returns the reply body. Any exception shows
     * its text in a dialog on the UI thread and returns null.
     */
    public class RetrieveLogin extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try (CloseableHttpClient httpclient = HttpClientBuilder.create().build()) {
                String url = "https://backend.example/Login/login.php";
                HttpPost request = new HttpPost(url);
                // Las credenciales, ya codificadas en acceder(), van en el cuerpo del formulario y no en la URL
                request.setEntity(new StringEntity("userName="+newusername+"&password="+newpassword, ContentType.APPLICATION_FORM_URLENCODED));
                // BasicResponseHandler returns the body as a String for 2xx statuses and throws
                // HttpResponseException for statuses of 300 or above, so error statuses end up in
                // the catch.
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                String response = httpclient.execute(request, responseHandler).toString();
                return response;

            } catch (final Exception exception) {
                // Los diálogos solo pueden mostrarse desde el hilo principal
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(exception.toString())
                                .setTitle("Error de conexión")
                                .setNegativeButton("Ok", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dlg, int sumthin) {

                                    }
                                });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
                // onPostExecute then also shows its own null-reply dialog, so a failed request
                // produces two dialogs.
                return null;

            }

        }

        /**
         * Maps the reply: null means connection error, "close" means access is closed, "0" is an
         * unknown error and "" is a generic error. "nouser", "invalid" and "nogroup" get specific
         * messages. Any other text is treated as an accepted login of the form "type|flag".
         */
        @Override
        protected void onPostExecute(String resultado) {

            if(resultado==null) {
                AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("No es posible comprobar las credenciales, Asegurese que no ha insertado espacios en usuario y/o contraseña. Compruebe que está conectado a internet y que funciona correctamente")
                        .setTitle("Error de conexión")
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dlg, int sumthin) {


                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            } else   if(resultado.equals("close")){
                AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("El acceso a la plataforma no está abierta en estos momentos. Disculpen las molestias. ")
                        .setTitle("Atención")
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dlg, int sumthin) {

                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            } else   if(resultado.equals("0")){
                AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Ha ocurrido un error desconocido, Asegurese que no ha insertado espacios en usuario y/o contraseña, si no es el caso pongase en contacto con informatica@organizacion.example para informar de dicho error.")
                        .setTitle("Información erronea")
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dlg, int sumthin) {

                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            } else   if((resultado.equals("0")) || (resultado==null)||(resultado.equals("")))
            {
                AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Ha surgido un error, es posible que no tenga acceso a internet o haya introducido un caracter extraño")
                        .setTitle("Error desconocido")
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dlg, int sumthin) {

                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                if (resultado.equals("nouser")) {
                    AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("El nombre de usuario que ha introducido no existe en nuestra base de datos, compruebe que lo ha escrito correctamente")
                            .setTitle("username erroneo")
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dlg, int sumthin) {

                                }
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (resultado.equals("invalid")){
                    AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("La contraseña que ha introducido no es correcta.")
                            .setTitle("contraseña erronea")
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dlg, int sumthin) {

                                }
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (resultado.equals("nogroup")){
                    AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Su usuario no tiene los permisos necesarios para acceder a la aplicación. Solo los usuarios con el registro completo Conect@SEN pueden acceder al programa. Si tiene alguna duda conecte con registro.congreso@organizacion.example")
                            .setTitle("Acceso no permitido")
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dlg, int sumthin) {

                                }
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // The unencoded text is kept, since these values are what gets saved for
                    // refilling the fields.
                    username = et_user.getText().toString();
                    password = et_password.getText().toString();

                    // Set the login preferences
                    if (cb_recordarpassword.isChecked()) {
                        loginPrefsEditor.putBoolean("saveLogin", true);
                        loginPrefsEditor.putString("username", username);
                        loginPrefsEditor.putString("password", password);
                        loginPrefsEditor.putBoolean("first_time", false);
                        loginPrefsEditor.commit();
                    } else {
                        loginPrefsEditor.clear();
                        loginPrefsEditor.commit();
                    }

                    // The token request is asynchronous, and the rest of this branch runs without
                    // waiting for it. Its listener stores the token in dto and registers the
                    // device together with a fresh random UUID, so every login registers a new
                    // identifier.
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(@NonNull Task<String> task) {
                                    // On failure only a warning is logged, and neither dto nor the
                                    // registration is updated.
                                    if (!task.isSuccessful()) {
                                        Log.w("ContentValues", "Fetching FCM registration token failed", task.getException());
                                        return;
                                    }

                                    // Get new FCM registration token
                                    String token = task.getResult();


                                    System.err.println("FCM: " + token);

                                    dto.setTokenregistro(token);

                                    String tokenregistro = dto.getTokenregistro();

                                    //Aqui añadimos al usuario en el registro de usuarios, con el token que da la tarea.

                                    String identificador = UUID.randomUUID().toString();
                                    String modelo = Build.MODEL;
                                    String marca = Build.BRAND;
                                    LogSystem logSystem = new LogSystem();
                                    logSystem.ActualizarInscritos(identificador, marca, modelo, tokenregistro);
                                    logSystem.SaveLog("El usuario se ha identificado correctamente en la aplicación con Identificador único: " + identificador + ", modelo: " + modelo + ", nombre: " + marca + " y token: " + tokenregistro);
                                }
                            });

                    boolean aceptartyc = false;
                    // The pipe is escaped because split takes a regular expression, where a bare
                    // "|" means alternation. The reply must contain at least one "|" for
                    // separated[1] to exist. For example, "presencial|1" splits into "presencial"
                    // and "1".
                    String[] separated = resultado.split("\\|");
                    // Only the exact flag "1" counts as terms already accepted.
                    if (separated[1].equals("1"))
                        aceptartyc = true;

                    // "presencial" and "RASEN" are both stored as "RASEN", while "limitado" is
                    // stored as is. Any other first part leaves the "tipo" key unchanged.
                    if ((separated[0].equals("presencial")) || (separated[0].equals("RASEN"))) {
                        loginPrefsEditor.putString("tipo", "RASEN");
                        loginPrefsEditor.commit();
                    } else if (separated[0].equals("limitado")) {
                        loginPrefsEditor.putString("tipo", "limitado");
                        loginPrefsEditor.commit();
                    }

                    // An accepted flag goes straight to the version check. Otherwise the terms
                    // dialog appears: Ok records acceptance on the server, and Cancelar leaves the
                    // user on this screen.
                    if (aceptartyc) {


                        pasardepantalla();
                    } else {
                        // Creamos el mensaje de términos y condiciones.
                        AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.texto_legal))
                                .setTitle("Para poder acceder a la aplicación de aceptar los Términos y Condiciones")

                                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dlg, int sumthin) {

                                        activarterminosycondiciones activarterminosycondiciones = new activarterminosycondiciones();
                                        activarterminosycondiciones.execute();
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dlg, int sumthin) {



                                    }
                                });

                        AlertDialog dialog = builder.create();

                        dialog.show();


                    }
                }
            }
        }

    }
    /**
     * Tells the server that the user accepted the terms. A null or "0" reply shows an error; any
     * other reply continues to the version check.
     */
    public class activarterminosycondiciones extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try (CloseableHttpClient httpclient = HttpClientBuilder.create().build()) {
                // The user name travels in the query string with plain URLEncoder, so spaces are
                // sent as "+", unlike the "%20" form built in acceder.
                String url = "https://backend.example/Login/updateterminos.php?userName="+URLEncoder.encode( et_user.getText().toString(), "UTF-8") ;
                HttpPost request = new HttpPost(url);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                String response = httpclient.execute(request, responseHandler).toString();
                return response;

            } catch (Exception exception) {

                // Every failure returns null, which onPostExecute treats the same as a "0" reply.
                return null;

            }

        }

        @Override
        protected void onPostExecute(String resultado) {
            if (resultado == null || resultado.equals("0")) {
                AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Ha ocurrido un error con la conexión al servidor")
                        .setTitle("Error")
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dlg, int sumthin) {

                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
               pasardepantalla();

            }

        }
    }

    /**
     * Shows a non-cancelable progress dialog on IntroActivity's context and starts the server
     * version fetch. The dialog is dismissed in recogerjson.onPostExecute or, on failure, when the
     * user presses Aceptar.
     */
    private void pasardepantalla() {
        nDialog = new ProgressDialog(IntroActivity.context);
        nDialog.setMessage("Conectando...");
        nDialog.setTitle("Comprobando versión contra el servidor...");
        nDialog.setIndeterminate(false);
        nDialog.setCancelable(false);
        nDialog.show();

        recogerjson recogerjson = new recogerjson();
        recogerjson.execute();
    }


    /**
     * Downloads the server's version JSON and returns its "resultados" array, or null on any
     * failure or after the time limit.
     */
    private class recogerjson extends AsyncTask<Void, Void, JsonArray> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button is inactive while the fetch runs, and onPostExecute reactivates it on
            // both outcomes.
            btnIntro.setActivated(false);
        }

        @Override
        protected JsonArray doInBackground(Void... arg0) {
            JsonArray result = null;

            try {
                URL url = new URL("https://backend.example/gcm/versionBD.json");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                try {
                    // These timeouts cover connecting and each read. The scheduled task below also
                    // caps the whole download-and-parse at 5000 ms.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // Two threads: one runs the parsing callable, the other runs the delayed
                    // cancel task.
                    ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
                    Future<JsonArray> handler = executor.submit(new Callable<JsonArray>() {
                        @Override
                        public JsonArray call() throws Exception {
                            JsonParser parser = new JsonParser();
                            // getInputStream is what actually connects, so both connecting and
                            // reading happen on the executor thread under the time limit.
                            JsonElement element = parser.parse(new InputStreamReader(connection.getInputStream()));
                            JsonObject jsonObject = element.getAsJsonObject();
                            JsonArray jsonArray = jsonObject.getAsJsonArray("resultados");
                            return jsonArray;
                        }
                    });
                    // Si a los 5 segundos no ha terminado la lectura se cancela
                    executor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // When the limit passes, the cancel task disconnects the connection,
                            // interrupts the parse and stops the executor. handler.get then throws
                            // CancellationException.
                            connection.disconnect();
                            handler.cancel(true);
                            executor.shutdownNow();
                        }
                    }, 5000, TimeUnit.MILLISECONDS);

                    // Blocks this background thread until the parse returns, fails or is
                    // cancelled.
                    result = handler.get();
                    // shutdownNow drops the still-pending delayed cancel task, so a fetch that
                    // finishes in time is not disconnected afterwards.
                    executor.shutdownNow();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } finally {
                    // This finally block returns, so a pending exception, including the
                    // CancellationException that no catch names, is discarded and result is still
                    // null. The code after the outer try runs only when creating the URL or
                    // opening the connection throws.
                    if (connection != null) {
                        connection.disconnect();
                        return result;
                    }
                    return null;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            System.out.println("Carga Completa");

            return result;
        }

        /**
         * Each element overwrites versionservidor and textoversion, so the last element wins.
         */
        protected void onPostExecute(final JsonArray resultados) {

            //Si se ha obtenido la versión del servidor se comprueba contra la local
            if (resultados != null) {
                for (JsonElement item : resultados) {
                    JsonObject version = item.getAsJsonObject();
                    // versionbd must be a JSON number. toString gives the element's JSON text, so
                    // 7 becomes "7" and parses, while a JSON string keeps its quotes and
                    // Integer.parseInt rejects it.
                    versionservidor = Integer.parseInt(version.get("versionbd").toString());
                    textoversion = version.get("notasdeversion").getAsString();
                }
                // The progress dialog is closed before checkversion, because checkversion may
                // create and show a new one.
                nDialog.dismiss();
                checkversion(resultados);


            } else {
                // Se crea el mensaje que han habido problemas con la conexión
                AlertDialog.Builder  builder = new AlertDialog.Builder(dto.getContext());
                builder.setMessage("Ha sido imposible establecer la conexion con el Servidor.")
                        .setTitle("Error");
                // Pressing Aceptar calls checkversion with null. That opens the main screen if a
                // local version exists, and otherwise installs the bundled asset data.
                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nDialog.dismiss();
                        checkversion(resultados);


                    }
                });
                AlertDialog dialogo = builder.create();

                try {
                    dialogo.show();
                }

                catch (Exception e) {
                    System.out.println(e);
                }

            }
            // Runs as soon as the result is handled, without waiting for any dialog to be
            // answered.
            btnIntro.setActivated(true);

        }



    }




}
