/*
 * Binds activity records to grid cells showing a title, a drawable picked by sponsor id, and a
 * venue name found through two Realm lookups on every bind. Tapping a cell opens a map-detail
 * fragment for the activity's location. The adapter holds the list and the Realm its caller passes
 * in. Each holder keeps the record last bound to it, so its click handler acts on the row on
 * screen. Clicks read the fragment manager and context from Singleton.getInstance(null) at the
 * moment of the tap.
 */
package com.fennora.Informacion.POI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.ActividadBean;
import com.fennora.Beans.RecintoBean;
import com.fennora.Beans.UbicacionBean;
import com.fennora.Mapa.PlanoDetalleFragment;
import com.fennora.R;
import com.fennora.Singleton.Singleton;

import io.realm.Realm;

import java.util.List;

public class POI_GridAdapter extends RecyclerView.Adapter<POI_GridAdapter.RecyclerViewHoldersPatrocinador> {
    private List<ActividadBean> itemList;
    private Context context;
    Realm realm;

    /**
     * The Realm must stay open for as long as rows can be bound, because onBindViewHolder queries
     * it on every bind, not once up front.
     */
    public POI_GridAdapter(Context context, List<ActividadBean> itemList, Realm realm) {
        this.itemList = itemList;
        this.context = context;
        this.realm = realm;
    }

    @Override
    public RecyclerViewHoldersPatrocinador onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_poi, null);
        return new RecyclerViewHoldersPatrocinador(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHoldersPatrocinador holder, int position) {
        holder.nombre_grid.setText(itemList.get(position).getTitulo());
        // The resource name is "patrocinador" joined to the sponsor id, so id 7 looks up drawable
        // "patrocinador7". getIdentifier returns 0 when no drawable has that name.
        int imageID = context.getResources().getIdentifier("patrocinador" + itemList.get(position).getPatrocinadorId(), "drawable",
                        context.getPackageName());
        holder.imagen_grid.setImageResource(imageID);
        // Holders are recycled, so this is reassigned on every bind to keep onClick in step with
        // the record now shown, not the one first bound.
        holder.actividad = itemList.get(position);
        // The venue name comes from a chain of lookups: the activity's ubicacion id gives a
        // UbicacionBean, its id_recinto gives a RecintoBean, and that name is shown. An unknown
        // location or recinto shows "No disponible".
        UbicacionBean ubicacion = realm.where(UbicacionBean.class)
                .equalTo("id", itemList.get(position).getUbicacion())
                .findFirst();
        if (ubicacion != null) {
            RecintoBean recinto = realm.where(RecintoBean.class)
                    .equalTo("id", ubicacion.getId_recinto())
                    .findFirst();
            holder.ubicacion_grid.setText(recinto != null ? recinto.getNombre() : "No disponible");
        } else {
            holder.ubicacion_grid.setText("No disponible");
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the caller's list, which is held without copying, so it
        // follows that list's size.
        return this.itemList.size();
    }

    /**
     * Holds the cell's views and the bound activity, and handles taps on the whole cell through
     * its own onClick.
     */
    public class RecyclerViewHoldersPatrocinador extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nombre_grid;
        public ActividadBean actividad;
        public TextView ubicacion_grid;
        public ImageView imagen_grid;
        Singleton DTO;

        public RecyclerViewHoldersPatrocinador(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nombre_grid = itemView.findViewById(R.id.tvpoititulo);
            ubicacion_grid = itemView.findViewById(R.id.tvpoiubicacion);
            imagen_grid = itemView.findViewById(R.id.imagen_poi);
            DTO = Singleton.getInstance(null);
        }

        @Override
        public void onClick(View view) {
            // Only a nonzero location id leads to the map. A zero id shows the planoNoEncontrado
            // string as a long toast instead.
            if (actividad.getUbicacion() != 0  && !actividad.equals("")) {
                if (actividad.getUbicacion() != 0) {
                    PlanoDetalleFragment plano = PlanoDetalleFragment.newInstance(actividad.getUbicacion(), true, actividad.getTitulo());
                    FragmentTransaction transaction = DTO.getFragmentmanager().beginTransaction();
                    // add, not replace, keeps the grid under the map in root_layout, and the
                    // "Mapa" back-stack entry lets Back pop the map and return to the grid.
                    transaction.add(R.id.root_layout, plano);
                    transaction.addToBackStack("Mapa");
                    transaction.commit();
                } else
                    Toast.makeText(DTO.getContext().getApplicationContext(), DTO.getContext().getString(R.string.planoNoEncontrado), Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(DTO.getContext().getApplicationContext(), DTO.getContext().getString(R.string.planoNoEncontrado), Toast.LENGTH_LONG).show();
        }
    }
}
