/*
 * Binds a list of NotificacionesBean records to RecyclerView rows. Each row shows a title, a
 * message and, when the record has a patrocinador value, a name plus an image chosen by exact
 * string match. Each row also lets the user delete its record after a confirmation dialog. The
 * adapter keeps the caller's list, a Context for drawable lookups and a Realm for the delete
 * transaction, while inflation, dialogs and fragment navigation go through the shared Singleton
 * instance. onBindViewHolder stores the bound record in the holder, and the holder's delete icon
 * reads it back when Ok is pressed. After a delete the code pops the back stack and adds a fresh
 * ListaNotificaciones fragment instead of notifying this adapter of the removed row.
 */
package com.fennora.Informacion.ListaNotificaciones;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.NotificacionesBean;
import com.fennora.R;
import com.fennora.Singleton.Singleton;

import io.realm.Realm;

import java.util.List;

/**
 * The adapter is typed to its own inner holder, so onCreateViewHolder and onBindViewHolder receive
 * RecyclerViewHoldersUbicacion directly, with no casts.
 */
public class NotificacionesRecyclerAdapter extends RecyclerView.Adapter<NotificacionesRecyclerAdapter.RecyclerViewHoldersUbicacion> {
    /**
     * The caller's list is kept by reference, not copied, so items added to or removed from it
     * later are seen here. RecyclerView only redraws after the caller calls one of the notify
     * methods.
     */
    private List<NotificacionesBean> itemList;
    /**
     * This Context is used only for getResources() and getPackageName() in the drawable lookups.
     * Inflation and dialogs use dto.getContext() instead, so the two contexts may differ.
     */
    private Context context;
    /**
     * Shared Singleton instance. It supplies the Context for inflation and the delete dialog, the
     * page counter and the fragment manager used after a delete. Those must be set on it before
     * rows are created or a delete is confirmed.
     */
    Singleton dto;
    /**
     * The Realm that owns the bound NotificacionesBean objects. The delete runs its transaction on
     * this instance, so the records in itemList must be managed by it and used on its thread.
     */
    Realm realm;

    /**
     * Stores the three arguments as they are and fetches the Singleton once. No argument is
     * checked, so a null list fails later in getItemCount, and a null Realm fails only when a
     * delete is confirmed.
     */
    public NotificacionesRecyclerAdapter(Context context, List<NotificacionesBean> itemList, Realm realm) {
        this.itemList = itemList;
        this.context = context;
        // The argument passed here is null. The adapter takes whatever instance Singleton holds
        // and does not give it a context of its own.
        dto = Singleton.getInstance(null);
        this.realm = realm;

    }

