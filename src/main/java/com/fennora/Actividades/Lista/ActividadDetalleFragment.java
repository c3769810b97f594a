/*
 * Shows the details of the activity held by the shared Singleton, filling each section of the
 * actividad_detalle layout from the bean and from Realm lookups, and hiding sections that have no
 * data. onCreateView opens a Realm and calls mostrarDatosActividad, which uses loadPonentes,
 * loadPatrocinadores and loadPoster for the larger sections. Embedded video and chat pages run in
 * WebViews, with MyChrome handling fullscreen playback. Options-menu actions open the floor plan,
 * toggle the activity in the agenda, or open its note. Every screen it navigates to is added on
 * top inside root_layout and pushed on the back stack. Realm instances are opened in onCreateView
 * and onResume and closed in onPause and onDestroyView.
 */
package com.fennora.Actividades.Lista;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fennora.Beans.ActividadBean;
import com.fennora.Beans.AgendaItemBean;
import com.fennora.Beans.CentroBean;
import com.fennora.Beans.DoctorBean;
import com.fennora.Beans.NotaBean;
import com.fennora.Beans.PatrocinadorBean;
import com.fennora.Beans.RecintoBean;
import com.fennora.Beans.RolBean;
import com.fennora.Beans.ServicioBean;
import com.fennora.Beans.UbicacionBean;
import com.fennora.Mapa.PlanoDetalleFragment;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.Utilidades.Busqueda.BusquedaParticipanteFragmentDetalle;
import com.fennora.Utilidades.Notas.Notas_detalle;
import com.fennora.Utils.ConfiguradorActionBar;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

//noinspection ALL
public class ActividadDetalleFragment extends Fragment {


        /**
         * dto, context and realm are set in onCreateView and refreshed in onResume. realm is
         * closed in onPause, and the one from onCreateView, kept in realmVista, in onDestroyView.
         */
        Context context;
        Singleton dto;
        Bundle bundle;
        Realm realm;
        Realm realmVista;

        /**
         * Copied from the singleton once in onCreateView; the plan action reads this field, while
         * the agenda and note actions read dto.getActividadseleccionada() at the moment of the
         * tap.
         */
        ActividadBean actividadSeleccionada;


    /**
     * Requires the fragment to have arguments; the "parent" string comes straight from them.
     */
    public String getParent() {
        return getArguments().getString("parent");
    }




        /**
         * The arguments are kept because onCreateOptionsMenu later reads "idpadre" and "tipo" from
         * them.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bundle= getArguments();
            getActivity().invalidateOptionsMenu();
            // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
            // be called.
            setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // Inflation happens before the container check, so a null container returns before any
            // Realm is opened and realmVista stays null.
            View view= inflater.inflate(R.layout.actividad_detalle, container, false);
            if (container == null) {
                // Sin contenedor no hay vista que mostrar.
                    return null;
            }


            dto= Singleton.getInstance(null);

            // This context is later used to resolve sponsor drawables and to show the download
            // toast.
            context  =dto.getContext();

            // Must be open before mostrarDatosActividad runs, because every section lookup queries
            // this instance.
            realm= Realm.getDefaultInstance();
            // The second reference lets onDestroyView close this exact instance after onResume has
            // replaced the realm field.
            realmVista=realm;

            actividadSeleccionada=dto.getActividadseleccionada();

            mostrarDatosActividad(actividadSeleccionada, view);


            // Each detail screen raises the singleton's page counter by one and sets an empty
            // title for that page number.
            dto.setContadorpaginas(dto.getContadorpaginas()+1);
            dto.setTitulo("",dto.getContadorpaginas());

            return view;
        }


    @Override
    public void onResume() {

        super.onResume();

        // These references are refreshed because onPause closed the previous realm. The first
        // time, the one from onCreateView stays open in realmVista.
        dto= Singleton.getInstance(null);
        realm= Realm.getDefaultInstance();

        // The action bar is reset to its custom submenu form with an empty title each time the
        // fragment returns to the foreground.
        ConfiguradorActionBar cad = new ConfiguradorActionBar();
        cad.activaractionbarsubmenuscustom("");


    }



        /**
         * Parses text in yyyy-MM-dd form and returns it as dd/MM/yyyy.
         * For example, 2024-03-09 becomes 09/03/2024. Input that does not parse is returned
         * unchanged. Text after a parsed date prefix is ignored by parse, so only the date part is
         * reformatted.
         */
        public static String convertDate(String fecha) //Transforma la fecha yyyy-MM-dd a dd/MM/yyyy
        {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing, e.g. 2024-13-01 is read as January 2025 and returned as 01/01/2025; a null
            // argument throws NullPointerException, not ParseException, so callers check for null
            // first.
            SimpleDateFormat formatofecha = new SimpleDateFormat("yyyy-MM-dd");
            Date objFecha;
            String fechaFormateada = fecha;


            try {
                objFecha =formatofecha.parse(fecha);

                //Formateamos la fecha obtenida
                formatofecha = new SimpleDateFormat("dd/MM/yyyy");

                fechaFormateada = formatofecha.format(objFecha);
            } catch (ParseException e) {


                e.printStackTrace();
            }

            return fechaFormateada;


        }


