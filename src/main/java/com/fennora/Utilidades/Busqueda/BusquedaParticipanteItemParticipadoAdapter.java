/*
 * A RecyclerView adapter that lists a participant's roles, one RolBean per row, and looks up the
 * matching activity, section, location and venue in the given Realm while each row is bound. Each
 * row shows the activity's type label, the role and title, the date and time, the place, and what
 * the activity belongs to. Tapping a row stores the activity in the Singleton, or its parent when
 * it has one, and adds ActividadDetalleFragment over root_layout with a back-stack entry. Both
 * binding and clicks query the Realm passed in, so it must stay open while the list is shown.
 */
package com.fennora.Utilidades.Busqueda;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fennora.Actividades.Lista.ActividadDetalleFragment;
import com.fennora.Beans.ActividadBean;
import com.fennora.Beans.RecintoBean;
import com.fennora.Beans.RolBean;
import com.fennora.Beans.SeccionBean;
import com.fennora.Beans.UbicacionBean;
import com.fennora.R;
import com.fennora.Singleton.Singleton;

import io.realm.Realm;

import java.util.List;

public class BusquedaParticipanteItemParticipadoAdapter extends RecyclerView.Adapter<BusquedaParticipanteItemParticipadoAdapter.RecyclerViewHoldersParticipacion> {

    private List<RolBean> itemList;
    private Context context;
    Realm realm;
    Singleton Dto;

