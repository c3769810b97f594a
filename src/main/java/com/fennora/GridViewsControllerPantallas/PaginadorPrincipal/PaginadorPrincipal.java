/*
 * Hosts the main screen as a ViewPager of child fragments. While building its view it asks once
 * for the notification permission on Android 13+, fetches the Firebase messaging token into the
 * shared Singleton, and starts the sponsor ad activity unless the Singleton says it already ran.
 * The page list depends on the stored user type. "SEDENE" gets a single activities list with the
 * dots hidden; any other value gets five grid pages whose first and last repeat the fourth and
 * second, and a scroll listener jumps between those twins so swiping wraps around. Child pages
 * check their indicator dot through the static activardot, which uses the RadioGroup saved by
 * onCreateView.
 */
package com.fennora.GridViewsControllerPantallas.PaginadorPrincipal;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fennora.Actividades.Lista.ListaActividades;
import com.fennora.GridViewsControllerPantallas.actividades.ActividadesGridViewFragment;
import com.fennora.GridViewsControllerPantallas.exposicion.ExposicionGridViewFragment;
import com.fennora.GridViewsControllerPantallas.utilidadesv2online.Utilidadesv2GridViewFragment;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;
import com.fennora.publicidad.PatrocinadorAnuncio;

import java.util.ArrayList;
import java.util.List;

public class PaginadorPrincipal extends Fragment {

    private AdapterFragmensEnPaginador mPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Index of the page the pager last selected. It starts at 1, the first non-duplicate page of
     * the five-page list, and is checked each time the scroll state changes to decide whether to
     * jump.
     */
    int mCurrentPosition = 1;
    /**
     * Index of the final page of the five-page list, which repeats page 1; index lastpageindex -
     * 1, that is 3, is the page that leading page 0 repeats.
     */
    int lastpageindex = 4;


    /**
     * Matched in onRequestPermissionsResult to recognise the notification request.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * The preference file and key record that the explanatory dialog was answered, so it is
     * offered once per install.
     */
    private static final String PREFS_NAME = "prefs";
    private static final String KEY_ASKED_FOR_NOTIFICATIONS = "askedForNotifications";


    /**
     * Static so that activardot works without an instance; it holds the group from the most
     * recently created view.
     */
    static RadioGroup radiogroup;

    private List<Fragment> listaPaginador;

