/*
 * Builds the tourist-information screen. onCreateView loads the page into a WebView shared through
 * the Singleton and raises the page counter, and onResume reapplies the action bar title.
 */
package com.fennora.Informacion.Inforamcion_turistica;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utils.ConfiguradorActionBar;

/**
 * Tile "Información turística": the congress site's tourist page in a WebView, laid out and
 * titled like WebViewFragment.
 */
public class Informacion_Turistica_Fragment extends Fragment {

    private static final String TITULO = "Información turística";

    Singleton dto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the activity to rebuild its options menu for this screen.
        getActivity().invalidateOptionsMenu();
        IntroActivity.setDrawerState(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dto = Singleton.getInstance(null);
        View vista = inflater.inflate(R.layout.web_view_layout, container, false);

        // Held by the singleton so that Back first goes back through the page history.
        dto.setWv((WebView) vista.findViewById(R.id.webview));
        WebView wv = dto.getWv();
        // Setting a WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an external browser.
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl("https://reunion.sociedad.example/informacion-turistica");

        // Each time the view is created, the shared page counter goes up by one and the title is
        // registered under the new count; for example, 2 becomes 3.
        dto.setContadorpaginas(dto.getContadorpaginas() + 1);
        dto.setTitulo(TITULO, dto.getContadorpaginas());
        return vista;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs every time the fragment resumes, so the title is restored after another screen
        // has changed the action bar.
        ConfiguradorActionBar configuradorActionBar = new ConfiguradorActionBar();
        configuradorActionBar.activaractionbarsubmenuscustom(TITULO);
    }
}
