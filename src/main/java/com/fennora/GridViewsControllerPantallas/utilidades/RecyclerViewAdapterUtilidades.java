/*
 * Binds a list of SeccionBean tiles to grid cells and turns a tap on a cell into navigation.
 * onBindViewHolder sets each cell's text from the bean title, looks up a drawable named after the
 * bean's image file without ".png", and stores the bean in the holder, which onClick later reads.
 * The click handler compares the title with fixed strings, and most matches add a fragment over
 * R.id.root_layout with slide animations and a back stack entry, using the fragment manager held
 * by the Singleton. Two titles instead replace the layout to import the data again, or ask to
 * confirm a logout. The DTO field is filled from each holder's constructor, so it is set once the
 * first holder exists.
 */
package com.fennora.GridViewsControllerPantallas.utilidades;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Actividades.Lista.ListaActividades;
import com.fennora.Beans.SeccionBean;
import com.fennora.Informacion.Comollegar.ComoLlegarFragment;
import com.fennora.Informacion.Inforamcion_turistica.Informacion_Turistica_Fragment;
import com.fennora.Informacion.ListaNotificaciones.ListaNotificaciones;
import com.fennora.Informacion.POI.POI_ListaFragment;
import com.fennora.Informacion.Transfer.Transfer_List_Fragment;
import com.fennora.Informacion.Ubicaciones.ubicacionesFragment;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utilidades.Ahora.AhoraListFragment;
import com.fennora.Utilidades.Busqueda.BusquedaActividadFragment;
import com.fennora.Utilidades.Busqueda.BusquedaParticipanteFragment;
import com.fennora.Utilidades.Cartera.CarteraListaFragment;
import com.fennora.Utilidades.ImportarBD.ImportarBD;
import com.fennora.Utilidades.Notas.NotasListaFragment;
import com.fennora.Utilidades.VideoStream.VideoStreamListaFragment;
import com.fennora.Utilidades.WebView.WebViewFragment;

import java.util.List;

