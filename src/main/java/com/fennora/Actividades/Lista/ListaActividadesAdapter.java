/*
 * Turns a flat list of activities into a date-sectioned list for RecyclerView, with one header row
 * before each run of activities that share a date. The constructor walks the input once and fills
 * two structures. One is a tree of Sections whose start/end ranges map each adapter position to a
 * LineItem. The other is a parallel flat list, with a blank bean at each header slot, that click
 * handling indexes by adapter position. Binding fills the rows, looks up the location and venue
 * through the shared Realm, and offers deletion of agenda entries when the adapter was built for
 * the agenda.
 */
package com.fennora.Actividades.Lista;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.ActividadBean;
import com.fennora.Beans.AgendaItemBean;
import com.fennora.Beans.RecintoBean;
import com.fennora.Beans.UbicacionBean;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.SuperSlim.GridSLM;
import com.fennora.SuperSlim.SectionAdapter;
import com.fennora.Utils.FormatearFechaTitulo;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class ListaActividadesAdapter extends RecyclerView.Adapter<ListaActividadesAdapter.ListaViewHolders>
        implements SectionAdapter<ListaActividadesAdapter.Section> {


    /**
     * getItemViewType returns these, and onCreateViewHolder compares against VIEW_TYPE_HEADER to
     * choose between the header and cell layouts.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_CONTENT = 0;
    /**
     * Compared with LineItem.sectionManager in onBindViewHolder to pick the layout-manager id for
     * a section.
     */
    private static final int LINEAR = 0;

    /**
     * Root section with no header of its own, so getCount and getItem always delegate to the
     * per-date subsections added by the constructor.
     */
    private final ListaActividadesAdapter.Section mSectionGraph = new ListaActividadesAdapter.Section();
    private final Context mContext;
    private final List<ActividadBean> actividades;
    /**
     * Same length and order as the adapter positions: header slots hold a new empty ActividadBean,
     * so position N here matches mSectionGraph.getItem(N).
     */
    private List<ActividadBean> listaactividades;
    /**
     * Copied into each header's layout params on every bind; setHeaderDisplay rebinds the headers
     * after a change.
     */
    private int mHeaderDisplay;
    private int lastPosition = -1;
    /**
     * When true, a header that is not an overlay also spans the full width.
     */
    private boolean mMarginsFixed;
    boolean isagendaitem;
    Realm realm;

    /**
     * Each holder can be rebound to a header or a content row; implementar looks its views up
     * again on each bind.
     */
    public class ListaViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView titulo;
        public TextView hora;
        public TextView ubicacion;
        public TextView header;
        ImageView iconoborrar;
        ImageView iconoeye;
        LinearLayout lyitemactividad;
        Singleton DTO;
        ActividadBean actividad;

        public ListaViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            DTO = Singleton.getInstance(null);
        }

        @Override
        public void onClick(View view) {

            //No lleva a ningún lado las cabeceras
            if (listaactividades.get(this.getAdapterPosition()).getId_act() != 0) {

                // Only rows whose bean id is not zero get here, so the selected activity is shared
                // through the Singleton for the detail fragment to read.
                DTO.setActividadseleccionada(listaactividades.get(this.getAdapterPosition()));
                ActividadDetalleFragment fragment = new ActividadDetalleFragment();
                //el idpadre es usado para saber si cargar el detalle o la lista de sub-eventos
                Bundle bundle = new Bundle();
                bundle.putSerializable("idpadre", (listaactividades.get(this.getAdapterPosition()).getId_padreactividad()));
                bundle.putSerializable("tipo", (listaactividades.get(this.getAdapterPosition()).getTipo()));
                fragment.setArguments(bundle);
                // The transaction adds on top of root_layout rather than replacing, and it goes on
                // the back stack, so Back returns to this list.
                FragmentTransaction ft = DTO.getFragmentmanager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
                ft.add(R.id.root_layout, fragment);
                ft.addToBackStack("SubActividad");
                ft.commit();
            }
        }

        /**
         * Must be called on every bind, because the same holder is reused for different positions
         * and every text is reset here.
         */
        public void implementar(final LineItem item) {

            if (item.isHeader) {
                header = itemView.findViewById(R.id.tvactividadheader);
                FormatearFechaTitulo F = new FormatearFechaTitulo();
                // The header's date text comes from the first activity of its section, via the
                // date's toString.
                header.setText( F.formatearFechaTitulo(item.actividad.getFecha().toString() ));
            } else {
                hora = itemView.findViewById(R.id.actividadcell_hora);
                ubicacion = itemView.findViewById(R.id.ActividadCell_ubicacion);
                titulo = itemView.findViewById(R.id.ActividadCell_titulo);
                iconoborrar = itemView.findViewById(R.id.btnactividadborrar);
                iconoeye = itemView.findViewById(R.id.Img_eye);
                lyitemactividad = itemView.findViewById(R.id.layoutlistaactividades);
                actividad = item.actividad;
                hora.setText(item.actividad.getHora());
                iconoeye.setVisibility(View.INVISIBLE);

                // Activities of type 19 get their original id in the title: "poster/id title" when
                // a poster location is set, otherwise "(id) title".
                if(item.actividad.getTipo()==19){
                    // The literal string "null" is treated the same as a missing value.
                    if(item.actividad.getUbicacion_poster() != null && !item.actividad.getUbicacion_poster().equals("null")){
                        String s = item.actividad.getUbicacion_poster() + "/" + item.actividad.getId_original()+ " " + item.actividad.getTitulo();
                        titulo.setText( HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    }
                    else{
                        String s = "(" + item.actividad.getId_original() + ") " + item.actividad.getTitulo();
                        titulo.setText( HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    }
                }
                else{
                    String s = item.actividad.getTitulo();
                    titulo.setText( HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY));
                }
                // Agenda mode only. Clicking the icon asks for confirmation before anything is
                // deleted.
                if(isagendaitem){
                    iconoborrar.setVisibility(View.VISIBLE);
                    iconoborrar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(DTO.getContext());

                            builder.setMessage("¿Desea borrar esta entrada en la Agenda?")
                                    .setTitle("Agenda");

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //click positivo.
                                    AgendaItemBean agenditem = realm.where(AgendaItemBean.class)
                                            .equalTo("id_act", actividad.getId_act())
                                            .findFirst();
                                    // Realm only allows writes inside a transaction, so the delete
                                    // is wrapped in begin/commit. If no agenda entry has this
                                    // id_act, agenditem is null and the delete throws.
                                    realm.beginTransaction();
                                    agenditem.deleteFromRealm();
                                    realm.commitTransaction();
                                    // Lowers the page counter that fragments raise when shown, and
                                    // pops the current entry before a fresh agenda list is pushed,
                                    // so the list shown no longer contains the deleted row.
                                    DTO.setContadorpaginas(DTO.getContadorpaginas()-1);
                                    DTO.getFragmentmanager().popBackStack();
                                    //recargar el fragmento actividades
                                    ListaActividades actividades = new ListaActividades();
                                    // These arguments make the new ListaActividades open as the
                                    // main agenda view titled "Agenda".
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("tipo", 0);
                                    bundle.putSerializable("esprincipal", true);
                                    bundle.putSerializable("esagenda", true);
                                    bundle.putSerializable("titulo", "Agenda");
                                    actividades.setArguments(bundle);
                                    FragmentTransaction ftactividades = DTO.getFragmentmanager().beginTransaction();
                                    ftactividades.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
                                    ftactividades.add(R.id.root_layout, actividades);
                                    ftactividades.addToBackStack("Agenda");
                                    ftactividades.commit();
                                }
                            });
                            builder.setNegativeButton("Cancelar",  new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //click negativo.
                                }
                            });
                            AlertDialog alert = builder.create();

                            // A show failure is printed and otherwise ignored.
                            try{
                                alert.show();
                            }
                            catch (Exception ex){
                                System.out.println(ex);
                            }

                        }
                    });
                }

                // Two lookups: location by the activity's ubicacion id, then venue by that
                // location's id_recinto. Realm's findFirst returns null when nothing matches, so a
                // missing location or venue raises the NullPointerException caught below.
                try{
                    UbicacionBean ubicacionBean = realm.where(UbicacionBean.class).equalTo("id", item.actividad.getUbicacion()).findFirst();
                    RecintoBean recintoBean = realm.where(RecintoBean.class).equalTo("id", ubicacionBean.getId_recinto()).findFirst();
                    ubicacion.setText(ubicacionBean.getNombre() + " - " + recintoBean.getAlias());
                }
                catch (NullPointerException nu){
                    // Fallback text whenever either lookup finds nothing.
                    ubicacion.setText("Ver programa en papel");
                }
            }
        }
    }

    /**
     * Builds the whole section tree up front. The input is expected to be ordered by date, because
     * a new section starts each time the date string differs from the previous row's.
     */
    public ListaActividadesAdapter(Context pContext,
                               int headerDisplay, List<ActividadBean> pActividad, boolean pisagendaitem, Realm prealm) {

        this.mContext = pContext;
        this.actividades = pActividad;
        this.listaactividades = new ArrayList<>();

        this.mHeaderDisplay = headerDisplay;
        this.isagendaitem = pisagendaitem;
        this.realm = prealm;

        // Starts at -1 so the first section gets 0 after the increment and modulo below.
        int sectionManager = -1;
        int sectionFirstPosition = 0;

        ListaActividadesAdapter.Section section = new ListaActividadesAdapter.Section();

        //la vista concatena las actividades por fechas
        String previousDate = "";
        String cDate;
        int secCount = 0;

        //recorre todas las actividades y cada vez que cambia la fecha agrega una nueva cabecera y
        //los items de ese día.
        for (int sec = 0, secSize = actividades.size(); sec < secSize; sec++) {


            // Dates are compared by their toString form.
            cDate = actividades.get(sec).getFecha().toString();
            //detecta cuando cambia la fecha para cargar la nueva Sección
            if (!TextUtils.equals(previousDate, cDate)) {
                // Alternates 0,1,0,1 across sections, so consecutive sections use different layout
                // managers.
                sectionManager = (sectionManager + 1);
                sectionManager = sectionManager % 2;
                // Position of the new header equals the input index plus the number of headers
                // already inserted. For dates A,A,B: headers sit at 0 and at 2+1=3, and the items
                // at 1, 2 and 4.
                sectionFirstPosition = sec + secCount;
                // Counted after the position is computed. The section closed next ends just before
                // the new header; on the first date that is the placeholder Section made before
                // the loop, which is never added to the graph.
                secCount++;

                //cierra la sección anterior antes de crear la nueva
                section.setEnd(sectionFirstPosition-1);
                section = new ListaActividadesAdapter.Section(sectionFirstPosition);
                section.addHeader(new LineItem(actividades.get(sec), true, sectionManager, sectionFirstPosition));
                mSectionGraph.addSubsection(section);
                // Placeholder that keeps listaactividades aligned with adapter positions for the
                // header slot.
                listaactividades.add(new ActividadBean());
                previousDate = cDate;
            }
            section.addItem(new LineItem(actividades.get(sec), false, sectionManager, sectionFirstPosition));
            listaactividades.add(actividades.get(sec));
        }

        // The last section's end is set to the total row count. For the A,A,B example, that is 5.
        section.setEnd(mSectionGraph.getCount());
    }

    @Override
    public List<Section> getSections() {
        return this.mSectionGraph.getSubsections();
    }

    /**
     * Goes through the same position lookup as binding, so it agrees with getItemViewType.
     */
    public boolean isItemHeader(int pos) {
        return this.mSectionGraph.getItem(pos).isHeader;
    }

    @Override
    public ListaActividadesAdapter.ListaViewHolders onCreateViewHolder(final ViewGroup parent, final int type) {
        View itemView = type == VIEW_TYPE_HEADER ? LayoutInflater.from(parent.getContext())
                .inflate(R.layout.actividad_header, parent, false) : LayoutInflater.from(parent.getContext())
                .inflate(R.layout.actividad_celda_lista, parent, false);

        return new ListaViewHolders(itemView);
    }

    @Override
    public void onBindViewHolder(final ListaActividadesAdapter.ListaViewHolders holder, int position) {
        //Add any customize attribute for each view holder here

        LineItem tempItem = this.mSectionGraph.getItem(position);
        View itemView = holder.itemView;

        //se llama la implementación para implementar las vista, esto se debe llamar en cada recorrida para
        //que tome cada fila específica
        holder.implementar(tempItem);


        // Fresh GridSLM params are built from the current ones on each bind, so header width and
        // section manager are recomputed after setHeaderDisplay or setMarginsFixed.
        GridSLM.LayoutParams lp = new GridSLM.LayoutParams(itemView.getLayoutParams());
        // Inline headers, and non-overlay headers when margins are fixed, take the full width; all
        // others wrap their content.
        if (tempItem.isHeader) {
            lp.headerDisplay = mHeaderDisplay;
            //cuando se debe ocupar todo el espacio, normalmente es el Display.Margins
            if (lp.isHeaderInline() || (mMarginsFixed && !lp.isHeaderOverlay())) {
                lp.width = GridSLM.LayoutParams.MATCH_PARENT;
            } else {
                //cuando se puede sobreponer a otros items, normalmente es cuando es Display.INLINE
                //busca que se tome la medida del width de acuerdo al contenido de la celda
                lp.width =  GridSLM.LayoutParams.WRAP_CONTENT;
            }
        }
        if (position == tempItem.sectionFirstPosition) {
            // Set only on a section's first row (its header). Even sections get 1 and odd ones 2,
            // e.g. sections 0,1,2 get 1,2,1.
            lp.setSlm(tempItem.sectionManager == LINEAR ? 1 : 2);
        }
        itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemViewType(int position) {
        // Headers report 1 and content rows 0; onCreateViewHolder inflates the matching layout.
        return this.mSectionGraph.getItem(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // Header count plus item count across all subsections, e.g. 5 for A,A,B.
        return this.mSectionGraph.getCount();
    }

    /**
     * Both setters store the value, then rebind only the header rows, since only headers read
     * these fields.
     */
    public void setHeaderDisplay(int headerDisplay) {
        mHeaderDisplay = headerDisplay;
        notifyHeaderChanges();
    }

    public void setMarginsFixed(boolean marginsFixed) {
        mMarginsFixed = marginsFixed;
        notifyHeaderChanges();
    }

    private void notifyHeaderChanges() {
        // Walks every position and notifies just the header ones, leaving content rows untouched.
        for (int i = 0, size = this.mSectionGraph.getCount(); i < size; i++) {
            LineItem oItem = this.mSectionGraph.getItem(i);
            if (oItem.isHeader) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Restarts the lateral slide animation on the given view with a caller-chosen duration.
     */
    public void animar(LinearLayout convertView, long duration){
        //tomar la instancia del Singleton
        Singleton.getInstance(null);
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.movimientolaterallistaactividades);
        anim.setDuration(duration);
        anim.reset();
        convertView.startAnimation(anim);
    }

    /**
     * A node with either its own header and items (a date section) or a list of child sections
     * (the root). Positions are absolute across the whole list, bounded by start and end.
     */
    public static class Section extends SectionAdapter.Section<ListaActividadesAdapter.Section> {
        private ArrayList<ListaActividadesAdapter.LineItem> mItems = new ArrayList<>();
        private ListaActividadesAdapter.LineItem mHeader;

        public Section() {
        }

        public Section(int pStart) {
            super(pStart);
        }

        public Section addHeader(ListaActividadesAdapter.LineItem pLineItem) {
            this.mHeader = pLineItem;
            return this;
        }

        public Section addItem(ListaActividadesAdapter.LineItem pLineItem) {
            this.mItems.add(pLineItem);
            return this;
        }

        /**
         * Lazily creates the child list. Once a section has children, getCount ignores its own
         * items.
         */
        public Section addSubsection(ListaActividadesAdapter.Section pSection) {
            if (this.subsections == null) {
                this.subsections = new ArrayList<>();
            }
            this.subsections.add(pSection);
            return this;
        }

        /**
         * Adds one for a header if present, then either the own items or the sum of the children's
         * counts.
         */
        public int getCount() {
            int count = (this.mHeader == null) ? 0 : 1;
            if (this.subsections == null || this.subsections.size() == 0) {
                count += this.mItems.size();
            } else {
                for (Section section : this.subsections) {
                    count += section.getCount();
                }
            }

            return count;
        }

        /**
         * Header at start, else the first child whose range contains pos. For a date section
         * starting at 3 with a header, pos 4 maps to item 4-3-1=0.
         */
        public ListaActividadesAdapter.LineItem getItem(int pos) {
            if (this.mHeader != null && pos == this.start) {
                return this.mHeader;
            } else if (this.subsections != null) {
                for (Section section : this.subsections) {
                    if (section.contains(pos)) {
                        return section.getItem(pos);
                    }
                }
            }

            // Reached for a date section, or for the root when no child claims pos; with no
            // children there, mItems.get throws for an out-of-range index.
            return this.mItems.get(pos - this.start - (this.mHeader != null ? 1 : 0));
        }

        /**
         * Both bounds inclusive, so end must be the last position of the section, which the
         * constructor sets as the next header minus one.
         */
        private boolean contains(int pos) {
            return this.start <= pos && pos <= this.end;
        }
    }

    /**
     * One row of the list: the activity it shows (for headers, the first activity of the date)
     * plus the section's position and manager parity used when binding.
     */
    private static class LineItem {
        public ActividadBean actividad;
        public boolean isHeader;
        public int sectionFirstPosition;
        public int sectionManager;

        public LineItem(ActividadBean pActividad, boolean isHeader, int pSecMan, int pSecFirstPos) {
            this.isHeader = isHeader;
            this.actividad = pActividad;
            this.sectionManager = pSecMan;
            this.sectionFirstPosition = pSecFirstPos;
        }
    }
}
