/*
 * Keeps app-wide mutable state in one lazily created instance: the current Context,
 * FragmentManager, WebView, selected activity bean, page titles, page counter, notification JSON
 * strings and registration token. Screens fetch the instance through getInstance and then read or
 * replace fields through plain getters and setters, so a value one screen writes is what every
 * later reader of the same instance sees.
 */
package com.fennora.Singleton;

import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import com.fennora.Beans.ActividadBean;

import java.util.ArrayList;

public class Singleton {

    String JsonNotificacion;
    String jsontitle;
    String jsonmensaje;
    int contadorpaginas = 0;
    boolean anunciolanzado = false;
    /**
     * Index is the page position; limpiarTitulos resets it to a single entry at position 0.
     */
    ArrayList<String> titulos = new ArrayList<String>();
    Context context;
    WebView wv;
    FragmentManager fragmentmanager;
    ActividadBean actividadseleccionada;

    String tokenregistro;
    String Tablaclientesgcm = "gcmsenclientes";
    String APP_SERVER_URL = "http://push.example/gcm/insertuser.php" ;

    String GOOGLE_PROJ_ID = "YOUR_GOOGLE_PROJECT_ID";



    private Singleton(Context context) {
        this.context = context;
    }


    protected static volatile Singleton MyInstanciaDeDatosSingleton;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see only a fully
     * built instance, and the second check inside the lock stops two threads from both
     * constructing one. The Context argument is stored only on the very first call; later calls
     * ignore it, so callers that need the current context stored must call setContext.
     */
    public static Singleton getInstance(Context con) {
        if (MyInstanciaDeDatosSingleton == null) {
            synchronized (Singleton.class) {
                if (MyInstanciaDeDatosSingleton == null)
                    MyInstanciaDeDatosSingleton = new Singleton(con);
            }
        }
        return MyInstanciaDeDatosSingleton;
    }

    public boolean isAnunciolanzado() {
        return anunciolanzado;
    }

    public void setAnunciolanzado(boolean anunciolanzado) {
        this.anunciolanzado = anunciolanzado;
    }


    public int getContadorpaginas() {
        return contadorpaginas;
    }

    public void setContadorpaginas(int contadorpaginas) {
        this.contadorpaginas = contadorpaginas;
    }

    public void setContext(Context con) {
        this.context = con;

    }
    public Context getContext() {
        return context;

    }

    public FragmentManager getFragmentmanager() {
        return fragmentmanager;
    }

    public void setFragmentmanager(FragmentManager fmmain) {
        this.fragmentmanager = fmmain;
    }

    public ActividadBean getActividadseleccionada() {
        return actividadseleccionada;
    }

    public void setActividadseleccionada(ActividadBean actividadseleccionada) {
        this.actividadseleccionada = actividadseleccionada;
    }



    //Titulos por posicion de pagina
    public ArrayList<String> getTitulos() {
        return titulos;
    }


    /**
     * Throws IndexOutOfBoundsException when posicion is negative or not below the list size.
     */
    public String getTituloByPos(int posicion){
        return this.titulos.get(posicion);

    }

    /**
     * After a reset position 0 always holds a title, so getTituloByPos(0) succeeds.
     */
    public  void limpiarTitulos(){
        this.titulos.clear();
        this.titulos.add("AppSen");
    }

    /**
     * Overwrites an existing position, otherwise inserts; ArrayList.add(index) accepts only index
     * equal to size, so with size 1, setTitulo("X",1) appends while setTitulo("X",3) throws
     * IndexOutOfBoundsException.
     */
    public  void setTitulo(String titulo,int posicion){
        if( this.titulos.size()>posicion){
            this.titulos.set(posicion,titulo);

        }else{
            this.titulos.add(posicion,titulo);

        }
    }

    public WebView getWv() {
        return wv;
    }

    public void setWv(WebView wvprincipal) {
        this.wv = wvprincipal;
    }


    public String getTokenregistro() {
        return tokenregistro;
    }

    public void setTokenregistro(String tokenregistro) {
        this.tokenregistro = tokenregistro;
    }

    public String getTablaclientesgcm() {
        return Tablaclientesgcm;
    }

    public void setTablaclientesgcm(String tablaclientesgcm) {
        Tablaclientesgcm = tablaclientesgcm;
    }

    public String getJsonNotificacion() {
        return JsonNotificacion;
    }

    public void setJsonNotificacion(String jsonNotificacion) {
        JsonNotificacion = jsonNotificacion;
    }

    public String getJsonmensaje() {
        return jsonmensaje;
    }

    public void setJsonmensaje(String jsonmensajehtml) {
        this.jsonmensaje = jsonmensajehtml;
    }

    public String getAPP_SERVER_URL() {
        return APP_SERVER_URL;
    }
    public String getGOOGLE_PROJ_ID() {
        return GOOGLE_PROJ_ID;
    }

    public String getJsontitle() {
        return jsontitle;
    }

    public void setJsontitle(String jsontitle) {
        this.jsontitle = jsontitle;
    }
}//End Singleton
