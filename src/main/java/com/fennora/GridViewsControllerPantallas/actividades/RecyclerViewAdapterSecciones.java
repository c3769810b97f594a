/*
 * Turns a list of SeccionBean into grid cells, each showing a title and a drawable found by the
 * section's image name, and opens a ListaActividades screen for the tapped section. Each holder
 * keeps the section it was last bound to, so a tap opens whatever the reused cell currently shows.
 * The new screen is added over R.id.root_layout through the Singleton's fragment manager and
 * pushed on the back stack, so Back returns to the grid.
 */
package com.fennora.GridViewsControllerPantallas.actividades;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Actividades.Lista.ListaActividades;
import com.fennora.Beans.SeccionBean;
import com.fennora.R;
import com.fennora.Singleton.Singleton;

import java.util.List;

public class RecyclerViewAdapterSecciones  extends RecyclerView.Adapter<RecyclerViewAdapterSecciones.RecyclerViewHolders>{

    /**
     * Kept by reference, not copied; later changes to the list show only after a notify call.
     */
    private List<SeccionBean> itemList;
    private Context context;
    Singleton dto;



    public RecyclerViewAdapterSecciones(Context context, List<SeccionBean> itemList) {
        this.itemList = itemList;
        this.context = context;
        dto = Singleton.getInstance(null);
    }



    // Define the ViewHolder
    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nombre_grid;
        public ImageView imagen_grid;
        /**
         * Set in onBindViewHolder and null until the holder is first bound.
         */
        public SeccionBean seccion;


        public RecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nombre_grid = itemView.findViewById(R.id.nombre_grid);
            imagen_grid = itemView.findViewById(R.id.imagen_grid);

        }

        @Override
        public void onClick(View view) {
            ListaActividades actividadesfragment = new ListaActividades();
            Bundle args = new Bundle();
            // The section id becomes the list's "tipo", the same key that PaginadorPrincipal fills
            // with a fixed value.
            args.putSerializable("tipo", seccion.getId() );
            args.putSerializable("esprincipal",true);
            args.putSerializable("esagenda",false);
            args.putSerializable("titulo", seccion.getTitulo());
            actividadesfragment.setArguments(args);


            FragmentTransaction ft = dto.getFragmentmanager().beginTransaction();
            // Animations for adding this fragment and for popping it off the back stack.
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
            ft.add(R.id.root_layout, actividadesfragment);
            ft.addToBackStack("Actividades");
            ft.commit();
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerViewHolders onCreateViewHolder (ViewGroup viewGroup, int viewType) {
        //   On Below line we are Inflating xml file
        View grid_intro;
        grid_intro = LayoutInflater.from (viewGroup.getContext ()).inflate(R.layout.grid_item_principal, null);
        RecyclerViewHolders gvh = new RecyclerViewHolders(grid_intro);

        return gvh;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders viewHolder, int i) {

        /*Imageview*/

        viewHolder.nombre_grid.setText(itemList.get(i).getTitulo());
        int curWidth;
        int curHeight;

        // Strips ".png" from the stored file name to get a drawable name; for example,
        // "agenda.png" looks up a drawable named agenda. getIdentifier returns 0 when no drawable
        // has that name.
        int imageResource = context.getResources().getIdentifier(itemList.get(i).getImagen().replace(".png",""), "drawable", context.getPackageName());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource fills in only the width, height and MIME
        // type, without decoding the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(dto.getContext().getResources(), imageResource, bounds);
        curHeight = bounds.outHeight ;
        curWidth = bounds.outWidth ;

        String imageType = bounds.outMimeType;
        bounds.outHeight = 25;
        bounds.outWidth = 25;

        viewHolder.imagen_grid.setImageResource(imageResource);


        // Records the bound section so that onClick opens the one this cell currently shows.
        viewHolder.seccion = itemList.get(i);
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }
}
