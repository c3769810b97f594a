/*
 * Binds a list of RecintoBean to rows showing each name, and opens that place's plan when a row is
 * tapped. Each holder keeps the bean it was last bound to. onClick passes that bean's id and name
 * to PlanoDetalleFragment.newInstance with usaMarcador false, so the id is read as a RecintoBean
 * id, and adds the fragment over root_layout through the Singleton's fragment manager.
 */
package com.fennora.Informacion.Ubicaciones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.RecintoBean;
import com.fennora.Mapa.PlanoDetalleFragment;
import com.fennora.R;
import com.fennora.Singleton.Singleton;

import java.util.List;

public class ubicacionesRecyclerAdapter extends RecyclerView.Adapter<ubicacionesRecyclerAdapter.RecyclerViewHoldersUbicacion> {

    private List<RecintoBean> itemList;
    private Context context;

    public ubicacionesRecyclerAdapter(Context context, List<RecintoBean> itemList) {
        this.itemList = itemList;
        this.context = context;

    }

    @Override
    public RecyclerViewHoldersUbicacion onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_ubicacion_list_item, null);
        return new RecyclerViewHoldersUbicacion(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHoldersUbicacion holder, final int position) {
        holder.nombre_grid.setText(itemList.get(position).getNombre());

        // Holders are recycled, so storing the bean on every bind makes a click open the row
        // currently shown, not one bound earlier.
        holder.recinto = itemList.get(position);

    }


    @Override
    public int getItemCount() {
        return this.itemList.size();
    }


    public class RecyclerViewHoldersUbicacion extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nombre_grid;
        Singleton DTO;
        RecintoBean recinto;


        public RecyclerViewHoldersUbicacion(View itemView) {
            super(itemView);
            // The holder itself listens for taps on the whole row view.
            itemView.setOnClickListener(this);
            nombre_grid = itemView.findViewById(R.id.tvubicaciontitulo);
            DTO = Singleton.getInstance(null);

        }

        @Override
        public void onClick(View view) {

            PlanoDetalleFragment fragment = PlanoDetalleFragment.newInstance(recinto.getId_recinto(), false, recinto.getNombre());

            FragmentTransaction ft = DTO.getFragmentmanager().beginTransaction();
            // Adding instead of replacing keeps the list underneath; Back pops the "Mapa" entry
            // and shows the list again.
            ft.add(R.id.root_layout, fragment);
            ft.addToBackStack("Mapa");
            ft.commit();

        }
    }


}
