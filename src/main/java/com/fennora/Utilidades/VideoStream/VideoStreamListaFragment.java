/*
 * Downloads the list of live broadcasts while its view is being built, turns each JSON entry into
 * a VideoBean and shows them through VideoStreamFragmentAdapter. The read runs on a two-thread
 * scheduled executor while onCreateView waits for its result, and a second task cancels it after 5
 * seconds. If no result arrives, an error dialog is shown and the list is left without an adapter.
 * It also bumps the page counter and title in Singleton, logs the visit and sets the action bar
 * title on resume.
 */
package com.fennora.Utilidades.VideoStream;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fennora.Beans.VideoBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utilidades.LogSystem.LogSystem;
import com.fennora.Utils.ConfiguradorActionBar;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoStreamListaFragment extends Fragment {

    /**
     * Filled in onCreateView and handed to the adapter as the same list object.
     */
    ArrayList<VideoBean> listavideos = new ArrayList<>();
    Singleton dto;
    VideoStreamFragmentAdapter adaptador;
    ConfiguradorActionBar configuradoractionbar = new ConfiguradorActionBar();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().invalidateOptionsMenu(); //eliminar opciones de menu
        this.setHasOptionsMenu(true);
        IntroActivity.setDrawerState(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stays null on any caught failure or on the timeout, and that null selects the error
        // branch below.
        JsonArray jo_final = null;

        View rootView = inflater.inflate(R.layout.fragment_videoitem_list, container, false);
        HttpURLConnection request = null;

        dto = Singleton.getInstance(null);

        // Construimos la URL para la conexión; la lectura se cancela a los 5 segundos
        try {
            URL urlamandar = new URL("https://dev.streaming.example/VideosStream/"+"getvideos.php?tipo=presencial");
            // The final copy lets the anonymous Callable and Runnable use the connection; request
            // points to the same object for the finally block.
            final HttpURLConnection finalrequest = (HttpURLConnection) urlamandar.openConnection();
            request = finalrequest;
            // The connection's own connect and read limits of 5000 ms each work alongside the
            // executor timer below.
            request.setConnectTimeout(5000);
            request.setReadTimeout(5000);
            // Two threads: one runs the read, the other the scheduled cancel task.
            ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

            Callable<JsonArray> read = new Callable<JsonArray>() {

                @Override
                public JsonArray call() throws Exception {
                    JsonParser parser = new JsonParser();
                    JsonObject jo = parser.parse(new InputStreamReader(finalrequest.getInputStream())).getAsJsonObject();
                    // Gson returns null when "videossen" is absent, so a.toString() then throws
                    // and handler.get() reports it as ExecutionException, leaving jo_final null.
                    JsonArray a = jo.getAsJsonArray("videossen");
                    System.out.println(a.toString());

                    return a;
                }
            };

            final Future<JsonArray> handler = executor.submit(read);

            // After 5000 ms this disconnects and cancels the read. handler.get() then throws
            // CancellationException and jo_final stays null. If the read ends first, shutdownNow
            // below drops this pending task.
            executor.schedule(new Runnable() {

                @Override
                public void run() {
                    finalrequest.disconnect();
                    handler.cancel(true);
                    executor.shutdownNow();
                }
            }, 5000, TimeUnit.MILLISECONDS);

            // Blocks the thread running onCreateView until the read returns, throws or is
            // cancelled.
            jo_final = handler.get();
            // Stops the still-pending timeout task once the result is in.
            executor.shutdownNow();

        } catch (MalformedURLException e) {
            e.printStackTrace();}

        catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (CancellationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Releases the connection on every path, whether the read succeeded, failed or timed
            // out.
            if(request != null)
                request.disconnect();
        }

        // Proceso de asignar cada uno de los elementos a la lista llamada listavideos
        if(jo_final != null) {
            // get(...).toString() returns JSON text, so string values keep their quotes, e.g.
            // "titulo":"Gala" is stored with the quotes around Gala; the adapter and the detail
            // fragment strip those quote characters before use.
            for (JsonElement je : jo_final) {
                JsonObject video = je.getAsJsonObject();
                VideoBean videoitem=new VideoBean();
                videoitem.setTitulo(video.get("titulo").toString());
                videoitem.setCodigo(video.get("codigo").toString());
                videoitem.setInfoextra1(video.get("infoextra1").toString());
                videoitem.setInfoextra2(video.get("infoextra2").toString());
                videoitem.setUrl_completa(video.get("url_completa").toString());
                videoitem.setKey_video(video.get("key_video").toString());
                videoitem.setUrl_banner(video.get("url_banner").toString());
                videoitem.setIframe_pregunta(video.get("iframe_pregunta").toString());
                videoitem.setPregunta_custom(video.get("pregunta_custom").toString());
                videoitem.setIframe_direccion(video.get("iframe_direccion").toString());
                listavideos.add(videoitem);
            }
        }else{
            //Mensaje de error si la rest no ha ido bien
            AlertDialog.Builder builder = new AlertDialog.Builder(dto.getContext());
            builder.setMessage("Ha sido imposible establecer la conexion con el Servidor.").setTitle("Error");
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            try {
                // Any exception from show is only printed, so the empty view is still returned.
                dialog.show();
            }catch(Exception e){
                System.out.println(e);
            }

        }
        // si la lista no está vacía le asignamos la información al Recycler View
        if (listavideos.size() > 0) {
            adaptador = new VideoStreamFragmentAdapter(dto.getContext(), listavideos);
            RecyclerView recyclerView = rootView.findViewById(R.id.list_video);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(dto.getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adaptador);
        }

        // Asignación de datos del sistema

        dto.setContadorpaginas(dto.getContadorpaginas()+1);
        // The counter is incremented first, then the title is stored under the new count.
        dto.setTitulo("Emisiones en directo",dto.getContadorpaginas());


        // Guardado de Log
        LogSystem log = new LogSystem();
        log.SaveLog("El usuario ha entrado en el servicio de emisiones en directo");

        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Sets the custom action bar submenu title each time the screen comes back to the
        // foreground.
        configuradoractionbar.activaractionbarsubmenuscustom("Emisiones en directo");
    }
}
