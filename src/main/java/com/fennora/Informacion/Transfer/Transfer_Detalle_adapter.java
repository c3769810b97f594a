/*
 * Renders one row per date group. Each row shows the date, then the first transfer's route and
 * times. When the group has a second transfer, the row also shows that route, its times and its
 * extra text. Tapping a row does nothing.
 */
package com.fennora.Informacion.Transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.TransferBean;
import com.fennora.R;
import com.fennora.Singleton.Singleton;

import java.util.List;

public class Transfer_Detalle_adapter extends RecyclerView.Adapter<Transfer_Detalle_adapter.RecyclerViewHoldersTransfer> {
    private List<List<TransferBean>> itemList;
    private Context context;

    public Transfer_Detalle_adapter(Context context, List<List<TransferBean>> itemList){
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerViewHoldersTransfer onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transfer_detalle_item, parent, false);
        return new RecyclerViewHoldersTransfer(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHoldersTransfer holder, int position) {
        // A group of one transfer leaves the second route empty. Entries beyond the second are
        // not shown.
        holder.fecha.setText(itemList.get(position).get(0).getFecha());
        // The route reads "De <origen> a <destino>" and the times join salida and llegada with a
        // hyphen, so 08:00 and 08:30 show as "08:00-08:30".
        holder.texto1.setText("De " + itemList.get(position).get(0).getOrigen() + " a " + itemList.get(position).get(0).getDestino());
        holder.horario1.setText(itemList.get(position).get(0).getSalida() + "-" + itemList.get(position).get(0).getLlegada());
        if (itemList.get(position).size() < 2) {
            holder.texto2.setText("");
            holder.horario2.setText("");
            // Holders are recycled, so the second-route views are cleared and extra hidden here.
            // Otherwise a row could keep text from a two-transfer group bound earlier.
            holder.extra.setVisibility(View.GONE);
            return;
        }
        holder.texto2.setText("De " + itemList.get(position).get(1).getOrigen() + " a " + itemList.get(position).get(1).getDestino());
        holder.horario2.setText(itemList.get(position).get(1).getSalida() + "-" + itemList.get(position).get(1).getLlegada());
        // extra is made visible again because a recycled holder may have had it hidden. It is
        // hidden once more when the second transfer has no extra text.
        holder.extra.setVisibility(View.VISIBLE);
        if (itemList.get(position).get(1).getExtra() != null)
            holder.extra.setText(itemList.get(position).get(1).getExtra());
        else
            holder.extra.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // One row per date group, not per transfer.
        return this.itemList.size();
    }

    public class RecyclerViewHoldersTransfer extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView fecha;
        public TextView texto1;
        public TextView texto2;
        public TextView horario1;
        public TextView horario2;
        public TextView extra;
        TransferBean transfer;
        public Button btn_grid;
        Singleton DTO;

        public RecyclerViewHoldersTransfer(View itemView){
            super(itemView);
            itemView.setOnClickListener(this);
            fecha = itemView.findViewById(R.id.tv_titulofecha_transfer_detalle);
            texto1 = itemView.findViewById(R.id.tv_transfer_detalle_texto1);
            texto2 = itemView.findViewById(R.id.tv_transfer_detalle_texto2);
            horario1 = itemView.findViewById(R.id.tv_transfer_textodetalle_horario1);
            horario2 = itemView.findViewById(R.id.tv_transfer_textodetale_horario2);
            extra = itemView.findViewById(R.id.tv_transfer_textoextra);
            DTO = Singleton.getInstance(null);
        }

        /**
         * Row taps are accepted here and have no effect.
         */
        @Override
        public void onClick(View view) {

        }
    }
}
