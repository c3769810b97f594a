/*
 * Shows each hotel's name as a row and, on tap, opens DetalleComollegar for that hotel. Each
 * holder keeps the HotelBean it was last bound to, so its click listener knows which hotel to
 * open. The detail fragment is added over root_layout through the fragment manager held by the
 * Singleton and is placed on the back stack.
 */
package com.fennora.Informacion.Comollegar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.HotelBean;
import com.fennora.R;
import com.fennora.Singleton.Singleton;

import java.util.List;

public class hotelesRecyclerAdapter extends RecyclerView.Adapter<hotelesRecyclerAdapter.RecyclerViewHoldershotel> {

    /**
     * The list is kept by reference; getItemCount follows its current size, and nothing in this
     * class calls notify methods.
     */
    private List<HotelBean> itemList;
    private Context context;

    public hotelesRecyclerAdapter(Context context, List<HotelBean> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerViewHoldershotel onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with a null parent, so layout_ attributes on its root view are not
        // applied when it is inflated.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_hoteles_list_item, null);
        return new RecyclerViewHoldershotel(layoutView);
    }
    @Override
    public void onBindViewHolder(final RecyclerViewHoldershotel holder, final int position) {

        holder.nombre_grid.setText((itemList.get(position).getNombre()));
        // The hotel is reassigned on every bind, so a recycled holder opens the hotel it now
        // shows, not the one it showed before.
        holder.hotel=itemList.get(position);

    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    public class RecyclerViewHoldershotel extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView nombre_grid;
        HotelBean hotel;
        Singleton DTO;

        public RecyclerViewHoldershotel(View itemView)
        {
            super(itemView);
            // The holder itself listens for taps on the whole row view.
            itemView.setOnClickListener(this);
            nombre_grid= itemView.findViewById(R.id.tvhoteltitulo);
            DTO = Singleton.getInstance(null);

        }

        @Override
        public void onClick(View view)
        {
            final DetalleComollegar detalle = new DetalleComollegar();
            Bundle bundle = new Bundle();
            // The key "idhotel" and an Integer id must match what DetalleComollegar reads and
            // casts.
            bundle.putSerializable("idhotel", hotel.getId_hotel());
            detalle.setArguments(bundle);

            FragmentTransaction ft = DTO.getFragmentmanager().beginTransaction();
            ft.add(R.id.root_layout, detalle);
            ft.addToBackStack("Detalle Hotel");
            ft.commit();

        }

    }


}
