/*
 * Binds a list of VideoBean items to RecyclerView rows that show a banner image, a title without
 * quote characters and a colored marker, and opens the detail screen for a row when it is tapped.
 * onBindViewHolder stores the bound bean in the holder. The holder's click handler passes that
 * bean to VideoStreamDetalleFragment.newInstance and adds the new fragment over R.id.root_layout
 * through the fragment manager kept in Singleton.
 */
package com.fennora.Utilidades.VideoStream;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.VideoBean;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoStreamFragmentAdapter extends RecyclerView.Adapter<VideoStreamFragmentAdapter.RecyclerViewHoldersVideo> {
    /**
     * Kept by reference, so getItemCount reads the caller's list as it is at each call.
     */
    private List<VideoBean> itemList;
    private Context context;

    public VideoStreamFragmentAdapter(Context context, List<VideoBean> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerViewHoldersVideo onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_videoitem, parent, false);
        return new RecyclerViewHoldersVideo(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHoldersVideo holder, int position) {

        VideoBean videoitem = itemList.get(position);

        // Cargar Imagen a través del objeto
        String url_banner = videoitem.getUrl_banner().replace("\"","");
        // Picasso runs only when the URL left after stripping quotes is non-empty, showing the
        // agenda drawable while loading and the ahora drawable on error.
        if (videoitem.getUrl_banner() != null && !url_banner.isEmpty()) {
            Picasso.with(context)
                    .load(url_banner)
                    .placeholder(R.drawable.agenda)
                    .error(R.drawable.ahora)
                    .noFade()
                    .into(holder.imagenvideo);
        }

        // infoextra1 carries the row's color name with its JSON quotes, so a raw value of "red" in
        // quotes becomes red and takes the second branch below.
        String color = videoitem.getInfoextra1();
        color = color.replace("\"","");

        holder.titulovideo.setText(videoitem.getTitulo().replace("\"",""));
        // Only these six names set a color. Any other value clears the background a recycled
        // row may still have.
        if(color.equals("blue")) holder.color_imagen.setBackgroundResource(R.color.blue);
        else if(color.equals("red")) holder.color_imagen.setBackgroundResource(R.color.red);
        else if(color.equals("green")) holder.color_imagen.setBackgroundResource(R.color.green);
        else if(color.equals("orange")) holder.color_imagen.setBackgroundResource(R.color.orange);
        else if(color.equals("purple")) holder.color_imagen.setBackgroundResource(R.color.purple);
        else if(color.equals("pink")) holder.color_imagen.setBackgroundResource(R.color.pink);
        else holder.color_imagen.setBackgroundResource(0);

        // The holder keeps the bean of the position it was last bound to, so a recycled row opens
        // the video it currently shows.
        holder.videoitem = videoitem;

    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }



    public class RecyclerViewHoldersVideo extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView imagenvideo;
        public TextView titulovideo;
        public LinearLayout color_imagen;
        VideoBean videoitem;
        Singleton DTO;

        // Asignación de las vistas de cada item
        public RecyclerViewHoldersVideo(View itemView) {
            super(itemView);
            // The whole row is the click target, not only the image or the title.
            itemView.setOnClickListener(this);

            imagenvideo = itemView.findViewById(R.id.iv_video);
            titulovideo = itemView.findViewById(R.id.tv_tittlevideo);
            color_imagen = itemView.findViewById(R.id.color_tipo);
            DTO = Singleton.getInstance(null);
        }

        // Programación de acción a través del click

        @Override
        public void onClick(View view) {
            VideoStreamDetalleFragment ldf = VideoStreamDetalleFragment.newInstance(videoitem);
            Bundle args = new Bundle();
            args.putSerializable("localizacion","menuutilidades");
            // newInstance sets no arguments, so the Bundle is attached here, before the
            // transaction commits.
            ldf.setArguments(args);
            FragmentTransaction transaction = DTO.getFragmentmanager().beginTransaction();
            // add keeps the list fragment in place under the detail one, and addToBackStack lets
            // Back remove the detail and show the list again.
            transaction.add(R.id.root_layout,ldf);
            transaction.addToBackStack("Video Stream");
            transaction.commit();
        }
    }
}