    /**
     * Works through the sections in layout order: title, date, video and chat, location, child
     * list, theme, roles, accreditation, sponsor, poster and description. Each section is either
     * filled or hidden, so the final layout depends only on the bean and the Realm data. The realm
     * field must be open, and nothing is changed when the activity is null.
     */
    public void mostrarDatosActividad(ActividadBean actividadseleccionada, View vista) {

        if (actividadseleccionada != null) {



                //ACTIVIDAD:
                if(actividadseleccionada.getTitulo()!=null){
                    TextView textoActividadTitulo= vista.findViewById(R.id.textoActividadTituloDetalle);
                    // For tipo 19 the title is prefixed with id_original in parentheses. For
                    // example, id_original 12 and title "X" give "(12) X". Html.fromHtml with
                    // FROM_HTML_MODE_LEGACY needs API 24 or later.
                    String tituloParsed= Html.fromHtml(actividadseleccionada.getTipo()==19?"("+actividadseleccionada.getId_original()+") "+actividadseleccionada.getTitulo():actividadseleccionada.getTitulo(), Html.FROM_HTML_MODE_LEGACY).toString(); //Aquí se quitan los tag html
                    textoActividadTitulo.setText(tituloParsed);
                }
                // Both parts are required, and the result joins them as, for example, 09/03/2024 -
                // 10:00.
                if(actividadseleccionada.getFecha()!=null && actividadseleccionada.getHora()!=null){ //La fecha no debe ser nula
                    TextView textoFecha= vista.findViewById(R.id.textoActividadFecha);
                    textoFecha.setText(convertDate(actividadseleccionada.getFecha())+" - "+actividadseleccionada.getHora());
                }

                 // The whole video block is hidden when there is no video iframe, so a chat iframe
                 // only appears alongside a video.
                 LinearLayout layoutVideo=vista.findViewById(R.id.layoutvideo);
            //VIDEO Y CHAT IFRAME
            if(actividadseleccionada.getIframe_video()!=null) {

                WebView wvVideo = vista.findViewById(R.id.wvvideoiframe);
                // JavaScript is enabled so the embedded player can run.
                wvVideo.getSettings().setJavaScriptEnabled(true);
                wvVideo.setWebChromeClient(new MyChrome()); //Sirve para ver los streaming a pantalla completa.
                // Returning true after loading the URL keeps every link navigation inside this
                // WebView instead of passing it to another app.
                wvVideo.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                String url=actividadseleccionada.getIframe_video();
                // Quote characters are stripped because the stored value may carry them around the
                // address.
                wvVideo.loadUrl(url.replace("\"",""));

                //CHAT:
                WebView wvChat=vista.findViewById(R.id.wvchatiframe);
                if(actividadseleccionada.getIframe_chat()!=null) {
                    wvChat.getSettings().setJavaScriptEnabled(true);
                    wvChat.setWebChromeClient(new MyChrome());
                    wvChat.setWebViewClient(new WebViewClient() {
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    String urlChat=actividadseleccionada.getIframe_chat();
                    wvChat.loadUrl(urlChat.replace("\"",""));
                }
                else{
                    // The chat WebView alone is hidden, so the video keeps the block.
                    wvChat.setVisibility(View.GONE);
                }

            }

            else{
                layoutVideo.setVisibility(View.GONE);

            }



            //UBICACION:

                //No quiero que salga le layout si no hay ubicación
                LinearLayout layoutUbicacion=vista.findViewById(R.id.layoutActividadUbicacion);


                // A location id of 0 means the activity has none, and the location block is
                // hidden.
                if(actividadseleccionada.getUbicacion()!=0) {

                    // If the location or its venue is missing from Realm, the exception is
                    // swallowed. The block stays visible, with only the texts set before the
                    // failure filled in.
                    try {
                    TextView textoUbicacionMarcador= layoutUbicacion.findViewById(R.id.textoActividadUbicacionMarcador);
                    UbicacionBean ubicacion=realm.where(UbicacionBean.class).equalTo("id",actividadseleccionada.getUbicacion()).findFirst();


                    textoUbicacionMarcador.setText(ubicacion.getNombre());

                    TextView textoUbicacionNombre= layoutUbicacion.findViewById(R.id.textoActividadRecinto);

                    // The venue name comes from a second lookup, using the location's id_recinto.
                    RecintoBean r = realm.where(RecintoBean.class).equalTo("id", ubicacion.getId_recinto()).findFirst();

                    String nombreRecinto = r.getNombre();

                    textoUbicacionNombre.setText(nombreRecinto);
                }

                catch (Exception e){
                }
            }
                else{
                layoutUbicacion.setVisibility(View.GONE);
            }






            //LISTADO DE PONENCIAS:

                //ACTIVIDAD QUE ES POSIBLE PADRE, pues quizás tenga hijos.
                RealmResults<ActividadBean> actividadeshijas=  realm.where(ActividadBean.class).equalTo("id_padreactividad",actividadseleccionada.getId_act()).findAll();
                Button btonPonencias=vista.findViewById(R.id.buttonActividadDetalleListadoPonencias);




                    // The loop only decides the button's visibility and label, so with no children
                    // the button keeps the visibility set in the layout. Every match sets the same
                    // label, because the label depends only on the parent's tipo.
                    for (ActividadBean act:actividadeshijas
                    ) {
                        if(actividadseleccionada.getId_act()==act.getId_padreactividad()){
                            btonPonencias.setVisibility(View.VISIBLE);
                            // The label comes from the parent's tipo: 10 and 11 list conferences,
                            // 15, 8 and 7 list themes, 6 and 5 list communications, and any other
                            // value lists presentations.
                            if ( actividadseleccionada.getTipo()   == 11 || actividadseleccionada.getTipo() == 10){
                                btonPonencias.setText("Ver listado de conferencias");
                            }
                            else {
                                if (actividadseleccionada.getTipo() == 15 || actividadseleccionada.getTipo() == 8 ||actividadseleccionada.getTipo() == 7){
                                    btonPonencias.setText("Ver listado de temas");
                                }
                                else {
                                    if(actividadseleccionada.getTipo() == 6 || actividadseleccionada.getTipo() == 5){
                                        btonPonencias.setText("Ver listado de comunicaciones");
                                    }
                                    else {
                                        btonPonencias.setText("Ver listado de ponencias");
                                    }
                                }
                            }



                        }

                    }




                // The listener is attached even when there are no children. It opens
                // ListaActividades with this activity's id_act under the "tipo" key and both flags
                // false.
                btonPonencias.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ListaActividades listaActividades = new ListaActividades();
                        Bundle b = new Bundle();
                        b.putSerializable("tipo", actividadseleccionada.getId_act());
                        b.putSerializable("esprincipal", false);
                        b.putSerializable("esagenda", false);
                        listaActividades.setArguments(b);

                        // Añadimos el nuevo fragmento sobre el actual
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_left_in,
                                R.anim.slide_left_out,
                                R.anim.slide_right_in,
                                R.anim.slide_right_out
                        );

                        // add keeps this fragment underneath, so Back returns to it with its state
                        // intact.
                        transaction.add(R.id.root_layout, listaActividades);
                        transaction.addToBackStack("SubActividades");
                        transaction.commit();
                    }
                });


