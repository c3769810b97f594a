/*
 * Lists transfer records, each row showing the record's info text with its hotel name on a button.
 * Tapping a row opens Transfer_Detalle_Fragment with the hotel name passed as the "hotel"
 * argument. Each holder keeps the record last bound to it, so a tap uses the row currently shown.
 * The fragment manager for that transaction comes from Singleton.getInstance(null).
 */
package com.fennora.Informacion.Transfer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.TransferBean;
import com.fennora.R;
import com.fennora.Singleton.Singleton;

import java.util.List;

public class Transfer_Adapter extends RecyclerView.Adapter<Transfer_Adapter.RecyclerViewHoldersTransfer> {
    private List<TransferBean> itemList;
    private Context context;

    public Transfer_Adapter(Context context, List<TransferBean> itemList){
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerViewHoldersTransfer onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout params come from the
        // RecyclerView without adding the row to it twice.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transfer_lista_item, parent, false);
        return new RecyclerViewHoldersTransfer(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHoldersTransfer holder, int position) {
        holder.nombre_grid.setText(itemList.get(position).getInfo());
        holder.btn_grid.setText(itemList.get(position).getNombre_hotel());
        // Reassigned on every bind because holders are recycled; onClick reads this field.
        holder.transfer = itemList.get(position);
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    public class RecyclerViewHoldersTransfer extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nombre_grid;
        TransferBean transfer;
        public Button btn_grid;
        Singleton DTO;

        public RecyclerViewHoldersTransfer(View itemView){
            super(itemView);
            itemView.setOnClickListener(this);
            nombre_grid = itemView.findViewById(R.id.tv_texto_transfer_info);
            btn_grid = itemView.findViewById(R.id.btn_transfer_info_item);
            // The button is not clickable, so taps on it are not consumed by the button and reach
            // the row listener set above.
            btn_grid.setClickable(false);
            DTO = Singleton.getInstance(null);
        }

        @Override
        public void onClick(View view) {
            Transfer_Detalle_Fragment fragment = new Transfer_Detalle_Fragment();
            Bundle bundle = new Bundle();
            // The hotel name is the key Transfer_Detalle_Fragment uses to query every transfer
            // with the same nombre_hotel.
            bundle.putSerializable("hotel",transfer.getNombre_hotel());
            fragment.setArguments(bundle);
            FragmentTransaction transaction = DTO.getFragmentmanager().beginTransaction();
            // The detail is added over this list in root_layout, and the back-stack entry lets
            // Back return to it.
            transaction.add(R.id.root_layout, fragment);
            transaction.addToBackStack("Transfer detalle");
            transaction.commit();


        }
    }
}