    Singleton dto;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here so that dto is ready before onCreateView reads the token, the preferences
        // context and the ad flag from it.
        dto = Singleton.getInstance(null);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_paginador_principal, container, false);


        // Comprobar si la versión de Android es superior o igual a Android 13
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Solicitar permiso para notificaciones si no está concedido
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // The flag stored by requestPermissionForNotifications decides whether anything is
                // shown at all.
                requestPermissionForNotifications();
            }
        }


        // The token arrives asynchronously, and the listener writes it to the Singleton only on
        // success. A failed fetch is only logged and leaves the stored value as it was.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("ContentValues", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        System.err.println("FCM: " + token);

                        dto.setTokenregistro(token);
                    }
                });


        dto.getTokenregistro();

        radiogroup = rootView.findViewById(R.id.radioGroup);

        // Must carry an Integer under "pantalla", which is used below as the starting page; a null
        // bundle or a missing key fails when it is unboxed.
        final Bundle bundle = getArguments();

        IntroActivity.getsupportactionbar().show();

        listaPaginador = new ArrayList<Fragment>();


        // A missing user type reads as "", which takes the else branch and gets the five-page
        // layout.
        SharedPreferences preferences = dto.getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        String tipo = preferences.getString("tipo_usuario", "");

        // With only one page there is nothing to swipe to, so the dots are hidden.
        if (tipo.equals("SEDENE")) {
            ListaActividades actividadesfragment = new ListaActividades();
            Bundle args = new Bundle();
            args.putSerializable("tipo", 22);
            args.putSerializable("esprincipal", true);
            args.putSerializable("esagenda", false);
            args.putSerializable("titulo", "Programa Ejemplo");
            actividadesfragment.setArguments(args);

            listaPaginador.add(actividadesfragment);
            radiogroup.setVisibility(View.GONE);

        } else {
            // Pages 0 to 4: page 0 repeats page 3 and page 4 repeats page 1. Each end therefore
            // has a copy to swipe onto before the listener below moves to its twin.
            listaPaginador.add(new Utilidadesv2GridViewFragment());
            listaPaginador.add(new ActividadesGridViewFragment());
            listaPaginador.add(new ExposicionGridViewFragment());


            listaPaginador.add(new Utilidadesv2GridViewFragment());
            listaPaginador.add(new ActividadesGridViewFragment());
        }

        // The child fragment manager ties the pages' lifecycle to this fragment.
        mPagerAdapter = new AdapterFragmensEnPaginador(getChildFragmentManager(), listaPaginador);

        mViewPager = rootView.findViewById(R.id.container);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem((Integer) bundle.getSerializable("pantalla"));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                mCurrentPosition = i;
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // When the last selected page is a duplicate end page, jump without animation to its
            // twin: 0 goes to 3 and 4 goes to 1. Example: swiping back from page 1 selects 0, and
            // the next state change moves to 3, which holds another Utilidadesv2GridViewFragment.
            @Override
            public void onPageScrollStateChanged(int i) {
                if (mCurrentPosition == 0) {
                    mViewPager.setCurrentItem(lastpageindex - 1, false);
                }
                if (mCurrentPosition == lastpageindex) {
                    mViewPager.setCurrentItem(1, false);
                }
            }
        });

        // Starts the sponsor ad while the Singleton flag is false. SINGLE_TOP reuses an instance
        // already at the top of the task instead of stacking another one.
        if (!dto.isAnunciolanzado()) {
            Intent intent = new Intent(IntroActivity.context, PatrocinadorAnuncio.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        return rootView;


    }


    // Método para solicitar permiso de notificaciones
    private void requestPermissionForNotifications() {
        // Obtener el estado del permiso utilizando SharedPreferences
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);


        // Verificar si ya se ha pedido permiso antes
        boolean askedForPermission = prefs.getBoolean(KEY_ASKED_FOR_NOTIFICATIONS, false);
        // Either button writes the flag, so after the user answers, later calls only log.
        // Dismissing the dialog without a button, for example with Back, writes nothing, and the
        // dialog appears again next time.
        if (!askedForPermission) {
            // Verificar si la versión de Android es Android 13 o superior
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Si no se ha pedido permiso antes, mostrar un AlertDialog explicativo
                new androidx.appcompat.app.AlertDialog.Builder(getContext())
                        .setTitle("¿Desea activar las notificaciones?")
                        .setMessage("Es necesario activar las notificaciones para poder recibir noticias sobre actualizaciones y eventos durante la Reunión Anual. ")
                        .setPositiveButton("Permitir", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Solicitar permisos
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                        NOTIFICATION_PERMISSION_REQUEST_CODE);

                                // Actualizar el estado del permiso en SharedPreferences para no volver a pedirlo
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean(KEY_ASKED_FOR_NOTIFICATIONS, true);
                                editor.apply();
                            }
                        })
                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Actualizar el estado del permiso en SharedPreferences para no volver a pedirlo
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean(KEY_ASKED_FOR_NOTIFICATIONS, true);
                                editor.apply();

                            }
                        })
                        .show();
            }
        } else {
            Log.d(TAG, "Ya se ha solicitado el permiso de notificaciones previamente.");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
            // An empty grantResults means the request was interrupted; this case is logged as
            // denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permiso concedido
                Log.d(TAG, "Permiso de notificaciones concedido.");
            } else {
                // Permiso denegado
                Log.d(TAG, "Permiso de notificaciones denegado.");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ConfiguradorActionBar configuradoractionbar = new ConfiguradorActionBar();
        // When the pager's view goes away, passes 0 and the app title to the action bar helper.
        configuradoractionbar.cambiaractionbaronback(0, "App Ejemplo", "App Ejemplo");
    }

    public static void activardot(int position) {
        // position is a child index of the RadioGroup and must be below its child count. Checking
        // that radio unchecks the others in the group.
        radiogroup.check(radiogroup.getChildAt(position).getId());
    }


}
