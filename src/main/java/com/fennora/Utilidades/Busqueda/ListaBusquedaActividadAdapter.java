/*
 * Builds an alphabetically sectioned activity list for the SuperSlim layout manager. The
 * constructor splits the activities by whether their normalized title starts with a letter. It
 * then opens a new section each time the first character changes, so the input should already be
 * ordered by that title, and it puts every other title under one trailing "#" section.
 * mSectionGraph maps each adapter position to a header or content LineItem. listaactividades holds
 * the same positions as a flat list, with placeholder beans at the headers, and clicks read from
 * it. Tapping a content row whose bean has a non-zero id_act stores it in the Singleton and adds
 * BusquedaActividadFragmentDetalle.
 */
package com.fennora.Utilidades.Busqueda;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Beans.ActividadBean;
import com.fennora.Beans.SeccionBean;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.SuperSlim.GridSLM;
import com.fennora.SuperSlim.SectionAdapter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class ListaBusquedaActividadAdapter extends RecyclerView.Adapter<ListaBusquedaActividadAdapter.ListaViewHolders> implements SectionAdapter<ListaBusquedaActividadAdapter.Section> {
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_CONTENT = 0;
    private static final int LINEAR = 0;

    private final Context mContext;
    private final List<ActividadBean> actividades;

    /**
     * This is the root of the section tree. It has no header and holds one subsection per
     * displayed header, and getItem and getCount walk it.
     */
    private final ListaBusquedaActividadAdapter.Section mSectionGraph = new ListaBusquedaActividadAdapter.Section();
    private int mHeaderDisplay;
    private boolean mMarginsFixed;
    /**
     * Each index in this list matches an adapter position. Header positions hold placeholder
     * beans, so onClick can index the list directly with getAdapterPosition.
     */
    private List<ActividadBean> listaactividades;
    Realm realm;

    public ListaBusquedaActividadAdapter(Context context, int headerDisplay,List<ActividadBean> actividades, Realm realm) {
        mContext = context;
        this.actividades=actividades;
        List<ActividadBean> actividadesletras=new ArrayList<>();
        List<ActividadBean> actividadesotrascaracteres=new ArrayList<>();
        listaactividades=new ArrayList<>();
        mHeaderDisplay = headerDisplay;
        this.realm=realm;

        String headerActual="";
        // Starting at -1 makes the first section 0, after which sections alternate 0 and 1.
        int sectionManager = -1;
        int count = 0;
        int sectionFirstPosition = 0;

        // The first setEnd call lands on this initial section, which is never added to the graph.
        ListaBusquedaActividadAdapter.Section subsection = new ListaBusquedaActividadAdapter.Section();

        for(int i=0;i<actividades.size();i++){
            // getTitulonormalizado must be non-empty here, because substring(0,1) is taken
            // unchecked.
            String primeraletra=actividades.get(i).getTitulonormalizado().substring(0,1);
            if(Character.isLetter(primeraletra.charAt(0))){
                actividadesletras.add(actividades.get(i));
            }
            else{
                actividadesotrascaracteres.add(actividades.get(i));
            }
        }

        // One section per initial letter; count holds the positions used so far (headers and items)
        for (int j=0;j<actividadesletras.size();j++){
            String primeraletra=actividadesletras.get(j).getTitulonormalizado().substring(0, 1);
            // For example, the titles "Ana", "Arco" and "Beta" give an A header at 0, items at 1
            // and 2, a B header at 3 and Beta at 4, so count ends at 5.
            if (!TextUtils.equals(headerActual, primeraletra)){
                sectionManager = (sectionManager+1)%2;
                sectionFirstPosition=count;
                count=count+1;
                // This closes the previous section on the position just before the new header.
                subsection.setEnd(sectionFirstPosition - 1);
                subsection = new ListaBusquedaActividadAdapter.Section(sectionFirstPosition);
                subsection.addHeader(new LineItem(actividadesletras.get(j), true, sectionManager, sectionFirstPosition));
                mSectionGraph.addSubsection(subsection);
                listaactividades.add(new ActividadBean());
                headerActual=primeraletra;
            }
            count = count + 1;
            subsection.addItem(new LineItem(actividadesletras.get(j), false, sectionManager, sectionFirstPosition));
            listaactividades.add(actividadesletras.get(j));
        }

        // Titles not starting with a letter go together under a "#" section
        for (int j=0;j<actividadesotrascaracteres.size();j++){
            // The "#" section is created only when the first non-letter title is reached, so it is
            // absent when every title starts with a letter.
            if(j==0){
                sectionManager = (sectionManager+1)%2;
                sectionFirstPosition=count;
                count=count+1;
                subsection.setEnd(sectionFirstPosition - 1);
                subsection = new ListaBusquedaActividadAdapter.Section(sectionFirstPosition);
                ActividadBean actividadcabecera=new ActividadBean();
                actividadcabecera.setTitulo("#");
                subsection.addHeader(new LineItem(actividadcabecera, true, sectionManager, sectionFirstPosition));
                mSectionGraph.addSubsection(subsection);
                listaactividades.add(actividadcabecera);
            }
            count = count + 1;
            subsection.addItem(new LineItem(actividadesotrascaracteres.get(j), false, sectionManager, sectionFirstPosition));
            listaactividades.add(actividadesotrascaracteres.get(j));
        }
        // The last open section has no following header to close it, so its end is set here from
        // the graph's total count.
        subsection.setEnd(mSectionGraph.getCount());
    }

    @Override
    public List<ListaBusquedaActividadAdapter.Section> getSections() {
        return mSectionGraph.getSubsections();
    }

    public boolean isItemHeader(int pos) {
        return mSectionGraph.getItem(pos).isHeader;
    }

    @Override
    public ListaViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.actividad_header, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dcotor_celda_lista, parent, false);
        }
        return new ListaBusquedaActividadAdapter.ListaViewHolders(view);
    }

    @Override
    public void onBindViewHolder(ListaViewHolders holder, int position) {
        // The item is resolved by walking the section tree for this position.
        ListaBusquedaActividadAdapter.LineItem item = mSectionGraph.getItem(position);
        View itemView = holder.itemView;

        holder.implementar(item);

        GridSLM.LayoutParams slmLp = new GridSLM.LayoutParams(itemView.getLayoutParams());
        if (item.isHeader) {
            slmLp.headerDisplay = mHeaderDisplay;
            // A header takes the full width when it is inline, or when margins are fixed and it is
            // not an overlay. Otherwise it wraps its content.
            if (slmLp.isHeaderInline() || (mMarginsFixed && !slmLp.isHeaderOverlay())) {
                slmLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                slmLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        // Only the row at its section's first position, which is the header, sets the section
        // layout manager. A sectionManager of 0 selects 1, and 1 selects 2.
        if (position == item.sectionFirstPosition) {
            // Alternating sections get different section layout managers
            slmLp.setSlm(item.sectionManager == 0 ? 1 : 2);
        }
        itemView.setLayoutParams(slmLp);
    }

    @Override
    public int getItemViewType(int position) {
        return mSectionGraph.getItem(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mSectionGraph.getCount();
    }

    /**
     * Only header rows read mHeaderDisplay and mMarginsFixed, so only those rows are rebound.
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
    public class ListaViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView header;
        public TextView titulo;
        public TextView tituloseccion;
        Singleton DTO;

        public ListaViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            DTO=Singleton.getInstance(null);
        }

        @Override
        public void onClick(View v) {
            // Header rows and beans with id_act 0 do nothing when tapped.
            if(listaactividades.get(getAdapterPosition()).getId_act()!=0){
                DTO.setActividadseleccionada(listaactividades.get(getAdapterPosition()));
                BusquedaActividadFragmentDetalle fragmento=new BusquedaActividadFragmentDetalle();
                FragmentTransaction transaction=DTO.getFragmentmanager().beginTransaction();
                // The detail view is added over root_layout with a back-stack entry, so Back
                // returns to this list.
                transaction.add(R.id.root_layout,fragmento);
                transaction.addToBackStack("SubActividad");
                transaction.commit();
            }
        }


        /**
         * The views are found on every bind because header and content rows inflate different
         * layouts with different ids.
         */
        public void implementar(LineItem item) {
            if (item.isHeader) {
                this.header=itemView.findViewById(R.id.tvactividadheader);
                // The letter is that of the normalized title the section is grouped by; the "#"
                // header has only its title.
                String cabecera=item.actividad.getTitulonormalizado()!=null?item.actividad.getTitulonormalizado():item.actividad.getTitulo();
                this.header.setText(cabecera.substring(0, 1).toUpperCase());
            }
            else{
                this.tituloseccion=itemView.findViewById(R.id.doctorcell_centro);
                this.titulo=itemView.findViewById(R.id.doctorcell_titulo);

                // If no section matches the activity's tipo, a message is printed and
                // tituloseccion keeps whatever text it already had.
                SeccionBean seccion=realm.where(SeccionBean.class).equalTo("id",item.actividad.getTipo()).findFirst();
                if(seccion!=null) {
                    this.tituloseccion.setText(seccion.getTitulo());
                }
                else{
                    System.out.println("La sección es null");
                }
                this.titulo.setText(HtmlCompat.fromHtml(item.actividad.getTitulo(),HtmlCompat.FROM_HTML_MODE_LEGACY));

            }
        }

    }

    /**
     * Each LineItem is one adapter row. It records whether it is a header, its section's
     * alternating layout index, and the position of that section's header.
     */
    private static class LineItem {
        public boolean isHeader;
        public ActividadBean actividad;
        public int sectionManager;
        public int sectionFirstPosition;
        public LineItem(ActividadBean actividad, boolean isHeader, int sectionManager,
                        int sectionFirstPosition){
            this.isHeader = isHeader;
            this.actividad = actividad;
            this.sectionManager = sectionManager;
            this.sectionFirstPosition = sectionFirstPosition;
        }
    }

    /**
     * A node in the section tree, using the start and end range inherited from
     * SectionAdapter.Section. The root holds only subsections, while each leaf holds a header and
     * its items.
     */
    public static class Section extends SectionAdapter.Section<ListaBusquedaActividadAdapter.Section>{

        private LineItem mHeader;
        private ArrayList<ListaBusquedaActividadAdapter.LineItem> mItems = new ArrayList<>();

        public Section() {

        }

        public Section(int start) {
            super(start);
        }

        public ListaBusquedaActividadAdapter.Section addHeader(ListaBusquedaActividadAdapter.LineItem header) {
            mHeader = header;
            return this;
        }

        public ListaBusquedaActividadAdapter.Section addItem(ListaBusquedaActividadAdapter.LineItem item) {
            mItems.add(item);
            return this;
        }

        public ListaBusquedaActividadAdapter.Section addSubsection(ListaBusquedaActividadAdapter.Section subsection) {
            if (subsections == null) {
                subsections = new ArrayList<>();
            }
            subsections.add(subsection);
            return this;
        }

        /**
         * A header counts as one row. A leaf adds its items, while a parent adds its subsections'
         * counts and ignores its own items.
         */
        public int getCount() {
            int count = mHeader == null ? 0 : 1;
            if (subsections == null || subsections.size() == 0) {
                count += mItems.size();
            } else {
                for (ListaBusquedaActividadAdapter.Section section : subsections) {
                    count += section.getCount();
                }
            }
            return count;
        }

        /**
         * The header answers at start. Otherwise the position is passed to the subsection whose
         * inclusive range contains it, or it indexes this section's items after the header. For
         * example, with start 3, position 4 gives mItems.get(0).
         */
        public ListaBusquedaActividadAdapter.LineItem getItem(int pos) {
            if (mHeader != null && pos == start) {
                return mHeader;
            }
            if (subsections != null) {
                for (ListaBusquedaActividadAdapter.Section section : subsections) {
                    if (section.contains(pos)) {
                        return section.getItem(pos);
                    }
                }
            }
            return mItems.get(pos - start - (mHeader != null ? 1 : 0));
        }

        private boolean contains(int position) {
            return start <= position && position <= end;
        }
    }
}