            //TEMA:
            if(actividadseleccionada.getTema()!=null && !actividadseleccionada.getTema().equals("null") && !actividadseleccionada.getTema().equals("")) {

                String tema=actividadseleccionada.getTema();
                if (!tema.equalsIgnoreCase("null")) {
                    LinearLayout layoutTema=vista.findViewById(R.id.layoutActividadDetalleTema);

                    TextView textoTema= layoutTema.findViewById(R.id.textoActividadTema);

                    // Html.fromHtml renders any markup in the theme instead of showing the tags.
                    textoTema.setText(Html.fromHtml(tema));
                }
                else {
                    LinearLayout layoutTema=vista.findViewById(R.id.layoutActividadDetalleTema);
                    layoutTema.setVisibility(View.GONE);

                }


            }
            else{

                LinearLayout layoutTema=vista.findViewById(R.id.layoutActividadDetalleTema);
                layoutTema.setVisibility(View.GONE);



        }







            //PONENTES y MODERADORES:

            RealmResults<RolBean> listaRoles=realm.where(RolBean.class).equalTo("id_actividad",actividadseleccionada.getId_act()).findAll();


            if(listaRoles.size()>0){
                loadPonentes(listaRoles,vista);
            }

            else{
                LinearLayout layoutModeradores=vista.findViewById(R.id.layoutActividadModeradores);
                layoutModeradores.setVisibility(View.GONE);
            }




