/*
 * Switches the support action bar between two looks using views found in IntroActivity's static
 * toolbar. The intro look shows only the custom view, with the logo image visible and the title
 * padded on both sides. The submenu look enables the standard title, hides both logo images and
 * pads only the right side. cambiaractionbaronback picks one of the two from the back stack size.
 * Every method reads the action bar and toolbar from IntroActivity statics, so that activity must
 * have set them up before any call.
 */
package com.fennora.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;

/** Clase usada para cambiar la appearencia de la toolbar de la aplicación.
 *  
 *
 */
public class ConfiguradorActionBar {

    public void activaractionbarintro(String titulo){
		
		ActionBar ab = IntroActivity.getsupportactionbar();
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		// Passing only DISPLAY_SHOW_CUSTOM replaces the whole display-option mask, so the custom
		// view is the only element left shown.
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		TextView tv = IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro);
		tv.setText(titulo);
			ImageView imageViewsen = IntroActivity.toolbar.findViewById(R.id.img_logo_sen);
			ImageView imageViewpatro = IntroActivity.toolbar.findViewById(R.id.img_logo_patro);

			imageViewsen.setVisibility(View.VISIBLE);
			// Pads the title by 100 pixels on each side.
			tv.setPadding(100, 0, 100, 0);

	
	}
	
	public void activaractionbarsubmenuscustom(String titulo){
		
		ActionBar ab = IntroActivity.getsupportactionbar();
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowCustomEnabled(true);

        ImageView imageViewsen = IntroActivity.toolbar.findViewById(R.id.img_logo_sen);
		ImageView imageViewpatro = IntroActivity.toolbar.findViewById(R.id.img_logo_patro);
        TextView tv = IntroActivity.toolbar.findViewById(R.id.TVTitulo_toolbar_intro);

		//tiene título
		if(titulo!=null){
			tv.setText(titulo);
			tv.setPadding(0, 0, 83, 0);
			imageViewsen.setVisibility(View.GONE);
			imageViewpatro.setVisibility(View.GONE);
            ab.setTitle(titulo);

		}else{
            ab.setTitle("");

        }
	
	}

	
	public void cambiaractionbaronback(int stackentrycount,String titulo_fragment,String titulo_actionbar){
		// A count of 0 or 1 gives the intro look; 2 or more gives the submenu look.
		if(stackentrycount<2){
			activaractionbarintro( titulo_actionbar);
		}else{
			activaractionbarsubmenuscustom(titulo_actionbar);
		}
	}
	

	
	
	
}
