/*
 * Full-screen sponsor splash activity: it shows the ad image, starts a timer that closes the
 * activity after two seconds, and marks in the shared Singleton that the ad was launched.
 */
package com.fennora.publicidad;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fennora.R;
import com.fennora.Singleton.Singleton;

public class PatrocinadorAnuncio extends Activity {

	    @Override
	    protected void onCreate(Bundle instanceState) {
	    	super.onCreate(instanceState);
	        setContentView(R.layout.patrocinadoranuncio);
	        
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			

			ImageView imageView = findViewById(R.id.imageView13);
			int orientation = getResources().getConfiguration().orientation;
			if(orientation==Configuration.ORIENTATION_LANDSCAPE){
				imageView.setImageResource(R.drawable.anuncio);
			}else{
				imageView.setImageResource(R.drawable.anuncio);

			}

	        mostrarSplash();
	        Singleton dto = Singleton.getInstance(null);
			 // Set as soon as the activity is created, before the timer ends, so the flag is
			 // already true while the ad is still on screen.
			 dto.setAnunciolanzado(true);

	    }



	public void mostrarSplash(){
		// Runs for 2000 ms with a tick every 1000 ms; the ticks do nothing, and only onFinish
		// acts, by closing this activity.
		CountDownTimer count_down = new CountDownTimer(2000,1000) {

	        public void onTick(long l) {

	            //Se ejecuta en cada intervalo

	        }

	        public void onFinish() {

	        	//Se ejecuta cuando acaba el temporizador

	            PatrocinadorAnuncio.this.finish();

	           

	        }

	    };
	    count_down.start();
	}
}
