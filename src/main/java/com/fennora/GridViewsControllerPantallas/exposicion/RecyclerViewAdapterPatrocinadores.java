/*
 * Binds a list of sponsors to grid cells and turns a tap into a fragment transaction on the
 * Singleton's fragment manager. onBindViewHolder fills in the name, finds the logo drawable by
 * name and stores the sponsor id on the holder; onClick then reads only that id. The detail
 * fragment is added over root_layout and put on the back stack, so Back returns to the grid.
 */
package com.fennora.GridViewsControllerPantallas.exposicion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.PatrocinadorBean;
import com.fennora.R;
import com.fennora.Singleton.Singleton;

import java.util.List;

/**
 * Grid adapter over sponsors: logo and name. Tapping one opens Exposicion_detalle_fragment with
 * the sponsor's id as "id_patrocinador".
 */
public class RecyclerViewAdapterPatrocinadores extends RecyclerView.Adapter<RecyclerViewAdapterPatrocinadores.RecyclerViewHolders> {

    /**
     * Held by reference. If the list changes, the adapter must be notified for the grid to follow.
     */
    private List<PatrocinadorBean> itemList;
    /**
     * Used only to reach the resources and the package name for the drawable lookup.
     */
    private Context context;
    Singleton dto;

    public RecyclerViewAdapterPatrocinadores(Context context, List<PatrocinadorBean> itemList) {
        this.itemList = itemList;
        this.context = context;
        // The fragment manager is read from the Singleton when a cell is clicked, not here.
        dto = Singleton.getInstance(null);
    }

    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nombre_patrocinador;
        public ImageView imagen_patrocinador;
        /**
         * Copied from the bean in onBindViewHolder, so a click reads no Realm object.
         */
        public int id_patrocinador;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nombre_patrocinador = itemView.findViewById(R.id.nombre_patrocinador);
            imagen_patrocinador = itemView.findViewById(R.id.imagen_patrocinador);
        }

        @Override
        public void onClick(View view) {
            // The detail screen raises the page counter and sets its own title.
            Exposicion_detalle_fragment fragment = new Exposicion_detalle_fragment();
            Bundle args = new Bundle();
            args.putSerializable("id_patrocinador", id_patrocinador);
            fragment.setArguments(args);

            FragmentTransaction ft = dto.getFragmentmanager().beginTransaction();
            // The two left animations run when the detail is pushed; the two right ones run when
            // Back pops the entry.
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
            // add keeps the grid underneath instead of replacing it, so popping the "Patrocinador"
            // entry removes only the detail.
            ft.add(R.id.root_layout, fragment);
            ft.addToBackStack("Patrocinador");
            ft.commit();
        }
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View celda = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.patrocinador_celda, viewGroup, false);
        return new RecyclerViewHolders(celda);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders viewHolder, int i) {
        PatrocinadorBean patrocinador = itemList.get(i);
        viewHolder.nombre_patrocinador.setText(patrocinador.getNombre());
        // "logo.png" names the drawable "logo"; getIdentifier gives 0 when there is none.
        int imagen = context.getResources().getIdentifier(patrocinador.getImagen().replace(".png", ""), "drawable", context.getPackageName());
        // This runs on every bind, so a recycled cell always gets the current sponsor's image and
        // id rather than those of the previous sponsor.
        viewHolder.imagen_patrocinador.setImageResource(imagen);
        viewHolder.id_patrocinador = patrocinador.getId();
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }
}
