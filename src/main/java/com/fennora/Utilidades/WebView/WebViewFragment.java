/*
 * Shows a web page inside the app, chosen by a title string passed as an argument. newInstance
 * stores the title; onCreateView inflates the layout, registers the WebView in the shared
 * Singleton, configures it and matches the title against a fixed set of strings to pick the page,
 * falling back to a bundled asset page. It then bumps the Singleton's page counter and stores the
 * title under the new count. onResume and onPause forward to the WebView, onResume also sets the
 * toolbar title, and onDestroy releases the shared WebView reference.
 */
package com.fennora.Utilidades.WebView;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;

import java.time.LocalDateTime;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends Fragment {

	/**
	 * Same view object as the one held in the Singleton; set to null in onDestroy.
	 */
	WebView wv;
	private View vistaDetalle;
	boolean mDualPane;
	Singleton dto;
	ConfiguradorActionBar configuradoractionbar = new ConfiguradorActionBar();
	
	
	/**
	 * The title both selects the page in onCreateView and becomes the toolbar text, so it must
	 * match one of the checked strings exactly, spacing and accents included, or the asset page is
	 * loaded.
	 */
	public static WebViewFragment newInstance(String titulo) {
		WebViewFragment f = new WebViewFragment();
        
        Bundle args = new Bundle();
        args.putString("titulo", titulo);

        f.setArguments(args);

        return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    
		    getActivity().invalidateOptionsMenu (); 
		  	setHasOptionsMenu (true);
		  	IntroActivity.setDrawerState(true);
		  
	}
	
	
	
	@Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
		
		// Without a container no view is built, and no page is loaded or counted.
		if (container == null) {
            return null;
        }
		
		setHasOptionsMenu (true);
		dto = Singleton.getInstance(null);
		
		vistaDetalle = inflater.inflate(R.layout.web_view_layout, container, false);
		// Stored in the Singleton first and read back, so wv and the shared reference are the same
		// object, which the identity check in onDestroy depends on.
		dto.setWv(vistaDetalle.findViewById(R.id.webview));
		wv = dto.getWv();
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebChromeClient(new WebChromeClient());
		// Loading the link in the same view and returning true keeps navigation inside this
		// WebView instead of handing it to another app.
		wv.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
		        return true;
		    }
		});

		// Titles are compared with exact equals in this order; for example "Formulario" loads the
		// form page, while any title not listed falls through to the final else.
		if(getArguments().getString("titulo").equals("Página web de la SEN")){
        
        	wv.loadUrl("http://www.sociedad.example");
        }else if(getArguments().getString("titulo").equals("Diario SEN durante la Reunión Anual")){
        
        	wv.loadUrl("http://issuu.com/sociedadejemplo/docs/boletin");
        	
        }else if(getArguments().getString("titulo").equals("Formulario")){
        
        	wv.loadUrl("http://formevalapp.sociedad.example/formularios_eval_app_forms/formulariosadd.php");
        
        }else if(getArguments().getString("titulo").equals("Emisión en directo    Canal SEN")){
        
        	wv.loadUrl("http://congreso2018.sociedad.example/component/content/article/2-principal/2338-directos-sociedad?Itemid=437");
        	
        }else if(getArguments().getSerializable("titulo").equals("Preguntas en Directo")){
        	wv.loadUrl("http://preguntasra.sociedad.example/form.php");
        }else if(getArguments().getSerializable("titulo").equals("Twitter")){
        	wv.loadUrl("https://twitter.com/sociedadejemplo");
        
        }else if(getArguments().getSerializable("titulo").equals("Facebook")){
        	wv.loadUrl("https://www.facebook.com/SociedadEjemplo/?locale=es_ES");
        	
        }else if(getArguments().getSerializable("titulo").equals("Vídeos SEN")){
        	wv.loadUrl("http://videos.sociedad.example");
        	
        }else if(getArguments().getSerializable("titulo").equals("Encuesta por sesiones")){
        	// The registration token from the Singleton is appended as the codigo query parameter,
        	// so the survey page receives the user's code.
        	wv.loadUrl("https://www.sociedad.example/APPSOCIEDAD_encuesta//index.php?codigo="+dto.getTokenregistro());
        	
        }else if(getArguments().getSerializable("titulo").equals("Congreso SEN")){
        	wv.loadUrl("http://reunion.sociedad.example");
        
        }else if(getArguments().getSerializable("titulo").equals("Solicitar Certificado de Asistencia")){
        	wv.loadUrl("http://congreso2018.sociedad.example/index.php?option=com_chronoforms6&chronoform=certificado-de-asistencia");
		
        }else if(getArguments().getSerializable("titulo").equals("Newsletter")){
        	// The current date and time are appended as a parameter, so each visit requests a
        	// different URL.
        	wv.loadUrl("https://devsociedad.example/newsletter/news.html?date="+LocalDateTime.now());		
        	
        }else if(getArguments().getSerializable("titulo").equals("Política de privacidad")){
        	wv.loadUrl("https://reunion.sociedad.example/aviso-legal-y-politica-de-privacidad");
        	
			}else{
        
	    		// Fallback for any unmatched title: an HTML page bundled in the app's assets.
	    		wv.loadUrl("file:///android_asset/redes.html");
	    	}
		
		// The counter is incremented before setTitle, so the title is stored under the new value;
		// with the counter at 2, this page becomes 3 and its title is stored as page 3.
		dto.setContadorpaginas(dto.getContadorpaginas()+1);
	    dto.setTitulo( this.getArguments().getString("titulo"), dto.getContadorpaginas());
	    
	    return vistaDetalle;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		wv.onResume();
		
		// Runs on every return to the foreground, so the toolbar shows this page's title again
		// after another screen changed it.
		configuradoractionbar.activaractionbarsubmenuscustom(this.getArguments().getString("titulo"));

		
	}
	
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView while the fragment is paused; onResume resumes it.
        wv.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only while it still points to this view, so a newer fragment
        // that already replaced it keeps its own.
        if (dto.getWv() == wv)
            dto.setWv(null);
        wv = null;
    }
    
}
