/*
 * Shows the main sections stored in Realm (those with esprincipal true) as a grid; each cell opens
 * its activities list through RecyclerViewAdapterSecciones. A sponsor image downloads a video list
 * and opens its first video. When the pager shows this page, it resets the shared page counter and
 * toolbar title and checks the first indicator dot. Two Realm references are kept: realmVista is
 * opened with the view and closed in onDestroyView, and it backs the section objects the grid
 * reads; realm is reopened in onResume and closed in onPause. The video download blocks the
 * calling thread for up to five seconds, and a scheduled task disconnects it and cancels it.
 */
package com.fennora.GridViewsControllerPantallas.actividades;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fennora.Beans.SeccionBean;
import com.fennora.Beans.VideoBean;
import com.fennora.GridViewsControllerPantallas.PaginadorPrincipal.PaginadorPrincipal;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utilidades.VideoStream.VideoStreamDetalleFragment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ActividadesGridViewFragment extends Fragment {

    Singleton dto;
    Realm realm;
    // The instance opened with the view, whose sections the adapter reads until onDestroyView.
    Realm realmVista;
    /**
     * Holds the Realm-managed objects returned by the query, which stay readable only while
     * realmVista is open.
     */
    List<SeccionBean> secciones;
    RecyclerView rView;
    /**
     * Set by setUserVisibleHint to track whether the pager is currently showing this page.
     */
    private boolean pantalla_mostrandose = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_actividades_grid_view, container, false);
        dto = Singleton.getInstance(null);
        // Resets the shared counter to 1, the value preparartitulo needs before it rebuilds the
        // title.
        dto.setContadorpaginas(1);


        secciones = new ArrayList<SeccionBean>();

        realm = Realm.getDefaultInstance();
        realmVista = realm;

        RealmResults<SeccionBean> result = realm.where(SeccionBean.class).equalTo("esprincipal", true).findAll();


        // References are copied into a plain list for the adapter; the elements are still live
        // Realm objects.
        for (SeccionBean p : result) {

            secciones.add(p);
        }


        // The column count comes from resources, the same value SpacesItemDecoration uses to find
        // the first row.
        final GridLayoutManager gridlayoutmanager = new GridLayoutManager(dto.getContext(), dto.getContext().getResources().getInteger(R.integer.numero_de_columnas_en_grid));

        rView=v.findViewById(R.id.recycler_view_actividades);
        // Item size does not depend on the adapter's content, so RecyclerView can skip
        // re-measuring itself when items change.
        rView.setHasFixedSize(true);
        rView.setLayoutManager(gridlayoutmanager);
        rView.addItemDecoration(new SpacesItemDecoration(dto.getContext().getResources().getInteger(R.integer.espacio_entre_columnas_grid)));


        RecyclerViewAdapterSecciones recycler_adapter = new RecyclerViewAdapterSecciones(dto.getContext(), secciones);
        rView.setAdapter(recycler_adapter);


        // Cambiar el titulo en la toolbar
        TextView tvtituloActionBar = IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro);
        tvtituloActionBar.setText(dto.getTituloByPos(1));


        ImageView patrobiogen = v.findViewById(R.id.imgpatrobiogen);

        patrobiogen.setClickable(true);

        patrobiogen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The download runs inside this click, so the screen waits until it returns or
                // times out.
                VideoBean video = obtenervideo();
                // Sin video disponible (error de conexion ya notificado)
                if (video == null) {
                    return;
                }
                VideoStreamDetalleFragment fragment = VideoStreamDetalleFragment.newInstance(video);
                Bundle args = new Bundle();
                args.putSerializable("localizacion", "menuutilidades");
                fragment.setArguments(args);
                FragmentTransaction ft = dto.getFragmentmanager().beginTransaction();
                ft.add(R.id.root_layout, fragment);
                ft.addToBackStack("Video Stream");
                ft.commit();
            }

        });







        return v;

    }


    /**
     * Gives every cell space on its left, right and bottom, and space on top only in the first
     * row. Example with 3 columns and space 8: positions 0 to 2 get top 8 and position 3 gets top
     * 0. Rows end up 8 apart, while neighbours in a row are 16 apart.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first row to avoid double space between items
            if (parent.getChildLayoutPosition(view) < dto.getContext().getResources().getInteger(R.integer.numero_de_columnas_en_grid))
                outRect.top = space;
            else
                outRect.top = 0;
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called by the pager. When the page is shown, it rebuilds the title and checks dot 0 in
        // PaginadorPrincipal's static RadioGroup, which must already have been set by that
        // fragment's onCreateView.
        if (isVisibleToUser) {
            pantalla_mostrandose = true;
            preparartitulo();
            PaginadorPrincipal.activardot(0);
        } else {
            pantalla_mostrandose = false;
            if (rView != null) {
                rView.destroyDrawingCache();
            }

        }
    }

    /**
     * Downloads the JSON list under "videossen" and returns its first entry as a VideoBean. It
     * returns null if the download fails, times out, the key is missing or the array is empty.
     * Only a null array shows the error dialog; an empty array returns null silently.
     */
    private VideoBean obtenervideo() {

        /*************************************************************************************/
        // --------------------- INICIO/ CARGA DE VIDEOSSEN ONLINE-->>>>
        /************************************************************************************/

        ArrayList<VideoBean> videossen = new ArrayList<VideoBean>();

        // One-slot holder: the result is assigned inside the try and read after it.
        JsonArray[] array = new JsonArray[1];

        dto = Singleton.getInstance(null);

        HttpURLConnection connection = null;

        try {

            URL url = new URL("https://videos.example/VideosStream/getvideos.php?tipo=presencial");

            connection = (HttpURLConnection) url.openConnection();
            final HttpURLConnection conexion = connection;
            // Both timeouts are 5 s, the same as the watchdog below, so a stalled connect or read
            // fails on its own.
            conexion.setConnectTimeout(5000);
            conexion.setReadTimeout(5000);

            // Two threads: one runs the download and one runs the watchdog.
            ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

            // Usar la conexion en un Callable y obtener el futuro
            Future<JsonArray> handler = executor.submit(new Callable<JsonArray>() {
                @Override
                public JsonArray call() throws Exception {
                    InputStreamReader in = new InputStreamReader(conexion.getInputStream());

                    JsonParser parser = new JsonParser();

                    // parse throws if the body is not JSON, and getAsJsonObject throws if the top
                    // value is not an object. Both reach handler.get() as ExecutionException.
                    JsonObject  jObject = parser.parse(in).getAsJsonObject();

                    // getAsJsonArray returns null when the key is absent, which leaves array[0]
                    // null and leads to the error dialog.
                    JsonArray jsonArray =jObject.getAsJsonArray("videossen");

                    System.out.println(jsonArray.toString());

                    return jsonArray;

                }
            });


            // Cancelar la descarga si no ha terminado a los 5 segundos
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    // Watchdog: after 5 s it disconnects, cancels the future so that handler.get()
                    // throws CancellationException, and stops the pool. If the download finished
                    // first, the shutdownNow below cancels this task before it runs.
                    conexion.disconnect();
                    handler.cancel(true);
                    executor.shutdownNow();
                }
            }, 5, TimeUnit.SECONDS);

            // Blocks until the download finishes. Errors thrown inside call() arrive wrapped in
            // ExecutionException, and the watchdog's cancel throws CancellationException.
            array[0] = handler.get();
            // Stops the pool and drops the watchdog task that is still pending.
            executor.shutdownNow();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (CancellationException e) {
            e.printStackTrace();
        } finally {
            // Siempre se asegura de desconectar antes de salir del metodo
            if (connection != null) {
                // Runs on every path, so the connection is released even when handler.get() threw.
                connection.disconnect();
            }
        }

        JsonArray jsonsaenlaces = array[0];

        if (jsonsaenlaces != null) {
            for (JsonElement obj : jsonsaenlaces) {
                JsonObject enlace = obj.getAsJsonObject();
                VideoBean video = new VideoBean();
                
                // JsonElement.toString() returns JSON text, so a string value keeps its double
                // quotes in the stored field. Every key read here must be present, because get()
                // returns null for an absent key.
                video.setTitulo(enlace.get("titulo").toString());
                video.setCodigo(enlace.get("codigo").toString());
                video.setInfoextra1(enlace.get("infoextra1").toString());
                video.setInfoextra2(enlace.get("infoextra2").toString());
                video.setUrl_completa(enlace.get("url_completa").toString());
                video.setKey_video(enlace.get("key_video").toString());
                video.setUrl_banner(enlace.get("url_banner").toString());
                video.setIframe_pregunta(enlace.get("iframe_pregunta").toString());
                video.setPregunta_custom(enlace.get("pregunta_custom").toString());
                video.setIframe_direccion(enlace.get("iframe_direccion").toString());

                videossen.add(video);

            }

        }

        else {
            // The dialog is built on the Singleton's context; any exception from show() is only
            // printed.
            AlertDialog.Builder dialogo1 = new AlertDialog.Builder(dto.getContext());
            dialogo1.setMessage("Ha sido imposible establecer la conexion con el Servidor.").setTitle("Error");
            dialogo1.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                }
            });

            AlertDialog dialogo = dialogo1.create();

            try {
                dialogo.show();
            } catch (Exception e) {
                System.out.println(e);
            }

        }
        /*************************************************************************************/
        // --------------------- FIN/ CARGA DE VIDEOSSEN ONLINE-->>>>
        /************************************************************************************/

        if (videossen.isEmpty()) {
            // Reached on any download failure and on an empty array.
            return null;
        }

        // Only the first video of the list is used.
        return videossen.get(0);

    }

    /**
     * Rebuilds the title only when the shared counter has not risen above 1. It clears the stored
     * titles, puts "Actividades" at position 1, shows it in the toolbar and passes false to
     * IntroActivity.setDrawerState.
     */
    private void preparartitulo() {
        dto = Singleton.getInstance(null);
        if (dto.getContadorpaginas() <= 1) {

            dto.limpiarTitulos();
            dto.setContadorpaginas(1);
            dto.setTitulo("Actividades", 1);
            TextView tvtituloActionBar = IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro);
            tvtituloActionBar.setText(dto.getTituloByPos(dto.getContadorpaginas()));
            if (dto.getContadorpaginas() == 1) {
                IntroActivity.setDrawerState(false);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Stored so that onPause closes this instance; the one opened in onCreateView stays in
        // realmVista.
        realm = Realm.getDefaultInstance();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the instance the grid's section objects came from; those objects cannot be read
        // after this.
        realmVista.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the instance opened in onResume. The two calls pair up, so each
        // getDefaultInstance there has one matching close.
        realm.close();
        System.out.println("Cerrando realm...");


    }

}
