/*
 * A plain holder, not a Realm object, so a video exists only in memory for as long as the code
 * that filled it keeps the reference. Each field is filled through its own setter and stays null
 * until then.
 */
package com.fennora.Beans;

/**
 * Vídeo en streaming, leído a mano del JSON del servidor.
 */
public class VideoBean {

    /**
     * Each field shares its name with its setter and getter. To support another value, add the
     * field, a setter for the code that fills it and a getter for its readers.
     */
    private String titulo;
    private String codigo;
    /**
     * infoextra2 has a setter but no getter, so its value cannot be read back through this class.
     */
    private String infoextra1;
    private String infoextra2;
    private String url_completa;
    private String key_video;
    private String url_banner;
    private String iframe_pregunta;
    private String pregunta_custom;
    private String iframe_direccion;

    public String getTitulo() {
        return titulo;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getInfoextra1() {
        return infoextra1;
    }

    public String getUrl_completa() {
        return url_completa;
    }

    public String getKey_video() {
        return key_video;
    }

    public String getUrl_banner() {
        return url_banner;
    }

    public String getIframe_pregunta() {
        return iframe_pregunta;
    }

    public String getPregunta_custom() {
        return pregunta_custom;
    }

    public String getIframe_direccion() {
        return iframe_direccion;
    }

    /**
     * Setters only store the reference; they do no trimming, null checking or validation.
     */
    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setInfoextra1(String infoextra1) {
        this.infoextra1 = infoextra1;
    }

    public void setInfoextra2(String infoextra2) {
        this.infoextra2 = infoextra2;
    }

    public void setUrl_completa(String url_completa) {
        this.url_completa = url_completa;
    }

    public void setKey_video(String key_video) {
        this.key_video = key_video;
    }

    public void setUrl_banner(String url_banner) {
        this.url_banner = url_banner;
    }

    public void setIframe_pregunta(String iframe_pregunta) {
        this.iframe_pregunta = iframe_pregunta;
    }

    public void setPregunta_custom(String pregunta_custom) {
        this.pregunta_custom = pregunta_custom;
    }

    public void setIframe_direccion(String iframe_direccion) {
        this.iframe_direccion = iframe_direccion;
    }
}
