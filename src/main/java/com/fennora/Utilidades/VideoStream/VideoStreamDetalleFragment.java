package com.fennora.Utilidades.VideoStream;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fennora.Beans.VideoBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utilidades.LogSystem.LogSystem;
import com.fennora.Utils.ConfiguradorActionBar;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shows one video in a WebView. Below it goes the question form, the question iframe, or, when
 * neither is enabled, the title and description. Logs when the user opens and leaves the video.
 */
public class VideoStreamDetalleFragment extends Fragment {

    EditText et_nombre_pregunta,et_pregunta;
    VideoBean videoitem;
    Button botonenviar;
    Singleton dto;
    WebView wv;

    private View vistaDetalle;
    ConfiguradorActionBar configuradoractionbar = new ConfiguradorActionBar();

    // Recibir el objeto video y lanzar el fragment de detalle

    public static VideoStreamDetalleFragment newInstance(VideoBean videoActual) {
        VideoStreamDetalleFragment fragment = new VideoStreamDetalleFragment();
        // Each fragment keeps its own video, also in its saved state for a re-created fragment.
        // No arguments are set here: the caller must call setArguments, because onCreateView
        // reads the "titulo" key from them.
        fragment.videoitem = videoActual;
        return fragment;
    }

    // OnCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            videoitem = new Gson().fromJson(savedInstanceState.getString("video"), VideoBean.class);
        getActivity().invalidateOptionsMenu(); //eliminar opciones de menu
        this.setHasOptionsMenu(true);
        IntroActivity.setDrawerState(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (container == null) {
            // We have different layouts, and in one of them this
            // fragment's containing frame doesn't exist.  The fragment
            // may still be created from its saved state, but there is
            // no reason to try to create its view hierarchy because it
            // won't be displayed.  Note this is not needed -- we could
            // just run the code below, where we would create and return
            // the view hierarchy; it would just never be used.
            return null;
        }
        this.setHasOptionsMenu(true); //decimos que el fragment tiene un ActionBar propio
        dto = Singleton.getInstance(null);

        vistaDetalle = inflater.inflate(R.layout.fragment_video_stream_detalle, container, false);

        // Asignación Inicial de componentes
        et_nombre_pregunta = vistaDetalle.findViewById(R.id.et_pregunta_nombre);
        et_pregunta = vistaDetalle.findViewById(R.id.et_pregunta_texto);
        botonenviar = vistaDetalle.findViewById(R.id.btn_enviar_pregunta);

        // Acción cuando se pulsa el botón enviar pregunta
        botonenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nombrepregunta = et_nombre_pregunta.getText().toString();
                String pregunta = et_pregunta.getText().toString();

                // Both fields must be non-empty to send. Text made only of spaces passes this
                // check and is sent.
                if (nombrepregunta.equals("") || nombrepregunta == null || pregunta.equals("") || pregunta == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Debe rellenar todos los campos para poder enviar la pregunta.").setTitle("Rellene los campos");
                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                } else {
                    // Every click starts a new task. The background task reads the fields again
                    // when it runs, not at the moment of the click.
                    new Enviodepregunta().execute();
                }
            }
        });

        //Configuración del webView
        dto.setWv(vistaDetalle.findViewById(R.id.web_videos));
        wv = dto.getWv();
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebChromeClient(new MyChrome());
        // Every link is loaded in the same WebView and true is returned, so navigation stays
        // inside the app.
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
        });
        // La url llega entre comillas desde el JSON
        String url_completa = videoitem.getUrl_completa().replace("\"","");

        wv.loadUrl(url_completa);

        // Actualizo los datos del sistema referentes a las páginas visitadas

        dto.setContadorpaginas(dto.getContadorpaginas()+1);
        dto.setTitulo(getArguments().getString("titulo"),dto.getContadorpaginas());

        //Guardar Log
        LogSystem log = new LogSystem();
        log.SaveLog("El usuario está viendo el video "+videoitem.getCodigo()+" titulado: "+videoitem.getTitulo());

        //Mostrar Campos

        String pregunta_iframe = videoitem.getIframe_pregunta().replace("\"","");
        String direccion_pregunta_custom = videoitem.getPregunta_custom().replace("\"","");

        //Desactivar lo que no se va a usar
        if(direccion_pregunta_custom.equals("0")){
            LinearLayout layout = vistaDetalle.findViewById(R.id.layout_preguntas_custom);
            layout.setVisibility(View.GONE);
        }

        //Si no existe pregunta con iframe se oculta, si existe se carga
        if(pregunta_iframe.equals("0")){
            WebView webpreguntas = vistaDetalle.findViewById(R.id.web_preguntas);
            webpreguntas.setVisibility(View.GONE);
        }else{
            WebView webpreguntas = vistaDetalle.findViewById(R.id.web_preguntas);
            webpreguntas.getSettings().setJavaScriptEnabled(true);
            webpreguntas.setWebChromeClient(new MyChrome());
            webpreguntas.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                    view.loadUrl(url);
                    return true;
                }
            });
            // The page loaded comes from iframe_direccion. pregunta_iframe only switches the
            // iframe on or off.
            webpreguntas.loadUrl(videoitem.getIframe_direccion().replace("\"",""));
        }

        // Si no hay ningún tipo de pregunta se muestra la descripción del video, si no se oculta
        if(pregunta_iframe.equals("0") && direccion_pregunta_custom.equals("0")){
            TextView titulo = vistaDetalle.findViewById(R.id.info_titulo_video);
            titulo.setText(videoitem.getTitulo().replace("\"",""));
            TextView descripcion = vistaDetalle.findViewById(R.id.info_descripcion_video);
            descripcion.setText(videoitem.getInfoextra1());
        }else{
            LinearLayout layout = vistaDetalle.findViewById(R.id.layout_descripcion_video);
            layout.setVisibility(View.GONE);
        }
        return vistaDetalle;
    }

    /**
     * Handles fullscreen video. The video view is put on top of the window's decor view, and the
     * system UI flags and orientation are saved so they can be put back on exit.
     */
    private class MyChrome extends WebChromeClient {

        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        @Override
        public Bitmap getDefaultVideoPoster()
        {
            // A poster is returned only while a fullscreen view is showing. Otherwise null leaves
            // the WebView's default.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(dto.getContext().getResources(), R.drawable.poster_video);
        }

        @Override
        public void onHideCustomView()
        {
            ((FrameLayout)getActivity().getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            getActivity().setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }
        @Override
        public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback)
        {
            // A second request while a view is showing only closes the current one. The new view
            // is not shown.
            if (this.mCustomView != null)
            {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            // Saved before anything changes so onHideCustomView can restore them.
            this.mOriginalSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getActivity().getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout)getActivity().getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("video", new Gson().toJson(videoitem));
    }

    // Metodo que guarda un log cuando el usuario abandona un video

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        if (wv != null && dto.getWv() == wv)
            dto.setWv(null);
        LogSystem log = new LogSystem();
        log.SaveLog("El usuario ha abandonado el video "+videoitem.getCodigo()+" titulado: "+videoitem.getTitulo());
    }
    // Servicio asíncrono
    public class Enviodepregunta extends AsyncTask<Void, Void, Integer> {

        //El objetivo de este servicio es enviar la pregunta del usuario al servidor
        @Override
        protected Integer doInBackground(Void... params) {
            //Declaración de variables
            String urlAddressCompleta="";
            String resultado="";

            //Tomar fecha actual
            Calendar calendar = Calendar.getInstance();
            Date currentTime = calendar.getTime();
            // The timestamp uses the device's time zone and locale.
            SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String fechasubida = formatoDelTexto.format(currentTime);

            // tomar identificador del usuario
            SharedPreferences prefs = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            // If no login is stored, username is sent as an empty string.
            String username = prefs.getString("username", "");

            try {
                // Codificar Url
                urlAddressCompleta = "https://dev.streaming.example/VideosStream/preguntas.php"+"?key_video="+videoitem.getKey_video()+"&titulo="+ URLEncoder.encode(videoitem.getTitulo(), "UTF-8")+"&codigo="+videoitem.getCodigo()+"&nombre="+URLEncoder.encode(et_nombre_pregunta.getText().toString(), "UTF-8")+"&pregunta="+URLEncoder.encode(et_pregunta.getText().toString(), "UTF-8")+"&fecha="+fechasubida+"&username="+username;
                // Turns the space between date and time in fecha into %20.
                urlAddressCompleta = urlAddressCompleta.replace(" ","%20");
                // Strips the JSON quotes around key_video and codigo. Quotes inside the encoded
                // fields are already %22 and stay as they are.
                urlAddressCompleta = urlAddressCompleta.replace("\"","");
                // Preparación y realizar la conexión

                CloseableHttpClient httpClient = HttpClientBuilder.create().build();
                // All data goes in the query string. The POST has no body.
                HttpPost request = new HttpPost(urlAddressCompleta);
                BasicResponseHandler handler = new BasicResponseHandler();
                try {
                    // BasicResponseHandler throws on status 300 or higher. resultado then stays ""
                    // and the task returns 0.
                    resultado = httpClient.execute(request, handler).toString();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    httpClient.close();
                }

            }catch(Exception e)  {
                e.printStackTrace();
            }

            // Must match exactly: "1" followed by a newline or spaces counts as a failure.
            if(resultado.equals("1")){return 1;}else{return 0;}

        }

        // Finalizacion del servicio asíncrono

        @Override
        protected void onPostExecute(Integer resultado) {

            // With the screen already left there is no activity to show a dialog on.
            if (getActivity() == null)
                return;
            // The fields are cleared only on success, so after a failure the text is kept for
            // another try.
            if (resultado == 1) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Se ha Enviado su pregunta correctamente, gracias por participar").setTitle("Pregunta enviada");
                builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
                et_nombre_pregunta.setText("");
                et_pregunta.setText("");
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("No ha podido enviarse su pregunta, compruebe que su texto no contiene carácteres extraños").setTitle("Problema al enviar");
                builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });

                builder.create().show();
            }
        }
    }
    //**********FIN DEL SERVICIO ASINCRONO*************//

    @Override
    public void onResume(){
        super.onResume();
        // Sets up the action bar with an empty title.
        configuradoractionbar.activaractionbarsubmenuscustom("");
    }
}