            //ACREDITADO:
            //Solo se muestra para actividades padre (id_padreactividad==0).



            if(actividadseleccionada.getId_padreactividad()==0 && actividadseleccionada.getTipo()!=20) {




                TextView textoAcreditado= vista.findViewById(R.id.textoAcreditado);

                try {

                    // A null accreditation value throws NullPointerException here, which the catch
                    // turns into "No".
                    if(!actividadseleccionada.getAcreditado().equals("null"))
                    {

                        // Only the exact value "Sí" counts as accredited. With 3 credits the text
                        // becomes "Sí, 3"; with 0 it is just "Sí"; any other value shows "No".
                        if (actividadseleccionada.getAcreditado().equals("Sí")){
                            if ( actividadseleccionada.getNum_creditos() != 0){
                                textoAcreditado.setText(actividadseleccionada.getAcreditado()+", "+actividadseleccionada.getNum_creditos());
                            }
                            else {textoAcreditado.setText("Sí");}
                        }
                        else{
                            textoAcreditado.setText("No");
                        }

                    }
                    else{
                        textoAcreditado.setText("No");

                    }
                }
                catch (NullPointerException e){
                    textoAcreditado.setText("No");
                }
            }
                else{

                LinearLayout layoutAcreditado=vista.findViewById(R.id.layoutActividadDetalleAcreditado);
                layoutAcreditado.setVisibility(View.GONE);
            }






            //PATROCINIO:

            if(actividadseleccionada.getPatrocinadorId()!=0){
                loadPatrocinadores(actividadseleccionada.getPatrocinadorId(),vista);
            }

            else{
                LinearLayout patrocinadores=vista.findViewById(R.id.layoutActividadDetallePatrocinadores);
                patrocinadores.setVisibility(View.GONE);
            }


            //POSTER:

            if(realm.where(ActividadBean.class).equalTo("id", actividadseleccionada.getId_padreactividad()).findFirst() != null){ //Para las actividades padre no entra

                // A poster is shown only for a child of a tipo 6 parent, and only when
                // consentimiento is 1. The poster is then fetched by the child's id_original.
                if(realm.where(ActividadBean.class).equalTo("id", actividadseleccionada.getId_padreactividad()).findFirst().getTipo() == 6) { //Padre de tipo 6


                    if (actividadseleccionada.getConsentimiento() == 1 ){


                        loadPoster(actividadseleccionada.getId_original(),vista);
                    }
                    else{
                        LinearLayout layoutPoster=vista.findViewById(R.id.layoutActividadDetalleImgPoster);
                        layoutPoster.setVisibility(View.GONE);
                    }
                }
                else{
                    LinearLayout layoutPoster=vista.findViewById(R.id.layoutActividadDetalleImgPoster);
                    layoutPoster.setVisibility(View.GONE);
                }

            }
            else{
                LinearLayout layoutPoster=vista.findViewById(R.id.layoutActividadDetalleImgPoster);
                layoutPoster.setVisibility(View.GONE);

            }





            //DESCRIPCION:
                LinearLayout layoutDescripcion=vista.findViewById(R.id.layoutActividadDetalledescripcion);