    @Override
    public RecyclerViewHoldersUbicacion onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent gives the row the layout params of the RecyclerView. attachToRoot is
        // false because RecyclerView adds the view itself, and attaching it here would add it
        // twice and throw.
        View layoutView = LayoutInflater.from(dto.getContext()).inflate(R.layout.notificacion_list_item, parent, false);
        return new RecyclerViewHoldersUbicacion(layoutView);
    }

    /**
     * Called for every visible position and again whenever a recycled holder is reused. Every view
     * whose state depends on the record must therefore be set in every path: the sponsor block is
     * shown or hidden explicitly and the image is set in each branch, so nothing from a previous
     * record stays visible.
     */
    @Override
    public void onBindViewHolder(RecyclerViewHoldersUbicacion holder, int position) {
        // Title and message are set on every bind, so a reused holder never keeps the previous
        // row's text.
        holder.titulo.setText(itemList.get(position).getTitulo());
        holder.mensaje.setText(itemList.get(position).getMensaje());
        // Only null hides the sponsor block. An empty string is not null, so it shows the block
        // with an empty name and, matching no literal, the fallback image.
        if (itemList.get(position).getPatrocinador() != null) {
            // Visibility is set back to VISIBLE here because a recycled holder may have had the
            // block set to GONE by a record without a patrocinador.
            holder.layoutpatrocinador.setVisibility(View.VISIBLE);
            // The raw value is shown as the name even when it matches no branch below, so unknown
            // values still display their text next to the fallback image.
            holder.patrocinadornombre.setText(itemList.get(position).getPatrocinador());
            // Branches are tested top to bottom with equals, which is exact and case-sensitive.
            // The first match picks a drawable name, and getIdentifier resolves that name at run
            // time in this app's package. Example: a value identical to this literal loads
            // patrocinador1, but the same value in lower case fails every test and ends in the
            // final else. Each failed test re-reads the list element and calls the getter again,
            // so an unmatched value goes through every comparison.
            if (itemList.get(position).getPatrocinador().equals("AbbVie")) {
                // getIdentifier looks the drawable up by name and type on every bind and returns 0
                // when no drawable has that name. A drawable that is renamed or removed is
                // therefore only detected at run time, not at build time.
                int id = context.getResources().getIdentifier("patrocinador1", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Allergan")) {
                int id = context.getResources().getIdentifier("patrocinador2", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Almirall")) {
                int id = context.getResources().getIdentifier("patrocinador3", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("BAYER")) {
                int id = context.getResources().getIdentifier("patrocinador4", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("BIAL")) {
                int id = context.getResources().getIdentifier("patrocinador5", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Biogen")) {
                int id = context.getResources().getIdentifier("patrocinador6", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("BOEHRINGER INGELHEIM")) {
                int id = context.getResources().getIdentifier("patrocinador7", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("BRAIN DYNAMICS")) {
                int id = context.getResources().getIdentifier("patrocinador8", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Eisai")) {
                // Drawable names are not numbered in branch order and some numbers are never used.
                // Each branch names its drawable directly, so adding a sponsor needs both a new
                // branch and a drawable file with exactly the name written there.
                int id = context.getResources().getIdentifier("patrocinador10", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Esteve")) {
                int id = context.getResources().getIdentifier("patrocinador11", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Sanofi")) {
                int id = context.getResources().getIdentifier("patrocinador12", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("GLAXOSMITHKLINE (GSK)")) {
                int id = context.getResources().getIdentifier("patrocinador13", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Grifols")) {
                int id = context.getResources().getIdentifier("patrocinador14", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("GRÜNENTHAL PHARMA, SA.")) {
                int id = context.getResources().getIdentifier("patrocinador15", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("FERRER")) {
                int id = context.getResources().getIdentifier("patrocinador16", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("IPSEN PHARMA, S.A.")) {
                int id = context.getResources().getIdentifier("patrocinador17", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("JUSTE SAQF")) {
                int id = context.getResources().getIdentifier("patrocinador18", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("KERN PHARMA")) {
                int id = context.getResources().getIdentifier("patrocinador19", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("KRKA FARMACÉUTICA")) {
                int id = context.getResources().getIdentifier("patrocinador20", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("STADA")) {
                int id = context.getResources().getIdentifier("patrocinador21", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Lundbeck")) {
                int id = context.getResources().getIdentifier("patrocinador22", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Merck")) {
                int id = context.getResources().getIdentifier("patrocinador23", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Novartis")) {
                int id = context.getResources().getIdentifier("patrocinador24", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("DANONE NUTRICIA souvenaid")) {
                int id = context.getResources().getIdentifier("patrocinador25", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Pfizer")) {
                int id = context.getResources().getIdentifier("patrocinador26", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("QUERMED")) {
                int id = context.getResources().getIdentifier("patrocinador27", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("SECUGEN")) {
                int id = context.getResources().getIdentifier("patrocinador28", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Teva")) {
                int id = context.getResources().getIdentifier("patrocinador29", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("UCB")) {
                int id = context.getResources().getIdentifier("patrocinador30", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ADVANCELL, S.A. - NEUROTEC PHARMA, S.L.")) {
                int id = context.getResources().getIdentifier("patrocinador31", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("SISTEMAS GENÓMICOS, S.L.")) {
                int id = context.getResources().getIdentifier("patrocinador33", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("INNOGENETICS DIAGNOSTICA IBERIA SLU")) {
                int id = context.getResources().getIdentifier("patrocinador34", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ALMEVAN")) {
                int id = context.getResources().getIdentifier("patrocinador35", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("MSD")) {
                int id = context.getResources().getIdentifier("patrocinador36", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Daiichi Sankyo")) {
                int id = context.getResources().getIdentifier("patrocinador37", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("VITIA")) {
                int id = context.getResources().getIdentifier("patrocinador38", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("TERUMO BCT")) {
                int id = context.getResources().getIdentifier("patrocinador39", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("PIRAMAL")) {
                int id = context.getResources().getIdentifier("patrocinador40", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Medtronic")) {
                int id = context.getResources().getIdentifier("patrocinador41", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Área de descanso oficial de la SEN, bajo el patrocinio de Lilly")) {
                // patrocinador42 is also chosen by a later branch for a different literal, so both
                // strings display the same image.
                int id = context.getResources().getIdentifier("patrocinador42", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Área de descanso oficial de la SEN, bajo el patrocinio de Lundbeck")) {
                int id = context.getResources().getIdentifier("patrocinador44", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Área de descanso oficial de la SEN, bajo el patrocinio de BIOGEN")) {
                // This branch reuses the drawable name of an earlier branch, patrocinador6, so
                // both strings show one image.
                int id = context.getResources().getIdentifier("patrocinador6", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("SHIRE")) {
                // The same drawable as an earlier branch, patrocinador42, is loaded here for a
                // different literal.
                int id = context.getResources().getIdentifier("patrocinador42", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ACTELION")) {
                int id = context.getResources().getIdentifier("patrocinador43", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Roche")) {
                int id = context.getResources().getIdentifier("patrocinador48", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ARCHIMEDES PHARMA")) {
                int id = context.getResources().getIdentifier("patrocinador49", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Bial-Eisai")) {
                int id = context.getResources().getIdentifier("patrocinador50", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("SEN")) {
                // Matching is on the whole string, so a longer value that only starts with this
                // literal, such as the four-letter literal in the next branch, does not match
                // here. Branch order does not change the outcome for such prefixes.
                int id = context.getResources().getIdentifier("patrocinador60", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("SENC")) {
                int id = context.getResources().getIdentifier("patrocinador61", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Zambon")) {
                int id = context.getResources().getIdentifier("patrocinador91", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("NIMGENETICS")) {
                int id = context.getResources().getIdentifier("patrocinador107", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("GE HEALTHCARE")) {
                int id = context.getResources().getIdentifier("patrocinador106", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Sociedad Española de Neurología")) {
                int id = context.getResources().getIdentifier("patrocinador101", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Museo Archivo Histórico")) {
                int id = context.getResources().getIdentifier("patrocinador102", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Área Científica")) {
                int id = context.getResources().getIdentifier("patrocinador103", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Formación Continuada")) {
                int id = context.getResources().getIdentifier("patrocinador104", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Ediciones SEN")) {
                int id = context.getResources().getIdentifier("patrocinador105", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("OTOMETRICS")) {
                int id = context.getResources().getIdentifier("patrocinador108", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Eisai-Esteve")) {
                // Entries naming several parties are matched as one whole literal. A value listing
                // the same names in another order, or with another separator or spacing, is a
                // different string and falls through to the fallback image.
                int id = context.getResources().getIdentifier("patrocinador109", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Boston Scientific")) {
                int id = context.getResources().getIdentifier("patrocinador110", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ITALFARMACO")) {
                int id = context.getResources().getIdentifier("patrocinador63", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Santhera")) {
                int id = context.getResources().getIdentifier("patrocinador111", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Biogen - SEDENE")) {
                int id = context.getResources().getIdentifier("patrocinador112", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("FUNDACIÓN QUAES")) {
                int id = context.getResources().getIdentifier("patrocinador113", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Sanofi - SEDENE")) {
                int id = context.getResources().getIdentifier("patrocinador114", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Alexion, AstraZeneca Rare Disease")) {
                int id = context.getResources().getIdentifier("patrocinador115", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("NEUROELECTRICS")) {
                int id = context.getResources().getIdentifier("patrocinador116", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("QUALIGEN")) {
                int id = context.getResources().getIdentifier("patrocinador117", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("NUUBO")) {
                int id = context.getResources().getIdentifier("patrocinador118", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("MEDDAY PHARMACEUTICALS")) {
                int id = context.getResources().getIdentifier("patrocinador119", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("SUN FARMA")) {
                int id = context.getResources().getIdentifier("patrocinador120", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Bial - Esteve")) {
                int id = context.getResources().getIdentifier("patrocinador121", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Insightec")) {
                int id = context.getResources().getIdentifier("patrocinador122", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Fujirebio")) {
                int id = context.getResources().getIdentifier("patrocinador123", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Área de descanso oficial de la SEN, bajo el patrocinio de TEVA")) {
                int id = context.getResources().getIdentifier("patrocinador124", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("SEDENE")) {
                int id = context.getResources().getIdentifier("patrocinador125", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("GE Healthcare - Insightec")) {
                int id = context.getResources().getIdentifier("patrocinador126", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("EXELTIS")) {
                int id = context.getResources().getIdentifier("patrocinador128", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("AMGEN")) {
                int id = context.getResources().getIdentifier("patrocinador130", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Schwabe")) {
                int id = context.getResources().getIdentifier("patrocinador127", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Alnylam")) {
                int id = context.getResources().getIdentifier("patrocinador129", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Helianthus Medical")) {
                int id = context.getResources().getIdentifier("patrocinador131", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Health in Code")) {
                int id = context.getResources().getIdentifier("patrocinador132", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Novartis - BRAINS4BRAINS")) {
                int id = context.getResources().getIdentifier("patrocinador135", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("REBIOTEX")) {
                int id = context.getResources().getIdentifier("patrocinador133", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ANGELS")) {
                int id = context.getResources().getIdentifier("patrocinador137", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Lilly")) {
                int id = context.getResources().getIdentifier("patrocinador136", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("CSL BEHRING")) {
                int id = context.getResources().getIdentifier("patrocinador134", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Actelion y Janssen")) {
                int id = context.getResources().getIdentifier("patrocinador138", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("URIACH")) {
                int id = context.getResources().getIdentifier("patrocinador139", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ACCORD HEALTHCARE")) {
                int id = context.getResources().getIdentifier("patrocinador140", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("MYLAN")) {
                int id = context.getResources().getIdentifier("patrocinador141", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("PHARNEXT")) {
                int id = context.getResources().getIdentifier("patrocinador142", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("RETROPHIN")) {
                int id = context.getResources().getIdentifier("patrocinador143", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("LIFE MOLECULAR IMAGING")) {
                int id = context.getResources().getIdentifier("patrocinador144", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ARVELLE")) {
                int id = context.getResources().getIdentifier("patrocinador161", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Bristol Myers Squibb")) {
                int id = context.getResources().getIdentifier("patrocinador145", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Neuraxpharm")) {
                int id = context.getResources().getIdentifier("patrocinador146", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("NOVEX-ANGELS")) {
                int id = context.getResources().getIdentifier("patrocinador147", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("AKCEA THERAPEUTICS")) {
                int id = context.getResources().getIdentifier("patrocinador148", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ALLM EMEA")) {
                int id = context.getResources().getIdentifier("patrocinador149", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("SENSE4CARE")) {
                int id = context.getResources().getIdentifier("patrocinador150", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("UXAFARMA")) {
                int id = context.getResources().getIdentifier("patrocinador151", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("EICM (Instituto de Estudios Celulares y Moleculares)")) {
                int id = context.getResources().getIdentifier("patrocinador155", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("NOVO NORDISK")) {
                int id = context.getResources().getIdentifier("patrocinador160", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("KITE")) {
                int id = context.getResources().getIdentifier("patrocinador154", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Instituo de Estudios Celulares y Moleculares S.A. I.C.M.")) {
                // patrocinador155 is also selected by an earlier branch with a different literal,
                // so these two values display the same drawable.
                int id = context.getResources().getIdentifier("patrocinador155", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Sociedad Española de Neurología 70 aniversario")) {
                int id = context.getResources().getIdentifier("patrocinador156", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Área de descanso oficial de la SEN, bajo el patrocinio de NOVARTIS")) {
                // This reuses patrocinador24, the drawable of an earlier single-name branch, so
                // both values show one image.
                int id = context.getResources().getIdentifier("patrocinador24", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("GW PHARMACEUTICALS")) {
                int id = context.getResources().getIdentifier("patrocinador158", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Euro Automation")) {
                int id = context.getResources().getIdentifier("patrocinador159", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("SAREPTA")) {
                int id = context.getResources().getIdentifier("patrocinador162", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("CHIESI")) {
                int id = context.getResources().getIdentifier("patrocinador163", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("BMS-Pfizer")) {
                int id = context.getResources().getIdentifier("patrocinador164", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ALTER MÉDICA")) {
                int id = context.getResources().getIdentifier("patrocinador165", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("IPSEN")) {
                int id = context.getResources().getIdentifier("patrocinador166", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ESAOTE")) {
                int id = context.getResources().getIdentifier("patrocinador167", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("LONGWOOD")) {
                int id = context.getResources().getIdentifier("patrocinador168", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Jazz Pharmaceuticals")) {
                int id = context.getResources().getIdentifier("patrocinador219", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("SOBI")) {
                int id = context.getResources().getIdentifier("patrocinador220", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Adamed")) {
                int id = context.getResources().getIdentifier("patrocinador221", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("argenx")) {
                int id = context.getResources().getIdentifier("patrocinador222", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("GENSIGHT")) {
                int id = context.getResources().getIdentifier("patrocinador223", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Johnson & Johnson")) {
                int id = context.getResources().getIdentifier("patrocinador225", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Palex")) {
                int id = context.getResources().getIdentifier("patrocinador227", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("JANSSEN NEUROSCIENCE ")) {
                // This literal ends with a space, which equals counts. A value without the
                // trailing space does not match this branch and gets the fallback image.
                int id = context.getResources().getIdentifier("patrocinador237", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Palex - Life Molecular Imaging")) {
                int id = context.getResources().getIdentifier("patrocinador228", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ANGELINI PHARMA")) {
                int id = context.getResources().getIdentifier("patrocinador229", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("QUBIOTECH")) {
                int id = context.getResources().getIdentifier("patrocinador230", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Merz Therapeutics")) {
                int id = context.getResources().getIdentifier("patrocinador231", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Lilly - Lundbeck - Novartis- Teva")) {
                int id = context.getResources().getIdentifier("patrocinador232", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Abbott")) {
                int id = context.getResources().getIdentifier("patrocinador233", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("TAKEDA")) {
                int id = context.getResources().getIdentifier("patrocinador234", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ONCOVISION")) {
                int id = context.getResources().getIdentifier("patrocinador238", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("EDITORIAL MÉDICA PANAMERICANA")) {
                int id = context.getResources().getIdentifier("patrocinador239", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("IM MÉDICO")) {
                int id = context.getResources().getIdentifier("patrocinador240", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("DEVON LABS")) {
                int id = context.getResources().getIdentifier("patrocinador241", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("KITE y TAKEDA")) {
                int id = context.getResources().getIdentifier("patrocinador242", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Araclon Biotech - Grifols")) {
                int id = context.getResources().getIdentifier("patrocinador243", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Philips")) {
                int id = context.getResources().getIdentifier("patrocinador244", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Cantabria Labs")) {
                int id = context.getResources().getIdentifier("patrocinador246", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Lundbeck y Novartis")) {
                int id = context.getResources().getIdentifier("patrocinador247", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Esteve y Stada")) {
                int id = context.getResources().getIdentifier("patrocinador248", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ARGENX - Roche")) {
                int id = context.getResources().getIdentifier("patrocinador249", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ANGELINI - JAZZ PHARMACEUTICALS")) {
                int id = context.getResources().getIdentifier("patrocinador250", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Medtronic - Philips - BMS-Pfizer")) {
                int id = context.getResources().getIdentifier("patrocinador251", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Boston Scientifi - Insightec - Abbott - Medtronic")) {
                int id = context.getResources().getIdentifier("patrocinador252", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("BTL")) {
                int id = context.getResources().getIdentifier("patrocinador268", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("AstraZeneca")) {
                int id = context.getResources().getIdentifier("patrocinador254", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("AURA")) {
                int id = context.getResources().getIdentifier("patrocinador255", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Sandoz")) {
                int id = context.getResources().getIdentifier("patrocinador257", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Zona Overflow")) {
                int id = context.getResources().getIdentifier("patrocinador258", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ABLE Human Motion")) {
                int id = context.getResources().getIdentifier("patrocinador266", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Canal SEN")) {
                int id = context.getResources().getIdentifier("patrocinador259", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Smith+Nephew")) {
                int id = context.getResources().getIdentifier("patrocinador261", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("GSK")) {
                int id = context.getResources().getIdentifier("patrocinador274", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("METRODORA")) {
                int id = context.getResources().getIdentifier("patrocinador263", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("ORGANON")) {
                int id = context.getResources().getIdentifier("patrocinador267", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Kanbai Tech")) {
                int id = context.getResources().getIdentifier("patrocinador269", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("movard / Tecnología enfocada en neurorrehabilitación")) {
                int id = context.getResources().getIdentifier("patrocinador270", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("GOGOA Technology for people")) {
                int id = context.getResources().getIdentifier("patrocinador271", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Dr.Reddy’s")) {
                int id = context.getResources().getIdentifier("patrocinador272", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else if (itemList.get(position).getPatrocinador().equals("Eisai-Biogen")) {
                int id = context.getResources().getIdentifier("patrocinador273", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            } else {
                int id = context.getResources().getIdentifier("logo_sen_nuevo", "drawable", context.getPackageName());
                holder.patrocinadorimagen.setImageResource(id);
            }
        } else {
            // GONE removes the block from layout, so the row collapses to title and message. The
            // image and name keep their old values but are not drawn.
            holder.layoutpatrocinador.setVisibility(View.GONE);
        }
        // The delete dialog reads this field when Ok is pressed, not when the icon is tapped.
        // Every bind overwrites it, so it always refers to the record this holder was last bound
        // to.
        holder.notificacion = itemList.get(position);

    }

    /**
     * The size is read from the shared list on each call, so a change to the list is reflected the
     * next time RecyclerView asks, usually after a notify call.
     */
    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Holds the row's views and the bound record. The click handling on the delete icon is set up
     * once per holder and reused across every record the holder is later bound to.
     */
    public class RecyclerViewHoldersUbicacion extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * title, message and patrocinadornombre are public, while the other views and the record
         * have package access. All of them are only written by the constructor and
         * onBindViewHolder.
         */
        public TextView titulo;
        public TextView mensaje;
        public TextView patrocinadornombre;
        LinearLayout layoutpatrocinador;
        ImageView patrocinadorimagen;
        ImageView iconoborrar;
        /**
         * The record currently bound to this holder. The delete action sets it to null once it has
         * been deleted, which is what the guard in the Ok handler checks.
         */
        NotificacionesBean notificacion;

        /**
         * Finds each view once and caches it in a field, so binds avoid repeated findViewById
         * calls. The ids must exist in notificacion_list_item or the setters in onBindViewHolder
         * fail.
         */
        public RecyclerViewHoldersUbicacion(View itemView) {
            super(itemView);
            // Registers this holder as the row's click listener. Its onClick is empty, so taps on
            // the row body have no effect.
            itemView.setOnClickListener(this);
            titulo = itemView.findViewById(R.id.tvnotificaciontitulo);
            mensaje = itemView.findViewById(R.id.tvnotificacionmensaje);
            patrocinadornombre = itemView.findViewById(R.id.tvnotificacionnombrepatrocinador);
            layoutpatrocinador = itemView.findViewById(R.id.lynotificacionpatrocinador);
            patrocinadorimagen = itemView.findViewById(R.id.ivnotificacionimagenpatrocinador);
            // The delete icon gets its own listener below. Its click is handled there and does not
            // reach the row-level onClick.
            iconoborrar = itemView.findViewById(R.id.ivnotificaciondelete);
            // The listener is created once per holder and reads the holder fields only when
            // clicked. It keeps working after recycling without being registered again on each
            // bind.
            iconoborrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is built on the Singleton's Context rather than the adapter's.
                    // Showing a dialog needs a Context attached to a visible window, such as a
                    // running activity.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dto.getContext());
                    // Title and message are literal strings, not resources, so they are not picked
                    // up by resource-based localization.
                    alertDialogBuilder.setMessage("¿Desea borrar esta Notificación?").setTitle("Notificación");
                    // Only this button changes data. The chain below runs in order: delete, then
                    // the counter update, then the back-stack pop, then adding a new list
                    // fragment.
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // A second dialog of the same row finds its notification already deleted.
                            if (notificacion == null) return;
                            // Realm allows writes only inside a transaction on the Realm's own
                            // thread. Calling deleteFromRealm outside this begin/commit pair
                            // throws.
                            realm.beginTransaction();
                            // Deletes the managed record from the database. Afterwards the object
                            // is invalid, and any further read of its fields would throw.
                            notificacion.deleteFromRealm();
                            // Clearing the field before commit means that any later Ok press for
                            // this holder returns at the guard instead of touching the invalidated
                            // object.
                            notificacion = null;
                            // Commit makes the deletion durable and lets Realm notify its change
                            // listeners. The adapter's own list is not told about it directly.
                            realm.commitTransaction();
                            // Reduces the shared page counter by one, for example from 3 to 2.
                            // This keeps it in step with the back-stack entry removed on the next
                            // line.
                            dto.setContadorpaginas(dto.getContadorpaginas() - 1);
                            // popBackStack only queues the pop. The fragment manager runs queued
                            // operations in order, so the pop is applied before the add committed
                            // below.
                            dto.getFragmentmanager().popBackStack();
                            // A new ListaNotificaciones instance is created for the add below.
                            // This adapter and its list are left as they are.
                            ListaNotificaciones listaNotificaciones = new ListaNotificaciones();
                            FragmentTransaction ft = dto.getFragmentmanager().beginTransaction();
                            // The four animations are enter, exit, popEnter and popExit. The last
                            // two play when this new entry is later popped.
                            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
                            // add, not replace, places the new fragment on top of whatever is left
                            // in root_layout after the pop.
                            ft.add(R.id.root_layout, listaNotificaciones);
                            // The entry is recorded under the name "Notificacion", so a later
                            // popBackStack with that name can target it and a back press removes
                            // the new list again.
                            ft.addToBackStack("Notificacion");
                            // commit is asynchronous. It throws IllegalStateException if the
                            // host's state has already been saved, for example when Ok is pressed
                            // while the activity is stopping.
                            ft.commit();
                        }
                    }

                    );

                    // AlertDialog dismisses itself after any button press, so this empty handler
                    // only closes the dialog and nothing is deleted.
                    alertDialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener()

                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }

                    );

                    // Building the dialog has no side effects; nothing appears until show() is
                    // called.
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // Any exception from show() is printed to standard output instead of
                    // propagating. In that case no dialog appears and the record is left in place.
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }
            });
        }

        /**
         * Required by View.OnClickListener, which this holder implements for the row click
         * registered in the constructor. It does nothing, so only the delete icon reacts to taps.
         */
        @Override
        public void onClick(View view) {

        }
    }
}