    public BusquedaParticipanteItemParticipadoAdapter(Context context, List<RolBean> itemList, Realm realm) {
        this.itemList=itemList;
        this.context=context;
        // The shared Singleton is read again on click, both for the selected activity and for the
        // fragment manager.
        Dto=Singleton.getInstance(null);
        this.realm=realm;
    }
    @Override
    public RecyclerViewHoldersParticipacion onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.busqueda_participante_participaciones_item, parent, false);
        return new RecyclerViewHoldersParticipacion(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHoldersParticipacion holder, int position) {

        holder.rol=itemList.get(position);
        // Each RolBean's id_actividad is expected to match a stored ActividadBean, because the
        // result is used below without a null check.
        ActividadBean actividad=realm.where(ActividadBean.class).equalTo("id",itemList.get(position).getId_actividad()).findFirst();
        // The section is looked up by the activity's tipo and is only read when the activity has
        // no parent.
        SeccionBean seccion=realm.where(SeccionBean.class).equalTo("id",actividad.getTipo()).findFirst();

        holder.Tipo_actividad.setText(obtenertipocomunicacion(actividad.getTipo()));
        // For example, the role "Ponentes" and the title "Dolor" give "Ponente en: Dolor". The
        // text is then parsed as HTML, so markup in the title is rendered.
        String rol= Obtenerrol(itemList.get(position).getRol());
        String precompilado=rol+" en: "+actividad.getTitulo();

        holder.titulo_actividad.setText (HtmlCompat.fromHtml(precompilado,HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Corrects out-of-range November dates into the matching December days
        String fecha=actividad.getFecha();
        if(actividad.getFecha().equals("31/11/2020")){
            fecha="01/12/2020";
        }
        else if(actividad.getFecha().equals("32/11/2020")){
            fecha="02/12/2020";
        }
        else if (actividad.getFecha().equals("33/11/2020")){
            fecha="03/12/2020";
        }
        holder.fecha_y_hora.setText(fecha+" - "+actividad.getHora());

        // The location is optional. With no UbicacionBean the row shows "Sin definir". Otherwise
        // the venue name, when present, is appended after a period.
        UbicacionBean ubicacion=realm.where(UbicacionBean.class).equalTo("id",actividad.getUbicacion()).findFirst();
        if(ubicacion!=null){
            RecintoBean recinto=realm.where(RecintoBean.class).equalTo("id",ubicacion.getId_recinto()).findFirst();
            if(recinto.getNombre()!=null){
                holder.ubicacion_actividad.setText("Ubicación: "+ubicacion.getNombre()+". "+recinto.getNombre());
            }
            else{
                holder.ubicacion_actividad.setText("Ubicación: "+ubicacion.getNombre());
            }
        }
        else {
            holder.ubicacion_actividad.setText("Ubicación: Sin definir");
        }

        // The holder keeps the bound activity so that onClick can work out where to navigate.
        holder.actividad=actividad;

        // An id_padreactividad of 0 marks a top-level activity, which shows its own section title.
        // Otherwise the row shows the parent's title followed by the parent's section in
        // parentheses, for example "Mesa A (Seminario)". Null parts are skipped, so the text can
        // be empty.
        String incluidoen="";
        if(actividad.getId_padreactividad()==0){
            incluidoen=seccion.getTitulo();
        }
        else{
            ActividadBean padre=realm.where(ActividadBean.class).equalTo("id",actividad.getId_padreactividad()).findFirst();
            SeccionBean seccionpadre=realm.where(SeccionBean.class).equalTo("id",padre.getTipo()).findFirst();
            if(padre.getTitulo()!=null){
                incluidoen=incluidoen+padre.getTitulo();
            }
            if(seccionpadre.getTitulo()!=null){
                incluidoen=incluidoen+" ("+seccionpadre.getTitulo()+")";
            }
        }
        holder.incluido_en.setText(incluidoen);

    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }


    public class RecyclerViewHoldersParticipacion extends RecyclerView.ViewHolder  implements View.OnClickListener{
        public TextView Tipo_actividad;
        public TextView titulo_actividad;
        public TextView fecha_y_hora;
        public TextView ubicacion_actividad;
        public TextView incluido_en;
        ActividadBean actividad;
        RolBean rol;


        public RecyclerViewHoldersParticipacion(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            Tipo_actividad=itemView.findViewById(R.id.tvbusquedaitemparticipantetipo);
            titulo_actividad=itemView.findViewById(R.id.tvbusquedaparticipantetitulo);
            fecha_y_hora=itemView.findViewById(R.id.tvbusquedaparticipanteitemfechayhora);
            ubicacion_actividad=itemView.findViewById(R.id.tvbusquedaparticipanteitemubicacion);
            incluido_en=itemView.findViewById(R.id.tvbusquedaparticipanteincluidoen);

        }

        @Override
        public void onClick(View v) {
            // A child activity opens its parent's detail, so both the selected activity and the
            // type sent on are taken from the parent.
            int tipodestino=0;
            if(actividad.getId_padreactividad()==0) {
                Dto.setActividadseleccionada(this.actividad);
                tipodestino=actividad.getTipo();
            }
            else{
                ActividadBean padre=realm.where(ActividadBean.class).equalTo("id",actividad.getId_padreactividad()).findFirst();
                tipodestino=padre.getTipo();
                Dto.setActividadseleccionada(padre);
            }
            ActividadDetalleFragment fragmento=new ActividadDetalleFragment();
            Bundle bundle=new Bundle();
            // idpadre is always 0 here, and tipo carries the type of whichever activity was
            // selected.
            bundle.putSerializable("idpadre",0);
            bundle.putSerializable("tipo",tipodestino);
            fragmento.setArguments(bundle);
            FragmentTransaction transaction=Dto.getFragmentmanager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_left_in,R.anim.slide_left_out,R.anim.slide_right_in,R.anim.slide_right_out);
            // Using add rather than replace keeps this list underneath, and the back-stack entry
            // lets Back remove the detail view.
            transaction.add(R.id.root_layout,fragmento);
            transaction.addToBackStack("SubActividad");
            transaction.commit();
        }
    }
    /**
     * Maps the plural role group names to singular labels and returns any other value unchanged.
     * rolactual must not be null, since equals is called on it.
     */
    public String Obtenerrol(String rolactual){
        String ropl="";
         if(rolactual.equals("Autores")){
            ropl="Autor";
         }
         else if(rolactual.equals("Moderadores")){
             ropl="Moderador";
         }
         else if(rolactual.equals("Ponentes")){
             ropl="Ponente";
         }
         else if(rolactual.equals("Co-Autores")){
             ropl="Co-Autor";
         }
         else{
             ropl=rolactual;
         }

         return ropl;
    }

    /**
     * Ids 1 to 21 map to fixed labels. Any other id returns an empty string, which leaves the type
     * line blank.
     */
    public String obtenertipocomunicacion(int id) {

        String tipo = "";
        switch (id) {
            case 1:
                tipo = "Seminario";
                break;
            case 2:
                tipo = "Seminario comida";
                break;
            case 3:
                tipo = "Seminario cena";
                break;
            case 4:
                tipo = "Taller Docente";
                break;
            case 5:
                tipo = "Comunicación Oral";
                break;
            case 6:
                tipo = "Comunicación Poster";
                break;
            case 7:
                tipo = "Reunión Grupo de Estudio";
                break;
            case 8:
                tipo = "Reunión Sociedad Adherida";
                break;
            case 9:
                tipo = "Curso";
                break;
            case 10:
                tipo = "Conferencia Plenaria";
                break;
            case 11:
                tipo = "Comunicación Estelar";
                break;
            case 12:
                tipo = "Conferencia Río Ortega";
                break;
            case 13:
                tipo = "Presentación";
                break;
            case 14:
                tipo = "Otra Actividad";
                break;
            case 15:
                tipo = "Sección";
                break;
            case 16:
                tipo = "Ponencia";
                break;
            case 17:
                tipo = "Tema";
                break;
            case 18:
                tipo = "Conferencia";
                break;
            case 19:
                tipo = "Comunicación";
                break;
            case 20:
                tipo = "Comida";
                break;
            case 21:
                tipo = "Punto de interés";
                break;


        }
        return tipo;
    }



}
