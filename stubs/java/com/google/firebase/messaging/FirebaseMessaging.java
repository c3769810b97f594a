// Stand-in for Firebase Cloud Messaging, whose servers these machines lack: the registration token is
// made on the device (a UUID kept in SharedPreferences, stable for the install).
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instancia;

    public static synchronized FirebaseMessaging getInstance() {
        if (instancia == null) {
            instancia = new FirebaseMessaging();
        }
        return instancia;
    }

    public synchronized Task<String> getToken() {
        // Firebase reaches the application through its own init provider; the stand-in asks the framework.
        SharedPreferences preferencias = ActivityThread.currentApplication()
                .getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = preferencias.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferencias.edit().putString("token", token).commit();
        }
        return Tasks.forResult(token);
    }
}