public class RecyclerViewAdapterUtilidades extends RecyclerView.Adapter<RecyclerViewAdapterUtilidades.RecyclerViewHolders>
{
    /**
     * Assigned only in the holder constructor, never in the adapter's own constructor.
     */
    Singleton DTO;
    private List<SeccionBean> itemList;
    /**
     * Used for resource lookups, the logout dialog and preferences. The Logout branch casts it to
     * Activity, and the data update branch only acts when it is a FragmentActivity.
     */
    private Context context;
    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller makes to that list
     * later are seen by getItemCount and onBindViewHolder.
     */
    public RecyclerViewAdapterUtilidades(Context context, List<SeccionBean> itemList)
    {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with no parent, so the item root's layout_ attributes are not turned into
        // LayoutParams here. RecyclerView then supplies default ones from its layout manager.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_principal, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position)
    {
        holder.nombre_grid.setText(itemList.get(position).getTitulo());
        // For example, "notificaciones.png" becomes "notificaciones" and resolves to
        // R.drawable.notificaciones by name. replace removes every ".png" in the name, not only a
        // trailing one, and getIdentifier returns 0 when no drawable has that name.
        int recurso=context.getResources().getIdentifier(itemList.get(position).getImagen().replace(".png", ""), "drawable", context.getPackageName());
        holder.imagen_grid.setImageResource(recurso);
        // Holders are reused for other positions, so the bean is reassigned on every bind and a
        // click always acts on the bean currently shown in that cell.
        holder.seccion=itemList.get(position);


    }

    @Override
    public int getItemCount()
    {
        return this.itemList.size();
    }
    /**
     * Finds the title and image views once, registers itself as the click listener for the whole
     * cell, and fetches the Singleton into the adapter's DTO field.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public RelativeLayout fondo;
        public TextView nombre_grid;
        public ImageView imagen_grid;
        public SeccionBean seccion;

        public RecyclerViewHolders(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this);
            fondo=itemView.findViewById(R.id.cardviewfondo);
            nombre_grid= itemView.findViewById(R.id.nombre_grid);
            imagen_grid=itemView.findViewById(R.id.imagen_grid);
            DTO = Singleton.getInstance(null);
        }

        @Override
        public void onClick(View view)
        {
            // The transaction is started before the title is checked, and every path reaches the
            // commit at the end. Titles that match no branch, and the Actualizar datos and Logout
            // branches, commit it with no operations.
            FragmentTransaction transaction = DTO.getFragmentmanager().beginTransaction();

            // Sets the enter, exit, pop enter and pop exit animations. They apply to the add
            // operations that follow, and the pop pair plays when the entry is taken off the back
            // stack.
            transaction.setCustomAnimations
                            (R.anim.slide_left_in, R.anim.slide_left_out
                                    , R.anim.slide_right_in, R.anim.slide_right_out);

            // Titles are matched with exact, case-sensitive equals, so a tile opens a screen only
            // if its title is spelt exactly as one of these strings. add keeps the grid
            // underneath, and addToBackStack lets Back remove the added fragment and show the grid
            // again.
            if (seccion.getTitulo().equals("Notas")) {
                transaction.add(R.id.root_layout, new NotasListaFragment());
                transaction.addToBackStack("notas");
            }
            else if (seccion.getTitulo().equals("Cartera virtual")) {
                // The same list fragment serves two tiles, told apart by the string passed in:
                // "cartera" here and "startups" for Espacio INNOVA.
                transaction.add(R.id.root_layout, new CarteraListaFragment("cartera"));
                transaction.addToBackStack("Carteras");
            }
            else if (seccion.getTitulo().equals("Espacio INNOVA")) {
                transaction.add(R.id.root_layout, new CarteraListaFragment("startups"));
                transaction.addToBackStack("Espacio INNOVA");
            }
            else if (seccion.getTitulo().equals("Buscar actividad")) {
                transaction.add(R.id.root_layout, new BusquedaActividadFragment());
                transaction.addToBackStack("buscar actividad");
            }
            else if (seccion.getTitulo().equals("Buscar persona")) {
                transaction.add(R.id.root_layout, new BusquedaParticipanteFragment());
                transaction.addToBackStack("buscar persona");
            }
            else if (seccion.getTitulo().equals("Agenda")) {
                // Here the list type comes from the bean id and esagenda is true. The Comidas
                // branch builds the same bundle with the type fixed at 20, esagenda false and a
                // fixed title.
                ListaActividades actividades = new ListaActividades();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tipo", seccion.getId());
                bundle.putSerializable("esprincipal", true);
                bundle.putSerializable("esagenda", true);
                bundle.putSerializable("titulo", seccion.getTitulo());
                actividades.setArguments(bundle);
                transaction.add(R.id.root_layout, actividades);
                transaction.addToBackStack("Actividades");
            }
            else if (seccion.getTitulo().equals("Preguntas en directo")) {
                // WebViewFragment receives a key string. Most branches pass the tile title, but
                // some pass a shorter key, such as "Formulario" for Formulario de evaluación or
                // "Twitter" for the Twitter tile.
                transaction.add(R.id.root_layout, WebViewFragment.newInstance("Preguntas en directo"));
                transaction.addToBackStack("Preguntas en directo");
            }
            else if (seccion.getTitulo().equals("Emisión en directo")) {
                transaction.add(R.id.root_layout, new VideoStreamListaFragment());
                transaction.addToBackStack("Videos en directo");
            }
            else if (seccion.getTitulo().equals("Encuesta por sesiones")) {
                transaction.add(R.id.root_layout, WebViewFragment.newInstance("Encuesta por sesiones"));
                transaction.addToBackStack("Encuesta por sesiones");
            }
            else if (seccion.getTitulo().equals("Formulario de evaluación")) {
                transaction.add(R.id.root_layout, WebViewFragment.newInstance("Formulario"));
                transaction.addToBackStack("Formularios de evaluación");
            }
            else if (seccion.getTitulo().equals("Newsletter")) {
                transaction.add(R.id.root_layout, WebViewFragment.newInstance("Newsletter"));
                transaction.addToBackStack("Newsletter");
            }
            else if (seccion.getTitulo().equals("¿Qué hay ahora?")) {
                transaction.add(R.id.root_layout, new AhoraListFragment());
                transaction.addToBackStack("¿Qué hay ahora?");
            }
            else if (seccion.getTitulo().equals("Ubicaciones")) {
                transaction.add(R.id.root_layout, new ubicacionesFragment());
                transaction.addToBackStack("Ubicaciones");
            }
            else if (seccion.getTitulo().equals("Hoteles y cómo llegar")) {
                transaction.add(R.id.root_layout, new ComoLlegarFragment());
                transaction.addToBackStack("¿Cómo llegar?");
            }
            else if (seccion.getTitulo().equals("Comidas")) {
                ListaActividades actividades = new ListaActividades();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tipo", 20);
                bundle.putSerializable("esprincipal", true);
                bundle.putSerializable("esagenda", false);
                bundle.putSerializable("titulo", "Comidas");
                actividades.setArguments(bundle);
                transaction.add(R.id.root_layout, actividades);
                transaction.addToBackStack("Actividades");
            }
            else if (seccion.getTitulo().equals("Puntos de interés SEN")) {
                transaction.add(R.id.root_layout, new POI_ListaFragment());
                transaction.addToBackStack("Puntos de interés");
            }
            else if (seccion.getTitulo().equals("Servicio de traslado en autobús SEN")) {
                transaction.add(R.id.root_layout, new Transfer_List_Fragment());
                transaction.addToBackStack("Transfer");
            }
            else if (seccion.getTitulo().equals("Notificaciones")) {
                transaction.add(R.id.root_layout, new ListaNotificaciones());
                transaction.addToBackStack("Notificaciones");
            }
            else if (seccion.getTitulo().equals("Información turística")) {
                transaction.add(R.id.root_layout, new Informacion_Turistica_Fragment());
                transaction.addToBackStack("info_turistica");
            }
            else if (seccion.getTitulo().equals("Twitter #RASEN24")) {
                transaction.add(R.id.root_layout, WebViewFragment.newInstance("Twitter"));
                transaction.addToBackStack("Twitter");
            }
            else if (seccion.getTitulo().equals("Facebook")) {
                transaction.add(R.id.root_layout, WebViewFragment.newInstance("Facebook"));
                transaction.addToBackStack("Facebook");
            }
            else if (seccion.getTitulo().equals("Vídeos SEN")) {
                transaction.add(R.id.root_layout, WebViewFragment.newInstance("Vídeos SEN"));
                transaction.addToBackStack("Vídeos SEN");
            }
            else if (seccion.getTitulo().equals("Página web de la SEN")) {
                transaction.add(R.id.root_layout, WebViewFragment.newInstance("Página web de la SEN"));
                transaction.addToBackStack("Página web de la SEN");
            }
            else if (seccion.getTitulo().equals("Congreso SEN")) {
                transaction.add(R.id.root_layout, WebViewFragment.newInstance("Congreso SEN"));
                transaction.addToBackStack("Página web de la SEN");
            }
            else if (seccion.getTitulo().equals("Política de privacidad")) {
                transaction.add(R.id.root_layout, WebViewFragment.newInstance("Política de privacidad"));
                transaction.addToBackStack("Política de privacidad");
            }
            else if (seccion.getTitulo().equals("Actualizar datos")) {
                // Uses the context's own support fragment manager and replace instead of add,
                // committed at once with no back stack entry, so Back does not bring the grid
                // back. If the context is not a FragmentActivity, nothing is shown, and the outer
                // transaction stays empty either way.
                Bundle bundle = new Bundle();
                // This message is passed to ImportarBD under the textoversion key.
                bundle.putSerializable("textoversion", "Si tiene algún problema con la visualización de los datos pruebe a volver a importar la base de datos y luego salga de la aplicación.\n\nTras volver a entrar, compruebe que todo funciona adecuadamente.");
                ImportarBD newFragment = new ImportarBD();
                newFragment.setArguments(bundle);

                if (context instanceof FragmentActivity) {
                    FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
                    FragmentTransaction transaction2 = fm.beginTransaction();
                    transaction2.replace(R.id.root_layout, newFragment);
                    transaction2.commit();

                }
            }
            else if (seccion.getTitulo().equals("Logout")) {
                // show returns at once, so the empty outer transaction is committed while the
                // dialog is still open. Only the Sí button changes anything.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Confirmar Desconexión");
                dialog.setMessage("¿Está seguro de que desea desconectar su usuario?");
                dialog.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Every entry in the loginPrefs file is removed, and commit writes this
                        // synchronously, so the cleared state is saved before the activities are
                        // finished.
                        SharedPreferences prefe = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefe.edit();
                        editor.clear();
                        editor.commit();

                        // Finishes this activity and those below it in the task that share its
                        // affinity. The cast fails unless the context is an Activity.
                        ActivityCompat.finishAffinity((Activity) context);
                    }
                });
                dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            }
            else if (seccion.getTitulo().equals("Solicitar certificado de asistencia")) {
                transaction.add(R.id.root_layout, WebViewFragment.newInstance("Solicitar certificado de asistencia"));
                transaction.addToBackStack("Solicitar certificado de asistencia");
            }

            // commit schedules the transaction to run later on the main thread rather than running
            // it immediately.
            transaction.commit();
        }

    }
}
