package com.fennora.Actividades.Lista;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennora.R;
import com.fennora.Singleton.Singleton;

import java.io.InputStream;
import java.net.URL;

/*
*Clase que implementará el zoom y arrastre
*/
public class PosterDetalleFragment extends Fragment implements View.OnTouchListener {

    // These matrices will be used to move and zoom image
    Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken at gesture start. Each move recomputes from it, so translations and
     * scales do not pile up from event to event.
     */
    Matrix savedMatrix = new Matrix();
    // The 3 states (events) which the user is trying to perform
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    // these PointF objects are used to record the point(s) the user is touching
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;

    Bundle bundle;
    Singleton dto;
    Context context;

    private View vistaDetalle;

    ImageView imagenposter;

    // declare the scaling factors for zooming.
    private static final float MIN_ZOOM = 1f, MAX_ZOOM = 1f;

    //NEWINSTANCE ES UN PATRÓN QUE RECOMIENDA ANDROID DEVELOPERS PARA EL USO DE FRAGMENTOS
    //EL OBJETIVO ES CREAR UN FRAGMENTO Y ENVIARLE LOS PARAMETROS QUE NECESITA
    //DE TAL FORMA QUE APORTÉ EL USO DE LOS BUNDLE AL FACILITAR LA MANIPULACIÓN DE PARÁMETROS
    public static PosterDetalleFragment newInstance(int idposter) {
        PosterDetalleFragment f = new PosterDetalleFragment();
        Bundle args = new Bundle();
        args.putInt("idposter", idposter);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //para borrar la imagen (sin contenedor no se creó):
        if (imagenposter != null)
            imagenposter.setImageDrawable(null);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //perminte refrescar el Menu
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);

        bundle = getArguments();

        // With no container nothing is inflated and mostrarDatos is skipped.
        if (container == null) {
            return null;
        }

        //inicializar las variables con la instancia del Singleton
        setHasOptionsMenu(true);
        // context must be set before mostrarDatos, because the download task's constructor shows a
        // Toast with it.
        dto = Singleton.getInstance(null);
        context = dto.getContext();

        vistaDetalle = inflater.inflate(R.layout.fragment_poster_detalle, container, false);

        mostrarDatos();

        return vistaDetalle;
    }

    public int getIdposter() {
        // Returns 0 when no id was passed.
        return getArguments().getInt("idposter", 0);
    }

    public void mostrarDatos() {
        //cargar el título de la ventana
        Singleton DTO = Singleton.getInstance(null);
        // Each poster screen increments the page counter and titles itself with the new value.
        int contadorpaginas = DTO.getContadorpaginas();
        DTO.setContadorpaginas(contadorpaginas+1);
        DTO.setTitulo("Poster", DTO.getContadorpaginas());

        try{

            // Clearing the image after the download starts still happens first, because
            // onPostExecute is queued on the main thread, which is busy running this method.
            imagenposter = vistaDetalle.findViewById(R.id.imgposterdetalle);

            //cargar el poster desde internet
            loadPoster(getIdposter());

            //inicar el listener para translaciones y zoom in, zoom out
            imagenposter.setOnTouchListener(this);

            //borrar la imagen anterior
            imagenposter.setImageDrawable(null);

        }
        catch (OutOfMemoryError oomex){
            Toast.makeText(getActivity().getApplicationContext(), "Por falta de memoria en su dispositivo la aplicación no mostrará todas sus funciones para evitar fallos.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The poster id becomes the image file name.
     */
    public void loadPoster(int pidposter){
        new DownloadImageFromInternet(imagenposter).execute("https://posters.example/images/Posters/2023/" + pidposter + ".jpg");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Borrar los items anteriores para que se re-creen
        menu.clear();
        // Add our menu
        inflater.inflate(R.menu.menu_intro, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // handle touch events here
        ImageView view = (ImageView) v;
        // setImageMatrix only changes the drawing when the scale type is MATRIX.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        float scale;

        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // whichever finger changes.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: //first finger down only
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP: //first finger lifted
            // Lifting any finger ends the gesture. A finger still down will not drag until a new
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP: //second finger lifted
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: //first and second finger down
                oldDist = spacing(event);
                // Spans of 5 px or less are ignored, which keeps oldDist away from zero before it
                // is used as a divisor.
                if (oldDist > 5f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) { //movement of first finger
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY()
                            - start.y);
                } else if (mode == ZOOM) { //pinch zooming
                    float newDist = spacing(event);
                    if (newDist > 5f) {

                        matrix.set(savedMatrix);
                        // Example: fingers 100 px apart at the start and 150 px now give a scale
                        // of 1.5 about the midpoint.
                        scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }

        view.setImageMatrix(matrix);
        return true; // indicate event was handled
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView = imageView;
            Toast.makeText(context, "Pos favor espere... tomará unos instantes", Toast.LENGTH_SHORT).show();
        }
        /**
         * If the poster fails to load, the default image is tried. If both fail, null is returned
         * and onPostExecute clears the view.
         */
        protected Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            Bitmap bimage = null;
            try (InputStream in = new java.net.URL(imageURL).openStream()) {
                bimage = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                Log.e("Error Message", String.valueOf(e.getMessage()));

                try (InputStream noposterin = new java.net.URL("https://posters.example/images/Posters/no_img_default.jpg").openStream()) {
                    bimage = BitmapFactory.decodeStream(noposterin);
                }
                catch (Exception exx){
                    exx.printStackTrace();
                }


                e.printStackTrace();
            }
            return bimage;
        }

        /**
         * Runs on the main thread, so touching the ImageView here is allowed.
         */
        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }
    }

}
