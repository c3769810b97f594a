package com.fennora.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fennora.Beans.NotificacionesBean;
import com.fennora.PantallaPrincipal.IntroActivity;
import com.fennora.R;
import com.fennora.Singleton.Singleton;
import com.fennora.SplashScreen.SplashScreen;

import org.json.JSONException;
import org.json.JSONObject;

import io.realm.Realm;

import java.util.Map;

/**
 * Receives the push messages (data dato1..dato4). With the app on screen the message goes to the
 * Singleton, the database and IntroActivity's "unique_name" receiver; otherwise it is posted as a
 * system notification whose tap opens SplashScreen with the same data.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    static final String CANAL = "notificaciones";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String dato1 = data.get("dato1");
        String dato2 = data.get("dato2");
        String dato3 = data.get("dato3");
        String dato4 = data.get("dato4");
        // SplashScreen needs the first two parts as well
        if (dato1 == null || dato2 == null) {
            return;
        }
        String mensaje = construirMensaje(dato2, dato3, dato4);

        if (appAbierta()) {
            Singleton dto = Singleton.getInstance(this);
            dto.setJsonNotificacion("{\"sennotitittle\":" + JSONObject.quote(dato1) + ",\"sennotimsg\":" + JSONObject.quote(mensaje) + "}");
            guardarNotificacionenBD();
            sendBroadcast(new Intent("unique_name").setPackage(getPackageName()));
        } else {
            mostrarNotificacion(dato1, mensaje, data);
        }
    }

    /**
     * Stores the notification held in the Singleton's JSON with the next id, so the list shows it first.
     */
    public void guardarNotificacionenBD() {
        Singleton dto = Singleton.getInstance(null);
        try {
            JSONObject json = new JSONObject(dto.getJsonNotificacion());
            NotificacionesBean notificacion = new NotificacionesBean();
            notificacion.setTitulo(json.getString("sennotitittle"));
            notificacion.setMensaje(json.getString("sennotimsg"));

            Realm realm = Realm.getDefaultInstance();
            int id = 1;
            for (NotificacionesBean item : realm.where(NotificacionesBean.class).findAll()) {
                if (item.getId() >= id) {
                    id = item.getId() + 1;
                }
            }
            notificacion.setId(id);
            realm.beginTransaction();
            realm.copyToRealm(notificacion);
            realm.commitTransaction();
            realm.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Joins the parts with single spaces; dato4 only counts after dato3, as in SplashScreen.
    private String construirMensaje(String dato2, String dato3, String dato4) {
        if (dato3 == null) {
            return dato2;
        }
        if (dato4 == null) {
            return dato2 + " " + dato3;
        }
        return dato2 + " " + dato3 + " " + dato4;
    }

    // The app is open while IntroActivity is visible; a paused one shows the message in onResume.
    private boolean appAbierta() {
        return IntroActivity.context instanceof AppCompatActivity
                && ((AppCompatActivity) IntroActivity.context).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    private void mostrarNotificacion(String titulo, String mensaje, Map<String, String> data) {
        Intent intent = new Intent(this, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("dato1", data.get("dato1"));
        intent.putExtra("dato2", data.get("dato2"));
        intent.putExtra("dato3", data.get("dato3"));
        intent.putExtra("dato4", data.get("dato4"));

        // Each notification has its own id and request code, so one does not replace another's data.
        int idnotificacion = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, idnotificacion, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CANAL, "Notificaciones", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CANAL)
                .setSmallIcon(R.drawable.logo_sen_nuevo)
                .setContentTitle(titulo)
                .setContentText(mensaje)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mensaje))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(idnotificacion, builder.build());
    }
}
