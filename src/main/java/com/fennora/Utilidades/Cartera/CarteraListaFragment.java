/*
 * Downloads a JSON list of items from one of two endpoints chosen by tipo and shows it through
 * CarteraFragmentAdapter. onCreateView submits the request to an executor and waits on the result,
 * while a task scheduled on the same executor disconnects and cancels it after 5 seconds. Each
 * element of "carteraitems" becomes a CarteraBean. An absent result shows an error dialog instead
 * of the list. Each view creation also raises the Singleton's page counter and sets the title, and
 * onResume sets the action bar title for the same tipo.
 */
package com.fennora.Utilidades.Cartera;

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
import com.fennora.Beans.CarteraBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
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

public class CarteraListaFragment extends Fragment {


    Singleton dto;

    /**
     * "cartera" picks the cartera endpoint and title. Any other value, including the default empty
     * string, picks the startups endpoint and the Espacio INNOVA title.
     */
    String tipo="";
    ConfiguradorActionBar configuradoractionbar= new ConfiguradorActionBar();
    ArrayList<CarteraBean> listacartera= new ArrayList<CarteraBean>();
    CarteraFragmentAdapter adaptador;


    // The framework re-creates the fragment with this one, and onCreate reads tipo back from
    // the arguments.
    public CarteraListaFragment() {
    }

    public CarteraListaFragment(String tipo) {
        this.tipo=tipo;
        Bundle args=new Bundle();
        args.putString("tipo",tipo);
        setArguments(args);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, tipo keeps its current field value.
        if (getArguments()!=null)
            tipo=getArguments().getString("tipo");
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
        IntroActivity.setDrawerState(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carteraitem_list, container, false);

        // Stays null unless the download and parse succeed, which is what the check after the try
        // blocks relies on.
        final JsonArray[] array = new JsonArray[1];
        dto = Singleton.getInstance(null);
        String url;
        try {
            if (tipo.equals("cartera")) {
                url = "https://api.congress.example/Cartera/getcarteraitems.php?tipo2=presencial";
            } else {
                url = "https://api.congress.example/Cartera/getstartupsitems.php?tipo2=presencial";
            }
            final URL url2 = new URL(url);
            final HttpURLConnection request = (HttpURLConnection) url2.openConnection();
            try {
                // Both the connect and read limits are 5 seconds, the same as the scheduled abort.
                request.setConnectTimeout(5000);
                request.setReadTimeout(5000);
                ScheduledExecutorService executor =
                        Executors.newScheduledThreadPool(2);
                // Runs on a pool thread, reads the response body and returns the array under
                // "carteraitems"; a missing key yields null.
                final Future<JsonArray> handler = executor.submit(new Callable<JsonArray>() {
                    @Override
                    public JsonArray call() throws Exception {
                        JsonParser jp = new JsonParser();
                        JsonElement root = jp.parse(new InputStreamReader(request.getInputStream()));
                        JsonObject rootobj = root.getAsJsonObject();
                        JsonArray listaitems = rootobj.getAsJsonArray("carteraitems");
                        return listaitems;
                    }
                });
                // Abort the download if it takes longer than 5 seconds
                executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        request.disconnect();
                        handler.cancel(true);
                        executor.shutdownNow();
                    }
                }, 5000, TimeUnit.MILLISECONDS);
                // Blocks until the download finishes or the scheduled task cancels it.
                // Cancellation throws CancellationException, and a failed read or parse throws
                // ExecutionException; both leave array[0] null.
                array[0] = handler.get();
                // Shutting down after success drops the still-pending abort task, so it never
                // runs.
                executor.shutdownNow();

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (CancellationException e) {
                e.printStackTrace();
            } finally {
                if (request != null) {
                    request.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        JsonArray jArray=array[0];
        if(jArray!=null){

            for (JsonElement elemento: jArray ) {
                JsonObject objelemento = elemento.getAsJsonObject();
                CarteraBean item= new CarteraBean();

                // toString on a string JsonElement keeps its quotes, which the adapter strips.
                // Each element must carry all four keys, since get returns null for a missing one.
                item.setNombre(objelemento.get("nombre").toString());
                item.setImagen(objelemento.get("imagen").toString());
                item.setDireccion(objelemento.get("direccion").toString());
                item.setTipo(objelemento.get("tipo").toString());
                listacartera.add(item);
            }
        }else{
            // The only button just closes the dialog, and a failure to show it is printed instead
            // of thrown.
            AlertDialog.Builder builder = new AlertDialog.Builder(dto.getContext());
            builder.setMessage("Ha sido imposible establecer la conexion con el Servidor.").setTitle("Error");
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog dialog = builder.create();
            try {
                dialog.show();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

        // An empty result leaves the RecyclerView without an adapter.
        if(listacartera.size()>0) {
            adaptador= new CarteraFragmentAdapter(dto.getContext(),listacartera);
            RecyclerView miRecycler = view.findViewById(R.id.list_cartera);
            miRecycler.setLayoutManager(new LinearLayoutManager(dto.getContext()));
            miRecycler.setAdapter(adaptador);
        }
        // The Singleton's page counter is raised on each view creation and passed along with the
        // title.
        dto.setContadorpaginas(dto.getContadorpaginas()+1);
        if (tipo.equals("cartera")) {
            dto.setTitulo("Cartera Virtual", dto.getContadorpaginas());
        } else {
            dto.setTitulo("Espacio INNOVA", dto.getContadorpaginas());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the action bar title each time the fragment resumes.
        if (tipo.equals("cartera")) {
            configuradoractionbar.activaractionbarsubmenuscustom("Cartera Virtual");

        } else {
            configuradoractionbar.activaractionbarsubmenuscustom("Espacio INNOVA");
        }
    }

}
