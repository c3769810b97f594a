package com.fennora.SplashScreen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.fennora.FCM.MyFirebaseMessagingService;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;

import org.json.JSONObject;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Entry screen: sets up shared state and Realm, turns notification extras into a JSON string,
 * opens IntroActivity, and finishes itself when paused.
 */
public class SplashScreen extends  AppCompatActivity
{

    Singleton dto;


    public static ActionBar actionBar;
    public static Toolbar toolbar;
    public static Context context;
    ConfiguradorActionBar configuradoractionbar;


    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // FCM SDK (and your app) can post notifications.
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // No se vuelve a pedir el permiso
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    // El resultado de la peticion de permiso no se usa
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces the light theme for the app whatever the system setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Quitamos el titulo por defecto de la activity
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come after requestWindowFeature, which throws once content has been set.
        setContentView(R.layout.content_splash_screen);

        //Bloquear orientacion solo portrait si esta configurado
        if(getResources().getBoolean(R.bool.portrait_only)){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        dto = Singleton.getInstance(this); //instancia Singleton
        // getInstance may hold an older context, so this activity replaces it before Realm.init
        // reads it below.
        dto.setContext(this);
        dto.setFragmentmanager(getSupportFragmentManager());


        //configurar Realm
        Realm.init(dto.getContext());
        // Realm.init must run before this. A schema change deletes the local database instead of
        // migrating it, so stored data is lost on such an upgrade.
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();

        Realm.setDefaultConfiguration(configuration);

        final Intent intent = getIntent();
        // Datos de la notificacion recibidos en los extras
        if (intent != null && intent.getExtras() != null) {

            Bundle bundle = intent.getExtras();
            String dato1 = bundle.getString("dato1");
            String dato2 = bundle.getString("dato2");
            String dato3 = bundle.getString("dato3");
            String dato4 = bundle.getString("dato4");
            String jsonnotificacion = "";

            // Needs both dato1 and dato2; dato4 is only read when dato3 is present. Parts are
            // joined with single spaces and quote escapes them, e.g. "A","b","c" gives
            // {"sennotitittle":"A","sennotimsg":"b c"}.
            if(dato1!=null && dato2!=null){
                if (dato3!=null) {
                    //concatena 3 parametros en el mensaje
                    jsonnotificacion = "{\"sennotitittle\":"+JSONObject.quote(dato1)+",\"sennotimsg\":"+JSONObject.quote(dato2+" "+dato3)+"}";
                    // Overwrites the three-part string with all four parts.
                    if (dato4!=null)
                        //concatena 4 parametros en el mensaje
                        jsonnotificacion = "{\"sennotitittle\":"+JSONObject.quote(dato1)+",\"sennotimsg\":"+JSONObject.quote(dato2+" "+dato3+" "+dato4)+"}";
                } else{
                    jsonnotificacion="{\"sennotitittle\":"+JSONObject.quote(dato1)+",\"sennotimsg\":"+JSONObject.quote(dato2)+"}";
                }


                //guardamos jsonNotificacion en singleton
                dto.setJsonNotificacion(jsonnotificacion);
                //nuevo mensaje
                MyFirebaseMessagingService cfm = new MyFirebaseMessagingService();
                //guardamos notificacion en base de datos
                cfm.guardarNotificacionenBD();
            }




        }
        // Runs in every case, with or without notification extras.
        startActivity(new Intent(SplashScreen.this,IntroActivity.class));
    }//end oncreate



    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on any pause keeps this screen off the back stack, so Back from IntroActivity
        // does not return here.
        finish();
    }




}//End main
