package com.fennora.Mapa;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fennora.Beans.RecintoBean;
import com.fennora.Beans.UbicacionBean;
import com.fennora.R;
import com.fennora.Singleton.Singleton;

import io.realm.Realm;

/**
 * Shows a recinto plan, optionally with a location marker drawn over it. The image can be dragged
 * and pinched.
 */
public class PlanoDetalleFragment extends Fragment implements View.OnTouchListener {
    private static final float MAX_ZOOM = 1f, MIN_ZOOM = 1f;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Bundle bundle;
    ImageView imagenPlano;
    LayerDrawable layerDrawable;
    Singleton dto;
    // Variables utilizadas para el evento táctil
    static final int NONE = 0;
    /**
     * mode is driven by onTouch. DRAG starts after one finger goes down. ZOOM starts after a
     * second finger goes down more than 5px away.
     */
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;

    private View vistaDetalle;


    /**
     * With usaMarcador true, idUbicacion is read as a UbicacionBean id and a marker is drawn.
     * Otherwise it is read as a RecintoBean id.
     */
    public static PlanoDetalleFragment newInstance(int idUbicacion, boolean usaMarcador, String nombreSala) {
        PlanoDetalleFragment fragment = new PlanoDetalleFragment();
        Bundle p = new Bundle();
        p.putInt("idUbicacion", idUbicacion);
        p.putBoolean("usamarcador", usaMarcador);
        p.putString("titulo", nombreSala);
        fragment.setArguments(p);
        return fragment;
    }

    public String getFecha() {
        return getArguments().getString("fecha");
    }

    public int getIdUbicacion() {
        // This is 0 when the argument is absent. mostrarDatos treats 0 or less as no plan and only
        // shows a toast.
        return getArguments().getInt("idUbicacion", 0);
    }

    public boolean isUsaMarcador() {
        return getArguments().getBoolean("usamarcador");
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
        // Drawable references are dropped with the view, so the plan image is not held between
        // view recreations.
        layerDrawable = null;
        if (imagenPlano != null) {
            imagenPlano.setImageDrawable(null);
        }
        vistaDetalle = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(true);
        //Recogemos los argumentos del fragmento.
        bundle = this.getArguments();
        // With no container, no view is inflated and mostrarDatos never runs, so vistaDetalle
        // stays null.
        if (container == null) {
            return null;
        }
        setHasOptionsMenu(true);

        dto = Singleton.getInstance(null);

        vistaDetalle = inflater.inflate(R.layout.fragment_plano_detalle, container,
                false);

        //Obtenemos la imagen del plano desde los Arguments de la clase.
        mostrarDatos(getIdUbicacion());

        return vistaDetalle;
    }


    /*MAIN FUNCTIONS*/

