/*
 * Shows CarteraBean items as a list of images, each loaded from the item's image URL with Picasso,
 * and opens the item's link in another app when tapped. The bound bean is stored on the holder at
 * bind time, so the click handler knows which link to open.
 */
package com.fennora.Utilidades.Cartera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.CarteraBean;
import com.fennora.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CarteraFragmentAdapter extends RecyclerView.Adapter<CarteraFragmentAdapter.RecyclerViewHoldersCartera> {

    private List<CarteraBean> itemList;
    private Context context;


    public CarteraFragmentAdapter(Context contexto, List<CarteraBean> items) {
        this.itemList = items;
        this.context=contexto;
    }


    @Override
    public RecyclerViewHoldersCartera onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_carteraitem, null);
            return new RecyclerViewHoldersCartera(view);


    }

    @Override
    public void onBindViewHolder(RecyclerViewHoldersCartera holder, int position) {



        CarteraBean carteraitem = itemList.get(position);
        String imagepath;
        imagepath= carteraitem.getImagen();
        // The image is requested only when something remains after stripping quotes, so a value
        // made only of quote marks loads nothing.
        if (carteraitem.getImagen() != null && !carteraitem.getImagen().replace("\"", "").isEmpty()) {
            // Values come from JsonElement.toString() and keep their quotes
            imagepath=imagepath.replace("\"", "");
            // Picasso shows the agenda drawable while loading and the ahora drawable if the load
            // fails.
            Picasso.with(context).load(imagepath)
                    .placeholder(R.drawable.agenda)
                    .error(R.drawable.ahora)
                    .noFade()
                    .into(holder.imagencartera);
        }

        // Kept so onClick can read this item's direccion.
        holder.carteraitem=carteraitem;

    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }


    public class RecyclerViewHoldersCartera extends RecyclerView.ViewHolder implements View.OnClickListener {

        CarteraBean carteraitem;
        public ImageView imagencartera;
        public RecyclerViewHoldersCartera(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            imagencartera=itemView.findViewById(R.id.ivw_cartera);
        }

        @Override
        public void onClick(View view) {

            String downloadpatch;
            downloadpatch= carteraitem.getDireccion();
            // Quotes are stripped as for the image path; the result goes to ACTION_VIEW, which
            // lets the system choose an app for the URI.
            downloadpatch=downloadpatch.replace("\"", "");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadpatch));
            context.startActivity(intent);

        }

    }
}
