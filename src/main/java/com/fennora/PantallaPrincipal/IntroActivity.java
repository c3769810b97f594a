/*
 * Hosts the app's main screen: a toolbar, a left navigation drawer holding
 * Menu_desplegable_fragment, and a root container whose first screen is chosen from saved login
 * preferences. The drawer, toggle, toolbar, action bar and context are kept in static fields so
 * that fragments such as the drawer menu can lock and close the drawer directly. Navigation depth
 * is tracked in a page counter on the Singleton. onBackPressed lowers that counter, pops one
 * fragment per press and hands over to the default Back handling once it reaches zero.
 * Notification JSON held on the Singleton is shown in a dialog, either when a broadcast arrives
 * while resumed or on the next onResume.
 */
package com.fennora.PantallaPrincipal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.fennora.FCM.DialogoVacio;
import com.fennora.FCM.MyInstanceIDListenerService;
import com.fennora.GridViewsControllerPantallas.PaginadorPrincipal.PaginadorPrincipal;
import com.fennora.Menu_desplegable.Menu_desplegable_fragment;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utilidades.ImportarBD.ImportarBD;
import com.fennora.Utilidades.ImportarBD.MigracionRealm;
import com.fennora.Utils.ConfiguradorActionBar;

import io.realm.RealmConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These are static so other classes can reach the drawer without holding this activity. They
     * stay null until onCreate assigns them, and setDrawerState needs both drawer and toggle to be
     * set.
     */
    public static DrawerLayout drawer;
    public static ActionBarDrawerToggle toggle;
    public static Toolbar toolbar;
    public static ActionBar actionBar;
    public static Context context;
    Singleton dto;
    ConfiguradorActionBar configuradoractionbar;




    //recibe los mensajes de tipo broadcast-----------------------------------------
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {


            // The intent itself is not read; leerjson takes the notification JSON from the
            // Singleton.
            System.out.println("notificación recibida");

            leerjson();



        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        new RealmConfiguration.Builder().schemaVersion(1L).migration(new MigracionRealm()).build();

        //fija la orientación vertical si el recurso de configuración lo indica
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }




        //usamos la toolbar como action bar
        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar, which is captured in a static so
        // getsupportactionbar can return it. It is configured with a title and then hidden
        // straight away.
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // The Singleton receives this activity before the start screen and drawer menu are built;
        // the drawer menu later fetches the same instance passing null.
        dto = Singleton.getInstance(IntroActivity.this);
        dto.setContext(IntroActivity.this);
        context=IntroActivity.this;
        configuradoractionbar = new ConfiguradorActionBar();
        configuradoractionbar.activaractionbarintro("App SEN");
        actionBar.hide();

        SharedPreferences sharedpreferences = getSharedPreferences("loginPrefs",
                Context.MODE_PRIVATE);


        // Missing keys default to null credentials, no forced update and a first run, so a fresh
        // install always reaches the last branch below.
        String username_s = sharedpreferences.getString("username", null);
        String password_s = sharedpreferences.getString("password", null);
        boolean forzar_actualizacion = sharedpreferences.getBoolean("forzaractualizacion", false);
        boolean isFirstRun = sharedpreferences.getBoolean("first_time", true);



        // This runs only on a fresh start, because after recreation the FragmentManager restores
        // the fragments already in root_layout and adding another would stack a duplicate.
        if(savedInstanceState == null) {

            //pantalla inicial  (por defecto)
            dto.setFragmentmanager(getSupportFragmentManager());
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();





            // For example, stored username and password with forzaractualizacion true and
            // first_time false add ImportarBD. The same values with forzaractualizacion false add
            // PaginadorPrincipal with pantalla 1. A missing credential, or first_time still true,
            // adds IntroActivityFragment.
            if(username_s != null && password_s != null && forzar_actualizacion && !isFirstRun)
            {
                Bundle bundle = new Bundle();
                ImportarBD bd = new ImportarBD();
                bd.setArguments(bundle);
                fragmentTransaction.add(R.id.root_layout, bd);

            }
            else if(username_s != null && password_s != null && !isFirstRun)
            {
                PaginadorPrincipal paginadorpantallaintro = new PaginadorPrincipal();
                fragmentTransaction.add(R.id.root_layout,paginadorpantallaintro);
                // Attaching arguments after add is enough, because the fragment does not reach
                // onCreate until the transaction commits and runs.
                Bundle bundlenoticiaselegidas = new Bundle();
                bundlenoticiaselegidas.putSerializable("pantalla", 1);
                paginadorpantallaintro.setArguments(bundlenoticiaselegidas);
            }

            else {



                fragmentTransaction.add(R.id.root_layout,new IntroActivityFragment());
            }


            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            fragmentTransaction.commit();

        }



        //-----------------------------------------------inicio del navigation drawer

        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's menu button and also receives the drawer's
        // state changes.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){

            @Override
            public void onDrawerStateChanged(int newState) {
                // STATE_SETTLING while the drawer is not yet open means it is moving open or
                // sliding back after a partial drag, so the soft keyboard is hidden.
                // getCurrentFocus can return null, and the catch absorbs the resulting exception.
                if(newState == DrawerLayout.STATE_SETTLING){
                    if (!drawer.isDrawerOpen(Gravity.LEFT)) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(IntroActivity.this.getCurrentFocus().getWindowToken(), 0);
                        } catch(Exception e){
                            // ignore
                        }
                    }
                    // The options menu is rebuilt on every settle, whether the drawer is opening
                    // or closing.
                    invalidateOptionsMenu();
                }
            }
        };




        // The toggle must be the drawer's listener for its icon and the override above to react;
        // syncState then matches the icon to the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();



        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        //pone a null el icono para que se vean todos los iconos del menu (si no sale una bola gris detras del icono)
        navigationView.setItemIconTintList(null);

        // A zero counter means no screen has been counted yet, so the drawer is locked closed.
        if(dto.getContadorpaginas()==0){
            setDrawerState(false);
        }







        //pantalla de menu despegable
        dto.setFragmentmanager(getSupportFragmentManager());
        FragmentManager menudesplegablefragmentManager = getSupportFragmentManager();
        FragmentTransaction menudesplegablefragmentTransaction = menudesplegablefragmentManager.beginTransaction();
        Menu_desplegable_fragment menudesplegablefragment = new Menu_desplegable_fragment();
        // After recreation the FragmentManager restores the menu itself, as it does the screens above.
        if(savedInstanceState == null)
            menudesplegablefragmentTransaction.add(R.id.menudesplegable_layout, menudesplegablefragment);
        menudesplegablefragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);


        // This locks the drawer again whatever the counter is, so onCreate always ends with the
        // drawer closed, locked and its indicator hidden until setDrawerState(true) is called.
        setDrawerState(false);

        // Forces the light theme as the app-wide default.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);


        // This is committed even after recreation, when nothing was added; an empty transaction
        // changes nothing.
        menudesplegablefragmentTransaction.commit();


    }


    /**
     * Returns the static set in onCreate, which is null before then.
     */
    public static ActionBar getsupportactionbar(){
        return actionBar;
    }








    @Override
    public boolean onNavigationItemSelected(MenuItem item) {


        // Every item is handled the same way: the drawer closes and true marks the item as
        // selected, while which item was picked is never used.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }




    @Override
    public void onBackPressed() {

        // Looking the drawer up again here also refreshes the static field.
        drawer = findViewById(R.id.drawer_layout);
        // Order matters: an open drawer only closes, a WebView with history only goes back, and
        // only otherwise is the page counter touched.
        if(drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        else if(dto.getWv() != null) {
            //hay un webview activo
            if(dto.getWv().canGoBack()) {
                //el webview puede volver atrás
                dto.getWv().goBack();
            }
            else {

                // Counter 3 keeps the drawer as it is, drops to 2, updates the action bar with
                // titles 0 and 2, and pops one fragment. Counter 2 locks the drawer and pops down
                // to 1. Counter 1 or 0 locks it, ends at 0 and calls the default Back handling.
                if(dto.getContadorpaginas()<=2) {
                    setDrawerState(false);
                }
                if(dto.getContadorpaginas()>0){
                    //reducimos el contador de pantallas al pulsar atrás
                    dto.setContadorpaginas(dto.getContadorpaginas()-1);
                }
                if(dto.getContadorpaginas()>0) {
                    // The action bar is rebuilt for the new depth before the pop, from the title
                    // at position 0 and the title at the new counter value.
                    configuradoractionbar.cambiaractionbaronback(dto.getContadorpaginas(),dto.getTituloByPos(0), dto.getTituloByPos(dto.getContadorpaginas()));
                    getSupportFragmentManager().popBackStack();
                } else {
                    super.onBackPressed();
                }

            }
        }

        else {

            // This repeats the WebView branch's sequence for when no WebView is set.
            if(dto.getContadorpaginas()<=2) {
                setDrawerState(false);
            }
            if(dto.getContadorpaginas()>0){
                //reducimos el contador de pantallas al pulsar atrás
                dto.setContadorpaginas(dto.getContadorpaginas()-1);
            }
            if(dto.getContadorpaginas()>0) {
                configuradoractionbar.cambiaractionbaronback(dto.getContadorpaginas(),dto.getTituloByPos(0), dto.getTituloByPos(dto.getContadorpaginas()));
                getSupportFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        }



    }




    /**
     * The locked mode keeps the drawer closed against swipes, hiding the indicator removes the
     * menu button, and syncState redraws the toggle icon. Because the method is static, it works
     * only once onCreate has set drawer and toggle.
     */
    public static void setDrawerState(boolean isEnabled) {
        if ( isEnabled ) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            toggle.setDrawerIndicatorEnabled(true);
            toggle.syncState();
        }
        else {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toggle.setDrawerIndicatorEnabled(false);
            toggle.syncState();
        }
    }




    /**
     * The guard checks the page counter, not the back stack's own count, so a counter above zero
     * is taken to mean at least one entry exists.
     */
    public void clearBackstack() {

        if(dto.getContadorpaginas()>0) {
            FragmentManager.BackStackEntry first = getSupportFragmentManager().getBackStackEntryAt(0);
            getSupportFragmentManager().popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Runs the pops at once, so callers see the emptied stack before they commit anything
            // else.
            getSupportFragmentManager().executePendingTransactions();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and removed in onPause, so broadcasts are handled only
        // while the activity is in front. Any notification JSON already on the Singleton is shown
        // here instead.
        context.registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
        if(dto.getJsonNotificacion() != null) {
            leerjson();
        }

    }



    @Override
    protected void onStart() {
        super.onStart();
        // Requested on every start; starting a service that is already running does not create a
        // second instance.
        startService(new Intent(this, MyInstanceIDListenerService.class));
    }



    @Override
    protected void onPause() {
        super.onPause();
        if (mMessageReceiver != null) {
            // Pairs with the registration in onResume and uses the same static context.
            context.unregisterReceiver(mMessageReceiver);
        }
    }


    /**
     * Expects string keys "sennotitittle" and "sennotimsg". A missing key throws JSONException
     * before the pending JSON is cleared, so the same JSON is read again on the next onResume.
     */
    void leerjson() {

        try {
            JSONObject json = new JSONObject(dto.getJsonNotificacion());
            dto.setJsontitle(json.getString("sennotitittle"));
            dto.setJsonmensaje(json.getString("sennotimsg"));
            // Cleared before the dialog is shown so a later onResume does not display the same
            // notification again.
            dto.setJsonNotificacion(null);
            DialogoVacio alertDialog = new DialogoVacio();
            Bundle args = new Bundle();
            args.putSerializable("titulo", dto.getJsontitle());
            args.putSerializable("mensaje", dto.getJsonmensaje());
            alertDialog.setArguments(args);
            alertDialog.show(getSupportFragmentManager(),"Notificación");

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }



    @Override
    protected void onDestroy() {
        // Only the superclass runs, so the static fields keep their values after the activity is
        // destroyed.
        super.onDestroy();
    }
}