    public void mostrarDatos(int idUbicacion) {

        //Cargamos las batería de Ubicaciones guardadas en local mediante Realm:
        UbicacionBean ubi = null;

        RecintoBean rec = null;


        Realm realm = Realm.getDefaultInstance();

        //Seleccionamos si mostramos el Recinto o Ubicación en el plano:
        if (idUbicacion > 0) {
            if (isUsaMarcador()) {

                //Cargamos los datos de la ubicación escogida, así como del recinto:
                try {
                    ubi = realm.where(UbicacionBean.class)
                            .equalTo("id", getIdUbicacion())
                            .findFirst();
                    // The recinto is found through the ubicación's id_recinto, so the marker and
                    // the plan belong to the same venue.
                    rec = realm.where(RecintoBean.class)
                            .equalTo("id", ubi.getId_recinto())
                            .findFirst();

                    // The title is stored at the next counter position, then read back from that
                    // position for display.
                    dto.setContadorpaginas(dto.getContadorpaginas() + 1);
                    this.dto.setTitulo(rec.getNombre(), dto.getContadorpaginas());
                    TextView titulo = vistaDetalle.findViewById(R.id.tituloplano);
                    titulo.setText(dto.getTituloByPos(dto.getContadorpaginas()));


                    try {
                        //Obtenemos el ID del drawable del recinto:
                        imagenPlano = vistaDetalle.findViewById(R.id.imageviewplano);
                        imagenPlano.setOnTouchListener(this);

                        imagenPlano.setImageDrawable(null);

                        //Declaramos los drawables de fondo con el plano y encima la ubicación:
                        Drawable[] arrayDrawables = new Drawable[2];

                        //Cargamos los id de los drawables de fondo y ubicación:
                        int idImagen = getContext().getResources()
                                .getIdentifier(rec.getImagen(), "drawable", getContext().getPackageName());
                        int idMarcador = getContext().getResources()
                                .getIdentifier(ubi.getImagen(), "drawable", getContext().getPackageName());
                        // Both drawables must resolve. Otherwise a toast is shown and the image
                        // stays empty, since it was cleared above.
                        if (idImagen != 0 && idMarcador != 0) {

                            //Añadimos los drawables al array:
                            arrayDrawables[0] = ContextCompat.getDrawable(getContext(), idImagen);
                            arrayDrawables[1] = ContextCompat.getDrawable(getContext(), idMarcador);

                            //Instanciamos el LayerDrawable con los drawables elegidos anteriormente:
                            layerDrawable = new LayerDrawable(arrayDrawables);

                            //Asignamos las variables finales a la imagen:
                            imagenPlano.setImageDrawable(layerDrawable);
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.planoNoEncontrado),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (OutOfMemoryError oome) {
                        // Loading a large plan can throw OutOfMemoryError. It is caught so the
                        // screen stays open with a message.
                        Toast.makeText(getActivity().getApplicationContext(),
                               "Por falta de memoria en su dispositivo la aplicación no mostrará todas sus funciones para evitar fallos.",
                                Toast.LENGTH_LONG).show();
                    }

                } catch (NullPointerException nulle) {
                    //Si no se encuentra el plano de la ubicación será un error de las Ubicaciones:
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.planoNoEncontrado),
                            Toast.LENGTH_LONG).show();
                    ((TextView) vistaDetalle.findViewById(R.id.tituloplano)).setText("Plano no encontrado");
                }
            } else {

                //Cargamos el plano en función del recinto seleccionado:
                rec = realm.where(RecintoBean.class)
                        .equalTo("id", getIdUbicacion())
                        .findFirst();

                //Igual que en el desglose de las ubicaciones, se obtiene información del BBDD local del recinto y cargar el plano.
                Singleton myDto = Singleton.getInstance(null);
                myDto.setContadorpaginas(myDto.getContadorpaginas() + 1);
                // The stored title is "Mapa", while the on-screen title shows the recinto name.
                myDto.setTitulo("Mapa", myDto.getContadorpaginas());

                //Mostramos el nombre del recinto como título:
                ((TextView) vistaDetalle.findViewById(R.id.tituloplano)).setText(rec.getNombre());
                try {

                    imagenPlano = vistaDetalle.findViewById(R.id.imageviewplano);
                    imagenPlano.setOnTouchListener(this);

                    imagenPlano.setImageDrawable(null);

                    //Declaramos el array con los drawables por imprimir:
                    Drawable[] arrayDrawables = new Drawable[1];

                    int idImagen = myDto.getContext().getResources()
                            .getIdentifier(rec.getImagen(), "drawable", myDto.getContext().getPackageName());

                    if (idImagen != 0) {

                        //Añadimos los drawables al array:
                        arrayDrawables[0] = ContextCompat.getDrawable(myDto.getContext(), idImagen);

                        //Instanciamos el LayerDrawable:
                        layerDrawable = new LayerDrawable(arrayDrawables);

                        //Asignamos las variables finales a la imagen:
                        imagenPlano.setImageDrawable(layerDrawable);

                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.planoNoEncontrado),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (OutOfMemoryError o) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Por falta de memoria en su dispositivo la aplicación no mostrará todas sus funciones para evitar fallos.",
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            //Si no se encuentra el plano de la ubicación será un error de las Ubicaciones:
            Toast.makeText(getActivity(), getString(R.string.planoNoEncontrado),
                    Toast.LENGTH_LONG).show();
        }

        // The realm is closed only after every bean read in this method has been used.
        realm.close();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is cleared first so items from the fragment underneath are not kept alongside
        // menu_intro.
        menu.clear();
        inflater.inflate(R.menu.menu_intro, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }


    /*Event handlers*/

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener is only set on imagenPlano, so v is always an ImageView. MATRIX scale type
        // is needed for setImageMatrix to take effect.
        ImageView view = (ImageView) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        int action = event.getAction();
        // The mask strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each MOVE restarts from this snapshot, so the offset is the total since touch
                // down. Down at (100,200), now at (130,180): translate (30,-20).
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Below 5px, oldDist is too small to divide by safely in the scale calculation.
                if (oldDist > 5f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture. The remaining finger does nothing until a new
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY()
                            - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 5f) {
                        matrix.set(savedMatrix);
                        // The scale is the ratio to the starting spread. Fingers 100px apart, now
                        // 150px: scale 1.5 around the midpoint.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        // The matrix is applied on every event, including DOWN and UP, where it is unchanged.
        view.setImageMatrix(matrix);
        return true;
    }


    /*Secondary functions for ImageView ontouch event*/

    private float spacing(MotionEvent event) {
        // This reads pointers 0 and 1. It is only called on POINTER_DOWN or in ZOOM mode, when two
        // pointers exist.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        // For example, points (100,100) and (300,200) give a midpoint of (200,150).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


}
