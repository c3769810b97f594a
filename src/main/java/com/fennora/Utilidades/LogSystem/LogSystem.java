/*
 * Appends timestamped lines to log.txt in the app's files directory, and posts a device's id,
 * brand, model and token as a form to the server URL held in the shared Singleton. Both methods
 * take their settings from the Singleton fetched when the object is built. SaveLog writes on the
 * caller's thread. ActualizarInscritos reads the URL and table name on the caller's thread and
 * does the HTTP work on a new thread. Failures in either are written to the Android log and never
 * reach the caller.
 */
package com.fennora.Utilidades.LogSystem;

import android.util.Log;

import com.fennora.Singleton.Singleton;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Records what the screens do in files/log.txt and registers the device on the push server.
 * Errors are only logged.
 */
public class LogSystem {

    /**
     * Fetched when the object is built; SaveLog needs its getContext() to be non-null to find the
     * files directory.
     */
    Singleton dto = Singleton.getInstance(null);

    /**
     * Appends one line, "yyyy-MM-dd HH:mm:ss texto", to the log file.
     */
    public void SaveLog(String texto) {
        String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        File fichero = new File(dto.getContext().getFilesDir(), "log.txt");
        // Append mode keeps earlier lines, and the file is created on first use;
        // try-with-resources closes the writer even when write throws. Writing UTF-8 explicitly
        // keeps accented texts the same whatever the device charset is.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(fichero, true), StandardCharsets.UTF_8)) {
            writer.write(fecha + " " + texto + "\n");
        } catch (IOException e) {
            Log.e("LogSystem", "No se pudo guardar el log", e);
        }
    }

    /**
     * Sends the device's id, brand, model and token to the push server's table of clients, on a
     * background thread.
     */
    public void ActualizarInscritos(final String id, final String marca, final String modelo, final String token) {
        // Read on the calling thread before the worker starts, so a later change in the Singleton
        // does not alter a request already under way.
        final String url = dto.getAPP_SERVER_URL();
        final String tabla = dto.getTablaclientesgcm();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> parametros = new ArrayList<NameValuePair>();
                parametros.add(new BasicNameValuePair("tabla", tabla));
                parametros.add(new BasicNameValuePair("id", id));
                parametros.add(new BasicNameValuePair("marca", marca));
                parametros.add(new BasicNameValuePair("modelo", modelo));
                parametros.add(new BasicNameValuePair("token", token));
                // A new client is built for each call and closed once the response has been read
                // or the request has failed.
                try (CloseableHttpClient httpclient = HttpClientBuilder.create().build()) {
                    HttpPost request = new HttpPost(url);
                    request.setEntity(new UrlEncodedFormEntity(parametros, "UTF-8"));
                    // BasicResponseHandler returns the body as a string and throws for a status of
                    // 300 or above, so a rejected post ends in the catch below.
                    String respuesta = httpclient.execute(request, new BasicResponseHandler());
                    Log.i("LogSystem", "Inscrito actualizado: " + respuesta);
                } catch (Exception e) {
                    Log.e("LogSystem", "No se pudo actualizar el inscrito", e);
                }
            }
        }).start();
    }
}
