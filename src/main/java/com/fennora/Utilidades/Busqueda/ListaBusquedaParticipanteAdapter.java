/*
 * Builds an alphabetically sectioned list of doctors for a RecyclerView laid out through the
 * SuperSlim section classes. The constructor splits the given doctors by whether their normalized
 * name starts with a letter. It then builds one Section per initial, plus a final "#" section for
 * the rest, under the root section mSectionGraph; each Section holds a header LineItem and its
 * rows. Adapter positions are flat indexes across all headers and rows, and getItem,
 * getItemViewType and onBindViewHolder resolve them through mSectionGraph. listadoctores mirrors
 * the same order, so click handling can map a position straight to a doctor.
 */
package com.fennora.Utilidades.Busqueda;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.CentroBean;
import com.fennora.Beans.DoctorBean;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.SuperSlim.GridSLM;
import com.fennora.SuperSlim.SectionAdapter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class ListaBusquedaParticipanteAdapter extends RecyclerView.Adapter<ListaBusquedaParticipanteAdapter.ListaViewHolders>
        implements SectionAdapter<ListaBusquedaParticipanteAdapter.Section> {
    /**
     * Queried in implementar to find each doctor's centre by id.
     */
    Realm realm;
    private final Context mContext;
    /**
     * Compared against a LineItem's sectionManager. Sections whose value is 0 get setSlm(1), and
     * all others get setSlm(2).
     */
    private static final int LINEAR = 0;
    private static final int VIEW_TYPE_CONTENT = 0;
    private static final int VIEW_TYPE_HEADER = 1;
    private final ListaBusquedaParticipanteAdapter.Section mSectionGraph = new ListaBusquedaParticipanteAdapter.Section();
    /**
     * Letter-initial doctors and all others, both kept in input order; the second group is always
     * placed after the first.
     */
    List<DoctorBean> doctoresnormales;
    List<DoctorBean> doctoresnombreraro;
    private int mHeaderDisplay;
    private boolean mMarginsFixed;
    private final List<DoctorBean> doctores;
    /**
     * Flat copy of the adapter positions: an empty DoctorBean at each header position and the
     * doctor at each row, so index p here matches position p in mSectionGraph.
     */
    private List<DoctorBean> listadoctores;

    public ListaBusquedaParticipanteAdapter(final Context context, final int headerDisplay, List<DoctorBean> doctores,Realm realm) {
        super();
        mContext = context;
        this.doctores = doctores;
        this.realm=realm;
        doctoresnombreraro = new ArrayList<DoctorBean>();
        listadoctores = new ArrayList<DoctorBean>();
        doctoresnormales = new ArrayList<DoctorBean>();
        mHeaderDisplay = headerDisplay;
        // Placeholder that the first header's setEnd(-1) closes; it is never added to
        // mSectionGraph.
        ListaBusquedaParticipanteAdapter.Section section = new ListaBusquedaParticipanteAdapter.Section();
        // Names starting with a letter get one section per initial; the rest go under "#"
        for (int i = 0; i < doctores.size(); i++) {
            // The normalized name must be non-empty, or substring(0, 1) throws.
            if (Character.isLetter(doctores.get(i).getNombrenormalizado().substring(0, 1).charAt(0))) {
                doctoresnormales.add(doctores.get(i));

            } else {
                doctoresnombreraro.add(doctores.get(i));
            }
        }

        // Walk state: seccionletra is the current initial, posicion counts rows placed so far and
        // numseccion counts headers placed so far, so their sum is the next free flat position.
        String seccionletra = "";
        int typeHeader = -1;
        int posicion = 0;
        int numseccion = 0;
        int seccionprimera = 0;

        for (int i = 0; i < doctoresnormales.size(); i++) {

            final String newSection = doctoresnormales.get(i).getNombrenormalizado().substring(0, 1);

            // Only a change from the previous doctor's initial opens a section, so an initial that
            // reappears after a different one gets a second header.
            if (!TextUtils.equals(seccionletra, newSection)) {
                // typeHeader alternates 0, 1, 0, ... per section and becomes the sectionManager of
                // the header and its rows.
                typeHeader = typeHeader + 1;
                typeHeader %= 2;
                // Example: Ana, Alba, Berta puts header A at 0 and rows at 1 and 2. Then posicion
                // 2 plus numseccion 1 puts header B at 3, and the A section is closed with end 2.
                seccionprimera = posicion + numseccion;
                numseccion++;
                section.setEnd(seccionprimera - 1);
                section = new ListaBusquedaParticipanteAdapter.Section(seccionprimera);
                section.addHeader(new ListaBusquedaParticipanteAdapter.LineItem(doctoresnormales.get(i), true, typeHeader, seccionprimera));
                mSectionGraph.addSubsection(section);
                // Header slot in listadoctores: an empty bean keeps the list aligned with
                // positions.
                DoctorBean dummy = new DoctorBean();
                listadoctores.add(dummy);
                seccionletra = newSection;
            }
            posicion++;
            section.addItem(new ListaBusquedaParticipanteAdapter.LineItem(doctoresnormales.get(i), false, typeHeader, seccionprimera));
            listadoctores.add(doctoresnormales.get(i));
        }
        for (int j = 0; j < doctoresnombreraro.size(); j++) {

            // The "#" section is opened once, before its first row, using the same position
            // arithmetic as the letter sections.
            if (j == 0) {
                typeHeader = typeHeader + 1;
                typeHeader %= 2;
                seccionprimera = posicion + numseccion;
                numseccion++;
                section.setEnd(seccionprimera - 1);
                section = new ListaBusquedaParticipanteAdapter.Section(seccionprimera);
                DoctorBean dummy = new DoctorBean();
                // Header text is taken from the first character of getNombre, so this dummy shows
                // "#".
                dummy.setNombre("#");
                section.addHeader(new ListaBusquedaParticipanteAdapter.LineItem(dummy, true, typeHeader, seccionprimera));
                mSectionGraph.addSubsection(section);
                DoctorBean dummy2 = new DoctorBean();
                listadoctores.add(dummy2);
            }
            posicion++;
            section.addItem(new ListaBusquedaParticipanteAdapter.LineItem(doctoresnombreraro.get(j), false, typeHeader, seccionprimera));
            listadoctores.add(doctoresnombreraro.get(j));
        }
        // The last section has no following header to close it, so its end is set to the total
        // count, which covers the final position.
        section.setEnd(mSectionGraph.getCount());
    }

    @Override
    public List<ListaBusquedaParticipanteAdapter.Section> getSections() {
        return mSectionGraph.getSubsections();
    }

    public boolean isItemHeader(final int position) {
        return mSectionGraph.getItem(position).isHeader;
    }

    @Override
    public ListaBusquedaParticipanteAdapter.ListaViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Headers use the actividad_header layout and rows use dcotor_celda_lista.
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.actividad_header, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dcotor_celda_lista, parent, false);
        }
        return new ListaBusquedaParticipanteAdapter.ListaViewHolders(view);

    }

    @Override
    public void onBindViewHolder(ListaBusquedaParticipanteAdapter.ListaViewHolders vh, int position) {
        final LineItem lineItem = mSectionGraph.getItem(position);
        final View itemView = vh.itemView;
        vh.implementar(lineItem);
            // Layout params are rebuilt on every bind from the view's current ones.
            final GridSLM.LayoutParams lp = new GridSLM.LayoutParams(itemView.getLayoutParams());
            if (lineItem.isHeader) {
                lp.headerDisplay = mHeaderDisplay;
                // Headers span the full width when shown inline, or when margins are fixed and the
                // header does not overlay; otherwise they wrap their content.
                if (lp.isHeaderInline() || (mMarginsFixed && !lp.isHeaderOverlay())) {
                    lp.width = GridSLM.LayoutParams.MATCH_PARENT;
                } else {
                    lp.width = GridSLM.LayoutParams.WRAP_CONTENT;
                }
            }

            // Only the first position of a section, its header, carries the layout manager choice
            // for that section.
            if (position == lineItem.sectionFirstPosition) {
                lp.setSlm(lineItem.sectionManager == LINEAR ? 1 : 2);
            }
            itemView.setLayoutParams(lp);
        }



    @Override
    public int getItemViewType(int position) {
        return (mSectionGraph.getItem(position).isHeader) ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mSectionGraph.getCount();
    }

    /**
     * Both setters re-bind only header positions, since headerDisplay and mMarginsFixed are read
     * only for header rows in onBindViewHolder.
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
        for (int i = 0; i < mSectionGraph.getCount(); i++) {
            if (mSectionGraph.getItem(i).isHeader) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Node of a two-level tree: the root holds only subsections, and each letter section holds a
     * header plus rows. start and end from the base class bound the flat positions a section
     * covers, inclusive.
     */
    public static class Section extends SectionAdapter.Section<ListaBusquedaParticipanteAdapter.Section> {
        private LineItem mHeader;
        private ArrayList<LineItem> mItems = new ArrayList<>();

        public Section() {
            super();
        }

        public Section(int start) {
            super(start);
        }

        public ListaBusquedaParticipanteAdapter.Section addHeader(LineItem header) {
            mHeader = header;
            return this;
        }

        public ListaBusquedaParticipanteAdapter.Section addItem(LineItem item) {
            mItems.add(item);
            return this;
        }

        public ListaBusquedaParticipanteAdapter.Section addSubsection(ListaBusquedaParticipanteAdapter.Section section) {
            if (subsections == null) {
                subsections = new ArrayList<>();
            }
            subsections.add(section);
            return this;
        }

        /**
         * A node with subsections counts them instead of its own items; a letter section with a
         * header and two rows counts 3.
         */
        public int getCount() {
            int count = (mHeader == null) ? 0 : 1;
            if (subsections == null || subsections.size() == 0) {
                count += mItems.size();
            } else {
                for (ListaBusquedaParticipanteAdapter.Section section : subsections) {
                    count += section.getCount();
                }
            }
            return count;
        }

        /**
         * The header sits at start, subsections are searched by their inclusive range, and
         * otherwise rows follow the header. In a section starting at 3, position 5 maps to row
         * index 1.
         */
        public LineItem getItem(final int position) {
            if (mHeader != null && position == start) {
                return mHeader;
            } else {
                if (subsections != null) {
                    for (ListaBusquedaParticipanteAdapter.Section section : subsections) {
                        if (section.contains(position)) {
                            return section.getItem(position);
                        }
                    }
                }
            }
            int correctedPos = position - start - ((mHeader != null) ? 1 : 0);
            // A negative index is clamped to the first row.
            if (correctedPos < 0) correctedPos = 0;
            return mItems.get(correctedPos);
        }

        private boolean contains(int position) {
            return start <= position && position <= end;
        }
    }

    /**
     * One flat row: the doctor to show, whether it is a header, the alternating section type and
     * the flat position of its section's header.
     */
    private static class LineItem {
        public boolean isHeader;
        public DoctorBean doctor;

        public int sectionManager;
        public int sectionFirstPosition;

        public LineItem(DoctorBean doctor, boolean header, int sectionManager, int sectionFirstPosition) {
            this.isHeader = header;
            this.doctor = doctor;
            this.sectionManager = sectionManager;
            this.sectionFirstPosition = sectionFirstPosition;

        }
    }

    /**
     * Binds either layout; clicks on rows open the doctor's detail through the shared Singleton's
     * fragment manager.
     */
    public class ListaViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView header,nombrecentro,titulo,ubicacion;
        Singleton DTO;



        public ListaViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            DTO=Singleton.getInstance(null);
        }

        @Override
        public void onClick(View view) {

           // Header rows hold an empty DoctorBean (id 0) and open nothing
           if(listadoctores.get(getAdapterPosition()).getId_doctor()!=0){
               // The detail fragment receives the doctor id under "iddoctor" and is added over
               // root_layout. It joins the back stack, so Back returns to this list.
               BusquedaParticipanteFragmentDetalle fragment = new BusquedaParticipanteFragmentDetalle();

               Bundle args = new Bundle();
               args.putSerializable("iddoctor", listadoctores.get(getAdapterPosition()).getId_doctor());
               fragment.setArguments(args);
                FragmentTransaction ft = DTO.getFragmentmanager().beginTransaction();
                ft.add(R.id.root_layout, fragment);
                ft.addToBackStack("ParticipanteDetalle");
                ft.commit();

            }
        }


        /**
         * Views are looked up on every bind because one holder type serves both layouts; header
         * fields stay null on row holders, and row fields stay null on header holders.
         */
        public void implementar(LineItem lineItem) {

            if (lineItem.isHeader) {
                header = itemView.findViewById(R.id.tvactividadheader);
                // The header letter comes from getNombre, while grouping used
                // getNombrenormalizado.
                header.setText((lineItem.doctor).getNombre().substring(0, 1).toUpperCase());
            } else {
                nombrecentro = itemView.findViewById(R.id.doctorcell_centro);
                titulo = itemView.findViewById(R.id.doctorcell_titulo);
                titulo.setText((lineItem.doctor).getNombre());
                // findFirst returns null when no centre has this id, so the call below throws and
                // the catch blanks the centre text.
                CentroBean Centro = realm.where(CentroBean.class).equalTo("id", (lineItem.doctor).getId_centro()).findFirst();
                try {
                    nombrecentro.setText(Centro.getNombrecentro());
                }catch (NullPointerException e){nombrecentro.setText("");}
            }
        }

    }

}