                // The same null, "null" and empty checks as the theme, except that case-sensitive
                // "null" is the only literal rejected.
                if(actividadseleccionada.getDescripcion()!=null && !actividadseleccionada.getDescripcion().equals("null") && !actividadseleccionada.getDescripcion().equals(""))
                {
                    layoutDescripcion.setVisibility(View.VISIBLE);


                   ///Poner titulo Abstract

                    TextView title= vista.findViewById(R.id.tvdescripciontitulo);
                    //Si es padre se muestra ''Descripcion''
                    if(actividadseleccionada.getId_padreactividad()==0){
                        // Top-level activities title this block "Descripción", and children title
                        // it "Abstract".
                        title.setText("Descripción");
                    }
                    else{ //Si es hija se muestra ''Abstract''
                       title.setText("Abstract");
                    }


                    TextView textoDescripcion= vista.findViewById(R.id.textoActividadDescripcion);

                    textoDescripcion.setText(Html.fromHtml(actividadseleccionada.getDescripcion()));

                }

                else{
                // INVISIBLE rather than GONE, so the empty description still takes its space in
                // the layout.
                layoutDescripcion.setVisibility(View.INVISIBLE);
                }



        }



    }

    /**
     * Appends one sponsor row per call. The sponsor's imagen string is resolved as a drawable name
     * in the app package. A name that matches no drawable gives id 0, which leaves the image
     * empty.
     */
    public void loadPatrocinadores(int  patrocinadorId, View vista){
        LinearLayout layoutPatrocinadores=vista.findViewById(R.id.layoutActividadDetallePatrocinadores);
        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View filaPatrocinador= vi.inflate(R.layout.patrocinador_detail, layoutPatrocinadores,false);
        ImageView imagen=filaPatrocinador.findViewById(R.id.patrocinador_image);
        //Cargar imagen

        PatrocinadorBean p= realm.where(PatrocinadorBean.class).equalTo("id",patrocinadorId).findFirst();
        // getIdentifier looks the resource up by name at run time, so the stored name must match a
        // drawable file name without its extension.
        imagen.setImageResource(context.getResources().getIdentifier(p.getImagen(),"drawable", context.getPackageName()));

        layoutPatrocinadores.addView(filaPatrocinador);
        layoutPatrocinadores.setVisibility(View.VISIBLE);


    }

    /**
     * Starts an asynchronous download of the poster image and makes the image open a full poster
     * screen. The address is the fixed posters path plus the id and ".jpg", so id 57 requests
     * 57.jpg.
     */
    public void loadPoster(int idposter, View vista){


        LinearLayout layoutPoster=vista.findViewById(R.id.layoutActividadDetalleImgPoster);
        ImageView imgPoster= vista.findViewById(R.id.imgview_poster);

        // Each AsyncTask instance runs once, so a new task is created for every call. The
        // constructor shows a toast before the download starts.
        new DownloadImageFromInternet(imgPoster).execute("https://congress.example/images/Posters/2023/" + idposter + ".jpg");

        imgPoster.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The detail screen gets the same id used to build the download address.
                        PosterDetalleFragment posterDetalleFragment = new PosterDetalleFragment();
                        Bundle b = new Bundle();
                        b.putSerializable("idposter", idposter);
                        posterDetalleFragment.setArguments(b);

                        // Añadimos el nuevo fragmento sobre el actual
                        FragmentTransaction transaction = dto.getFragmentmanager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_left_in,
                                R.anim.slide_left_out,
                                R.anim.slide_right_in,
                                R.anim.slide_right_out
                        );

                        transaction.add(R.id.root_layout, posterDetalleFragment);
                        transaction.addToBackStack("SubPoster");
                        transaction.commit();
                    }
                }
        );
    }

        /**
         * Builds one clickable row per role in the order Realm returns them. The section heading
         * uses only the first role's text, so a mixed list is labelled by its first entry. The
         * caller guarantees the list is not empty, which get(0) needs.
         */
        public void loadPonentes(RealmResults<RolBean> listaRoles,View vista){
            LinearLayout layoutModeradores=vista.findViewById(R.id.layoutActividadModeradores);
            LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TextView rol = vista.findViewById(R.id.ponentes);

            rol.setText(listaRoles.get(0).getRol());

            for (RolBean rolBean:listaRoles) {

                View filaPonente= vi.inflate(R.layout.ponente_detail, layoutModeradores,false);
                TextView header=filaPonente.findViewById(R.id.ponente_header);
                TextView centro=filaPonente.findViewById(R.id.ponente_centro);
                TextView servicio=filaPonente.findViewById(R.id.ponente_servicio);

                    // The person is matched on the "id" field using the role's id_persona. The row
                    // click later sends the doctor's id_doctor, which is a separate field.
                    DoctorBean p= realm.where(DoctorBean.class).equalTo("id",rolBean.getId_persona()).findFirst();
                try {
                    // A missing doctor throws NullPointerException here, which the catch shows as
                    // "Por Confirmar". A doctor with a null name leaves the header as the layout
                    // set it.
                    if (p.getNombre() != null) {
                        if (p.getTitulo() != null) {
                            // Title and name are joined with no separator, so the title must carry
                            // its own spacing; "T." and "N" give "T.N".
                            header.setText(p.getTitulo() + p.getNombre());
                        } else {
                            header.setText(p.getNombre());
                        }
                    }
                }
                catch (NullPointerException e){
                    header.setText("Por Confirmar");
                }

                // Centre and service are looked up only for a found doctor. A missing centre or
                // service throws NullPointerException, which is caught and shows an empty string.
                if (p!=null){
                    CentroBean c= realm.where(CentroBean.class).equalTo("id",p.getId_centro()).findFirst();
                    try {
                        if (c.getNombrecentro() != null) {
                            centro.setText(c.getNombrecentro());
                        }
                    }
                    catch (NullPointerException e){ //No se ha asignado ningún centro.
                        centro.setText("");
                    }

                    ServicioBean s= realm.where(ServicioBean.class).equalTo("id",p.getId_servicio()).findFirst();
                    try {
                        if (s.getNombre()!= null) {
                            servicio.setText(s.getNombre());
                        }
                    }
                    catch (NullPointerException e){
                        servicio.setText("");
                    }

                }


                else{

                    // Clears both fields for an unknown person, so the row shows only the "Por
                    // Confirmar" header.
                    centro.setText("");
                    servicio.setText("");

                }

                // Each row's listener captures its own doctor reference. Rows for unknown people
                // stay clickable but do nothing.
                filaPonente.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if(p!=null) {
                            BusquedaParticipanteFragmentDetalle parti = new BusquedaParticipanteFragmentDetalle();
                            Bundle b = new Bundle();
                            b.putSerializable("iddoctor", p.getId_doctor());
                            parti.setArguments(b);

                            // Añadimos el nuevo fragmento sobre el actual
                            FragmentTransaction transaction = dto.getFragmentmanager().beginTransaction();

                            // Unlike the other navigations here, this transaction sets no custom
                            // animations.
                            transaction.add(R.id.root_layout, parti);
                            transaction.addToBackStack("ParticipanteDetalle");
                            transaction.commit();

                        }
                    }

                });

                layoutModeradores.addView(filaPonente);

            }

            layoutModeradores.setVisibility(View.VISIBLE);

        }


        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Clearing first drops any items left by the screen underneath before this fragment's
            // menu is inflated.
            menu.clear();

            // Both arguments must be present and hold Integers, since casting a missing value to
            // int throws. A top-level activity whose tipo is not 20 gets the menu with the agenda
            // action; all others get the menu without it.
            if(((int) bundle.getSerializable("idpadre") == 0) && ((int)bundle.getSerializable("tipo") != 20) )
                inflater.inflate(R.menu.menu_detalle, menu);

            else
                inflater.inflate(R.menu.menu_detalle_sin_agenda, menu);

            super.onCreateOptionsMenu(menu, inflater);




        }


        @Override
        public boolean onOptionsItemSelected(MenuItem item) {


                int id = item.getItemId();

                // Opens the floor plan at the activity's location, passing true and the title to
                // PlanoDetalleFragment.newInstance. With location 0 it shows a not-found toast
                // instead.
                if (id == R.id.ID_ACTION_VIEW_PLANO) {
                    if (actividadSeleccionada.getUbicacion() != 0)
                {


                        if (actividadSeleccionada.getUbicacion() != 0) {
                            PlanoDetalleFragment planoDetalleFragment = PlanoDetalleFragment.newInstance(actividadSeleccionada.getUbicacion(), true, actividadSeleccionada.getTitulo());
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_left_in,
                                    R.anim.slide_left_out,
                                    R.anim.slide_right_in,
                                    R.anim.slide_right_out
                            );

                            transaction.add(R.id.root_layout, planoDetalleFragment);
                            transaction.addToBackStack("Mapa");
                            transaction.commit();

                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.planoNoEncontrado), Toast.LENGTH_LONG).show();
                        }



                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.planoNoEncontrado), Toast.LENGTH_LONG).show();
                    }

                    return true;
                }



                // Toggles the activity in the agenda. A match offers deletion through a dialog,
                // and no match stores a new item and confirms it.
                if (id == R.id.ID_ACTION_ADD_AGENDA) {

                    System.out.println("Sen01:Agenda pulsada");

                    // The new item carries only id_act, and it is stored only if no matching item
                    // is found.
                    AgendaItemBean actualAgenda=new AgendaItemBean();

                    actualAgenda.setId_act(dto.getActividadseleccionada().getId_act());

                    Boolean yaagendada=false;

                    //comprobamos que la actividad no exista en la agenda
                    RealmResults<AgendaItemBean> listaagenda=realm.where(AgendaItemBean.class).findAll();
                    // Every stored agenda item is scanned. Each match shows its own dialog and
                    // marks the activity as already scheduled.
                    for(AgendaItemBean agendaItem: listaagenda)
                    {
                        if(agendaItem.getId_act()==dto.getActividadseleccionada().getId_act())
                        {
                            yaagendada=true;
                            final AgendaItemBean borrar=agendaItem;
                            AlertDialog.Builder builder = new AlertDialog.Builder(dto.getContext());
                            builder.setMessage("Esta Actividad ya se encuentra en la Agenda\n¿Desea Borrarla?")
                                    .setTitle("Agenda");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int id)
                                {

                                    // The tap reads the realm field at click time, which is the
                                    // instance opened by the latest onResume. The delete runs
                                    // inside a write transaction, as Realm requires.
                                    realm.beginTransaction();
                                    borrar.deleteFromRealm();
                                    realm.commitTransaction();

                                }
                            });
                            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int id)
                                {

                                }
                            });
                            AlertDialog dialog = builder.create();
                            try
                            {
                                // A failure to show the dialog is printed and otherwise ignored,
                                // so the action still reports itself handled.
                                dialog.show();
                            }
                            catch (Exception ex)
                            {
                                System.out.println(ex);
                            }
                        }

                    }
                    if(!yaagendada) {
                        realm.beginTransaction();

                        // copyToRealm stores a managed copy inside the open write transaction. The
                        // unmanaged actualAgenda object itself stays outside Realm.
                        realm.copyToRealm(actualAgenda);
                        realm.commitTransaction();
                        AlertDialog.Builder builder = new AlertDialog.Builder(dto.getContext());
                        builder.setMessage("Actividad añadida a la Agenda Correctamente")
                                .setTitle("Agenda");
                        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button
                            }
                        });

                        AlertDialog dialog = builder.create();
                        try {
                            dialog.show();
                        } catch (Exception ex) {
                            System.out.println(ex);
                        }


                    }
                    return true;
                }


                // Opens the note for this activity. An existing note found by id_ref is reused;
                // otherwise a new unsaved note is prepared and left for Notas_detalle to handle.
                if (id == R.id.ID_ACTION_ADD_NOTA) {

                    RealmResults<NotaBean> listanotas = realm.where(NotaBean.class).findAll();
                    NotaBean actualnota = null;
                    boolean encontrado = false;

                    for (NotaBean nota : listanotas) {
                        if (nota.getId_ref() == dto.getActividadseleccionada().getId_act()) {
                            actualnota = nota;
                            encontrado = true;
                            break;
                        }
                    }

                    if (!encontrado) {
                        actualnota = new NotaBean();
                        // The new id is one more than the number of stored notes, so with 4 notes
                        // it becomes 5.
                        actualnota.setId_nota(listanotas.size() + 1);
                        actualnota.setId_ref(dto.getActividadseleccionada().getId_act());
                        actualnota.setNombre_ref(dto.getActividadseleccionada().getTitulo());
                        actualnota.setTipo_ref(dto.getActividadseleccionada().getTipo());
                    }

                    Bundle args = new Bundle();
                    // The "localizacion" value tells the note screen that it was opened from this
                    // activity detail.
                    args.putSerializable("localizacion", "actividaddetalle");


                    Notas_detalle newFragment = Notas_detalle.newInstance(actualnota, false);
                    newFragment.setArguments(args);

                    // Añadimos el nuevo fragmento sobre el actual
                    FragmentTransaction transaction = dto.getFragmentmanager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_left_in,
                            R.anim.slide_left_out,
                            R.anim.slide_right_in,
                            R.anim.slide_right_out
                    );
                    transaction.add(R.id.root_layout, newFragment);
                    transaction.addToBackStack("Nota");
                    transaction.commit();

                    return true;
                }




            return super.onOptionsItemSelected(item);
        }


        @Override
        public void onPause() {
            super.onPause();
            // Each pause closes the instance opened by the preceding onResume, so opens and closes
            // stay paired. The instance from onCreateView is left for onDestroyView.
            realm.close();
            System.out.println("Cerrando realm...");
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Sin contenedor no se abrió.
            if (realmVista != null)
                realmVista.close();
        }

        /**
         * Lets an embedded page play video fullscreen. The page's custom view is laid over the
         * window's decor view, and the system UI flags and orientation are saved so they can be
         * restored. mCustomView being non-null means fullscreen is active.
         */
        private class MyChrome extends WebChromeClient
        {
            private View mCustomView;
            private WebChromeClient.CustomViewCallback mCustomViewCallback;
            protected FrameLayout mFullscreenContainer;
            private int mOriginalOrientation;
            private int mOriginalSystemUiVisibility;

            MyChrome() {}

            /**
             * Supplies a poster bitmap only while a custom view is showing, and returns null
             * otherwise.
             */
            public Bitmap getDefaultVideoPoster()
            {
                if (mCustomView == null) {
                    return null;
                }
                return BitmapFactory.decodeResource(dto.getContext().getResources(), R.drawable.poster_video);
            }




            /**
             * Undoes onShowCustomView in reverse: it removes the view, restores the saved UI flags
             * and orientation, then tells the page through the callback that fullscreen has ended.
             */
            public void onHideCustomView()
            {
                ((FrameLayout)getActivity().getWindow().getDecorView()).removeView(this.mCustomView);
                this.mCustomView = null;
                getActivity().getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
                getActivity().setRequestedOrientation(this.mOriginalOrientation);
                this.mCustomViewCallback.onCustomViewHidden();
                this.mCustomViewCallback = null;
            }

            public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback)
            {
                // A second request while fullscreen is active exits fullscreen instead of stacking
                // another view.
                if (this.mCustomView != null)
                {
                    onHideCustomView();
                    return;
                }
                this.mCustomView = paramView;
                // These values must be saved before the flags change below, so onHideCustomView
                // can restore the earlier state.
                this.mOriginalSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
                this.mOriginalOrientation = getActivity().getRequestedOrientation();
                this.mCustomViewCallback = paramCustomViewCallback;
                ((FrameLayout)getActivity().getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Immersive mode hides the status and navigation bars, and the layout flags keep
                // the content from resizing when they hide.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }


    /**
     * Downloads one image off the main thread and puts the result into the given ImageView, trying
     * a default image when the first download throws. If both downloads throw, the result is null
     * and the image is cleared.
     */
    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView=imageView;


            // Runs on the thread that creates the task, so the task must be built on the main
            // thread for the toast to show.
            Toast.makeText(context, "Pos favor espere... tomará unos instantes", Toast.LENGTH_SHORT).show();

        }
        protected Bitmap doInBackground(String... urls) {
            String imageURL=urls[0];
            Bitmap bimage=null;
            // try-with-resources closes the stream whether or not decoding succeeds.
            try (InputStream in= new URL(imageURL).openStream()) {

                // A stream that opens but cannot be decoded yields null without an exception, and
                // in that case the default image is not tried.
                bimage=BitmapFactory.decodeStream(in);


            } catch (Exception e) {
                Log.e("Error Message", String.valueOf(e.getMessage()));

                try{
                    // The fallback runs only after the first download throws, and its own failure
                    // is only printed.
                    String imageURLDefault="https://congress.example/images/Posters/no_img_default.jpg";
                InputStream in= new URL(imageURLDefault).openStream();
                bimage=BitmapFactory.decodeStream(in);
                in.close();
                    }

                catch (Exception e2){

                    e2.printStackTrace();

                }

                // The first error is printed after the fallback attempt, so the log shows both
                // failures in that order.
                e.printStackTrace();

            }
            return bimage;
        }
        /**
         * Runs on the main thread, so it is where the view can be updated; a null result clears
         * the image.
         */
        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }
    }


}
